package app.client.android.library.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;

public class FileUriUtils {

	public static Uri getFileUri(Context context, String path){

		/*
		 * The getUriForFile method is used to get a content URI of the file
		 * It tells the method the same authority you used in the android:authorities element in the <provider> element in the manifest
		 */
		Uri path_uri;

		try {
			// getIdentifier returns 0 when the resource is absent, so "mocre_provider_paths" is
			// tried first and then "mcore_provider_paths".
			int tokenId = context.getResources().getIdentifier("mocre_provider_paths", "xml", context.getPackageName());
			if(tokenId <= 0)
			{
				// fallback resource name
				tokenId = context.getResources().getIdentifier("mcore_provider_paths", "xml", context.getPackageName());
			}

			if(tokenId >0 )
			{
				path_uri = FileProvider.getUriForFile(context,
						context.getPackageName() + ".provider",
						new File(path));

				LogUtil.logError(path_uri.toString());

				if(TextUtils.isEmpty(path_uri.toString()))
				{
					path_uri = getFileUriLegacy(path);
				}
			}
			else
			{
				path_uri = getFileUriLegacy(path);
			}
		} catch (Exception e) {
			path_uri = getFileUriLegacy(path);
		}

		return path_uri;

	}

	static Uri getFileUriLegacy(String filePath)
	{
		Uri uri;

		int sdkVer = Build.VERSION.SDK_INT;
		if (sdkVer >= Build.VERSION_CODES.N) {
			try {
				// Reflection is used because this method is not in the public SDK. If the lookup
				// or call fails, the error is printed and the file URI is still returned.
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File file = new File(filePath);
		uri = Uri.fromFile(file);
		return uri;
	}

	/**
	 * Opening the asset is the existence test; any exception means false.
	 */
	public static boolean assetExists(Context context, String path) {
		boolean exists = false;
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(path, AssetManager.ACCESS_BUFFER);
			is.close();
			exists = true;
		} catch (Exception e) {
			exists = false;
		}
		return exists;

	}

	public static boolean fileExists(String path){

		File f = new File(path);
		if(f.exists()){
			return true;
		}
		
		return false;
	}

	/**
	 * The size comes from available() and a single read fills the array. A missing file returns
	 * null, and on a read error the allocated array is returned as it is.
	 */
	public static byte[] readFileBytes(String filePath) {
		File sourcefile = new File(filePath);
		if (!sourcefile.exists())
			return null;


		byte bytes[] = null;

		try {
			InputStream in = new FileInputStream(sourcefile);
			BufferedInputStream binput = new BufferedInputStream(in);
			try {
				long size = in.available();
				bytes = new byte[(int)size];
				binput.read(bytes);
			}
			catch (Exception e) {
				Logger2.printException(e);
			}
			finally {
				in.close();
				binput.close();
			}
		}

		catch (Exception e) {
			Logger2.printException(e);
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Each line is split on "=", and tokens are taken as key then value, both trimmed, so "host =
	 * x" stores host→x. A key starting with "#" is skipped, and scanning continues with that
	 * line's next token.
	 */
	public static RequestParams loadAssetProperties(Context context, String assetName) throws IOException {
		AssetManager am = context.getAssets();
		InputStream is = am.open(assetName, AssetManager.ACCESS_BUFFER);
		DataInputStream in = new DataInputStream(is);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;

		RequestParams params = new RequestParams();

		try {
		while ((strLine = br.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(strLine, "=");
			while (st.hasMoreTokens()) {
				String key = st.nextToken().trim();
				if (key.startsWith("#"))
					continue;
				if (!st.hasMoreTokens())
					break;
				String value = st.nextToken().trim();
				params.put(key, value);
			}
		}
		} finally {
		is.close();
		in.close();
		br.close();
		}

		return params;
	}



	public static byte [] readAssetBytes(Context context, String strFile) throws IOException{
		AssetManager am = context.getAssets();
		InputStream is = am.open(strFile, AssetManager.ACCESS_BUFFER);

		// The array is sized from available() and filled by one read.
		byte [] bytes = new byte [is.available()];
		is.read(bytes);
		is.close();
		return bytes;
	}



	/**
	 * path is appended to documentRoot as is, so it needs its own leading separator unless the
	 * root ends with one. Returns true whenever the file existed, whatever delete returned.
	 */
	public static synchronized boolean deleteRootFile(String path){

		File file = new File(MorpheusConfig.getInstance().documentRoot+path);
		boolean rv = false;
		if(file.exists() ){
			file.delete();
			LogUtil.logInfo(file.getName()+"  deleted");
			rv = true;
		}
		return rv;

	}

}
