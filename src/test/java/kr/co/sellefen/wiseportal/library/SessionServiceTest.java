package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.service.WMService;

/** Job 1, session part: WMService opens the session, sends the start packet and hands on the screen the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest extends WiseTestBase {

	@Test
	public void startsSessionAndHandsOnRequestedTemplate() throws Exception {
		Intent start = new Intent(app.getPackageName() + ".WMSERVICE");
		start.putExtra("SITE_CODE", "testsite");
		start.putExtra("SITE_IP", "127.0.0.1");
		start.putExtra("SITE_PORT", String.valueOf(server.getPort()));
		start.putExtra("SITE_UPDATE_PORT", "1");
		start.putExtra("APP_STATE", "IVR");
		start.putExtra("PACKET", "`01012345678`1`A`3");
		Robolectric.buildService(WMService.class, start).create().startCommand(0, 1);

		assertEquals("`01012345678`1`A`3", server.nextMessage(5000));

		server.send("`T`2-menu.xml`");
		final Intent[] next = new Intent[1];
		waitFor("template service", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(app.getPackageName() + ".TEMPLATE_SERVICE", next[0].getAction());
		assertEquals("2-menu.xml", next[0].getStringExtra("REQUEST_FILE_NAME"));
		assertEquals("testsite", next[0].getStringExtra("SITE_DIR"));
		assertTrue(!next[0].getBooleanExtra("DATA_FLG", true));
	}
}
