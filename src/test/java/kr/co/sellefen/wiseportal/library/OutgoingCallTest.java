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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 1, call part: dialling a registered ARS number starts the centre service with that site's address. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends WiseTestBase {

	@Test
	public void callToRegisteredNumberStartsCentreService() throws Exception {
		write("siteinfo/testsite/m_site_info.xml", "<sites>\n"
				+ "  <site_code value=\"testsite\">\n"
				+ "    <site_name value=\"" + app.getPackageName() + "\"/>\n"
				+ "    <site_ip value=\"127.0.0.1\"/>\n"
				+ "    <site_port value=\"" + server.getPort() + "\"/>\n"
				+ "    <site_update_port value=\"1\"/>\n"
				+ "    <site_ssl_port value=\"1\"/>\n"
				+ "    <site_number value=\"15880000\"/>\n"
				+ "  </site_code>\n"
				+ "</sites>\n");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();

		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		call.putExtra(Intent.EXTRA_PHONE_NUMBER, "1588-0000");
		new WISEMobileReceiver().onReceive(app, call);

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
	}
}
