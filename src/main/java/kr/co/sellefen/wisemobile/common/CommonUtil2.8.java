/*
 * Builds template screens from parsed template data: reading an infoview block from XML into
 * TemplateData, then turning that data into either a paged notice flipper with a button column or
 * a list with an optional header row. It also answers environment questions (running tasks, top
 * activity, network state) and shuts down the service. The XML parse must run before
 * buildInfoFlipper or buildListView, because both read only what TemplateData already holds.
 * Button backgrounds and page images come from files resolved through libraryType, and text
 * colors, sizes and alignment come from template strings.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.ItemDefaultLayout;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class CommonUtil2 {
	/**
	 * Tag passed to every WiseLog call in this class.
	 */
	private static final String	logTag;
	public static final String[] textValues;
	private static final int[] primaryValues;
	private static final int[] secondaryValues;
	static Button sharedButton;


	//method : isLibraryTaskRunning
	public static boolean isLibraryTaskRunning(final Context context, final String className) {
		// Returns true as soon as any recent task's root activity class name ends in className
		// under either the library or the librarycompact package; otherwise false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the 15 most recent tasks are scanned, so a matching task older than that is
        // reported as not running.
        List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(15);
        Iterator<ActivityManager.RunningTaskInfo> iter = taskInfo.iterator();

        while (iter.hasNext()) {
            ActivityManager.RunningTaskInfo rt = iter.next();
            final String baseActivity = rt.baseActivity.getClassName();            
            // className is put into the pattern as is, and the dots are regex wildcards, so any
            // regex characters in className change what matches.
            if(baseActivity.matches(".*wiseportal.library." + className)
            		|| baseActivity.matches(".*wiseportal.librarycompact." + className)) {            	
            	return true;
			}            
        }

		return false;
	}
	
	//method : isTopActivity
	public static boolean isTopActivity(Context context, String activityName) {

		// Looks only at the single most recent task and reads its topActivity.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
		
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		
		return (componentInfo.equals(activityName));
	}

	//method : isAnyNetworkAvailable
	public static boolean isAnyNetworkAvailable(final Context context) {
		// The non-short-circuit | runs both checks every time; the result is true if either one
		// reports a connection.
		return isNetworkConnected(context) | isNetworkConnected2(context);
	}

	//method : isNetworkConnected2
	/**
	 * Check mobile network connection
	 */
	public static boolean isNetworkConnected2(Context context) {
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null on devices without a mobile network type, and the null check
		// turns that into false.
		NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A link that is still connecting counts as connected.
		return mobile != null && mobile.isConnectedOrConnecting();
	}

	//method : parseInfoView
	static public void parseInfoView(final XmlPullParser par, final TemplateData templateData, int eventType,
			final String templateId, final int viewData) throws IOException, XmlPullParserException {

		// Processing starts from the eventType the caller's parser is already on, so the caller
		// must pass the current event of par.
		boolean go = true;
		
		// Consumes events until the END_TAG named infoview, leaving the parser on that end tag's
		// successor once the loop exits.
		while (go) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tag = par.getName();
				if (tag.equals("off_img")) {
					// Each recognised child tag stores only its first attribute value into the
					// cell at index viewData; for example off_img goes to setCell and on_img to
					// setCellValue.
					templateData.setCell(viewData, par.getAttributeValue(0));
				} else if (tag.equals("on_img")) {
					templateData.setCellValue(viewData,
							par.getAttributeValue(0));
				} else if (tag.equals("text_content")) {
					templateData.setCellName(viewData,
							par.getAttributeValue(0));
				} else if (tag.equals("text_size")) {
					templateData.setCellImage(viewData,
							par.getAttributeValue(0));
				} else if (tag.equals("text_color")) {
					templateData.setCellText(viewData,
							par.getAttributeValue(0));
				} else if (tag.equals("text_align")) {
					templateData.setCellLink(viewData,
							par.getAttributeValue(0));
				} else if (tag.equals("popup_img")) {
					templateData.setCellTitle(viewData,
							par.getAttributeValue(0));
				} else if (tag.equals("prepopup")) {
					// Boolean.parseBoolean yields true only for "true" in any case, so any other
					// value, or a missing one, turns loading off.
					templateData.setLoading(Boolean.parseBoolean(par
							.getAttributeValue(0)));
				}
				break;
			case XmlPullParser.END_TAG:
				if (par.getName().equals("infoview")) {
					go = false;
				}
				break;
			}
			// Advancing happens after every event, including the infoview end tag, so the parser
			// always moves one event past it.
			eventType = par.next();
		}

	}

	//method : buildInfoFlipper
	public static ViewFlipper buildInfoFlipper(final Context context,
			final View view, final TemplateData templateData,
			final ParsedData parsedData, final String libraryType,
			final OnClickListener listen,
			final OnTouchListener touchListen,
			final boolean isParsedDataUsed) {
		// Button ids run 0, 1, 2… in creation order, which the click listener setup can rely on to
		// tell buttons apart.
		int buttonId = 0;

		LinearLayout widget = (LinearLayout) view;
		LinearLayout childViewLayout = null;

		// Number of buttons stacked in the bottom column.
		int viewCount = templateData.getFieldCount(); // 버튼 갯수
		LinearLayout.LayoutParams layParamHori = null;
		LinearLayout.LayoutParams layParamVert = null;
		ViewGroup.MarginLayoutParams marginParams;
		
		// Despite its name this layout is vertical: it stacks the buttons centred, one per row.
		LinearLayout horizontalLayout = new LinearLayout(context);
		layParamHori = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		horizontalLayout.setLayoutParams(layParamHori);
		horizontalLayout.setOrientation(LinearLayout.VERTICAL);
		horizontalLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	
		// Every button shares this fixed 880 by 144 dp size.
		LinearLayout.LayoutParams principalParams = new LinearLayout.LayoutParams( DisplayUtil.dpToPx(context, 880), DisplayUtil.dpToPx(context, 144), 0);
		ViewGroup.MarginLayoutParams marginParamsButton;
		CustomButton button = null;
		
		for (int i = 0; i < viewCount; i++) {
			button = new CustomButton(context);
			marginParamsButton = new ViewGroup.MarginLayoutParams(principalParams);
			// Only the first button gets a 26 dp top margin; every button gets a 40 dp bottom
			// margin.
			marginParamsButton.setMargins(DisplayUtil.dpToPx(context, 0), i==0?DisplayUtil.dpToPx(context, 26):DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 40));
			button.setLayoutParams(new LinearLayout.LayoutParams(marginParamsButton));
			button.setId(buttonId++);
					
			Drawable draw, draw2;

			draw = null;
			draw2 = null;
			
			String buttonImg = templateData.getEntryDescription(i); // 일반(default);
			String buttonImg2 = templateData.getEntrySubtitle(i); // 눌렀을때(pressed);
			
			// With both images, the two files form the state selector. With only the second image,
			// one copy gets a color filter and a fresh, unfiltered load of the same file fills the
			// other state. With neither, the default background stays.
			if (isNotEmpty(buttonImg) && isNotEmpty(buttonImg2)) {
				draw = loadDrawableFromFile(libraryType, context.getContentResolver(),
						buttonImg, context.getResources());
				draw2 = loadDrawableFromFile(libraryType, context.getContentResolver(),
						buttonImg2, context.getResources());
				StateListDrawable states = createSelectorDrawable(draw, draw2);
				setViewBackground(button, states);
			} else if (isNotEmpty(buttonImg2)) // 배경이미지 있는 경우 (normal,
												// click 클릭 저용)
			{
				draw2 = loadDrawableFromFile(libraryType, context.getContentResolver(),
						buttonImg2, context.getResources());
				// The filter is set on draw2 only; the second load below is a separate drawable,
				// so it stays unfiltered.
				draw2.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY); 
				// 기존 Drawable Color 변경
				StateListDrawable states = createSelectorDrawable(draw2,
						loadDrawableFromFile(libraryType, context.getContentResolver(),
								buttonImg2, context.getResources()));
				setViewBackground(button, states);
			}
			button.setText(templateData.getEntryThumbnail(i));
			int colorData;
			colorData = parseColor(templateData.getEntryImage(i));
			button.setTextColor(colorData);

			int textSize = 0;
			if(isNotEmpty(templateData.getEntryLink(i)))
			{
				// Integer.parseInt throws NumberFormatException on a non-integer size string; an
				// empty value keeps the button's default size.
				textSize =  Integer.parseInt(templateData.getEntryLink(i));
				button.setTextSize(textSize);
			}
			horizontalLayout.addView(button);
		}

		LinearLayout vertiParent = new LinearLayout(context);
		layParamVert = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		vertiParent.setLayoutParams(layParamVert);
		vertiParent.setOrientation(LinearLayout.VERTICAL);
		vertiParent.setGravity(Gravity.CENTER_HORIZONTAL);

		ViewFlipper localViewFlipper = new ViewFlipper(context);	
		
		localViewFlipper.setLayoutParams(layParamVert = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0, 1));
				
		// One flipper page is built per template page.
		int pageCount = templateData.getPageCount(); // 뷰 갯수
		
		for (int i = 0; i < pageCount; i++) {
			childViewLayout = new LinearLayout(context);
			LinearLayout.LayoutParams principalParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
			childViewLayout.setLayoutParams(principalParam);
			childViewLayout.setOrientation(LinearLayout.VERTICAL);
			childViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView imageView = new ImageView(context);
			scaleForDensity(context, viewCount ==2?136:210);
			layParamVert = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			marginParams = new ViewGroup.MarginLayoutParams(layParamVert);
			marginParams.setMargins(DisplayUtil.dpToPx(context, 26), DisplayUtil.dpToPx(context, 26), DisplayUtil.dpToPx(context, 26), DisplayUtil.dpToPx(context, 26));
			imageView.setLayoutParams(new LinearLayout.LayoutParams(marginParams));
			imageView.setAdjustViewBounds(true);

			// Every page reads the same row-0 path, so without parsed data all pages show the same
			// image file.
			String strDebugPath = templateData.getRowTitle(0);
			strDebugPath = buildResourcePath(libraryType, strDebugPath);
			File filePath = new File(strDebugPath);

			String textData = "";

			// When parsed data is in use and its first record is non-empty, that record is loaded
			// as the image path; only otherwise is the local file tried.
			if (isParsedDataUsed && isNotEmpty(getFirstRecord(parsedData))) {	
				String imagePath = (parsedData != null) ? getFirstRecord(parsedData) : "";
				if (imagePath != null && imagePath.length() > 0) {
					try {
						// A failed load is swallowed so the page still shows, just without an
						// image.
						loadImageInto(imagePath, imageView);
					} catch (Exception e) {
						// 이미지 로딩 실패 시 이미지 없이 표시
					}
				}
			}

			else if (filePath.exists() && !filePath.isDirectory()) {
				Uri uri = Uri.fromFile(filePath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap bitmap;
				try {
					// The file is decoded through the content resolver at full size; on failure
					// the stack trace is printed and the page has no image.
					bitmap = MediaStore.Images.Media
							.getBitmap(context.getContentResolver(),
									uri);
					imageView.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			final int l_marginLeft = DisplayUtil.dpToPx(context, 26);
			final int l_marginTop = DisplayUtil.dpToPx(context, 26);
			final int l_marginRight = DisplayUtil.dpToPx(context, 26);
			final int l_marginBottom = DisplayUtil.dpToPx(context, 26);

			ScrollView scroll;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The scroll container is inflated by resource name from the app's own package, so the
			// host app must ship a layout named activity_scrollview.
			scroll = (ScrollView) inflater.inflate(getResourceId(
					context.getPackageName(), "layout", "activity_scrollview"),
					null);
			scroll.setScrollbarFadingEnabled(false);
			
			// The text area is a fixed 900 dp wide, and the same width is passed to
			// wrapTextToWidth below.
			final int scrollWidth = DisplayUtil.dpToPx(context, 900);
			layParamVert = new LinearLayout.LayoutParams(
					scrollWidth, 0, 1);							
			marginParams = new ViewGroup.MarginLayoutParams(layParamVert);
			layParamVert.setMargins(l_marginLeft, l_marginTop, l_marginRight, l_marginBottom);
			scroll.setLayoutParams(new LinearLayout.LayoutParams(layParamVert));
	
			scroll.setFillViewport(true);
			
			TextView textView;
			
			textView = new TextView (context.getApplicationContext());
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
					LinearLayout.LayoutParams.MATCH_PARENT, 0f));

			final int l_paddingLeft = DisplayUtil.dpToPx(context, 26);
			final int l_paddingRight = DisplayUtil.dpToPx(context, 26);
			final int l_paddingTop = DisplayUtil.dpToPx(context, 26);
			final int l_paddingBottom = DisplayUtil.dpToPx(context, 26);

			textView.setPadding(l_paddingLeft, l_paddingTop, l_paddingRight, l_paddingBottom);
			// Text styling applies only to pages that have a style line; later pages keep TextView
			// defaults.
			if (i < templateData.getLineCount()) {
				String colorCode = "";
				String textAlign = "";
				String textSize = null;
	
				
				colorCode = templateData.getBody(i);
				textAlign = templateData.getHint(i);
				textSize = templateData.getHeader(i);
	
				// A missing size falls back to 14; a non-numeric one makes Integer.parseInt throw.
				if (textSize == null) {
					textSize = "14";
				}
	
				int color = 0;
	
				color = parseColor(colorCode);
				
				textView.setTextColor(color);
				textView.setTextSize(Integer.parseInt(textSize));				
				textView.setGravity(parseGravity(textAlign));
			}
			textView.setTypeface(Typeface.MONOSPACE);
			
			/* -------------------------------
			 * " ^key^ "를 이용한 자동조립형 공지사항 처리
			 */
			String sContent = String.valueOf(templateData.getLabel(i));
			int nIdx = 0;
			StringBuffer sbField = new StringBuffer();
			ArrayList<String> arrDataList = new ArrayList<String>();
			String path = "DATA_XML";
			
			// A label of DATA_XML (any case) means the page text is taken from one parsed title
			// instead of the label itself.
			if (toUpperOrEmpty(sContent).equals("DATA_XML") && isParsedDataUsed == true) {
				// 공지사항 동적 처리
				if(parsedData != null) {			
						arrDataList.addAll(parsedData.getTitles());	
						
						if (arrDataList.size() > 0)  {							
							// An empty first record selects title 0, otherwise title 1; for
							// example titles [A, B] with a non-empty first record show B.
							if (isNullOrEmpty(getFirstRecord(parsedData)) == true) {
								nIdx = 0;							
							}else {
								nIdx = 1;
							}
							sbField.append(sContent = arrDataList.get(nIdx));
						}else {
							nIdx = 1;							
							sbField.append(sContent = arrDataList.get(nIdx));
						}					
					}			
					if (!toUpperOrEmpty(sContent).equals("DATA_XML")) {
						textData = sContent;
					}else {
						// If the chosen title is itself DATA_XML, the exact-case occurrences are
						// stripped, leaving an empty page for that exact value.
						textData = sContent.replaceAll(path, "");
					}
			} else if (!toUpperOrEmpty(sContent).equals("DATA_XML")) {
				// Labels without a ^key^ placeholder, or any label when parsed data is off, are
				// shown unchanged.
				if (!toLowerOrEmpty(sContent).contains("^key^") || !isParsedDataUsed) {
					textData = sContent;
				} else {
					WiseLog.logDebug(logTag, "===== text content contains ^key^ =====");
					if (parsedData == null)
					{
						textData = sContent;
					}
					else
					{
						arrDataList.addAll(parsedData.getTitles());				
						path = "\\^key\\^";
						
						// Each pass replaces the leftmost remaining ^key^ with the next title. For
						// example "Hi ^key^, ^key^" with titles [x, y] and an empty first record
						// gives "Hi x, y"; with a non-empty first record the titles start from
						// index 1.
						if (arrDataList.size() > 0 && isNullOrEmpty(getFirstRecord(parsedData))) {
							for (String a_str : arrDataList)
							{
								// replaceFirst treats the title as a regex replacement, so a title
								// containing $ or a backslash is interpreted rather than copied
								// literally.
								sbField.append(textData = sContent.replaceFirst(path, a_str));
								sContent = sbField.toString();
								sbField = new StringBuffer();
							}
						}
						else if (arrDataList.size() > 0) {
							for (nIdx = 1 ; nIdx < arrDataList.size(); nIdx++) {							
								sbField.append(textData = sContent.replaceFirst(path, arrDataList.get(nIdx)));
								sContent = sbField.toString();
								sbField = new StringBuffer();
							}
						}
						// Placeholders left over after the titles run out are removed, so more
						// ^key^ markers than titles leave blanks.
						textData = sContent.replaceAll(path, "");
					}
				}
			}

			// Literal backslash-n sequences in the text become <br> before HTML parsing, so
			// authored line breaks survive Html.fromHtml.
			textView.setText(Html.fromHtml(identity(textData.replaceAll("\\\\n", "<br>"))),TextView.BufferType.SPANNABLE);
			textView.setMovementMethod(new ScrollingMovementMethod());	
			// The wrapping helper gets the same text with those sequences turned into real
			// newlines, measured against the 900 dp width.
			wrapTextToWidth(textView, textData.replaceAll("\\\\n", "\\\n"), scrollWidth);
			
			String background = "";

			background = templateData.getPayload(i);

			Drawable draw = null;

			if (isNotEmpty(background)) {
				draw = loadDrawableFromFile(libraryType, context.getContentResolver(), background, context.getResources());
				setViewBackground(scroll, draw);
			} else {
				// Without a background image the text area is fully transparent.
				scroll.setBackgroundColor(0x00000000);
			}
			scroll.addView(textView);
			
			// The touch listener goes on each page's scroll area only when there is more than one
			// page to flip between.
			if(pageCount > 1)
			{
				//Touch
				// 공지사항 스크롤 영역 터치 처리
				scroll.setOnTouchListener(touchListen);
			}
						
			childViewLayout.addView(imageView);
			childViewLayout.addView(scroll);
			localViewFlipper.addView(childViewLayout);
		}
		
		// vertiParent is added to the widget before the button column, so the pages sit above the
		// buttons.
		vertiParent.addView(localViewFlipper);
		
		if(pageCount > 1)
		{
			//Touch
			localViewFlipper.setOnTouchListener(touchListen);			
		}
		
		widget.addView(vertiParent);
		widget.addView(horizontalLayout);

		// Listeners are attached after all buttons exist, so every button in the column receives
		// listen.
		setButtonClickListeners(horizontalLayout, listen);

		return localViewFlipper;

	};

	//method : buildListView
	public static void buildListView(final Context context, final View view,
			final TemplateData templateData, final String libraryType,
			final OnClickListener listen,
			ArrayList<String> parserData,
			final boolean isParsedDataUsed) {

		LinearLayout widget = (LinearLayout) view;
		ListView listView;
		LinearLayout horizontalLayout = null;
		LinearLayout.LayoutParams layParamHori = null;
		ViewGroup.MarginLayoutParams marginParams;
		DefaultItemAdapter adapter;
		// The first row must exist in parsed mode: it is read as the header and then removed from
		// this list before the adapter gets it.
		ArrayList<String[]> listItems = templateData.getFooterRows(); // 아이템 리스트
				
		listView = new ListView(context);
		listView.setLayoutParams(layParamHori = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		
		// Parsed mode adds a grey header row above the list and uses DefaultItemAdapter with
		// parserData; otherwise ImageItemAdapter gets the rows without it.
		if (isParsedDataUsed) {
			final ItemDefaultLayout temp = new ItemDefaultLayout(context);
			LinearLayout itemLayout = (LinearLayout) temp.findViewById(0);
			itemLayout.setBackgroundColor(Color.GRAY);
			horizontalLayout = new LinearLayout(context);
			
			layParamHori = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			marginParams = new ViewGroup.MarginLayoutParams(layParamHori);
			marginParams.setMargins(0, scaleForDensity(context, 10), 0,  scaleForDensity(context, 10));
			horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(
					marginParams));
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			horizontalLayout.setGravity(Gravity.CENTER);
			horizontalLayout.setBackgroundColor(Color.GRAY);
			
			String[] itemDatas = listItems.get(0);
					
			WiseLog.logInfo(logTag, itemDatas.length+"");
			
			
			// Header fields: index 1 holds ";"-separated column titles (limit -1 keeps trailing
			// empty titles), index 2 the text color and index 3 the text size.
			String titleArr[] = itemDatas[1].split(";", -1);
			
			listItems.remove(0);

			TextView textView2;
			int width = 320;
			final int arraySize = titleArr.length;

			// Header columns split a 320 budget after reserving 20 per column. For example 3
			// titles give (320 − 60) / 3 = 86 each before density scaling. split always yields at
			// least one element, so the divisor is never zero.
			width -= arraySize * 10 * 2;
			int relWidth = width / arraySize;
			
			for (int i = 0; i < arraySize; i++) {
				textView2 = new TextView(context);
				layParamHori =new LinearLayout.LayoutParams(scaleForDensity(context, relWidth), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				marginParams = new ViewGroup.MarginLayoutParams(layParamHori);
					marginParams.setMargins(scaleForDensity(context, 7), 0,
							scaleForDensity(context, 7), 0);
				textView2.setLayoutParams(new LinearLayout.LayoutParams(
						marginParams));
				textView2
				.setGravity(Gravity.CENTER);
				textView2.setTypeface(Typeface.MONOSPACE);	
				textView2.setText(titleArr[i]);
				textView2.setTextColor(parseColor(itemDatas[2]));
				// An empty size field falls back to 12.
				textView2.setTextSize(isNotEmpty(itemDatas[3])?Integer.parseInt(itemDatas[3]):12);
				horizontalLayout.addView(textView2);
			}

			itemLayout.addView(horizontalLayout);
			// The header is added to the widget before the list, so it stays fixed above the
			// scrolling rows.
			widget.addView(itemLayout);
			adapter = new DefaultItemAdapter(context, 0, libraryType, listItems,
					parserData,  templateData);
			listView.setAdapter(adapter);
		} else {
			ImageItemAdapter adapter2 = new ImageItemAdapter(context, 0, libraryType,
					listItems,
					templateData);
			listView.setAdapter(adapter2);
		}

		// A transparent cache hint, no scrolling cache and no divider keep item backgrounds
		// showing through while the list scrolls.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setScrollingCacheEnabled(false);
		listView.setDivider(null);
		widget.addView(listView);
	};

	//method : closeSmartArs2
	public static void closeSmartArs2(Context context) {
		WiseLog.logDebug(logTag, "closeSmartArs()");
		// The in-call screen is brought up first, then the service controller is released, and
		// only then is the service stopped.
		showInCallScreen2(context);
		TemplateActivity.ServiceController.release();
		// The service is addressed by the app package name plus ".WMSERVICE"; setPackage restricts
		// the intent to this app.
		Intent service_controller = new Intent(context.getPackageName()
				+ ".WMSERVICE");
		service_controller.setPackage(context.getPackageName());
		context.stopService(service_controller);
	}

}
