package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.co.sellefen.wiseportal.library.address.AddressInputActivity;
import kr.co.sellefen.wiseportal.library.address.AddressMainActivity;
import kr.co.sellefen.wiseportal.library.address.AddressMainLayout;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

/** The address search screen sends the chosen region and word to the server over the session. */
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

		Intent open = new Intent(app, AddressMainActivity.class);
		open.putExtra("PHONE_NUMBER", "01012345678");
		open.putExtra("APP_STATE", "IVR");
		open.putExtra("SITE_DIR", "testsite");
		open.putExtra("ADDRESS_DATA", "address`empty`empty`server");
		Robolectric.buildActivity(AddressMainActivity.class, open).setup();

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
}
