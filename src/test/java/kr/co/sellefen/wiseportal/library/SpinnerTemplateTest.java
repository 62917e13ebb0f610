package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.template.Template27;

/** Template screens, Template27: the server's combo box becomes a spinner with its title and choices. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerTemplateTest extends WiseTestBase {

	@Test
	public void comboBoxShowsTitleAndChoices() throws Exception {
		write("testsite/27-card.xml", "<template>\n  <template_id value=\"27\"/>\n"
				+ "  <button_count value=\"1\"/>\n  <button>\n    <text_content value=\"확인\"/>\n    <action value=\"1\"/>\n"
				+ "    <visible value=\"true\"/>\n  </button>\n"
				+ "  <combobox_count value=\"1\"/>\n  <combobox>\n    <hint value=\"카드 선택\"/>\n"
				+ "    <text_content value=\"신용카드!#체크카드\"/>\n    <return_data value=\"card\"/>\n"
				+ "    <select value=\"true\"/>\n  </combobox>\n</template>\n");
		Intent screen = templateIntent(Template27.class, "27-card.xml");
		Template27 cards = Robolectric.buildActivity(Template27.class, screen).setup().get();

		Spinner spinner = find(cards.getWindow().getDecorView(), Spinner.class);
		assertNotNull(spinner);
		assertEquals(3, spinner.getAdapter().getCount());
		assertEquals("카드 선택", spinner.getAdapter().getItem(0));
		assertEquals("체크카드", spinner.getAdapter().getItem(2));
	}
}
