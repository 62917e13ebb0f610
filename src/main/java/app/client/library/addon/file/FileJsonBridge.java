/*
 * Two static helpers, each taking a JSON string, reading its "path" field and acting on that file.
 * They return true or false instead of throwing, and any exception is printed and turned into
 * false.
 */
package app.client.library.addon.file;

import java.io.File;

import app.client.android.library.core.utils.AesCrypt;
import app.client.android.library.core.utils.FileUtils;
import client.android.library.core.common.MorpheusConfig;

import org.json.JSONObject;

public class FileJsonBridge {
	/**
	 * Passes the "path" value to MorpheusConfig.decryptEncFile and returns that call's result.
	 */
	public static boolean deleteFromJson(String json) {
		JSONObject body = null;

		try {
			body = new JSONObject(json);

			String path = body.optString("path");

			return MorpheusConfig.getInstance().decryptEncFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Encrypts the file at "path" with AesCrypt into a file named by that path followed by KEY.
	 * The source is deleted only when "remove" is true and encrypt returned without throwing;
	 * optBoolean gives false when "remove" is absent.
	 */
	public static boolean encryptFromJson(String a_strJsonData) {
		JSONObject jsonData = null;
		try {
			jsonData = new JSONObject(a_strJsonData);

			String sourcePath = jsonData.optString("path");
			boolean bRemove = jsonData.optBoolean("remove");

			AesCrypt aesCrypt = new AesCrypt();
			try {
				String KEY = "";

				aesCrypt.encrypt(new File(sourcePath), new File(sourcePath + KEY));

				if (bRemove)
					FileUtils.deleteFile(sourcePath);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
