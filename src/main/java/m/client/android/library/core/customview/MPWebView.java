package m.client.android.library.core.customview;

import android.content.Context;
import android.webkit.WebView;

import client.android.library.core.common.RequestParams;
import app.client.android.library.core.utils.CoreUtils;
import mobile.client.android.library.core.managers.WNInterfaceManager;

/**
 * 한 페이지를 보여주는 웹뷰. 페이지명, 파일 경로, 화면 전환 속성과 런타임 파라미터를 가진다.
 */
public class MPWebView extends WebView {

	private String name = null;
	private String filePath = null;
	private int animationType = 0;
	private String orientationType = null;
	private final RequestParams parameters = new RequestParams();
	private WNInterfaceManager interfaceManager = null;

	public MPWebView(Context context) {
		super(context);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	// 페이지 경로의 폴더 부분을 둔다. 상대 경로는 이 폴더를 기준으로 풀린다.
	public void setFilePath(String filePath) {
		this.filePath = filePath == null ? null : filePath.substring(0, filePath.lastIndexOf('/') + 1);
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(String animation) {
		this.animationType = CoreUtils.getTransitionType(animation);
	}

	public void setOrientationType(String orientationType) {
		this.orientationType = orientationType;
	}

	// 부모 화면의 파라미터 문자열을 읽어들인다.
	public void setParamsHashMap(String params) {
		parameters.load(params);
	}

	public void setQueryString(String query) {
		parameters.load(query);
	}

	public void clearParameters() {
		parameters.clear();
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void putParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void removeParameter(String key) {
		parameters.remove(key);
	}

	public String getParameter(String key) {
		Object value = parameters.get(key);
		return value == null ? "" : value.toString();
	}

	public String listParameters() {
		return parameters.toQueryString();
	}

	public WNInterfaceManager getWNInterfaceManager() {
		return interfaceManager;
	}

	public void setWNInterfaceManager(WNInterfaceManager manager) {
		this.interfaceManager = manager;
	}
}
