package dorlato.codeguard.entity;

import android.content.Context;
import android.os.Build;

import dorlato.codeguard.util.Base64;
import dorlato.codeguard.util.BtwLog;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CodeGuardDexEngine {
	static final String TAG = "CodeGuardDexEngine";
	
	private byte[] dexBytes = null;
	private String expectedMd5 = null;
	private DexClassLoader classLoader;
	private boolean debugEnabled = false;

	private static Object lock = new Object();
	private static CodeGuardDexEngine instance;

	public static CodeGuardDexEngine getInstance() {
		synchronized (lock) {
			if (instance == null) {
				System.gc();
				BtwLog.d("new CodeGuardDexEngine");
				instance = new CodeGuardDexEngine();
			}
			return instance;
		}
	}

	public String prepareChallenge(Context context, String devId, String challenge, String serverCert, String payload,
			String proto_version) {
		if (dexBytes == null) {
			return "E101_ENGINE_LOAD_ERROR0_201";

		}
		if (expectedMd5 == null) {
			return "E101_ENGINE_LOAD_ERROR0_202";
		}

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(dexBytes);
			String md5 = Base64.encode(md.digest());
			BtwLog.d("dexhash = " + md5);
			BtwLog.d("md5 = " + expectedMd5);
			if (!md5.equals(expectedMd5)) {
				return "E101_ENGINE_LOAD_ERROR0_203";
			}
		} catch (Exception ex) {
			return "E101_ENGINE_LOAD_ERROR0_204";
		}

		File tempFile = new File(context.getDir("d", 0), "de.dex");
		int rawLen = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				BufferedInputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(dexBytes));
				OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
				int offset = 0;
				int buflen = 8192;
				byte[] buffer = new byte[buflen];
				while ((rawLen = inputStream.read(buffer, offset, buflen)) > 0) {
					outputStream.write(buffer, offset, rawLen);
				}
				outputStream.close();
				inputStream.close();
			} else {
				// Below API 11 the dex is written inside a zip archive as classes.dex.
				BtwLog.d("checkOS : GINGERBREAD");
				try {
					ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(tempFile));
					ZipEntry entry = new ZipEntry("classes.dex");
					zos.putNextEntry(entry);
					zos.write(dexBytes, 0, dexBytes.length);
					zos.closeEntry();
					zos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "E101_ENGINE_LOAD_ERROR0_205";
		}

		File optFolder = context.getDir("o", 0);
		classLoader = new DexClassLoader(tempFile.getAbsolutePath(), optFolder.getAbsolutePath(), null,
				context.getClassLoader());
		String retval = null;
		try {
			Class cls = classLoader.loadClass("dorlato.codeguard.server.engine.CodeGuardDexEngine");
			BtwLog.d("cls = " + cls.getSimpleName());
			Object codeGuardDexEngine = cls.getConstructor().newInstance();
			Method method = cls.getMethod("prepareChallenge", new Class[] {
					Context.class, 
					String.class, 
					String.class, 
					String.class,
					String.class, 
					String.class, 
					Boolean.class
				});

			BtwLog.d("prepareChallenge = " + method.toString());
			Object ret = method.invoke(codeGuardDexEngine, context, devId, challenge, serverCert, payload, proto_version, new Boolean(debugEnabled));
			
			BtwLog.d("prepareChallenge = " + (String)ret);

			retval = (String) ret;
			retval = retval.trim();

		} catch (Exception ex) {
			if (BtwLog.DEBUG) {
				ex.printStackTrace();
			}			
			retval = "E101_ENGINE_LOAD_ERROR0_206_(" + ex.getMessage() + ")";
			
			// Fall back to the signature without the debug flag.
			try {
				Class cls = classLoader.loadClass("dorlato.codeguard.server.engine.CodeGuardDexEngine");
				BtwLog.d("cls = " + cls.getSimpleName());
				Object codeGuardDexEngine = cls.getConstructor().newInstance();
				Method method = cls.getMethod("prepareChallenge", new Class[] {Context.class, String.class, String.class, String.class,
						String.class, String.class});

				BtwLog.d("prepareChallenge_old = " + method.toString());
				Object ret = method.invoke(codeGuardDexEngine, context, devId, challenge, serverCert, payload, proto_version);
				
				BtwLog.d("prepareChallenge_old = " + (String)ret);

				retval = (String) ret;
				retval = retval.trim();

			} catch (Exception ex2) {
				if (BtwLog.DEBUG) {
					ex2.printStackTrace();
				}
				retval = "E101_ENGINE_LOAD_ERROR0_207_(" + ex2.getLocalizedMessage() + ")";
			}			
		} finally {
			deleteDexFiles(context);
			classLoader = null;
		}

		return retval;
	}
	
	public void deleteDexFiles(Context context) {
		File tempFile = new File(context.getDir("d", 0), "de.dex");
		File optFile = new File(context.getDir("o", 0), "de.dex");
		if (tempFile.exists()) {
			tempFile.delete();
		}		
		if (optFile.exists()) {
			optFile.delete();
		}
	}

	public boolean isAvailable() {
		return true;
	}

	public void setMd5(String md5) {
		expectedMd5 = md5;
	}

	public void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public void setDexBytes(byte[] byteArray) {
		dexBytes = byteArray;
	}

}
