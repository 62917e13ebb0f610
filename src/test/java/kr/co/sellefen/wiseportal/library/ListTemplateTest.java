package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.co.sellefen.wiseportal.library.template.Template05;

/** Template screens, lists: the server's list items are shown, and the chosen row's number goes back over the session. */
@RunWith(RobolectricTestRunner.class)
public class ListTemplateTest extends WiseTestBase {

	private static String item(String text) {
		return "    <item>\n"
				+ "      <text_background value=\"\"/>\n"
				+ "      <text_content value=\"" + text + "\"/>\n"
				+ "      <text_color value=\"BLACK\"/>\n"
				+ "      <text_size value=\"15\"/>\n"
				+ "      <image value=\"\"/>\n"
				+ "      <code value=\"\"/>\n"
				+ "      <action value=\"empty\"/>\n"
				+ "      <submit value=\"server`data\"/>\n"
				+ "      <data_xml value=\"\"/>\n"
				+ "    </item>\n";
	}

	@Test
	public void listRowChoiceIsSent() throws Exception {
		write("testsite/5-list.xml", "<template>\n  <template_id value=\"5\"/>\n  <listview_count value=\"1\"/>\n"
				+ "  <listview>\n    <item_count value=\"2\"/>\n    <list_item value=\"item_default.xml\"/>\n"
				+ item("입출금 내역") + item("예금 상품") + "  </listview>\n</template>\n");
		startSession();

		Intent screen = templateIntent(Template05.class, "5-list.xml");
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		Template05 list = Robolectric.buildActivity(Template05.class, screen).setup().get();
		ListView rows = find(list.getWindow().getDecorView(), ListView.class);
		assertNotNull(rows);
		assertEquals(2, rows.getAdapter().getCount());

		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("`01012345678`1`B`2`2", server.nextMessage(5000));
	}
}
