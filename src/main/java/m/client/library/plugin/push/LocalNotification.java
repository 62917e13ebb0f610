/*
 * Holds one scheduled local notification: the intent its alarm was built from, its delay in
 * milliseconds, and the JSON text it was scheduled with.
 */
package m.client.library.plugin.push;

import android.content.Intent;

public class LocalNotification {

	private Intent mIntent;

	/**
	 * Delay in milliseconds, counted from the moment the alarm was set.
	 */
	private long mInterval = 0;
	private String mJsonData;

	public LocalNotification(Intent intent, long interval, String jsonParam) {
		mIntent = intent;
		mInterval = interval;
		mJsonData = jsonParam;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public long getInterval() {
		return mInterval;
	}

	public String getJsonData() {
		return mJsonData;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setJsonData(String json) {
		mJsonData = json;
	}

}
