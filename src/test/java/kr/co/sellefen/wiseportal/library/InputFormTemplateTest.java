package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.quarira.transkey.TransKeyActivity;

import kr.co.sellefen.wiseportal.library.template.Template11;
import kr.co.sellefen.wiseportal.library.template.Template33;

/** Template screens, input forms: plain and secure-keypad fields are filled and sent with the submit button. */
@RunWith(RobolectricTestRunner.class)
public class InputFormTemplateTest extends WiseTestBase {

	/** The forms' one button, which sends their values to the server. */
	private static final String SUBMIT = "  <button_count value=\"1\"/>\n  <button>\n    <text_content value=\"확인\"/>\n    <action value=\"empty\"/>\n"
			+ "    <submit value=\"server`data\"/>\n    <visible value=\"true\"/>\n  </button>\n";

	private static String field(int index, boolean password, String keyboard, int max) {
		return "  <edittext>\n    <index value=\"" + index + "\"/>\n    <text_background value=\"\"/>\n"
				+ "    <text_color value=\"BLACK\"/>\n    <hint value=\"입력\"/>\n    <line value=\"1\"/>\n"
				+ "    <max_length value=\"" + max + "\"/>\n    <password value=\"" + password + "\"/>\n"
				+ "    <essential value=\"false\"/>\n    <keyboard_type value=\"" + keyboard + "\"/>\n"
				+ "    <min_length value=\"0\"/>\n    <catchclip value=\"\"/>\n    <text_content value=\"\"/>\n  </edittext>\n";
	}

	/** A flat form (Template11) with two labelled rows, written where the screen reads it. */
	private void flatForm(String file, String addons, String first, String second, String rows) throws Exception {
		write("testsite/" + file, "<template>\n  <template_id value=\"11\"/>\n" + addons + SUBMIT
				+ "  <textview_count value=\"2\"/>\n  <textview>\n    <text_content value=\"" + first + "\"/>\n  </textview>\n"
				+ "  <textview>\n    <text_content value=\"" + second + "\"/>\n  </textview>\n  <table_count value=\"2\"/>\n"
				+ "  <edittext_count value=\"2\"/>\n" + rows + "</template>\n");
	}

	@Test
	public void typedAndKeypadFieldsAreSent() throws Exception {
		write("testsite/33-form.xml", "<template>\n  <template_id value=\"33\"/>\n" + SUBMIT
				+ "  <textview_count value=\"1\"/>\n  <textview>\n    <text_color value=\"BLACK\"/>\n"
				+ "    <text_size value=\"15\"/>\n    <text_content value=\"본인 확인\"/>\n  </textview>\n"
				+ "  <edittext_count value=\"2\"/>\n" + field(1, false, "text", 10) + field(2, true, "number", 4)
				+ "</template>\n");
		Template33 form = open(Template33.class, "33-form.xml");

		java.util.List<EditText> fields = fields(form.getWindow().getDecorView());
		assertEquals(2, fields.size());
		fields.get(0).setText("홍길동");

		// the secure field opens the keypad; its result comes back masked
		keypad(form, fields.get(1), "1234");
		assertEquals("●●●●", fields.get(1).getText().toString());

		find(form.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("`01012345678`1`B`2`홍길동#" + fields.get(1).getTag(), server.nextMessage(5000));
	}

	@Test
	public void groupFormSendsTheChosenBox() throws Exception {
		write("testsite/33-card.xml", "<template>\n  <template_id value=\"33\"/>\n" + SUBMIT
				+ "  <textview_count value=\"1\"/>\n  <textview>\n    <text_content value=\"카드\"/>\n  </textview>\n"
				+ "  <edittext_count value=\"1\"/>\n" + field(1, false, "text", 10) + "  <checkbox_count value=\"1\"/>\n"
				+ "  <checkbox>\n    <index value=\"2\"/>\n    <text_content value=\"신용카드\"/>\n"
				+ "    <text_content value=\"체크카드\"/>\n  </checkbox>\n</template>\n");
		Template33 form = open(Template33.class, "33-card.xml");
		fields(form.getWindow().getDecorView()).get(0).setText("홍길동");
		find(form.getWindow().getDecorView(), android.widget.CheckBox.class).setChecked(true);

		// the boxes are buttons too: the submit button is the one that reads 확인
		java.util.ArrayList<android.view.View> ok = new java.util.ArrayList<android.view.View>();
		form.getWindow().getDecorView().findViewsWithText(ok, "확인", android.view.View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		assertEquals("`01012345678`1`B`2`홍길동#신용카드", server.nextMessage(5000));
	}

	@Test
	public void flatFormSendsTypedTextAndKeypadCipher() throws Exception {
		String row = "  <edittext>\n    <text_color value=\"BLACK\"/>\n    <line value=\"1\"/>\n    <max_length value=\"%d\"/>\n"
				+ "    <password value=\"%s\"/>\n    <keyboard_type value=\"%s\"/>\n    <min_length value=\"0\"/>\n  </edittext>\n";
		write("testsite/11-pin.xml", "<template>\n  <template_id value=\"11\"/>\n" + SUBMIT
				+ "  <textview_count value=\"2\"/>\n  <textview>\n    <text_color value=\"BLACK\"/>\n"
				+ "    <text_content value=\"이름\"/>\n  </textview>\n  <textview>\n    <text_color value=\"BLACK\"/>\n"
				+ "    <text_content value=\"비밀번호\"/>\n  </textview>\n  <table_count value=\"2\"/>\n  <edittext_count value=\"2\"/>\n"
				+ String.format(row, 10, false, "text") + String.format(row, 4, true, "number") + "</template>\n");
		Template11 form = open(Template11.class, "11-pin.xml");

		java.util.List<EditText> fields = fields(form.getWindow().getDecorView());
		assertEquals(2, fields.size());
		fields.get(0).setText("홍길동");
		keypad(form, fields.get(1), "4321");
		assertEquals("●●●●", fields.get(1).getText().toString());

		find(form.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("`01012345678`1`B`2`홍길동#" + fields.get(1).getTag(), server.nextMessage(5000));
	}

	@Test
	public void requiredFieldWaitsUntilFilledAndUnitChecked() throws Exception {
		String row = "  <edittext>\n    <line value=\"1\"/>\n    <max_length value=\"6\"/>\n    <password value=\"false\"/>\n"
				+ "    <essential value=\"true\"/>\n    <keyboard_type value=\"number\"/>\n    <min_length value=\"0\"/>\n  </edittext>\n";
		flatForm("11-unit.xml", "  <addons value=\"checkunit\"/>\n", "금액", "수량", row + row);
		Template11 form = open(Template11.class, "11-unit.xml");
		java.util.List<EditText> fields = fields(form.getWindow().getDecorView());
		Button ok = find(form.getWindow().getDecorView(), Button.class);

		fields.get(0).setText("500");
		ok.performClick(); // a required field is blank
		fields.get(1).setText("07");
		ok.performClick(); // a unit may not start with 0
		fields.get(1).setText("7");
		ok.performClick();
		assertEquals("`01012345678`1`B`2`500#7", server.nextMessage(5000));
	}

	@Test
	public void groupFormHoldsBlankOrShortRequiredValue() throws Exception {
		String name = field(1, false, "text", 10).replace("essential value=\"false", "essential value=\"true").replace("min_length value=\"0", "min_length value=\"3");
		write("testsite/33-name.xml", "<template>\n  <template_id value=\"33\"/>\n" + SUBMIT
				+ "  <textview_count value=\"1\"/>\n  <textview>\n    <text_content value=\"이름\"/>\n  </textview>\n"
				+ "  <edittext_count value=\"2\"/>\n" + name + field(2, false, "number", 4) + "</template>\n");
		Template33 form = open(Template33.class, "33-name.xml");
		java.util.List<EditText> fields = fields(form.getWindow().getDecorView());
		Button ok = find(form.getWindow().getDecorView(), Button.class);

		fields.get(1).setText("1234");
		ok.performClick(); // the required name is blank
		fields.get(0).setText("홍길");
		ok.performClick(); // shorter than 3
		fields.get(0).setText("홍길동");
		ok.performClick();
		assertEquals("`01012345678`1`B`2`홍길동#1234", server.nextMessage(5000));
	}

	@Test
	public void flatFormHoldsValueShorterThanItsMinimum() throws Exception {
		String row = "  <edittext>\n    <line value=\"1\"/>\n    <max_length value=\"14\"/>\n    <password value=\"false\"/>\n"
				+ "    <essential value=\"%s\"/>\n    <keyboard_type value=\"text\"/>\n    <min_length value=\"%d\"/>\n  </edittext>\n";
		flatForm("11-account.xml", "", "계좌", "받는 분", String.format(row, true, 10) + String.format(row, false, 0));
		Template11 form = open(Template11.class, "11-account.xml");
		java.util.List<EditText> fields = fields(form.getWindow().getDecorView());
		Button ok = find(form.getWindow().getDecorView(), Button.class);

		fields.get(0).setText("12345");
		fields.get(1).setText("박");
		ok.performClick(); // 5 digits where 10 are the minimum
		fields.get(0).setText("1234567890");
		ok.performClick();
		assertEquals("`01012345678`1`B`2`1234567890#박", server.nextMessage(5000));
	}

	@Test
	public void flatFieldWithoutMaxLengthTakesTyping() throws Exception {
		String row = "  <edittext>\n    <line value=\"1\"/>\n    <password value=\"false\"/>\n"
				+ "    <essential value=\"false\"/>\n    <keyboard_type value=\"text\"/>\n    <min_length value=\"0\"/>\n  </edittext>\n";
		flatForm("11-memo.xml", "", "이름", "메모", row + row);
		Template11 form = open(Template11.class, "11-memo.xml");
		java.util.List<EditText> fields = fields(form.getWindow().getDecorView());

		fields.get(0).setText("홍길동");
		fields.get(1).setText("내일 방문");
		find(form.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("`01012345678`1`B`2`홍길동#내일 방문", server.nextMessage(5000));
	}

	/** Taps a secure field and types the text on the keypad stand-in, whose result goes back to the form. */
	private static void keypad(Activity form, EditText field, String text) {
		field.performClick();
		ShadowActivity.IntentForResult keypad = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(TransKeyActivity.class.getName(), keypad.intent.getComponent().getClassName());
		Activity pad = Robolectric.buildActivity(TransKeyActivity.class, keypad.intent).setup().get();
		find(pad.getWindow().getDecorView(), EditText.class).setText(text);
		find(pad.getWindow().getDecorView(), Button.class).performClick();
		shadowOf(form).receiveResult(keypad.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
	}

	/** The input fields under view, top to bottom. */
	private static java.util.List<EditText> fields(android.view.View view) {
		java.util.List<EditText> out = new java.util.ArrayList<EditText>();
		if (view instanceof EditText) {
			out.add((EditText) view);
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			out.addAll(fields(((android.view.ViewGroup) view).getChildAt(i)));
		}
		return out;
	}
}
