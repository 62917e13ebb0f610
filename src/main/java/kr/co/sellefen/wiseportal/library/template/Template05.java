/*
 * Shows a TYPE=05 list screen and turns a tap on a row into navigation or a submission.
 * initContentView must run first: it creates the layout whose container (view id 1) populateLayout
 * looks up, and it keeps the activity used for barcode scanning. populateLayout builds the
 * ListView from the record list and attaches ItemClickHandler. On a tap the handler parses the
 * action and submit specs, updates the shared singleton's template and data XML, calls onReady,
 * may send a message to the server, then moves to another template, dials, opens the camera or
 * starts a scan. On API 23 and later the camera is reached through checkCameraPermission and
 * onRequestPermissionsResult.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.barcode.integration.IntentIntegrator;
import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;

/**
 * 
 * @ClassName : Template05
 * @Description : 이 [ Template05 ] 클래스는 TYPE=05 리스트 Template 입니다.
 * 
 */
public class Template05 extends BaseTemplate {

	private static final String TAG = Template05.class.getSimpleName();

	private Activity activity;

	/**
	 * Header rows taken from the template info in populateLayout; the click handler reads only row
	 * 0 and uses its columns 5 to 8 (DTMF, action, submit, data XML).
	 */
	private ArrayList<String[]> dataRows;
	/**
	 * Row tap handler: arg2 is the tapped position and is used only for the index key and the DTMF
	 * fallback, while the action, submit and data specs always come from header row 0.
	 */
	private class ItemClickHandler implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			String[] data = dataRows.get(0);

			WiseLog.logInfo(TAG, "onItemClick() => list action Data : " + data[6]);

			// The network check is turned into a string and parsed, so it counts only when its
			// string form is "true"; when offline the handler does nothing but clear the
			// processing flag at the end.
			boolean isNetwork = Boolean.parseBoolean(String
					.valueOf(CommonUtil2.isNetworkConnected(appContext)));

			if (isNetwork) {

				String sendTarget = "";
				String sendData = "";
				String actionData = "";
				String dataXML = data[8];
				String[] array = null;

				String action = data[6];
				String submit = data[7];

				WiseLog.logInfo(TAG, "onItemClick() => action data = " + action + " || submit data = "
						+ submit);

				if (WMPCommon.isNotEmpty(action)) {
					// Actions other than close and empty have the form kind`data, e.g.
					// "move`page.xml" gives action "move" and actionData "page.xml"; split with
					// limit -1 keeps a trailing empty field.
					if (!"close".equals(action.substring(0, 5))
							&& !"empty".equals(action.substring(0, 5))) {
						array = action.split("`", -1);

						action = array[0];
						actionData = array[1];
						WiseLog.logInfo(TAG, "onItemClick() => actionKind : " + action + " || actionData : "
								+ actionData);
					}
				}

				if (WMPCommon.isNotEmpty(submit)) {
					// Submit specs use the same target`data form, e.g. "server`data" gives
					// sendTarget "server" and sendData "data"; an "empty" spec leaves both as
					// empty strings, so no send branch below matches.
					if (!"empty".equals(submit.substring(0, 5))) {
						array = submit.split("`", -1);

						sendTarget = array[0];
						sendData = array[1];
						WiseLog.logInfo(TAG, "onItemClick() => submitTarget : " + sendTarget
								+ " || submitData : " + sendData);
					}
				}

				wiseSingleton.setNowTemplateXml(getBaseInstance2().getNowTemplateXml());

				// An "empty" action stores an empty next-template XML.
				if (action.equals("empty"))
					actionData = "";

				wiseSingleton.setNextTemplateXml(actionData);

				// Every occurrence of the literal "Data" in the data XML becomes the phone number,
				// both in the singleton and in the STANDALONE payload below.
				dataXML = dataXML
						.replace("Data", getBaseInstance2().getPhoneNumber());

				wiseSingleton.setDataXml(dataXML);

				WiseLog.logInfo(TAG, "onItemClick() => nowTemplateXml = "
						+ getBaseInstance2().getNowTemplateXml() + " || nextTemplateXml = " + actionData
						+ " || dataXml : " + dataXML);

				// onReady is called after the singleton is updated and before the send key is
				// resolved.
				onReady();

				String sendKey = getSiteId();

				// Without a site id the key falls back to the index list entry at the tapped
				// position, or to the position itself: one-based in IVR state (tap 0 sends "1"),
				// zero-based otherwise.
				if (WMPCommon.isNull(sendKey)) {

					String indexData = null;

					if ((getBaseInstance2().getIndexList() != null)
							&& (!Boolean.parseBoolean(String.valueOf(CommonUtil2.isEmptyAt(
									getBaseInstance2().getIndexList(), arg2))))) {
						indexData = getBaseInstance2().getIndexList().get(arg2);
					} else {
						if (getBaseInstance2().getAppState().equals("IVR")) {
							indexData = String.valueOf(arg2 + 1);
						} else {
							indexData = String.valueOf(arg2);
						}
					}

					if (WMPCommon.isNotEmpty(indexData))
						sendKey = indexData;
				}

				if (WMPCommon.isNotNull(sendKey)) {
					WiseLog.logInfo(TAG, "onItemClick() =>  data process : " + sendKey);
					// processData gets the submit key and the send key; sendKey is then replaced
					// by the singleton's send payload.
					processData(getBaseInstance2().getSubmitKey(), sendKey);
					sendKey = wiseSingleton.getSendPayload();
				}

				WiseLog.logInfo(TAG, "onItemClick() => inputCk : "
						+ getBaseInstance2().isInputChecked() + " || Template ID : "
						+ getBaseInstance2().getTemplateInfo().getRootUrl() + " || appState : "
						+ getBaseInstance2().getAppState());

				if (sendTarget.equals("server")) {
					if (sendData.equals("data") && WMPCommon.isNotEmpty(sendKey)) {
						// pendingSend is raised before the input check; the move branch below runs
						// only while pendingSend is false.
						wiseSingleton.setPendingSend(true);
						// When input is required and the input-checked flag is set, a toast asks
						// for a value and nothing is sent.
						if (getBaseInstance2().isInputRequired() && getBaseInstance2().isInputChecked()) {
							Toast.makeText(getApplicationContext(), "값을 입력해 주십시오.", Toast.LENGTH_SHORT)
									.show();
						} else {
							WiseLog.logInfo(TAG, "onItemClick() => send Data => submitTarget = server || submitData = data || sendData = "
									+ sendKey);
							String strSendData = "";
							// The payload layout depends on the app state: STANDALONE joins phone
							// number, codes "1","C","1", submit key, data XML and key; IVR and
							// AGENT join phone number, "1", B or D, a second code and the key. Any
							// other state sends an empty string.
							if (getBaseInstance2().getAppState().equals("STANDALONE")) {
								strSendData = String.valueOf(CommonUtil2.joinFieldsOptional567(
										getBaseInstance2().getPhoneNumber(), "1", "C", "1",
										getBaseInstance2().getSubmitKey(), dataXML, sendKey));
							} else if (getBaseInstance2().getAppState().equals("IVR")) {
								strSendData = String.valueOf(CommonUtil2.joinFieldsOptional5(getBaseInstance2().getPhoneNumber(),
										"1", "B", "2", sendKey));
							} else if (getBaseInstance2().getAppState().equals("AGENT")) {
								strSendData = String.valueOf(CommonUtil2.joinFieldsOptional5(getBaseInstance2().getPhoneNumber(),
										"1", "D", "1", sendKey));
							}
							sendMessage(strSendData);

							wiseSingleton.clearSendData();
						}
					} else if (sendData.equals("dtmf")) {
						// The DTMF digit comes from column 5 of the header row; if empty, from the
						// index list at the tapped position, otherwise the one-based position (tap
						// 2 sends "3").
						String DTMF = data[5];
						if (WMPCommon.isEmpty(DTMF)) {
							if ((getBaseInstance2().getIndexList() != null)
									&& (!Boolean.parseBoolean(String.valueOf(CommonUtil2.isEmptyAt(
											getBaseInstance2().getIndexList(), arg2))))) {
								DTMF = getBaseInstance2().getIndexList().get(arg2);
							} else {
								DTMF = String.valueOf(arg2 + 1);
							}
						}
						WiseLog.logInfo(TAG, "onItemClick() => send DTMF Data => submitTarget = server || submitData = dtmf || dtmf = "
								+ DTMF);
						String strSendData = String.valueOf(CommonUtil2.joinFieldsOptional5(
								getBaseInstance2().getPhoneNumber(), "1", "B", "1", DTMF));
						sendMessage(strSendData);
					}

					// A progress dialog is shown for server submissions of data or file, and its
					// handle is stored on the base instance.
					if (sendData.equals("data") || sendData.equals("file")) {
						getBaseInstance2().setProgressDialog(
								TransparentProgressDialog.showProgress(Template05.this, "", "", true, true,
										null));
					}
				} else if (sendTarget.equals("local") && sendData.equals("data")) {
					if (getBaseInstance2().isInputRequired() && getBaseInstance2().isInputChecked()) {
						Toast.makeText(getApplicationContext(), "값을 입력해 주십시오.", Toast.LENGTH_SHORT).show();
						wiseSingleton.setPendingSend(true);
					}
				}

				// A move is refused with a long toast when the target file is missing from the
				// site's wisemobile directory, or silently when no site info loads; otherwise
				// TEMPLATE_SERVICE is started with the phone, target file, state, site, data-file
				// details and the site's IP and update port.
				if (!wiseSingleton.pendingSend && action.equals("move")) {
					boolean isFile = Boolean.parseBoolean(String.valueOf(CommonUtil2.containsFileNamed(
							actionData, String.valueOf(CommonUtil2.buildWisemobileDirUrl(getBaseInstance2().getSiteDir())))));
					if (!isFile) {
						Toast.makeText(
								getApplicationContext(),
								"해당페이지가 존재하지않습니다. \n종료후 업데이트파일을 다시 받아 주세요.",
								Toast.LENGTH_LONG).show();
						// This return and the one below skip clearing the processing flag at the
						// end of the handler.
						return;
					}

					SiteInfo info = getSiteInfoModel(getBaseInstance2().getSiteDir());
					if (info == null)
						return;

					Intent i = new Intent(getPackageName() + ".TEMPLATE_SERVICE");
					i.setPackage(getPackageName());
					i.putExtra("PHONE_NUMBER", getBaseInstance2().getPhoneNumber());
					i.putExtra("REQUEST_FILE_NAME", actionData);
					i.putExtra("APP_STATE", getBaseInstance2().getAppState());
					i.putExtra("SITE_DIR", getBaseInstance2().getSiteDir());
					i.putExtra("DATA_FLG", getBaseInstance2().isDataFlag());
					i.putExtra("DATA_FILE_NAME", getBaseInstance2().getDataFileName());
					i.putExtra("SITE_IP", info.getSiteIp());
					i.putExtra("SITE_UPDATE_PORT", info.getSiteUpdatePort());
					startService(i);
					// pendingSend is cleared once the service start has been requested.
					wiseSingleton.setPendingSend(false);
				} else if (action.equals("tel")) {
					// Calls are placed only in STANDALONE state, tagged with APP_STATE IVR and
					// RETURN_FLG false; in other states a toast says a call cannot be connected
					// during a call.
					if (getBaseInstance2().getAppState().equals("STANDALONE")) {
						Uri uri = Uri.parse("tel:" + actionData);
						Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
						callIntent.putExtra("RETURN_FLG", false);
						callIntent.putExtra("APP_STATE", "IVR");
						startActivity(callIntent);
					} else {
						Toast.makeText(getApplicationContext(),
								"죄송합니다. 통화중 전화연결은 할 수 없습니다.", Toast.LENGTH_LONG).show();
					}
				} else if (action.equals("camera")) {
					// Runtime camera permission is checked only on API 23 and later; older
					// versions launch the camera directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						checkCameraPermission();
					} else {
						launchCamera();
					}
				} else if (action.equals("barcode")) {
					IntentIntegrator.initiateScan(activity);
				}
			}

			// Runs after both online and offline handling, but not after the two early returns in
			// the move branch.
			getBaseInstance2().setProcessing(false);
		}
	}

	/**
	 * CAMERA 실행
	 */
	private void launchCamera() {
		// The photo name carries the current time to the second, in the form
		// photo_yyyyMMddHHmmss.jpg.
		getBaseInstance2().setPhotoName(
				"photo_" + CommonUtil2.formatNow("yyyyMMddHHmmss") + ".jpg");

		// The photo URI points into the wisemobile folder under WMConst.basePath, while the camera
		// intent is given getOutputPath() as OUT_PUT.
		getBaseInstance2().setPhotoUri(
				Uri.fromFile(new File(String.format("%s%s/",
						WMConst.basePath, "/wisemobile"), getBaseInstance2().getPhotoName())));

		Intent intent = new Intent();
		intent.setAction(getPackageName() + ".CAMERA");
		intent.putExtra("OUT_PUT", getBaseInstance2().getOutputPath());

		// The camera result comes back under request code 0xffdf.
		startActivityForResult(intent, 0xffdf);
	}

	/**
	 * Template의 View를 생성하는 함수
	 * 
	 * @see kr.co.sellefen.wiseportal.library.template.BaseTemplate#populateLayout()
	 */
	@Override
	public void populateLayout() {
		// 기본레이아웃의 컨테이너를 가져온다.
		LinearLayout linearLayout = (LinearLayout) getBaseInstance2().getLayoutView().findViewById(1);

		// 데이터 사전처리
		dataRows = getBaseInstance2().getTemplateInfo().getHeaderRows();

		// 데이터 처리
		if (getBaseInstance2().getRecordList() == null) {
			// A null record list is replaced by an empty one before it reaches the list builder.
			getBaseInstance2().setRecordList(new ArrayList<String>());
		}

		// The list is built inside container view id 1; setOnItemClickListener below replaces any
		// item listener the builder attached, and the scrollbar stays visible.
		ListView listview = CommonUtil2.createListView(appContext, linearLayout,
				getBaseInstance2().getTemplateInfo(), getBaseInstance2().getSiteDir(), clickListener,
				getBaseInstance2().getRecordList(), getBaseInstance2().isDataFlag());
		listview.setScrollbarFadingEnabled(false);
		listview.setOnItemClickListener(new ItemClickHandler());
	}

	/**
	 * Creates the default layout and sets it as content, registers template id "5" and keeps this
	 * activity for the barcode scanner; populateLayout depends on the layout created here.
	 */
	@Override
	public void initContentView() {
		// 레이아웃 처리
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getLayoutView());

		getBaseInstance2().setTemplateId("5");

		activity = this;
	}

	/**
	 * Handles request code 1 from checkCameraPermission: the camera starts when the last
	 * grantResults entry is granted, and an empty result or a denial stops the wise service. Other
	 * codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.e(TAG, "onRequestPermissionsResult() => requestCode : " + requestCode);
		switch (requestCode) {
			case 1: {
				if (grantResults.length != 0) {
					boolean isDenied = false;

					for (int i = 0; i < grantResults.length; i++) {
						Log.e(TAG, "onRequestPermissionsResult() => permission : " + permissions[i]
								+ " || result : " + grantResults[i]);
						// The flag is overwritten on each pass, so the final entry decides; a
						// single CAMERA request yields a single entry.
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							isDenied = true;
						} else {
							WiseLog.logError(TAG, "onRequestPermissionsResult() => Cause = "
									+ permissions[i] + " denied");
							isDenied = false;
						}
					}

					if (isDenied) {
						launchCamera();
						return;
					} else {
						WiseLog.logError(TAG,
								"onRequestPermissionsResult() => Cause = permission denied || result : close WMService");
					}
				} else {
					WiseLog.logError(TAG,
							"onRequestPermissionsResult() => Cause = grantResults.lengh == 0 || result : close WMService");
				}
				getBaseInstance2().stopWiseService();
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * camera permission 인증절차
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkCameraPermission() {

		// Requests CAMERA under request code 1, matched in onRequestPermissionsResult; if already
		// granted the camera starts at once.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA },
					1);
		} else {
			launchCamera();
		}
	}
}
