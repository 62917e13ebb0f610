package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.co.sellefen.wiseportal.library.address.AddressInputActivity;
import kr.co.sellefen.wiseportal.library.address.AddressMainActivity;
import kr.co.sellefen.wiseportal.library.address.AddressMainLayout;
import kr.co.sellefen.wiseportal.library.address.AddressSearchActivity;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.service.WMResourceCheckService;
import kr.co.sellefen.wiseportal.stub.ArsUpdateServer;

/** The address screens: opened by the server, the search lists its data XML, and the chosen region and word, or address with its detail, go to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest extends WiseTestBase {

	@Test
	public void searchSendsRegionAndWordToServer() throws Exception {
		startSession();

		Intent open = new Intent(app, AddressMainActivity.class);
		open.putExtra("PHONE_NUMBER", "01012345678");
		open.putExtra("APP_STATE", "IVR");
		open.putExtra("SITE_DIR", "testsite");
		open.putExtra("SUBMIT_DATA", "local");
		AddressMainActivity screen = Robolectric.buildActivity(AddressMainActivity.class, open).setup().get();
		java.lang.reflect.Field field = AddressMainActivity.class.getDeclaredField("addressLayout");
		field.setAccessible(true);
		AddressMainLayout layout = (AddressMainLayout) field.get(screen);

		layout.getAddrStateSpinner().setSelection(9); // 서울
		ShadowLooper.idleMainLooper();
		layout.getAddrCitySpinner().setSelection(0); // 강남구
		ShadowLooper.idleMainLooper();
		layout.getAddressEditView().setText("테헤란로");
		layout.getAddressSearchBtn().performClick();

		assertEquals("`01012345678`1`C`1`999999999`empty`서울#강남구#0#테헤란로", server.nextMessage(5000));
	}

	@Test
	public void chosenAddressWithDetailIsSent() throws Exception {
		startSession();
		WiseSingleton.getInstance(app).setAppState("IVR"); // as the menu's template set it

		// the server opens the entry screen with the address call data: key, file, where the result goes
		Intent entry = screenFor("`T`address``empty`empty`server", 1);
		assertEquals(AddressMainActivity.class.getName(), entry.getComponent().getClassName());
		Robolectric.buildActivity(AddressMainActivity.class, entry).setup();

		Intent input = new Intent(app, AddressInputActivity.class);
		input.putExtra("PHONE_NUMBER", "01012345678");
		input.putExtra("APP_STATE", "IVR");
		input.putExtra("SITE_DIR", "testsite");
		input.putExtra("SELECT_ADDRESS", "06236#서울 강남구 테헤란로 152");
		AddressInputActivity screen = Robolectric.buildActivity(AddressInputActivity.class, input).setup().get();
		((EditText) screen.findViewById(screen.getResources().getIdentifier("addr_detail", "id", app.getPackageName()))).setText(" 101호");
		screen.findViewById(screen.getResources().getIdentifier("addr_detail_btn", "id", app.getPackageName())).performClick();

		assertEquals("`01012345678`1`B`2`06236#서울 강남구 테헤란로 152# 101호", server.nextMessage(5000));
	}

	@Test
	public void searchOpenedByServerListsItsDataXml() throws Exception {
		File updates = new File(app.getCacheDir(), "ars-update");
		updates.mkdirs();
		Files.write(new File(updates, "01012345678-addr.xml").toPath(), ("<data>\n  <cell_count value=\"3\"/>\n"
				+ "  <cell>\n    <title value=\"04524;서울 중구 세종대로 110\"/>\n  </cell>\n"
				+ "  <cell>\n    <title value=\"48058;부산 해운대구 센텀중앙로 79\"/>\n  </cell>\n"
				+ "  <cell>\n    <title value=\"세종 한누리대로 2130\"/>\n  </cell>\n</data>\n").getBytes(StandardCharsets.UTF_8));
		new File(WMConst.basePath + "/wisemobile/testsite").mkdirs(); // the site's folder, which the update made
		startSession();
		Intent search;
		try (ArsUpdateServer update = new ArsUpdateServer("testsite", updates, "1.0")) {
			search = screenFor("`T`address`0`01012345678-addr.xml", update.getPort()); // the check fetches the data XML
		}
		assertEquals(AddressSearchActivity.class.getName(), search.getComponent().getClassName());
		AddressSearchActivity screen = Robolectric.buildActivity(AddressSearchActivity.class, search).setup().get();
		ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		assertEquals(3, list.getCount());

		list.performItemClick(null, 1, 1);
		Intent input = shadowOf(screen).getNextStartedActivity();
		assertEquals(AddressInputActivity.class.getName(), input.getComponent().getClassName());
		assertEquals("48058#부산 해운대구 센텀중앙로 79", input.getStringExtra("SELECT_ADDRESS"));

		list.performItemClick(null, 2, 2); // a row with no ZIP part
		assertEquals("세종 한누리대로 2130#", shadowOf(screen).getNextStartedActivity().getStringExtra("SELECT_ADDRESS"));
	}

	/** The screen that the server's message opens: the session reads it and the resource check starts the screen. */
	private Intent screenFor(String message, int updatePort) throws Exception {
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		server.send(message);
		final Intent[] check = new Intent[1];
		waitFor("resource check", () -> (check[0] = shadowOf(app).getNextStartedService()) != null);
		check[0].putExtra("SITE_UPDATE_PORT", String.valueOf(updatePort)).putExtra("APP_STATE", "IVR"); // the test's session has neither
		Robolectric.buildService(WMResourceCheckService.class, check[0]).create().startCommand(0, 1);
		final Intent[] screen = new Intent[1];
		waitFor("screen", () -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
		return screen[0];
	}
}
