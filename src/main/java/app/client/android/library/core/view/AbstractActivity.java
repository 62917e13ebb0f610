package app.client.android.library.core.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import client.android.library.core.common.ErrorMessages;
import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.control.PluginInterface;
import mobile.client.android.library.core.managers.ActivityStack;
import mobile.client.android.library.core.managers.PluginManager;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;

public abstract class AbstractActivity extends Activity implements DataRequester ,HasViewParameters {
	private String CLASS_TAG = "AbstractActivity";
	
	boolean isClearTop = false;
	// 전문
	protected RequestParams mParams = null;

	// UiParameter 저장 
	protected RequestParams uiParameter = null;
	
	// 화면 타입 (0: TARGET_URL 이 있는 화면, 1: 그 외)
	protected int activityType = -1;
	
	// 화면 전환 애니메이션 타입
	protected int animationType = 1;
	
	public String screenName = null;
	
	// 화면 너비, 높이
	public int nLCD_W, nLCD_H;
	
	// 클래스별 아이디
	public int classId;
	
	ViewLifecycleListener mRequestPermissionsListener = null;
	/**
	 * 화면이 복원될 때 호출 ( onActivityResult 에서 호출됨 )
	 */
	public abstract void onRestoreActivity(RequestParams params);
	
	
	public int getActivityType(){
		return activityType;
	}
	
	public void setIsClearTop(boolean isClearTop){
		this.isClearTop = isClearTop;
	}
	
	/**
	 * 액티비티의 아이디를 증가시키며 생성할 때 사용.
	 * @return int
	 */
	public int getNextClassId(){
		return ++MorpheusConfig.sharedFlag;
	}
	
	/**
	 * 액티비티의 아이디를 생성
	 */
	public void addClassId(){
		// 화면명을 가지고 온다.
		if(mParams != null && mParams.get("TARGET_URL") != null) {
			// 화면명이 있다면 화면의 타입을 설정한다.
			screenName = CommonUtils.normalizePath((String)this.mParams.get("TARGET_URL"));
			activityType = 0;
		}else{
			screenName = this.getClass().getName();
			activityType = 1;
		}
		
		Logger2.debug("addClassId", "screenName["+screenName+"], activityType["+activityType+"]");
		
		ActivityStack.getInstance().addActivity(getClassId(), screenName, this);
	}

	/**
	 * 전문에 할당된 애니메이션 속성을 반환해준다.
	 * @return int
	 */
	public int getAnimationType(){
		return this.animationType;
	}
	 
	/**
	 * 액티비티에 할당된 클래스 아이디를 반환
	 * @return int
	 */
	public int getClassId(){
		return classId;
	}
	
	/**
	 * 현재 액티비티의 전문을 오버라이드 가능하게 셋팅한다.
	 * @param params
	 */
	public void setParamters(RequestParams params){
		this.mParams = params;
	}

	/**
	 * 애플리케이션이 종료될 때 호출된다.
	 */
	public abstract void onApplicationWillTerminate();

	/**
	 * 프로그램 종료 시 호출된다.
	 */
	public void onExitProgram(){
	}
	
	/**
	 * 전문의 PARAMETERS 값을 UiParameter 버퍼에 입력함.
	 * @return void
	 */
	public void initParamsHashMap() {
		String uiParamsString = (String)this.mParams.get("PARAMETERS");
		// UiParameter 저장을 위한 버퍼
		
		if (uiParameter == null) {
			uiParameter = new RequestParams();
		}
		
		uiParameter.load(uiParamsString);
	}
	
	/**
	 * 화면 캡쳐가 끝났을 때 호출된다.
	 */
	public abstract void onFinishedCaptureView() ;
	/**
	 * UiParameter 버퍼의 데이터를 String으로 만들어 반환함.
	 * @return String
	 */
	public String getParamsHashMap() {
		String uiParamsString = uiParameter.toQueryString();
		
		Logger2.debug("getParamsHashMap", uiParamsString);
		
		return uiParamsString;
	}
	
	/**
	 * 필요없는 UiParam 데이터를 버퍼에서 삭제함.
	 * @param key
	 * @return void
	 */
	public void removeParamsHashMap(String key) {
		uiParameter.remove(key);
	}
	
	public void removeAllParamsHashMap() {
		uiParameter.clear();
	}
	
	/**
	 * 입력받은 String을 해쉬맵 버퍼에 읽어들임.
	 * @param key
	 * @return void
	 */
	public void addParamsHashMap(String key) {
		uiParameter.load(key);
	}
	
	/**
	 * 해쉬맵 버퍼에 추가할 데이터를 입력받아 저장함.
	 * @param key
	 * @param value
	 * @return void
	 */
	public void setParamsHashMap(String key, String value) {
		
		Logger2.debug("WNSetParameter","WNSetParameter[key = "+key+", value = "+value+"]");
		
		uiParameter.put(key, value);
	}
	
	/**
	 * 해쉬맵 버퍼에서 필요한 데이터를 추출함.
	 * @param key
	 * @return  String
	 */
	public String getParamsHashMap(String key) {
		String value =(String) uiParameter.get(key);
		
		if(value==null){
			return "";	
		}else{
		
			Logger2.debug("WNGetParameter","WNGetParameter[" +value+"]");
			
			return value;
		}
	}
	
	/**
	 * 전문의 PARAMETERS 값을 반환
	 * @return String
	 */
	public String getParamsString(){
		return (String)mParams.get("PARAMETERS");
	}
	
	@Override
	public RequestParams getParameters() {
		return mParams;
	}
	
	/**
	 * 화면의 전체 VIEW(액티비티 화면) 핸들을 얻기 위해 사용. 화면 내부에서 사용될 UI 에 관련된 핸들은 각 UI 객체의 getParent() 함수를 통해 얻을 수 있다.
	 * @param activity
	 * @return View
	 */
	public View getRootView(Activity activity) {
		return activity.getWindow().getDecorView();
	}
	
	public void hideKeyPad() { 
		Activity AtvMain = this;
	    if (AtvMain.getCurrentFocus() != null) { 
	    	InputMethodManager inputMethodManager = (InputMethodManager) AtvMain.getSystemService(INPUT_METHOD_SERVICE); 
	    	inputMethodManager.hideSoftInputFromWindow(AtvMain.getCurrentFocus().getWindowToken(), 0);
	    } 
	} 
	
	public void setActivityOrientation() {
		String orientationType =(String) getParameters().get("ORIENT_TYPE");
		CoreUtils.setOrientation(this, orientationType);
	}
	
	public void setViewForMovingScreen(View currentView) {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
	    nLCD_W = dm.widthPixels;
		nLCD_H = dm.heightPixels;
		
		ErrorMessages.loadErrorMessages(this);
		
		super.onConfigurationChanged(newConfig);
		LogUtil.logIfDebugEnabled("called !!");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.mParams = (RequestParams)this.getIntent().getSerializableExtra("PARAMS");

			if( mParams== null){
				mParams = new RequestParams();
			}else{
				this.animationType = CoreUtils.getTransitionType((String)mParams.get("ANI_TYPE"));
			}
			
		} catch(Exception e) {
			Logger2.printException(e);
		}
		
		this.initParamsHashMap();
		
		classId = getNextClassId();
		
		// 클래스 아이디 추가
		addClassId();
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		nLCD_W = display.getWidth();
		nLCD_H = display.getHeight();
		
		MorpheusConfig config = MorpheusConfig.getInstance() ;
		if(config.networkInfo == null || config.extensionName == null) {

			LogUtil.logIfDebugEnabled("AbstractActivity onCreate netConnInfos: " + config.networkInfo);
			LogUtil.logIfDebugEnabled("AbstractActivity onCreate g_strExtWNIClassPackageName: " + config.extensionName);
			config.startApp(this, false);
		} else {
			MorpheusConfig.getInstance().initPaths(getApplicationContext());
		}

		MorpheusConfig.getInstance().disableAnimation = false;
		LogUtil.logIfDebugEnabled("AbstractActivity onCreate called !!");		
	}

	@Override
	protected void onDestroy(){
		LogUtil.logIfDebugEnabled("called !!");
		
		e.a.a.a.a.c.c.b_2.getInstance().remove(this.getClassId());
		e.a.a.a.a.c.c.c_2.getInstance().remove(this);
		
		//activity가 finish 되었을때 제거한다.
		ActivityStack.getInstance().removeActivity(this, false);
		
		ActivityStack.getInstance().clearAll();
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.logIfDebugEnabled("called !!");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.logIfDebugEnabled("called !!");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.logIfDebugEnabled("AbstractActivity onRestart called !!");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ActivityStack.getInstance().refresh();
	
		LogUtil.logIfDebugEnabled("AbstractActivity onResume called !!");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		
		registerReceiver(MorpheusConfig.getInstance().eventReceiver, intentFilter); 
		
		LogUtil.logIfDebugEnabled("AbstractActivity onStart called !!");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		unregisterReceiver(MorpheusConfig.getInstance().eventReceiver);
		LogUtil.logIfDebugEnabled("called !!");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onRestoreActivity(new RequestParams(MorpheusConfig.getInstance().getDeviceToken()));
		super.onActivityResult(requestCode, resultCode, data);

		String  deviceToken = MorpheusConfig.getInstance().getDeviceToken();
		
		if( deviceToken != null && deviceToken.length() >0)
			addParamsHashMap(MorpheusConfig.getInstance().getDeviceToken());
	}
	
	public void startActivityForResultFromPlugin(String pendingMethod, Intent intent, int call_activity_id ){
		// 플러그인을 요청한 곳이 이 액티비티임을 알려주는 부분
		PluginManager.getInstance().setPendingMethod(pendingMethod);
		startActivityForResult(intent, call_activity_id);
	}
	
	public void startActivityForResultFromPluginInterface(PluginInterface communicator, Intent intent, int call_activity_id) {
		// 플러그인을 요청한 곳이 이 액티비티임을 알려주는 부분
		PluginManager.getInstance().setPlugin(communicator);
		startActivityForResult(intent, call_activity_id);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 포커스 상태가 아니면 탈출하고요.
		if(!hasFocus)
			return;

		// 아직 초기화가 안된 상태라면 탈출하고요. 
		if(mParams == null)
			return;

		// SHOULD_REMOVE_ACTS 옵션이 Y 이면 현재 화면 위의 액티비티들을 제거한다.
		boolean shouldCheck = (mParams.get("SHOULD_REMOVE_ACTS")==null ? false : true);
		if (shouldCheck && ((String)mParams.get("SHOULD_REMOVE_ACTS")).equals("Y")) {
			int currentStackIndex = ActivityStack.getInstance().findIndex(this);
			if (currentStackIndex > 0) {
				ActivityStack.getInstance().removeAbove(currentStackIndex);
			}
			// 호출후엔 읽고 지워줍니다.
			mParams.put("SHOULD_REMOVE_ACTS", "");
		}
	}
	
	/**
	 * 권한을 요청한다.
	 * 허용되지 않은 권한이 있으면 권한을 요청하고, 그렇지 않으면 callback 을 호출한다.
	 * @param permissions 권한 리스트
	 * @param requestCode 요청코드
	 * @param callback 권한이 모두 허용되어 있을 때 호출
	 */
	public void checkPermissionsFromInterface(String[] permissions, int requestCode, final ViewLifecycleListener callback) {
        mRequestPermissionsListener = callback;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				ArrayList<String> l = new ArrayList<String>();

				for (String p : permissions) {
					if (androidx.core.content.ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
						l.add(p);
					}
				}

				if (l.size() > 0) {
					ActivityCompat.requestPermissions(this, l.toArray(new String[l.size()]), requestCode);
					return; 
				}
			}catch(Exception e) {
			}

		}
		
		mRequestPermissionsListener.onShow();
	}
	
	
}
