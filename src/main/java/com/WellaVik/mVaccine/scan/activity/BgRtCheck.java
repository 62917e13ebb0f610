/*
 * Shows a single non-cancelable dialog chosen by the integer code extra of the launching intent.
 * Codes 0, 1, 2, 93 and 94 each get their own message and listener classes, and any other code
 * shows nothing. SetResultAndBroadcasting, when Global.useBroadcast is set, sets the result code
 * and sends it only to broadcast receivers in this app's own package, or falls back to one action
 * broadcast. The resource lookups go through getResourceId, and a return from ResultLogActivity
 * finishes the activity.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.List;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.VLog;

public final class BgRtCheck extends Activity {
	
	private static String TAG = Config.DEFAULT_TAG;

	/**
	 * onCreate replaces this with a resource string, which is the title for codes 0, 1, 2 and 93.
	 */
	public String message = Config.EMPTY;

	private static final int NOTIFICATION_ID = 12345;
	private static final int NOTIFICATION_ID_SECOND = 123456;
	public static final int REQUEST_CODE_RESULT_LOG = 777;

	/**
	 * Starts the log screen without extras; its return finishes this activity through
	 * onActivityResult.
	 */
	private void openResultLog() {
		Intent intent = new Intent(this, ResultLogActivity.class);
		startActivityForResult(intent, REQUEST_CODE_RESULT_LOG);
	}

	/**
	 * Does nothing, not even setResult, when Global.useBroadcast is false.
	 */
	void SetResultAndBroadcasting(int code) {
		
		
		if (Global.useBroadcast) {
			
			setResult(code);

			Intent intent = new Intent();
			String pkgName = Config.decode("");
			intent.setAction(pkgName);
			intent.putExtra(ConstantDecoder.decode(""), code);

			PackageManager manager = getPackageManager();
			// Resolves receivers declared for the action; only those whose application package
			// matches this one, ignoring case, are sent to.
			List<ResolveInfo> receivers = manager.queryBroadcastReceivers(intent, 0);

			boolean isSended = false;
			for (ResolveInfo receiver:receivers) {
				if (getPackageName().equalsIgnoreCase(receiver.activityInfo.applicationInfo.packageName)) {
					isSended = true;

					String tag = TAG;
					StringBuilder sb = new StringBuilder();
					StringBuilder sb1 = sb;
					sb1.insert(0, Config.decode(""));
					sb1.append(getPackageName());
					sb1.append(ConstantDecoder.decode(""));
					sb1.append(pkgName);
					VLog.log(tag, sb1.toString());

					VLog.log(TAG, new StringBuilder().insert(0, Config.decode("")).append(receiver.activityInfo.applicationInfo.packageName).append(ConstantDecoder.decode("")).append(receiver.activityInfo.name).toString());

					// A copy is given an explicit component so that only that receiver gets it;
					// explicit broadcasts can reach manifest-declared receivers that Android's
					// limits on implicit broadcasts would skip.
					Intent intent1 = new Intent(intent);
					ComponentName cname = new ComponentName(receiver.activityInfo.applicationInfo.packageName, receiver.activityInfo.name);
					intent1.setComponent(cname);
					sendBroadcast(intent1);
				}
			}

			// If no matching receiver was found, one implicit broadcast goes out with an action
			// made from the package name plus a suffix, so only receivers registered at runtime
			// can get it.
			if (!isSended) {
				Intent broadcastintent = new Intent();
				String action = new StringBuilder().append(getPackageName()).append(Config.decode("")).toString();
				broadcastintent.setAction(action);
				broadcastintent.putExtra(ConstantDecoder.decode(""), code);

				VLog.log(TAG, new StringBuilder().insert(0, Config.decode("")).append(action).toString());
				sendBroadcast(broadcastintent);
			}
		}
	}

	void closeNotifiationBar(){
		
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(ConstantDecoder.decode(""));
		// Cancelling an ID that has no posted notification is a no-op, so both IDs can be cleared
		// without checking them.
		mNotificationManager.cancel(NOTIFICATION_ID);
		mNotificationManager.cancel(NOTIFICATION_ID_SECOND);
	}

	/**
	 * Returns 0 when the named resource is not in this package, and getString(0) then throws.
	 */
	public int getResourceId(String type, String id) {
		return getResources().getIdentifier(id, type, getPackageName());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other request codes leave the activity open.
		if (requestCode == REQUEST_CODE_RESULT_LOG) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		message = getString(getResourceId(Config.decode(""), ConstantDecoder.decode("")));

		// A missing code extra defaults to 0, so the first dialog is shown.
		int code = intent.getIntExtra(Config.decode(""), 0);

		// All three strings are read up front, but each is used only in its own branch; a missing
		// extra gives a dialog with a null message.
		String body = intent.getStringExtra(ConstantDecoder.decode(""));
		String SUR = intent.getStringExtra(Config.decode(""));
		String update = intent.getStringExtra(ConstantDecoder.decode(""));

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (code == 0) {
			
			builder.setTitle(message);
			builder.setMessage(body);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))), new ConfirmListener(this));

			AlertDialog dialog = builder.create();
			// Showing a dialog on an activity that is already finishing can fail with a window
			// token error, so each branch checks first.
			if (!isFinishing() && dialog != null) {
				dialog.show();
			}
		} else if (code == 1) {
			
			builder.setTitle(message);
			builder.setMessage(SUR);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))), new PositiveListener(this));
			builder.setNegativeButton(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))), new BgRtCheckCancelDialogListener(this));

			AlertDialog dialog = builder.create();
			if (!isFinishing() && dialog != null) {
				dialog.show();
			}
		} else if (code == 2) {
			
			builder.setTitle(message);
			builder.setMessage(update);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))), new AckListener(this));

			AlertDialog dialog = builder.create();
			if (!isFinishing() && dialog != null) {
				dialog.show();
			}
		} else if (code == 94){
			
			String errorMessage = getString(getResourceId(Config.decode(""), ConstantDecoder.decode("")));
			// Unlike the other branches, the 94 dialog takes its title from a resource instead of
			// the message field.
			builder.setTitle(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))));
			builder.setMessage(errorMessage);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))), new RealtimeCheckCloseListener(this));

			AlertDialog dialog = builder.create();
			if (!isFinishing() && dialog != null) {
				dialog.show();
			}
		} else if (code == 93) {
			
			String traceback = intent.getStringExtra(Config.decode(""));
			// StringBuilder.insert with a null String inserts the text "null", so a missing
			// traceback extra still yields a message that ends with the resource text.
			String errorMessage = new StringBuilder()
					.insert(0, traceback)
					.append(ConstantDecoder.decode(""))
					.append(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))))
					.toString();

			builder.setTitle(message);
			builder.setMessage(errorMessage);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(getResourceId(Config.decode(""), ConstantDecoder.decode(""))), new BgRtCheckExitListener(this));

			AlertDialog dialog = builder.create();
			if (!isFinishing() && dialog != null) {
				dialog.show();
			}
		}
	}
}
