/*
 * Supplies the default navigation controller. startPage passes a null intent so that
 * startNextActivity builds its own. startPageWithClass resolves classPath through ClassManager
 * into an explicit intent, which startNextActivity keeps only for indexes reaching its default
 * branch.
 */
package app.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;

import client.android.library.core.common.RequestParams;
import app.client.android.library.core.utils.ClassManager;

public class DefaultController extends AbstractController {

	private static DefaultController instance = null;

	/**
	 * Each construction replaces the shared instance, so getInstance returns the most recently
	 * created controller.
	 */
	public DefaultController() {
		instance = this;
	}

	public static DefaultController getInstance() {

		// A controller is created here only when none has been constructed yet.
		if (instance == null) {
			synchronized (DefaultController.class) {
				if (instance == null) {
					instance = new DefaultController();
				}
			}
		}

		return instance;
	}

	@Override
	public void startPage(int activityIdx, int actionType, final Activity activity, final String aniType, final RequestParams params) {
		super.startNextActivity(null, activityIdx, actionType, activity, aniType, params);
	}

	@Override
	public void startPageWithClass(int activityIdx, int actionType, Activity activity, String aniType, RequestParams params, String classPath) {
		Intent intent = new Intent(activity, ClassManager.findActivityClass(activity.getApplicationContext(), classPath));
		super.startNextActivity(intent, activityIdx, actionType, activity, aniType, params);
	}
}
