/*
 * Provides JavaScript bridge methods that a WebView page calls to start FTP transfers, HTTP
 * downloads and HTTP uploads. Each method parses a JSON string argument and returns a JSON status
 * string at once: "PROCESSING" when every required key parsed, or "FAIL" otherwise. It also hands
 * anonymous callbacks to FtpTransfer, HttpDownloadTask or FileUploader. Those callbacks later
 * report results by building a "javascript:fn(args);" URL from the page-supplied function names
 * and loading it into the WebView on the UI thread. The optional progress dialog lives in one
 * instance field, and the most recent HTTP download sits in a static field that the cancel method
 * reads.
 */
package client.library.addon.netext;

import android.app.ProgressDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.client.android.library.core.control.AbstractInterface;
import mobile.client.android.library.core.managers.FileUploader;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceNetExt extends AbstractInterface {

	/**
	 * Static, so the three info lines are logged once per process, however many bridge instances
	 * are constructed.
	 */
	private static boolean infoLogged = false;
	String versionInfo = "version  \t\t[ 2.1.4.20 ]";
	String releaseDate = "release_date \t[ 2019.11.25 ]";
	String addonName   = "name\t\t\t[ addon NetExt ]";
	/**
	 * Read and written only inside runnables posted with runOnUiThread, so showing and hiding
	 * happen in posting order on the main thread.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Static and replaced by each wn2NetHttpFileDownload call, so a cancel can reach only the most
	 * recently started download.
	 */
	private static HttpDownloadTask downloadTask;

    public WNInterfaceNetExt(AbstractActivity _activity, WebView webView) {
        super(_activity, webView);

        if(!infoLogged) {
			LogUtil.logWarn(versionInfo);
			LogUtil.logWarn(releaseDate);
			LogUtil.logWarn(addonName);

			infoLogged = true;
		}
    }

	/**
	 * Posts the dismissal to the UI thread. The field is nulled only after a successful dismiss,
	 * so a later show still dismisses it again first.
	 */
	private void hideProgressDialog() {
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressDialog != null) {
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
	 * The runnable dismisses any dialog already showing before it opens a new one, so the field
	 * never loses track of a dialog that is still on screen.
	 */
	public void showDownloadProgressDialog(final String title, final String message, final boolean indeterminate, final boolean cancelable) {
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						Logger2.printException(e);
					}
				}
				progressDialog = ProgressDialog.show(callerObject, title, message, indeterminate, cancelable);
			}
		});
	}


	/**
	 * Requires all five keys, because getString throws on a missing key and any JSONException
	 * returns FAIL without starting a transfer. Only the "finish" name is later used for
	 * callbacks.
	 */
	@JavascriptInterface
	public String wn2NetFtpFileDownload(String jsonData) {
		JSONObject resultObj = new JSONObject();

		String connectionInfo = null;
		String files = null;
		String progressCallback = null;
		String finishCallback = null;
		String willWaitResult = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			connectionInfo = jsonObj.getString("connectionInfo");
			files = jsonObj.getString("files");
			progressCallback = jsonObj.getString("progress");
			finishCallback = jsonObj.getString("finish");
			willWaitResult = jsonObj.getString("willWaitResult");

			resultObj.put("status", "PROCESSING");

		} catch (JSONException e) {
			try {
				resultObj.put("status", "FAIL");
				resultObj.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return resultObj.toString();
		}

		// A final copy is needed so the anonymous callback class can capture the finish function
		// name.
		final String callbackName = finishCallback;
		FtpTransfer.TransferCallback callback = new FtpTransfer.TransferCallback() {

			@Override
			public void onSuccess(String resultString) {
				Logger2.info("Net", "ftp binary download success!! resultString[" + resultString + "]");
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "SUCCESS");
					final String js = jsonResponse.toString();
					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// WebView calls must run on the UI thread. With finish "onDone", this
							// loads javascript:onDone({"status":"SUCCESS"});
							webView.loadUrl("javascript:" + callbackName + "(" + js + ");");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorType) {
				Logger2.info("Net", "ftp binary download fail!!!!!!!!!");
				JSONObject jsonResponse = new JSONObject();
				try {
					// The status is the error type string supplied by FtpTransfer rather than a
					// fixed "FAIL", so the page can tell failure kinds apart.
					jsonResponse.put("status", errorType);
					jsonResponse.put("error", "Download is failed.");

					final StringBuffer sb = new StringBuffer();
					sb.append("javascript:");
					sb.append(callbackName);
					sb.append("(");
					sb.append(jsonResponse.toString());
					sb.append(");");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl(sb.toString());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		boolean willWait = false;
		// Only the exact text "TRUE" turns waiting on; "true", "Y" or any other value leave it
		// false.
		if (willWaitResult.equals("TRUE")) {
			willWait = true;
		}

		// transfer type 1: file download
		FtpTransfer _transfer = new FtpTransfer(connectionInfo, files, willWait, callback, callerObject, 1);

		// This value is returned before the transfer reports back, so "PROCESSING" means only that
		// the request was accepted.
		return resultObj.toString();
	}
	
	/**
	 * Has the same request shape and callback flow as the FTP download method, with upload
	 * messages and transfer type 0 instead.
	 */
	@JavascriptInterface
	public String wn2NetFtpFileUpload(String jsonData) {
		JSONObject resultObj = new JSONObject();

		String connectionInfo = null;
		String files = null;
		String progressCallback = null;
		String finishCallback = null;
		String willWaitResult = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			connectionInfo = jsonObj.getString("connectionInfo");
			files = jsonObj.getString("files");
			progressCallback = jsonObj.getString("progress");
			finishCallback = jsonObj.getString("finish");
			willWaitResult = jsonObj.getString("willWaitResult");

			resultObj.put("status", "PROCESSING");

		} catch (JSONException e) {
			try {
				resultObj.put("status", "FAIL");
				resultObj.put("error", "Upload is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return resultObj.toString();
		}

		final String callbackName = finishCallback;
		FtpTransfer.TransferCallback callback = new FtpTransfer.TransferCallback() {

			@Override
			public void onSuccess(String resultString) {
				Logger2.info("Net", "ftp binary trans success!! resultString[" + resultString + "]");
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "SUCCESS");
					final String js = jsonResponse.toString();
					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl("javascript:" + callbackName + "(" + js + ");");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorType) {
				Logger2.info("Net", "ftp binary trans fail!!!!!!!!!");
				JSONObject jsonResponse = new JSONObject();
				try {
					// The failure status again carries FtpTransfer's error type, and the fixed
					// message names an upload.
					jsonResponse.put("status", errorType);
					jsonResponse.put("error", "Upload is failed.");

					final StringBuffer sb = new StringBuffer();
					sb.append("javascript:");
					sb.append(callbackName);
					sb.append("(");
					sb.append(jsonResponse.toString());
					sb.append(");");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl(sb.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		boolean willWait = false;
		if (willWaitResult.equals("TRUE")) {
			willWait = true;
		}

		// transfer type 0: file upload
		FtpTransfer _transfer = new FtpTransfer(connectionInfo, files, willWait, callback, callerObject, 0);
		return resultObj.toString();
	}

	/**
	 * Reads "path" instead of "files" and returns a directory listing. On success, resultString
	 * must be JSON array text, because it is parsed into the "list" field.
	 */
	@JavascriptInterface
	public String wn2NetFtpListDownload(String jsonData) {
		JSONObject resultObj = new JSONObject();

		String connectionInfo = null;
		String path = null;
		String progressCallback = null;
		String finishCallback = null;
		String willWaitResult = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			connectionInfo = jsonObj.getString("connectionInfo");
			path = jsonObj.getString("path");
			progressCallback = jsonObj.getString("progress");
			finishCallback = jsonObj.getString("finish");
			willWaitResult = jsonObj.getString("willWaitResult");

			resultObj.put("status", "PROCESSING");

		} catch (JSONException e) {
			try {
				resultObj.put("status", "FAIL");
				resultObj.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return resultObj.toString();
		}

		final String callbackName = finishCallback;
		FtpTransfer.TransferCallback callback = new FtpTransfer.TransferCallback() {

			@Override
			public void onSuccess(String resultString) {
				Logger2.info("Net", "ftp download list trans success!! resultString[" + resultString + "]");
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "SUCCESS");
					// If resultString does not parse as a JSON array, the JSONException is caught
					// and printed, and the page's finish function is never called.
					jsonResponse.put("list", new JSONArray(resultString));

					final String js = jsonResponse.toString();

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl("javascript:" + callbackName + "(" + js + ");");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorType) {
				Logger2.info("Net", "ftp download list trans fail!!!!!!!!!");
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status",  errorType);
					jsonResponse.put("error", "Download is failed.");

					final StringBuffer sb = new StringBuffer();
					sb.append("javascript:");
					sb.append(callbackName);
					sb.append("(");
					sb.append(jsonResponse.toString());
					sb.append(");");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl(sb.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		boolean willWait = false;
		if (willWaitResult.equals("TRUE")) {
			willWait = true;
		}

		// transfer type 2: list download
		FtpTransfer _transfer = new FtpTransfer(connectionInfo, path, willWait, callback, callerObject, 2);

		return resultObj.toString();
	}

	/**
	 * The key "encoding" is optional and falls back to UTF-8. Every other key read here is
	 * required, so a missing "isOverwrite" fails the call even though the local variable starts at
	 * "N".
	 */
	@JavascriptInterface
	public String wn2NetHttpFileDownload(String jsonData) {
		Log.e("NAVITE_INTERFACE",jsonData);
		JSONObject resultObj = new JSONObject();

		String url = null;
		String directory = null;
		String header = null;
		String method = null;
		String parameters = null;
		String timeout = null;
		String progressCallback = null;
		String finishCallback = null;
		String useIndi = null;
		String encoding = "UTF-8";
		String isOverwrite = "N";
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			url = jsonObj.getString("url");
			directory = jsonObj.getString("directory");
			method = jsonObj.getString("method");
			header = jsonObj.getString("headers");
			parameters = jsonObj.getString("parameters");
			timeout = jsonObj.getString("timeout");
			if(jsonObj.has("encoding")){
				encoding = jsonObj.getString("encoding");
			}
			isOverwrite = jsonObj.getString("isOverwrite");



			finishCallback = jsonObj.getString("finish");
			progressCallback = jsonObj.getString("progress");
			useIndi = jsonObj.getString("useIndicator");

			resultObj.put("status", "PROCESSING");

			// Only "Y" shows the dialog: indeterminate, with no title, and not cancelable by the
			// user. It is shown before the task exists, and the callbacks close it on success or
			// on a non-success result.
			if(useIndi.equals("Y")){
				showDownloadProgressDialog(null, "Downloading...", true, false);
			}
		} catch (JSONException e) {
			// Closes any dialog still open from an earlier download before reporting FAIL.
			hideProgressDialog();
			try {
				resultObj.put("status", "FAIL");
				resultObj.put("error", "Download is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return resultObj.toString();
		}

		final String callbackName = finishCallback;

		// The progress function name is captured separately because onProgress calls it, not the
		// finish function.
		final String callbackProgress = progressCallback;
		HttpDownloadTask.DownloadCallback callback = new HttpDownloadTask.DownloadCallback() {

			@Override
			public void onProgress(long offset, long totalLength) {

				final StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append(callbackProgress);
				sb.append("(");
				sb.append(offset);
				sb.append(", ");
				sb.append(totalLength);
				sb.append(");");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						webView.loadUrl(sb.toString());

					}
				});
			}

			@Override
			public void onSuccess(int statusCode, JSONObject responseHeader, JSONObject fileInfo) {
				hideProgressDialog();
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "SUCCESS");
					jsonResponse.put("statusCode", statusCode);
					// The headers go in as a string, so the page receives nested JSON text that it
					// must parse, while fileInfo is embedded as an object.
					jsonResponse.put("header", responseHeader.toString());
					jsonResponse.put("fileInfo", fileInfo);
					Log.e("NAVITE_INTERFACE", "onSuccess:: " + fileInfo.toString());
					final StringBuffer sb = new StringBuffer();
					sb.append("javascript:");
					sb.append(callbackName);
					sb.append("(");
					sb.append(jsonResponse.toString());
					sb.append(");");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							webView.loadUrl(sb.toString());

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResult(int statusCode, JSONObject responseHeader) {
				hideProgressDialog();
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "FAIL");
					jsonResponse.put("statusCode", statusCode);
					jsonResponse.put("error", "Download is fail.");
					jsonResponse.put("header", responseHeader.toString());
					final StringBuffer sb = new StringBuffer();
					sb.append("javascript:");
					sb.append(callbackName);
					sb.append("(");
					sb.append(jsonResponse.toString());
					sb.append(");");

					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							webView.loadUrl(sb.toString());
						}

					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};


		// Storing the task in the static field is what lets wn2NetHttpFileTransCancel find it
		// later by URL.
		downloadTask = new HttpDownloadTask(callerObject, callback,
			url,
			directory,
			method,
			header,
			parameters,
			encoding,
			timeout,
			isOverwrite);

		return resultObj.toString();
	}
	
	/**
	 * Passes the requested URL to the last stored download task. A malformed argument, a missing
	 * "url" key, or no download started yet (downloadTask null) all land in the catch and return
	 * FAIL.
	 */
	@JavascriptInterface
	public String wn2NetHttpFileTransCancel(String jsonData) {
		JSONObject resultObj = new JSONObject();
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String url = jsonObj.getString("url");
			downloadTask.cancel(url);
			resultObj.put("status", "SUCCESS");
			Logger2.debug("NAVITE_INTERFACE", "wn2NetHttpFileTransCancel:: " + resultObj.toString());
		} catch (Exception e) {
			try {
				resultObj.put("status", "FAIL");
				resultObj.put("error", "Cancel action failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return resultObj.toString();
	}

	/**
	 * Every key read here is required, including "encoding", which the download method treats as
	 * optional. Flags are "Y" or anything else, and this method never uses the progressDialog
	 * field; the indicator flag is passed on to FileUploader.
	 */
	@JavascriptInterface
	public String wn2NetHttpFileUpload(String jsonData) {
		JSONObject resultObj = new JSONObject();

		String url = null;
		String isAsync = null;
		String useIndi = null;
		String header = null;
		String files = null;
		String parameters = null;
		String progressCallback = null;
		String finishCallback = null;
		String timeout = null;
		String encoding = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);

			url = jsonObj.getString("url");
			header = jsonObj.getString("headers");
			parameters = jsonObj.getString("parameters");
			files = jsonObj.getString("files");
			timeout = jsonObj.getString("timeout");
			encoding = jsonObj.getString("encoding");

			progressCallback = jsonObj.getString("progress");
			finishCallback = jsonObj.getString("finish");

			isAsync = jsonObj.getString("isAsync");
			useIndi = jsonObj.getString("useIndicator");

			resultObj.put("status", "PROCESSING");

		} catch (JSONException e) {
			try {
				resultObj.put("status", "FAIL");
				resultObj.put("error", "Upload is failed.");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return resultObj.toString();
		}
		
		final String finaleCallbackName = finishCallback;
		final String foucsCallbackName = progressCallback;

		boolean isSend = false;
		// Only the exact value "Y" sets these flags; "y", "true" or a blank string leave them
		// false.
		if (isAsync.equals("Y")) {
			isSend = true;
		}

		boolean isshow = false;
		if (useIndi.equals("Y")) {
			isshow = true;
		}

		FileUploader.UploadCallback callback = new FileUploader.UploadCallback() {

			@Override
			public void onSuccess(String responseHeader, String responseText){

				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "SUCCESS");
					// The status code is fixed text "200" rather than a number taken from the
					// response, unlike the HTTP download callback, which passes an int.
					jsonResponse.put("statusCode", "200");
					jsonResponse.put("header", responseHeader);
					jsonResponse.put("body", responseText);

					final String js = jsonResponse.toString();

					String resultLog = "onSuccess:: " + js;
					callerObject.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String callbackScript = "javascript:" + finaleCallbackName + "(" + js + ");";
							webView.loadUrl(callbackScript);
						}
					});
				} catch (Exception e) {
					Logger2.printException(e);
				}
			}

			@Override
			public void onError(String errorType) {
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("status", "FAIL");
					// Prefixes the uploader's error type, so the page sees text like "Error Type:
					// <type>" and a fixed FAIL status.
					jsonResponse.put("error", "Error Type: " + errorType);

					final StringBuffer sb = new StringBuffer();
					sb.append("javascript:");
					sb.append(finaleCallbackName);
					sb.append("(");
					sb.append(jsonResponse.toString());
					sb.append(");");

					String failLog = "onFail:: " + sb.toString();
					callerObject.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							webView.loadUrl(sb.toString());
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int fullSize, int sentSize, int offset, int progressSize) {
				final StringBuffer sb = new StringBuffer();
				sb.append("javascript:");
				sb.append(foucsCallbackName);
				sb.append("(");
				sb.append(fullSize);
				sb.append(", ");
				sb.append(sentSize);
				sb.append(", ");
				sb.append(offset);
				sb.append(", ");
				sb.append(progressSize);
				sb.append(");");

				String progressLog = "onProgress:: " + sb.toString();

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						webView.loadUrl(sb.toString());

					}
				});
			}
		};

		// The uploader is not stored, so the cancel method, which uses only downloadTask, cannot
		// reach uploads.
		FileUploader _uploadObj = new FileUploader(url, header, parameters, files, isSend, isshow, callback, callerObject, encoding, timeout);

		return resultObj.toString();
	}
}
