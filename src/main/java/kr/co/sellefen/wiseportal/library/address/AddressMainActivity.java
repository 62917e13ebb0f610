/*
 * Runs the address-search popup: it reads caller settings from the launching intent, fills a
 * region spinner from a resource array and reloads a city spinner whenever a region is picked.
 * Three buttons choose the search kind, and the search button checks the selections and builds a
 * '#'-joined parameter string. That string is framed into a message and handed to a TcpConnection
 * through the shared WiseSingleton socket, or ConnectErrorActivity opens when that socket is not
 * connected. The site's address setting chooses which parts of the layout are hidden. The activity
 * finishes itself whenever it stops.
 */
package kr.co.sellefen.wiseportal.library.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.Socket;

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

/**
 * 주소검색 클래스
 */
public class AddressMainActivity extends Activity implements View.OnClickListener {

	AddressMainLayout addressLayout;
	private Button addressSearchButton;
	private Spinner stateSpinner, citySpinner;
	AlertDialog exitDialog;
	private TransparentProgressDialog progressDialog;
	/**
	 * Holds one of searchTypeLot, searchTypeRoad or searchTypeBuilding and becomes the third field
	 * of searchParams; it starts as "0", so lot search is used until a button is pressed.
	 */
	private String searchType = "0";
	private WiseSingleton wiseSingleton;

	Socket socket;

	// UI 변경 관련 정의
	final int viewModeNone = 0;
	/**
	 * Matched by applySearchMode against the number read from the site's address state; 0
	 * (viewModeNone) leaves the full layout.
	 */
	final int viewModeSearch = 1;
	final int viewModeAddress = 2;
	final int viewModeButtons = 3;


	/**
	 * onCreate gives these buttons ids 0, 1 and 2 so onClick can switch on getId().
	 */
	Button cityButton;
	Button roadButton;
	Button buildingButton;
	ImageView addressSearchImage;

	// 검색 구분 정의
	String selectedState = "";
	/**
	 * Text of the current city spinner item; with selectedState it forms the first two fields of
	 * searchParams.
	 */
	String selectedCity = "";
	final String searchTypeLot = "0";
	final String searchTypeRoad = "1";
	final String searchTypeBuilding = "2";
	EditText addressEditView;

	// 검색 상태 정의
	final int regionNone = 0;
	/**
	 * Each value must equal the position of that region in the addr_state array, because
	 * loadCityList receives the spinner position directly.
	 */
	final int regionGangwon = 1;
	final int regionGyeonggi = 2;
	final int regionGyeongnam = 3;
	final int regionGyeongbuk = 4;
	final int regionGwangju = 5;
	final int regionDaegu = 6;
	final int regionDaejeon = 7;
	final int regionBusan = 8;
	final int regionSeoul = 9;
	final int regionUlsan = 10;
	final int regionIncheon = 11;
	final int regionJeonnam = 12;
	final int regionJeonbuk = 13;
	final int regionJeju = 14;
	final int regionChungnam = 15;
	final int regionChungbuk = 16;

	String addressData = "";
	String searchParams= "";
	String phoneNumber = "";
	String extraData = "";
	/**
	 * Compared with "IVR" in onCreateOptionsMenu, so menu items only appear for that caller.
	 */
	String appState = "";
	String siteDir = "";
	String submitData = "";

	ArrayAdapter<CharSequence> stateAdapter;
	ArrayAdapter<CharSequence> cityAdapter;
	/**
	 * Blocks the search button; both spinner listeners write it, so whichever spinner fired last
	 * decides its value.
	 */
	boolean noStateSelected = false;

	/**
	 * 주소검색 팝업 생성 시 최초 실행 됨
	 * 변수 초기화, 변수 값 초기화, 레이아웃 할당
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addressLayout = new AddressMainLayout(this);
		// On a 3:4 screen the window is narrowed to three fifths of the height; with integer
		// division a height of 1004 gives 1004/5 = 200, times 3 = 600 pixels wide.
		if(DisplayUtil.isThreeFourRatio(this)){
			int height = DisplayUtil.getScreenHeight(this);
			int width = ( ( height / 5 ) * 3 );
			getWindow().setLayout( width, height );
		}
		setContentView(addressLayout);

		this.wiseSingleton = WiseSingleton.getInstance(getApplicationContext());
		// The socket is read once here and reused by every later search click.
		socket = wiseSingleton.getSocket();

		Intent intent = getIntent();

		/* 주소검색창 호출체크 */
		phoneNumber	= intent.getStringExtra("PHONE_NUMBER");
		appState	= intent.getStringExtra("APP_STATE");
		siteDir	= intent.getStringExtra("SITE_DIR");
		addressData	= intent.getStringExtra("ADDRESS_DATA");
		submitData	= intent.getStringExtra("SUBMIT_DATA");

		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "=========================AddressMainActivity onCreate() start=======================");
		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "phonNumber =" + phoneNumber);
		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "appState =" + appState);
		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "siteDir =" + siteDir);
		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "addressData =" + addressData);
		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "submitData =" + submitData);
		WiseLog.logDebug("wisemobile [ AddressMainActivity ] class", "=========================AddressMainActivity onCreate() end  =======================");

		// 주소 UI 정보가 없으면 기본 UI 적용
		if(WMPCommon.isEmpty(addressData)) {
			addressData = wiseSingleton.getAddressData();
		}
		wiseSingleton.setAddressData(addressData);

		// The singleton's app state is tested here, not the appState extra read above.
		if (wiseSingleton.getAppState().equals("STANDALONE") ) {
			// 독립형일 때에는 특별한 오류처리를 하지 않는다.
		}
		else if (WMPCommon.isNotEmpty(submitData) && !submitData.equals("local")){
			// Any non-empty submit target other than "local" makes the shared connection drop at
			// startup.
			wiseSingleton.disconnect();
		}

		/* addrState Spinner */
		stateSpinner = addressLayout.getAddrStateSpinner();
		stateSpinner.setPrompt("시/군을 선택해주세요");

		// Resource ids are looked up by name at run time, so the addr_state array and
		// spinner_state_layout layout must exist in this package.
		stateAdapter = ArrayAdapter.createFromResource(this, WMPCommon.getResourceId(getPackageName(),"array","addr_state"), WMPCommon.getResourceId(getPackageName(),"layout","spinner_state_layout"));
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdapter);
		AdapterView.OnItemSelectedListener selectedListener_addrCity = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the item text, treats position 0 as no region chosen, then rebuilds the
				// city list for that position.
				String state = (String) parent.getItemAtPosition(position);
				selectedState = state;

				if (position == 0){
					noStateSelected = true;
				} else {
					noStateSelected = false;
				}

				loadCityList(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		stateSpinner.setOnItemSelectedListener(selectedListener_addrCity);


		/* addrCity Spinner */
		citySpinner = addressLayout.getAddrCitySpinner();
		citySpinner.setPrompt("시/군/구를 선택해주세요");
		AdapterView.OnItemSelectedListener selectedListener_addrDong = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String city = (String) parent.getItemAtPosition(position);
				selectedCity = city;

				// The city array's placeholder entry is recognised only by this exact text.
				if (selectedCity.equals("시/군/구")){
					noStateSelected = true;
				} else {
					noStateSelected = false;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		citySpinner.setOnItemSelectedListener(selectedListener_addrDong);
		cityButton = addressLayout.getCityBtn();
		cityButton.setId(0);
		roadButton = addressLayout.getRoadBtn();
		roadButton.setId(1);
		buildingButton = addressLayout.getBuildingBtn();
		buildingButton.setId(2);

		cityButton.setOnClickListener(this);
		roadButton.setOnClickListener(this);
		buildingButton.setOnClickListener(this);

		addressSearchImage = addressLayout.getAddressSearchImage();
		addressEditView = addressLayout.getAddressEditView();

		addressSearchButton = addressLayout.getAddressSearchBtn();
		addressSearchButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String wordString = addressEditView.getText().toString();

				// When both checks fail, the region message wins because noStateSelected is tested
				// first.
				if ( noStateSelected || WMPCommon.isEmpty(wordString) ) {
					Toast.makeText(getApplicationContext(), noStateSelected ? "검색 지역을 선택해 주세요.": "검색 데이터를 입력해 주세요.", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = TransparentProgressDialog.showProgress(AddressMainActivity.this, "", "", true, true, null);
					// 검색 파라미터: 시/도#시/군/구#검색구분#검색어
					searchParams = String.format("%s#%s#%s#%s", selectedState, selectedCity, searchType, wordString);
					// Records the search kind, e.g. "address`1" for road search, on the singleton.
					String reSendInfo = String.format("address`%s", searchType);
					wiseSingleton.setReSendInfo(reSendInfo);
					// The phone number, fixed fields and searchParams go to
					// CommonUtil2.joinFieldsOptional567 to form the outgoing message.
					String sendData = String.valueOf(CommonUtil2.joinFieldsOptional567(phoneNumber, "1", "C", "1","999999999","empty", searchParams));
					WiseLog.logInfo("wisemobile [ AddressMainActivity ] class","onClick() => sendData = " + sendData);

					SocketHandler socketHandler = null;
					try {
						// A TcpConnection is created by reflection and used only through the
						// SocketHandler interface.
						socketHandler = (SocketHandler)TcpConnection.class.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					boolean result = socketHandler.isConnected(socket);
					if(!result) {
						WiseLog.logError("wisemobile [ AddressMainActivity ] class","socket == null || result = ConnectErrorActivity show");
						// The error screen opens with NEW_TASK and CLEAR_TOP; the progress dialog
						// shown above stays until onPause or onStop dismisses it.
						Intent intent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AddressMainActivity.this.startActivity(intent);
					} else {
						try {
							// Any exception from showAlert is only printed.
							socketHandler.showAlert(AddressMainActivity.this, sendData);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				return;
			}
		});

		// 주소검색 UI타입 정의
		int addrStateInt = 0;
		SiteInfo siteInfo = WMCommon.findSiteInfo(this, siteDir);
		if(siteInfo != null) {
			try{
				addrStateInt = Integer.parseInt(siteInfo.getAddressState());
			} catch (NumberFormatException e) {
				WiseLog.logStackTrace("wisemobile [ AddressMainActivity ] class", e);
				WiseLog.logError("wisemobile [ AddressMainActivity ] class"," onClick() => AddressState == null");
			}
		}

		applySearchMode(addrStateInt);
		return;
	}

	/* 검색 UI를 정의 한다. */
	public void applySearchMode(int mode) {
		LinearLayout.LayoutParams layoutParams;
		switch(mode) {
			case viewModeSearch:
				{
				addressLayout.getAddressAreaContainer().setVisibility(View.GONE);
				addressLayout.getAddressSearchButtonContainer().setVisibility(View.GONE);
				// LinearLayout params carry the 260dp width, the margin wrapper adds the 23dp top
				// margin, and the result is copied back into LinearLayout params for the
				// container.
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(
						DisplayUtil.dpToPx(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT));
				margin.setMargins(0, DisplayUtil.dpToPx(this, 23), 0, 0);
				layoutParams = new LinearLayout.LayoutParams(margin);
				addressLayout.getAddressSearchContainer().setLayoutParams(layoutParams);
				}
				break;
			case viewModeAddress:
				{
				addressLayout.getAddressAreaContainer().setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(
						DisplayUtil.dpToPx(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT));
				margin.setMargins(0, DisplayUtil.dpToPx(this, 23), 0, 0);
				layoutParams = new LinearLayout.LayoutParams(margin);
				addressLayout.getAddressSearchContainer().setLayoutParams(layoutParams);
				}
				break;
			case viewModeButtons:
				{
				addressLayout.getAddressSearchButtonContainer().setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(
						DisplayUtil.dpToPx(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT));
				margin.setMargins(0, DisplayUtil.dpToPx(this, 23), 0, 0);
				layoutParams = new LinearLayout.LayoutParams(margin);
				addressLayout.getAddressAreaContainer().setLayoutParams(layoutParams);
				}
				break;
			case viewModeNone:
			default:
				break;
		}

		return;
	}

	//주소구분선택 시 버튼 상태와 예시 이미지 변경
	public void onClick(View v) {
		String searchImg;

		switch (v.getId()) {
			case 0:         // 지번(Lot-numbered address)
				searchType = searchTypeLot;
				v.setTag("ON");
				v.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition1_p"));
				roadButton.setTag("OFF");
				roadButton.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition2_n"));
				buildingButton.setTag("OFF");
				buildingButton.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition3_n"));
				searchImg = "address_ex_input";
				break;

			case 1:         // 도로명 주소(Road Name Address)
				searchType = searchTypeRoad;
				v.setTag("ON");
				v.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition2_p"));
				cityButton.setTag("OFF");
				cityButton.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition1_n"));
				buildingButton.setTag("OFF");
				buildingButton.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition3_n"));
				searchImg = "address_ex_input_road";
				break;

			case 2:         // 건물명
				searchType = searchTypeBuilding;
				v.setTag("ON");
				v.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition3_p"));
				cityButton.setTag("OFF");
				cityButton.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition1_n"));
				roadButton.setTag("OFF");
				roadButton.setBackgroundResource(WMPCommon.getResourceId(getPackageName(), "drawable", "address_search_condition2_n"));
				searchImg = "address_ex_input_building";
				break;

			default :
				// Views with other ids return here, so searchImg is only read after one of the
				// three cases set it.
				return;
		}

		// The chosen example image name is resolved by name in this package's drawables.
		addressSearchImage.setImageResource(WMPCommon.getResourceId(getPackageName(), "drawable", searchImg));
	}

	/*  선택한 시/도의 시/군/구 목록을 만든다.
		see R.array.addr_*
	 */
	private void loadCityList(int cityId) {
		String subPackage = "addr_nothing";
		switch (cityId) {
			case regionGangwon:
				subPackage = "addr_gangwon";
				break;

			case regionGyeonggi:
				subPackage = "addr_gyeonggi";
				break;

			case regionGyeongnam:
				subPackage = "addr_gyeongnam";
				break;

			case regionGyeongbuk:
				subPackage = "addr_gyeongbuk";
				break;

			case regionGwangju:
				subPackage = "addr_gwangju";
				break;

			case regionDaegu:
				subPackage = "addr_daegu";
				break;

			case regionDaejeon:
				subPackage = "addr_daejeon";
				break;

			case regionBusan:
				subPackage = "addr_busan";
				break;

			case regionSeoul:
				subPackage = "addr_seoul";
				break;

			case regionUlsan:
				subPackage = "addr_ulsan";
				break;

			case regionIncheon:
				subPackage = "addr_incheon";
				break;

			case regionJeonnam:
				subPackage = "addr_jeonnam";
				break;

			case regionJeonbuk:
				subPackage = "addr_jeonbuk";
				break;

			case regionJeju:
				subPackage = "addr_jeju";
				break;

			case regionChungnam:
				subPackage = "addr_chungnam";
				break;

			case regionChungbuk:
				subPackage = "addr_chungbuk";
				break;

			default:
				break;
		}
		// Replacing the adapter gives the city spinner a fresh list for the new region, so a city
		// chosen under the previous region does not carry over.
		cityAdapter = ArrayAdapter.createFromResource(this, WMPCommon.getResourceId(getPackageName(),"array",subPackage) , WMPCommon.getResourceId(getPackageName(),"layout","spinner_state_layout"));
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		return;
	}


	/**
	 * Android 기본메뉴를 세팅한다.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is HIDE and Menu.FIRST + 1 is CLOSE, matching the ids handled in
		// onOptionsItemSelected.
		if(appState.equals("IVR")){
			menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "HIDE");
			menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, "CLOSE");
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 단말기의 Back버튼 클릭시 앱 종료 막는다.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a non-cancelable confirm dialog, so the user must press a button;
		// only the positive button finishes the activity.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("화면 닫기");
				builder.setMessage("현재 화면을 닫으시겠습니까?");
				builder.setCancelable(false);
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								AddressMainActivity.this.finish();
							}
						});
				builder.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				// Kept in a field so onStop can dismiss it if it is still showing.
				exitDialog = builder.create();
				exitDialog.show();
				return false;
			default:
				return false;
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// HIDE only finishes this popup and leaves the service and connection running.
			case Menu.FIRST:

				finish();

				return true;

			case Menu.FIRST + 1:
				// CLOSE stops the service by its action name, limited to this package, then drops
				// the shared connection, sends the task to the background and finishes.
				Intent intent = new Intent((getPackageName()+".WMSERVICE"));
				intent.setPackage(getPackageName());
				stopService(intent);

				wiseSingleton.disconnect();

				moveTaskToBack(true);
				finish();
				return true;
		}
		return false;
	}



	protected void onPause() {
		// The progress dialog is dismissed here too, so it does not stay on screen when, for
		// example, ConnectErrorActivity opens.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		super.onPause();
	}


	protected void onStop() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}

		if(exitDialog != null){
			if(exitDialog.isShowing()){
				exitDialog.dismiss();
			}
		}

		// Finishing in onStop means leaving the screen in any way ends the popup; it is never
		// resumed from the background.
		finish();

		super.onStop();
	}
}
