/*
 * Runs one FTP job (upload, download or directory listing, chosen by transferType) on a background
 * thread that the constructor itself starts. Connection details and job parameters arrive as JSON
 * strings. The worker connects in passive mode, performs the job, disconnects in a finally block
 * and then reports the outcome. With showDialog, a cancelable progress dialog is shown and the
 * callback receives the result; without it, toasts report progress and outcome, and only a
 * successful listing reaches the callback. The worker and the dialog's cancel handler share
 * ftpClient and callbackDone, so a cancel can cut the transfer short and at most one of them
 * invokes the callback.
 */
package client.library.addon.netext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;

import client.android.library.core.common.MorpheusConfig;

import ext.ftp.client.core.net.session.transfer.FtpClient;
import ext.ftp.client.core.net.session.transfer.FtpConnectionSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtpTransfer {
	
	/**
	 * These codes are passed to onFailure. The upload code is also the default, so failures that
	 * happen before a type-specific code is chosen (bad connection JSON, a failed connect) report
	 * it.
	 */
	private final String uploadErrorCode = "FTP_FILE_UPLOAD_ERROR";
	private final String downloadErrorCode = "FTP_FILE_DOWNLOAD_ERROR";
	private final String dirInfoErrorCode = "FTP_FILE_DIRINFO_ERROR";

	private String connectionJson;					//FTP 접속 정보 JSON String
	private String paramsJson;						//파일 전송 JSON String
	
	private final boolean showDialog;				//전송 상태 Dialog 사용 여부
	final Activity activity;						//Activity 객체
	private TransferCallback callback = null;		//애플리케이션 callback
	/**
	 * The handler is created on the constructing thread, so that thread needs a Looper; the
	 * dialog, the toasts and the non-dialog result are posted through it.
	 */
	Handler handler = new Handler();
	ProgressDialog progressDialog = null;			//전송 상태 Dialog
	/**
	 * Shared with the cancel path: closeFtpClient sets it to null, which the transfer loops check
	 * before each file.
	 */
	FtpClient ftpClient = null;						//FTP 클라이언트 객체
	private int transferType;						//전송 방향 - 0:업로드, 1:다운로드, 2:디렉토리List
	final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE"; //unused
	/**
	 * Filled by listDirectory; its JSON text is the success payload for a listing.
	 */
	private JSONArray resultList = new JSONArray();
	/**
	 * Ensures that the worker thread and the dialog's cancel handler deliver a result only once
	 * between them.
	 */
	private final AtomicBoolean callbackDone = new AtomicBoolean(false);	//callback 1회 실행 여부
	
	/**
	 * onSuccess receives "SUCCESS" or the listing JSON, and onFailure receives one of the error
	 * codes.
	 */
	public static abstract class TransferCallback {
		
		public abstract void onSuccess(String msg);
		
		public abstract void onFailure(String msg);
		
	}//end TransferCallback

	/**
	 * The transfer starts immediately, because there is no separate start method, so each instance
	 * runs exactly once.
	 */
	public FtpTransfer(String argConnectionJson, String argParamsJson, boolean argIsShowDialog,
			TransferCallback argCallback, Activity argActivity, int argTransType) {
		this.connectionJson = argConnectionJson;
		this.paramsJson = argParamsJson;
		this.callback = argCallback;
		this.showDialog = argIsShowDialog;
		this.activity = argActivity;
		this.transferType = argTransType;
		
		//파일 전송을 위한 Runnable 객체(Thread)
		Thread threaded = new Thread() {
			@Override
			public void run() {
				boolean isSuccess = false;
				String errorCode = uploadErrorCode;
				try {
					JSONObject connectJson = new JSONObject(connectionJson);
					final String host = connectJson.getString("host");
					final String username = connectJson.getString("username");
					final String pwd = connectJson.getString("password");
					// The port arrives as a string and is trimmed before parsing; a non-numeric
					// value throws and ends as a failure.
					int port = Integer.parseInt(connectJson.getString("port").trim());
					
					// progressDialog를 표시하는 Handler
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(showDialog) {
								showProgressDialog();
							}
							else {
								if(transferType == 2) {
									Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_ftp_read_list"), Toast.LENGTH_LONG).show();
								}else if(transferType == 1){
									Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_start_file_download"), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_start_file_upload"), Toast.LENGTH_LONG).show();
								}
							}
						}
					});
					
					//Ftp Setting
					ftpClient = new FtpClient();
					
					FtpConnectionSettings connectionSettings = new FtpConnectionSettings();
					connectionSettings.passiveMode = true;
					
					//서버접속
					boolean isConnected = ftpClient.connect(host, username, pwd, port, connectionSettings);
					if(isConnected) {
					
						//업로드
						if(transferType == 0) {
						
							JSONObject uploadJson = new JSONObject(paramsJson);
							JSONArray uploadArray = uploadJson.getJSONArray("files");
							// Files are uploaded one at a time, and the loop stops at the first
							// failed upload. An empty files array leaves isSuccess false, so it is
							// reported as a failure.
							for(int i=0; i<uploadArray.length(); i++) {
								JSONObject obj = uploadArray.getJSONObject(i);
								String localPath = obj.getString("localpath");
								String serverPath = obj.getString("targetdir");
								String fileNm = obj.getString("targetname");
								if(ftpClient == null || !ftpClient.isConnected()) { isSuccess = false; break; }
								if(ftpClient.isConnected()) {
									isSuccess = ftpClient.uploadFile(localPath, fileNm, serverPath);
									if(!isSuccess) break;
								}
							}
						}
						
						//다운로드
						else if(transferType == 1) {
							errorCode = downloadErrorCode;
							
							JSONObject downloadJson = new JSONObject(paramsJson);
							String lPath = downloadJson.getString("localpath");
							String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
							
							// Canonical paths resolve .. segments, so a localpath such as ../x
							// that escapes Android/data/test under external storage is rejected
							// with an exception, which the catch turns into a download failure.
							String baseDir = new File(sdCard, "Android/data/test").getCanonicalPath();
							String targetDir = new File(baseDir, lPath).getCanonicalPath();
							if(!targetDir.equals(baseDir) && !targetDir.startsWith(baseDir + File.separator)) {
								throw new IllegalArgumentException("invalid localpath: " + lPath);
							}
							
							// Creates each directory level in turn with mkdir. For example,
							// localpath a/b builds Android, data, test, then a, then a/b, and
							// sdCard ends as the full target directory.
							String sep[] = ("Android/data/test/" + lPath).split("/");
							for(int i = 0; i < sep.length; i++) {
								sdCard = sdCard + File.separator + sep[i];
								File f = new File(sdCard);
								if(!f.exists()) { f.mkdir(); }
							}
							String localPath = sdCard + File.separator;
							
							JSONArray filesArray = downloadJson.getJSONArray("serverfiles");
							for(int i=0; i<filesArray.length(); i++) {
								String needDownloadFilePath = filesArray.getString(i);
								// The local file keeps the name after the last slash of the server
								// path. A failed download is retried once after resetTransfer
								// before the loop stops.
								String fName = needDownloadFilePath.substring(needDownloadFilePath.lastIndexOf("/")+1);	//다운 받을 파일명
								if(ftpClient == null || !ftpClient.isConnected()) { isSuccess = false; break; }
								if(ftpClient.isConnected()) {
									isSuccess = ftpClient.downloadFile(needDownloadFilePath, localPath+fName);
									if(!isSuccess) {
										ftpClient.resetTransfer();
										isSuccess = ftpClient.downloadFile(needDownloadFilePath, localPath+fName);
										if(!isSuccess) break;
									}
								}
							}
						}
						
						//디렉토리정보
						else if(transferType == 2) {
							errorCode = dirInfoErrorCode;
							
							JSONObject pathJson = new JSONObject(paramsJson);
							String sPath = pathJson.getString("serverpath");
							
							if(ftpClient.isConnected()) {
								// An empty listing triggers one retry after resetTransfer, writing
								// into the same resultList.
								isSuccess = ftpClient.listDirectory(sPath, resultList);
								if(resultList.length() == 0) {
									ftpClient.resetTransfer();
									isSuccess = ftpClient.listDirectory(sPath, resultList);
								}
							}
						}
						
						//그 외
						else {
							// An unknown type only shows a toast, and isSuccess stays false.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_transfer_type_incorrect"), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					
				} catch (Exception e) {
					Logger2.printException(e);
					
				} finally {
					// The shared field is set to null before disconnecting, in the same way
					// closeFtpClient does.
					FtpClient client = ftpClient;
					ftpClient = null;
					if(client != null) {
						client.disconnect();
					}
				}
				
				//progress dialog 종료
				if(showDialog) { dismissProgressDialog(); }
				
				//callback 실행
				if(callback != null && callbackDone.compareAndSet(false, true)) {
					if(showDialog) {
						if(isSuccess) {
							if(transferType == 2) {
								callback.onSuccess(resultList.toString());
							}else{
								callback.onSuccess("SUCCESS");
							}
						}else{
							callback.onFailure(errorCode);
						}
					}else{
						final boolean isTransSuccess = isSuccess;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(isTransSuccess) {
									if(transferType == 2) {
										callback.onSuccess(resultList.toString());
									}else if(transferType == 1){
										Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_success_file_download"), Toast.LENGTH_LONG).show();
									}else {
										Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_success_file_upload"), Toast.LENGTH_LONG).show();
									}
								}else {
									if(transferType == 2) {
										Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_fail_ftp_read_list"), Toast.LENGTH_LONG).show();
									}else if(transferType == 1){
										Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_fail_file_download"), Toast.LENGTH_LONG).show();
									}else {
										Toast.makeText(MorpheusConfig.getInstance().getContext(), CoreUtils.getStringResource(activity, "mp_addon_net_ext_fail_file_upload"), Toast.LENGTH_LONG).show();
									}
								}
							}
						});
					}
				}
			}//~end run
			
		};
		
		//파일전송 시작
		threaded.start();
		
	}//End FtpTransfer Constructor
	
	//FTP Client 종료
	private void closeFtpClient() {
		// Runs from the dialog's cancel listener. Setting the field to null makes the worker's
		// loops stop before their next file.
		FtpClient client = ftpClient;
		ftpClient = null;
		if(client != null) {
			client.disconnect();
		}
		
		if(showDialog) {
			dismissProgressDialog();
		}
	}

	//파일 전송 Progress Dialog
	private void showProgressDialog() {
		// The dialog is indeterminate and cancelable. Cancelling disconnects and, if no result has
		// been delivered yet, reports the error code for the transfer type.
		progressDialog = ProgressDialog.show(activity, null, CoreUtils.getStringResource(activity, "mp_file_sending"), true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				closeFtpClient();
				if(callback == null || !callbackDone.compareAndSet(false, true)) {
					return;
				}
				if(transferType == 0) {
					callback.onFailure(uploadErrorCode);
				}else if(transferType == 1) {
					callback.onFailure(downloadErrorCode);
				}else if(transferType == 2) {
					callback.onFailure(dirInfoErrorCode);
				}else {
					return;
				}
				
			}
		});
	}
	
	public void dismissProgressDialog() {
		// progressDialog is set to null only after a successful dismiss, and any exception is
		// logged.
		if(progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch(Exception e) {
				Logger2.printException(e);
			}
		}
	}

}
