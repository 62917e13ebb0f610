package m.client.library.plugin.viewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;

/**
 * PDF viewer of the viewer plug-in: shows every page of the file named by EXTRA_PDFFILENAME,
 * drawn by the platform's PdfRenderer, one below the other, in the orientation and with the page
 * animation that the extras "orientation" and "animation" name.
 */
public class MuPDFActivity extends Activity {

	public static final String EXTRA_PDFFILENAME = "pdf_file_name";

	private PdfRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String orientation = getIntent().getStringExtra("orientation");
		String animation = getIntent().getStringExtra("animation");
		if (orientation != null) {
			CoreUtils.setOrientation(this, orientation);
		}
		if (animation != null) {
			CoreUtils.overridePageTransition(animation, this);
		}

		String fileName = getIntent().getStringExtra(EXTRA_PDFFILENAME);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(new File(fileName).getName());
		pages.addView(title);

		try {
			renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				ImageView view = new ImageView(this);
				view.setImageBitmap(bitmap);
				view.setAdjustViewBounds(true);
				pages.addView(view);
			}
		} catch (Exception e) {
			Logger2.printException(e);
			TextView error = new TextView(this);
			error.setText(String.valueOf(e.getMessage()));
			pages.addView(error);
		}

		ScrollView scroll = new ScrollView(this);
		scroll.addView(pages);
		setContentView(scroll);
	}

	@Override
	protected void onDestroy() {
		if (renderer != null) {
			renderer.close();
		}
		super.onDestroy();
	}
}
