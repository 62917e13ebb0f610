/*
 * Uploads several files over a socket in the background and, as a PortalController, passes most
 * view and event calls to helper objects it creates lazily. startUpload stores the session values
 * in fields and starts FileUploadTask with a '#'-separated path list. For each file the task sends
 * a start line, then framed data chunks, then an end line, and it reports progress through
 * publishProgress and two Handlers. The dialog views, fileCount, totalLength and uploadTask are
 * shared by the task, the handlers and the dialog's back-key listener. The caller gets onResult
 * when the task finishes and onDismiss when it is cancelled.
 */
package kr.co.sellefen.wisemobile.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.MultiProgressLayout;
import kr.co.sellefen.wiseportal.library.listener.DialogListener;
import kr.co.sellefen.wiseportal.library.listener.EnabledListener;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.listener.SiteListener;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;

public class FileUploader implements PortalController {
	
	private static final String logTag = "s";
	
	private String userKey = "";
	private Context context;
	private String uploadMode = "";
	/**
	 * Receives onResult with "" or null when the task finishes, and onDismiss after a cancel.
	 */
	private DialogListener callback;
	/**
	 * The name sent in each file's start line. doInBackground overwrites it for each file with
	 * targetName when that is non-empty, and with the file's own name otherwise.
	 */
	private String currentFilePath;
	/**
	 * When non-empty, this is sent as the name of every file in the batch in place of each file's
	 * own name.
	 */
	private String targetName;
	
	/**
	 * Set only by bindListeners. createWebView, handleActivityResult, onKeyDown and release check
	 * it for null and fall back.
	 */
	private WebTemplateView webViewController = null;
	/**
	 * Created once by setPageListener. createButton and handleResult use it without a null check,
	 * so setPageListener must run before them.
	 */
	private PhotoSelector activityResultHandler = null;
	/**
	 * Created once by removePageListener. createImageButton uses it without a null check, so
	 * removePageListener must run first.
	 */
	private Template27 imageViewFactory = null;
	
	/**
	 * Builds the upload dialog and stores its child views in fields that the handlers and
	 * onProgressUpdate write to. It runs from onPreExecute, so the views exist before
	 * doInBackground posts its first message.
	 */
	private void showProgressDialog() {
		MultiProgressLayout progressLayout = new MultiProgressLayout(context);
		
		fileProgressBar = (ProgressBar) progressLayout.findViewById(0);
		totalProgressBar = (ProgressBar) progressLayout.findViewById(3);
		totalCountText = (TextView) progressLayout.findViewById(1);
		totalCountText.setTypeface(Typeface.MONOSPACE);
		
		countText = (TextView) progressLayout.findViewById(2);
		countText.setTypeface(Typeface.MONOSPACE);
		
		percentText = (TextView) progressLayout.findViewById(5);
		percentText.setTypeface(Typeface.MONOSPACE);
		
		AlertDialog.Builder progressBuilder = new AlertDialog.Builder(context);
		progressBuilder.setTitle("파일 전송중...");
		progressBuilder.setView(progressLayout);
		progressBuilder.setCancelable(true);
		progressBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
				switch(keyCode){
				// Back cancels the running task with interruption, drops the reference and closes
				// the dialog. Returning true consumes the key, so the dialog's default key
				// handling does not also run.
				case KeyEvent.KEYCODE_BACK:
					if (uploadTask!=null) {
						WiseLog.logDebug(logTag, "onKey() => Upload Thread Cancel Call");
						uploadTask.cancel(true);
						uploadTask = null;
					}
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					return true;
				}
			
				return false;
			}
		});
		
		progressDialog = progressBuilder.create();
		progressDialog.show();
	}
	
	/**
	 * Counts finished files; progressHandler sets its max to fileCount.
	 */
	private ProgressBar fileProgressBar;
	/**
	 * Shows the current file's percent, with max 100.
	 */
	private ProgressBar totalProgressBar;
	private TextView totalCountText;
	private TextView countText;
	private TextView percentText;
	
	/**
	 * Kept so that the back key, a failed write and onPostExecute can close it.
	 */
	private AlertDialog progressDialog = null;
	
	/**
	 * Number of '#'-separated paths in the batch. It is set in doInBackground before message 0
	 * tells progressHandler to read it.
	 */
	private int fileCount = 0;
	/**
	 * Byte length of the file being sent and the denominator of the percent. The task's local
	 * totalLength, a different variable, counts the bytes sent so far.
	 */
	private long totalLength = 0;

    /* 연결장애 메세지 핸들러 */
    Handler connectErrorHandler = new Handler() {
        // Handler() binds to the Looper of the thread that constructs FileUploader. doInBackground
        // posts what 0 here when the socket is not connected.
        public void handleMessage(Message m) {
            switch (m.what) {
                case 0 : {
                    WiseLog.logError(logTag, "ERROR Handler => case SOCKET_NULL || Reuslt = ConnectErrorActivity show");

                    // 연결장애 전문을 감지 했을때
                    Intent errorIntent = new Intent(context.getApplicationContext(), ConnectErrorActivity.class);
                    // NEW_TASK is required when context is not an Activity. CLEAR_TOP removes
                    // activities above an existing ConnectErrorActivity.
                    errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(errorIntent);
                    break;
                }
            }
        }
    };

	/**
	 * Runs on the constructing thread's Looper. what 0 sizes the bars once fileCount is known, and
	 * what 1 shows msg.obj as a short toast. doInBackground posts both from the worker thread.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
				case 0:
				{
					totalProgressBar.setMax(100);
					// The file bar counts files, so "a#b#c" gives it a max of 3.
					fileProgressBar.setMax(fileCount);
					totalCountText.setText(String.format(" / %d 개", fileCount));
					countText.setText("0");
				}
				break;
				
				case 1:
				{
					String messageStr = String.valueOf(msg.obj);
					Toast.makeText(context.getApplicationContext(), messageStr, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Runs onPreExecute, then doInBackground, then onPostExecute; after cancel(true) it runs
	 * onCancelled instead of onPostExecute.
	 */
	class FileUploadTask extends AsyncTask<String, String, String> {
		
		final int sendType = 2;
		Socket socket;
		TcpConnection uploadSocket;
		Context context;
		String sessionPrefix = "";
		
		public FileUploadTask(Context context, Socket socket) {
			this.context = context;
			this.socket = socket;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog();
			
			// Each task gets a new TcpConnection. The static debugEnabled flag is on for the
			// upload and is switched off in onPostExecute or onCancelled.
			uploadSocket = new TcpConnection();
			TcpConnection.debugEnabled = true;
		}

		@Override 
		protected String doInBackground(String... params) {
			FileInputStream fis;
			
			BufferedInputStream bis = null;
			
			byte[] buffer = new byte[994];
			int length = 0;
			int totalLength = 0;
			int sendCount = 0;
			
			// Returns null when the socket is not connected or an exception ends a file, and ""
			// when the loop completes. The not-connected case also opens ConnectErrorActivity.
			if(!uploadSocket.isConnected(socket))
            {
                /* 커넥트 에러 핸들러 */
                connectErrorHandler.sendEmptyMessage(0);

                return null;
            }

			String tempPath = null;
			File file;
			
			// A limit of -1 keeps trailing empty segments, so "a#b#" counts as 3 paths.
			String fullPath[] = params[0].split("#", -1); // #을 기준으로 구분.
			
			FileUploader.this.fileCount = fullPath.length; // 전체 파일 개수
			WiseLog.logVerbose(logTag,"전송할 파일 개수 / 경로 : " + fileCount + " / " + params[0]);
			
			// Posted after fileCount is set, so the handler sizes the bars with the right count.
			progressHandler.sendEmptyMessage(0);
			
			String sendStartStr = "";
			String sendEndStr = "";
			
			for(int i=0; i<FileUploader.this.fileCount; i++)
			{
				tempPath = fullPath[i];
				
				String percentStr = "";
				
				file = new File(tempPath);
                // A missing file is reported by a toast and skipped. No start or end line is sent
                // for it, and the remaining files still go.
                if(file.exists()){
                	FileUploader.this.currentFilePath = WMPCommon.isNotEmpty(targetName) ? targetName : file.getName();
                    WiseLog.logDebug(logTag, "doInBackground() => File index : " + i + " || Send File Path : " + currentFilePath);
                }else{
		    	    Handler handler = progressHandler;
		    		handler.sendMessage(handler.obtainMessage(1,"전송할 파일이 없습니다. 다시 실행해 주세요."));
		    		WiseLog.logError(logTag, "doInBackground() => file not found");
		    		continue;
                }
				
				String phoneTypeStr = "";
				
				// Maps uploadMode to a letter for the session key: STANDALONE gives C, IVR gives
				// B, AGENT gives D, and any other value gives an empty string. uploadMode must not
				// be null, because equals is called on it.
				if(uploadMode.equals("STANDALONE"))
				{
					phoneTypeStr = "C";
				}
				else if(uploadMode.equals("IVR"))
				{
					phoneTypeStr = "B";
				}
				else if(uploadMode.equals("AGENT"))
				{
					phoneTypeStr = "D";
				}
				
				// The key is rebuilt for each file and kept in sessionPrefix, which onCancelled
				// also uses for its end line.
				String tempStr = CommonUtil2.makeSessionKey(userKey, phoneTypeStr);
				sessionPrefix = tempStr;
				// The start line is the session key, the tag S and the sent name, joined by
				// backticks. A failed send is only printed, and the data is still sent after it.
				sendStartStr = String.format("%s`S`%s", sessionPrefix, currentFilePath);
				try {
					uploadSocket.sendSync(context.getApplicationContext(), sendStartStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// fileSending is true only while a file's chunks are sent. Every exit from the try
				// below, including the finally, sets it back to false.
				WMConst.fileSending = true;
				WiseLog.logInfo(logTag,"doInBackground() => file send Start");

				String currnetCountStr = "";

                    try {
                        // Sent bytes are counted per file, so each file's percent starts from 0.
                        totalLength = 0;

                        FileUploader.this.totalLength = file.length();
                        fis = new FileInputStream(file);            // file이 FileInputStream으로 들어가고...
                        bis = new BufferedInputStream(fis);

                        // Reads up to 994 bytes per pass and frames each chunk with the session
                        // key and the tag I. A zero-length file sends no chunk, so the percent
                        // division never runs with a zero divisor.
                        while ((length = bis.read(buffer)) > 0) {
                            if(isCancelled())
                            {
                                WiseLog.logDebug(logTag,"doInBackground() => Upload Thread Cancel");
                                break;
                            }

                            byte[] sendData = CommonUtil2.buildFramedPacket(sessionPrefix + "`I`", buffer, length, (byte) 1);
                            if(uploadSocket.writeData(sendData, sendData.length))
                            {
                                totalLength += length;
                                sendCount++;
                                // Integer division: after the first 994-byte chunk of a 2000-byte
                                // file, 99400 / 2000 gives 49.
                                percentStr = String.valueOf((int)((totalLength*100) / FileUploader.this.totalLength));
                                currnetCountStr = String.valueOf(i + 1);

                                WiseLog.logError(logTag,"doInBackground() => send file Size = " + totalLength);
                                WiseLog.logError(logTag,"doInBackground() => Progressbar Info = " + percentStr + " || " + currnetCountStr);

                                // Progress Bar
                                publishProgress(percentStr);
                                WiseLog.logInfo(logTag, "doInBackground() => file sending(" + sendCount + ") = " + sendData.length + " || total_length =" + FileUploader.this.totalLength);
                            }
                            else
                            {
                                // A failed write cancels the task, closes the dialog and shows a
                                // toast. The break still leads to this file's end line, and the
                                // isCancelled check after the file then stops the batch.
                                cancel(true);
                                progressDialog.cancel();

                                /* 문제가 있는 파일일 경우 */
                                Handler handler = progressHandler;
                                handler.sendMessage(handler.obtainMessage(1, "파일 전송에 실패하였습니다. 다시 시도해주세요."));
                                break;
                            }
                        }

                        sendCount = 0;
                        // The end line carries the file count and the 1-based index, for example
                        // key`E`3`2 for the second of three files.
                        sendEndStr = String.format("%s`E`%d`%d", sessionPrefix, FileUploader.this.fileCount, i+1);
                        uploadSocket.sendSync(context.getApplicationContext(), sendEndStr);
                        WiseLog.logInfo(logTag,"file send End");

                        WMConst.fileSending = false;

                    } catch (FileNotFoundException e) {
                        // Any exception ends the whole batch with null, which onPostExecute passes
                        // to the callback unless the task was cancelled.
                        WMConst.fileSending = false;
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        WMConst.fileSending = false;
                        e.printStackTrace();
                        return null;
                    } catch (Exception e) {
                        WMConst.fileSending = false;
                        e.printStackTrace();
                        return null;
                    }
                    finally {
                        WMConst.fileSending = false;
                        // bis belongs to the file just sent and is closed after each file.
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    // The two-value update marks the file as done, so onProgressUpdate moves the
                    // file counter to i + 1. Both values stay "" when no chunk was written.
                    publishProgress(percentStr, currnetCountStr);

                    // Stops the batch once a back-key cancel or a failed write has happened and
                    // the current end line has gone out.
                    if(isCancelled())
                    {
                        break;
                    }
                }
			
			
			return "";
		}
		
		@Override 
		protected void onPostExecute(String result) {
			// Runs on the UI thread only when the task was not cancelled. result is "" on
			// completion, or null on a connection failure or an exception.
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}

			callback.onResult(result);
			
			TcpConnection.debugEnabled = false;
		} 
		
		@Override 
		protected void onProgressUpdate(String... progress) {
			
			// A single value is a chunk's percent. A second value is the count of finished files;
			// it also moves the file bar and resets the percent bar before the bar is set again.
			if (WMPCommon.isNotEmpty(progress[0])) {
				int percent = Integer.parseInt(progress[0]);
				if (progress.length>1) {
					String currentFileCount = progress[1];
					WiseLog.logError(logTag,"onProgressUpdate() => currnt Upload File Count = " + currentFileCount);
					fileProgressBar.setProgress(Integer.parseInt(currentFileCount));
					countText.setText(currentFileCount);
					
					totalProgressBar.setProgress(0);
				}
				
				totalProgressBar.setProgress(percent);
				percentText.setText(String.valueOf(percent));
			}
			
			// Progress Cancel
			if(isCancelled())
			{
				// After a cancel, both bars return to 0.
				totalProgressBar.setProgress(0);
				fileProgressBar.setProgress(0);
			}
		}
		
		/**
		 * Runs on the UI thread instead of onPostExecute after cancel(true). It passes the session
		 * key with the tag E and no counts to showAlert, then reports to the caller through
		 * onDismiss.
		 */
		protected void onCancelled() {
			
			WiseLog.logDebug(logTag,"onCancelled()");
			String sendEndStr = String.format("%s`E", sessionPrefix);
			try {
				uploadSocket.showAlert(context, sendEndStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WiseLog.logInfo(logTag,"onCancelled() => file send End");
			
			callback.onDismiss();
			TcpConnection.debugEnabled = false;
			super.onCancelled();
		}
	}
	
	/**
	 * The last task started by startUpload. The back-key listener cancels it and sets it to null.
	 */
	private AsyncTask<String, String, String> uploadTask = null;
	
	/**
	 * The session values are stored before the null check, so they change even when the method
	 * returns null. fullPath is the '#'-separated list that becomes params[0].
	 */
	public AsyncTask<String, String, String> startUpload(Context context, Socket socket, DialogListener callback, String currentFilePath, String targetName, String uploadMode, String userKey, String fullPath) {
        this.context = context;
		this.currentFilePath = currentFilePath;
		this.targetName = targetName;
		this.uploadMode = uploadMode;
		this.userKey = userKey;
		this.callback = callback;
		
		if (context==null) {
			WiseLog.logError(logTag,"startUploadFileTask() => context == null");
			return null;
		}
		
		// execute returns the task itself, which is kept for the back-key cancel and also returned
		// to the caller.
		uploadTask = new FileUploadTask(context, socket).execute(fullPath);
		return uploadTask;
	}

	@Override
	public String getUserAgent() {
		return null;
	}

	@Override
	public void setupWebView(Context context, RangeListener rangeListener,
			String title, String mdn, String userAgent, String cookies,
			ArrayList<String> extra) {
		
		// Starts a DownloadFileTask with the given values and a fixed "1" argument. No reference
		// to the task is kept.
		DownloadFileTask task = new DownloadFileTask(context, rangeListener, title, mdn, userAgent, cookies, extra, "1");
		task.execute();
	}

	@Override
	public void setPageListener(PageLoadListener pageListener) {
		// Only the first listener is used; later calls keep the existing PhotoSelector.
		if (activityResultHandler==null) {
			activityResultHandler = new PhotoSelector(pageListener);
		}
	}

	@Override
	public void removePageListener(PageLoadListener eventListener) {
		// Creates the Template27 that createImageButton uses on the first call; later calls keep
		// the existing one.
		if (imageViewFactory==null) {
			imageViewFactory = new Template27(eventListener);
		}
	}

	@Override
	public void setDataListener(ParsedData pdata) {
	}

	@Override
	public void connect(Activity activity, TemplateData templateData,
			boolean isProg, String userAgent, String title, String mdn,
			Socket socket) {
	}

	@Override
	public void bindListeners(PageLoadListener eventListener,
			EnabledListener enabledListener, SiteListener siteListener,
			String title) {
		
		// Each call replaces any earlier WebTemplateView.
		webViewController = new WebTemplateView(eventListener, enabledListener, siteListener, title);
	}

	@Override
	public void initLayout(Activity activity,
			EnabledListener enabledListener, TemplateData templateData,
			boolean isDirect) {
	}

	@Override
	public void setLoadingVisible(boolean isLoad) { }

	@Override
	public void stop() { }

	@Override
	public void start() { }

	@Override
	public void pause() { }

	@Override
	public void release() {
		// Does nothing until bindListeners has created the controller.
		if (webViewController!=null) {
			webViewController.destroyPdfView();
		}
	}

	@Override
	public void showHistory(ArrayList<String> historyList) { }

	@Override
	public void finishView() { }

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void reset() { }

	@Override
	public void openActivity(Context context, Intent intent) {
		// A lazily created SmartArsPush handles each intent on the calling thread.
		if (intentRelay==null) {
			intentRelay = new SmartArsPush();
		}
		intentRelay.handlePushMessage(context, intent);
	}
	
	private SmartArsPush intentRelay;

	@Override
	public void startService(final Context context, final Intent intent) {
		if (intentWorker==null) {
			intentWorker = new CallStateReceiver();
		}
		
		// Each call runs onReceive on a new daemon thread, so startService returns at once. The
		// single CallStateReceiver is created on the calling thread and is shared by all calls.
		Thread th = new Thread() {
			
			@Override
			public void run() {
				intentWorker.onReceive(context, intent);
			};
			
		};
		th.setDaemon(true);
		th.start();
	}
	
	private CallStateReceiver intentWorker;

	@Override
	public WebView createWebView(Context context, LinearLayout rootLayout,
			String render, TemplateData templateData, ParsedData parsedData,
			OnClickListener clickListener, android.view.View.OnTouchListener touchListener, boolean isOwnScale) {
		// Without bindListeners, a plain WebView is returned and none of the other arguments are
		// applied.
		if (webViewController==null) {
			return new WebView(context);
		}
		return webViewController.createWebView(context, rootLayout, render, templateData, parsedData, clickListener, touchListener, isOwnScale);
	}

	@Override
	public void createWebLayout(Context context, LinearLayout rootLayout,
			String title, OnClickListener clickListener, boolean webLayout,
			boolean layoutOpen, ArrayList<String> extra, ParsedData parsedData) {
		
	}

	@Override
	public ImageView createImageButton(Context context,
			LinearLayout rootLayout, String pageType, OnClickListener clickListener,
			TemplateData templateData, ParsedData parsedData, boolean isOwnScale) {
		return imageViewFactory.displayTemplate2(context, rootLayout, pageType, clickListener, templateData, parsedData, isOwnScale);
	}

	@Override
	public void createMenu(Context context, LinearLayout rootLayout,
			String menuLayout, OnClickListener clickListener, boolean webLayout,
			ArrayList<String> extra, ParsedData parsedData) {
	}

	@Override
	public void createButton(Context context, LinearLayout rootLayout,
			String pageType, String title, OnClickListener clickListener,
			TemplateData templateData) {
		
		activityResultHandler.buildLayout(context, rootLayout, pageType, title, clickListener, templateData);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are dropped when no controller exists.
		if (webViewController==null) return;
		webViewController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data,
			Uri mCapturedImageURI) {
		activityResultHandler.handleActivityResult(requestCode, resultCode, data, mCapturedImageURI);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, leaving the key unhandled, when bindListeners has not run.
		if (webViewController==null) return false;
		return webViewController.handleBackKey(keyCode, event);
	} 
	
	
}
