package app.webserver;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.client.android.library.core.utils.AesCrypt;

public class AssetReader {
	public static InputStream openAsset(Context context, String path){
		InputStream ip = null;
		String assetPath = path;
		if(path.startsWith("file:///android_asset")) {
			assetPath = path.substring(21);
		}
		if(assetPath.startsWith("/")) {
			assetPath = assetPath.substring(1);
		}
		AssetManager mgr = context.getAssets();
		try {
			if(assetExists(context, assetPath)) {
				ip = mgr.open(assetPath+"",2);
				byte[] decByte = new AesCrypt().decryptStream(ip);
				if (ip != null) {
					ip.close();
					ip = null;
				}
				ip = new ByteArrayInputStream(decByte);
			}
			else {
				ip = mgr.open(assetPath);
			}
		} catch (Exception e) {
			Log.e("assets","["+path+"] file not found from asset");
		}

		if(ip == null) {
			return null;
		}
		return ip;
	}

	public static boolean assetExists(Context context, String strAssetFile) {
		AssetManager amAssets = context.getAssets();
		boolean bAssetOk = false;
		if(!TextUtils.isEmpty(strAssetFile) && strAssetFile.endsWith("")) {
			try {
				amAssets.open(strAssetFile,3).close();
				bAssetOk = true;
			} catch (Exception e) {
			}
		}

		return bAssetOk;
	}
}
