/*
 * Static helpers that turn template and parsed XML data into Android layouts, and encode strings
 * into length-prefixed byte frames. parseCells walks an XmlPullParser and fills a ParsedData with
 * titles, names, split records and rows. addTextContentView later reads those titles to fill
 * DATA_XML and ^key^ placeholders, so parsing must finish before that view is built if the text is
 * to be filled. The layout builders read per-entry text, colours, sizes and image file names from
 * TemplateData, load images relative to the given path, and hand the finished container to
 * setButtonClickListeners. The two encoders prefix a UTF-8 body with a length written as four
 * decimal digits.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static members; the NewApi suppression silences lint for calls newer than the minimum
 * SDK.
 */
@SuppressLint("NewApi")
public class CommonUtil2 {

	/**
	 * Tag passed to WiseLog by the layout methods below.
	 */
	private static final String logTag;

	public static final String labels[];
	private static final int sizes[];
	private static final int colorIds[];
	static Button firstButton;
	static Button secondButton;

	/**
	 * Rounds paramFloat to paramInt1 decimal places using the mode picked by paramInt2 (1, 2 or
	 * 3), then truncates to an int, so digits kept after the point only matter through carries.
	 * The exact binary value of the float is used, not its decimal spelling. Example: 2.5 at scale
	 * 0 gives 2 in mode 1 and 3 in modes 2 and 3; 2.96 at scale 1 becomes 3.0 under mode 2 and
	 * returns 3, but becomes 2.9 under mode 1 and returns 2.
	 */
	public static int roundToScale(float paramFloat, int paramInt1, int paramInt2)
	{
		BigDecimal localBigDecimal = new BigDecimal(paramFloat);
		BigDecimal localBigDecimal2;
		switch (paramInt2) {
		case 1:
			// ROUND_DOWN
			localBigDecimal2 = localBigDecimal.setScale(paramInt1, 1);
			break;
		case 2:
			// ROUND_HALF_UP
			localBigDecimal2 = localBigDecimal.setScale(paramInt1, 4);
			break;
		case 3:
			// ROUND_UP
			localBigDecimal2 = localBigDecimal.setScale(paramInt1, 0);
			break;
		default:
			localBigDecimal2 = null;
		}
		return localBigDecimal2.intValue();
	}



	/**
	 * Builds a frame made of a length header, the marker byte paramByte, the UTF-8 bytes of
	 * paramString, and the first paramInt bytes of paramArrayOfByte. The header counts everything
	 * after itself: 1 + string bytes + paramInt. Example: "AB" with 3 payload bytes gives 6,
	 * header "0006", and a 10-byte array laid out as header, marker, 'A', 'B', payload. If
	 * paramInt exceeds the payload array's length, arraycopy throws IndexOutOfBoundsException.
	 */
	public static  byte[] buildFramedPacket(String paramString, byte[] paramArrayOfByte, int paramInt, byte paramByte)
	{
		byte[] arrayOfByte1;
		try{
			arrayOfByte1 = paramString.getBytes(StandardCharsets.UTF_8);
		}catch(Exception e){
			arrayOfByte1 = paramString.getBytes();
		}
		byte[] arrayOfByte2 = new byte[1];
		arrayOfByte2[0] = paramByte;
		int i = 1 + (arrayOfByte1.length + paramInt);
		String str = String.format("%04d", new Object[] { Integer.valueOf(i) });
		// %04d pads to at least four digits but widens past 9999, so the array is sized from the
		// real header length rather than a fixed four.
		byte[] arrayOfByte3 = new byte[i + str.getBytes().length];
		Arrays.fill(arrayOfByte3, (byte)0);
		System.arraycopy(str.getBytes(), 0, arrayOfByte3, 0, str.getBytes().length);
		// The marker sits right after the header, the string starts one byte later, and the
		// payload follows the string.
		System.arraycopy(arrayOfByte2, 0, arrayOfByte3, str.getBytes().length, 1);
		System.arraycopy(arrayOfByte1, 0, arrayOfByte3, 1 + str.getBytes().length, arrayOfByte1.length);
		System.arraycopy(paramArrayOfByte, 0, arrayOfByte3, str.getBytes().length + arrayOfByte1.length+1, paramInt);
		return arrayOfByte3;
	}

	/**
	 * True for a null or empty collection, or when the element at paramInt in iteration order
	 * equals "". An index outside the collection throws ArrayIndexOutOfBoundsException instead of
	 * returning.
	 */
	public static boolean isEmptyAt(Collection paramCollection, int paramInt) { return (paramCollection == null) || (paramCollection.isEmpty()) || (paramCollection.toArray()[paramInt].equals("")); }

	/**
	 * Builds the layout through ButtonGridBuilder, passing every argument through unchanged.
	 */
	public static void addButtonGrid(Context paramContext, View paramView, TemplateData paramTemplateData, ParsedData paramParsedData, String paramStr, OnClickListener paramOnClickListener, boolean paramBoolean)
	{
		new ButtonGridBuilder(paramContext, paramView, paramTemplateData, paramParsedData, paramStr, paramOnClickListener, paramBoolean).buildLayout();
	}

	/**
	 * Prefixes the UTF-8 bytes with their count as four decimal digits. The count is in bytes, not
	 * characters, so "hi" gives "0002hi" while three Hangul syllables get the header "0009".
	 */
	public static byte[] encodeLengthPrefixed(String paramString)
	{
		byte[] arrayOfByte1;
		try{
			arrayOfByte1 = paramString.getBytes(StandardCharsets.UTF_8);
		}catch(Exception e){
			arrayOfByte1 = paramString.getBytes();
		}
		String str = String.format("%04d", new Object[] { Integer.valueOf(arrayOfByte1.length) });
		byte[] arrayOfByte2 = new byte[arrayOfByte1.length + str.getBytes().length];
		System.arraycopy(str.getBytes(), 0, arrayOfByte2, 0, str.getBytes().length);
		System.arraycopy(arrayOfByte1, 0, arrayOfByte2, str.getBytes().length,arrayOfByte1.length);
		return arrayOfByte2;
	}

	/**
	 * Only null and "" count as empty; a string of spaces passes, unlike with isNotBlank.
	 */
	public static boolean isNotEmpty(String paramString) { return (paramString != null) && (!paramString.equals("")); }

	/**
	 * Builds the layout through ResultTableBuilder, passing every argument through unchanged.
	 */
	public static void addScrollText(Context paramContext, View paramView, TemplateData paramTemplateData, ParsedData paramParsedData, String paramStr, OnClickListener paramOnClickListener, boolean paramBoolean)
	{
		new ResultTableBuilder(paramContext, paramView, paramTemplateData, paramParsedData, paramStr, paramOnClickListener, paramBoolean).buildLayout();
	}

	public static String buildFileUrl(String paramString1, String paramString2)
	{
		return String.format("file:///sdcard%s/%s/%s", new Object[] { "/wisemobile", paramString1, paramString2 });
	}

	public static boolean isNotNull(String paramString) { return paramString != null; }

	/**
	 * Fills the LinearLayout paramView with a weighted upper block holding a 3×3 button grid and a
	 * lower block holding one wide button. Entries 1 to 9 of paramTemplateData go to the grid in
	 * row order, and entry 0 goes to the wide button. Slots past getFieldCount are added invisible
	 * so every row keeps its spacing. Example: a field count of 5 shows entries 1, 2, 3 in the
	 * first row and 4 in the second, leaving five slots blank. Each button's id is its entry
	 * index.
	 */
	public static void addNineButtonLayout(Context paramContext, View paramView, TemplateData paramTemplateData, String paramStr, OnClickListener paramOnClickListener)
	{
		LinearLayout localLinearLayout1 = (LinearLayout)paramView;
		int i = paramTemplateData.getFieldCount();
		LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
		// Full width with height 0 and weight 510, so this block takes its share of the parent's
		// height by weight.
		localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 510.0F));
		localLinearLayout2.setOrientation(1);
		localLinearLayout2.setGravity(1);
		// j carries the next entry index from row to row; it starts at 1 because entry 0 belongs
		// to the bottom button.
		int j = 1;
		int k;
		// k is reused: inside a row it holds the next entry index, and after the row it becomes
		// the next value of the row counter m.
		for (int m = 0; m < 3; m = k)
		{
			LinearLayout localLinearLayout8 = createWeightedLayout(paramContext, "HEIGHT", 147.0F);
			localLinearLayout8.setOrientation(0);
			localLinearLayout8.setGravity(1);
			localLinearLayout8.setBaselineAligned(false);
			int n = 0;
			int i2 = j;
			while (n < 3)
			{
				Button localButton1 = new CustomButton(paramContext);
				localButton1.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 140.0F));
				WiseLog.logWarn(logTag, "buttonCnt = " + i + " || idx = " + i2);
				// Slots past the last entry are INVISIBLE (4), not gone, so they still take their
				// 140 weight. The spacers match the visible case: 20 before the first column, 10
				// before the others, and 20 after the last.
				if (i <= i2) {
					localButton1.setVisibility(4);
					if (n == 0)
					{
						localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 20.0F));
						localLinearLayout8.addView(localButton1);
					} else if (n == 2)
					{
						localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 10.0F));
						localLinearLayout8.addView(localButton1);
						localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 20.0F));
					} else {
						localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 10.0F));
						localLinearLayout8.addView(localButton1);
					}
					k = i2 + 1;
				} else {
						localButton1.setId(i2);
						String str1 = paramTemplateData.getEntryDescription(i2);
						String str2 = paramTemplateData.getEntrySubtitle(i2);

						// With both images set, the description image and the subtitle image form
						// the selector. With only a subtitle, the same file is loaded twice and
						// one copy is darkened by a MULTIPLY filter, so the two states differ in
						// shade. With no subtitle, the button keeps its default background.
						if ((isNotEmpty(str1)) && (isNotEmpty(str2))) {
							Drawable localDrawable3 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), str1, paramContext.getResources());
							Drawable localDrawable4 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), str2, paramContext.getResources());
							StateListDrawable localStateListDrawable4 = createSelectorDrawable(localDrawable3, localDrawable4);
							setViewBackground(localButton1, localStateListDrawable4);
						} else {
							if (isNotEmpty(str2)) {
								Drawable localDrawable5 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), str2, paramContext.getResources());
								localDrawable5.setColorFilter(-6974059, PorterDuff.Mode.MULTIPLY);
								Drawable localDrawable6 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), str2, paramContext.getResources());
								StateListDrawable localStateListDrawable5 = createSelectorDrawable(localDrawable5, localDrawable6);

								setViewBackground(localButton1, localStateListDrawable5);
							}
						}
						localButton1.setTag(paramTemplateData.getType(i2));
						localButton1.setText(paramTemplateData.getEntryThumbnail(i2));
						localButton1.setTextColor(parseColor(paramTemplateData.getEntryImage(i2)));
						if (isNotEmpty(paramTemplateData.getEntryLink(i2))) {
							// The text size comes from getEntryLink as a whole number; a
							// non-numeric value throws NumberFormatException to the caller.
							localButton1.setTextSize(Integer.parseInt(paramTemplateData.getEntryLink(i2)));
						}
						if (n == 0) {
							localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 20.0F));
						} else if (n == 2) {
							localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 10.0F));
						} else {
							localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 10.0F));
						}
						localLinearLayout8.addView(localButton1);
						if (n == 2) {
							localLinearLayout8.addView(createWeightedLayout(paramContext, "WIDTH", 20.0F));
						}
						k = i2 + 1;
					}
				n += 1;
				i2 = k;
			}
			j = i2;
			localLinearLayout2.addView(createWeightedLayout(paramContext, "HEIGHT", 23.0F));
			localLinearLayout2.addView(localLinearLayout8);
			k = m + 1;
		}
		// Lower block: spacers of weight 53 and 52 surround a 72-weight row, which holds the
		// 440-weight button between two 20-weight spacers.
		LinearLayout localLinearLayout3 = createWeightedLayout(paramContext, "HEIGHT", 177.0F);
		localLinearLayout3.setOrientation(1);
		localLinearLayout3.setGravity(16);
		LinearLayout localLinearLayout4 = createWeightedLayout(paramContext, "HEIGHT", 72.0F);
		localLinearLayout4.setOrientation(0);
		localLinearLayout4.setGravity(1);
		localLinearLayout4.setBaselineAligned(false);
		Button localButton2 = new CustomButton(paramContext);
		localButton2.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 440.0F));
		// With no entries, the wide button is still added but left invisible. Unlike the grid
		// slots, it gets images only when both description and subtitle are set.
		if (i > 0)
		{
			localButton2.setId(0);
			String str3 = paramTemplateData.getEntryDescription(0);
			String str4 = paramTemplateData.getEntrySubtitle(0);
			if ((isNotEmpty(str3)) && (isNotEmpty(str4))) {
				Drawable localDrawable7 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), str3, paramContext.getResources());
				Drawable localDrawable8 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), str4, paramContext.getResources());
				StateListDrawable localStateListDrawable6 = createSelectorDrawable(localDrawable7, localDrawable8);
				CommonUtil2.setViewBackground(localButton2, localStateListDrawable6);
			}
			localButton2.setTag(paramTemplateData.getType(0));
			localButton2.setText(paramTemplateData.getEntryThumbnail(0));
			localButton2.setTextColor(parseColor(paramTemplateData.getEntryImage(0)));
			if (isNotEmpty(paramTemplateData.getEntryLink(0)))
				localButton2.setTextSize(Integer.parseInt(paramTemplateData.getEntryLink(0)));
		}
		else
		{
			localButton2.setVisibility(4);
		}
		localLinearLayout4.addView(createWeightedLayout(paramContext, "WIDTH", 20.0F));
		localLinearLayout4.addView(localButton2);
		localLinearLayout4.addView(createWeightedLayout(paramContext, "WIDTH", 20.0F));

		localLinearLayout3.addView(createWeightedLayout(paramContext, "HEIGHT", 53.0F));
		localLinearLayout3.addView(localLinearLayout4);
		localLinearLayout3.addView(createWeightedLayout(paramContext, "HEIGHT", 52.0F));

		localLinearLayout1.addView(localLinearLayout2);
		localLinearLayout1.addView(localLinearLayout3);
		// Listeners are attached once both blocks are in the tree, starting from the root
		// container.
		setButtonClickListeners(localLinearLayout1, paramOnClickListener);
	}

	/**
	 * Reads from the parser's current event up to END_DOCUMENT (1); event 2 is START_TAG and 3 is
	 * END_TAG. The <data> start tag is skipped, and every other start tag is checked by name.
	 */
	public static void parseCells(XmlPullParser paramXmlPullParser, ParsedData paramParsedData)
	{
		// true while inside a <cell> element
		boolean bool = false;
		// Any exception, including one from next() or from a bad attribute, ends the walk silently
		// and leaves ParsedData holding what was added so far.
		try {
			ArrayList arrayList1 = new ArrayList();
			for (int i = paramXmlPullParser.getEventType(); i != 1; i = paramXmlPullParser.next()) {
				String str1;//이름

				switch (i) {
					case 2://시작 태그
						// Setting the flag on a <cell> start and clearing it only at </data> means
						// that, once a cell has opened, every non-cell tag until </data> is read
						// as cell content, even one between cells.
						if (!paramXmlPullParser.getName().equals("data")) {
							str1 = paramXmlPullParser.getName();
							if (str1.equals("cell_count")) {
								// The first attribute of cell_count sets the index; a non-integer
								// value throws, which stops parsing.
								paramParsedData.setIndex(Integer.valueOf(paramXmlPullParser.getAttributeValue(0)));
							}
							if (str1.equals("cell"))
							{
								bool = true;
							}
							else if (bool)
							{
								// A content tag's first attribute is its value, stored as a title,
								// a row item, and a record split on ';'. Limit -1 keeps trailing
								// empty fields: "a;;b;" yields ["a", "", "b", ""]. An optional
								// second attribute becomes a name, with "sharp" and "star" mapped
								// to "#" and "*".
								String str2 = paramXmlPullParser.getAttributeValue(0);
								if (paramXmlPullParser.getAttributeCount() > 1) {
									String str3 = paramXmlPullParser.getAttributeValue(1);
									if (str3.equals("sharp")) {
										str3 = "#";
									} else if (str3.equals("star")) {
										str3 = "*";
									}
									paramParsedData.addName(str3);
								}
								paramParsedData.addTitle(str2);
								arrayList1.add(str2);
								paramParsedData.addRecord(str2.split(";", -1));
							}
						}else continue;
						break;
					case 3://End Tag
						String str = paramXmlPullParser.getName();
						if (str.equals("cell")) {
							// Each </cell> commits the values gathered since the previous </cell>
							// as one row and starts a fresh list.
							paramParsedData.addRow(arrayList1);
							arrayList1 = new ArrayList();
						}
						if (str.equals("data"))
							bool = false;
						break;
				}

			}

		}catch(Exception e){
		}
	}

	/**
	 * Only the space character is removed before testing, so tabs or newlines count as content; a
	 * null argument throws NullPointerException.
	 */
	public static boolean isNotBlank(String paramString) { return (paramString.replaceAll(" ", "") != null) && (!paramString.replaceAll(" ", "").equals("")); }

	/**
	 * Builds ceil(fieldCount / 3) rows of three square buttons, then a scrolling text area sized
	 * from what is left of height m, and adds the text area above the button block. Rows are built
	 * on each pass until n reaches u; that pass builds the text area and returns from inside the
	 * loop.
	 */
	public static void addTextContentView(Context paramContext, View paramView, TemplateData paramTemplateData, ParsedData paramParsedData, String paramStr, OnClickListener paramOnClickListener, boolean paramBoolean)
	{
		// After any row has been built, k holds one button's height in px; with zero entries no
		// row runs and it stays 0. i is the entry index, running across all rows.
		int k = 0;
		int i = 0;
		LinearLayout localLinearLayout1 = (LinearLayout)paramView;
		int m = scaleForDensity(paramContext, 470);// 레이아웃의 전체 height
		int j = paramTemplateData.getFieldCount();
		LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
		localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 0.0F));
		localLinearLayout2.setOrientation(1);
		localLinearLayout2.setGravity(1);

		// Example: 7 entries give 3 rows, with the last row holding entry 6 and two invisible
		// slots.
		int u = j % 3 == 0 ? j / 3 : j / 3 + 1;
		for (int n = 0; ; n++)
		{
			if (n >= u) {
				int tableHeight = DisplayUtil.dpToPx(paramContext, 92);
				// Extra space subtracted depends on the row count: 23, 35 or 45 dp for 1 to 3
				// rows, and 9 dp for any other count, including 0 and 4 or more.
				int w = 9;
				if ( u == 1) {
					w= 23;
				} else if (u == 2) {
					w = 35;
				} else if (u == 3) {
					w = 45;
				}
				WiseLog.logInfo(logTag, "tempCnt=" + u);

				// Example: if m is 470 px and dpToPx maps 1 dp to 1 px, two rows give 470 − 92·2 −
				// 35 = 251 px for the text area and 470 − 13 − 184 − 35 = 238 px for the scroll
				// view.
				int layoutHeight = m - k * u - DisplayUtil.dpToPx(paramContext, w);
				LinearLayout  localLinearLayout5 = new LinearLayout(paramContext);
				localLinearLayout5.setLayoutParams(new LinearLayout.LayoutParams(-1, layoutHeight, 0.0F));
				localLinearLayout5.setOrientation(1);
				localLinearLayout5.setGravity(1);

				// TextView를 감싸는 마진 설정
				int insetLeft = (int) DisplayUtil.dpToPx(paramContext, 0);
				int insetTop = (int) DisplayUtil.dpToPx(paramContext, 13);
				int insetRight = (int) DisplayUtil.dpToPx(paramContext, 0);
				int insetBottom = (int) DisplayUtil.dpToPx(paramContext, 13);


				int scrollHeight = m - insetTop - tableHeight * u
						- DisplayUtil.dpToPx(paramContext, w);

				LayoutInflater inflater = (LayoutInflater) paramContext.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);

				// The layout is looked up by the name activity_scrollview in the app package and
				// cast, so that layout's root must be a ScrollView.
				View view = inflater.inflate(CommonUtil2.getResourceId(paramContext.getPackageName(),"layout", "activity_scrollview"), null);
				ScrollView oScrollView = (ScrollView) view;
				oScrollView.setScrollbarFadingEnabled(false);

				int scrollWidth =(int) DisplayUtil.getScreenWidth(paramContext);

				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(scrollWidth, scrollHeight, 0.0f);

				ViewGroup.MarginLayoutParams  marginParam =
						new ViewGroup.MarginLayoutParams(params);

				marginParam.setMargins(insetLeft, insetTop, insetRight, insetBottom);
				oScrollView.setPadding(0, 0, 0, 0);
				oScrollView.setLayoutParams(new LinearLayout.LayoutParams(marginParam));

				oScrollView.setFillViewport(true);

				TextView oTextView  = new TextView(paramContext);

				int textWidth = (int) DisplayUtil.dpToPx(paramContext, 293);
				LinearLayout.LayoutParams textViewparams =
						new LinearLayout.LayoutParams(textWidth, layoutHeight, 0.0f);
				int textleft = (int) DisplayUtil.dpToPx(paramContext, 12);
				int texttop = (int) DisplayUtil.dpToPx(paramContext, 12);
				int textright = (int) DisplayUtil.dpToPx(paramContext, 12);
				int textbottom = (int) DisplayUtil.dpToPx(paramContext, 12);
				oTextView.setLayoutParams(textViewparams);

				// Side padding only; the 13 dp above and below come from the scroll view's
				// margins.
				oTextView.setPadding(textleft, 0, textright, 0);
				oTextView.setPaintFlags(oTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

				String  oTxtColor = paramTemplateData.getBody(0);
				String  oAlign = paramTemplateData.getHint(0);
				String  oTextSize = paramTemplateData.getHeader(0);

				// A missing size falls back to 14 sp; a non-numeric one throws
				// NumberFormatException.
				if(oTextSize == null ) oTextSize = "14";
				oTextView.setTextColor(parseColor(oTxtColor));
				oTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt(oTextSize));
				oTextView.setGravity(parseGravity(oAlign));

				String content = String.valueOf(paramTemplateData.getLabel(0));
				//Label에 DATA_XML 이 있으면...

				StringBuffer resBuffer = new StringBuffer();
				List<String> dataList = new ArrayList<String>();
				// A DATA_XML label with paramBoolean set becomes the first parsed title, or empty
				// when there are none, and a title that is itself DATA_XML is cleared. Without
				// paramBoolean, the label is cleared so the placeholder never shows.
				if((toUpperOrEmpty(content).equals("DATA_XML")) && paramBoolean){
					if(paramParsedData != null){
						dataList.addAll(paramParsedData.getTitles());
						if(dataList.size() > 0) {
							resBuffer.append(dataList.get(0));//달랑 한건만 걔이즘해서 리턴
						}else {
							resBuffer.append("");
						}
						content = resBuffer.toString();

						if(toUpperOrEmpty(content).equals("DATA_XML"))
							content = content.replaceAll("DATA_XML", "");
					}

				}else if(toUpperOrEmpty(content).equals("DATA_XML")){
					content = "";//업데이트 안함
				}else if (toLowerOrEmpty(content).contains("^key^") && paramBoolean) {
					//키 값을 이용하여 검색
					WiseLog.logDebug(logTag, "===== text content contains ^key^ =====");
					if(paramParsedData != null){
						dataList.addAll(paramParsedData.getTitles());
						if(dataList.size() > 0) {
							// Each title fills the next ^key^ in order, and any left over are
							// removed: "A ^key^ B ^key^" with one title x gives "A x B ". Titles
							// act as replacement strings, so a "$" or "\" in one is read as a
							// group reference or escape.
							for (String data : dataList) {
								content = content.replaceFirst("\\^key\\^", data);
							}
						}
						content = content.replaceAll("\\^key\\^", "");//키값 으로 시작했으면 무조건 key 지우도록
					}
				}

				WiseLog.logDebug(logTag, "======== dataCellList : " + dataList);
				WiseLog.logDebug(logTag, "======== TextView String : " + content);

				// The two-character sequence backslash-n becomes <br>, and a <br> is added at each
				// end, giving a blank line above and below the text.
				oTextView.setText(Html.fromHtml(identity("<br>" + content.replaceAll("\\\\n", "<br>") + "<br>")), TextView.BufferType.SPANNABLE);
				content = content.replaceAll("\\\\n", "\\\n");
				String text = wrapTextToWidth(oTextView, content, scrollWidth);

				// The background image named by getPayload(0) is loaded from paramStr like the
				// button images; without one the scroll view is transparent.
				String bgImage = paramTemplateData.getPayload(0);

				if (isNotEmpty(bgImage)) {
					Drawable bgDrawable = loadDrawableFromFile(paramStr,
							paramContext.getContentResolver(), bgImage, paramContext.getResources());

					//배경 이미지 설정
					CommonUtil2.setViewBackground(oScrollView, bgDrawable);
				} else {
					oScrollView.setBackgroundColor(Color.TRANSPARENT);
				}

				// This order puts the text area above the button block; listeners go only to the
				// button block.
				oScrollView.addView(oTextView);
				localLinearLayout5.addView(oScrollView);
				localLinearLayout1.addView(localLinearLayout5);
				localLinearLayout1.addView(localLinearLayout2);
				setButtonClickListeners(localLinearLayout2, paramOnClickListener);

				return;
			}

			LinearLayout localLinearLayout3 = new LinearLayout(paramContext);
			localLinearLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 0.0F));
			localLinearLayout3.setOrientation(0);
			localLinearLayout3.setGravity(1);
			localLinearLayout3.setBaselineAligned(false);
			for (int i1 = 0; i1 < 3; i1++)
			{
				Button localButton = new CustomButton(paramContext);
				// Buttons are 92 dp square. Margins give 10 dp above the first row only, 10 dp to
				// the right of the first two columns, and 10 dp below every row.
				int w = (int) DisplayUtil.dpToPx(paramContext, 92);
				k = (int) DisplayUtil.dpToPx(paramContext, 92);
				LinearLayout.LayoutParams btnParams =
						new LinearLayout.LayoutParams(w, k, 0.0f);

				ViewGroup.MarginLayoutParams marginParams =
						new ViewGroup.MarginLayoutParams(btnParams);
				int left = (int) DisplayUtil.dpToPx(paramContext, 0);
				int top =  (int) DisplayUtil.dpToPx(paramContext, 10);
				if(n!=0){
					top =  (int) DisplayUtil.dpToPx(paramContext, 0);
				}
				int right = (int) DisplayUtil.dpToPx(paramContext, 10);
				if(i1==2){
					right =  (int) DisplayUtil.dpToPx(paramContext, 0);
				}
				int bottom = (int) DisplayUtil.dpToPx(paramContext, 10);
				marginParams.setMargins(left, top, right, bottom);
				localButton.setLayoutParams(new LinearLayout.LayoutParams(marginParams));

				// Slots past the last entry stay invisible but keep their size. Ids equal the
				// entry index starting at 0, unlike the nine-button layout.
				if (j <= i) {
					localButton.setVisibility(View.INVISIBLE);
				} else {
					localButton.setId(i);
					String description = paramTemplateData.getEntryDescription(i);
					String selImg = paramTemplateData.getEntrySubtitle(i);

					StateListDrawable selectorDrawable = null;

					// A subtitle image yields a selector made from a darkened copy and a plain
					// copy of the same file; otherwise a selector built from two nulls is used.
					if (WMPCommon.hasValue(selImg)) {
						Drawable localDrawable1 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), selImg, paramContext.getResources());
						localDrawable1.setColorFilter(-6974059, PorterDuff.Mode.MULTIPLY);
						Drawable localDrawable2 = loadDrawableFromFile(paramStr, paramContext.getContentResolver(), selImg, paramContext.getResources());
						selectorDrawable = createSelectorDrawable(localDrawable1, localDrawable2);
						setViewBackground(localButton, selectorDrawable);
					} else {
						selectorDrawable = createSelectorDrawable(null, null);
					}
					setViewBackground(localButton, selectorDrawable);

					localButton.setText(paramTemplateData.getEntryThumbnail(i));
					localButton.setTextColor(parseColor(paramTemplateData.getEntryImage(i)));

					if (isNotEmpty(paramTemplateData.getEntryLink(i))) {
						localButton.setTextSize(Integer.parseInt(paramTemplateData.getEntryLink(i)));
					}
				}
				localLinearLayout3.addView(localButton);

				i++;
			}
			localLinearLayout2.addView(localLinearLayout3);
		}
	}

	/**
	 * Counterpart of isNotNull: "" does not count as null here.
	 */
	public static boolean isNull(String paramString) { return paramString == null; }

}
