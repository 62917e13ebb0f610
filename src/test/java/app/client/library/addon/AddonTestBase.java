package app.client.library.addon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;
import m.client.android.library.core.customview.MPWebView;
import mobile.client.android.library.core.managers.ActivityStack;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app's main screen and calls the add-ons the way a page does: through the "Native"
 * JavaScript object's wnCommonInterface. Resets the config and screen stack singletons after each test.
 */
public abstract class AddonTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected MPWebView webView;

	@Before
	public void startMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// FileProvider keeps the roots of the first test's data folder; each test has its own
		Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.POST_NOTIFICATIONS);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		webView = activity.getCurrentWebView();
	}

	@After
	public void reset() throws Exception {
		controller.pause().stop().destroy();
		set(MorpheusConfig.class, "instance", null);
		set(ActivityStack.class, "instance", null);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** calls wnCommonInterface(method, [args...]) on the page's "Native" object */
	protected String call(String method, Object... args) throws Exception {
		JSONArray params = new JSONArray();
		for (Object arg : args) {
			params.put(arg);
		}
		Object bridge = shadowOf(webView).getJavascriptInterface("Native");
		return (String) bridge.getClass().getMethod("wnCommonInterface", String.class, String.class)
				.invoke(bridge, method, params.toString());
	}

	/** the last script or page the web view was given */
	protected String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** runs the main looper until the condition holds (20 s at most) */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
