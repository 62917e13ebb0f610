package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.quarira.transkey.TransKeyActivity;

import kr.co.sellefen.wiseportal.library.service.WMService;
import kr.co.sellefen.wiseportal.library.template.Template33;

/** Job 3, input forms: a plain field and a secure-keypad field are filled and sent with the submit button. */
@RunWith(RobolectricTestRunner.class)
public class InputFormTemplateTest extends WiseTestBase {

	private static String field(int index, boolean password, String keyboard, int max) {
		return "  <edittext>\n    <index value=\"" + index + "\"/>\n    <text_background value=\"\"/>\n"
				+ "    <text_color value=\"BLACK\"/>\n    <hint value=\"입력\"/>\n    <line value=\"1\"/>\n"
				+ "    <max_length value=\"" + max + "\"/>\n    <password value=\"" + password + "\"/>\n"
				+ "    <essential value=\"false\"/>\n    <keyboard_type value=\"" + keyboard + "\"/>\n"
				+ "    <min_length value=\"0\"/>\n    <catchclip value=\"\"/>\n    <text_content value=\"\"/>\n  </edittext>\n";
	}

	@Test
	public void typedAndKeypadFieldsAreSent() throws Exception {
		write("testsite/resource/33-form.xml", "<template>\n  <template_id value=\"33\"/>\n  <button_count value=\"1\"/>\n"
				+ "  <button>\n    <text_content value=\"확인\"/>\n    <action value=\"empty\"/>\n"
				+ "    <submit value=\"server`data\"/>\n    <visible value=\"true\"/>\n  </button>\n"
				+ "  <textview_count value=\"1\"/>\n  <textview>\n    <text_color value=\"BLACK\"/>\n"
				+ "    <text_size value=\"15\"/>\n    <text_content value=\"본인 확인\"/>\n  </textview>\n"
				+ "  <edittext_count value=\"2\"/>\n" + field(1, false, "text", 10) + field(2, true, "number", 4)
				+ "</template>\n");
		Intent session = new Intent(app.getPackageName() + ".WMSERVICE");
		session.putExtra("SITE_CODE", "testsite");
		session.putExtra("SITE_IP", "127.0.0.1");
		session.putExtra("SITE_PORT", String.valueOf(server.getPort()));
		session.putExtra("PACKET", "`01012345678`1`A`3");
		Robolectric.buildService(WMService.class, session).create().startCommand(0, 1);
		assertEquals("`01012345678`1`A`3", server.nextMessage(5000));

		Intent screen = new Intent(app, Template33.class);
		screen.putExtra("PHONE_NUMBER", "01012345678");
		screen.putExtra("REQUEST_FILE_NAME", "33-form.xml");
		screen.putExtra("SITE_DIR", "testsite");
		screen.putExtra("APP_STATE", "IVR");
		Template33 form = Robolectric.buildActivity(Template33.class, screen).setup().get();

		java.util.List<EditText> fields = new java.util.ArrayList<EditText>();
		collect(form.getWindow().getDecorView(), EditText.class, fields);
		assertEquals(2, fields.size());
		fields.get(0).setText("홍길동");

		// the secure field opens the keypad; its result comes back masked
		fields.get(1).performClick();
		ShadowActivity.IntentForResult keypad = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(TransKeyActivity.class.getName(), keypad.intent.getComponent().getClassName());
		Activity pad = Robolectric.buildActivity(TransKeyActivity.class, keypad.intent).setup().get();
		EditText input = find(pad.getWindow().getDecorView(), EditText.class);
		input.setText("1234");
		Button ok = find(pad.getWindow().getDecorView(), Button.class);
		ok.performClick();
		shadowOf(form).receiveResult(keypad.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
		assertEquals("●●●●", fields.get(1).getText().toString());

		find(form.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("`01012345678`1`B`2`홍길동#●●●●", server.nextMessage(5000));
	}

	private static <T> void collect(android.view.View view, Class<T> type, java.util.List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}
}
