/*
 * Builds Android screens in code from a TemplateData description and files under a content path,
 * and frames text messages into byte packets. Each build method takes a target LinearLayout and
 * creates nested LinearLayouts, buttons, images and text views. It appends them to the target and,
 * where a click listener is wired, passes the finished target to setButtonClickListeners. Sizes
 * and margins go through scaleForDensity. Image and background names from TemplateData are
 * resolved against contentPath. Buttons share one background rule: a pressed/normal selector built
 * from two images, or one image reused with a dimmed normal state. The small helpers format the
 * current time and check a set of permissions.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

@SuppressLint("NewApi")
public class CommonUtil2 {

	/**
	 * Tag passed to WiseLog.logError by buildListPage when it reports which list data source it
	 * picked.
	 */
	private static final String logTag;

	public static byte[] iv;

	private static final int[] colorIds;

	static Button firstButton;
	static Button nextButton;

	/**
	 * Formats the current moment with a SimpleDateFormat built from pattern in the default locale
	 * and time zone; an invalid pattern makes the SimpleDateFormat constructor throw
	 * IllegalArgumentException.
	 */
	public static String formatNow(String pattern) {
		String strNow;
		Date currentTime_1 = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		strNow = formatter.format(currentTime_1);
		return strNow;
	}

	/**
	 * Single-permission form of hasAllPermissions, so both share the same grant check.
	 */
	public static boolean hasPermission(Context context, String permission) {
		return hasAllPermissions(context, new String[] { permission });
	}

	/**
	 * Adds two blocks to targetView, which must be a LinearLayout or the cast throws: first a
	 * header image named by row title 0, then a grid of buttons three per row, one per
	 * TemplateData field. Each button's id is its field index and its tag is that field's type, so
	 * the shared click listener can tell them apart.
	 */
	public static void buildButtonGrid2(Context ctx, View targetView, TemplateData data, String contentPath,
			View.OnClickListener listener) {

		// ----------------------------------------------------------
		// Properties
		// ----------------------------------------------------------
		LinearLayout target = (LinearLayout) targetView;
		LinearLayout.LayoutParams params = null;
		ViewGroup.MarginLayoutParams margin = null;

		// ----------------------------------------------------------
		// Layout
		// ----------------------------------------------------------
		LinearLayout rowLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		rowLayout.setLayoutParams(params);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// ----------------------------------------------------------
		// Image
		// ----------------------------------------------------------
		ImageView mainImg = new ImageView(ctx);
		int aWidth = scaleForDensity(ctx, 320);
		int aHeight = scaleForDensity(ctx, 174);
		params = new LinearLayout.LayoutParams(aWidth, aHeight, 0.0f);
		margin = new ViewGroup.MarginLayoutParams(params);
		aWidth = scaleForDensity(ctx, 0);
		aHeight = scaleForDensity(ctx, 7);
		int rHeight = scaleForDensity(ctx, 13);
		margin.setMargins(aWidth, aHeight, aWidth, rHeight);
		mainImg.setLayoutParams(new LinearLayout.LayoutParams(margin));
		mainImg.setAdjustViewBounds(false);
		mainImg.setScaleType(ScaleType.FIT_START);
		// The image is loaded only if the resolved file exists; a missing file or a read error
		// leaves the ImageView empty, and the error is only printed.
		String imgPath = buildResourcePath(contentPath, data.getRowTitle(0));
		File imgFile = new File(imgPath);
		if (imgFile.exists()) {
			Uri imgUri = Uri.fromFile(imgFile);
			try {
				Bitmap bitmap = Media.getBitmap(ctx.getContentResolver(), imgUri);
				mainImg.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		rowLayout.addView(mainImg);

		// ----------------------------------------------------------
		// Buttons
		// ----------------------------------------------------------
		int numRow = data.getFieldCount();
		LinearLayout buttonLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f);
		buttonLayout.setLayoutParams(params);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		int rowCount = 0;
		// Ceiling division so a partial last row still gets a row layout: 7 fields give 7 / 3 + 1
		// = 3 rows, and 6 fields give exactly 2.
		if (numRow % 3 == 0) {
			rowCount = numRow / 3;
		} else {
			rowCount = numRow / 3 + 1;
		}

		int xPos = 0;
		for (int i = 0; i < rowCount; i++) {

			LinearLayout dynamicLayout = new LinearLayout(ctx);
			dynamicLayout.setLayoutParams(
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f));
			dynamicLayout.setOrientation(LinearLayout.HORIZONTAL);
			dynamicLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			for (int j = 0; j < 3; j++) {

				Button btn = new CustomButton(ctx);
				aWidth = scaleForDensity(ctx, 85);
				aHeight = scaleForDensity(ctx, 85);
				// The first six buttons, the first two full rows, are 85×85 squares; from index 6
				// on, buttons take the wide 293×53 size. xPos is checked before it is incremented,
				// so it is the index of the button being built.
				if (xPos >= 6) {
					aWidth = scaleForDensity(ctx, 293);
					aHeight = scaleForDensity(ctx, 53);
				}
				params = new LinearLayout.LayoutParams(aWidth, aHeight, 0.0f);
				margin = new ViewGroup.MarginLayoutParams(params);
				int lWidth = scaleForDensity(ctx, 0);
				aHeight = scaleForDensity(ctx, 0);
				rHeight = scaleForDensity(ctx, 12);
				int bHeight = scaleForDensity(ctx, 10);

				// Default margins are right 12 and bottom 10. The third column drops the right gap
				// and the second row drops the bottom gap. Wide buttons from index 6 instead get
				// top 17, bottom 13 and no side gaps. For example, button 5 (row 1, column 2) ends
				// with all margins 0.
				if (i == 1) {
					bHeight = scaleForDensity(ctx, 0);
				}
				if (j == 2) {
					rHeight = scaleForDensity(ctx, 0);
				}
				if (xPos >= 6) {
					lWidth = scaleForDensity(ctx, 0);
					aHeight = scaleForDensity(ctx, 17);
					rHeight = scaleForDensity(ctx, 0);
					bHeight = scaleForDensity(ctx, 13);
				}
				margin.setMargins(lWidth, aHeight, rHeight, bHeight);
				btn.setLayoutParams(new LinearLayout.LayoutParams(margin));

				// Once xPos reaches the field count, the rest of the last row is left unfilled.
				// With 7 fields, row 2 holds only button 6, then the loop breaks. The button
				// created for that slot is never added.
				if (numRow != xPos) {

					btn.setId(xPos);

					String normalPath = data.getEntryDescription(xPos);
					String overPath = data.getEntrySubtitle(xPos);
					// A pressed/normal selector is built only when both image names are present.
					// With only the subtitle image, that one image serves both states. With
					// neither, or with only the description image, no background is set.
					if (isNotEmpty(normalPath) && isNotEmpty(overPath)) {
						Drawable normal = loadDrawableFromFile(contentPath, ctx.getContentResolver(), normalPath,
								ctx.getResources());
						Drawable over = loadDrawableFromFile(contentPath, ctx.getContentResolver(), overPath,
								ctx.getResources());
						StateListDrawable stateList = createSelectorDrawable(normal, over);
						setViewBackground(btn, stateList);
					} else {
						if (isNotEmpty(overPath)) {
							Drawable normal = loadDrawableFromFile(contentPath, ctx.getContentResolver(), overPath,
									ctx.getResources());
							// The normal-state copy is multiplied by an opaque grey so it looks
							// darker than the pressed state. A separate load is used for the
							// pressed state, so the filter is not meant to reach it.
							normal.setColorFilter(0xFF959595, Mode.MULTIPLY);
							Drawable over = loadDrawableFromFile(contentPath, ctx.getContentResolver(), overPath,
									ctx.getResources());
							StateListDrawable stateList = createSelectorDrawable(normal, over);
							setViewBackground(btn, stateList);
						}
					}

					// The tag carries the field type for the click handler, and the text colour is
					// parsed from the entry image value.
					btn.setTag(data.getType(xPos));
					btn.setText(data.getEntryThumbnail(xPos));
					btn.setTextColor(parseColor(data.getEntryImage(xPos)));
					if (isNotEmpty(data.getEntryLink(xPos))) {
						// The text size must be a plain integer string when present; anything else
						// makes Integer.parseInt throw NumberFormatException and aborts the build.
						btn.setTextSize(Integer.parseInt(data.getEntryLink(xPos)));
					}
					dynamicLayout.addView(btn);
					xPos++;

				} else {
					break;
				}

			}
			buttonLayout.addView(dynamicLayout);
		}

		target.addView(rowLayout);
		target.addView(buttonLayout);

		// Runs only after both blocks are attached, so the buttons are already descendants of
		// target when the listener helper receives it.
		setButtonClickListeners(target, listener);
	}

	/**
	 * Frames a message as a four-digit decimal length, one action byte, then the UTF-8 message
	 * bytes. The length counts the message plus the action byte but not the length digits. For
	 * "AB" with code c, the length is 2 + 1 = 3, giving the bytes '0','0','0','3',c,'A','B': seven
	 * in all.
	 */
	public static byte[] buildPacket(String strMessage, byte actionCode) {
		byte byteMessage[] = null;
		try {
			byteMessage = strMessage.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			byteMessage = strMessage.getBytes();
		}
		// %04d zero-pads to four digits but does not truncate. A message of 9999 bytes or more
		// yields a five-digit prefix, and the array below is sized from the actual prefix length,
		// so the packet simply grows.
		String strLength = String.format("%04d", byteMessage.length + 1);
		byte[] byteCmd = new byte[1];
		byteCmd[0] = actionCode;
		byte[] bytePacket = new byte[strLength.getBytes().length + byteMessage.length + 1];
		System.arraycopy(strLength.getBytes(), 0, bytePacket, 0, strLength.getBytes().length);
		System.arraycopy(byteCmd, 0, bytePacket, strLength.getBytes().length, 1);
		System.arraycopy(byteMessage, 0, bytePacket, strLength.getBytes().length + 1, byteMessage.length);
		return bytePacket;
	}

	/**
	 * Returns false at the first permission whose a_2.a result is not PERMISSION_GRANTED, and true
	 * when all pass, including for an empty array.
	 */
	public static boolean hasAllPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (androidx.core.content.a_2.a(
					context,
					permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills targetView (cast to LinearLayout) with an optional header line, a column-title row, a
	 * ListView area and then a stack of buttons below the list. Heights come from weights (20,
	 * 115, 10, 60, 482) on zero-height children, so the spacing is proportional to target's
	 * height. The returned ListView lets the caller work with the adapter that was attached.
	 */
	public static ListView buildListPage(Context context, View targetView, TemplateData data, String contentPath,
			View.OnClickListener listener, ArrayList<String> lstData, boolean hasResultData) {

		// ----------------------------------------------------------
		// Properties
		// ----------------------------------------------------------
		LinearLayout target = (LinearLayout) targetView;
		LinearLayout.LayoutParams params = null;
		ViewGroup.MarginLayoutParams margin = null;

		ArrayList<String[]> rows = data.getFooterRows();
		int numRow = data.getFieldCount();

		// ----------------------------------------------------------
		// Buttons
		// ----------------------------------------------------------
		LinearLayout mainLayout = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		mainLayout.setLayoutParams(params);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// One full-width 293×47 button per field, stacked vertically, with the id set to the field
		// index. Only the first button gets a top margin of 13; all of them get a bottom gap of
		// 15.
		for (int i = 0; i < numRow; i++) {

			Button btn = new CustomButton(context);
			int aWidth = scaleForDensity(context, 293);
			int aHeight = scaleForDensity(context, 47);
			params = new LinearLayout.LayoutParams(aWidth, aHeight, 0.0f);
			margin = new ViewGroup.MarginLayoutParams(params);
			aWidth = scaleForDensity(context, 0);
			aHeight = scaleForDensity(context, 0);
			int rHeight = scaleForDensity(context, 0);
			int bHeight = scaleForDensity(context, 15);

			if (i == 0) {
				aHeight = scaleForDensity(context, 13);
			}
			margin.setMargins(aWidth, aHeight, rHeight, bHeight);
			btn.setLayoutParams(new LinearLayout.LayoutParams(margin));

			btn.setId(i);

			String normalPath = data.getEntryDescription(i);
			String overPath = data.getEntrySubtitle(i);
			if (isNotEmpty(normalPath) && isNotEmpty(overPath)) {
				Drawable normal = loadDrawableFromFile(contentPath, context.getContentResolver(), normalPath,
						context.getResources());
				Drawable over = loadDrawableFromFile(contentPath, context.getContentResolver(), overPath,
						context.getResources());
				StateListDrawable stateList = createSelectorDrawable(normal, over);
				setViewBackground(btn, stateList);
			} else {
				if (isNotEmpty(overPath)) {
					Drawable normal = loadDrawableFromFile(contentPath, context.getContentResolver(), overPath,
							context.getResources());
					normal.setColorFilter(0xFF959595, Mode.MULTIPLY);
					Drawable over = loadDrawableFromFile(contentPath, context.getContentResolver(), overPath,
							context.getResources());
					StateListDrawable stateList = createSelectorDrawable(normal, over);
					setViewBackground(btn, stateList);
				}
			}

			btn.setText(data.getEntryThumbnail(i));
			btn.setTextColor(parseColor(data.getEntryImage(i)));
			if (isNotEmpty(data.getEntryLink(i))) {
				btn.setTextSize(Integer.parseInt(data.getEntryLink(i)));
			}
			mainLayout.addView(btn);

		}

		// The header is built only when TemplateData has lines. It sits between a weight-20 spacer
		// and a weight-10 spacer, and its text is HTML from label 0 with an optional background
		// image and an integer size.
		if (data.getLineCount() != 0) {
			// ----------------------------------------------------------
			// Header
			// ----------------------------------------------------------

			LinearLayout panelLayout = new LinearLayout(context);
			panelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 20.0f));
			panelLayout.setVisibility(View.VISIBLE);
			target.addView(panelLayout);

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 115.0f));
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView lblHeader = new TextView(context);
			lblHeader.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 440.0f));

			String bg = data.getPayload(0);
			if (isNotEmpty(bg)) {
				Drawable bgDrawable = loadDrawableFromFile(contentPath, context.getContentResolver(), bg,
						context.getResources());
				setViewBackground(lblHeader, bgDrawable);
			}

			lblHeader.setTypeface(Typeface.MONOSPACE);
			lblHeader.setText(Html.fromHtml(data.getLabel(0)), TextView.BufferType.SPANNABLE);
			String headerSize = data.getHeader(0);
			if (isNotEmpty(headerSize)) {
				lblHeader.setTextSize(Integer.parseInt(headerSize));
			}
			lblHeader.setTextColor(parseColor(data.getBody(0)));
			contentLayout.addView(lblHeader);
			target.addView(contentLayout);

			LinearLayout panelLayout2 = new LinearLayout(context);
			panelLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 10.0f));
			panelLayout2.setVisibility(View.VISIBLE);
			target.addView(panelLayout2);

		}

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 60.0f));
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 20.0f));

		LinearLayout columnLayout = new LinearLayout(context);
		columnLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 440.0f));
		columnLayout.setOrientation(LinearLayout.HORIZONTAL);
		columnLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		String bg = data.getSize(0);
		if (isNotEmpty(bg)) {
			Drawable bgDrawable = loadDrawableFromFile(contentPath, context.getContentResolver(), bg,
					context.getResources());
			setViewBackground(columnLayout, bgDrawable);
		}

		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 20.0f));

		// Column titles come from the second cell of the first column row, split on backticks. The
		// -1 limit keeps trailing empty titles, so "A`B`" gives three columns. The third cell is
		// the colour and the fourth an optional size that defaults to 12.
		final String[] row = (String[]) data.getColumnRows().get(0);
		String[] columns = row[1].split("`", -1);
		int ic = columns.length;
		for (int j = 0; j < ic; j++) {
			TextView lblColumn = new TextView(context);
			// Each column gets 392 / count, plus 12 for the first and 36 for the last. With 3
			// columns that is 142, 130 and 166, summing to 438. With 1 column, both bonuses apply:
			// 392 + 12 + 36 = 440.
			int weight = 392 / ic;
			if (j == 0)
				weight += 12;
			if (j == (ic - 1))
				weight += 36;
			lblColumn.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
			lblColumn.setGravity(Gravity.CENTER);
			// Turns each two-character backslash-n sequence in the title into a real line break.
			// In the replacement string, the backslash escapes the newline that follows it, so
			// "In\nOut" renders on two lines.
			lblColumn.setText((columns[j].replaceAll("\\\\n", "\\\n")));
			WiseLog.logError(logTag, "222 " + (columns[j].replaceAll("\\\\n", "\\\n")));

			lblColumn.setTypeface(Typeface.MONOSPACE);
			lblColumn.setTextColor(parseColor((row[2].toString())));
			lblColumn.setTextSize((isNotEmpty((row[3].toString()))) ? Integer.parseInt(row[3]) : (float) 12);
			columnLayout.addView(lblColumn);
		}

		contentLayout.addView(leftLayout);
		contentLayout.addView(columnLayout);
		contentLayout.addView(rightLayout);

		target.addView(contentLayout);

		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 482.0f));
		listLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout centralLayout = new LinearLayout(context);
		centralLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				0.0f));
		centralLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout listcontent = new LinearLayout(context);
		listcontent.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f));
		listcontent.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout lLeftLayout = new LinearLayout(context);
		lLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 20.0f));

		LinearLayout lRightLayout = new LinearLayout(context);
		lRightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 20.0f));

		ListView mylist = new ListView(context);
		mylist.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 440.0f));

		boolean dataSourceError = false;
		// With result data, the list is driven by lstData through ResultListAdapter. A null
		// lstData is logged and treated as a data-source error. Without result data,
		// ColumnRowAdapter reads the footer rows directly, unless the first footer row's second
		// cell is "DATA_XML", which is also treated as an error.
		if (hasResultData) {
			if (lstData != null) {
				WiseLog.logError(logTag, "dataList != null");
				mylist.setAdapter(new ResultListAdapter(context, 0, contentPath, lstData, rows, data));
			} else {
				WiseLog.logError(logTag, "dataList == null");
				dataSourceError = true;
			}
		} else {
			final String[] originRow = rows.get(0);
			if (!originRow[1].equals("DATA_XML")) {
				mylist.setAdapter(new ColumnRowAdapter(context, 0, contentPath, rows, data));
			} else {
				dataSourceError = true;
			}
		}

		// On a data-source error no adapter is set. A fixed placeholder TextView is added above
		// the list row and registered as the ListView's empty view, so the list shows that message
		// instead.
		if (dataSourceError) {
			TextView emptyText = new TextView(context);
			emptyText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 440.0f));
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTypeface(Typeface.MONOSPACE);
			emptyText.setText("데이터가 없습니다");
			centralLayout.addView(emptyText);

			mylist.setEmptyView(emptyText);
		}

		// A transparent cache hint, no scrolling cache, no divider and a transparent selector keep
		// row backgrounds from flashing or being overdrawn while scrolling or pressing.
		mylist.setCacheColorHint(Color.parseColor("#00000000"));
		mylist.setScrollingCacheEnabled(false);
		mylist.setDivider(null); // remove list separator
		PaintDrawable emptyDrawable = new PaintDrawable(Color.TRANSPARENT); // remove list highlight
		mylist.setSelector(emptyDrawable);

		listcontent.addView(lLeftLayout);
		listcontent.addView(mylist);
		listcontent.addView(lRightLayout);

		centralLayout.addView(listcontent);

		listLayout.addView(centralLayout);

		target.addView(listLayout);
		// The button stack is added after the list area, so it always appears below the list.
		target.addView(mainLayout);

		return mylist;
	}

	/**
	 * Lays out a fixed-height screen: an image block, a block of text lines, and a scrollable
	 * button stack sized to the height left over. Each text line is reported to pageListener as it
	 * is built. The returned ImageView is the main image, which stays empty when the title is
	 * "RESULT_IMG".
	 */
	public static ImageView buildImagePage(Context ctx, View targetView, TemplateData data, String contentPath,
			View.OnClickListener listener, PageLoadListener pageListener, ArrayList<String> lstData,
			boolean hasResultData) {

		// ----------------------------------------------------------
		// Properties
		// ----------------------------------------------------------
		LinearLayout target = (LinearLayout) targetView;
		LinearLayout.LayoutParams params = null;
		ViewGroup.MarginLayoutParams margin = null;
		// The context must be an Activity, because "RESULT_TEXT" labels are read from its
		// launching intent; any other Context makes this cast throw ClassCastException.
		Activity activity = (Activity) ctx;

		int baseHeight = scaleForDensity(ctx, 470);

		// ----------------------------------------------------------
		// Layout
		// ----------------------------------------------------------
		LinearLayout rowLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0f);
		rowLayout.setLayoutParams(params);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setGravity(Gravity.CENTER);

		// ----------------------------------------------------------
		// Image
		// ----------------------------------------------------------
		int imgHeight = scaleForDensity(ctx, 240) + scaleForDensity(ctx, 13) + scaleForDensity(ctx, 7);
		LinearLayout imgLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgHeight, 0.0f);
		imgLayout.setLayoutParams(params);
		imgLayout.setOrientation(LinearLayout.VERTICAL);
		imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView mainImg = new ImageView(ctx);
		int aWidth = scaleForDensity(ctx, 293);
		int aHeight = scaleForDensity(ctx, 240);
		params = new LinearLayout.LayoutParams(aWidth, aHeight, 0.0f);
		margin = new ViewGroup.MarginLayoutParams(params);
		aWidth = scaleForDensity(ctx, 0);
		int rHeight = scaleForDensity(ctx, 13);
		aHeight = scaleForDensity(ctx, 0);
		int bHeight = scaleForDensity(ctx, 7);
		// The variable names do not match their positions here: the margins passed are left 0, top
		// 13, right 0, bottom 7, which are the extra heights counted in imgHeight.
		margin.setMargins(aWidth, rHeight, aHeight, bHeight);
		mainImg.setLayoutParams(new LinearLayout.LayoutParams(margin));
		mainImg.setAdjustViewBounds(false);
		mainImg.setScaleType(ScaleType.CENTER);

		String imgPath = "";
		Object objData[] = null;
		// Result entries are read by position, so when hasResultData is true, lstData must be
		// non-null or toArray throws.
		if (hasResultData) {
			objData = lstData.toArray();
		}

		// a "RESULT_IMG" title leaves the image empty
		if (!data.getRowTitle(0).equals("RESULT_IMG")) {
			imgPath = buildResourcePath(contentPath, data.getRowTitle(0));
			File imgFile = new File(imgPath);
			if (imgFile.exists()) {
				Uri imgUri = Uri.fromFile(imgFile);
				try {
					Bitmap bitmap = Media.getBitmap(ctx.getContentResolver(), imgUri);
					mainImg.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		imgLayout.addView(mainImg);

		// ----------------------------------------------------------
		// Text
		// ----------------------------------------------------------
		int numRow = data.getLineCount();
		int textHeight = scaleForDensity(ctx, 62);
		LinearLayout textLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, textHeight, 0.0f);
		textLayout.setLayoutParams(params);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < numRow; i++) {
			TextView textView = new TextView(ctx);
			// The first line is 24 high and is 293 wide only when its label is empty; otherwise it
			// wraps its content. Every later line is 293×38 with a bottom margin of 13, whatever
			// its label.
			int tWidth = scaleForDensity(ctx, 293);
			if (isNotEmpty(data.getLabel(i))) {
				tWidth = LayoutParams.WRAP_CONTENT;
			}
			int tHeight = scaleForDensity(ctx, 24);
			if (i >= 1) {
				tWidth = scaleForDensity(ctx, 293);
				tHeight = scaleForDensity(ctx, 38);
			}
			params = new LinearLayout.LayoutParams(tWidth, tHeight, 0.0f);
			margin = new ViewGroup.MarginLayoutParams(params);
			int lWidth = scaleForDensity(ctx, 0);
			aHeight = scaleForDensity(ctx, 0);
			rHeight = scaleForDensity(ctx, 0);
			bHeight = scaleForDensity(ctx, 0);
			if (i >= 1) {
				lWidth = scaleForDensity(ctx, 0);
				aHeight = scaleForDensity(ctx, 0);
				rHeight = scaleForDensity(ctx, 0);
				bHeight = scaleForDensity(ctx, 13);
			}
			margin.setMargins(lWidth, aHeight, rHeight, bHeight);
			textView.setLayoutParams(new LinearLayout.LayoutParams(margin));
			textView.setTypeface(Typeface.MONOSPACE);
			textView.setGravity(Gravity.CENTER);

			String background = data.getPayload(i);
			if (isNotEmpty(background)) {
				Drawable bgDrawable = loadDrawableFromFile(contentPath, ctx.getContentResolver(), background,
						ctx.getResources());
				setViewBackground(textView, bgDrawable);
			}

			String text = data.getLabel(i);
			// The placeholder "RESULT_TEXT" first takes the intent extra of that name. If the
			// result list has at least two entries, the second entry, with all spaces removed,
			// replaces it. Such text is set as plain text, while every other label is rendered as
			// HTML.
			if (text.equals("RESULT_TEXT")) {
				text = activity.getIntent().getStringExtra("RESULT_TEXT");

				if (hasResultData && objData.length > 1) {
					text = objData[1].toString();
					text = text.replaceAll(" ", "");
				}
				textView.setText(text);
			} else {
				textView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
			}
			// Called once per line with the text as finally displayed, so the listener sees the
			// substituted result text rather than the placeholder.
			pageListener.onPageLoaded(textView.getText().toString(), 0);

			String waterMark = data.getHeader(i);
			if (isNotEmpty(waterMark)) {
				textView.setTextSize(Integer.parseInt(waterMark));
			}
			textView.setTextColor(parseColor(data.getBody(i)));
			textLayout.addView(textView);
		} // for

		// ----------------------------------------------------------
		// Buttons
		// ----------------------------------------------------------
		int numRow2 = data.getFieldCount();
		LinearLayout buttonLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		buttonLayout.setLayoutParams(params);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < numRow2; i++) {

			Button btn = new CustomButton(ctx);
			aWidth = scaleForDensity(ctx, 293);
			aHeight = scaleForDensity(ctx, 47);
			params = new LinearLayout.LayoutParams(aWidth, aHeight, 0.0f);
			margin = new ViewGroup.MarginLayoutParams(params);
			aWidth = scaleForDensity(ctx, 0);
			aHeight = scaleForDensity(ctx, 0);
			rHeight = scaleForDensity(ctx, 0);
			bHeight = scaleForDensity(ctx, 15);
			if (i == 0) {
				aHeight = scaleForDensity(ctx, 13);
			}
			margin.setMargins(aWidth, aHeight, rHeight, bHeight);
			btn.setLayoutParams(new LinearLayout.LayoutParams(margin));

			btn.setId(i);

			String normalPath = data.getEntryDescription(i);
			String overPath = data.getEntrySubtitle(i);
			if (isNotEmpty(normalPath) && isNotEmpty(overPath)) {
				Drawable normal = loadDrawableFromFile(contentPath, ctx.getContentResolver(), normalPath,
						ctx.getResources());
				Drawable over = loadDrawableFromFile(contentPath, ctx.getContentResolver(), overPath,
						ctx.getResources());
				StateListDrawable stateList = createSelectorDrawable(normal, over);
				setViewBackground(btn, stateList);
			} else {
				if (isNotEmpty(overPath)) {
					Drawable normal = loadDrawableFromFile(contentPath, ctx.getContentResolver(), overPath,
							ctx.getResources());
					normal.setColorFilter(0xFF959595, Mode.MULTIPLY);
					Drawable over = loadDrawableFromFile(contentPath, ctx.getContentResolver(), overPath,
							ctx.getResources());
					StateListDrawable stateList = createSelectorDrawable(normal, over);
					setViewBackground(btn, stateList);
				}
			}

			btn.setText(data.getEntryThumbnail(i));
			btn.setTextColor(parseColor(data.getEntryImage(i)));
			if (isNotEmpty(data.getEntryLink(i))) {
				btn.setTextSize(Integer.parseInt(data.getEntryLink(i)));
			}
			buttonLayout.addView(btn);
		} // for

		// The scroll container is inflated by resource name from the app's own package. That
		// layout's root must be a ScrollView or the cast fails, and its single child is the button
		// stack.
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resId = getResourceId(ctx.getPackageName(), "layout", "activity_scrollview");
		ScrollView scrollView = (ScrollView) inflater.inflate(resId, null);
		scrollView.setScrollbarFadingEnabled(false);
		// Height is whatever is left of the fixed page height after the image and text blocks.
		// With the raw arguments, that is 470 − 260 − 62 = 148 before scaling; buttons beyond that
		// height scroll.
		scrollView.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, baseHeight - imgHeight - textHeight, 0.0f));
		scrollView.addView(buttonLayout);

		target.addView(imgLayout);
		target.addView(textLayout);
		target.addView(scrollView);

		// Wired after all three blocks are attached, so the listener helper receives target with
		// every button already in place.
		setButtonClickListeners(target, listener);

		return mainImg;
	}

}
