/*
 * Shows a chosen address (zip and text) and collects a detail line for it. On the button click it
 * combines address and detail, stores the result in the shared WiseSingleton, and sends it in one
 * of two ways. The "server" host sends the singleton's combined data over its socket. The "local"
 * host starts the template service for the site. The key, request file name and result host come
 * from the singleton's user key, split on backticks; the address comes from the SELECT_ADDRESS
 * extra, split on '#'. The back key returns to AddressMainActivity, and onStop dismisses the
 * progress dialog and closes the screen.
 */
package kr.co.sellefen.wiseportal.library.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMCommon;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.SocketHandler;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;

public class AddressInputActivity extends Activity {

	private WiseSingleton wiseSingleton;            // 싱글톤 변수.
	private TransparentProgressDialog progressDialog;   // 주소 데이터 전송 중 화면에 표시될 프로그레스 다이얼로그
	Button detailButton;
	TextView zipView;
	TextView contentView;
	EditText detailEdit;

	/**
	 * Indexes into the backtick-split fields of addressData.
	 */
	final int ZERO_CODE = 0;
	final int ONE_CODE = 1;
	final int TWO_CODE = 2;
	final int THREE_CODE = 3;

	/**
	 * Filled from wiseSingleton.getUserKey() in onCreate, not from the intent.
	 */
	String addressData = "";
	String phoneNumber = "";
	String appState = "";
	String siteDir = "";
	String selectAddress = "";
	String selectIndex = "";
	String detailText = "";
	String fullAddress = "";

	/**
	 * Activity Lifecycle
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DisplayUtil.isThreeFourRatio(this)) {
			int h = DisplayUtil.getScreenHeight(this);
			// On 3:4 screens the window is narrowed to three fifths of the height using integer
			// division, e.g. h=1600 gives 1600/5=320, times 3 = 960.
			int w = h / 5 * 3;
			getWindow().setLayout(w, h);
		}

		// 화면 레이아웃 Rendering
		setContentView(WMPCommon.getResourceId(getPackageName(), "layout", "address_input"));

		// 싱글톤 참조 알아 오기.
		wiseSingleton = WiseSingleton.getInstance(getApplicationContext());

		Intent intent = this.getIntent();
		phoneNumber = intent.getStringExtra("PHONE_NUMBER");
		appState = intent.getStringExtra("APP_STATE");
		siteDir = intent.getStringExtra("SITE_DIR");
		selectAddress = intent.getStringExtra("SELECT_ADDRESS");
		selectIndex = intent.getStringExtra("SELECT_INDEX");
		addressData = wiseSingleton.getUserKey();
		String requestFileName = intent.getStringExtra("REQUEST_FILE_NAME");

		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class", "=========================AddressInputActivity onCreate() start=======================");
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","phoneNumber = " + phoneNumber);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","appState = " + appState);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","siteDir = " + siteDir);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","selectAddr = " + selectAddress);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","selectIndex = " + selectIndex);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","addressData = " + addressData);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","requestFileName = " + requestFileName);
		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class","========================AddressInputActivity onCreate() end  =========================");

		detailButton = (Button) findViewById(WMPCommon.getResourceId(getPackageName(), "id", "addr_detail_btn"));

		zipView = (TextView)findViewById(WMPCommon.getResourceId(getPackageName(), "id", "addr_zip"));
		zipView.setTypeface(Typeface.MONOSPACE);
		contentView = (TextView)findViewById(WMPCommon.getResourceId(getPackageName(), "id", "addr_content"));
		contentView.setTypeface(Typeface.MONOSPACE);

		// A limit of -1 keeps trailing empty fields; "12345#Seoul" shows zip "12345" and content
		// "Seoul", while input without '#' sets only the zip.
		String arrSelectData[] = selectAddress.split("#",-1);
		int iLen = arrSelectData.length;
		zipView.setText(arrSelectData[0]);
		if(iLen>1) {
			contentView.setText(arrSelectData[1]);
		}

		detailEdit = (EditText)findViewById(WMPCommon.getResourceId(getPackageName(), "id", "addr_detail"));
		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailText = detailEdit.getText().toString();

				// 주소 호출 데이터에서 키, 요청 파일명, 결과 처리 구분을 분리한다.
				String addrKey = "";
				String requestFileName = "";
				String resultHostID = "";
				// For example "a`k`f`server" gives 4 fields: key "k", file "f", host "server".
				// With fewer than 4 fields resultHostID stays "", so neither send branch runs;
				// with a single field, field 0 becomes the key.
				String addrData[] = addressData.split("`",-1);
				int iLength = addrData.length;

				if(iLength>3) {
					addrKey 			= addrData[ONE_CODE];
					requestFileName = 	addrData[TWO_CODE];
					resultHostID 	=  	addrData[THREE_CODE];
				}
				else if(iLength>2) {
					addrKey 		= addrData[ONE_CODE];
					requestFileName = 	addrData[TWO_CODE];
				}else if (iLength>1) {
					addrKey = addrData[ONE_CODE];
				}else {
					addrKey = addrData[ZERO_CODE];
				}

				// An empty detail only shows a toast and sends nothing.
				Boolean ret = CommonUtil2.isNotEmpty(detailText);
				if(ret) {
					String sendData = String.format("%s#%s", selectAddress, detailText);
			        wiseSingleton.setTotalSendData2(addrKey, sendData);

					String arrSelectData[] = sendData.split("#",-1);
					// "12345#Seoul#Apt 1" splits into 3 parts, giving "SeoulApt 1". When
					// selectAddress has no '#', "12345#Apt 1" has 2 parts and yields just "Apt 1".
					fullAddress = arrSelectData.length > 2 ? String.format("%s%s", arrSelectData[1], arrSelectData[2]) : arrSelectData[1];

			        // What is sent is the singleton's getTotalSendData() result, read after
			        // setTotalSendData2 stores this entry, not sendData itself.
			        String listSelectData = wiseSingleton.getTotalSendData();
					WiseLog.logInfo("wisemobile [ AddressInputActivity ] class", "최종 편집 데이터 ====> " + listSelectData );
			        if(resultHostID.equals("server")) {
			        	sendAddressPacket(addrKey,listSelectData);
			        }
			        else if(resultHostID.equals("local")){
			        	// A request file name that is blank or starts with "empty" means no
			        	// template request is made.
			        	if(WMPCommon.isNotEmpty(requestFileName) && !requestFileName.startsWith("empty")) {
							SiteInfo si = WMCommon.findSiteInfo(AddressInputActivity.this, siteDir);
							// If no site matches siteDir, the click ends silently without starting
							// the service.
							if (null == si) {
								return;
							}

			        		WiseLog.logDebug("wisemobile [ AddressInputActivity ] class", "onClick() => TEMPLATE_SERVICE START");
			        		Intent serviceIntent = new Intent(getPackageName() + ".TEMPLATE_SERVICE");
			        		serviceIntent.setPackage(AddressInputActivity.this.getPackageName());
			        		serviceIntent.putExtra("PHONE_NUMBER",phoneNumber);
			        		serviceIntent.putExtra("REQUEST_FILE_NAME", requestFileName);
			        		serviceIntent.putExtra("APP_STATE" ,appState);
			        		serviceIntent.putExtra("SITE_DIR", siteDir);
			    			serviceIntent.putExtra("SITE_IP", si.getSiteIp());
			    			serviceIntent.putExtra("SITE_UPDATE_PORT", si.getSiteUpdatePort());
			    			startService(serviceIntent);
			    			wiseSingleton.setActivityHold2(false);
			        	}
			        }
				}
				else {
					Toast toast = Toast.makeText(getApplicationContext(), "검색 데이터를 입력해 주세요.", Toast.LENGTH_SHORT);
					toast.show();
				}


			}
		});
	}

	/**
	 * 소켓으로 주소기반데이타 전송
	 */
	private void sendAddressPacket( String addrCode, String listSelectData) {
		// The progress dialog is shown before sending and is dismissed only in onStop.
		progressDialog = TransparentProgressDialog.showProgress(this, "", "", true, true, null);
		String sendData = "";
		String appState = wiseSingleton.getAppState();
		WiseLog.logInfo("wisemobile [ AddressInputActivity ] class", "sendPacket() => Application AppState = " + appState);

		// The singleton's app state, not the intent's, picks the field layout; any other value
		// leaves sendData as "".
		if(appState.equals("IVR")) {
			sendData = String.valueOf(CommonUtil2.joinFieldsOptional5(phoneNumber, "1", "B", "2", listSelectData));
		}
		else if(appState.equals("STANDALONE")) {
			sendData = String.valueOf(CommonUtil2.joinFieldsOptional567(phoneNumber, "1","C", "1", addrCode ,"empty", listSelectData));
		}
		else if(appState.equals("AGENT")) {
			sendData = String.valueOf(CommonUtil2.joinFieldsOptional5(phoneNumber, "1", "D", "1", listSelectData));
		}

		WiseLog.logInfo("wisemobile [ AddressInputActivity ] class", "sendPacket() => sendData = " + sendData);

		// 소켓 데이터 전송
		SocketHandler tConnection = null;
		try {
			// Creates the connection by reflection; it is used through the SocketHandler
			// interface.
			tConnection = (SocketHandler)TcpConnection.class.newInstance();
		} catch (InstantiationException e) {
			WiseLog.logStackTrace("wisemobile [ AddressInputActivity ] class", e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			WiseLog.logStackTrace("wisemobile [ AddressInputActivity ] class", e);
			e.printStackTrace();
		}

		// 소켓이 유효하지 않으면 에러페이지로 이동.
		if (!tConnection.isConnected(wiseSingleton.getSocket())) {
			Intent intent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else {
			try {
				// 소켓으로 데이터를 전송한다.
				tConnection.showAlert(this,sendData);
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onStop() {
		// Closes the progress dialog before the activity finishes, so it does not outlive its
		// window.
		Dialog dialog = progressDialog;
		if (dialog != null) {
			dialog.dismiss();
		}

		finish();
		super.onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back reopens the address list with the same state, phone number, site and
				// addressData, plus a fixed DATA_FILE_NAME string; other keys return false.
				Intent intent = new Intent(this, AddressMainActivity.class);

				intent.putExtra("APP_STATE", appState);
				intent.putExtra("PHONE_NUMBER", phoneNumber);
				intent.putExtra("SITE_DIR", siteDir);
				intent.putExtra("DATA_FILE_NAME", "emtpy");
				intent.putExtra("ADDRESS_DATA",addressData);

				startActivity(intent);
				wiseSingleton.setHost("address");
				return true;
		}
		return false;
	}

}
