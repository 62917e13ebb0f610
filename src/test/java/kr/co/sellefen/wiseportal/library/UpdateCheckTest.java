package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.service.WMResourceCheckService;
import kr.co.sellefen.wiseportal.library.service.WMUpdateService;
import kr.co.sellefen.wiseportal.library.template.FileUpdateTask;
import kr.co.sellefen.wiseportal.library.template.Template07;
import kr.co.sellefen.wiseportal.stub.ArsUpdateServer;

/** The update check and file update, the resource check, and the notice before the session starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends WiseTestBase {

	private static byte[] image() {
		byte[] bytes = new byte[3000];
		new java.util.Random(7).nextBytes(bytes);
		return bytes;
	}

	private File serverFolder(String name, byte[] data) throws Exception {
		File folder = new File(app.getCacheDir(), "ars-update");
		folder.mkdirs();
		Files.write(new File(folder, name).toPath(), data);
		return folder;
	}

	/** The resource check's start, as the centre service sends it. */
	private Intent resourceCheck(String port, String file) {
		Intent check = new Intent(app.getPackageName() + ".TEMPLATE_SERVICE");
		check.putExtra("PHONE_NUMBER", "01012345678");
		check.putExtra("SITE_IP", "127.0.0.1");
		check.putExtra("SITE_UPDATE_PORT", port);
		check.putExtra("REQUEST_FILE_NAME", file);
		check.putExtra("SITE_DIR", "testsite");
		check.putExtra("APP_STATE", "IVR");
		return check;
	}

	/** Starts the update service against the session and update stand-ins. */
	private void startUpdate(ArsUpdateServer updates) {
		Intent start = new Intent(app.getPackageName() + ".WMUPDATESERVICE");
		start.putExtra("APP_STATE", "IVR");
		start.putExtra("SITE_CODE", "testsite");
		start.putExtra("SITE_IP", "127.0.0.1");
		start.putExtra("SITE_PORT", String.valueOf(server.getPort()));
		start.putExtra("SITE_UPDATE_PORT", String.valueOf(updates.getPort()));
		Robolectric.buildService(WMUpdateService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void newerFilesAreFetchedAndVersionKeptThenSessionStarts() throws Exception {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		byte[] image = image();
		File folder = serverFolder("card.png", image);
		Files.write(new File(folder, "version.xml").toPath(),
				"<version>\n  <site value=\"testsite\" version=\"1.0#1.0#1.0\"/>\n</version>\n".getBytes(StandardCharsets.UTF_8));
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", folder, "1.0")) {
			startUpdate(updates);

			final Intent[] session = new Intent[1];
			waitFor("session service", () -> (session[0] = shadowOf(app).getNextStartedService()) != null);
			assertEquals("`01012345678`1`U`2`testsite`0.0#0.0#0.0", updates.nextMessage(1000));
			assertEquals(app.getPackageName() + ".WMSERVICE", session[0].getAction());
			File site = new File(WMConst.basePath + "/wisemobile/testsite");
			assertArrayEquals(image, Files.readAllBytes(new File(site, "resource/card.png").toPath()));
			assertArrayEquals(Files.readAllBytes(new File(folder, "version.xml").toPath()),
					Files.readAllBytes(new File(site, "version.xml").toPath()));
			assertTrue(app.getSharedPreferences("wisemobile_preference", 0).getString("testsite", "").startsWith("1.0#1.0#"));
		}
	}

	@Test
	public void resourceCheckFetchesMissingImageThenOpensScreen() throws Exception {
		write("testsite/7-image.xml", "<template>\n  <template_id value=\"7\"/>\n  <imageview_count value=\"1\"/>\n"
				+ "  <imageview>\n    <image value=\"card.png\"/>\n  </imageview>\n</template>\n");
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();
		byte[] image = image();
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", serverFolder("card.png", image), "1.0")) {
			Intent check = resourceCheck(String.valueOf(updates.getPort()), "7-image.xml");
			Robolectric.buildService(WMResourceCheckService.class, check).create().startCommand(0, 1);

			final Intent[] screen = new Intent[1];
			waitFor("screen", () -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals("`01012345678`1`U`3`testsite`card.png", updates.nextMessage(1000));
			assertEquals(Template07.class.getName(), screen[0].getComponent().getClassName());
			assertArrayEquals(image, Files.readAllBytes(new File(WMConst.basePath + "/wisemobile/testsite/resource/card.png").toPath()));
		}
	}

	@Test
	public void updateOfImagesKeepsTheStoredVersionsOfTheOthers() throws Exception {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		write("testsite/version.xml", "<version>\n  <site value=\"testsite\" version=\"1.0#0.5#0.3\"/>\n</version>\n");
		app.getSharedPreferences("wisemobile_preference", 0).edit().putString("testsite", "1.0#0.5#0.3").commit();
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", serverFolder("card.png", image()), "1.0")) {
			startUpdate(updates);

			waitFor("session service", () -> shadowOf(app).getNextStartedService() != null);
			assertEquals("1.0#1.0#0.3", app.getSharedPreferences("wisemobile_preference", 0).getString("testsite", ""));
		}
	}

	@Test
	public void fileUpdateTaskFetchesTheRequestedFileThenReportsSuccess() throws Exception {
		byte[] image = image();
		final Boolean[] success = new Boolean[1];
		RangeListener result = new RangeListener() {
			@Override
			public void onOffsetChanged(int x, int y) {
				success[0] = true;
			}

			@Override
			public void onRangeChanged(int x, int y) {
				success[0] = false;
			}
		};
		new File(WMConst.basePath + "/wisemobile").mkdirs();
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", serverFolder("card.png", image), "1.0")) {
			new FileUpdateTask(app, result, "01012345678", "127.0.0.1", String.valueOf(updates.getPort()), "testsite",
					new ArrayList<String>(Arrays.asList("card.png"))).execute();

			waitFor("update", () -> success[0] != null);
			assertTrue(success[0]);
			assertEquals("`01012345678`1`U`3`testsite`card.png", updates.nextMessage(1000));
			assertArrayEquals(image, Files.readAllBytes(new File(WMConst.basePath + "/wisemobile/testsite/resource/card.png").toPath()));
		}
	}

	@Test
	public void resourceCheckFetchesEachMissingTextWhenManyAreMissing() throws Exception {
		StringBuilder xml = new StringBuilder("<template>\n  <template_id value=\"7\"/>\n  <imageview_count value=\"12\"/>\n");
		File folder = null;
		for (int i = 0; i < 12; i++) {
			String name = i < 10 ? "card" + i + ".png" : "note" + i + ".txt";
			xml.append("  <imageview>\n    <image value=\"" + name + "\"/>\n  </imageview>\n");
			folder = serverFolder(name, image());
		}
		write("testsite/7-many.xml", xml + "</template>\n");
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", folder, "1.0")) {
			Intent check = resourceCheck(String.valueOf(updates.getPort()), "7-many.xml");
			Robolectric.buildService(WMResourceCheckService.class, check).create().startCommand(0, 1);

			waitFor("screen", () -> shadowOf(app).getNextStartedActivity() != null);
			assertArrayEquals(image(), Files.readAllBytes(new File(WMConst.basePath + "/wisemobile/testsite/note10.txt").toPath()));
			assertArrayEquals(image(), Files.readAllBytes(new File(WMConst.basePath + "/wisemobile/testsite/note11.txt").toPath()));
		}
	}

	@Test
	public void screensAskedForDuringACheckAllFollowInOrder() throws Exception {
		Intent check = resourceCheck("1", "7-a.xml");
		org.robolectric.android.controller.ServiceController<WMResourceCheckService> service =
				Robolectric.buildService(WMResourceCheckService.class, check).create().startCommand(0, 1);
		service.withIntent(new Intent(check).putExtra("REQUEST_FILE_NAME", "7-b.xml")).startCommand(0, 2);
		service.withIntent(new Intent(check).putExtra("REQUEST_FILE_NAME", "7-c.xml")).startCommand(0, 3);
		service.destroy();

		assertEquals("7-b.xml", shadowOf(app).getNextStartedService().getStringExtra("REQUEST_FILE_NAME"));
		assertEquals("7-c.xml", shadowOf(app).getNextStartedService().getStringExtra("REQUEST_FILE_NAME"));
	}

	@Test
	public void upToDateSiteShowsNoticeThenStartsSession() throws Exception {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		// the phone shows its dialler while the update runs
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName("com.android.dialer", "com.android.dialer.InCallActivity");
		shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		try (ArsUpdateServer updates = new ArsUpdateServer("testsite", null, "1.0")) {
			startUpdate(updates);

			final Intent[] notice = new Intent[1];
			waitFor("notice", () -> (notice[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(IvrForAppViewWarningActivity.class.getName(), notice[0].getComponent().getClassName());

			Robolectric.buildActivity(IvrForAppViewWarningActivity.class, notice[0]).setup();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertNotNull(dialog);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper();

			Intent session = shadowOf(app).getNextStartedService();
			assertEquals(app.getPackageName() + ".WMSERVICE", session.getAction());
			assertEquals(String.valueOf(server.getPort()), session.getStringExtra("SITE_PORT"));
			assertEquals("`01012345678`1`A`3", session.getStringExtra("PACKET"));
		}
	}
}
