package kr.co.sellefen.wiseportal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.template.Template07;

/** Template screens, image screens: the server's image is shown above its buttons, and a button's key goes back. */
@RunWith(RobolectricTestRunner.class)
public class ImageTemplateTest extends WiseTestBase {

	private static void collect(View view, List<View> out) {
		if (view instanceof Button || view instanceof ImageView) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void imageAndButtonsAreShownAndChoiceSent() throws Exception {
		write("testsite/7-image.xml", "<template>\n  <template_id value=\"7\"/>\n  <imageview_count value=\"1\"/>\n"
				+ "  <imageview>\n    <image value=\"card.png\"/>\n  </imageview>\n  <button_count value=\"2\"/>\n"
				+ "  <button>\n    <text_content value=\"발급\"/>\n    <action value=\"1\"/>\n    <visible value=\"true\"/>\n  </button>\n"
				+ "  <button>\n    <text_content value=\"취소\"/>\n    <action value=\"2\"/>\n    <visible value=\"true\"/>\n  </button>\n"
				+ "</template>\n");
		File image = new File(WMConst.basePath + "/wisemobile/testsite/resource/card.png");
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Template07 card = open(Template07.class, "7-image.xml");

		List<View> views = new ArrayList<View>();
		collect(card.getWindow().getDecorView(), views);
		ImageView shown = null;
		List<Button> buttons = new ArrayList<Button>();
		for (View v : views) {
			if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
				buttons.add((Button) v);
			} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
				shown = (ImageView) v;
			}
		}
		assertNotNull(shown);
		assertEquals(2, buttons.size());
		buttons.get(0).performClick();
		assertEquals("`01012345678`1`B`1`1", server.nextMessage(5000));
	}
}
