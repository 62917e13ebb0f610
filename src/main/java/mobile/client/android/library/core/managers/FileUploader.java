/*
 * Sends form parameters and files as a multipart upload on a background thread, and the
 * constructor starts it right away. Headers, params and files arrive as JSON text. doInBackground
 * decodes the headers, builds a MultipartUploader, adds each parameter and file while summing file
 * sizes, and then calls upload with the callback and progressHandler. The returned HEADER/BODY
 * object decides whether onSuccess or onError runs. On every finishing path cleanup dismisses the
 * dialog and drops the connection. The dialog is shared with progressHandler and with the cancel
 * listener.
 */
package mobile.client.android.library.core.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader
{
	private UploadCallback callback = null;

	/**
	 * Default passed to upload; replaced when the constructor's timeout text is non-empty.
	 */
	private int timeout = 30000;

	/**
	 * A Handler built without a Looper binds to the thread that constructs FileUploader; it is
	 * used to post the toast from the background thread.
	 */
	Handler handler = new Handler();
	private final String errorCode = "FILE_UPLOAD_ERROR";
	ProgressDialog progressDialog = null;

	private final boolean showProgress;
	private final boolean cancelable;
	final Activity activity;
	private String url;
	private String params;
	private String files;
	MultipartUploader connection;
	public static abstract class UploadCallback
	{
		public abstract void onSuccess(String header, String body);

		public abstract void onError(String code);

		public abstract void onProgress(int serial, int totalChunkCount, int index, int progress);

	}

	public FileUploader(String siteUrl, String headers, String params, String files, boolean showProgress, boolean cancelable, UploadCallback callback, final Activity activity, final String charset, String timeout)
	{		
		
		this.url = siteUrl;
		this.params = params;
		this.files = files;
		this.callback = callback;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
		this.activity = activity;
		
		// Integer.parseInt throws NumberFormatException on non-numeric text, so the constructor
		// fails before the task starts.
		if(timeout != null && ! TextUtils.isEmpty(timeout))
			this.timeout = Integer.parseInt(timeout);
		
		// Runs on the thread pool so it can overlap other AsyncTasks; onPreExecute runs on the
		// calling thread.
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPreExecute()
			{
				if(showProgress)
				{
					// The dialog exists only when both flags are set; with showProgress true and
					// cancelable false there is no dialog and no log line.
					if(cancelable)
					{
						progressDialog = new ProgressDialog(activity);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setTitle(CoreUtils.getStringResource(activity, "mp_file_send"));
						progressDialog.setMessage(CoreUtils.getStringResource(activity, "mp_file_sending"));
						progressDialog.show();
						progressDialog.setCancelable(true);

						try
						{
							// Boolean.valueOf returns true only for "true" in any case, so a
							// missing or other value makes the dialog non-cancelable.
							if(!Boolean.valueOf(CoreUtils.getAppPref("FILE_UPLOAD_PROGRESS_CANCELABLE", activity.getApplicationContext())))
							{
								progressDialog.setCancelable(false);
							}
						}
						catch(Exception e)
						{ //exception 발생하면 다 취소 가능하게 처리.

						}

						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialogInterface)
							{
								// Marks the task cancelled so the isCancelled checks in
								// doInBackground suppress every callback; cleanup dismisses the
								// dialog immediately.
								cancel(true);
								cleanup();
							}
						});
					}
				}
				else
				{
					Logger2.debug("HttpBinaryTransManager", CoreUtils.getStringResource(activity, "mp_start_file_upload"));
				}
				super.onPreExecute();
			}

			// Header 정보를 보내면서 해당 사이트에 접속
			@Override
			protected Void doInBackground(Void... params)
			{
				HashMap<String, String> headerHashMap = null;

				// Headers are first read as a JSON object, and each value is URL-decoded with the
				// given charset.
				if(headers != null && !headers.equals(""))
				{
					headerHashMap = new HashMap<String, String>();
					try
					{
						JSONObject jsonObject = new JSONObject(headers);

						Iterator e = jsonObject.keys();
						while(e.hasNext())
						{
							String key = (String) e.next();
							headerHashMap.put(key, URLDecoder.decode(jsonObject.getString(key), charset));
						}
					}
					catch(JSONException e)
					{
						// Header text that is not JSON goes to RequestParams and each value is
						// decoded the same way; a value that fails to decode is skipped and the
						// rest are kept.
						RequestParams data = new RequestParams(headers);
						for(String key : data.keys())
						{
							try
							{
								String value = URLDecoder.decode((String) data.get(key), charset);
								Logger2.debug("HttpHeaders", "HEADERS:[" + key + "]=[" + value + "]");
								headerHashMap.put(key, value);
							}
							catch(UnsupportedEncodingException e1)
							{
								e1.printStackTrace();
							}
						}
					}
					catch(UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}

				String resultHeader = null;
				String resultBody = null;
				boolean isSuccess = false;

				try
				{
					URL url = new URL(FileUploader.this.url);

					// The header-taking constructor is used only when the header text was
					// non-empty.
					if(headerHashMap != null)
						connection = new MultipartUploader(url, headerHashMap);
					else
						connection = new MultipartUploader(url);
					
					connection.setContext(activity.getApplicationContext());



	            	/*파라미터 */
					long totalSize = 0;
					// params must be JSON object text; anything else throws, and the generic catch
					// reports FILE_UPLOAD_ERROR.
					JSONObject paramObjects = new JSONObject(FileUploader.this.params);
					Iterator i = paramObjects.keys();			

					while(i.hasNext())
					{
						String key = (String) i.next();
						String value = paramObjects.getString(key);				
						connection.addParameter(key, value);
					}

					// Each entry needs "name", "localpath" and "mimetype" keys; a missing key
					// throws into the same catch.
					JSONArray sFiles = new JSONArray(FileUploader.this.files);

					File uploadFile = null;
					JSONObject sFileObject = null;
					String name = null;
					String localFilePath = null;
					String mimeType = null;

					for (int index = 0; index < sFiles.length(); index++)
					{
						sFileObject = sFiles.getJSONObject(index);
						name = sFileObject.getString("name");
						localFilePath  = sFileObject.getString("localpath");
						mimeType  = sFileObject.getString("mimetype");
						
						if(localFilePath.startsWith("local://"))
              localFilePath = localFilePath.replace("local://", "");
						else
							localFilePath = IOUtils.resolvePath(activity, localFilePath);							
						
						localFilePath = localFilePath.replace("file://", "");
													
						uploadFile = new File(localFilePath);
						LogUtil.logInfo(localFilePath + " is exists ? : " + uploadFile.exists());

						// File.length returns 0 for a missing file, so a missing file adds nothing
						// to the total given to upload for progress.
						totalSize += uploadFile.length();

						LogUtil.logInfo(localFilePath + " is exists ? : " + uploadFile.exists());
						if("DEFAULT".equals(mimeType) || TextUtils.isEmpty(mimeType))
						{
							// Takes the text after the last dot in lower case, e.g. "Report.DOCX"
							// gives "docx"; a name with no dot yields the whole name.
							String fileName = uploadFile.getName().substring(uploadFile.getName().lastIndexOf(".") + 1, uploadFile.getName().length()).toLowerCase();
							Uri uri = FileUriUtils.getFileUri(activity, uploadFile.getAbsolutePath()); 
							// The platform lookup comes first, then the extension table, and
							// application/octet-stream is the final fallback.
							mimeType = CommonUtils.getMimeType(activity.getApplicationContext(), uri);																							
							if(TextUtils.isEmpty(mimeType))
							{
								if("hwp".equals(fileName))
								{
									mimeType = "application/hwp";
								}
								else if("doc".equals(fileName) || "docx".equals(fileName))
								{
									mimeType = "application/msword";
								}
								else if("xls".equals(fileName) || "xlsx".equals(fileName) || "xlsm".equals(fileName))
								{
									mimeType = "application/vnd.ms-excel";
								}
								else if("ppt".equals(fileName) || "pptx".equals(fileName))
								{
									mimeType = "application/vnd.ms-powerpoint";
								}
								else
								{
									mimeType = "application/octet-stream";
								}
							}
						}

						Logger2.debug("sFile", "mimeType:" + mimeType);

						connection.addFile(name , uploadFile);
					}

					// If the dialog cancelled the task, cleanup has already run, so this returns
					// without callbacks.
					if(isCancelled())
						return null;
					// Progress reaches the dialog through progressHandler messages.
					JSONObject result = connection.upload(activity, totalSize, callback, cancelable, progressHandler, FileUploader.this.timeout);

                    // A null result is logged here and then throws at getJSONObject, so it is
                    // reported through the generic catch as FILE_UPLOAD_ERROR.
                    if (result != null ){
                        LogUtil.logWarn(result.toString());
                    } else {
                        LogUtil.logError(" result : none");
                    }

					JSONObject headerObject = result.getJSONObject("HEADER");
					JSONObject bodyObject = result.getJSONObject("BODY");
					
					// Any code from 200 to 299 counts as success, e.g. 204 passes while 302 or 500
					// leads to onError with an empty code.
					if((headerObject.getInt("code") >= 200 && headerObject.getInt("code") < 300) || headerObject.getInt("code") == HttpURLConnection.HTTP_CREATED)
					{
						resultHeader = headerObject.toString();
						resultBody = bodyObject.toString();
						
						if(!TextUtils.isEmpty(resultBody))
              isSuccess = true;
					}
				}
				catch(MalformedURLException e)
				{
					LogUtil.logError(e.getMessage());
					e.printStackTrace();
					if(callback != null && !isCancelled())
						callback.onError(errorCode);
					cleanup();
					return null;
				}
				catch(Exception e)
				{
					Logger2.printException(e);
					LogUtil.logError(e.getMessage());
					e.printStackTrace();
					if(callback != null && !isCancelled())
						callback.onError(errorCode);
					cleanup();
					return null;
				}

				// Runs before the callbacks so the dialog is gone when the caller handles the
				// result.
				cleanup();

				if(callback != null && !isCancelled())
				{
					if(isSuccess)
					{
						callback.onSuccess(resultHeader, resultBody);
					}
					else
					{
						// The empty code separates a non-2xx response from the FILE_UPLOAD_ERROR
						// used for thrown failures.
						callback.onError("");
					}

					// The toast appears only when no progress UI was requested; it is posted
					// because this code runs off the main thread.
					if(!showProgress)
					{
						final boolean successFlag = isSuccess;
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(
										MorpheusConfig.getInstance().getContext(),
										CoreUtils.getStringResource(activity, successFlag ? "mp_success_file_upload" : "mp_fail_file_upload"),
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				LogUtil.logError("전송 완료");
				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	private void cleanup()
	{
		if(showProgress)
		{
			dismissProgressDialog();
		}

		if(connection != null)
		{
			// Only the reference is cleared; no method is called on the uploader here.
			connection = null;
		}
	}

	public void dismissProgressDialog()
	{
		if(progressDialog != null)
		{
			try
			{
				// If dismiss throws, the exception is logged and progressDialog stays set because
				// the assignment comes after it.
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch(Exception e)
			{
				Logger2.printException(e);
			}
		}
	}

	final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Built on the constructing thread's looper; msg.arg1 is applied against the dialog's default
	 * maximum of 100.
	 */
	Handler progressHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Log.e("test", "progressDialog: " + msg.arg1);

			if(progressDialog != null)
			{
				progressDialog.setProgress(msg.arg1);
			}
		}
	};

}
