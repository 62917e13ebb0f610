package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.service.WMResourceCheckService;
import kr.co.sellefen.wiseportal.library.template.Template02;

/** Template screens, menus: the resource check opens the server's menu screen, and a choice goes back over the session. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreenTest extends WiseTestBase {

	private static final String MENU = "<template>\n"
			+ "  <template_id value=\"2\"/>\n"
			+ "  <service_type value=\"IVR\"/>\n"
			+ "  <service_code value=\"0001\"/>\n"
			+ "  <button_count value=\"2\"/>\n"
			+ "  <button>\n"
			+ "    <code value=\"1\"/>\n"
			+ "    <text_content value=\"잔액 조회\"/>\n"
			+ "    <text_color value=\"BLACK\"/>\n"
			+ "    <action value=\"1\"/>\n"
			+ "    <visible value=\"true\"/>\n"
			+ "  </button>\n"
			+ "  <button>\n"
			+ "    <code value=\"2\"/>\n"
			+ "    <text_content value=\"계좌 이체\"/>\n"
			+ "    <text_color value=\"BLACK\"/>\n"
			+ "    <action value=\"2\"/>\n"
			+ "    <visible value=\"true\"/>\n"
			+ "  </button>\n"
			+ "</template>\n";

	private static void buttons(View view, List<Button> out) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			out.add((Button) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void showsServerMenuAndSendsChoice() throws Exception {
		write("testsite/2-menu.xml", MENU);
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();
		startSession();

		Intent check = new Intent(app.getPackageName() + ".TEMPLATE_SERVICE");
		check.putExtra("PHONE_NUMBER", "01012345678");
		check.putExtra("SITE_IP", "127.0.0.1");
		check.putExtra("SITE_UPDATE_PORT", "1");
		check.putExtra("REQUEST_FILE_NAME", "2-menu.xml");
		check.putExtra("SITE_DIR", "testsite");
		check.putExtra("APP_STATE", "IVR");
		Robolectric.buildService(WMResourceCheckService.class, check).create().startCommand(0, 1);

		Intent screen = shadowOf(app).getNextStartedActivity();
		assertNotNull(screen);
		assertEquals(Template02.class.getName(), screen.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(Template02.class, screen).setup().get();
		List<Button> shown = new ArrayList<Button>();
		buttons(menu.getWindow().getDecorView(), shown);
		assertEquals(2, shown.size());
		assertEquals("잔액 조회", shown.get(0).getText().toString());

		shown.get(1).performClick();
		assertEquals("`01012345678`1`B`1`2", server.nextMessage(5000));

		// a menu of one button: the grid's half-filled last row still shows it
		write("testsite/2-one.xml", MENU.substring(0, MENU.lastIndexOf("  <button>")).replace("count value=\"2", "count value=\"1") + "</template>\n");
		check.putExtra("REQUEST_FILE_NAME", "2-one.xml");
		Robolectric.buildService(WMResourceCheckService.class, check).create().startCommand(0, 1);
		shown.clear();
		buttons(Robolectric.buildActivity(Template02.class, shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView(), shown);
		assertEquals(1, shown.size());
		assertEquals("잔액 조회", shown.get(0).getText().toString());
	}
}
