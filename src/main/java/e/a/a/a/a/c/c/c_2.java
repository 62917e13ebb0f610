package e.a.a.a.a.c.c;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 화면 객체를 붙잡고 있는 리스너 목록. 화면이 닫히면 remove(activity) 로 그 화면을 놓는다.
 */
public class c_2 {

	private static final c_2 instance = new c_2();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static c_2 getInstance() {
		return instance;
	}

	public synchronized void remove(Activity activity) {
		activities.remove(activity);
	}
}
