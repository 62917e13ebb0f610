package m.client.library.addon.zip;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;

import client.android.library.core.common.MorpheusConfig;
import app.client.android.library.core.control.AbstractInterface;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.ZipUtils;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * implement class for ZIP addon
 *
 */
public class WNInterfaceZip extends AbstractInterface {

	String version = "2.1.4.3";
	String date = "2020.07.24";
	String addonName = "addon Zip";

	private static boolean versionLogged = false;
	private ProgressDialog progressDialog = null;

	class FileEntry {
		String alias;
		String source;
		String path;
		String size;
		String type;
	}

	/**
	 * Define a structure for a ZIP addon
	 *
	 * @param caller  Context AbstractActivity of the caller
	 * @param webview WebView that notifies the caller
	 */
	public WNInterfaceZip(AbstractActivity caller, WebView webview) {
		super(caller, webview);
      if (!versionLogged) {
        LogUtil.logVersionBanner(addonName, version, date);
        versionLogged = true;
      }
	}

	/**
	 * Hide the password value of an options JSON string before logging it.
	 */
	private static String maskPassword(String options) {
		if (options == null) {
			return null;
		}
		return options.replaceAll("(\"password\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*\"", "$1***\"");
	}

	/**
	 * Check whether the target path resolves to the base directory or a location below it.
	 */
	private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	/**
	 * Collect file descriptors under directory path and convert results to ArrayList.
	 * @param path directory path
	 * @return ArrayList<FileEntry>
	 */
	private ArrayList<FileEntry> collectFiles(String path) {
		ArrayList<FileEntry> fileList = new ArrayList<FileEntry>();
		try {
			File filePath = new File(path);
			File fileNames[] = filePath.listFiles();
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i].isDirectory()) {
					ArrayList<FileEntry> subFileList = collectFiles(fileNames[i].getAbsolutePath());
					fileList.addAll(subFileList);
				} else {
					FileEntry fileEntry = new FileEntry();
					fileEntry.source = fileNames[i].getAbsolutePath();
					fileEntry.alias = IOUtils.toUriString(fileEntry.source);
					fileEntry.path = IOUtils.toPathString(fileEntry.source);
					fileEntry.size = String.valueOf(fileNames[i].length());
					fileEntry.type = "FILE";
					fileList.add(fileEntry);
					Logger2.info("NAVITE_INTERFACE", "files[i].getName()" + fileNames[i].getName());
				}

			}
			return fileList;
		} catch (Exception localException) {
			Logger2.debug("NAVITE_INTERFACE", "error: " + localException.getMessage());
			return null;
		}
	}

	/**
	 * Build a JSON array string for file descriptors under the detination path.
	 * @param destinationPath destination path to unzip.
	 * @return JSON array string
	 */
	private String buildFileListJson(String destinationPath) throws JSONException {
		ArrayList<FileEntry> list = collectFiles(destinationPath);
		JSONArray arrayFileListJson = new JSONArray();
		for (FileEntry entry : list) {
			JSONObject itemJson = new JSONObject();
			itemJson.put("alias", entry.alias);
			itemJson.put("source", entry.source);
			itemJson.put("path", entry.path);
			itemJson.put("size", entry.size);
			itemJson.put("type", entry.type);
			arrayFileListJson.put(itemJson);
		}
		return arrayFileListJson.toString();
	}

	/**
	 * Show ProgressDialog on UI Thread
	 * @param title indicator title
	 * @param message indicator message
	 * @param indeterminate indicate the progress is indeterminate of not
	 * @param cancelable indicate whether this dialog can be canceled or not by using BACK key.
	 */
	public void showProgressDialog(final String title, final String message,
			final boolean indeterminate, final boolean cancelable) {
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressDialog = ProgressDialog.show(callerObject, title, message,
						indeterminate, cancelable);
			}
		});
	}

	/**
	 * notify the exections result to JS callback function
	 * @param callback
	 * @param status
	 * @param error
	 * @param fileList
	 * @param alias
	 * @param source
	 * @param size
	 */
	private void sendResult(final String callback, String status, String error, String fileList, String alias, String source, long size) {
		try {
			JSONObject resultJson = new JSONObject();
			resultJson.put("status", status);
			if (status.equals("SUCCESS")) {
				resultJson.put("alias", alias);
				resultJson.put("source", source);
				resultJson.put("path", IOUtils.toPathString(source));
				if (!TextUtils.isEmpty(fileList)) {
					resultJson.put("list", fileList);
				}
				if (size > 0) {
					resultJson.put("size", String.valueOf(size));
				}
			} else {
				resultJson.put("error", error);
			}

			final String resultStr = resultJson.toString();
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					String scriptStr = "javascript:"
							+ callback + "(" + resultStr + ");";
					webView.loadUrl(scriptStr);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * notify the execution result and stop indicator to the caller.
	 * @param callback  trigger JavaScript function name
	 * @param indicator use indicator or not
	 * @param status    execution status
	 * @param error     the error message if status is Error.
	 * @param fileList  file list json string
	 * @param alias     file alias
	 * @param source    file path
	 * @param size      file size
	 */
	private void notifyResult(String callback, boolean indicator,
			String status, String error, String fileList, String alias, String source, long size) {
		if (indicator) {
			dismissProgressDialog();
		}
		if (!TextUtils.isEmpty(callback)) {
			sendResult(callback, status, error, fileList, alias, source, size);
		}
	}

	private void dismissProgressDialog() {
		this.callerObject.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {
						Logger2.printException(e);
					}
				}
			}
		});
	}

	/**
	 * Unzip the specified the zip file into the specified directory.
	 *
	 * <pre>
	 * @example Example: when the unzip option is {
	 *             path: 'path of zip file',
	 *             destination: 'destination directory of unzipping',
	 *             isOverwrite: 'Y' or '' (read but not applied),
	 *             'password': zip compression passwod,
	 *             useIndicator: 'Y': use indicator
	 *             indicatorMsg: 'message to be shown on indicator',
	 *             callback: callback
	 * }
	 * </pre>
	 *
	 * @param unzipOption JSON string for options.
	 *
	 * @return
	 */
	public String wn2Unzip(String unzipOption) {
		/** 파일 Path */
		String path = "",
		/** 변환 Path */
		destination = "",
		/** callback */
		callback = "";
		/** 암호화 */
		String password = "";
		/** indicator */
		boolean bIndicator = true;
		/** indicator Message */
		String indicatorMessage = "";
		boolean isOverwrite = true;

		Logger2.debug("NAVITE_INTERFACE",
		        "unzipOption options:: " + maskPassword(unzipOption));

		// For JS Convert Data
		JSONObject resultJson = new JSONObject();

		try {
			resultJson.put("status", "PROCESSING");

			if (!TextUtils.isEmpty(unzipOption) && !unzipOption.equals("\"\"")) {
				JSONObject optionsJson = new JSONObject(unzipOption);
				if (optionsJson.has("isOverwrite")) {
					String isOverwriteStr = optionsJson.getString("isOverwrite");
					isOverwrite = isOverwriteStr.equals("Y");
				}
				if (optionsJson.has("password")) {
					password = optionsJson.getString("password");
				}
				if (optionsJson.has("useIndicator")) {
					String indicatorStr = optionsJson.getString("useIndicator");
					bIndicator = indicatorStr.equals("Y");
				}
				if (optionsJson.has("indicatorMsg")) {
					indicatorMessage = optionsJson.getString("indicatorMsg");
				}
				callback = optionsJson.getString("callback");
				path = optionsJson.getString("path");
				path = IOUtils.resolvePath(callerObject, path);
				destination = optionsJson.getString("destination");
				destination = IOUtils.resolvePath(callerObject, destination);
			}
			if (bIndicator) {
				String indicatorMsg = "Unzipping...";
				if (TextUtils.isEmpty(indicatorMessage))
					indicatorMsg = CoreUtils.getStringResource(
							callerObject, "mp_addon_zip_unzipping");
				else
					indicatorMsg = indicatorMessage;

				showProgressDialog(null, indicatorMsg, true, false);
			}

			/** destinium file */
			File fileDestinationFolder = new File(destination);
			if (!fileDestinationFolder.exists()) {
				fileDestinationFolder.mkdirs();
			}

			if (!fileDestinationFolder.isFile() &&
							!fileDestinationFolder.isDirectory()) {
				try {
					dismissProgressDialog();
					resultJson.put("status", "FAIL");
					resultJson.put("error", destination + " is not file(directory).");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultJson.toString();
			}

			Logger2.info("NAVITE_INTERFACE",
			        "sourcePath: " + path);
			Logger2.info("NAVITE_INTERFACE",
			        "destinationPath: " + destination);

			boolean ret = false;
			String strError = "";
			String status = "FAIL";
			String fileList = "";
			if (IOUtils.isAssetPath(path)) {
				InputStream sourceStream = IOUtils.openAssetStream(callerObject, path);
				ret = ZipUtils.extractZipStream(sourceStream, fileDestinationFolder);
			} else {
				ret = ZipUtils.unzipFile(path, destination, password);
			}
			if (ret) {
				strError = "";
				status = "SUCCESS";
				fileList = buildFileListJson(destination);
			} else {
				strError = "Unzip failed.";
			}
			notifyResult(callback, bIndicator,
				status, strError, fileList,
				IOUtils.toUriString(destination), fileDestinationFolder.getAbsolutePath(), fileDestinationFolder.length());
		} catch (Exception e) {
			dismissProgressDialog();
			try {
				resultJson.put("status", "FAIL");
				resultJson.put("error", "Unzip failed.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return resultJson.toString();
		}

		return resultJson.toString();
	}

	/**
	 * Zip the specified files into a zip file.
	 *
	 * <pre>
	 * @example Example: when the zip option is {
	 *             path: 'path of destination zip file',
	 *             list: 'JSON array of files to compress',
	 *             compression: 'default/fastest/best',
	 *             isOverwrite: 'Y' or '' (read but not applied),
	 *             password: zip compression passwod,
	 *             useIndicator: 'Y': use indicator
	 *             indicatorMsg: 'message to be shown on indicator',
	 *             callback: callback
	 * }
	 * </pre>
	 *
	 * @param zipOption JSON string for options.
	 *
	 * @return
	 */
	public String wn2Zip(String zipOption) {
		Logger2.debug("NAVITE_INTERFACE", "wn2Zip options :: " + maskPassword(zipOption));

		JSONObject resultJson = new JSONObject();

		try {
			String tempPath = MorpheusConfig.getInstance().getTempDir(callerObject);
			resultJson.put("status", "PROCESSING");

			/** 저장 Path */
			String path = "";
			/** 압축 파일 리스트 */
			String zipFiles = "";
			/** 압축 레벨 */
			String compLevel = "DEFAULT";
			/** 암호화 */
			String password = "";
			boolean bIndicator = true;
			String indicatorMessage = "";
			boolean isOverwrite = true;
			/** callback */
			String callback = "";

			if (!TextUtils.isEmpty(zipOption) && !zipOption.equals("\"\"")) {
				JSONObject optionsJson = new JSONObject(zipOption);
				path = optionsJson.getString("path");
				zipFiles = optionsJson.getString("list");
				callback = optionsJson.getString("callback");
				if (optionsJson.has("compression")) {
					compLevel = optionsJson.getString("compression");
				}

				if (optionsJson.has("password")) {
					password = optionsJson.getString("password");
				}

				if (optionsJson.has("useIndicator")) {
					String useIndicator = optionsJson
							.getString("useIndicator");
					bIndicator = useIndicator.equals("Y");
				}
				if (optionsJson.has("indicatorMsg")) {
					indicatorMessage = optionsJson
							.getString("indicatorMsg");
				}
				if (optionsJson.has("isOverwrite")) {
					String isOverwriteStr = optionsJson
							.getString("isOverwrite");
					isOverwrite = isOverwriteStr.equals("Y");
				}
			}

			/** Indicator 표시 */
			if (bIndicator) {
				String indicatorMsg = CoreUtils.getStringResource(
						callerObject, "mp_addon_zip_unzipping");
				if (!TextUtils.isEmpty(indicatorMessage))
					indicatorMsg = indicatorMessage;
				// show indicator
				showProgressDialog(null, indicatorMsg, true, false);
			}

			/** 압축 타입 */
			int level = 0;
			// 압축레벨 설정(default:같은압축률, best:더 높게,
			// fastest:더낮게)
			if (compLevel != null) {
				String tempLevel = compLevel.toUpperCase();
				if (tempLevel.equals("BEST")) {
					level = Deflater.BEST_COMPRESSION;
				} else if (tempLevel.equals("FASTEST")) {
					level = Deflater.BEST_SPEED;
				}
			}

			JSONArray files = null;

			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(zipFiles)) {
				try {
					dismissProgressDialog();
					resultJson.put("status", "FAIL");
					resultJson.put("error", "path/files is null.");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultJson.toString();
			}
			files = new JSONArray(zipFiles);
			ZipUtils.zipFiles(files, path, tempPath, level, password,
					callerObject);

			File zipFile = new File(tempPath + path);
			String zipFilePath = zipFile.getAbsolutePath();

			// on success
			notifyResult(callback, bIndicator,
				"SUCCESS", "",
				IOUtils.toPathString(zipFilePath), IOUtils.toUriString(zipFilePath), zipFilePath, zipFile.length());

			dismissProgressDialog();

		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			try {
			    resultJson.put("status", "FAIL");
			    resultJson.put("error", "Zip failed.");
			} catch(Exception e1) {
				e1.printStackTrace();
			}
			return resultJson.toString();
		}
		return resultJson.toString();
	}

	/**
	 * 압축 풀기
	 *
	 * @param zipFileName 압축풀 파일명
	 * @param destPath destination directory under the external directory
	 * @param callback callback
	 * @param unzipOption options
	 *        Example: { indicator: true/false, // turn on/off indicator while unzipping
	 *                   overwrite: true/false, // overwrite destination file
	 *                   indicatorMsg: "message to be shown on indicator",
	 *                   password: "zip password"
	 *                 }
	 */
	public void wnUnZip(String zipFileName, String destPath, String callback, String unzipOption) {
		boolean isOverwrite = false;
		String password = "";
		boolean bIndicator = true;
		String indicatorMessage = "";
		try {
			MorpheusConfig.getInstance().getTempDir(callerObject);
			String externalDir = MorpheusConfig.getInstance().getExternalDir();
			String path = externalDir + File.separator + destPath;
			String pathMessage = "unzipOption path:: " + path;
			if (!TextUtils.isEmpty(unzipOption) && !unzipOption.equals("\"\"")) {
				JSONObject optionsJson = new JSONObject(unzipOption);
				if (optionsJson.has("overwrite")) {
					isOverwrite = optionsJson.getBoolean("overwrite");
					Logger2.info("NAVITE_INTERFACE", "overwrite:: " + isOverwrite);
				}
				if (optionsJson.has("password")) {
					password = optionsJson.getString("password");
				}
				if (optionsJson.has("indicator")) {
					bIndicator = optionsJson.getBoolean("indicator");
					Logger2.info("NAVITE_INTERFACE", "indicator:: " + bIndicator);
				}
				if (optionsJson.has("indicatorMsg")) {
					indicatorMessage = optionsJson.getString("indicatorMsg");
				}
			}

			if (bIndicator) {
				String indicatorMsg = CoreUtils.getStringResource(callerObject, "mp_addon_zip_unzipping");
				if (!TextUtils.isEmpty(indicatorMessage))
					indicatorMsg = indicatorMessage;
				// show indicator
				showProgressDialog(null, indicatorMsg, true, false);
			}

			/** 압축풀 파일 */
			String zipPath = zipFileName.substring(zipFileName.indexOf("\"") + 1,
					zipFileName.lastIndexOf("\""));
			zipPath = zipPath.replace("\\", "");
			File fileZip = new File(zipPath);
			/** destinium file */
			File fileDestinationFolder = new File(path);
			String zipFileMessage = "unzipOption zipFile:: " + zipPath;

			if (!fileZip.isFile() && !fileZip.isDirectory()) {
				notifyResult(callback, bIndicator, "FAIL", zipPath + " is not file(directory).",
						"", "", "", 0);
				return;
			}

			if (!isWithinDirectory(new File(externalDir + File.separator), fileDestinationFolder)) {
				notifyResult(callback, bIndicator, "FAIL", destPath + " is not a valid destination.",
						"", "", "", 0);
				return;
			}

			/** 압축 풀 폴더가 없을 경우 생성함. */
			if (!fileDestinationFolder.exists()) {
				fileDestinationFolder.mkdirs();
			}

			if (isOverwrite) {
				if (fileDestinationFolder.isFile()
						|| fileDestinationFolder.isDirectory()) {
					fileDestinationFolder.delete();
				}
			} else if (!fileDestinationFolder.isFile() &&
					!fileDestinationFolder.isDirectory()) {
					notifyResult(callback, bIndicator, "FAIL", path + " is not file(directory).",
							"", "", "", 0);
					return;
			}

			String status = "FAIL";
			String result = "fail";
			String fileList = "";
			boolean ret = ZipUtils.unzipFile(zipPath, path, password);
			if (ret) {
				result = "ok";
				fileList = buildFileListJson(path);
				status = "SUCCESS";
			}
			notifyResult(callback, bIndicator, status, result, fileList,
					Uri.fromFile(fileDestinationFolder).toString(), fileDestinationFolder.getAbsolutePath(),
					fileDestinationFolder.length());
		} catch (JSONException e) {
			Logger2.info("NAVITE_INTERFACE", "UNZIP \ub3d9\uc791\uc911 Error\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4." + e.getLocalizedMessage());
			notifyResult(callback, bIndicator, "FAIL", "Unzip failed.", "", "", "", 0);
		} catch (Exception e) {
			Logger2.info("NAVITE_INTERFACE", "UNZIP \ub3d9\uc791\uc911 Error\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4." + e.getLocalizedMessage());
			notifyResult(callback, bIndicator, "FAIL", "Unzip failed.", "", "", "", 0);
		}

	}

	/**
	 * 파일 압축
	 *
	 * @param filePath
	 *            파일 path
	 * @param fileList
	 *            압축 파일 리스트
	 * @param callback callback
	 * @param zipOption options
	 *        Example:
	 * { compLevel: "default/fastest/best",
	 *   useIndicator: "Y", // turn on indicator while zipping
	 *   indicatorMsg: "message to be shown on indicator",
	 *   password: "zip password"
	 * }
	 */
	public void wnZip(String filePath, String fileList, String callback, String zipOption) {
		Logger2.debug("NAVITE_INTERFACE", "zipOption :: " + maskPassword(zipOption));

		/** 압축 레벨 */
		String compLevel = "default";
		/** 암호화 */
		String password = "";
		boolean bIndicator = true;
		String indicatorMessage = "";
		try {
			String tempPath = MorpheusConfig.getInstance().getTempDir(callerObject);

			if (!TextUtils.isEmpty(zipOption) && !zipOption.equals("\"\"")) {
				JSONObject optionsJson = new JSONObject(zipOption);
				if (optionsJson.has("compLevel")) {
					compLevel = optionsJson.getString("compLevel");
				}
				if (optionsJson.has("password")) {
					password = optionsJson.getString("password");
				}
				if (optionsJson.has("useIndicator")) {
					String useIndicator = optionsJson
							.getString("useIndicator");
					bIndicator = useIndicator.equals("Y");
				}
				if (optionsJson.has("indicatorMsg")) {
					indicatorMessage = optionsJson
							.getString("indicatorMsg");
				}
			}

			/** Indicator 표시 */
			if (bIndicator) {
				String indicatorMsg = CoreUtils.getStringResource(callerObject, "mp_addon_zip_unzipping");
				if (!TextUtils.isEmpty(indicatorMessage))
					indicatorMsg = indicatorMessage;
				// show indicator
				showProgressDialog(null, indicatorMsg, true, false);
			}

			/** 압축 타입 */
			int level = 0;
			// 압축레벨 설정(default:같은압축률, best:더 높게,
			// fastest:더낮게)
			if (compLevel != null) {
				String tempLevel = compLevel.toLowerCase();
				if (tempLevel.equals("best")) {
					level = Deflater.BEST_COMPRESSION;
				} else if (tempLevel.equals("fastest")) {
					level = Deflater.BEST_SPEED;
				}
			}
			JSONArray files = null;

			files = new JSONArray(fileList);
			ZipUtils.zipFiles(files, filePath, tempPath, level, password,
					callerObject);

			File zipFile = new File(tempPath + filePath);
			notifyResult(callback, bIndicator,
				"SUCCESS", "success",
				filePath, Uri.fromFile(zipFile).toString(), zipFile.getAbsolutePath(), zipFile.length());
		} catch (JSONException e) {
			Logger2.info("NAVITE_INTERFACE", "ZIP \ub3d9\uc791\uc911 Error\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4." + e.getLocalizedMessage());
			notifyResult(callback, false, "FAIL", "Zip failed.", "", "", "", 0);
		} catch (Exception e) {
			Logger2.info("NAVITE_INTERFACE", "ZIP \ub3d9\uc791\uc911 Error\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4." + e.getLocalizedMessage());
			notifyResult(callback, false, "FAIL", "Zip failed.", "", "", "", 0);
		}

		dismissProgressDialog();

	}

}
