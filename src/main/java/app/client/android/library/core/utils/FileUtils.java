/*
 * Provides file helpers for copying, reading, writing, appending and deleting, and sorts paths
 * into app-private, internal data or external storage. copyToTempFile uses isAppPrivatePath and
 * isExternalStoragePath to decide whether a path must be mirrored under the app's files directory.
 * On API 29 and later it reads the external file through a MediaStore URI found by
 * getMediaStoreUri. copyFile, copyDirectory and copyToTempFile all stream in chunks of the shared
 * bufferSize, and copyDirectory recurses through copyFile.
 */
package app.client.android.library.core.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import client.android.library.core.common.MorpheusConfig;

public class FileUtils {

	/**
	 * Chunk length for every read and write loop in this class; each read asks for at most this
	 * many bytes.
	 */
	private static int bufferSize = 4096;

	/**
	 * These prefixes mark a path as app-private for any package, so both absolute and relative
	 * forms are listed.
	 */
	static String[] internalPrefixes = {"/data/user", "/data/data", "data/data/", "data/user", "/res", "res/", "/www", "www/", "../"};

	/**
	 * These prefixes only count when followed by "/" plus the package name, and they may appear
	 * anywhere in the path.
	 */
	static String[] externalDataPrefixes = {"/Android/data", "/data/user", "/data/data", "data/data/", "data/user"};

	/**
	 * Prefix test first, then a substring test. For example,
	 * "/storage/emulated/0/Android/data/com.x/f.txt" with package "com.x" contains
	 * "/Android/data/com.x" and returns true. sourcePath must be non-null.
	 */
	static boolean isAppPrivatePath(String sourcePath, String packageName) {
		for (String prefix : internalPrefixes) {
			if(sourcePath.startsWith(prefix)) {
				return true;
			}
		}
		for (String prefix : externalDataPrefixes) {
			if(sourcePath.contains(prefix +"/"+packageName)) {
				return true;
			}
		}
		return false;
	}



	/**
	 * Only the exact string "YES" lets an existing destination be replaced; any other value
	 * returns false when dest exists. The parent directories are created before these checks, so
	 * they exist even when the copy is refused or the source is missing.
	 */
	public static boolean copyFile(String sourcePath, String descPath, String overwrite) throws IOException  {

		File source = new File(sourcePath);
		File dest = new File(descPath);
		if (!dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		if (!overwrite.equals("YES") && dest.exists()) {
			return false;
		}
		if (source.exists() == false) {
			return false;
		}
		try (InputStream in = new FileInputStream(source);
			BufferedInputStream binput = new BufferedInputStream(in)) {

		String descDir = descPath.substring(0, descPath.lastIndexOf("/"));
		File desttoryDir = new File(descDir);
		if (!desttoryDir.exists()) {
			desttoryDir.mkdirs();
		}

		try (BufferedOutputStream boutput = new BufferedOutputStream(
				new FileOutputStream(descPath))) {

		int length = 0;
		byte[] buffer = new byte[bufferSize];
		// The last chunk is usually shorter than the buffer, so only length bytes are written;
		// read returns -1 at end of stream.
		while ((length = binput.read(buffer, 0, bufferSize)) != -1) {
			boutput.write(buffer, 0, length);
		}

		boutput.flush();
		}
		return true;
		}
	}



	/**
	 * Entries are sorted by type: a regular file goes to copyFile and a subdirectory goes to
	 * copyDirectory.
	 * The first false from a child stops the walk. A source that is not a directory returns true;
	 * one that cannot be listed returns false.
	 */
	public static boolean copyDirectory(String sourcePath, String destPath, String isOverWrite)
			throws IOException {
		File dir = new File(sourcePath);
		if (dir.isDirectory()) {
			File file = new File(destPath);
			file.mkdir();
			File[] files = dir.listFiles();
			if (files == null) {
				return false;
			}
			for (int i = 0; i < files.length; i++) {
				String getFile = files[i].getName();
				if (!files[i].isDirectory()) {
					if (copyFile(sourcePath + File.separator + getFile,
							destPath + File.separator + getFile, isOverWrite) == false) {
						return false;
					}
				} else {
					File dest = new File(destPath);
					dest.mkdirs();
					if (copyDirectory(sourcePath + File.separator + getFile,
							destPath + File.separator + getFile, isOverWrite) == false)
						return false;
				}
			}
		}
		return true;
	}




	/**
	 * Returns a path the app can read directly. Only paths that are not app-private and are on
	 * external storage are mirrored. The method returns source unchanged for other paths, below
	 * API 29, and when the MediaStore lookup throws. It returns null when overwrite is false and a
	 * temp copy of a different length already exists.
	 */
	public static String copyToTempFile(Context context, String source, boolean overwrite) throws IOException {

		//파일 경로 외부인지?, 내부 app 내부 파일 경로가 아닌지 확인
		if(!isAppPrivatePath(source,context.getPackageName()) && isExternalStoragePath(source)) {

			File srcFile = new File(source);

			// The source's whole parent path is nested under mcore_temp_file. For example,
			// "/storage/emulated/0/Download/a.pdf" is mirrored at
			// filesDir/mcore_temp_file/storage/emulated/0/Download/a.pdf, so equal names in
			// different folders do not collide.
			File tempDir = new File(context.getFilesDir()+ File.separator+"mcore_temp_file"+ File.separator + srcFile.getParent());
			// 데이터 디렉토리에 임시로 파일을 적재 ( 외부 파일을 내부에서 참조 ) 단, 동일한 파일이 잇다면 그대로 반환 , 없다면, 복사 후, 반환
			if(!tempDir.exists()) {
				tempDir.mkdirs();
			}
			String tempFile = tempDir.getPath()+File.separator+srcFile.getName();
			//파일 경로 동일할 경우 바로 파일 반환
			File destFile = new File(tempFile);

			// Equal length is taken as the same file; contents are not compared, so an edited file
			// of unchanged size keeps the old copy.
			if(destFile.exists() && srcFile.length() == destFile.length()) {
				LogUtil.logInfo("SAME FILE");
				return tempFile;
			} else {
				if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q && isExternalStoragePath(source)){
					ContentResolver contentResolver = context.getContentResolver();
					Uri uri ;
					try{
						uri = getMediaStoreUri(context,source);
					} catch(Exception e) {
						LogUtil.logError("not external file");
						return source;
					}

					// The stream is opened from the MediaStore URI rather than the path.
					// Try-with-resources closes it on every exit, including the null return below.
					try (InputStream in = contentResolver.openInputStream(uri)) {

						File destOutFile = new File(tempFile);
						if (!destOutFile.getParentFile().exists()) {
							destOutFile.getParentFile().mkdirs();
						}
						if (!overwrite && destOutFile.exists()) {
							return null;
						}

						BufferedInputStream binput = new BufferedInputStream(in);

						try (BufferedOutputStream boutput = new BufferedOutputStream(
								new FileOutputStream(tempFile))) {

						int length = 0;
						byte[] buffer = new byte[bufferSize];
						while ((length = binput.read(buffer, 0, bufferSize)) != -1) {
							boutput.write(buffer, 0, length);
						}

						boutput.flush();
						}
						LogUtil.logVerbose(srcFile.getParent());
						return tempFile;
					}
				}
			}
		}
		return source;
	}



	/**
	 * Matches on display name and takes the row whose DATA path is the source's, so a file with
	 * the same name in another folder is passed over. The result is built from column 0, which is
	 * _ID in this projection; contentUri is only logged. No such row makes getLong throw, and
	 * copyToTempFile catches that. A null cursor gives a null result.
	 */
	@TargetApi(19)
	public static Uri getMediaStoreUri(Context context, String sourcepath) {
		Uri uri = null;
		Uri extMediaUri = MediaStore.Files.getContentUri("external");
		String projection[]  = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA};

		File sourceFile = new File(sourcepath);
		String[] selectionArgs= {sourceFile.getName()};
		try (Cursor csr = context.getContentResolver().query(extMediaUri, projection, MediaStore.Files.FileColumns.DISPLAY_NAME+"=?", selectionArgs, null)) {
			if(csr != null){
				csr.moveToFirst();
				while (!csr.isAfterLast() && !sourceFile.getAbsolutePath().equals(csr.getString(2))) {
					csr.moveToNext();
				}
				int columnIndex = csr.getColumnIndex(MediaStore.Files.FileColumns._ID);
				long id = csr.getLong(columnIndex);

				Uri contentUri = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), String.valueOf(id));
				LogUtil.logInfo("Content Uri : "+contentUri);
				LogUtil.logInfo("Content Uri toString :"+contentUri.toString());
				LogUtil.logInfo("Content Uri getPath :"+contentUri.getPath());
				uri = Uri.parse(extMediaUri+File.separator + csr.getString(0));
			} else {
				LogUtil.logInfo("Cursor is null");
			}
		}
		return uri;
	}


	public static String getRootDir(){
		return MorpheusConfig.getInstance().documentRoot;
	}



	/**
	 * With matches(), the whole path must fit: "/storage/" followed by at least one more
	 * character. "/storage" alone fails, while "/storage/emulated/0/a" passes.
	 */
	private static final String extSdCard1 = "/storage/..*";

	private static final String extSdCard2 = "storage/..*";

	public static boolean isExternalStoragePath(String filepath) {
		boolean isExternal = false;
		String rules="";

		if(filepath.startsWith("/storage")) {
			rules = extSdCard1;
		} else if(filepath.startsWith("storage")) {
			rules = extSdCard2;
		} else {
			// Paths not starting with "storage" are accepted only if they start with one of the
			// known mount points.
			for(String sdcard: IOUtils.mountPoints) {
				Logger2.verbose("IOUtils", "extSdCard: " + sdcard);
				if(filepath.startsWith(sdcard)){
					return true;
				}
			}
			return false;
		}
		Pattern pattern = Pattern.compile(rules);
		Matcher match = pattern.matcher(filepath);

		isExternal = match.matches();
		return isExternal;
	}

	/**
	 * Checks the same data prefixes as isAppPrivatePath, but without any package-name check.
	 */
	public static boolean isInternalDataPath(String sourcePath) {
		if (sourcePath.startsWith("/data/data") || sourcePath.startsWith("data/data/")
				|| sourcePath.startsWith("/data/user") || sourcePath.startsWith("data/user")){
			return true;
		}
		return false;
	}
	/**
	 * The buffer is sized to the file length and filled by a single read. Read errors are logged,
	 * not thrown, and null comes back only when the buffer was never allocated. Only "UTF-8" and
	 * "EUC-KR" are recognised, and any other encoding is decoded as UTF-8.
	 */
	public static String readFileText(String fName, String encoding) throws IOException {
		File file = new File(fName);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		byte[] buf = null;
		String str = null;
		try {
			buf = new byte [(int)raf.length()];
			raf.read(buf);
		} catch (Exception ex) {
			Logger2.printException(ex);
		} finally {
			raf.close();
		}
		if (buf != null) {
			if (encoding.equals("UTF-8"))
				str = new String(buf, "UTF-8");
			else if (encoding.equals("EUC-KR"))
				str = new String(buf, "EUC-KR");
			else
				str = new String(buf, "UTF-8");
		}
		return str;
	}

	/**
	 * Recurses depth-first so each subdirectory is emptied before its own delete call. Delete
	 * results are ignored. A null or empty path only logs, and a missing path returns silently.
	 */
	public static void deleteDirectory(String path) {

		if (TextUtils.isEmpty(path)) {
			LogUtil.logInfo("path is null");
			return;
		}
		File dir = new File(path);
		if (!dir.exists())
			return;


		File[] files = dir.listFiles();
		if (files != null) {
		for (File f : files) {
			if (f.isDirectory()) {
				deleteDirectory(f.getAbsolutePath());
			}
			f.delete();
			LogUtil.logInfo(f.getName()+"  deleted");
		}
		}
		dir.delete();
		LogUtil.logInfo(dir.getName()+"  deleted");
	}


	public static void deleteFile(String path){
		File file = new File(path);
		file.delete();
		LogUtil.logInfo(file.getName()+"  deleted");
	}


	/**
	 * "rw" creates the file if it is missing, and seeking to the current length makes the write an
	 * append. Text is encoded with the platform default charset. Any exception yields false.
	 */
	public static boolean appendText(String destFile, String str) {
		File fDown = new File(destFile);
		boolean rv = false;

		try {
			RandomAccessFile raf = new RandomAccessFile(fDown, "rw");
			try {
				byte[] array = str.getBytes();
				raf.seek(raf.length());
				raf.write(array);
				rv = true;
			} catch (Exception ex) {
				Logger2.printException(ex);
			} finally {
				raf.close();
			}
		} catch (Exception ex) {
			Logger2.printException(ex);
			rv = false;
		}
		return rv;
	}

	/**
	 * The existing file is deleted first, so the seek lands at offset 0 and bytes becomes the
	 * whole content.
	 */
	public static boolean writeBytes(String path, byte[] bytes) {

		File fDown = new File(path);
		if(fDown.exists())
			fDown.delete();
		boolean rv = false;
		try {
			RandomAccessFile raf = new RandomAccessFile(fDown, "rw");
			try {
				raf.seek(raf.length());
				raf.write(bytes);
				rv = true;
			} catch (Exception ex) {
				Logger2.printException(ex);
				rv = false;
			} finally {
				raf.close();
			}
		} catch (Exception ex) {
			Logger2.printException(ex);
			rv = false;
		}
		return rv;
	}

}
