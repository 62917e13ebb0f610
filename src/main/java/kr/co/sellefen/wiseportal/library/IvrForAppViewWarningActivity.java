package kr.co.sellefen.wiseportal.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

/*
 * The notice WMUpdateService shows before the visual ARS opens: on "확인" it starts the session
 * service (<pkg>.WMSERVICE) with the site and call extras it was given, as WMUpdateService does
 * when the notice is skipped; "다시 보지 않기" stores the skip; "취소" closes it.
 */
public class IvrForAppViewWarningActivity extends Activity {

	private static final String TAG = IvrForAppViewWarningActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle("안내")
				.setMessage("보이는 ARS를 시작합니다.")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startSession();
					}
				})
				.setNeutralButton("다시 보지 않기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSharedPreferences("wisemobile_preference", MODE_PRIVATE).edit()
								.putBoolean("warning_skip", true).commit();
						startSession();
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	private void startSession() {
		Intent in = getIntent();
		String phoneNumber = in.getStringExtra("PHONE_NUMBER");
		boolean apsMode = in.getBooleanExtra("APS_MODE", false);
		Intent service = new Intent(getPackageName() + ".WMSERVICE");
		service.setPackage(getPackageName());
		service.putExtra("SITE_CODE", in.getStringExtra("SITE_CODE"));
		service.putExtra("SITE_IP", in.getStringExtra("SITE_IP"));
		service.putExtra("SITE_PORT", in.getStringExtra("SITE_PORT"));
		service.putExtra("SITE_UPDATE_PORT", in.getStringExtra("SITE_UPDATE_PORT"));
		service.putExtra("SITE_SSL_PORT", in.getStringExtra("SITE_SSL_PORT"));
		service.putExtra("APS_TEMPLATE", in.getStringExtra("APS_TEMPLATE"));
		service.putExtra("APS_MODE", apsMode);
		service.putExtra("SSO_DATA", in.getStringExtra("SSO_DATA"));
		service.putExtra("PACKET", apsMode
				? CommonUtil2.formatTokenA(phoneNumber, in.getStringExtra("SERVICE_CODE"))
				: CommonUtil2.joinFieldsOptional5(phoneNumber, "1", "A", "3", ""));
		service.putExtra("RETURN_FLG", true);
		WiseLog.logDebug(TAG, "start session service");
		CommonUtil2.startServiceCompat(this, service);
		finish();
	}
}
