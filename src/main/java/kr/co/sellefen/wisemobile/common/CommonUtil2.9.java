/*
 * Static helpers that turn a parsed screen template (TemplateData) into views inside an already
 * inflated LinearLayout, plus a few small utilities. Each create*Layout method builds a stack of
 * CustomButtons from the template's entry fields and a content area (a radio list, a single image
 * or a video). It appends the content first and the buttons below it, then hands the click
 * listener to setButtonClickListeners. parseColor and parseGravity turn template strings into
 * values from the static tables sizes and array. The remaining methods check the running tasks,
 * create the app's working folders and look up a file by name.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.VideoView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * Turns off lint's API-level check for the whole class.
 */
@SuppressLint("NewApi")
public class CommonUtil2 {

	/**
	 * Passed as the first argument to every WiseLog call in this class.
	 */
	private static final String logTag;
	public static byte[] iv;
	static Button nextButton;
	
	/**
	 * Builds a question screen: a header image area holding text lines and a scrollable
	 * RadioGroup, with a vertical button column below it. Only rgp is returned, so the caller
	 * reads the answer through its checked id. A row label of DATA_XML is replaced by arrayList's
	 * entry at the same index, so arrayList must then be given, long enough, and isXmlTitleQuery
	 * must be true.
	 */
	public static RadioGroup createRadioGroupLayout(Context context, View inflatedView, TemplateData template, String assetPath,
			View.OnClickListener onClickListener, ArrayList<String> arrayList, boolean isXmlTitleQuery) {		
	    
		LinearLayout l0 = (LinearLayout) inflatedView;
		
		RadioGroup rgp = null;
		
		//button layout
		int defaultheight_image = 370;
		int itemCount = template.getFieldCount();
		// heightInt is one button slot, about 47 plus 15 margin rounded to 61 units. The image and
		// scroll heights below give up one slot for each button after the first.
		int heightInt = scaleForDensity(context, 61);
		LinearLayout btnLayout = new LinearLayout(context);		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		btnLayout.setLayoutParams(lp);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// One button per template field. Ids are the loop index 0..n-1, so a shared click listener
		// can tell buttons apart by getId().
		for(int i = 0; i < itemCount; i++){
			
			CustomButton btn = new CustomButton(context);
			int widthItem = scaleForDensity(context, 293);
			int heightItem = scaleForDensity(context, 47);
			lp = new LayoutParams(widthItem, heightItem, 0.0f);
			
			MarginLayoutParams margin = new MarginLayoutParams(lp);
			int left = scaleForDensity(context, 0);
			int top = scaleForDensity(context, 0);
			int right = scaleForDensity(context, 0);
			int bottom = scaleForDensity(context, 15);
			// Only the first button gets a 13-unit top gap; every button keeps a 15-unit bottom
			// gap, so the gaps between buttons stay even.
			if(i == 0) top = scaleForDensity(context, 13);
			margin.setMargins(left, top, right, bottom);	
			lp = new LayoutParams(margin);			
			btn.setLayoutParams(lp);
			btn.setId(i);
			
			String imgNormal = template.getEntryDescription(i);
			String imgSelected = template.getEntrySubtitle(i);
			// With both a normal and a selected image, the selector uses the two as they are.
			if ((isNotEmpty(imgNormal) && isNotEmpty(imgSelected))) {
				Drawable drawable0 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgNormal, context.getResources());
				Drawable drawable1 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				
				setViewBackground(btn, createSelectorDrawable(drawable0, drawable1));
			} else if (isNotEmpty(imgSelected)){
				Drawable drawableOrig0 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				drawableOrig0.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				Drawable drawable0 = drawableOrig0;
				Drawable drawable1 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				
				setViewBackground(btn, createSelectorDrawable(drawable0, drawable1));
			}
			
			// Text, colour and size come from the entry's thumbnail, image and link fields in
			// turn. The size must parse as a whole number, or parseInt throws
			// NumberFormatException.
			btn.setText(template.getEntryThumbnail(i));
			btn.setTextColor(parseColor(template.getEntryImage(i)));	
			if(isNotEmpty(template.getEntryLink(i)))
				btn.setTextSize(Integer.parseInt(template.getEntryLink(i)));			
			btnLayout.addView(btn);
		}		
		
		//image layout		
		LinearLayout imgWrapLayout = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		imgWrapLayout.setLayoutParams(lp);		
		imgWrapLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		
		LinearLayout imgLayout = new LinearLayout(context);		
		// Worked example with 3 buttons: the height is scaleForDensity(370) minus 2 ×
		// scaleForDensity(61), about 248 units. With no buttons, itemCount-1 is -1, so the area
		// grows by one slot instead.
		lp = new LayoutParams(DisplayUtil.i(context), scaleForDensity(context, defaultheight_image)-heightInt*(itemCount-1), 0.0f);
		MarginLayoutParams margin = new MarginLayoutParams(lp);
		margin.setMargins(0, scaleForDensity(context, 13), 0, 0);
		lp = new LayoutParams(margin);			
		imgLayout.setLayoutParams(lp);
		imgLayout.setOrientation(LinearLayout.VERTICAL);
		imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The template title, if set, names the background image of the whole content area.
		String background = template.getTitle();
		if(isNotEmpty(background)){
			Drawable img = loadDrawableFromFile(assetPath, context.getContentResolver(), background, context.getResources());
			setViewBackground(imgLayout, img);
		}

		// The text block starts at 87 units and adds 33 for each line after the first. For 3 lines
		// that gives 87 + 2 × 33 = 153 units, so the block fits the 43-unit first line and the
		// 20-unit later lines with their margins.
		int lineCnt = template.getLineCount();
		int heightString = scaleForDensity(context, 87);
		if(lineCnt >= 2)
			heightString += scaleForDensity(context, 33)*(lineCnt-1);
		
		LinearLayout textLayout = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, heightString, 0.0f);
		textLayout.setLayoutParams(lp);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		for(int i = 0; i < lineCnt; i++){			
			TextView tv = new TextView(context);	
			int widthString = DisplayUtil.i(context);
			// A line with label text wraps to its content. Otherwise it keeps the width from
			// DisplayUtil.i, so an empty line can still show its background image at full size.
			if(isNotEmpty(template.getLabel(i)))
				widthString = LayoutParams.WRAP_CONTENT;
			tv.setTypeface(Typeface.MONOSPACE);
			int heightChildString = scaleForDensity(context, 43);
			// The first line is taller (43 vs 20 units) and alone gets a 23-unit top margin. The
			// later-line branch sets the same values the defaults already hold.
			if(i >= 1) heightChildString = scaleForDensity(context, 20);
			lp = new LayoutParams(widthString, heightChildString, 0.0f);
			margin = new MarginLayoutParams(lp);
			int left = scaleForDensity(context, 0);
			int top = scaleForDensity(context, 0);
			int right = scaleForDensity(context, 0);
			int bottom = scaleForDensity(context, 20);
			if(i >= 1){
				left = scaleForDensity(context, 0);
				top = scaleForDensity(context, 0);
				right = scaleForDensity(context, 0);
				bottom = scaleForDensity(context, 20);
			}else{
				top = scaleForDensity(context, 23);
			}
			margin.setMargins(left, top, right, bottom);	
			lp = new LayoutParams(margin);			
			tv.setLayoutParams(lp);
			
			// The payload field gives an optional background image for each text line.
			String titleBg = template.getPayload(i);
			if(isNotEmpty(titleBg)){
				Drawable imgTitleBg = loadDrawableFromFile(assetPath, context.getContentResolver(), titleBg, context.getResources());
				setViewBackground(tv, imgTitleBg);
			}
			
			// Labels are read as HTML. BufferType.SPANNABLE keeps the styled spans from
			// Html.fromHtml.
			tv.setText(Html.fromHtml(template.getLabel(i)), BufferType.SPANNABLE);
			if(isNotEmpty(template.getHeader(i)))
				tv.setTextSize(Integer.parseInt(template.getHeader(i)));
			tv.setTextColor(parseColor(template.getBody(i)));
			
			textLayout.addView(tv);
		}
		
		rgp = new RadioGroup(context);
		int itemRCount = template.getDataCount();
		int defaultheight_scrollview = 263;
		
		LinearLayout radioGroup = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		radioGroup.setLayoutParams(lp);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        
		// The group is 233 units wide and shifted 47 units right, so the radio column sits inside
		// the background image rather than at the screen edge.
		lp = new LayoutParams(scaleForDensity(context, 233), LayoutParams.WRAP_CONTENT, 0.0f);

		margin = new MarginLayoutParams(lp);
		int left = scaleForDensity(context, 47);
		int top = scaleForDensity(context, 0);
		int right = scaleForDensity(context, 0);
		int bottom = scaleForDensity(context, 0);
		margin.setMargins(left, top, right, bottom);	
		lp = new LayoutParams(margin);			
        rgp.setLayoutParams(lp);		
        
        String[] arrayString = null;		
		// The XML titles are copied to an array only when both conditions hold. Otherwise
		// arrayString stays null, and any DATA_XML row label would index into null.
		if (isXmlTitleQuery && arrayList != null) {
			arrayString = new String[arrayList.size()];
			arrayList.toArray(arrayString);
		}
        
        for(int i = 0; i < itemRCount; i++){
        	RadioButton rbtn = new RadioButton(context);
        	
    		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		rbtn.setLayoutParams(lp);
    		
    		// Radio ids also run from 0, matching the check(0) call below. They can repeat the
    		// button ids because they sit in a different parent.
    		rbtn.setId(i);
			rbtn.setButtonDrawable(getResourceId(context.getPackageName(), "drawable", "sellefen_radio_selector"));
        	String rowlabel = template.getRowLabel(i);
        	// DATA_XML is a marker value: that row's text comes from the XML title list at the
        	// same position.
        	if (rowlabel.equals("DATA_XML")) {
        		rowlabel = arrayString[i];
			}
    		// The 60-pixel top and bottom padding is raw pixels, not passed through
    		// scaleForDensity, so its size on screen changes with density.
    		rbtn.setPadding(0, 60, 0, 60);
    		rbtn.setText(rowlabel);
			rbtn.setTextColor(parseColor(template.getColumnLabel(i)));
			
			if(isNotEmpty(template.getCellLabel(i)))	
				rbtn.setTextSize(Integer.parseInt(template.getCellLabel(i)));
            rgp.addView(rbtn); 
        }
        // Selects the radio button whose id is 0, the first row, so an answer is always selected.
        // With no data rows nothing matches and the group starts unselected.
        rgp.check(0);
        radioGroup.addView(rgp);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The ScrollView comes from the activity_scrollview layout looked up by name at run time,
		// so that layout must exist in the host package.
		ScrollView scrollView = (ScrollView) inflater.inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);
        scrollView.setScrollbarFadingEnabled(false);
 		
        // Scroll height follows the same rule as the image area. With 3 buttons, 263 − 2 × 61
        // gives about 141 units.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, scaleForDensity(context, defaultheight_scrollview)-heightInt*(itemCount-1), 0.0f));
 		
 		scrollView.addView(radioGroup);
		
		// Order matters: the text block sits above the scroll list inside the image area, and the
		// content is added to l0 before the buttons so the buttons end up at the bottom.
		imgLayout.addView(textLayout);
 		imgLayout.addView(scrollView);
 		imgWrapLayout.addView(imgLayout);
 		l0.addView(imgWrapLayout);
		l0.addView(btnLayout);
		
		// Only btnLayout is passed here, so the listener goes to the bottom buttons and not to the
		// radio rows.
		setButtonClickListeners(btnLayout, onClickListener);
		
		return rgp;
	}
	
	/**
	 * Maps a position name such as TOPLEFT or MIDDLECENTER, matched case-insensitively, to the
	 * value at a fixed index in array. The parameter is named color but holds that position name.
	 */
	public static int parseGravity(String color) {
		if (isNotEmpty(color)) {
			color = color.toUpperCase();
		} else {
			color = "";
		}

		if (color.equals("TOPLEFT"))
			return array[0];
		else if (color.equals("TOPRIGHT"))
			return array[1];
		else if (color.equals("TOPCENTER"))
			return array[2];
		else if (color.equals("MIDDLELEFT"))
			return array[3];
		else if (color.equals("MIDDLERIGHT"))
			return array[4];
		else if (color.equals("MIDDLECENTER"))
			return array[5];
		else if (color.equals("BOTTOMLEFT"))
			return array[6];
		else if (color.equals("BOTTOMRIGHT"))
			return array[7];
		else if (color.equals("BOTTOMCENTER"))
			return array[8];
		
		
		// A null, empty or unknown name falls back to array[0], the same result as TOPLEFT.
		return array[0];
	}
	
	private static final int[] array;

	/**
	 * Returns true when the top activity of any of the three most recent tasks has a class name
	 * starting with the wiseportal package prefix. Any exception, for example from a missing
	 * permission, leads to false.
	 */
	public static boolean isPortalForeground(Context context) {
		try {
			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			final List<ActivityManager.RunningTaskInfo> services = activityManager
					.getRunningTasks(3);

			for (ActivityManager.RunningTaskInfo runningServiceInfo : services) {
				
				// Tasks without a top activity or class name are skipped rather than compared.
				if(runningServiceInfo.topActivity != null && runningServiceInfo.topActivity.getClassName() != null) {
					WiseLog.a(logTag, "isDisplaySmartARSScreen topActivity:" + runningServiceInfo.topActivity.getClassName());
					
					if (runningServiceInfo.topActivity.getClassName().startsWith("kr.co.sellefen.wiseportal")) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			WiseLog.b(logTag, e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Builds a screen with one fixed-size image above a single horizontal row of buttons. The
	 * ImageView is returned whether or not a picture was loaded, so the caller keeps a handle to
	 * it.
	 */
	public static ImageView createImageLayout(Context context, View inflatedView, TemplateData template, String assetPath,
			View.OnClickListener onClickListener) {

		LinearLayout l0 = (LinearLayout) inflatedView;
		
		//button layout
		int defaultheight_image = 470;		
		int itemCount = template.getFieldCount();
		int heightInt = scaleForDensity(context, 61);
		LinearLayout btnLayout = new LinearLayout(context);		
		// The button row is fixed to exactly one slot (61 units) tall, since all buttons share one
		// horizontal line.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, heightInt, 0.0f);
		btnLayout.setLayoutParams(lp);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		for(int i = 0; i < itemCount; i++){
			
			CustomButton btn = new CustomButton(context);
			int widthItem = scaleForDensity(context, 140);
			int heightItem = scaleForDensity(context, 48);
			lp = new LayoutParams(widthItem, heightItem, 0.0f);
			
			MarginLayoutParams margin = new MarginLayoutParams(lp);
			int left = scaleForDensity(context, 13);
			int top = scaleForDensity(context, 13);
			int right = scaleForDensity(context, 0);
			int bottom = scaleForDensity(context, 0);
			// Every button but the first gets a 13-unit left gap, which spaces the 140-unit
			// buttons evenly from the row start.
			if(i == 0) {
				left = 0;
			}
			margin.setMargins(left, top, right, bottom);
			lp = new LayoutParams(margin);			
			btn.setLayoutParams(lp);
			btn.setId(i);
			
			String imgNormal = template.getEntryDescription(i);
			String imgSelected = template.getEntrySubtitle(i);
			if ((isNotEmpty(imgNormal) && isNotEmpty(imgSelected))) {
				Drawable drawable0 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgNormal, context.getResources());
				Drawable drawable1 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				
				setViewBackground(btn, createSelectorDrawable(drawable0, drawable1));
			} else if (isNotEmpty(imgSelected)){
				Drawable drawableOrig0 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				drawableOrig0.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				Drawable drawable0 = drawableOrig0;
				Drawable drawable1 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				
				setViewBackground(btn, createSelectorDrawable(drawable0, drawable1));
			}
			
			btn.setText(template.getEntryThumbnail(i));
			btn.setTextColor(parseColor(template.getEntryImage(i)));	
			if(isNotEmpty(template.getEntryLink(i)))
				btn.setTextSize(Integer.parseInt(template.getEntryLink(i)));			
			btnLayout.addView(btn);
		}		
		
		//image layout		
		LinearLayout imgLayout = new LinearLayout(context);
		// The area is 470 minus one button row and a 13-unit gap, so about 396 units, whatever the
		// button count, because the buttons share a single row.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, scaleForDensity(context, defaultheight_image)-heightInt-scaleForDensity(context, 13), 0.0f);
		imgLayout.setLayoutParams(lp);
		imgLayout.setOrientation(LinearLayout.VERTICAL);
		imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The image is 293 × 370 units. FIT_START with adjustViewBounds keeps its aspect ratio and
		// pins it to the top left of that box.
		ImageView image = new ImageView(context);
		int widthImg = scaleForDensity(context, 293);
		int heightImg = scaleForDensity(context, 370);
		lp = new LayoutParams(widthImg, heightImg, 0.0f);
		MarginLayoutParams margin = new MarginLayoutParams(lp);
		int left = scaleForDensity(context, 0);
		int top = scaleForDensity(context, 13);
		int right = scaleForDensity(context, 0);
		int bottom = scaleForDensity(context, 0);
		margin.setMargins(left, top, right, bottom);
		lp = new LayoutParams(margin);			
		image.setLayoutParams(lp);
		image.setAdjustViewBounds(true);
		image.setScaleType(ScaleType.FIT_START);
		
		// Only the first row title names the picture. RESULT_IMG is a marker that skips loading
		// and leaves the view empty.
		String filename = template.getRowTitle(0);
		if (!filename.equals("RESULT_IMG")) {
			String tempfile = buildResourcePath(assetPath, filename);
			File file = new File(tempfile);
			// A missing file leaves the image empty without an error. Decoding errors are printed
			// and also leave it empty.
			if(file.exists()) {
				Uri mediaUri = Uri.fromFile(file);
				Bitmap mImageBitmap = null;
				try {
					mImageBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mediaUri);
					image.setImageBitmap(mImageBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} 
		
		imgLayout.addView(image);
		l0.addView(imgLayout);
		l0.addView(btnLayout);
		
		// Here the whole l0 is passed to setButtonClickListeners, not just btnLayout as in the
		// radio layout.
		setButtonClickListeners(l0, onClickListener);
		
		return image;
	}
	
	/**
	 * Maps a colour name to a value from sizes. Only the text after the last '/' counts, so
	 * "res/RED" is read as "RED". With no '/', lastIndexOf gives -1 and the whole string is used.
	 */
	public static int parseColor(String color) {
		int tp_temp = 0;
		
		if (isNotEmpty(color)) {
			int index = color.lastIndexOf("/");
			tp_temp = index;
			color = color.substring(tp_temp + 1);
		} else {
			color = "";
		}
		
		// Upper-casing makes the match case-insensitive: "white" and "White" both hit WHITE.
		// LITEGRAY is matched with that spelling only.
		color = color.toUpperCase();

		if (color.equals("BLACK"))
			return sizes[0];
		else if (color.equals("BLUE"))
			return sizes[1];
		else if (color.equals("CYAN"))
			return sizes[2];
		else if (color.equals("DARKGRAY"))
			return sizes[3];
		else if (color.equals("GRAY"))
			return sizes[4];
		else if (color.equals("GREEN"))
			return sizes[5];
		else if (color.equals("LITEGRAY"))
			return sizes[6];
		else if (color.equals("MAGENTA"))
			return sizes[7];
		else if (color.equals("RED"))
			return sizes[8];
		else if (color.equals("TRANSPARENT"))
			return sizes[9];
		else if (color.equals("WHITE"))
			return sizes[10];
		else if (color.equals("YELLOW"))
			return sizes[11];
		
		// A null, empty or unknown name returns sizes[0], the same value as BLACK.
		return sizes[0];
	}
	
	private static final int[] sizes;
	
	
	/**
	 * Only null and the empty string count as empty; a string of spaces does not.
	 */
	public static boolean isNullOrEmpty(String str) {
		if (str == null || str.equals(""))
			return true;

		return false;
	}
	

	/**
	 * Builds a video screen: a VideoView in a top-aligned area above a vertical button column,
	 * with playback started right away. pData is read only when the page title is DATA_XML, and
	 * must then hold at least one title.
	 */
	public static void createVideoLayout(Context context, View inflatedView, TemplateData template, String assetPath,
			View.OnClickListener onClickListener, ParsedData pData) {
		
		LinearLayout l0 = (LinearLayout) inflatedView;
		//button layout
		int defaultheight_image = 470;
		int itemCount = template.getFieldCount();
		int heightInt = scaleForDensity(context, 61);
		LinearLayout btnLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		btnLayout.setLayoutParams(lp);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < itemCount; i++) {
			CustomButton btn = new CustomButton(context);
			int widthItem = scaleForDensity(context, 293);
			int heightItem = scaleForDensity(context, 47); 
			lp = new LayoutParams(widthItem, heightItem, 0.0f);
			MarginLayoutParams margin = new MarginLayoutParams(lp);
			int left = scaleForDensity(context, 0);
			int top = scaleForDensity(context, 0);
			int right = scaleForDensity(context, 0);
			int bottom = scaleForDensity(context, 15);
			if(i == 0) top = scaleForDensity(context, 13);
			margin.setMargins(left, top, right, bottom);
			lp = new LayoutParams(margin);			
			btn.setLayoutParams(lp);
			btn.setId(i);
			
			String imgNormal = template.getEntryDescription(i);
			String imgSelected = template.getEntrySubtitle(i);
			if ((isNotEmpty(imgNormal) && isNotEmpty(imgSelected))) {
				Drawable drawable0 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgNormal, context.getResources());
				Drawable drawable1 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				
				setViewBackground(btn, createSelectorDrawable(drawable0, drawable1));
			} else if (isNotEmpty(imgSelected)){
				Drawable drawableOrig0 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				drawableOrig0.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				Drawable drawable0 = drawableOrig0;
				Drawable drawable1 = loadDrawableFromFile(assetPath, context.getContentResolver(), imgSelected, context.getResources());
				
				setViewBackground(btn, createSelectorDrawable(drawable0, drawable1));
			}
			
			btn.setText(template.getEntryThumbnail(i));
			btn.setTextColor(parseColor(template.getEntryImage(i)));	
			if(isNotEmpty(template.getEntryLink(i)))
				btn.setTextSize(Integer.parseInt(template.getEntryLink(i)));			
			btnLayout.addView(btn);
		}
		
		final VideoView videoView = new VideoView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoView.setLayoutParams(lp);
		
		LinearLayout imgLayout = new LinearLayout(context);
		// Unlike the image layout, this subtracts one slot for every button. With 2 buttons: 470 −
		// 2 × 61 − 13 = 335 units.
		int heightLayout = scaleForDensity(context, defaultheight_image) - heightInt * itemCount - scaleForDensity(context, 13);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, heightLayout, 0.0f);

		imgLayout.setLayoutParams(lp);
		imgLayout.setOrientation(LinearLayout.VERTICAL);
		imgLayout.setGravity(Gravity.TOP);
		
		MediaController mediacontroller = new MediaController(context);
		mediacontroller.requestFocus();
 		
 		Uri videoUri = null;
 		
		String videoType = template.getHeaderText();
 		// The page title picks the video source: DATA_XML means the address comes from the parsed
 		// data's first title. Any other value is used as a file name for the file type.
 		if (template.getPageTitle().equals("DATA_XML")) {
 			ArrayList<String> arrayString = pData.getTitles();
			// Any header text other than "file" is treated as a stream address. On the DATA_XML
			// path, the "file" type builds its path from the page title, which there is the text
			// DATA_XML itself.
			if (!videoType.equals("file")) {
				WiseLog.b(logTag, "videoType :  " + arrayString.get(0));
				videoUri = Uri.parse(arrayString.get(0));
			} else {
				WiseLog.b(logTag, "videoType : file");
				String tempfile = buildResourcePath(assetPath, template.getPageTitle());
				File file = new File(tempfile);
				videoUri = Uri.fromFile(file);
			}
		} else {
			// Without DATA_XML, a non-file type always plays one fixed remote address that is
			// written into the code.
			if (!videoType.equals("file")) {
				WiseLog.b(logTag, "videoType else");
				videoUri = Uri.parse("http://203.0.113.10/contents/homepage/promo_video.mp4");
			} else {
				WiseLog.b(logTag, "videoType : file");
				String tempfile = buildResourcePath(assetPath, template.getPageTitle());
				File file = new File(tempfile);
				videoUri = Uri.fromFile(file);
			}
		}
 		
 		mediacontroller.show();
 		// On prepare, and again on every size change, the view is reset to fill its parent, so a
 		// new video size never shrinks the layout.
 		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
 			public void onPrepared(final MediaPlayer mp) {
 				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
 					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
 						LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

 		                videoView.setLayoutParams(lp);
            		}
                });
 				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                videoView.setLayoutParams(lp);
            }
        });

 		videoView.setMediaController(mediacontroller);
 		videoView.setVideoURI( videoUri);
 		// VideoView stores the start request and begins playing once the media is prepared, so
 		// calling start before the view is attached is allowed.
 		videoView.start();
		
 		// Video area first, then buttons, so the buttons sit under the video.
 		imgLayout.addView(videoView);
		l0.addView(imgLayout);
		l0.addView(btnLayout);
		
		setButtonClickListeners(l0, onClickListener);
	}
	
	/**
	 * 
	 * WiseMobile 관련 directory 생성.
	 * 
	 */
	public static void createAppDirectories() {

		// Everything hangs off WMConst.basePath. mkdir creates only one level, so basePath must
		// already exist and wisemobile must be created before its children.
		final String prefix = WMConst.basePath;
		/* WISE 루트 디렉토리 생성. */
		final String appPath = String.format("%s%s", prefix, "/wisemobile");
		final File appdir = new File(appPath);

		// mkdir's return value is ignored, so a failure here goes unnoticed and the later mkdir
		// calls fail the same way.
		if (!appdir.isDirectory()) {
			appdir.mkdir();
		}
		
		/* .nomedia 생성. */
		final String logPath = appPath + "/" + ".nomedia";
		final File logdir = new File(logPath);

		// The .nomedia entry is made with mkdir, so it is created as a folder.
		if (!logdir.exists()) {
			WiseLog.l(logTag, "CREATE NOMEDIA");
			logdir.mkdir();
		}

		/* 임시 저장 디렉토리 생성. */
		final String tempPath = String.format("%s/%s", appPath, "temp");
		WiseLog.l(logTag, "CREATE TEMP_DIR " + tempPath);
		final File tempdir = new File(tempPath);
		
		// Creating the folder only when it is missing makes repeated calls harmless.
		if (!tempdir.exists()) {
			WiseLog.l(logTag, "CREATE TEMP_DIR");
			tempdir.mkdir();
		} else {
			WiseLog.l(logTag, "no CREATE TEMP_DIR");
		}
	}
	

	/**
	 * Returns true when some entry from listFiles2(path) has exactly the name srcfile, compared
	 * case-sensitively and without any folder part.
	 */
	public static boolean containsFileNamed(String srcfile, String path) {
		File[] folder = listFiles2(path);
		
		// A null listing, such as a path that is not a folder, gives false and not an exception.
		if (folder != null) {
			for (File f : folder) {
				if (f.getName().equals(srcfile)) {
					return true;
				}
			}
		}
		
		return false;
	}

}
