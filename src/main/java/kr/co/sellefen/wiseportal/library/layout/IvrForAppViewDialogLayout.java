/*
 * Builds the body of a confirmation dialog: a prompt text (id 0) above a horizontal row (id 6) of
 * three equal-weight buttons. The buttons are OK (id 1), a hidden spare (id 2) and Cancel (id 3).
 * Nothing is wired to the buttons here, so their handling must be attached by id after
 * construction.
 */
package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * ARS 화면 Dialog Layout 클라스
 *
 */
public class IvrForAppViewDialogLayout extends LinearLayout {

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public IvrForAppViewDialogLayout(Context context) {
		super(context);
		initLayout(context);
	}
	
	/**
	 * ARS 화면 Dialog Layout 초기화
	 * @param context Application Context
	 */
	private void initLayout(Context context) {
		//dialog layout
		setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Vertical, so the prompt sits above the button row; height wraps both.
		setOrientation(LinearLayout.VERTICAL);
		setBaselineAligned(false);

		//text view layout
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setId(0);
		// The prompt asks whether to use ARS while viewing the screen and warns that data charges
		// may apply on 3G/4G. It is set at 14 sp in the next line.
		textView.setText("화면을 보면서 ARS를 이용하시겠습니까?\n(본서비스는 3G/4G망 이용시 데이터 요금이 부과될수 있습니다.)");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		
		// Padding of 7 dp on the sides, 13 dp on top and 20 dp below separates the text from the
		// buttons.
		textView.setPadding(DisplayUtil.dpToPx(context, 7), DisplayUtil.dpToPx(context, 13),
				DisplayUtil.dpToPx(context, 7), DisplayUtil.dpToPx(context, 20));
		
		textView.setTypeface(Typeface.MONOSPACE);
		
		//button layout
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setId(6);
		buttonLayout.setPadding(DisplayUtil.dpToPx(context, 7), 0,
				DisplayUtil.dpToPx(context, 7), DisplayUtil.dpToPx(context, 13));
		
		// Each button has width 0 and weight 1, so visible buttons split the row equally. With the
		// spare GONE, OK and Cancel each get half; making the spare visible gives each a third.
		Button okBtn = new CustomButton(context);
		okBtn.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		okBtn.setId(1);
		okBtn.setText("확인");
		
		Button hiddenBtn = new CustomButton(context);
		hiddenBtn.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		hiddenBtn.setId(2);
		// GONE rather than INVISIBLE, so the spare button takes no weight share while hidden.
		hiddenBtn.setVisibility(View.GONE);
		
		Button cancelBtn = new CustomButton(context);
		cancelBtn.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		cancelBtn.setId(3);
		cancelBtn.setText("취소");
		
		buttonLayout.addView(okBtn);
		buttonLayout.addView(hiddenBtn);
		buttonLayout.addView(cancelBtn);
		
		// Text must be added before the button row to appear above it in the vertical layout.
		addView(textView);
		addView(buttonLayout);
	}
}
