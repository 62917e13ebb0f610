/*
 * Shows a list page built from the template's header rows and runs an action when an item is
 * tapped. initContentView sets the layout and stores this activity in context and activity, and
 * populateLayout builds the list and attaches ItemClickListener. A click works only while the
 * network check passes. It splits the row's action and submit fields on a backtick, then records
 * the current and next template and the data XML in wiseSingleton. It may then send a queue
 * message or show a progress dialog, and after that it moves to another template, places a call or
 * opens the camera. The shared pendingSend flag decides whether the move action may run.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 리스트 템플릿
 */
public class Template21 extends BaseTemplate {

	/**
	 * activity and context are both set to this activity in initContentView; context is used for
	 * the network check.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Header rows from the template info; onItemClick reads indexes 5 through 8 of each row, so
	 * each row needs at least nine entries.
	 */
	private ArrayList<String[]> rows;
	
	
	/** view component들 생성 */
	@Override
	public void populateLayout() {
		
		LinearLayout mainLayout = (LinearLayout) getBaseInstance2()
				.getContentLayout().findViewById(1);

		rows = getBaseInstance2().getTemplateInfo().getHeaderRows();
		
		if (getBaseInstance2().getResultList() == null) {
			getBaseInstance2().setResultList(new ArrayList<String>());
		}
		
		// List layout 생성, 리스트 아이템 클릭 이벤트
		CommonUtil2.createListView(appContext,
				mainLayout, getBaseInstance2().getTemplateInfo(), getBaseInstance2()
                .getSiteDir(), clickListener,
                getBaseInstance2().getResultList(), getBaseInstance2()
                .isDataFlag()).setOnItemClickListener(new ItemClickListener());
	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateId("21");

		context = this;
		activity = this;
	}

	/**
	 * 리스트 아이템 클릭 이벤트.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The clicked row comes from the position, or is always row 0 when the data flag is set.
		 * Every path except the two early returns in the move branch and the one in the camera
		 * branch ends by clearing the busy flag.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			boolean dataFlag = getBaseInstance2().isDataFlag();

			String row[] = null;
			if (!dataFlag) {
				row = rows.get(position);
			}else{
				row = rows.get(0);
			}
			
			WiseLog.logInfo("wisemobile [ Template21 ] class", "list 템플릿 action 데이터 : " + row[6]);
			
			String action = "";		//move, tel, camera, barcode, address, close, empty
			String actionData = "";
			String submit = "";		//server, local 과 data, file, dtmf 또는 빈값
			String submitData = "";
			String sendData = "";
			String dataXml = "";

			// The connectivity result is turned to text and parsed, so only a value that prints as
			// "true" counts. When offline the click does nothing but clear the busy flag.
			if (Boolean.parseBoolean(String.valueOf(CommonUtil2.isNetworkConnected(context)))) {
				action = row[6];
				submit = row[7];
				
				WiseLog.logInfo("wisemobile [ Template21 ] class", "action 데이터 : " + action + " submit 데이터 : " + submit);
				
				// 액션 역파싱
				if (WMPCommon.isNotEmpty(action) ){
					
					// Actions beginning with close or empty carry no data. Others split on the
					// backtick, so "move`next.xml" gives action move and actionData next.xml; the
					// split limit of -1 keeps an empty trailing field, so "move`" gives empty
					// actionData.
					if(action.substring(0, 5).equals("close") || action.substring(0, 5).equals("empty") ){
						
					}else{
						String[] arr1 = action.split("`", -1);
						action = arr1[0];
						actionData = arr1[1];
						
						WiseLog.logInfo("wisemobile [ Template21 ] class", "actionKind : " + action + " // actionData : " + actionData);
					}
				}
				
				// 서브밋 역파싱
				if (WMPCommon.isNotEmpty(submit)) {
					
					// The submit field splits the same way, so "server`data" gives submitData
					// server and sendData data.
					if(submit.substring(0, 5).equals("empty") ){
						
					}else{
						String[] arr2 = submit.split("`", -1);
						submitData = arr2[0];
						sendData = arr2[1];
						
						WiseLog.logInfo("wisemobile [ Template21 ] class", "submitTarget : " + submitData + " // submitData : " + sendData);
					}
				}
				
				
				//탬플릿 정보 연결
				wiseSingleton.setNowTemplateXml(getBaseInstance2().getNowTemplateXml());	//현재 탬플릿 정보
				// Whatever follows "empty" is dropped, so no next template is recorded for an
				// empty action.
				if(action.equals("empty")){
					actionData = "";
				}
				wiseSingleton.setNextTemplateXml(actionData);										//다음 탬플릿 정보
				// Every literal "Data" in the row's data XML is replaced with the phone number
				// before it is stored.
				dataXml = row[8].replace("Data", getBaseInstance2().getPhoneNumber());
				wiseSingleton.setDataXml(dataXml);
				
				WiseLog.logInfo("wisemobile [ Template21 ] class", "nowTemplateXml :" + getBaseInstance2().getNowTemplateXml()  + " // nextTemplateXml :" + actionData + " // dataXml : " + dataXml);
				
				// onReady runs before the send value is read, so the value read next reflects
				// anything onReady sets.
				onReady();
				
				//전송할 값이 없으면 선택한 위치로 대체
				String dataValue = getBaseInstance2().getSendDataValue();
				// With no send value, the clicked position stands in. In IVR state it is counted
				// from 1, so the first item sends "1" rather than "0".
				if (WMPCommon.isNull(dataValue)) {
					String positionValue = String.valueOf(position);
					if (getBaseInstance2().getAppState().equals("IVR")) {
						positionValue = String.valueOf(position + 1);
					}
					if (WMPCommon.isNotEmpty(positionValue)) {
						dataValue = positionValue;
					}
				}
				
				
				//============ 역파싱한 데이터에서 수신 전문내 키필드 확인 후 데이터 치환 ============
				if(WMPCommon.isNotNull(dataValue)){
					
					WiseLog.logInfo("wisemobile [ Template21 ] class", "=================> 데이터 처리 : " + dataValue);
					
					// The value is run through processData with the layout XML and then replaced
					// by the singleton's next data value.
					processData(getBaseInstance2().getLayoutXml(), dataValue);
					dataValue = wiseSingleton.getNextDataValue();
				}
				
				WiseLog.logInfo("wisemobile [ Template21 ] class", "inputCk : " + getBaseInstance2().isInputChecked() + " // Template ID : " + getBaseInstance2().getTemplateInfo().getRootUrl() + " // appState : " + getBaseInstance2().getAppState());
				
				
				
				// 전송방법 local, server
				if (submitData.equals("server")) {
					
					if (sendData.equals("data") && WMPCommon.isNotEmpty(dataValue)) {
						
						// pendingSend is set before the input check, so the move action below does
						// not start after a server data submit.
						wiseSingleton.setPendingSend(true); 
						// The warning toast appears when both the input-check-required and
						// input-checked flags are true; otherwise the message is sent.
						if(getBaseInstance2().isInputCheckRequired() && getBaseInstance2().isInputChecked()){
							Toast.makeText(getApplicationContext(),"입력사항을 확인해주세요.",Toast.LENGTH_SHORT).show();
						}else{
							
							//데이터 전송
							WiseLog.logInfo("wisemobile [ Template21 ] class", "보낼 데이터 값 : " + dataValue);
							
							String queueId = "";
							// The queue message fields depend on the app state. In any other state
							// queueId stays empty and that empty string is still sent.
							if (getBaseInstance2().getAppState().equals("STANDALONE")){
								queueId = CommonUtil2.joinFieldsOptional567(getBaseInstance2().getPhoneNumber(), "1", "C", "1",
										getBaseInstance2().getLayoutXml(), dataXml, dataValue);
								
								
							}else if (getBaseInstance2().getAppState().equals("IVR")) {
								queueId = CommonUtil2.joinFieldsOptional5(
										getBaseInstance2().getPhoneNumber(), "1", "B", "2",
										dataValue);
							
							}else if (getBaseInstance2().getAppState().equals("AGENT")) {
								queueId = CommonUtil2.joinFieldsOptional5(
										getBaseInstance2().getPhoneNumber(), "1", "D", "1",
										dataValue);
							
							}
							
							sendMessage(String.valueOf(queueId));
							
						}
					} else if (sendData.equals("dtmf")) { 	//서버에 DTMF를 날릴 때
						
						// The row's DTMF value is used if present; otherwise the item number
						// counted from 1 is sent, e.g. position 2 sends "3".
						String dtmfData = row[5];
						if(WMPCommon.isEmpty(dtmfData)){
							dtmfData = String.valueOf(position + 1);
						}
						
						WiseLog.logVerbose("wisemobile [ Template21 ] class", " ==========> 서버에 보낼 DTMF 값 : " + dtmfData);
						
						String queueId = CommonUtil2.joinFieldsOptional5(
								getBaseInstance2().getPhoneNumber(), "1", "B", "1",
								dtmfData);

						sendMessage(String.valueOf(queueId));
						
					} else if (sendData.equals("sd")) { 	//string data를 날릴 때

					}
					
					// The progress dialog is shown for data and file server submits, whether or
					// not the data branch above sent anything.
					if(sendData.equals("data") || sendData.equals("file")){
						getBaseInstance2().setProgressDialog(
								TransparentProgressDialog.showProgress(Template21.this, "", "", true, true, null));
					}
					
				} else if (submitData.equals("local")) {
					
					if (sendData.equals("data")) {
						
						// For local data submits pendingSend is set only when the warning is
						// shown, which blocks the move action below.
						if(getBaseInstance2().isInputCheckRequired() && getBaseInstance2().isInputChecked()){
							Toast.makeText(getApplicationContext(),"입력사항을 확인해주세요.",Toast.LENGTH_SHORT).show();
							wiseSingleton.setPendingSend(true); 
						}
					}
				}
				
				// 액션 지정
				if (!wiseSingleton.pendingSend && action.equals("move")) {		//같은 디렉토리에 이동할 탬플릿 지정
					// The move only proceeds if a file named actionData exists in the site
					// directory.
					boolean previewFlag = Boolean.parseBoolean(String.valueOf(CommonUtil2.containsFileNamed(actionData, String.valueOf(CommonUtil2.buildWisemobileDirUrl(getBaseInstance2().getSiteDir())))));
					
					if (!previewFlag) {
						Toast.makeText(
								getApplicationContext(),
								"해당페이지가 존재하지않습니다. \n종료후 업데이트파일을 다시 받아 주세요.",
								Toast.LENGTH_LONG).show();
						// Returning here, or at the missing-site check below, skips the busy-flag
						// reset at the end of the method.
						return;
					}
					
					SiteInfo site = getSiteInfoModel(getBaseInstance2().getSiteDir());
					if(site == null) return;
					
					// The next template is loaded by a service started with this package's
					// TEMPLATE_SERVICE action and given the session, site address and data-file
					// extras; pendingSend is then cleared.
					Intent intent = new Intent(
							getPackageName() + ".TEMPLATE_SERVICE");
					intent.putExtra("PHONE_NUMBER", getBaseInstance2().getPhoneNumber());
					intent.putExtra("REQUEST_FILE_NAME", actionData);
					intent.putExtra("APP_STATE", getBaseInstance2().getAppState());
					intent.putExtra("SITE_DIR", getBaseInstance2().getSiteDir());
					intent.putExtra("DATA_FLG", getBaseInstance2().isDataFlag());
					intent.putExtra("DATA_FILE_NAME", getBaseInstance2().getDataFileName());
					intent.putExtra("SITE_IP", site.getSiteIp());
					intent.putExtra("SITE_UPDATE_PORT", site.getSiteUpdatePort());
					
					startService(intent);
					wiseSingleton.setPendingSend(false);
					
				} else if (action.equals("tel")) {									//전화걸기
					
					// Calls are placed only in STANDALONE state; the call intent carries APP_STATE
					// IVR for whatever handles the return.
					if (getBaseInstance2().getAppState().equals("STANDALONE")) {
						Uri telUri = Uri.parse("tel:" + actionData);
						Intent intent = new Intent(Intent.ACTION_CALL, telUri);
						intent.putExtra("RETURN_FLG", false);
						intent.putExtra("APP_STATE", "IVR");
						startActivity(intent);
					} else {
						Toast.makeText(
								getApplicationContext(),
								"죄송합니다. 통화중 전화연결은 할 수 없습니다.",
								Toast.LENGTH_LONG).show();
					}
					
				} else if (action.equals("camera")) {
					/* 카메라 앱스트랩 라이브러리 존재 여부 체크 */
					try {
						// If the camera class cannot be loaded, the click ends here without
						// clearing the busy flag.
						getClassLoader().loadClass(
								"kr.co.sellefen.wiseportal.library.camera.WiseCamera"); //공용라이브러리 카메라 클래스명
					} catch (ClassNotFoundException e) {
						return;
					}
					
    				// The photo name is "photo_" plus a yyyyMMddHHmmss timestamp plus ".jpg"; the
    				// output Uri points to that name in the photo directory and is passed to the
    				// CAMERA activity.
    				getBaseInstance2().setPhotoFileName("photo_" + CommonUtil2.formatNow("yyyyMMddHHmmss") + ".jpg");
    				getBaseInstance2().setOutputUri(Uri.fromFile(new File(String.valueOf(CommonUtil2.getPhotoDir()), getBaseInstance2().getPhotoFileName())));

    				Intent intent = new Intent();
    				intent.setAction(getPackageName() + ".CAMERA");
    				intent.putExtra("OUT_PUT", getBaseInstance2().getOutputUri());
    				startActivityForResult(intent, 65503);
    				
				} else if (action.equals("barcode")){
					
				} else if (action.equals("address")){
					
				} else if (action.equals("empty")) {
					
				}
			}
			// Clears the busy flag after every path that did not return early, including the
			// offline case.
			getBaseInstance2().setBusy(false);
		}
	}
}
