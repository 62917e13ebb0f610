package kr.co.sellefen.wiseportal.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.service.WMService;
import kr.co.sellefen.wiseportal.stub.ArsSessionServer;

/** Puts the test site's secret settings in the manifest meta-data and the library's files in a temp folder. */
public abstract class WiseTestBase {

	protected Application app;
	protected Properties settings = new Properties();
	protected ArsSessionServer server;

	@Before
	public void setUpSite() throws Exception {
		app = RuntimeEnvironment.getApplication();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("wise-ars.properties")) {
			settings.load(in);
		}
		Bundle meta = new Bundle();
		for (String name : settings.stringPropertyNames()) {
			meta.putString("kr.co.sellefen.smartars." + name, settings.getProperty(name));
		}
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.metaData = meta;
		// the library keeps its files on the (test's own) external storage, wherever the receivers set it
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Field external = kr.co.sellefen.wiseportal.library.common.ConfigData.class.getDeclaredField("useExternalStorage");
		external.setAccessible(true);
		external.set(kr.co.sellefen.wiseportal.library.common.ConfigData.getInstance(), true);
		kr.co.sellefen.wiseportal.library.common.ConfigData.getInstance().setBasePath(app);
		WMPCommon.cacheKey = null;
		WMPCommon.secretKeyBytes = null;
		Field instance = WiseSingleton.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = new ArsSessionServer(Base64.decode(settings.getProperty("secret7"), Base64.DEFAULT), 0);
	}

	@After
	public void stopServer() throws Exception {
		// a screen that sent keeps its progress dialog, which the next test's screens would dismiss
		kr.co.sellefen.wisemobile.common.TemplateActivity.hideProgress();
		if (server != null) {
			server.close();
		}
	}

	/** Starts the session service against the session stand-in, which gets the phone's first packet. */
	protected void startSession() throws Exception {
		Intent session = new Intent(app.getPackageName() + ".WMSERVICE");
		session.putExtra("SITE_CODE", "testsite");
		session.putExtra("SITE_IP", "127.0.0.1");
		session.putExtra("SITE_PORT", String.valueOf(server.getPort()));
		session.putExtra("PACKET", "`01012345678`1`A`3");
		Robolectric.buildService(WMService.class, session).create().startCommand(0, 1);
		org.junit.Assert.assertEquals("`01012345678`1`A`3", server.nextMessage(5000));
	}

	/** The intent that opens a template screen on the test site's template file. */
	protected Intent templateIntent(Class<? extends Activity> template, String file) {
		Intent screen = new Intent(app, template);
		screen.putExtra("PHONE_NUMBER", "01012345678");
		screen.putExtra("REQUEST_FILE_NAME", file);
		screen.putExtra("SITE_DIR", "testsite");
		screen.putExtra("APP_STATE", "IVR");
		return screen;
	}

	/** Starts the session, then opens the template screen on the file. */
	protected <T extends Activity> T open(Class<T> template, String file) throws Exception {
		startSession();
		return Robolectric.buildActivity(template, templateIntent(template, file)).setup().get();
	}

	protected File write(String path, String text) throws Exception {
		File file = new File(WMConst.basePath + "/wisemobile/" + path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	protected static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** The first view of the given type in a screen's hierarchy. */
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
