package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import kr.co.sellefen.wiseportal.library.common.SharedPreferenceUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.stub.ArsSiteServer;

/** A host app's calls: the SSO data is kept only while the visual ARS is switched on; init registers the phone with the site server. */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest extends WiseTestBase {

	@Test
	public void ssoDataIsKeptOnlyWhileVisualArsIsOn() {
		Wisemobile.saveSsoData(app, "sso-before-agreement");
		assertEquals("", SharedPreferenceUtil.getPreference(app, "SMART_ARS_SSO_VALUE"));

		app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();
		Wisemobile.saveSsoData(app, "sso-1");
		assertEquals("sso-1", SharedPreferenceUtil.getPreference(app, "SMART_ARS_SSO_VALUE"));
	}

	/** A fresh phone whose host set the push project and got the user's agreement: init registers with the site server. */
	@Test
	public void initOnFreshPhoneFetchesSiteInfoFromSiteServer() throws Exception {
		assertTrue(initAgainstSiteServer(true));
		assertTrue(new File(WMConst.basePath + "/wisemobile/siteinfo/testsite/m_site_info.xml").exists());
	}

	/** init before the user granted the phone permissions answers the host: not registered. */
	@Test
	public void initWithoutPhonePermissionsAnswersFalse() {
		Wisemobile wisemobile = new Wisemobile(app, false);
		final Boolean[] result = new Boolean[1];
		wisemobile.init(app, success -> result[0] = success);
		assertEquals(Boolean.FALSE, result[0]);
	}

	/** The same phone without the user's agreement: init skips the registration step (the phone's data, then the site info). */
	@Test
	public void initWithoutAgreementSkipsRegistrationStep() throws Exception {
		initAgainstSiteServer(false);
		assertFalse(new File(WMConst.basePath + "/wisemobile/siteinfo/testsite/m_site_info.xml").exists());
	}

	/** The phone's data sent once without showing anything: the site server takes it, and the visual ARS is switched on. */
	@Test
	public void invisibleInfoTakenBySiteServerSwitchesVisualArsOn() throws Exception {
		File site = new File(app.getCacheDir(), "site");
		new File(site, "cipher").mkdirs();
		Files.write(new File(site, "cipher/pageID").toPath(), new byte[0]); // the device registration page
		SSLSocketFactory plain = HttpsURLConnection.getDefaultSSLSocketFactory();
		try (ArsSiteServer https = new ArsSiteServer(site)) {
			connectToSiteServer(https);

			Wisemobile wisemobile = new Wisemobile(app, false);
			wisemobile.setProjectId(app, "123456789");
			assertEquals(200, wisemobile.sendInvisibleInfo(app));
			assertEquals("true", app.getSharedPreferences("wisemobile_preference", 0).getString("personal_activity_visible", ""));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(plain);
		}
	}

	/** init on a connected phone with the phone permissions, against the site server stand-in; agreed: the user's agreement. */
	private Boolean initAgainstSiteServer(boolean agreed) throws Exception {
		File site = new File(app.getCacheDir(), "site");
		new File(site, "testsite").mkdirs();
		new File(site, "cipher").mkdirs();
		Files.write(new File(site, "testsite/m_site_info.xml").toPath(), "<sites/>\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(site, "cipher/pageID").toPath(), new byte[0]); // the device registration page
		SSLSocketFactory plain = HttpsURLConnection.getDefaultSSLSocketFactory();
		try (ArsSiteServer https = new ArsSiteServer(site)) {
			connectToSiteServer(https);
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
			shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS");
			if (agreed) {
				app.getSharedPreferences("wisemobile_preference", 0).edit().putBoolean("personal_infomation_flag", true).commit();
			}

			Wisemobile wisemobile = new Wisemobile(app, false);
			wisemobile.setProjectId(app, "123456789");
			final Boolean[] result = new Boolean[1];
			wisemobile.init(app, success -> result[0] = success);
			waitFor("init result", () -> result[0] != null);
			return result[0];
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(plain);
		}
	}

	/** The app on a connected phone, pointed at the site server stand-in and trusting its certificate. */
	private void connectToSiteServer(ArsSiteServer https) throws Exception {
		HttpsURLConnection.setDefaultSSLSocketFactory(https.trustingSocketFactory());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("kr.co.sellefen.smartars.secret3", String.valueOf(https.getPort()));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("kr.co.sellefen.smartars.secret6", "EBESExQVFhcYGRobHB0eHw=="); // the site's key for posted values
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}
}
