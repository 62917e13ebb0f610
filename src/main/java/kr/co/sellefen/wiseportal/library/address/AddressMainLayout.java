/*
 * Builds the address-entry screen entirely in code: a 50dp title bar on top, then a fixed-height
 * panel holding a state and city spinner pair, a row of three search-condition buttons, an example
 * image, a one-line text field and a search button below the panel. The constructor calls
 * initTitleBar and then initContentLayout, and that order sets the vertical stacking on the root,
 * because each method appends its block with addView. Every size is given in dp and converted with
 * DisplayUtil.dpToPx, and every image is looked up by drawable name through
 * WMPCommon.getResourceIdFromPackage. The widgets that need wiring are kept in fields and handed
 * out through getters and setters.
 */
package kr.co.sellefen.wiseportal.library.address;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * Root vertical LinearLayout. Its first child is the title bar and its second is the content
 * wrapper.
 */
public class AddressMainLayout extends LinearLayout {
	/**
	 * Both init methods read this field instead of taking a parameter, so it has to be assigned
	 * before either of them runs.
	 */
	Context context;

	Spinner addrStateSpinner;
	Spinner addrCitySpinner;
	LinearLayout addressAreaContainer;
	LinearLayout addressSearchContainer;
	LinearLayout addressSearchButtonContainer;
	Button cityBtn;
	Button roadBtn;
	Button buildingBtn;
	ImageView addressSearchImage;
	EditText addressEditView;
	Button addressSearchBtn;

	public AddressMainLayout(Context context) {
		super(context);
		// Set first because initTitleBar and initContentLayout both build views and look up
		// resources through this.context.
		this.context = context;
		// Must run before initContentLayout: it sets the root to VERTICAL and adds the title bar
		// as child 0, so the form lands below it.
		this.initTitleBar();
		this.initContentLayout();
	}

	/**
	 * Creates every form widget, stores the interactive ones in the fields, nests them bottom-up
	 * and appends the result to this layout. Each call adds another wrapper and replaces the field
	 * references, so the constructor's single call is the one the getters reflect.
	 */
	public void initContentLayout() {
		LinearLayout wrapLayout = new LinearLayout(context);
		LayoutParams wrapLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 458));
		wrapLayout.setLayoutParams(wrapLayoutParams);
		wrapLayout.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
				context.getPackageName(), "drawable", "bg"));
		wrapLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		wrapLayout.setOrientation(LinearLayout.VERTICAL);

		// ##############################################################
		// 주소 입력 form 배경 layout 작성
		// ##############################################################
		LinearLayout addressMainContainer = new LinearLayout(context);
		// The pattern used throughout this file: the width and height go into a
		// MarginLayoutParams, the margins are set on it, and it is then wrapped again in
		// LinearLayout.LayoutParams, which copies both the size and the margins.
		MarginLayoutParams addressMainContainerParam = new MarginLayoutParams(
				new LayoutParams(DisplayUtil.dpToPx(context, 293),
						DisplayUtil.dpToPx(context, 370)));
		addressMainContainerParam.setMargins(0,
				DisplayUtil.dpToPx(context, 13), 0, 0);
		// The margins only take effect because this copy keeps them. Passing a plain LayoutParams
		// here would drop the 13dp top gap.
		addressMainContainer.setLayoutParams(new LayoutParams(
				addressMainContainerParam));
		addressMainContainer.setOrientation(LinearLayout.VERTICAL);
		addressMainContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		addressMainContainer
				.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
						context.getPackageName(), "drawable",
						"sub_bg_btn1"));
		
		// ##############################################################
		// 제목 영역
		// ##############################################################
		TextView addressTitleLabel = new TextView(context);
		// 277x43dp image-backed title inside the 293dp panel. The background drawable supplies the
		// text, so no text is set.
		MarginLayoutParams addressTitleLabelParam = new MarginLayoutParams(new LayoutParams(DisplayUtil.dpToPx(context, 277),DisplayUtil.dpToPx(context, 43)));
		addressTitleLabelParam.setMargins(0, DisplayUtil.dpToPx(context, 10), 0, 0);
		addressTitleLabel.setLayoutParams(new LayoutParams(addressTitleLabelParam));
		addressTitleLabel.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
				context.getPackageName(), "drawable", "address_title"));

		// ##############################################################
		// 도로명 주소 라벨 및 state, city spinner 영역
		// ##############################################################
		addressAreaContainer = new LinearLayout(context);
		// 260dp wide column that holds the road-address label and the spinner row. Its height
		// wraps its content.
		MarginLayoutParams addressAreaContainerParam = new MarginLayoutParams(
				new LayoutParams(DisplayUtil.dpToPx(context, 260),
						LayoutParams.WRAP_CONTENT));
		addressAreaContainerParam.setMargins(0,
				DisplayUtil.dpToPx(context, 23), 0, 0);
		addressAreaContainer.setLayoutParams(new LayoutParams(
				addressAreaContainerParam));
		addressAreaContainer.setOrientation(LinearLayout.VERTICAL);

		TextView addressRoadLabel = new TextView(context);
		addressRoadLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 20)));
		addressRoadLabel
				.setBackgroundResource(WMPCommon
						.getResourceIdFromPackage(
								context.getPackageName(), "drawable",
								"address_sub_title_rocation"));
		// The label has no text set. Its background drawable carries the caption.
		addressRoadLabel.setTypeface(Typeface.MONOSPACE);
		
		LinearLayout stateAndCitySpinnerLayout = new LinearLayout(context);
		// 30dp-high horizontal row for the two spinners, placed 7dp below the label.
		MarginLayoutParams stateAndCitySpinnerLayoutParam = new MarginLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 30)));
		stateAndCitySpinnerLayoutParam.setMargins(0, DisplayUtil.dpToPx(context, 7), 0, 0);
		stateAndCitySpinnerLayout.setLayoutParams(new LayoutParams(stateAndCitySpinnerLayoutParam));
		stateAndCitySpinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// [[ 주소 도/시 입력 ]]
		addrStateSpinner = new Spinner(context);
		// The widths fill the 260dp column exactly: 92dp for the state spinner, plus a 3dp margin,
		// plus 165dp for the city spinner, gives 260dp.
		addrStateSpinner.setLayoutParams(new LayoutParams(DisplayUtil.dpToPx(
				context, 92), LayoutParams.WRAP_CONTENT));
		// 7dp of left padding keeps the selected text off the selector drawable's edge. The city
		// spinner uses the same padding below.
		addrStateSpinner.setPadding(DisplayUtil.dpToPx(context, 7), 0, 0, 0);
		addrStateSpinner
				.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
						context.getPackageName(), "drawable",
						"address_state_spinner_selector"));
		// [[ 주소 시/군/구 입력 ]]
		addrCitySpinner = new Spinner(context);
		// This spinner alone takes a left margin, which creates the 3dp gap between the two
		// spinners.
		MarginLayoutParams addrCitySpinnerParam = new MarginLayoutParams(new LayoutParams(DisplayUtil.dpToPx(context, 165), LayoutParams.WRAP_CONTENT));
		addrCitySpinnerParam.setMargins(DisplayUtil.dpToPx(context, 3), 0, 0, 0);
		addrCitySpinner.setLayoutParams(new LayoutParams(addrCitySpinnerParam));
		addrCitySpinner.setPadding(DisplayUtil.dpToPx(context, 7), 0, 0, 0);
		addrCitySpinner
				.setBackgroundResource(WMPCommon
						.getResourceIdFromPackage(
								context.getPackageName(), "drawable",
								"address_city_spinner_selector"));

		// ##############################################################
		// 검색 주소 입력 부분
		// ##############################################################
		addressSearchContainer = new LinearLayout(context);
		// Second 260dp column, separated from the spinner block by a 40dp top margin.
		MarginLayoutParams addressSearchContainerParam = new MarginLayoutParams(new LayoutParams(DisplayUtil.dpToPx(context, 260), LayoutParams.WRAP_CONTENT));
		addressSearchContainerParam.setMargins(0, DisplayUtil.dpToPx(context, 40), 0, 0);
		addressSearchContainer.setLayoutParams(new LayoutParams(addressSearchContainerParam));
		addressSearchContainer.setOrientation(LinearLayout.VERTICAL);

		TextView addresslookupLabel = new TextView(context);
		addresslookupLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 20)));
		addresslookupLabel
				.setBackgroundResource(WMPCommon
						.getResourceIdFromPackage(
								context.getPackageName(), "drawable",
								"address_sub_title_searchword"));
		addresslookupLabel.setTypeface(Typeface.MONOSPACE);

		// 30dp-high row that holds the three condition buttons.
		addressSearchButtonContainer = new LinearLayout(context);
		MarginLayoutParams addressSearchButtonContainerParam = new MarginLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT,
						DisplayUtil.dpToPx(context, 30)));
		addressSearchButtonContainerParam.setMargins(0,
				DisplayUtil.dpToPx(context, 7), 0, 0);
		addressSearchButtonContainer
				.setLayoutParams(new LayoutParams(
						addressSearchButtonContainerParam));
		addressSearchButtonContainer
				.setOrientation(LinearLayout.HORIZONTAL);
		// 4dp of horizontal padding leaves 260 − 8 = 252dp for the buttons to share.
		addressSearchButtonContainer.setPadding(
				DisplayUtil.dpToPx(context, 4), 0,
				DisplayUtil.dpToPx(context, 4), 0);

		// [[ 주소 입력 조건 버튼 리스트 ]]
		cityBtn = new CustomButton(context);
		// Width 0 with weights 132, 126 and 132 (sum 390) splits the 252dp in proportion. This
		// button gets about 252·132/390 ≈ 85.3dp and the road button about 81.4dp.
		cityBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,
				132));
		// Only this button starts with tag "ON" and the _p drawable. The other two start "OFF"
		// with their _n drawables, so the tag and the image suffix begin in step.
		cityBtn.setTag("ON");
		cityBtn.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
				context.getPackageName(), "drawable",
				"address_search_condition1_p"));

		roadBtn = new CustomButton(context);
		roadBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,
				126));
		roadBtn.setTag("OFF");
		roadBtn.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
				context.getPackageName(), "drawable",
				"address_search_condition2_n"));

		buildingBtn = new CustomButton(context);
		buildingBtn.setLayoutParams(new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 132));
		buildingBtn.setTag("OFF");
		buildingBtn.setBackgroundResource(WMPCommon
				.getResourceIdFromPackage(context.getPackageName(),
						"drawable", "address_search_condition3_n"));

		// 40dp example image shown under the condition buttons, full column width, 7dp below them.
		addressSearchImage = new ImageView(context);
		MarginLayoutParams addressSearchImageParam = new MarginLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 40)));
		addressSearchImageParam.setMargins(0, DisplayUtil.dpToPx(context, 7), 0, 0);
		addressSearchImage.setLayoutParams(new LayoutParams(addressSearchImageParam));
		addressSearchImage.setImageResource(WMPCommon.getResourceIdFromPackage(
				context.getPackageName(), "drawable",
				"address_ex_city_road"));

		// Full-width, 40dp text field on the inputbox drawable. Its text size of 13 is in sp,
		// which is the unit TextView.setTextSize(float) uses.
		addressEditView = new EditText(context);
		addressEditView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 40)));
		addressEditView.setTextColor(Color.BLACK);
		addressEditView.setTextSize(13);
		addressEditView.setBackgroundResource(WMPCommon
				.getResourceIdFromPackage(context.getPackageName(),
						"drawable", "inputbox"));
		addressEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		addressEditView.setSingleLine(true);

		// ##############################################################
		// 주소 검색 버튼
		// ##############################################################
		addressSearchBtn = new CustomButton(context);
		// Same 293dp width as the panel, but this button is a sibling of the panel in wrapLayout
		// rather than a child of it, which places it 13dp below the panel.
		MarginLayoutParams addressSearchBtnParam = new MarginLayoutParams(
				new LayoutParams(DisplayUtil.dpToPx(context, 293),
						DisplayUtil.dpToPx(context, 48)));
		addressSearchBtnParam.setMargins(0, DisplayUtil.dpToPx(context, 13), 0,
				0);
		addressSearchBtn.setLayoutParams(new LayoutParams(
				addressSearchBtnParam));
		addressSearchBtn.setBackgroundResource(WMPCommon
				.getResourceIdFromPackage(context.getPackageName(),
						"drawable", "address_search_btn_seletor"));

		// The addView calls run innermost first, and the order of the calls inside each container
		// sets the top-to-bottom and left-to-right order on screen.
		addressAreaContainer.addView(addressRoadLabel);
		stateAndCitySpinnerLayout.addView(addrStateSpinner);
		stateAndCitySpinnerLayout.addView(addrCitySpinner);
		addressAreaContainer.addView(stateAndCitySpinnerLayout);

		addressSearchContainer.addView(addresslookupLabel);
		addressSearchButtonContainer.addView(cityBtn);
		addressSearchButtonContainer.addView(roadBtn);
		addressSearchButtonContainer.addView(buildingBtn);
		addressSearchContainer.addView(addressSearchButtonContainer);
		addressSearchContainer.addView(addressSearchImage);
		addressSearchContainer.addView(addressEditView);

		addressMainContainer.addView(addressTitleLabel);
		addressMainContainer.addView(addressAreaContainer);
		addressMainContainer.addView(addressSearchContainer);

		// The panel is added before the search button, so the button is drawn beneath it.
		wrapLayout.addView(addressMainContainer);
		wrapLayout.addView(addressSearchBtn);

		// Appended after the title bar that the constructor already added.
		this.addView(wrapLayout);
	}

	/**
	 * Configures the root itself and adds the 50dp title strip. The strip's background and its
	 * centred 160x33dp title image both come from drawables.
	 */
	public void initTitleBar() {
		// ##############################################################
		// 최상위 layout
		// ##############################################################
		this.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
				context.getPackageName(), "drawable", "bg"));
		// VERTICAL is needed so the content wrapper that is added later stacks under the title
		// bar.
		this.setOrientation(LinearLayout.VERTICAL);

		// ##############################################################
		// 제목 background layout
		// ##############################################################
		LinearLayout titlebarLayout = new LinearLayout(context);
		LayoutParams titlebarLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 50));
		titlebarLayout.setLayoutParams(titlebarLayoutParams);
		titlebarLayout.setOrientation(LinearLayout.HORIZONTAL);
		// CENTER gravity keeps the 160x33dp title image in the middle of the full-width, 50dp
		// strip.
		titlebarLayout.setGravity(Gravity.CENTER);
		titlebarLayout
				.setBackgroundResource(WMPCommon.getResourceIdFromPackage(
						context.getPackageName(), "drawable", "title_bg_address"));

		// ##############################################################
		// 제목 image layout
		// ##############################################################
		ImageView addrTitleImage = new ImageView(context);
		LayoutParams logoImageParams = new LayoutParams(DisplayUtil.dpToPx(
				context, 160), DisplayUtil.dpToPx(context, 33));
		addrTitleImage.setLayoutParams(logoImageParams);
		addrTitleImage.setBackgroundResource(WMPCommon
				.getResourceIdFromPackage(context.getPackageName(), "drawable",
						"title_txt_address"));
		titlebarLayout.addView(addrTitleImage);

		this.addView(titlebarLayout);
	}

	/**
	 * The getters return the widgets that initContentLayout created. The constructor has already
	 * called it, so they are set once construction finishes.
	 */
	public Spinner getAddrCitySpinner() {
		return addrCitySpinner;
	}

	public Spinner getAddrStateSpinner() {
		return addrStateSpinner;
	}

	public LinearLayout getAddressAreaContainer() {
		return addressAreaContainer;
	}

	public EditText getAddressEditView() {
		return addressEditView;
	}

	public Button getAddressSearchBtn() {
		return addressSearchBtn;
	}

	public LinearLayout getAddressSearchButtonContainer() {
		return addressSearchButtonContainer;
	}

	public LinearLayout getAddressSearchContainer() {
		return addressSearchContainer;
	}

	public ImageView getAddressSearchImage() {
		return addressSearchImage;
	}

	public Button getBuildingBtn() {
		return buildingBtn;
	}

	public Button getCityBtn() {
		return cityBtn;
	}

	public Button getRoadBtn() {
		return roadBtn;
	}

	/**
	 * The setters only replace the field. The widget already placed in the view tree stays where
	 * it is, and the new one is not added to the layout.
	 */
	public void setAddrCitySpinner(Spinner addrCitySpinner) {
		this.addrCitySpinner = addrCitySpinner;
	}

	public void setAddrStateSpinner(Spinner addrStateSpinner) {
		this.addrStateSpinner = addrStateSpinner;
	}

	public void setAddressAreaContainer(LinearLayout addressAreaContainer) {
		this.addressAreaContainer = addressAreaContainer;
	}

	public void setAddressEditView(EditText addressEditView) {
		this.addressEditView = addressEditView;
	}

	public void setAddressSearchBtn(Button addressSearchBtn) {
		this.addressSearchBtn = addressSearchBtn;
	}

	public void setAddressSearchButtonContainer(
			LinearLayout addressSearchButtonContainer) {
		this.addressSearchButtonContainer = addressSearchButtonContainer;
	}

	public void setAddressSearchContainer(LinearLayout addressSearchContainer) {
		this.addressSearchContainer = addressSearchContainer;
	}

	public void setAddressSearchImage(ImageView addressSearchImage) {
		this.addressSearchImage = addressSearchImage;
	}

	public void setBuildingBtn(Button buildingBtn) {
		this.buildingBtn = buildingBtn;
	}

	public void setCityBtn(Button cityBtn) {
		this.cityBtn = cityBtn;
	}

	public void setRoadBtn(Button roadBtn) {
		this.roadBtn = roadBtn;
	}
}
