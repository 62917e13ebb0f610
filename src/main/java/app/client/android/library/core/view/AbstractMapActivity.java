/*
 * Base class for map-based screens. At creation it records the display size and initializes the
 * configuration paths. It then reads the request parameters from the intent's "PARAMS" extra and
 * loads their "PARAMETERS" string into a separate UI-parameter buffer. Finally it registers itself
 * in the shared ActivityStack under a numeric id and a screen name, and it removes itself from
 * that stack on destroy. The remaining lifecycle overrides only delegate to the superclass.
 */
package app.client.android.library.core.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.maps.MapActivity;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import mobile.client.android.library.core.managers.ActivityStack;
import app.client.android.library.core.utils.Logger2;

public abstract class AbstractMapActivity extends MapActivity implements DataRequester, HasViewParameters {
	private String CLASS_TAG = "AbstractMapActivity";

	public int screenWidth, screenHeight;
	
	// 전문
	protected RequestParams params = null;

	// UiParameter 저장 
	protected RequestParams uiParameter = null;

	// 클래스별 아이디
	public int classId = getNextClassId();
	
	/**
	 * 액티비티의 아이디를 증가시키며 생성할 때 사용.
	 * @return int
	 */
	public int getNextClassId(){
		// Pre-incrementing the shared static counter gives each instance the next id, e.g. a
		// counter at 4 yields 5. The classId field initializer calls this once per construction.
		return ++MorpheusConfig.sharedFlag;
	}
	
	/**
	 * 액티비티의 아이디를 생성
	 */
	public void addClassId(){
		String screenName = null;
		// Without a TARGET_URL, or without any params, the screen is registered under its class
		// name.
		if(params != null && params.get("TARGET_URL") != null) {
			screenName = (String)params.get("TARGET_URL");
		}else {
			screenName = getClass().getName();
		}
		
		ActivityStack.getInstance().addActivity(getClassId(), screenName, this);
	
	}

	/**
	 * 액티비티에 할당된 클래스 아이디를 반환
	 * @return int
	 */
	public int getClassId(){
		return classId;
	}
	
	/**
	 * 전문의 PARAMETERS 값을 UiParameter 버퍼에 입력함.
	 * @return void
	 */
	public void initParamsHashMap() {
		// UiParameter 저장을 위한 버퍼
		
		if (uiParameter == null) {
			uiParameter = new RequestParams();
		}
		
		// With no "PARAMS" extra, uiParameter is left empty but non-null.
		if (this.params == null) {
			return;
		}
		
		String uiParamsString = (String)this.params.get("PARAMETERS");
		uiParameter.load(uiParamsString);
		
		return;
	}
	
	/**
	 * 현재 액티비티의 전문을 반환한다.
	 * @return RequestParams
	 */
	@Override
	public RequestParams getParameters() {
		return params;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		MorpheusConfig.getInstance().initPaths(getApplicationContext());
		
		try {
			this.params = (RequestParams)this.getIntent().getSerializableExtra("PARAMS");
		} catch(Exception e) {
			Logger2.printException(e);
		}
		
		// This must run after params is read, because both this step and addClassId read
		// this.params.
		this.initParamsHashMap();
		
		// 클래스 아이디 추가
		addClassId();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The stack entry is removed only after the superclass has finished its own destroy
		// handling.
		ActivityStack.getInstance().removeActivity(this, false);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent); 
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
}
