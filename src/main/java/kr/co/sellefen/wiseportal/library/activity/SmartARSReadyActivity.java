/*
 * Shows a full-screen image while a phone call is active, and checks the active network two
 * seconds after opening. The result goes out as a local broadcast of the resume_start action with
 * a result extra of success or fail. The nested handler does the work: message 0 runs the network
 * check, and after a success it queues message 1, which shows a failure dialog if it fires 15
 * seconds later. onStop cancels whichever message is still queued, broadcasts fail for it and
 * closes the screen. The activityShown flag, set in onCreate and cleared in onStop, tells the
 * handler whether a dialog may still be shown.
 */
package kr.co.sellefen.wiseportal.library.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

/**
 * 통화 중 보이는 ARS 연결 전에 네트워크 상태를 확인하는 대기 화면 activity class.
 */
public class SmartARSReadyActivity extends Activity{

	private static final String TAG = SmartARSReadyActivity.class.getSimpleName();

	/**
	 * Created only when a call is active in onCreate; it carries message 0 for the network check
	 * and message 1 for the post-success timeout.
	 */
	NetworkCheckHandler readyHandler;

	private boolean activityShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		String pkg = getApplicationContext().getPackageName();
		// The background drawable is looked up by name at runtime against the application's
		// package, so the host app must supply smart_ars_ready.
		int id = CommonUtil2.getResourceId(pkg, "drawable", "smart_ars_ready");
		imageView.setBackgroundResource(id);

		setContentView(imageView);

		activityShown = true;

		// Without an active call there is nothing to wait for, so the service is stopped and the
		// screen closes at once.
		if(!isCallActive(SmartARSReadyActivity.this)){
			stopWiseService();
			finish();
		}else{
			readyHandler = new NetworkCheckHandler(SmartARSReadyActivity.this);
			// Gives the screen 2000 ms on display before the network is checked.
			readyHandler.sendEmptyMessageDelayed(0, 2000);
		}

		NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notiManager.cancel(1082);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WiseLog.logDebug(TAG, "onStop");

		// A queued message 0 means the check never ran, so a fail result is broadcast to ensure
		// the resume_start listener still gets an answer.
		if(readyHandler.hasMessages(0)){
			readyHandler.removeMessages(0);

			Intent intent = new Intent("kr.co.sellefen.smartars.resume_start");
			intent.putExtra("result", "fail");
			LocalBroadcastManager.getInstance(SmartARSReadyActivity.this).sendBroadcast(intent);
		}

		// A queued message 1 means success was already sent but the 15 s timeout is still pending;
		// leaving the screen cancels it and reports fail instead.
		if(readyHandler.hasMessages(1)){
			readyHandler.removeMessages(1);

			Intent intent = new Intent("kr.co.sellefen.smartars.resume_start");
			intent.putExtra("result", "fail");
			LocalBroadcastManager.getInstance(SmartARSReadyActivity.this).sendBroadcast(intent);
		}

		activityShown = false;
		// Closes the screen whenever it leaves the foreground, so it is never resumed later.
		finish();
	}

	public boolean isCallActive(Context context){
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		// OFFHOOK covers a call that is dialing, active or on hold; ringing or idle counts as no
		// call.
		return manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
	}

	public void stopWiseService(){
		// The action is the package name plus ".WMSERVICE", and setPackage limits it to this app.
		Intent serviceIntent = new Intent(getPackageName() + ".WMSERVICE");
		serviceIntent.setPackage(getPackageName());
		stopService(serviceIntent);
	}

	/**
	 * Does nothing when isShowActivity is false. The OK button finishes the activity and stops the
	 * service, and the cast there needs a SmartARSReadyActivity. A BadTokenException from a window
	 * that is already gone is only logged.
	 */
	private static void showErrorDialog(final Activity activity ,String message, boolean isShowActivity) {

		if(isShowActivity){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("보이는 ARS").setMessage(message)
			.setCancelable(false)
			.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					activity.finish();

					((SmartARSReadyActivity)activity).stopWiseService();
				}
			});

			try{
				builder.create().show();
			}catch(WindowManager.BadTokenException e){
				WiseLog.logDebug(TAG, "showConfirmExitDialog BadTokenException");
				WiseLog.logDebug(TAG, "showConfirmExitDialog isShowActivity:" + isShowActivity);
			}
		}
	}

	/**
	 * 
	 * 네트워크 연결 핸들
	 *
	 *
	 */
	private static class NetworkCheckHandler extends Handler{

		Activity activity;

		public NetworkCheckHandler(Activity activity) {
			this.activity = activity;
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			case 0:

				Intent intent = new Intent("kr.co.sellefen.smartars.resume_start");
				intent.setPackage(activity.getPackageName());

				ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null result means no network at all.
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				if(networkInfo == null){

					intent.putExtra("result", "fail");
					showErrorDialog(activity, "Wi-Fi나 모바일 네트워크 연결이 되어있지 않습니다. 연결 후 다시 시도 해 주시기 바랍니다.", ((SmartARSReadyActivity)activity).activityShown);
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				}else{

					if(networkInfo.getState() == NetworkInfo.State.CONNECTED){

						intent.putExtra("result", "success");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
						// Schedules the timeout 15000 ms after the success broadcast.
						sendEmptyMessageDelayed(1, 15000);
					}else{

						intent.putExtra("result", "fail");
						// A BLOCKED detailed state gets its own message that points to background
						// data limits.
						if(networkInfo.getDetailedState() == NetworkInfo.DetailedState.BLOCKED){
							showErrorDialog(activity, "네트워크 연결이 원활하지 않습니다. 백그라운드 데이터 제한 (데이터 세이버 또는 절전모드)등을 끄고 다시 시도 해 주시기 바랍니다.", ((SmartARSReadyActivity)activity).activityShown);
						}else{
							showErrorDialog(activity, "네트워크 연결이 원활하지 않습니다. 다시 시도해 주시기 바랍니다.", ((SmartARSReadyActivity)activity).activityShown);
						}

						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					}
				}
				break;
			case 1:
				showErrorDialog(activity, "보이는 ARS 연결을 하지 못했습니다. 다시 시도해 주시기 바랍니다.", ((SmartARSReadyActivity)activity).activityShown);
				break;
			}
		}
	}


}
