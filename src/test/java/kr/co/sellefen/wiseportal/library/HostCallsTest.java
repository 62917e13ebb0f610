package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.common.SharedPreferenceUtil;

/** A host app hands the SSO data over only while the visual ARS is switched on. */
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
}
