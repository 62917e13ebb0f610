package mobile.client.android.library.core.managers;

import android.app.Activity;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.client.android.library.core.utils.CoreUtils;

/**
 * 실행 중인 화면(액티비티)과 그 화면명을 쌓아 두는 스택.
 */
public class ActivityStack {

	private static ActivityStack instance = null;

	static class Entry {
		int classId;
		String pageName;
		Activity activity;

		Entry(int classId, String pageName, Activity activity) {
			this.classId = classId;
			this.pageName = pageName;
			this.activity = activity;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();
	private ViewFlipper flipper = null;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	public synchronized void addActivity(int classId, String pageName, Activity activity) {
		entries.add(new Entry(classId, pageName, activity));
	}

	public synchronized boolean removeActivity(Activity activity) {
		return removeActivity(activity, true);
	}

	/**
	 * @param finish true 이면 화면도 종료한다.
	 */
	public synchronized boolean removeActivity(Activity activity, boolean finish) {
		int index = getIndex(activity);
		if (index < 0) {
			return false;
		}
		entries.remove(index);
		if (finish && !activity.isFinishing()) {
			activity.finish();
		}
		return true;
	}

	// index 위의 화면을 모두 종료한다.
	public synchronized void removeAbove(int index) {
		while (entries.size() > index + 1) {
			Entry entry = entries.remove(entries.size() - 1);
			entry.activity.finish();
		}
	}

	// 종료된 화면을 스택에서 지운다.
	public synchronized void clearAll() {
		for (int i = entries.size() - 1; i >= 0; i--) {
			Activity activity = entries.get(i).activity;
			if (activity.isFinishing() || activity.isDestroyed()) {
				entries.remove(i);
			}
		}
	}

	// 모든 화면을 종료하고 스택을 비운다.
	public synchronized void clearStack() {
		for (int i = entries.size() - 1; i >= 0; i--) {
			entries.get(i).activity.finish();
		}
		entries.clear();
	}

	public synchronized void refresh() {
		clearAll();
	}

	public synchronized void refreshTop() {
		clearAll();
		hideProgress();
	}

	public synchronized int getCount() {
		return entries.size();
	}

	public synchronized int size() {
		return entries.size();
	}

	public synchronized int getIndex(Activity activity) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).activity == activity) {
				return i;
			}
		}
		return -1;
	}

	public synchronized int findIndex(Activity activity) {
		return getIndex(activity);
	}

	public synchronized Activity getActivity(int index) {
		if (index < 0 || index >= entries.size()) {
			return null;
		}
		return entries.get(index).activity;
	}

	public synchronized Activity getActivityAt(int index) {
		return getActivity(index);
	}

	public synchronized Activity getCurrentActivity() {
		return getActivity(entries.size() - 1);
	}

	public synchronized Activity getTopActivity() {
		return getCurrentActivity();
	}

	public synchronized String getPageName(Activity activity) {
		int index = getIndex(activity);
		return index < 0 ? "" : entries.get(index).pageName;
	}

	public synchronized String getPageNameAt(int index) {
		if (index < 0 || index >= entries.size()) {
			return "";
		}
		return entries.get(index).pageName;
	}

	public synchronized String getCurrentPage() {
		return getPageNameAt(entries.size() - 1);
	}

	public synchronized boolean containsScreen(String pageName) {
		for (Entry entry : entries) {
			if (entry.pageName != null && entry.pageName.equals(pageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * from 위치부터 아래로 페이지명이 pageId 인 화면을 찾는다. 상대 경로는 현재 파일 경로의 폴더 기준이다.
	 */
	public synchronized Activity findActivity(String pageId, String currentPath, int from) {
		String resolved = pageId;
		if (currentPath != null && currentPath.lastIndexOf('/') >= 0 && !pageId.startsWith("/")) {
			resolved = currentPath.substring(0, currentPath.lastIndexOf('/') + 1) + pageId;
		}
		for (int i = Math.min(from, entries.size() - 1); i >= 0; i--) {
			String name = entries.get(i).pageName;
			if (name != null && (name.equals(pageId) || name.equals(resolved) || name.endsWith("/" + pageId))) {
				return entries.get(i).activity;
			}
		}
		return null;
	}

	public synchronized Activity findActivityByName(String pageId, String currentPath) {
		return findActivity(pageId, currentPath, entries.size() - 1);
	}

	public synchronized void setCurrentPage(Activity activity, String pageName) {
		int index = getIndex(activity);
		if (index >= 0) {
			entries.get(index).pageName = pageName;
		}
	}

	public synchronized JSONObject getStackInfo() {
		JSONObject info = new JSONObject();
		JSONArray pages = new JSONArray();
		for (Entry entry : entries) {
			pages.put(entry.pageName);
		}
		try {
			info.put("count", entries.size());
			info.put("pages", pages);
		} catch (JSONException e) {
		}
		return info;
	}

	public void setFlipper(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	// 맨 위 화면의 로딩 표시를 닫는다.
	public void hideProgress() {
		Activity top = getCurrentActivity();
		if (top != null) {
			CoreUtils.dismissLoadingDelayed(top);
		}
	}

	// 페이지 로딩이 끝나면 로딩 표시를 닫는다.
	public void completeLoading() {
		hideProgress();
	}
}
