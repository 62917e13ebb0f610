/*
 * Lists addresses parsed from a data XML file named in the launching Intent and acts on the row
 * the user taps. onCreate reads the extras, loads addressList, attaches AddressListAdapter (or an
 * empty-state text and a toast) and takes the request type from the last backtick-separated field
 * of REQUEST_FILE_NAME. Each entry is a semicolon-separated string whose first field is the zip
 * code. With request type "1" a tap sends the row index to the server through sendPacket2. Any
 * other type opens AddressInputActivity with "zip#address". The back key reopens
 * AddressMainActivity, and onStop always finishes this activity.
 */
package kr.co.sellefen.wiseportal.library.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.TransparentProgressDialog;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.SocketHandler;
import kr.co.sellefen.wiseportal.library.model.DataXmlParser;
import kr.co.sellefen.wiseportal.library.model.ParsedData;

/**
 * 주소 List에 대한 선택 옵션 화면 & 주소 선택 화면 이동 기능
 *
 */

public class AddressSearchActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Renders each entry string into the address_list_item layout, splitting it into a zip-code
	 * view and an address view.
	 */
	public class AddressListAdapter extends ArrayAdapter<String> {
		public AddressListAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
		}

		/**
		 * Reuses convertView when one is given and inflates the row layout only when it is null.
		 * The entry is read from the outer addressList by position, the same list that was handed
		 * to the constructor.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater
						.inflate(
								WMPCommon.getResourceIdFromPackage(
										getPackageName(), "layout",
										"address_list_item"), null);
			}

			LinearLayout addrListItemLinearLayout = (LinearLayout) view
					.findViewById(WMPCommon.getResourceIdFromPackage(
							getPackageName(), "id", "addr_list_item_layout"));
			// Set on every bind, so a recycled row gets the default background again.
			addrListItemLinearLayout.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
					getPackageName(), "drawable", "list_bg_n"));
			TextView zipTextView = (TextView) view.findViewById(WMPCommon
					.getResourceIdFromPackage(getPackageName(), "id",
							"addr_zip"));
			TextView addressTextView = (TextView) view.findViewById(WMPCommon
					.getResourceIdFromPackage(getPackageName(), "id",
							"addr_content"));
			zipTextView.setTypeface(Typeface.MONOSPACE);
			addressTextView.setTypeface(Typeface.MONOSPACE);
			String source = addressList.get(position);

			// The -1 limit keeps trailing empty fields, so "12345;" splits into ["12345", ""]
			// (length 2) rather than into one field.
			String[] modified = source.split(";", -1);
			int length = modified.length;
			zipTextView.setText(modified[0]);
			// Three or more fields show "field1 field2". For example, "12345;Seoul;Main 5" shows
			// zip "12345" and address "Seoul Main 5". Two fields show only field1, and a single
			// field leaves the address blank.
			if(length > 2) {
				String addressText = String.format("%s %s", modified[1], modified[2]);
				String rawAddressText = modified[2];
				addressPartition = ";".concat(rawAddressText);
				addressTextView.setText(addressText);
			} else {
				String addressText = "";
				if(length > 1) {
					addressText = modified[1];
				}
				addressTextView.setText(addressText);
			}

			return view;
		}
	}

	/**
	 * 서버에서 받은 주소 데이터 XML을 parsing하여 주소 list에 저장
	 * 
	 * @return parsing 성공 여부
	 */
	public boolean loadAddressData() {
		try {
			// 주소 데이터 Parsing
			DataXmlParser dataXmlParser = new DataXmlParser(getApplicationContext());
			// Parses the file named by dataFileName under the "dataxml" data directory.
			dataXmlParser.parseXml(this, CommonUtil2.getDataFile("dataxml", this.dataFileName));

			// A non-null model makes its titles the list. On null or on any exception, false is
			// returned and addressList is left as it was, which is null on the first load.
			dataModel = dataXmlParser.getData();

			if (dataModel != null) {
				addressList = dataModel.getTitles();
				return true;
			} else {
				WiseLog.logError(TAG, "dataParsing() => Data XML parsing failed || cause : dataModel == null");
			}

		} catch (Exception e) {
			WiseLog.logError(TAG, "dataParsing() => Data XML parsing failed");
			WiseLog.logStackTrace(TAG, e);
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On 3:4 screens the window is narrowed to 3/5 of the height, using integer division. For
		// example, a height of 1024 gives 1024/5 = 204, and 204*3 = 612 wide.
		if (DisplayUtil.isThreeFourRatio(this)) {
			int height = DisplayUtil.getScreenHeight(this);
			int width = height / 5 * 3;
			getWindow().setLayout(width, height);
		}

		setContentView(WMPCommon.getResourceIdFromPackage(this.getPackageName(),
				"layout", "address_list"));

		this.wiseSingleton = WiseSingleton.getInstance(getApplicationContext());

		Intent intent = getIntent();
		this.phoneNumber = intent.getStringExtra("PHONE_NUMBER");
		this.dataFileName = intent.getStringExtra("DATA_FILE_NAME");
		this.requestFileName = intent.getStringExtra("REQUEST_FILE_NAME");
		this.appState = intent.getStringExtra("APP_STATE");
		this.siteDir = intent.getStringExtra("SITE_DIR");
		
		// A file name of "empty" or an empty value skips loading. addressList then stays null and
		// the empty-state branch below runs.
		if(!dataFileName.equals("empty") && WMPCommon.isNotEmpty(dataFileName)) {
			loadAddressData();
		}
		
		// ************************************************************
		// ListView 객체 추출 및 Adapter 설정
		// **********************************************************
		this.addressListView = (ListView) findViewById(WMPCommon.getResourceIdFromPackage(
				getPackageName(), "id", "address_list"));
		// The result of loadAddressData is not used. The null check on addressList decides which
		// branch runs.
		if (addressList != null) {
			adapter = new AddressListAdapter(getApplicationContext(),
					WMPCommon.getResourceIdFromPackage(getPackageName(),
							"layout", "address_list_item"), addressList);
			addressListView.setAdapter(adapter);
			addressListView.setOnItemClickListener(this);
		} else {
			TextView emptyList = (TextView) findViewById(WMPCommon
					.getResourceIdFromPackage(getPackageName(), "id",
							"address_list_empty_text"));
			emptyList.setTypeface(Typeface.MONOSPACE);
			emptyList.setText("검색된 주소가 없습니다.");
			addressListView.setEmptyView(emptyList);
			Toast.makeText(getApplicationContext(), "검색된 결과가 없습니다.",
					Toast.LENGTH_SHORT).show();
		}
		// request 파일명의 마지막 항목이 요청 유형
		String[] modifiedString = requestFileName.split("`", -1);
		int size = modifiedString.length;
		requestType = modifiedString[size - 1];
	}

	/**
	 * 주소 list 항목 선택 시 처리: 요청 유형이 "1"이면 선택 항목을 서버로 전송하고,
	 * 아니면 선택한 주소로 상세 주소 입력 화면으로 이동
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type "1" marks the address state as OK and sends "index#BUINDING" under code
		// "999999998". For example, a tap on row 2 sends "2#BUINDING".
		if(requestType.equals("1")) {
			wiseSingleton.setAddressState("address`OK");

			String addressValue = String.format("%s#%s", position, "BUINDING");
			sendPacket2("999999998", addressValue);
		} else {
			String selectedOriginalAddress = addressList.get(position);

			String[] modifiedString = selectedOriginalAddress.split(";", -1);
			String selectedAddress = "";
			int length = modifiedString.length;

			// For example, "12345;Seoul;Main 5" produces "12345#Seoul" and sets addressPartition
			// to ";Main 5". Shorter entries keep "zip#field1", with field1 empty if it is absent.
			if(length > 2) {
				selectedAddress = String.format("%s#%s", modifiedString[0], modifiedString[1]);
				
				addressPartition = ";".concat(modifiedString[2]);
				WiseLog.logInfo(TAG, "onItemClick() => address partition = " + addressPartition);
			} else {
				selectedAddress = String.format("%s#%s", modifiedString[0], length > 1 ? modifiedString[1] : "");
			}
			WiseLog.logInfo(TAG, "onItemClick() => address selected = " + selectedAddress);
			// The next screen receives the tapped row both as an index string and as the
			// "zip#address" text.
			Intent intent = new Intent(this, AddressInputActivity.class);
			intent.putExtra("REQUEST_FILE_NAME", requestFileName);
			intent.putExtra("APP_STATE", appState);
			intent.putExtra("PHONE_NUMBER", phoneNumber);
			intent.putExtra("SITE_DIR", siteDir);
			intent.putExtra("SELECT_INDEX", String.valueOf(position));
			intent.putExtra("SELECT_ADDRESS", selectedAddress);
			startActivity(intent);

		}
	}

	/**
	 * Dismisses a progress dialog left open by sendPacket2 and finishes the activity, so once
	 * another screen covers it, it is not kept on the back stack.
	 */
	@Override
	protected void onStop() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		finish();
		super.onStop();

	}

	// Progress Dialog
	private TransparentProgressDialog progressDialog;

	/**
	 * Log tag that this activity's WiseLog calls pass.
	 */
	final static String TAG = "wisemobile [ AddressSearchActivity ] class";

	private ListView addressListView;
	private ParsedData dataModel;
	String extraValue = ""; 
	String phoneNumber = "";
	String requestFileName = "";
	String appState = "";
	String siteDir = "";
	String dataFileName = "";
	String requestType = "";
	private WiseSingleton wiseSingleton;

	private ArrayList<String> addressList;
	private AddressListAdapter adapter;
	
	/**
	 * Holds ";" plus the third field of an entry, and is written by both getView and onItemClick.
	 */
	private String addressPartition = "";

	/**
	 * Back 키 입력 시 입력값을 유지한 채 주소 입력 화면으로 이동
	 * 
	 * @return Back 키를 처리했는지 여부
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and leads to AddressMainActivity. DATA_FILE_NAME is passed back with
		// the other extras so the next screen receives the same file name. Every other key returns
		// false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			Intent inputAddressIntent = new Intent(this, AddressMainActivity.class);
			inputAddressIntent.putExtra("APP_STATE", appState);
			inputAddressIntent.putExtra("PHONE_NUMBER", phoneNumber);
			inputAddressIntent.putExtra("SITE_DIR", siteDir);
			inputAddressIntent.putExtra("DATA_FILE_NAME", dataFileName);
			startActivity(inputAddressIntent);
			// Runs after startActivity and sets the singleton host to "address".
			wiseSingleton.setHost("address");

			return true;
		}
		return false;
	}

	/**
	 * 주소 packet을 구성하여 서버로 전송. 연결되어 있지 않으면 연결 오류 화면으로 이동
	 * 
	 * @param code_name
	 *            - 일련 번호
	 * @param packet_data
	 *            - 전송할 데이터
	 */
	private void sendPacket2(String code_name, String packet_data) {

		// Shows a progress dialog, builds the packet from the phone number, fixed fields and the
		// two arguments, and then checks the socket held by the singleton. If it is disconnected,
		// ConnectErrorActivity is opened. If it is connected, the packet goes to showAlert, and a
		// failure there dismisses the dialog and shows a toast.
		String packet = "";

		// Progress Dialog
		progressDialog = TransparentProgressDialog.showProgress(this, "", "",
				true, true, null);

		packet = String.valueOf(CommonUtil2.joinFieldsOptional567(phoneNumber, "1", "C", "1", code_name, "empty", packet_data));

		WiseLog.logDebug(TAG, "sendPacket() => send packet = " + packet);

		SocketHandler tcpConnection = null;
		try {
			// The connection object is created by reflection on TcpConnection and used through the
			// SocketHandler interface.
			tcpConnection = TcpConnection.class.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			WiseLog.logStackTrace(TAG, e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			WiseLog.logStackTrace(TAG, e);
		}

		if (!tcpConnection.isConnected(this.wiseSingleton.getSocket())) {
			Intent i = new Intent(getApplicationContext(),
					ConnectErrorActivity.class);
			// CLEAR_TOP clears any activities above an existing ConnectErrorActivity in the task.
			// The dialog stays up here until onStop dismisses it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else {
			try {
				tcpConnection.showAlert(getApplicationContext(), packet);
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "전송에 실패했습니다.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
