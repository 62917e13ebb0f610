/*
 * Builds a full-size vertical panel with two identical groups, each a horizontal progress bar
 * followed by a label row. Bars carry ids 0 and 3. The first label row holds value (id 2) and
 * suffix (id 1) views, the second value (id 5) and suffix (id 4). In each row the suffix is pinned
 * to the right edge and the value sits directly to its left. Only the second row gets initial
 * text, so the first row stays blank until its views are filled.
 */
package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Multi Progress Layout 클라스
 *
 */
public class MultiProgressLayout extends LinearLayout {

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public MultiProgressLayout(Context context) {
		super(context);
		initLayout(context);
	}
	
	/**
	 * Multi Progress Layout 초기화
	 * @param context Application Context
	 */
	private void initLayout(Context context) {
		setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		//progress bar
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		progressBar.setId(0);
		
		//progress relative layout
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		//percent text view layout
		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the suffix view to the top-right corner of the row, which anchors the value view.
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleView.setLayoutParams(titleParams);
		titleView.setId(1);
		titleView.setTypeface(Typeface.MONOSPACE);
		
		//percent value text view layout
		TextView percentView = new TextView(context);		
		RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numberParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// LEFT_OF takes the anchor's id, which is why titleView's id is set above first. Without
		// it, getId() would return View.NO_ID and the rule would have no anchor.
		numberParams.addRule(RelativeLayout.LEFT_OF, titleView.getId());
		percentView.setLayoutParams(numberParams);
		percentView.setId(2);
		percentView.setTypeface(Typeface.MONOSPACE);
		
		rl.addView(titleView);
		rl.addView(percentView);
		
		//progress bar
		ProgressBar progressBar2 = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		progressBar2.setId(3);
		
		
		//progress relative layout
		RelativeLayout rl2 = new RelativeLayout(context);
		rl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		//percent text view layout
		TextView titleView2 = new TextView(context);
		RelativeLayout.LayoutParams titleParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleView2.setLayoutParams(titleParams2);
		titleView2.setId(4);
		titleView2.setTypeface(Typeface.MONOSPACE);
		// The suffix starts with a leading space so the two views read as a single value, here "0
		// / 100%" together with the "0" below.
		titleView2.setText(" / 100%");
		//percent value text view layout
		TextView percentView2 = new TextView(context);		
		RelativeLayout.LayoutParams numberParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numberParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Same anchoring as the first row, relying on id 4 already being set on titleView2.
		numberParams2.addRule(RelativeLayout.LEFT_OF, titleView2.getId());
		percentView2.setLayoutParams(numberParams2);
		percentView2.setId(5);
		percentView2.setTypeface(Typeface.MONOSPACE);
		percentView2.setText("0");
		
		rl2.addView(titleView2);
		rl2.addView(percentView2);
		
		// Adding order fixes the vertical sequence: bar, its label row, second bar, its label row.
		addView(progressBar);
		addView(rl);
		addView(progressBar2);
		addView(rl2);
	}
}
