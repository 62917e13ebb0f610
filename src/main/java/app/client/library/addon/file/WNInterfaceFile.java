/*
 * Gives a WebView page file operations: each wn-prefixed method takes a JSON string of options,
 * works on the device file system or the app's asset area, and most answer in JSON. The wn2
 * methods resolve paths through IOUtils and mostly refuse to write into the asset area. Copy,
 * move, read and write return a PROCESSING status at once and deliver the real result later, by
 * loading a javascript: URL that calls the page's named callback with JSON. The wnFileIo methods
 * join names to FileUtils.getRootDir(), check each one with isWithinRoot, and build most results
 * synchronously. When a caller asks for one, a progress dialog is shown and progressClear
 * dismisses it around each result.
 */
package app.client.library.addon.file;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.client.android.library.core.control.AbstractInterface;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are built with the hosting activity and its WebView. The inherited callerObject and
 * webView fields are used throughout to resolve paths, run work on the UI thread and send callback
 * scripts back to the page.
 */
public class WNInterfaceFile extends AbstractInterface {

	/**
	 * The three identity strings below are only written to the warning log by the constructor.
	 * They carry their own tab alignment for that log output.
	 */
	String	version		= "version  \t\t[ 2.1.4.12 ]";
	String	releaseDate	= "release_date \t[ 2020.01.03 ]";
	String	addonName	= "name\t\t\t[ addon File ]";

	public WNInterfaceFile(AbstractActivity contextObject, WebView webview) {
		super(contextObject, webview);

		// versionLogged is static, so the identity lines are logged by the first instance created
		// in the process only. Later instances skip this block.
		if (!versionLogged) {
			LogUtil.logWarn(version);
			LogUtil.logWarn(releaseDate);
			LogUtil.logWarn(addonName);
			versionLogged = true;
		}
	}

	/**
	 * Shared by all instances. It is set once and never reset, which keeps the version banner to a
	 * single appearance per process.
	 */
	private static boolean				versionLogged	= false;

	/**
	 * Decides whether rootPath + name stays inside rootPath once "..", "." and symbolic links are
	 * resolved by getCanonicalPath. Example: with root "/data/files" and name "/../secret", the
	 * target becomes "/data/secret", does not start with "/data/files/", and the method returns
	 * false. A name that resolves to the root itself returns true. An IOException while resolving
	 * is logged and treated as outside, so the callers reject the request.
	 */
	private static boolean isWithinRoot(String rootPath, String name) {
		try {
			String basePath = new File(rootPath).getCanonicalPath();
			// The name is joined to the root by plain string concatenation, so callers pass names
			// that begin with a separator or rely on rootPath ending in one.
			String targetPath = new File(rootPath + name).getCanonicalPath();
			if (targetPath.equals(basePath)) {
				return true;
			}
			// The trailing separator makes the prefix test match whole path segments. Without it,
			// a sibling such as "/data/files2" would pass as being inside "/data/files".
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			Logger2.printException(e);
			return false;
		}
	}

	/**
	 * Appends every non-hidden direct child of folder to ret; nothing is recursive. If the folder
	 * cannot be listed, listFiles gives null and Arrays.asList throws a NullPointerException.
	 * wn2FileList catches that and reports FAIL.
	 */
	private void collectVisibleFiles(String folder, ArrayList<File> ret) {
		List<File> children = Arrays.asList(new File(folder).listFiles());
		for (File file : children) {

			if (!file.isHidden()) {
				ret.add(file);

			}
		}
	}

	/**
	 * Collects the visible children of folder and logs each absolute path at info level before
	 * returning the list.
	 */
	private ArrayList<File> listVisibleFiles(String folder) {
		ArrayList<File> ret = new ArrayList<File>();
		collectVisibleFiles(folder, ret);

		for (File f : ret) {
			LogUtil.logInfo(f.getAbsolutePath());
		}
		return ret;
	}

	public boolean wn2DecryptFile(String jsonString) {

		return FileJsonBridge.deleteFromJson(jsonString);
	}

	/**
	 * Passes the raw JSON options unchanged to FileJsonBridge.encryptFromJson and returns its
	 * boolean outcome directly to the page.
	 */
	public boolean wn2EncryptFile(String jsonString) {

		return FileJsonBridge.encryptFromJson(jsonString);

	}

	/**
	 * Starts an asynchronous copy and returns {"status":"PROCESSING"} straight away. The outcome
	 * reaches the page later through the JavaScript function named by "finish", and progress
	 * updates go to the function named by "progress". Every option except "permission" is
	 * required, so a missing key fails the parse. "permission" defaults to NORMAL.
	 */
	public String wn2FileCopy(String data) {
		JSONObject jsonResult = new JSONObject();
		String source = null;
		String destination = null;
		String isOverwrite = null;
		String useIndicator = null;
		String finishCallback = null;
		String progressCallback = null;
		String permission = "NORMAL";

		JSONObject jsonObject = null;
		// 패라미터 파씽
		try {
			jsonObject = new JSONObject(data);
			source = jsonObject.getString("source");
			destination = jsonObject.getString("destination");
			isOverwrite = jsonObject.getString("isOverwrite");
			useIndicator = jsonObject.getString("useIndicator");
			finishCallback = jsonObject.getString("finish");
			progressCallback = jsonObject.getString("progress");
			// Only the value "RESOURCE" lets the destination lie in the asset area. Any other
			// value keeps the asset check below active.
			if (jsonObject.has("permission")) {
				permission = jsonObject.getString("permission");
			}
			jsonResult.put("status", "PROCESSING");
		} catch (JSONException e) {

			try {
				progressClear();
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return jsonResult.toString();
		}

		// 프로그레스바 생성
		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {

			showProgressDialog(null, CoreUtils.getStringResource(callerObject, "mp_addon_file_ready"), true, false);

		}

		// 없는 파일일때 처리
		String resolvedSource = IOUtils.resolvePath(callerObject, source);
		final File srcFile;
		if (IOUtils.isAssetPath(resolvedSource)) {
			File tmpFile = IOUtils.assetToTempFile(callerObject, resolvedSource);
			srcFile = tmpFile;
		} else {
			srcFile = new File(resolvedSource);
		}
		// A path that is neither a regular file nor a directory, including one that does not
		// exist, fails synchronously and no copy is started.
		if (!srcFile.isFile() && !srcFile.isDirectory()) {
				try {
					progressClear();
					jsonObject.put("status", "FAIL");
					jsonObject.put("error", "Source File not found.");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			return jsonObject.toString();
		}

		// asset 영역에 만드는지 체크
		final String destPath = IOUtils.resolvePath(callerObject, destination);
		if (!"RESOURCE".equals(permission) && IOUtils.isAssetPath(destPath)) {
			try {
				progressClear();
				jsonObject.put("status", "FAIL");
				jsonObject.put("error", "Can't create file or directory in asset area!!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
		// callback용 변수
		final String finishCb = finishCallback;
		final String progressCb = progressCallback;

		// 콜백
		AsyncFileCopier.CopyCallback mCallback = new AsyncFileCopier.CopyCallback() {

			@Override
			public void onSuccess(final boolean isFile) {
				progressClear();
				Logger2.info("wn2FileCopy", "Success copying.");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject returnObject = new JSONObject();
						try {
							returnObject.put("status", "SUCCESS");
							// isFile comes from the copier and tells the page whether a single
							// file or a directory tree was copied. The path fields all describe
							// the destination, not the source.
							returnObject.put("type", isFile ? "FILE" : "DIR");
							returnObject.put("path", IOUtils.toPathString(destPath));
							returnObject.put("alias", IOUtils.toUriString(destPath));
							returnObject.put("source", destPath);
						} catch (Exception e) {

							e.printStackTrace();
						}

						StringBuffer sb = new StringBuffer();
						// The result JSON is embedded inside single quotes as the only argument,
						// so the page's finish function receives it as a string and must parse it.
						sb.append("javascript:" + finishCb + "('");
						sb.append(returnObject.toString());
						sb.append("');");
						Logger2.debug("AsyncCopyManager", "AsyncCopyManager onSuccess:: " + sb.toString());
						webView.loadUrl(sb.toString());
					}
				});
			}

			@Override
			public void onProgress(final String srcPath, final String fileName, final int totalSize,
					final int readSize, final int remainingSize, final int percent) {
				Logger2.info("wn2FileCopy", "onProgress fileName[" + fileName + "], totalSize[" + totalSize
						+ "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + percent + "]");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject returnObject = new JSONObject();
						try {
							// The copier's values map to the page's keys as follows: fileName
							// becomes dstPath, readSize becomes current, remainingSize becomes
							// index and percent becomes count. Scripts in the page read these key
							// names.
							returnObject.put("srcPath", srcPath);
							returnObject.put("dstPath", fileName);
							returnObject.put("total", totalSize);
							returnObject.put("current", readSize);
							returnObject.put("index", remainingSize);
							returnObject.put("count", percent);
						} catch (Exception e) {

							e.printStackTrace();
						}

						StringBuffer sb = new StringBuffer();
						sb.append("javascript:" + progressCb + "('");
						sb.append(returnObject.toString());
						sb.append("');");
						Logger2.debug("AsyncCopyManager", "AsyncCopyManager onProgress:: " + sb.toString());
						webView.loadUrl(sb.toString());
					}
				});
			}

			@Override
			public void onFailed(final String errorType, Exception e) {
				progressClear();
				Logger2.info("wn2FileCopy", "File copying onFail..." + e.getMessage());
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject returnObject = new JSONObject();
						try {
							returnObject.put("status", "FAIL");
							returnObject.put("error", "Error Type: " + errorType);
						} catch (Exception e) {

							e.printStackTrace();
						}

						StringBuffer sb = new StringBuffer();
						sb.append("javascript:" + finishCb + "('");
						sb.append(returnObject.toString());
						sb.append("');");
						Logger2.debug("AsyncCopyManager", "AsyncCopyManager onfail:: " + sb.toString());
						webView.loadUrl(sb.toString());
					}
				});
			}
		};

		// The copier gets the real source path (the temporary file for assets), the resolved
		// destination and the overwrite flag as given. Its last argument is false here, while
		// wn2FileMove passes true.
		AsyncFileCopier copier = new AsyncFileCopier(callerObject, srcFile.getPath(), destPath, 0, mCallback,
				isOverwrite, false);
		copier.start();

		// This is the immediate PROCESSING answer. The final status always arrives later through
		// the finish callback.
		return jsonResult.toString();
	}

	/**
	 * Creates one empty file or a directory tree synchronously and answers SUCCESS with the path,
	 * alias and source forms of the resolved path. Asset paths and existing paths are refused. Any
	 * exception, including a missing "path" or "type" key, yields the generic "Folder is not
	 * created." error.
	 */
	public String wn2FileCreate(String data) {

		JSONObject jsonResult = new JSONObject();

		String path = "";
		String type = "";

		try {
			JSONObject jsonObject = new JSONObject(data);

			path = jsonObject.getString("path");
			type = jsonObject.getString("type");

			String resolvedPath = IOUtils.resolvePath(callerObject, path);
			if (IOUtils.isAssetPath(resolvedPath)) {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Can't create file or directory in asset area !!");
				return jsonResult.toString();
			}

			File fileObject = new File(resolvedPath);

			if (fileObject.exists()) {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "already created " + path + " " + type);
				return jsonResult.toString();
			}

			// The type is matched case-insensitively against "FILE". Every other value, not only
			// "DIR", creates a directory. mkdirs also creates any missing parents, while
			// createNewFile needs the parent to exist already.
			if (type.equalsIgnoreCase("FILE")) {
				fileObject.createNewFile();
			} else {
				fileObject.mkdirs();
			}

			jsonResult.put("status", "SUCCESS");
			jsonResult.put("path", IOUtils.toPathString(resolvedPath));
			jsonResult.put("alias", IOUtils.toUriString(resolvedPath));
			jsonResult.put("source", resolvedPath);

		} catch (Exception e) {
			try {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Folder is not created.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonResult.toString();
		}

		return jsonResult.toString();
	}
	
	/**
	 * Returns whatever IOUtils.getAssetInfo or IOUtils.getFileInfo produces for the resolved path.
	 * A parse failure, such as a missing "path" key, is logged and an empty string is returned
	 * instead of JSON.
	 */
	public String wn2FileInfo(String data) {
		String ret = "";
		try {
			JSONObject jsonObject = new JSONObject(data);

			String path = jsonObject.getString("path");

			String resolvedPath = IOUtils.resolvePath(callerObject, path);
			if (IOUtils.isAssetPath(resolvedPath)) {
				ret = IOUtils.getAssetInfo(callerObject.getApplicationContext(), resolvedPath);
			} else {
				ret = IOUtils.getFileInfo(resolvedPath);
			}
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		return ret;
	}

	/**
	 * Lists the direct children of a folder as name, type (DIR or FILE), path, alias and source
	 * entries, leaving out hidden files. Asset folders are listed by IOUtils.listAssetInfo
	 * instead. The response starts as FAIL with "FILE/DIR IS NOT EXIST". Only a completed listing
	 * switches it to SUCCESS.
	 */
	public String wn2FileList(String data) {

		JSONObject responeJson = null;

		String result = "FAIL";
		String resultMsg = "FILE/DIR IS NOT EXIST";

		String path = "";
		JSONArray array = null;

		try {
			JSONObject jsonObject = new JSONObject(data);

			path = jsonObject.getString("path");

			String resolvedPath = IOUtils.resolvePath(callerObject, path);
			if (IOUtils.isAssetPath(resolvedPath)) {
				array = IOUtils.listAssetInfo(callerObject, resolvedPath);
				result = "SUCCESS";
				resultMsg = "ok";
			} else {
				array = new JSONArray();
				ArrayList<File> listFile = null;

				listFile = listVisibleFiles(resolvedPath);

				if (listFile == null) {
					// keep the failure result
				} else {
					for (int i = 0; i < listFile.size(); i++) {
						JSONObject object = new JSONObject();
						File file = listFile.get(i);
						object.put("name", file.getName());
						object.put("type", file.isDirectory() ? "DIR" : "FILE");
						object.put("path", IOUtils.toPathString(file.getAbsolutePath()));
						object.put("alias", IOUtils.toUriString(file.getAbsolutePath()));
						object.put("source", file.getAbsolutePath());

						array.put(object);
					}
					result = "SUCCESS";
					resultMsg = "ok";
				}
			}
		} catch (Exception e) {
			result = "FAIL";
			resultMsg = "FILE/DIR IS NOT EXIST";
		}

		responeJson = new JSONObject();
		try {
			responeJson.put("status", result);
			responeJson.put("error", resultMsg);
			// "list" and "length" are added only on success. The length is sent as a string, for
			// example "3" and not 3.
			if (result.equals("SUCCESS")) {
				responeJson.put("list", array);
				responeJson.put("length", "" + array.length());
			}
			String msg = "file list: " + responeJson.toString();
		} catch (Exception e) {
		}

		return responeJson.toString();
	}

	/**
	 * Works like wn2FileCopy, except that the source must be a real file or directory: asset
	 * sources are not converted and fail the not-found check. Asset destinations are always
	 * refused, because there is no "permission" option here. The copier is started with its final
	 * flag set to true.
	 */
	public String wn2FileMove(String data) {

		JSONObject jsonResult = new JSONObject();
		String source = null;
		String destination = null;
		String isOverwrite = null;
		String useIndicator = null;

		String finishCallback = null;
		String progressCallback = null;

		JSONObject jsonObject = null;
		// 패라미터 파씽
		try {
			jsonObject = new JSONObject(data);
			source = jsonObject.getString("source");
			destination = jsonObject.getString("destination");
			isOverwrite = jsonObject.getString("isOverwrite");
			useIndicator = jsonObject.getString("useIndicator");
			finishCallback = jsonObject.getString("finish");
			progressCallback = jsonObject.getString("progress");

			jsonResult.put("status", "PROCESSING");
		} catch (JSONException e) {
			try {
				progressClear();
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			;

			return jsonResult.toString();
		}

		// 프로그레스바 생성
		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {

			showProgressDialog(null, CoreUtils.getStringResource(callerObject, "mp_addon_file_ready"), true, false);

		}

		// 없는 파일일때 처리
		String resolvedSource = IOUtils.resolvePath(callerObject, source);
		File srcFile = new File(resolvedSource);
		// Both a missing path and a special file fail here, synchronously, before any dialog-free
		// work begins.
		if (!srcFile.isFile() && !srcFile.isDirectory()) {
			try {
				progressClear();
				jsonObject.put("status", "FAIL");
				jsonObject.put("error", "Source File not found.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonObject.toString();
		}

		// asset 영역에 만드는지 체크
		final String destPath = IOUtils.resolvePath(callerObject, destination);
		if (IOUtils.isAssetPath(destPath)) {
			try {
				progressClear();
				jsonObject.put("status", "FAIL");
				jsonObject.put("error", "Can't create file or directory in asset area !!");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonObject.toString();
		}

		// callback용 변수
		final String finish = finishCallback;
		final String progress = progressCallback;

		// 콜백
		AsyncFileCopier.CopyCallback mCallback = new AsyncFileCopier.CopyCallback() {

			@Override
			public void onSuccess(final boolean isFile) {
				progressClear();
				Logger2.info("wn2FileMove", "Success copying !!");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject returnObject = new JSONObject();
						try {
							returnObject.put("status", "SUCCESS");
							returnObject.put("type", isFile ? "FILE" : "DIR");
							returnObject.put("path", IOUtils.toPathString(destPath));
							returnObject.put("alias", IOUtils.toUriString(destPath));
							returnObject.put("source", destPath);
						} catch (Exception e) {

							e.printStackTrace();
						}
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:" + finish + "('");
						sb.append(returnObject.toString());
						sb.append("');");
						Logger2.debug("AsyncCopyManager", "AsyncCopyManager onSuccess:: " + sb.toString());
						webView.loadUrl(sb.toString());
					}
				});
			}

			@Override
			public void onProgress(final String srcPath, final String fileName, final int totalSize,
					final int readSize, final int remainingSize, final int percent) {
				Logger2.info("wn2FileMove", "onProgress fileName[" + fileName + "], totalSize[" + totalSize
						+ "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + percent + "]");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject returnObject = new JSONObject();
						try {
							returnObject.put("srcPath", srcPath);
							returnObject.put("dstPath", fileName);
							returnObject.put("total", totalSize);
							returnObject.put("current", readSize);
							returnObject.put("index", remainingSize);
							returnObject.put("count", percent);
						} catch (Exception e) {

							e.printStackTrace();
						}
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:" + progress + "('");
						sb.append(returnObject.toString());
						sb.append("');");
						Logger2.debug("AsyncCopyManager", "AsyncCopyManager onProgress:: " + sb.toString());
						webView.loadUrl(sb.toString());
					}
				});
			}

			@Override
			public void onFailed(final String errorType, Exception e) {
				progressClear();
				Logger2.info("wn2FileMove", "Fail moving...");

				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						JSONObject returnObject = new JSONObject();
						try {
							returnObject.put("status", "FAIL");
							returnObject.put("error", "Error Type: " + errorType);
						} catch (Exception e) {

							e.printStackTrace();
						}

						StringBuffer sb = new StringBuffer();
						sb.append("javascript:" + finish + "('");
						sb.append(returnObject.toString());
						sb.append("');");
						Logger2.debug("AsyncCopyManager", "AsyncCopyManager onfail:: " + sb.toString());
						webView.loadUrl(sb.toString());
					}
				});
			}
		};

		// 카피시작
		AsyncFileCopier copier = new AsyncFileCopier(callerObject, resolvedSource, destPath, 0, mCallback, isOverwrite,
				true);
		copier.start();

		return jsonResult.toString();
	}

	/**
	 * Reads a whole file or asset and returns PROCESSING. The content is delivered to the
	 * "callback" function in one script call. "encoding" is optional: "base64" (any case) returns
	 * Base64 text, and any other value is used as a charset name.
	 */
	public String wn2FileRead(String data) {
		JSONObject jsonResult = new JSONObject();
		String filePath = null;
		String encode = null;
		String callback = null;
		String useIndicator = null;

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(data);
			filePath = jsonObject.getString("path");
			// optString returns an empty string when "encoding" is missing. That empty name later
			// fails as a charset, which sends decoding to the platform default.
			encode = jsonObject.optString("encoding").trim();
			useIndicator = jsonObject.getString("useIndicator");
			callback = jsonObject.getString("callback");

			jsonResult.put("status", "PROCESSING");
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonResult.toString();
		}

		// Unlike the copy and move methods, this one opens the dialog directly through
		// ProgressDialog.show with a themed context and a fixed Korean message. It stores the
		// dialog in progressDialog.
		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {
			progressDialog = ProgressDialog.show(CommonUtils.getThemeWrapper(callerObject), null, "파일 읽기 중입니다.",
					true, false);
		}

		final String resolvedPath = IOUtils.resolvePath(callerObject, filePath);
		final String enc = encode;
		final String cb = callback;

		// The read, the decoding and the script call all run inside this runnable on the UI
		// thread. This method returns once the runnable is posted.
		callerObject.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				byte[] bytes = null;
				String status;
				String error;
				String contents = "";
				int fileSize = 0;

				if (IOUtils.isAssetPath(resolvedPath)) {
					bytes = IOUtils.readAssetBytes(callerObject.getApplicationContext(), resolvedPath);
				} else {
					bytes = IOUtils.readFileBytes(resolvedPath);
				}

				// A null byte array from either IOUtils reader is treated as a missing file. The
				// page then receives status FAIL with "FILE NOT FOUND ERROR".
				if (bytes == null) {
					// invalid file
					status = "FAIL";
					error = "FILE NOT FOUND ERROR";
					contents = "";
				} else {
					fileSize = bytes.length;
					try {
						if (!TextUtils.isEmpty(enc) && enc.toLowerCase().equals("base64")) {
							contents = Base64.encodeToString(bytes, Base64.DEFAULT);
						} else {
							// With an unknown or empty charset name this throws
							// UnsupportedEncodingException. The catch below decodes with the
							// platform default charset instead of failing the read.
							contents = new String(bytes, enc);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						contents = new String(bytes);
					}
					error = "OK";
					status = "SUCCESS";
				}

				JSONObject jsonResultInner = new JSONObject();
				try {
					jsonResultInner.put("status", status);
					if (!status.equals("SUCCESS")) {
						jsonResultInner.put("error", error);
					} else {

						jsonResultInner.put("path", IOUtils.toPathString(resolvedPath));
						jsonResultInner.put("alias", IOUtils.toUriString(resolvedPath));
						jsonResultInner.put("source", resolvedPath);

						if (!TextUtils.isEmpty(enc) && enc.toLowerCase().equals("base64")) {
							jsonResultInner.put("data", contents);
						} else {
							// Text that parses as a JSON object is stored as is. Any other text is
							// stored as a quoted JSON string literal. For example, the text hi
							// becomes "\"hi\"" inside the result, so the page must parse it once
							// more.
							try {
								new JSONObject(contents);
								jsonResultInner.put("data", contents);
							} catch (Exception e) {
								jsonResultInner.put("data", JSONObject.quote(contents));
							}
						}
						// The size is the raw byte count read from disk, before decoding, and it
						// is sent as a string.
						jsonResultInner.put("size", String.valueOf(fileSize));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				StringBuffer sb = new StringBuffer();
				sb.append("javascript:" + cb + "(");
				// Here the whole result JSON is quoted into a JavaScript string literal. The other
				// methods wrap it in single quotes instead, so quotes inside the content cannot
				// end the argument.
				sb.append(JSONObject.quote(jsonResultInner.toString()));
				sb.append(");");
				LogUtil.logIfDebugEnabled("wn2FileRead:: " + sb.toString());

				// On KitKat and later, evaluateJavascript is used and the dialog is cleared only
				// when the script's value comes back. Older versions load the URL and clear the
				// dialog straight away.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

					webView.evaluateJavascript(sb.toString(), new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String value) {
							progressClear();

						}
					});
				} else {
					webView.loadUrl(sb.toString());
					progressClear();
				}
			}
		});
		return jsonResult.toString();
	}

	/**
	 * Deletes a file or a whole directory synchronously and echoes the resolved path on success.
	 * Asset paths are refused, and paths that are neither a file nor a directory fail with "File
	 * not found !!". Any exception, such as a missing "path" key, gives the generic not-removed
	 * error.
	 */
	public String wn2FileRemove(String data) {
		JSONObject jsonResult = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject(data);
			String path = jsonObject.getString("path");

			String resolvedPath = IOUtils.resolvePath(callerObject, path);
			if (IOUtils.isAssetPath(resolvedPath)) {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Can't remove file or directory in asset area!!");
				return jsonResult.toString();
			}

			File fileObject = new File(resolvedPath);
			if (!fileObject.isFile() && !fileObject.isDirectory()) {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "File not found !!");
				return jsonResult.toString();
			}

			if (!fileObject.exists()) {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", path + " doesn't exist!");
				return jsonResult.toString();
			}

			// Files are removed with File.delete. Directories are handed to
			// FileUtils.deleteDirectory with the resolved path, so their contents are removed as
			// well.
			if (fileObject.isFile()) {
				fileObject.delete();
			} else {
				FileUtils.deleteDirectory(resolvedPath);
			}
			jsonResult.put("status", "SUCCESS");
			jsonResult.put("path", IOUtils.toPathString(resolvedPath));
			jsonResult.put("alias", IOUtils.toUriString(resolvedPath));
			jsonResult.put("source", resolvedPath);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "File or directory is not removed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return jsonResult.toString();
	}

	/**
	 * Appends text to a file and returns PROCESSING. The outcome goes to the "callback" function.
	 * "path", "contents", "encoding", "useIndicator" and "callback" are all required keys. Asset
	 * paths are rejected with the error text instead of being written.
	 */
	public String wn2FileWrite(String data) {
		JSONObject jsonResult = new JSONObject();
		String path = null;
		String contents = null;
		String encoding = null;
		String callback = null;
		String useIndicator = null;

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(data);
			path = jsonObject.getString("path");
			contents = jsonObject.getString("contents");
			encoding = jsonObject.getString("encoding");
			useIndicator = jsonObject.getString("useIndicator");
			callback = jsonObject.getString("callback");
			jsonResult.put("status", "PROCESSING");
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jsonResult.put("status", "FAIL");
				jsonResult.put("error", "Options parsing error.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return jsonResult.toString();
		}
		final String cb = callback;
		final String writeContents = contents;
		final String writeEncoding = encoding;
		final String resolvedPath;
		// Only the exact value "Y" shows the "writing.." dialog. progressClear inside the runnable
		// dismisses it once the write has finished.
		if (!TextUtils.isEmpty(useIndicator) && !useIndicator.equalsIgnoreCase("undefine") && useIndicator.equals("Y")) {

			showProgressDialog(null, "writing..", true, false);

		}

		resolvedPath = IOUtils.resolvePath(callerObject, path);

		callerObject.runOnUiThread(new Runnable() {
			public void run() {

				String status;
				String result;
				int fileSize = 0;

				if (IOUtils.isAssetPath(resolvedPath)) {
					result = "file cannot write to asset area!!";
				} else {
					try {
						// The contents are encoded with the requested charset. An unknown charset
						// falls back to the platform default, so the write still happens in that
						// case.
						byte[] bytes = writeContents.getBytes(writeEncoding);
						fileSize = bytes.length;
						// IOUtils.appendBytes reports "OK" on success (checked without regard to
						// case). Any other string it returns is sent to the page unchanged as the
						// error. fileSize is the number of bytes appended, not the resulting file
						// length.
						result = IOUtils.appendBytes(resolvedPath, bytes);
					} catch (UnsupportedEncodingException e) {
						byte[] bytes = writeContents.getBytes();
						fileSize = bytes.length;
						result = IOUtils.appendBytes(resolvedPath, bytes);
						e.printStackTrace();
					}
				}
				progressClear();
				if (result.equalsIgnoreCase("OK")) {
					status = "SUCCESS";
				} else {
					status = "FAIL";
				}

				JSONObject jsonResultInner = new JSONObject();
				try {
					jsonResultInner.put("status", status);
					if (status.equals("SUCCESS")) {
						jsonResultInner.put("path", IOUtils.toPathString(resolvedPath));
						jsonResultInner.put("alias", IOUtils.toUriString(resolvedPath));
						jsonResultInner.put("source", resolvedPath);
						jsonResultInner.put("size", fileSize);
					} else {
						jsonResultInner.put("error", result);
					}
				} catch (Exception e) {
					progressClear();
					e.printStackTrace();
				}

				StringBuffer sb = new StringBuffer();
				sb.append("javascript:" + cb + "('");
				sb.append(jsonResultInner.toString());
				sb.append("');");

				LogUtil.logIfDebugEnabled("wn2FileWrite:: " + sb.toString());
				webView.loadUrl(sb.toString());
			}
		});
		return jsonResult.toString();

	}

	/**
	 * Copies one file or directory within the root directory synchronously, and returns the
	 * outcome through setResultString. "option" must be exactly "FILE" or "DIR" and must match the
	 * source's real type. Otherwise the result stays "FILE/DIR COPY ERROR". A false return from
	 * FileUtils copy is reported as an existing destination that needs overwrite "YES".
	 */
	public String wnFileIoCopy(String param) {
		String result = "FILE/DIR COPY ERROR";

		try {
			JSONObject jsonObject = new JSONObject(param);

			String source = jsonObject.getString("source");
			String destination = jsonObject.getString("destination");
			String overwrite = jsonObject.getString("overwrite");
			String option = jsonObject.getString("option");

			String rootPath = FileUtils.getRootDir();
			// Both names must resolve inside the root, or the request ends with the generic copy
			// error and the file system is not touched.
			if (!isWithinRoot(rootPath, source) || !isWithinRoot(rootPath, destination)) {
				return setResultString(result);
			}
			File src = new File(rootPath + source);
			if (src.exists()) {
				if (option.equals("FILE")) {
					if (src.isFile()) {// 파일 카피
						if (FileUtils.copyFile(rootPath + source, rootPath + destination, overwrite)) {
							result = "SUCCESS";
						} else {
							return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
						}
					}
				} else if (option.equals("DIR")) {
					if (src.isDirectory()) {
						if (FileUtils.copyDirectory(rootPath + source, rootPath + destination, overwrite)) {
							result = "SUCCESS";
						} else {
							return setResultString("COPY DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
						}
					}
				}
			} else {
				result = "COPY SOURCE DO NOT EXIST";
			}
		} catch (IOException | JSONException e) {
			Logger2.printException(e);
		}

		return setResultString(result);
	}

	/**
	 * Creates a single file, or a single directory level with mkdir, under the root and returns
	 * the outcome through setResultString. An option other than "FILE" or "DIR" leaves "FILE/DIR
	 * CREATE ERROR".
	 */
	public String wnFileIoCreate(String param) {
		String result = "FILE/DIR CREATE ERROR";

		try {
			JSONObject jsonObject = new JSONObject(param);

			String name = jsonObject.getString("name");
			String option = jsonObject.getString("option");

			String rootPath = FileUtils.getRootDir();
			if (!isWithinRoot(rootPath, name)) {
				return setResultString(result);
			}
			File src = new File(rootPath + name);
			// An existing path of the other kind reaches createNewFile or mkdir, which returns
			// false because the name is taken. For example, asking for FILE where a directory
			// already exists yields "FILE/DIR ALREADY EXIST".
			if (src.exists()) {
				if (option.equals("FILE")) {
					if (!src.isFile()) {
						result = src.createNewFile() ? "SUCCESS" : "FILE/DIR ALREADY EXIST";
					} else {
						result = "FILE/DIR ALREADY EXIST";
					}
				} else if (option.equals("DIR")) {
					if (!src.isDirectory()) {
						result = src.mkdir() ? "SUCCESS" : "FILE/DIR ALREADY EXIST";
					} else {
						result = "FILE/DIR ALREADY EXIST";
					}
				}
			} else {
				if (option.equals("FILE")) {
					src.createNewFile();
					result = "SUCCESS";
				} else if (option.equals("DIR")) {
					src.mkdir();
					result = "SUCCESS";
				}
			}
		} catch (IOException | JSONException e) {
			Logger2.printException(e);
		}

		return setResultString(result);
	}

	/**
	 * Deletes a file or directory under the root through FileUtils when "option" matches the real
	 * type. A mismatched or unknown option leaves "FILE/DIR DELETE ERROR", and a missing path
	 * gives "FILE/DIR IS NOT EXIST".
	 */
	public String wnFileIoDelete(String param) {
		String result = "FILE/DIR DELETE ERROR";
		String rootPath = FileUtils.getRootDir();

		try {
			JSONObject jsonObject = new JSONObject(param);

			String name = jsonObject.getString("name");
			String option = jsonObject.getString("option");

			if (!isWithinRoot(rootPath, name)) {
				return setResultString(result);
			}
			File src = new File(rootPath + name);
			if (src.exists()) {
				if (option.equals("FILE")) {
					if (src.isFile()) {
						FileUtils.deleteFile(rootPath + name);
						result = "SUCCESS";
					}
				} else if (option.equals("DIR")) {
					if (src.isDirectory()) {
						FileUtils.deleteDirectory(rootPath + name);
						result = "SUCCESS";
					}
				}
			} else {
				result = "FILE/DIR IS NOT EXIST";
			}
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		return setResultString(result);
	}

	/**
	 * Describes one file or directory under the root with prefixed keys: file_* for FILE and
	 * subfile_count / dir_* for DIR. Failures return only a status. A parse error is logged and
	 * returns an empty JSON object.
	 */
	public String wnFileIoInfo(String param) {
		JSONObject responseJson = new JSONObject();

		String result;
		String size = "";
		String cTime = "";
		String mTime = "";
		String path = "";
		String name = "";

		try {
			JSONObject jsonObject = new JSONObject(param);

			String fileName = jsonObject.getString("name");
			String option = jsonObject.getString("option");

			String rootPath = FileUtils.getRootDir();
			File src = new File(rootPath + fileName);
			if (isWithinRoot(rootPath, fileName) && src.exists()) {
				if (option.equals("FILE")) {
					if (src.isFile()) {
						// Concatenating onto the empty string turns the length into decimal text,
						// so size is a string such as "1024".
						size = size + src.length();

						// Only the modification time is available, so file_create and file_update
						// carry the same value. It is formatted as 14 digits, from year down to
						// seconds, in the device's time zone.
						Date cfiletime = new Date(src.lastModified());
						SimpleDateFormat fDate = new SimpleDateFormat("yyyyMMddHHmmss");

						cTime = fDate.format(cfiletime);
						mTime = cTime;

						path = src.getAbsolutePath();
						name = src.getName();
						result = "SUCCESS";
					} else {
						result = "FILEIO INFO ERROR";
					}
				} else if (option.equals("DIR")) {
					if (src.isDirectory()) {
						// For a directory the size field holds the number of direct entries,
						// hidden ones included, rather than a byte count.
						size = size + src.listFiles().length;

						Date cfiletime = new Date(src.lastModified());
						SimpleDateFormat fDate = new SimpleDateFormat("yyyyMMddHHmmss");

						cTime = fDate.format(cfiletime);
						mTime = cTime;

						path = src.getAbsolutePath();
						name = src.getName();
						result = "SUCCESS";
					} else {
						result = "FILEIO INFO ERROR";
					}
				} else {
					result = "FILEIO INFO ERROR";
				}
			} else {
				result = "FILE/DIR IS NOT EXIST";
			}

			if (result.equals("SUCCESS")) {
				if (option.equals("FILE")) {
					responseJson.put("status", result);
					responseJson.put("file_size", size);
					responseJson.put("file_create", cTime);
					responseJson.put("file_update", mTime);
					responseJson.put("file_path", path);
					responseJson.put("file_name", name);
				} else if (option.equals("DIR")) {
					responseJson.put("status", result);
					responseJson.put("subfile_count", size);
					responseJson.put("dir_create", cTime);
					responseJson.put("dir_update", mTime);
					responseJson.put("dir_path", path);
					responseJson.put("dir_name", name);
				}
			} else {
				responseJson.put("status", result);
			}
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return responseJson.toString();
	}

	/**
	 * Lists a directory under the root and returns status plus a count and an array under keys
	 * chosen by "option". FILE gives file_count / file_list, DIR gives dir_count / dir_list, and
	 * any other value gives all_count / all_list. The count is sent as a string.
	 */
	public String wnFileIoList(String param) {
		String result;
		String resultName = "filecount";
		String resultArrayName = "files";
		String name = null;
		String option = null;
		File src = null;
		int length = 0;

		JSONObject jsonObject;
		JSONArray array = new JSONArray();

		// Accepts directories only. It is used for the DIR listing and for the second pass of the
		// combined listing.
		FileFilter filter = new FileFilter() {
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				return false;
			}
		};

		try {
			jsonObject = new JSONObject(param);

			name = jsonObject.getString("name");
			option = jsonObject.getString("option");

			String rootPath = FileUtils.getRootDir();
			src = new File(rootPath + name);

			if (isWithinRoot(rootPath, name) && src.exists() && src.isDirectory()) {

				if (option.equals("FILE")) {
					resultName = "file_count";
					resultArrayName = "file_list";

					// The FILE option takes every entry returned by listFiles without a filter,
					// and names each one under file_name.
					File[] list = src.listFiles();
					length = list.length;
					for (int i = 0; i < length; i++) {
						File file = list[i];
						JSONObject object = new JSONObject();
						object.put("file_name", file.getName());
						array.put(object);
					}
				} else if (option.equals("DIR")) {
					resultName = "dir_count";
					resultArrayName = "dir_list";

					File[] list = src.listFiles(filter);
					length = list.length;
					for (int i = 0; i < length; i++) {
						File file = list[i];
						JSONObject object = new JSONObject();
						object.put("dir_name", file.getName());
						array.put(object);
					}
				} else {
					// The combined listing puts non-directories first as file_name entries and
					// then directories as dir_name entries. cc counts both passes, so a folder
					// with 2 files and 3 subfolders reports all_count "5".
					resultName = "all_count";
					resultArrayName = "all_list";

					File[] list = src.listFiles();
					int cc = 0;
					for (int i = 0, clen = list.length; i < clen; i++) {
						File file = list[i];
						if (file.isDirectory()) {
							continue;
						}
						JSONObject object = new JSONObject();
						object.put("file_name", file.getName());
						array.put(object);
						cc++;
					}
					File[] listdir = src.listFiles(filter);
					for (int i = 0, clen = listdir.length; i < clen; i++) {
						File file = listdir[i];
						JSONObject object = new JSONObject();
						object.put("dir_name", file.getName());
						array.put(object);
						cc++;
					}
					length = cc;
				}

				result = "SUCCESS";
			} else {
				result = "FILE/DIR IS NOT EXIST";
			}
		} catch (JSONException e) {
			Logger2.printException(e);
			result = "FILEIO READ INPUT/OUTPUT PARAMETER ERROR";
		}
		JSONObject responseJson = new JSONObject();
		try {
			if (result.equals("SUCCESS")) {
				responseJson.put("status", result);
				responseJson.put(resultName, length + "");
				responseJson.put(resultArrayName, array);
			} else {
				responseJson.put("status", result);
			}

		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return responseJson.toString();
	}

	/**
	 * Moves within the root by copying first and deleting the source only after the copy succeeds.
	 * A refused copy leaves the source in place and reports an existing destination. Unknown
	 * options, type mismatches and failures all give "FILE/DIR MOVE ERROR", and a missing source
	 * gives "MOVE SOURCE DO NOT EXIST".
	 */
	public String wnFileIoMove(String param) {
		String result;

		try {
			result = "SUCCESS";
			JSONObject jsonObject = new JSONObject(param);

			String source = jsonObject.getString("source");
			String destination = jsonObject.getString("destination");
			String overwrite = jsonObject.getString("overwrite");
			String option = jsonObject.getString("option");

			String rootPath = FileUtils.getRootDir();

			if (!isWithinRoot(rootPath, source) || !isWithinRoot(rootPath, destination)) {
				return setResultString("FILE/DIR MOVE ERROR");
			}
			File src = new File(rootPath + source);
			if (src.exists()) {
				if (option.equals("FILE")) {
					if (src.isFile()) {// 파일 카피
						if (FileUtils.copyFile(rootPath + source, rootPath + destination, overwrite)) {
							result = "SUCCESS";
							// 카피 성공요!
							// 이제 소스 지워요!
							FileUtils.deleteFile(rootPath + source);
						} else {
							return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
						}
					} else {
						result = "FILE/DIR MOVE ERROR";
					}
				} else if (option.equals("DIR")) {
					if (src.isDirectory()) {
						if (FileUtils.copyDirectory(rootPath + source, rootPath + destination, overwrite)) {
							result = "SUCCESS";
							FileUtils.deleteDirectory(rootPath + source);
						} else {
							return setResultString("MOVE DESTINATION FILE/DIR ALREADY EXIST, USE OVERWRITE:YES");
						}
					} else {
						result = "FILE/DIR MOVE ERROR";
					}
				} else {
					result = "FILE/DIR MOVE ERROR";
				}
			} else {
				result = "MOVE SOURCE DO NOT EXIST";
			}
		} catch (IOException | JSONException e) {
			result = "FILE/DIR MOVE ERROR";
			Logger2.printException(e);
		}

		return setResultString(result);
	}

	/**
	 * Returns nothing. The result is delivered as javascript:WNCBFileIo(cb_func, '<status json>',
	 * "<text>"). cb_func is inserted unquoted, so the page receives it as an expression, and the
	 * file text travels as a separate quoted argument. The dialog is shown before the runnable is
	 * posted and cleared just before the script loads.
	 */
	public void wnFileIoReadFile(String param) {

		showProgressDialog(null, CoreUtils.getStringResource(callerObject, "mp_addon_file_reading_file"), true, false);

		callerObject.runOnUiThread(new Runnable() {
			public void run() {

				String result = "";
				String fileString = "";
				String name = "";
				String encode = "";
				String cb_func = null;
				JSONObject responseJson = new JSONObject();

				try {

					// Parsing happens inside the UI runnable, so a bad parameter string still
					// results in a WNCBFileIo call. In that case the status JSON is incomplete and
					// cb_func is the literal text null.
					JSONObject jsonObject = new JSONObject(param);

					name = jsonObject.getString("name");
					encode = jsonObject.getString("encode");
					cb_func = jsonObject.getString("cb_func");

					String rootPath = FileUtils.getRootDir();
					File src = new File(rootPath + name);

					if (isWithinRoot(rootPath, name) && src.exists()) {
						fileString = FileUtils.readFileText(rootPath + name, encode);
						result = "SUCCESS";
					} else {
						result = "FILE NOT FOUND ERROR";
					}

					responseJson.put("status", result);
					// size counts the decoded characters of the text, not the bytes on disk.
					responseJson.put("size", fileString.length() + "");
					responseJson.put("name", name);
					responseJson.put("encode", encode);
				} catch (IOException | JSONException e) {
					Logger2.printException(e);
				}

				StringBuffer sb = new StringBuffer();
				sb.append("javascript:WNCBFileIo(");
				sb.append(cb_func);
				sb.append(", '");
				sb.append(responseJson.toString());
				sb.append("', ");
				sb.append(JSONObject.quote(fileString));
				sb.append(");");

				progressClear();
				String msg = "AsyncCopyManager wnFileIoReadFile onProgress:: " + sb.toString();
				webView.loadUrl(sb.toString());

			}
		});
	}

	/**
	 * Encodes "data" with the charset named by "encode", writes it under the root through
	 * FileUtils.writeBytes, and returns the status synchronously. Empty data gives "WRITE DATA IS
	 * NULL". An unknown charset or a rejected path leaves "FILEIO WRITE ERROR", and a missing key
	 * gives the parameter error.
	 */
	public String wnFileIoWriteFile(String param) {
		String result = "FILEIO WRITE ERROR";
		String name = "";
		String encode = "";
		String fileString = "";

		String rootPath = FileUtils.getRootDir();
		try {
			JSONObject jsonObject = new JSONObject(param);

			name = jsonObject.getString("name");
			encode = jsonObject.getString("encode");
			String writeString = jsonObject.getString("data");

			if (writeString != null && writeString.length() > 0) {
				fileString = writeString;
				if (isWithinRoot(rootPath, name) && FileUtils.writeBytes(rootPath + name, fileString.getBytes(encode))) {
					result = "SUCCESS";
				}
			} else {
				result = "WRITE DATA IS NULL";
				fileString = "";
			}
		} catch (UnsupportedEncodingException e) {
			Logger2.printException(e);
		} catch (JSONException e) {
			Logger2.printException(e);
			result = "FILEIO READ INPUT/OUTPUT PARAMETER ERROR";
		}

		JSONObject responseJson = new JSONObject();
		try {
			if (result.equals("SUCCESS")) {
				responseJson.put("status", result);
				// As in wnFileIoReadFile, size is the character count of the input string, not the
				// number of encoded bytes written.
				responseJson.put("size", fileString.length() + "");
				responseJson.put("name", name);
				responseJson.put("encode", encode);
			} else {
				responseJson.put("status", result);
			}
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return responseJson.toString();
	}
};
