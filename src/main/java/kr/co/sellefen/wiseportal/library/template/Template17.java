/*
 * Builds a grid of four-column, 67 dp square buttons from the template entries, anchored either to
 * the top or to the bottom. populateLayout picks the variant from the shortkey path and the code.
 * Both builders compute the row count, then create each button with margins, backgrounds, id, tag,
 * text and style taken from entry fields, hiding slots past the last entry. Rows go into a
 * vertical container, which is wrapped in a scroll view when there are 20 or more entries. Finally
 * the click listener is attached.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

public class Template17 extends BaseTemplate {
	private static final String logTag = Template17.class.getSimpleName();
	@Override
	public void populateLayout() {
		LinearLayout linear = (LinearLayout) this.getBaseInstance2().getTemplateLayout()
				.findViewById(1);
		TemplateData data = this.getBaseInstance2().getTemplateData();
		// A shortkey path of "reverse" in any letter case builds the top-anchored grid; otherwise
		// the bottom-anchored grid is built only when the path or the code is empty, and any other
		// combination adds no buttons.
		if (data.getShortkeyPath().toLowerCase().equals("reverse")){
			buildTopButtonGrid(appContext, linear, this.getBaseInstance2().getTemplateData(),
					this.getBaseInstance2().getResourceAppId(), clickListener);
		} else if (data.getShortkeyPath().equals("") || data.getCode().equals("")){
			buildBottomButtonGrid(appContext, linear, this.getBaseInstance2().getTemplateData(),
					this.getBaseInstance2().getResourceAppId(), clickListener);
		}
	}

	@Override
	public void initContentView() {
		this.getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
		this.setContentView(this.getBaseInstance2().getTemplateLayout());
		this.getBaseInstance2().setTemplateNumber("17");
	}

	/**
	 * Fills the given LinearLayout with rows of four buttons anchored to the bottom, with the
	 * first entries ending up on the lowest row.
	 */
	public void buildBottomButtonGrid(Context context, View view, TemplateData data, String resourceAppID, View.OnClickListener clickListener){
		LinearLayout linear = (LinearLayout) view;
		int count = data.getFieldCount();
		LinearLayout.LayoutParams param = null;
		ViewGroup.MarginLayoutParams buttonParam = null;
		LinearLayout totalLayout = new LinearLayout(context);
		totalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.setGravity(Gravity.BOTTOM);

		// Rounds up to whole rows: 10 entries give 10/4 + 1 = 3 rows and 12 slots, and slots 10
		// and 11 become invisible placeholders that keep the last row aligned.
		int row = 0;
		if(count % 4 == 0)row = count/4;
		else row = (count/4) + 1;

		int index = 0;
		for (int i=0; i< row; i ++){
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int j=0; j<4; j++){
				Button button = new CustomButton(context);
				param = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,67),
						DisplayUtil.dpToPx(context,67), 0);
				buttonParam = new ViewGroup.MarginLayoutParams(param);

				int leftMargin = DisplayUtil.dpToPx(context, 0);
				int topMargin;
				int rightMargin;
				int bottomMargin;


				// With 20 or more entries each button gets 20 dp above and none below; with fewer
				// it gets 20 dp below and none above. Row 0, which ends up lowest on screen,
				// always gets 20 dp below.
				if (count >= 20){
					topMargin = DisplayUtil.dpToPx(context, 20);
					bottomMargin = DisplayUtil.dpToPx(context, 0);
					if (i == 0){
						bottomMargin = DisplayUtil.dpToPx(context, 20);
					}
				} else {
					topMargin = DisplayUtil.dpToPx(context, 0);
					bottomMargin = DisplayUtil.dpToPx(context, 20);
				}
				if (i == 0){
					bottomMargin = DisplayUtil.dpToPx(context, 20);
				}
				// 9 dp separates neighbouring buttons; the fourth column has no right margin, so
				// nothing trails after the last button of a row.
				rightMargin = DisplayUtil.dpToPx(context, 9);
				if (j == 3){
					rightMargin = DisplayUtil.dpToPx(context, 0);
				}


				buttonParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				button.setLayoutParams(new LinearLayout.LayoutParams(buttonParam));
				// index runs across all rows, so any slot at or past the entry count is hidden
				// with INVISIBLE, which still reserves its space in the row.
				if (count <= index){
					button.setVisibility(View.INVISIBLE);
				} else {
					String fileName = data.getEntryDescription(index);
					String buttonOnImg = fileName;
					String buttonOffImg = data.getEntrySubtitle(index);

					WiseLog.logError(logTag, "idx= " + index + " offBackground= " + buttonOffImg);

					Drawable drawableOn = null;

					// When both images are present, the background is a selector built from the on
					// image and the off image; when neither is present, no background is set and
					// the button keeps its default.
					if (CommonUtil2.isNotEmpty(buttonOnImg) && CommonUtil2.isNotEmpty(buttonOffImg)) {
						drawableOn = CommonUtil2.loadDrawableFromFile(resourceAppID,
								context.getContentResolver(), buttonOnImg, context.getResources());
						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawableOn, CommonUtil2
								.loadDrawableFromFile(resourceAppID, context.getContentResolver(),
										buttonOffImg, context.getResources())));
					} else if (CommonUtil2.isNotEmpty(buttonOffImg)) {
						// without a separate pressed image, the pressed state is a darkened copy of the normal image
						drawableOn = CommonUtil2.loadDrawableFromFile(resourceAppID,
								context.getContentResolver(), buttonOffImg, context.getResources());
						drawableOn.setColorFilter(-6974059,
								PorterDuff.Mode.MULTIPLY);
						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawableOn, CommonUtil2
								.loadDrawableFromFile(resourceAppID, context.getContentResolver(),
										buttonOffImg, context.getResources())));
					}

					// The id equals the entry index and the tag carries the entry type, so each
					// button identifies its entry by both.
					button.setId(index);
					button.setTag(data.getType(index));
					button.setText(data.getEntryThumbnail(index));
					button.setTextColor(CommonUtil2.parseColor(data.getEntryImage(index)));
					// The size must be a whole-number string, because Integer.parseInt throws
					// NumberFormatException on anything else; an empty value leaves the default
					// text size.
					if (CommonUtil2.isNotEmpty(data.getEntryLink(index))) {
						button.setTextSize(Integer.parseInt(data.getEntryLink(index)));
					}
				}
				layout.addView(button);
				index ++;
			}
			// Inserting each new row at position 0 places later rows above earlier ones, so under
			// gravity BOTTOM entries 0 to 3 sit on the bottom row.
			totalLayout.addView(layout, 0);
		}

		// At 20 or more entries (five full rows), the grid goes into a ScrollView inflated from
		// the app's activity_scrollview layout, with the scrollbar kept visible instead of fading.
		if (count >= 20){
			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ScrollView scrollView = (ScrollView)factory.inflate(CommonUtil2.getResourceId(
					context.getPackageName(), "layout", "activity_scrollview"), null);
			scrollView.setScrollbarFadingEnabled(false);
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			scrollView.addView(totalLayout);
			linear.addView(scrollView);
		} else {
			linear.addView(totalLayout);
		}

		// Runs last, once every button is attached under linear.
		CommonUtil2.setButtonClickListeners(linear, clickListener);
	}



	/**
	 * Uses the same construction as buildBottomButtonGrid, but rows are appended in order under
	 * gravity TOP, so entries 0 to 3 form the top row and the margin rules favour the last row
	 * instead of the first.
	 */
	public void buildTopButtonGrid(Context context, View view, TemplateData data, String resourceAppID, View.OnClickListener clickListener){
		LinearLayout linear = (LinearLayout) view;
		int count = data.getFieldCount();
		LinearLayout.LayoutParams param = null;
		ViewGroup.MarginLayoutParams buttonParam = null;
		LinearLayout totalLayout = new LinearLayout(context);
		totalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.setGravity(Gravity.TOP);

		int row = 0;
		if(count % 4 == 0)row = count/4;
		else row = (count/4) + 1;

		int index = 0;
		for (int i=0; i< row; i ++){
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int j=0; j<4; j++){
				Button button = new CustomButton(context);
				param = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,67),
						DisplayUtil.dpToPx(context,67), 0);
				buttonParam = new ViewGroup.MarginLayoutParams(param);

				int leftMargin = DisplayUtil.dpToPx(context, 0);
				int topMargin;
				int rightMargin;
				int bottomMargin;


				// With 20 or more entries each button has 20 dp above and none below; with fewer
				// it has 20 dp below. The last row always gets 20 dp below.
				if (count >= 20){
					topMargin = DisplayUtil.dpToPx(context, 20);
					bottomMargin = DisplayUtil.dpToPx(context, 0);
					if (i == row - 1){
						bottomMargin = DisplayUtil.dpToPx(context, 20);
					}
				} else {
					topMargin = DisplayUtil.dpToPx(context, 0);
					bottomMargin = DisplayUtil.dpToPx(context, 20);
				}
				if (i == row - 1){
					bottomMargin = DisplayUtil.dpToPx(context, 20);
				}
				rightMargin = DisplayUtil.dpToPx(context, 9);
				if (j == 3){
					rightMargin = DisplayUtil.dpToPx(context, 0);
				}


				buttonParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				button.setLayoutParams(new LinearLayout.LayoutParams(buttonParam));
				if (count <= index){
					button.setVisibility(View.INVISIBLE);
				} else {
					String fileName = data.getEntryDescription(index);
					String buttonOnImg = fileName;
					String buttonOffImg = data.getEntrySubtitle(index);

					WiseLog.logError(logTag, "idx= " + index + " offBackground= " + buttonOffImg);

					Drawable drawableOn = null;

					if (CommonUtil2.isNotEmpty(buttonOnImg) && CommonUtil2.isNotEmpty(buttonOffImg)) {
						drawableOn = CommonUtil2.loadDrawableFromFile(resourceAppID,
								context.getContentResolver(), buttonOnImg, context.getResources());
						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawableOn, CommonUtil2
								.loadDrawableFromFile(resourceAppID, context.getContentResolver(),
										buttonOffImg, context.getResources())));
					} else if (CommonUtil2.isNotEmpty(buttonOffImg)) {
						// without a separate pressed image, the pressed state is a darkened copy of the normal image
						drawableOn = CommonUtil2.loadDrawableFromFile(resourceAppID,
								context.getContentResolver(), buttonOffImg, context.getResources());
						drawableOn.setColorFilter(-6974059,
								PorterDuff.Mode.MULTIPLY);
						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawableOn, CommonUtil2
								.loadDrawableFromFile(resourceAppID, context.getContentResolver(),
										buttonOffImg, context.getResources())));
					}

					button.setId(index);
					button.setTag(data.getType(index));
					button.setText(data.getEntryThumbnail(index));
					button.setTextColor(CommonUtil2.parseColor(data.getEntryImage(index)));
					if (CommonUtil2.isNotEmpty(data.getEntryLink(index))) {
						button.setTextSize(Integer.parseInt(data.getEntryLink(index)));
					}
				}
				layout.addView(button);
				index ++;
			}
			// Appending keeps rows in index order from top to bottom.
			totalLayout.addView(layout);
		}

		if (count >= 20){
			LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ScrollView scrollView = (ScrollView)factory.inflate(CommonUtil2.getResourceId(
					context.getPackageName(), "layout", "activity_scrollview"), null);
			scrollView.setScrollbarFadingEnabled(false);
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			scrollView.addView(totalLayout);
			linear.addView(scrollView);
		} else {
			linear.addView(totalLayout);
		}

		CommonUtil2.setButtonClickListeners(linear, clickListener);
	}


}
