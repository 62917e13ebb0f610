package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.template.Template06;

/** Template screens, text screens: the server's text view is shown with its content. */
@RunWith(RobolectricTestRunner.class)
public class TextTemplateTest extends WiseTestBase {

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && !(view instanceof Button)
				&& ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void textViewShowsServerText() throws Exception {
		write("testsite/6-text.xml", "<template>\n  <template_id value=\"6\"/>\n  <textview_count value=\"1\"/>\n"
				+ "  <textview>\n    <text_content value=\"영업시간은 09시부터 18시까지입니다\"/>\n"
				+ "    <text_color value=\"BLACK\"/>\n    <text_size value=\"15\"/>\n    <text_align value=\"CENTER\"/>\n"
				+ "  </textview>\n</template>\n");
		Intent screen = templateIntent(Template06.class, "6-text.xml");
		Template06 text = Robolectric.buildActivity(Template06.class, screen).setup().get();

		assertTrue(shows(text.getWindow().getDecorView(), "영업시간은 09시부터 18시까지입니다"));
	}
}
