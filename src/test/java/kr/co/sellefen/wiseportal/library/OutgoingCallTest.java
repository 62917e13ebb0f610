package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import kr.co.sellefen.wiseportal.library.service.WMCenterService;
import kr.co.sellefen.wiseportal.library.service.WMResourceCheckService;
import kr.co.sellefen.wiseportal.library.service.WMService;
import kr.co.sellefen.wiseportal.library.service.WMUpdateService;
import kr.co.sellefen.wiseportal.library.template.Template02;

/** Dialling a registered ARS number leads through the centre, update and session services to the server's first screen. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends WiseTestBase {

	private int updatePort = 1;

	private String siteInfo() {
		return "<sites>\n"
				+ "  <site_code value=\"testsite\">\n"
				+ "    <site_name value=\"" + app.getPackageName() + "\"/>\n"
				+ "    <site_ip value=\"127.0.0.1\"/>\n"
				+ "    <site_port value=\"" + server.getPort() + "\"/>\n"
				+ "    <site_update_port value=\"" + updatePort + "\"/>\n"
				+ "    <site_ssl_port value=\"1\"/>\n"
				+ "    <site_number value=\"15880000\"/>\n"
				+ "  </site_code>\n"
				+ "</sites>\n";
	}

	private void dial() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();

		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		call.putExtra(Intent.EXTRA_PHONE_NUMBER, "1588-0000");
		new WISEMobileReceiver().onReceive(app, call);
	}

	@Test
	public void callToNumberOfUnknownSiteFetchesSiteInfoFirst() throws Exception {
		java.io.File site = new java.io.File(app.getCacheDir(), "site");
		new java.io.File(site, "testsite").mkdirs();
		java.nio.file.Files.write(new java.io.File(site, "testsite/m_site_info.xml").toPath(),
				siteInfo().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		javax.net.ssl.SSLSocketFactory plain = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
		try (kr.co.sellefen.wiseportal.stub.ArsSiteServer https = new kr.co.sellefen.wiseportal.stub.ArsSiteServer(site)) {
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(https.trustingSocketFactory());
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
					.putString("kr.co.sellefen.smartars.secret3", String.valueOf(https.getPort()));
			dial();
			waitFor("centre service", () -> next(app.getPackageName() + ".WMCSERVICE") != null);
			org.junit.Assert.assertTrue(new java.io.File(kr.co.sellefen.wiseportal.library.common.WMConst.basePath
					+ "/wisemobile/siteinfo/testsite/m_site_info.xml").exists());
		} finally {
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(plain);
		}
	}

	@Test
	public void callToRegisteredNumberOpensFirstScreen() throws Exception {
		java.io.File templates = new java.io.File(app.getCacheDir(), "ars-update");
		templates.mkdirs();
		java.nio.file.Files.write(new java.io.File(templates, "2-menu.xml").toPath(), ("<template>\n  <template_id value=\"2\"/>\n"
				+ "  <button_count value=\"0\"/>\n</template>\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		kr.co.sellefen.wiseportal.stub.ArsUpdateServer updates = new kr.co.sellefen.wiseportal.stub.ArsUpdateServer("testsite", templates, "1.0");
		updatePort = updates.getPort();
		write("siteinfo/testsite/m_site_info.xml", siteInfo());
		dial();
		final Intent[] started = new Intent[1];
		waitFor("centre service", () -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if ((app.getPackageName() + ".WMCSERVICE").equals(next.getAction())) {
					started[0] = next;
				}
			}
			return started[0] != null;
		});
		assertEquals("testsite", started[0].getStringExtra("SITE_CODE"));
		assertEquals("127.0.0.1", started[0].getStringExtra("SITE_IP"));
		assertEquals(String.valueOf(server.getPort()), started[0].getStringExtra("SITE_PORT"));

		// the centre service reads the site info and starts the update, which fetches the templates and opens the session
		Robolectric.buildService(WMCenterService.class, started[0]).create().startCommand(0, 1);
		final Intent[] update = new Intent[1];
		waitFor("update service", () -> (update[0] = next(app.getPackageName() + ".WMUPDATESERVICE")) != null);
		Robolectric.buildService(WMUpdateService.class, update[0]).create().startCommand(0, 1);
		final Intent[] session = new Intent[1];
		waitFor("session service", () -> (session[0] = next(app.getPackageName() + ".WMSERVICE")) != null);
		Robolectric.buildService(WMService.class, session[0]).create().startCommand(0, 1);
		assertEquals("`01012345678`1`A`3", server.nextMessage(5000));

		updates.close();

		// the server asks for its menu; the resource check opens it
		server.send("`T`2-menu.xml`");
		final Intent[] check = new Intent[1];
		waitFor("resource check", () -> (check[0] = next(app.getPackageName() + ".TEMPLATE_SERVICE")) != null);
		Robolectric.buildService(WMResourceCheckService.class, check[0]).create().startCommand(0, 1);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(Template02.class.getName(), screen.getComponent().getClassName());
	}

	private Intent next(String action) {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (action.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}
}
