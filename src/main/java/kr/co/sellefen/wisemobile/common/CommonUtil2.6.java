/*
 * Builds template screens in code from TemplateInfo settings: a list view with an empty-state
 * notice, a scrolling text panel above a column of buttons, and a scrolling image area above a
 * column of buttons, each appended to the caller's LinearLayout. It also holds XmlPullParser loops
 * that copy checkbox and imageview tag attributes into TemplateInfo at a caller-given slot, plus
 * small checks for a marker entry in a data list, su availability and a running update service.
 * Screens are fully assembled before the click listener is attached to every button, so the
 * listener sees all buttons in place.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.data.TemplateInfo;
import kr.co.sellefen.wiseportal.library.data.TextDataInfo;
import kr.co.sellefen.wiseportal.library.template.customview.CheckboxItem;
import kr.co.sellefen.wiseportal.library.template.customview.CheckboxText;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WiseMobile Common Use Util Class.
 */
@SuppressLint("NewApi")
public class CommonUtil2 {

	/**
	 * Tag passed to every WiseLog.debug call in this class.
	 */
	private static final String logTag;
	private static final int[] pressedStateSet;
	private static final int[] defaultStateSet;

	static Button nextButton;

	/**
	 * 서버로 부터 다운받은 데이타를 리스트뷰에 세팅하고 리턴한다.
	 */
	public static ListView createListView(Context context, View cls, TemplateInfo stg,
			String resPathPrefix, View.OnClickListener clickListener, ArrayList<String> dataList,
			boolean byPass) {

		// Stays true unless one of the two adapter branches below sets an adapter; it alone
		// decides whether the empty-state notice is added.
		boolean listIsEmpty = true;

		LinearLayout tempLinearLayout = (LinearLayout) cls;
		ArrayList<String[]> contentMessage = stg.getContentMessages();

		LayoutInflater listInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int id = getResourceId(context.getPackageName(), "layout", "activity_listview");

		// Inflating with a null parent means the root's layout attributes from the XML are not
		// applied, which is why explicit fill-parent params are set right after.
		ListView listView = (ListView) listInflater.inflate(id, null);

		listView.setScrollbarFadingEnabled(false);
		int listWidth = ViewGroup.LayoutParams.FILL_PARENT;
		int listHeight = ViewGroup.LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				listWidth, listHeight, 0);
		listView.setLayoutParams(params);

		// With byPass the caller's dataList drives a TextListAdapter. Otherwise the template's own
		// content messages drive an ItemLayoutAdapter. A null dataList, or a first message whose
		// second field is "DATA_XML", leaves the list without an adapter.
		if (byPass) {
			if (dataList != null) {
				listView.setAdapter(new TextListAdapter(context, 0, resPathPrefix, contentMessage, dataList, stg));
				listIsEmpty = false;
			}
		} else {
			// Requires at least one content message with at least two fields; an empty list throws
			// here.
			if (!contentMessage.get(0)[1].equals("DATA_XML")) {
				listView.setAdapter(new ItemLayoutAdapter(context, 0, resPathPrefix, contentMessage, stg));
				listIsEmpty = false;
			}
		}

		// 조회 데이터가 없을때 안내 문구를 empty view로 표시한다.
		if (listIsEmpty) {
			// Notice view for the no-adapter case, added to the parent before the list so it sits
			// above it.
			TextView tempText = new TextView(context);
			LinearLayout.LayoutParams tTextViewParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			tempText.setLayoutParams(tTextViewParam);
			tempText.setGravity(Gravity.CENTER);
			tempText.setText("데이터가 없습니다");
			tempText.setTypeface(Typeface.MONOSPACE);
			tempLinearLayout.addView(tempText);

			// With no adapter set, ListView treats itself as empty, so it shows this notice and
			// hides itself.
			listView.setEmptyView(tempText);
		}

		// A fully transparent cache hint and no scrolling cache keep the list's background from
		// being drawn over while scrolling; the divider is removed so items supply their own
		// spacing.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setScrollingCacheEnabled(false);
		listView.setDivider(null);
		tempLinearLayout.addView(listView);

		return listView;
	}

	/**
	 * checkbox 태그의 XML 데이터를 파싱한다.
	 */
	public static void parseCheckboxXml(XmlPullParser xpp, TemplateInfo stg, int eventType, String resPathPrefix, int cnt) throws IOException, XmlPullParserException {

		String value = null;
		boolean startTag = true;
		// -1 marks that no "index" tag has been read yet; until a positive index arrives,
		// attributes go to the top-level checkbox slot cnt.
		int index = -1;

		// Handles the event the caller passes in first, then pulls events until the closing
		// "checkbox" tag. Tags other than the four names are ignored.
		while (startTag) {

			switch (eventType) {
				case XmlPullParser.START_TAG:
					value = xpp.getName();// text_content, index

					// Once a positive index is read, later text tags go to a group item instead.
					// For example, index="2" routes them to the item at position 1. Because the
					// "index" case here does nothing, the first positive index is never replaced.
					if (index > 0) {
						CheckboxItem cView = getOrCreateGroupVo(stg, index - 1);

						if (value.equals("text_content")) {
							if (cView.getTextList() == null) {
								cView.setTextList(new ArrayList<CheckboxText>());
							}

							// Each text_content opens a new CheckboxText. Later text_color and
							// text_size tags style the most recently added one.
							CheckboxText aView = new CheckboxText();
							aView.setText(xpp.getAttributeValue(0));
							cView.getTextList().add(aView);

						} else if (value.equals("text_color")) {
							// A text_color or text_size that arrives before any text_content for
							// this item finds no entry to style and throws.
							List<CheckboxText> list = cView.getTextList();
							list.get(list.size() - 1).setTextColor(xpp.getAttributeValue(0));

						} else if (value.equals("text_size")) {
							List<CheckboxText> list = cView.getTextList();
							list.get(list.size() - 1).setTextSize(xpp.getAttributeValue(0));

						} else if (value.equals("index")) {
							// 반드시 필요한 처리가 없음. 체크박스는 리스트가 단순 2차원이 아닌 3차원 구조를
							// 가짐.[index=체크유무]
						}

					} else {
						if (value.equals("text_content")) {
							// Only the first attribute of each tag is read, whatever its name.
							stg.setCheckboxText(cnt, xpp.getAttributeValue(0));

						} else if (value.equals("text_color")) {
							stg.setCheckboxTextColor(cnt, xpp.getAttributeValue(0));

						} else if (value.equals("text_size")) {
							stg.setCheckboxTextSize(cnt, xpp.getAttributeValue(0));

						} else if (value.equals("index")) {
							// A non-numeric value throws NumberFormatException. An index of 0 or
							// less keeps attributes on the top-level slot, and a later index tag
							// may still change it.
							index = Integer.parseInt(xpp.getAttributeValue(0));
							WiseLog.debug(logTag, "checkbvox TAG : " + value + "|| index : " + cnt);

						}
					}

					break;

				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("checkbox")) {
						startTag = false;
					}//if

					break;

				default:
					break;

			}

			// Runs even after the closing tag sets startTag false, so on return the parser is
			// already one event past "</checkbox>" and that event's type is not handed back.
			eventType = xpp.next();

		}
	}

	/**
	 * "(T)"가 포함된 첫 항목의 인덱스를 리턴한다. 없으면 -1을 리턴한다.
	 */
	public static int indexOfTypeMarker(ArrayList<String> dataList) {

		// Returns the first position whose text contains "(T)" anywhere. For ["a", "b(T)", "(T)c"]
		// the result is 1; an empty list gives -1.
		for (int i = 0; i < dataList.size(); i++) {
			String list = dataList.get(i);

			if (list.contains("(T)")) {
				return i;

			}
		}

		return -1;

	}

	/**
	 * 서버로 부터 다운받은 데이타를 text 채널로 다운받은 데이타와 함께 텍스트뷰로 만들어서 화면에 추가한다.
	 *
	 * @param textDataVo
	 *            Text SteelType 정보에 대한 VO
	 */
	public static void buildTextScreen(Context context, View cls, TemplateInfo stg, TextDataInfo textDataVo, String resPathPrefix, View.OnClickListener clickListener, boolean receivedGateway) {

		// The caller's view must be a LinearLayout; the text panel and then the button column are
		// appended to it.
		LinearLayout tempLinearLayout = (LinearLayout) cls;

		int buttonCount = stg.getButtonCount();

		// Layout을 배열 형태의 버튼 갯수만큼 생성하고 버튼을 포함한다.
		LinearLayout linearLayout1 = new LinearLayout(context);
		// Vertical, horizontally centred column that will hold the buttons below the text panel.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		linearLayout1.setLayoutParams(params1);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < buttonCount; i++) {

			Button button = new CustomButton(context);

			// Sizes and margins are given in design units and converted by
			// DisplayUtil.scaleToScreen, so buttons scale with the screen. Each button is 880 by
			// 144 with a 25-unit bottom gap.
			int buttonWidth = DisplayUtil.scaleToScreen(context, (880));
			int buttonHeight = DisplayUtil.scaleToScreen(context, (144));

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
			ViewGroup.MarginLayoutParams buttonParams2 = new ViewGroup.MarginLayoutParams(buttonParams);
			int marginLeft = DisplayUtil.scaleToScreen(context, (0));
			int marginTop = DisplayUtil.scaleToScreen(context, (0));
			int marginRight = DisplayUtil.scaleToScreen(context, (0));
			int marginBottom = DisplayUtil.scaleToScreen(context, (25));

			// Only the first button gets a 26-unit top margin, separating the column from the
			// panel above.
			if (i == 0) {
				marginTop = DisplayUtil.scaleToScreen(context, (26));
			} // if

			buttonParams2.setMargins(marginLeft, marginTop, marginRight,
					marginBottom);
			button.setLayoutParams(new LinearLayout.LayoutParams(buttonParams2)); // 레이아웃

			// Ids run 0, 1, 2… in template order, the same index used to read each button's
			// settings.
			button.setId(i);
			String defImgFilePath = stg.getButtonDefaultImage(i);
			String tppImgFilePath = stg.getButtonPressedImage(i);

			// With both images, a selector shows the pressed image on press. With only a pressed
			// image, the pressed image also serves as the normal state, darkened by a MULTIPLY
			// color filter. With neither, the button keeps its default background.
			if ((isNotEmpty(defImgFilePath)) && (isNotEmpty(tppImgFilePath))) {
				Drawable defaultImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), defImgFilePath, context.getResources());
				Drawable tppImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), tppImgFilePath, context.getResources());
				setViewBackground(button, createSelectorDrawable(defaultImage, tppImage));

			} else if (isNotEmpty(tppImgFilePath)) {
				Drawable defaultImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), tppImgFilePath, context.getResources());
				defaultImage.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);

				Drawable tppImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), tppImgFilePath, context.getResources());
				setViewBackground(button, createSelectorDrawable(defaultImage, tppImage));

			} 

			button.setText(stg.getButtonText(i));
			button.setTextColor(parseColor(stg.getButtonTextColor(i)));

			if (isNotEmpty(stg.getButtonTextSize(i))) {
				// TextView.setTextSize(float) takes sp units; a non-numeric size string throws
				// NumberFormatException.
				button.setTextSize(Integer.parseInt(stg.getButtonTextSize(i)));
			} // if


			linearLayout1.addView(button);
		}

		// Layout을 버튼와 스크롤 뷰 영역으로 분리하여, 헤더, 내용을 별도로 처리한다.
		LinearLayout linearLayout = new LinearLayout(context);
		// Design-unit height left for the text panel after the buttons and fixed chrome. For 2
		// buttons: 1600 - 368 - 150 - 140 = 942 before scaling. The result stays positive only up
		// to 7 buttons (22 units).
		int tHeight = 1600 - (buttonCount * 184) - 150 - 140;

		int textLayoutHeight = DisplayUtil.scaleToScreen(context, (tHeight));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, textLayoutHeight, 0);

		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		int left = DisplayUtil.scaleToScreen(context, (0));
		int top = DisplayUtil.scaleToScreen(context, (26));
		int right = DisplayUtil.scaleToScreen(context, (0));
		int bottom = DisplayUtil.scaleToScreen(context, (26));

		LayoutInflater listInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScrollView scrollView = (ScrollView) listInflater.inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);
		scrollView.setScrollbarFadingEnabled(false);
		int width = DisplayUtil.scaleToScreen(context, (-1));

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, width, 0);
		ViewGroup.MarginLayoutParams params3 = new ViewGroup.MarginLayoutParams(params2);
		// 26-unit gaps above and below the scroll view inside the panel.
		params3.setMargins(left, top, right, bottom);
		scrollView.setPadding(0, 0, 0, 0);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(params3));
		// Stretches the text view to the scroll view's full height even when the text is short.
		scrollView.setFillViewport(true);

		TextView textView = new TextView(context);

		LinearLayout.LayoutParams textViewParams;

		// Resource 에서 각 Value를 읽어와 셋팅한다.
		textViewParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0);

		int paddingLeft = DisplayUtil.scaleToScreen(context, (24));
		int paddingTop = DisplayUtil.scaleToScreen(context, (24));
		int paddingRight = DisplayUtil.scaleToScreen(context, (24));
		int paddingBottom = DisplayUtil.scaleToScreen(context, (24));

		textView.setLayoutParams(textViewParams);
		// Only left and right padding are applied; top and bottom stay 0.
		textView.setPadding(paddingLeft, 0, paddingRight, 0);
		textView.setTypeface(Typeface.MONOSPACE);
		String textColor = stg.getTextColor(0);
		String alignType = stg.getTextAlign(0);
		String fontSize = stg.getTextSize(0);

		// A missing size falls back to 14. The value is applied in sp, and a non-numeric string
		// throws.
		if (fontSize == null) {
			fontSize = "14";
		} // if

		textView.setTextColor(parseColor(textColor));
		int textFontSize = Integer.parseInt(fontSize);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSize);

		textView.setGravity(parseGravity(alignType));

		List<String> dataCellList = new ArrayList<String>();

		StringBuffer setViewString = new StringBuffer();

		// The first text slot of the template supplies the content, its colour, alignment, size
		// and background.
		String prettyTextString = String.valueOf(stg.getTextContent(0));

		// 텍스트 내용의 DATA_XML, ^key^ 를 수신 데이터로 치환한다.
		if (toUpperOrEmpty(prettyTextString).equals("DATA_XML") && receivedGateway) {
			if (textDataVo != null) {
				dataCellList.addAll(textDataVo.getDataList());

				if (dataCellList.size() > 0) {
					setViewString.append(dataCellList.get(0));
				} else {
					setViewString.append("");
				} // else

				prettyTextString = setViewString.toString();

				// If the received item is itself the marker, occurrences of the upper-case
				// "DATA_XML" text are removed from it.
				if (toUpperOrEmpty(prettyTextString).equals("DATA_XML")) {
					prettyTextString = prettyTextString.replaceAll("DATA_XML", "");
				} // if

			} // if

		} else if (toUpperOrEmpty(prettyTextString).equals("DATA_XML")) {
			prettyTextString = "";

		} else if (toLowerOrEmpty(prettyTextString).contains("^key^") && receivedGateway) {
			WiseLog.debug(logTag, "===== text content contains ^key^ =====");

			if (textDataVo != null) {
				dataCellList.addAll(textDataVo.getDataList());

				if (dataCellList.size() > 0) {
					for (String tempStr : dataCellList) {
						prettyTextString = prettyTextString.replaceFirst("\\^key\\^", tempStr);

					} // for

				} // if

				prettyTextString = prettyTextString.replaceAll("\\^key\\^", "");

			} // if

		} // else if

		WiseLog.debug(logTag, "======== dataCellList : " + dataCellList);
		WiseLog.debug(logTag, "======== TextView String : " + prettyTextString);

		// Real line breaks become <br> so Html.fromHtml keeps them. The extra <br> at each end
		// adds a blank line above and below the text.
		String htmlString = "<br>" + prettyTextString.replaceAll("\n", "<br>") + "<br>";
		htmlString = identity(htmlString);

		CharSequence sequence = Html.fromHtml(htmlString);

		textView.setText(sequence, TextView.BufferType.SPANNABLE);
		// Turns each two-character backslash-n sequence in the content into a real line break
		// before the text goes to wrapTextToWidth.
		final String finalString = prettyTextString.replaceAll("\\\\n", "\\\n");
		wrapTextToWidth(textView, finalString, -1);

		String bgImgPath = stg.getTextBackground(0);

		// Without a background path the scroll view is set to colour 0, fully transparent.
		if (isNotEmpty(bgImgPath)) {
			Drawable backgroundImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), bgImgPath, context.getResources());
			setViewBackground(scrollView, backgroundImage);

		} else {
			scrollView.setBackgroundColor(0);
		} // else

		scrollView.addView(textView);

		linearLayout.addView(scrollView);
		// Adding the text panel before the button column puts the text on top and the buttons
		// underneath.
		tempLinearLayout.addView(linearLayout);
		tempLinearLayout.addView(linearLayout1);

		// 버튼에 대하여 Click listener를 설정한다.
		setButtonClickListeners(linearLayout1, clickListener);

	}//buildTextScreen

	/**
	 * su 실행 가능 여부로 루팅 유무를 확인한다.
	 */
	public static boolean isDeviceRooted() {
		boolean rootAccessible;

		try {
			// Starting "su" counts as root access only if exec does not throw; the started process
			// is not read or waited for.
			Runtime.getRuntime().exec("su");
			rootAccessible = true;
		} catch (Exception e) {
			rootAccessible = false;
		} // catch

		// When su starts, the result comes from isRootCheckDisabled, which as shown returns false.
		// The else branch also returns false.
		if (rootAccessible) {
			return isRootCheckDisabled(); // 루팅 계정이 존재함

		} else {
			return rootAccessible; // 루팅 계정이 없음
		} // if

	}//isDeviceRooted

	private static boolean isRootCheckDisabled() {
		return false;
	}

	/**
	 * 업데이트 서비스(WMUpdateService)가 동작하고 있는지 확인한다.
	 */
	public static boolean isUpdateServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE places no cap on how many running services are listed. On newer
		// Android releases only the caller's own services are reported.
		List<ActivityManager.RunningServiceInfo> list = manager
				.getRunningServices(Integer.MAX_VALUE);

		for (int i = 0; i < list.size(); i++) {
			ActivityManager.RunningServiceInfo info = list.get(i);

			// Needs an exact, fully qualified class-name match; the first match ends the scan.
			if (info.service.getClassName().equals(
					"kr.co.sellefen.wiseportal.library.service.WMUpdateService")) {
				return true;

			} // if

		} // for

		return false;

	}//isUpdateServiceRunning

	/**
	 * ImageView를 생성하고 이를 리턴한다.
	 */
	public static ImageView createImageView(Context context, View cls, TemplateInfo stg, String resPathPrefix, View.OnClickListener clickListener, ArrayList<String> dataList, boolean receivedGateway) {

		// Same layout pattern as buildTextScreen: a scrolling content area is appended first and
		// the button column after it.
		LinearLayout tempLinearLayout = (LinearLayout) cls;

		int buttonCount = stg.getButtonCount();

		// Button 레이아웃 처리
		LinearLayout linearLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		linearLayout1.setLayoutParams(params1);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < buttonCount; i++) {

			Button button = new CustomButton(context);

			int buttonWidth = DisplayUtil.scaleToScreen(context, (880));
			int buttonHeight = DisplayUtil.scaleToScreen(context, (144));

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
			ViewGroup.MarginLayoutParams buttonParams2 = new ViewGroup.MarginLayoutParams(buttonParams);

			int marginLeft = DisplayUtil.scaleToScreen(context, (0));
			int marginTop = DisplayUtil.scaleToScreen(context, (0));
			int marginRight = DisplayUtil.scaleToScreen(context, (0));
			// Buttons here are spaced by 40 design units rather than 25.
			int marginBottom = DisplayUtil.scaleToScreen(context, (40));

			if (i == 0) {
				marginTop = DisplayUtil.scaleToScreen(context, (26));
			} // if

			buttonParams2.setMargins(marginLeft, marginTop, marginRight, marginBottom);

			button.setLayoutParams(new LinearLayout.LayoutParams(buttonParams2)); // 레이아웃

			button.setId(i);
			String defImgFilePath = stg.getButtonDefaultImage(i);
			String tppImgFilePath = stg.getButtonPressedImage(i);


			if ((isNotEmpty(defImgFilePath)) && (isNotEmpty(tppImgFilePath))) {
				Drawable defaultImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), defImgFilePath, context.getResources());
				Drawable tppImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), tppImgFilePath, context.getResources());
				setViewBackground(button, createSelectorDrawable(defaultImage, tppImage));

			} else if (isNotEmpty(tppImgFilePath)) {
				Drawable defaultImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), tppImgFilePath, context.getResources());
				defaultImage.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);

				Drawable tppImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), tppImgFilePath, context.getResources());
				setViewBackground(button, createSelectorDrawable(defaultImage, tppImage));

			} // else if

			button.setText(stg.getButtonText(i));
			button.setTextColor(parseColor(stg.getButtonTextColor(i)));

			if (isNotEmpty(stg.getButtonTextSize(i))) {
				button.setTextSize(Integer.parseInt(stg.getButtonTextSize(i)));

			} // if

			boolean visible = stg.isButtonVisible(i);

			// INVISIBLE rather than GONE keeps the hidden button's space, so the other buttons do
			// not shift position.
			if (!visible) {
				button.setVisibility(View.INVISIBLE);

			} // if

			linearLayout1.addView(button);
		} // for

		// 이미지뷰 레이아웃
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// Created without an image; the caller fills the returned view. It has a 26-unit top
		// margin.
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params1p = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		ViewGroup.MarginLayoutParams params1p2 = new ViewGroup.MarginLayoutParams(params1p);
		params1p2.setMargins(DisplayUtil.scaleToScreen(context, (0)), DisplayUtil.scaleToScreen(context, (26)), DisplayUtil.scaleToScreen(context, (0)), DisplayUtil.scaleToScreen(context, (0)));
		imageView.setLayoutParams(new LinearLayout.LayoutParams(params1p2));
		// Lets the view's height follow the drawable's aspect ratio at full width.
		imageView.setAdjustViewBounds(true);

		linearLayout.addView(imageView);

		LayoutInflater listInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int id = getResourceId(context.getPackageName(), "layout", "activity_scrollview");

		ScrollView scrollView = (ScrollView) listInflater.inflate(id, null);

		scrollView.setScrollbarFadingEnabled(false);
		// Zero height with weight 1 makes the scroll view take the parent's space left over after
		// the button column is measured.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f);
		scrollView.setLayoutParams(params3);

		scrollView.addView(linearLayout);

		tempLinearLayout.addView(scrollView);
		tempLinearLayout.addView(linearLayout1);

		// 버튼에 대하여 Click listener를 설정한다.
		setButtonClickListeners(linearLayout1, clickListener);

		// Returned so the caller can load the image after the layout is in place.
		return imageView;
	}//createImageView

	/**
	 * imageview 태그의 XML 데이터를 파싱한다.
	 */
	public static void parseImageXml(XmlPullParser xpp, TemplateInfo str, int eventType, String resPathPrefix, int cnt) throws IOException, XmlPullParserException {
		boolean startTag = true;
		String value = null;

		// Same loop shape as parseCheckboxXml: it handles the passed-in event first, stops on
		// "</imageview>", and returns with the parser one event past that tag.
		while (startTag) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					value = xpp.getName();

					if (value.equals("image")) {
						// Every "image" tag writes its first attribute to the same slot cnt, so
						// the last one in the block wins.
						str.setImage(cnt, xpp.getAttributeValue(0));
					} // if

					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("imageview")) {
						startTag = false;
					}//if

					break;
				default:
					break;
			}

			eventType = xpp.next();
		}
	}//parseImageXml



}//CommonUtil2
