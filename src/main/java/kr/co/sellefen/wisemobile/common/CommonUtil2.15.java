/*
 * Builds list-row views for template-driven screens from a TemplateData description and per-row
 * strings. Each adapter's getView reads tag 0 of the TemplateData to pick a row layout class. It
 * styles the container with a flat color or a two-state drawable loaded from files under
 * resourceDir. It then fills a row of equal-width TextViews split on ';', a single title TextView,
 * an icon, or a mix of these. ItemLayoutAdapter takes text, color, size and icon from each row's
 * own array, while TextListAdapter takes only text per row and one shared format from the first
 * cell array.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.ItemDefaultLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemImageTextLayout;
import kr.co.sellefen.wiseportal.library.model.TemplateData;

@SuppressLint("NewApi")
public class CommonUtil2 {
	/**
	 * Tag passed to WiseLog when a title background image cannot be found or read.
	 */
	private static final String logTag;
	public static byte[] byteData;
	public static final String[] stringValues;
	private static final int[] intTable;
	private static final int[] secondIntTable;
	static Button firstButton;
	static Button secondButton;

	/**
	 * TemplateData 를 이용하여 화면에 ItemLayout 을 화면에 표시한다
	 *
	 */
	public static class ItemLayoutAdapter extends ArrayAdapter<String[]> {
		/**
		 * Each row array is read by index: 1 text, 2 color and 3 size for every layout, 0 and 4
		 * only for title and icon layouts.
		 */
		ArrayList<String[]> rows;
		TemplateData dataSource;
		Context context;
		String resourceDir;

		/**
		 * cell is handed to ArrayAdapter and also kept as rows, so the row count and getView read
		 * the same list.
		 */
		public ItemLayoutAdapter(Context _context, int resource, String _resourceDir, ArrayList<String[]> cell, TemplateData data) {
			super(_context, resource, cell);
			rows =  cell;
			dataSource = data;
			context = _context;
			resourceDir = _resourceDir;
		}

		/**
		 * convertView is not consulted, so every call builds a fresh layout. Tag 0 picks it:
		 * item_default.xml gives split columns, item_image.xml an icon only, item_image_text.xml a
		 * title and an icon, and any other tag a title only.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			boolean useItemDefault = false;
			boolean useItemText = false;
			boolean useItemImage = false;

			if (!dataSource.getTag(0).equals("item_default.xml")) {
				if (dataSource.getTag(0).equals("item_image.xml")) {
					view = new kr.co.sellefen.wiseportal.library.layout.ItemImageLayout(context);
					useItemImage = true;
				} else if (dataSource.getTag(0).equals("item_image_text.xml")) {
					view = new ItemImageTextLayout(context);
					useItemText = true;
					useItemImage = true;
				} else {
					view = new kr.co.sellefen.wiseportal.library.layout.ItemTextLayout(context);
					useItemText = true;
				}
			} else {
				view = new ItemDefaultLayout(context);
				useItemDefault = true;
			}

			// Every layout class must expose a LinearLayout at id 0, and title and icon layouts a
			// TextView at id 2 and an ImageView at id 1.
			LinearLayout linearLayout = (LinearLayout)view.findViewById(0);
			if (useItemDefault) {
				linearLayout.setBackgroundColor(Color.RED);
			} else {
				String bgColor = dataSource.getColor(0);
				String bgImage = dataSource.getSize(0);
				// With both entries set, the color entry's file is the normal state and the size
				// entry's file the selected state. With only the image entry, the same file serves
				// both states, the normal one tinted by a multiply filter so the states differ.
				// With neither, the layout keeps its own background.
				if (isNotEmpty(bgColor) && isNotEmpty(bgImage)) {
					Drawable resourceDrawable = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgColor, context.getResources());
					Drawable selectedDrawable = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgImage, context.getResources());
					Drawable statedDrawable = CommonUtil2.createSelectorDrawable(resourceDrawable, selectedDrawable);
					CommonUtil2.setViewBackground(linearLayout, statedDrawable);
				} else if (isNotEmpty(bgImage)) {
					Drawable resourceDrawabel = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgImage, context.getResources());
					resourceDrawabel.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);	// Color 로 처리
					Drawable selectedDrawable = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgImage, context.getResources());
					Drawable statedDrawable = CommonUtil2.createSelectorDrawable(resourceDrawabel, selectedDrawable);
					CommonUtil2.setViewBackground(linearLayout, statedDrawable);
				}
			}

			// 포맷이 처리된다
			String[] cellValue = rows.get(position);
			// Indexes 1 to 3 are read for every layout, so a row array with fewer than four
			// entries throws here.
			String text = cellValue[1];
	    	String color = cellValue[2];
	    	String size = cellValue[3];

	    	if (useItemDefault) {
		    	// DeafultItem layout
		    	// 실제 내용이 2개 이상의 Column 으로 나뉜 경우임
		    	String[] values = text.split(";", -1);
		    	LinearLayout myLayout = new LinearLayout(context);
		    	myLayout.setLayoutParams(new LinearLayout.LayoutParams(
		    			LinearLayout.LayoutParams.MATCH_PARENT,
		    			LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		    	myLayout.setOrientation(LinearLayout.HORIZONTAL);
		    	myLayout.setGravity(Gravity.CENTER);

		    	// The split uses a limit of -1, which keeps trailing empty fields, so "a;b;"
		    	// yields three columns and an empty text yields one empty column.
		    	int divValue = values.length;
		    	for (int i = 0; i < values.length; i++) {
		    		TextView value = new TextView(context);
		    		// Each column gets an equal share of a 320-unit width after reserving 20 per
		    		// column. For example, three columns give (320 - 60) / 3 = 86 by integer
		    		// division, and the result passes through scaleForDensity like the 7-unit side
		    		// margins.
		    		int lpWidth = CommonUtil2.scaleForDensity(context, (320 - (divValue * 10 * 2)) / divValue);
		    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lpWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		    		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(lp);
		    		params.setMargins(CommonUtil2.scaleForDensity(context, 7), 0, CommonUtil2.scaleForDensity(context, 7), 0);
		    		value.setLayoutParams(new LinearLayout.LayoutParams(params));
		    		value.setGravity(Gravity.CENTER_VERTICAL);
					value.setTypeface(Typeface.MONOSPACE);
					value.setText(Html.fromHtml(values[i]));
		    		value.setTextColor(CommonUtil2.parseColor(color));
			    	// size must parse as an integer, or parseInt throws NumberFormatException.
			    	// setTextSize(float) takes scaled pixels.
			    	if (CommonUtil2.isNotEmpty(size)) {
			    		value.setTextSize(Integer.parseInt(size));
					} else {
						// 기본값 적용
						value.setTextSize(12.0F);
					}
		    		myLayout.addView(value);
		    	}

		    	linearLayout.addView(myLayout);
	    	}

	    	if (useItemText) {
	    		TextView title = (TextView)view.findViewById(2);
	    		title.setTypeface(Typeface.MONOSPACE);

	    		// A non-empty first entry only switches the title background on. The file actually
	    		// loaded is named by TemplateData row title 0, so every such row shows the same
	    		// image.
	    		if (CommonUtil2.isNotEmpty(cellValue[0])) {
		    		String imagePath = CommonUtil2.buildResourcePath(resourceDir, dataSource.getRowTitle(0));
		    		File file = new File(imagePath);
		    		// A missing file or a failed read is logged and the title keeps no background
		    		// image, but its text is still set below.
		    		if (file.exists()){
	    				Uri uri = Uri.fromFile(file);
	    				BitmapFactory.Options option = new BitmapFactory.Options();
	    				option.inSampleSize = 2;
	    				try {
	    					Bitmap bmp = MediaStore.Images.Media.getBitmap(
	    							context.getContentResolver(), uri);
	    					CommonUtil2.setViewBackground(title, new BitmapDrawable(context.getResources(), bmp));
	    				} catch (FileNotFoundException e) {
	    					WiseLog.logError(logTag, "FileNotFoundException : " + e.getMessage());
	    				} catch (IOException e) {
	    					WiseLog.logError(logTag, "IOException : " + e.getMessage());
	    				}
		    		} else {
		    			WiseLog.logError(logTag, "====== File not exists : " + file.getName());
		    		}
	    		}

	    		title.setText(Html.fromHtml(text));
	    		title.setTextColor(CommonUtil2.parseColor(color));
		    	if (CommonUtil2.isNotEmpty(size)) {
					title.setTextSize(Integer.parseInt(size));
				} else {
					// 기본값 적용
					title.setTextSize(16.0F);
				}
	    	}

	    	if (useItemImage) {

	    		ImageView iconImage = (ImageView) view.findViewById(1);
	    		// The icon file is opened without an existence check. A missing file surfaces as
	    		// FileNotFoundException from getBitmap, which is printed and leaves the ImageView
	    		// empty.
	    		if (CommonUtil2.isNotEmpty(cellValue[4])) {
		    		iconImage.setAdjustViewBounds(false);
		    		iconImage.setScaleType(ImageView.ScaleType.CENTER);
		    		iconImage.setPadding(2, 2, 2, 2);
		    		String imagePath = CommonUtil2.buildResourcePath(resourceDir, cellValue[4]);
		    		File file = new File(imagePath);
					Uri uri = Uri.fromFile(file);
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = 2;
					try {
						Bitmap bmp = MediaStore.Images.Media.getBitmap(
								context.getContentResolver(), uri);
						iconImage.setImageBitmap(bmp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		}
	    	}
			return view;
		}
	}

	/**
	 * TemplateData 를 이용하여 화면에 TextLayout 을 화면에 표시
	 *
	 */
	public static class TextListAdapter extends ArrayAdapter<String> {

		/**
		 * One string per row, either ';'-separated columns or, for the certificate and
		 * accountNumber data types, a raw value masked in getView.
		 */
		ArrayList<String> rows;
		/**
		 * Only the first array is read, and its entries 0, 2 and 3 give the title image, color and
		 * size for every row. It may be null, leaving those values as empty strings.
		 */
		ArrayList<String[]> cells;
		Context context;
		TemplateData dataSource;
		String resourceDir;

		/**
		 * Only objects backs the ArrayAdapter, so the number of rows shown is the size of objects,
		 * while cell supplies formatting only.
		 */
		public TextListAdapter(Context _context, int resource, String _resourceDir, ArrayList<String[]> cell, ArrayList<String> objects, TemplateData data) {
			super(_context, resource, objects);
			rows = objects;
			context = _context;
			cells = cell;
			dataSource = data;
			resourceDir = _resourceDir;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			boolean useItemDefault = false;
			boolean useItemText = false;

			// Only item_default.xml selects the column layout; every other tag gives a single
			// title row.
			if (this.dataSource.getTag(0).equals("item_default.xml")) {
				view = new ItemDefaultLayout(context);
				useItemDefault = true;
			} else {
				view = new kr.co.sellefen.wiseportal.library.layout.ItemTextLayout(context);
				useItemText = true;
			}

			LinearLayout linearLayout = (LinearLayout)view.findViewById(0);
			if (useItemDefault) {
				linearLayout.setBackgroundColor(Color.WHITE);
			} else {
				String bgColor = dataSource.getColor(0);
				String bgImage = dataSource.getSize(0);
				if (isNotEmpty(bgColor) && isNotEmpty(bgImage)) {
					Drawable resourceDrawable = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgColor, context.getResources());
					Drawable selectedDrawable = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgImage, context.getResources());
					Drawable statedDrawable = CommonUtil2.createSelectorDrawable(resourceDrawable, selectedDrawable);
					CommonUtil2.setViewBackground(linearLayout, statedDrawable);
				} else if (isNotEmpty(bgImage)) {
					Drawable resourceDrawabel = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgImage, context.getResources());
					resourceDrawabel.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);	// Color 로 처리
					Drawable selectedDrawable = CommonUtil2.loadDrawableFromFile(resourceDir, context.getContentResolver(), bgImage, context.getResources());
					Drawable statedDrawable = CommonUtil2.createSelectorDrawable(resourceDrawabel, selectedDrawable);
					CommonUtil2.setViewBackground(linearLayout, statedDrawable);
				}
			}

			// 포맷이 처리된다
	    	String image = "";
	    	String color = "";
	    	String size = "";

	    	if (cells != null) {
	    		String[] cellValue = cells.get(0);
	    		image = cellValue[0];
	    		color = cellValue[2];
	    		size = cellValue[3];
	    	}

	    	String values = rows.get(position);
	    	if (useItemDefault) {
		    	// DeafultItem layout
		    	// 실제 내용이 2개 이상의 Column 으로 나뉜 경우임
		    	String[] value = values.split(";", -1);

		    	LinearLayout myLayout = new LinearLayout(context);
		    	LinearLayout.LayoutParams deviceLayoutParams = new LinearLayout.LayoutParams(
		    			LinearLayout.LayoutParams.MATCH_PARENT,
		    			LinearLayout.LayoutParams.WRAP_CONTENT, 0);

		    	ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(deviceLayoutParams);
		    	// The column row gets 10 scaled units above and below. Unlike ItemLayoutAdapter,
		    	// its TextViews match the row height and auto-link web addresses, emails, phone
		    	// numbers and map addresses.
		    	marginLayoutParams.setMargins(0, CommonUtil2.scaleForDensity(context, 10)
		    			, 0, CommonUtil2.scaleForDensity(context, 10));

		    	myLayout.setLayoutParams(new LinearLayout.LayoutParams(marginLayoutParams));
		    	myLayout.setOrientation(LinearLayout.HORIZONTAL);
		    	myLayout.setGravity(Gravity.CENTER);

		    	int divValue = value.length;
		    	for (int i = 0; i < value.length; i++) {
		    		TextView textValue = new TextView(context);
		    		int lpWidth = CommonUtil2.scaleForDensity(context, (320 - (divValue * 10 * 2)) / divValue);
		    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lpWidth, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		    		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(lp);
		    		params.setMargins(CommonUtil2.scaleForDensity(context, 7), 0, CommonUtil2.scaleForDensity(context, 7), 0);
		    		textValue.setLayoutParams(new LinearLayout.LayoutParams(params));
		    		textValue.setGravity(Gravity.CENTER_VERTICAL);
		    		textValue.setTypeface(Typeface.MONOSPACE);
		    		textValue.setText(Html.fromHtml(value[i]));
		    		textValue.setTextColor(CommonUtil2.parseColor(color));
		    		if (CommonUtil2.isNotEmpty(size)) {
		    			textValue.setTextSize(Integer.parseInt(size));
					} else {
						// 기본값 적용
						textValue.setTextSize(12.0F);
					}
		    		textValue.setAutoLinkMask(Linkify.ALL);
		    		myLayout.addView(textValue);
		    	}

		    	linearLayout.addView(myLayout);
	    	}

	    	if (useItemText) {
	    		TextView title = (TextView)view.findViewById(2);
	    		title.setTypeface(Typeface.MONOSPACE);
	    		// The image entry from the shared format gives every title the same background,
	    		// and a missing or unreadable file is only logged.
	    		if (CommonUtil2.isNotEmpty(image)) {
	    			String imagePath = CommonUtil2.buildResourcePath(resourceDir, image);
					File file = new File(imagePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inSampleSize = 2;
						try {
							Bitmap bmp = MediaStore.Images.Media.getBitmap(
									context.getContentResolver(), uri);
							CommonUtil2.setViewBackground(title, new BitmapDrawable(context.getResources(), bmp));
						} catch (FileNotFoundException e) {
							WiseLog.logError(logTag, "FileNotFoundException : " + e.getMessage());
						} catch (IOException e) {
							WiseLog.logError(logTag, "IOException : " + e.getMessage());
						}
					} else {
						WiseLog.logError(logTag, "====== File not exists : " + file.getName());
					}
	    		}

		    	String name = " ";
	    		String cellTag = dataSource.getDataType();

	    		// For certificate, characters 4 to 6 become "***" and two spaces are inserted at
	    		// index 10, so "1234567890123" becomes "1234***890  123". The value must have at
	    		// least 10 characters, or insert throws.
	    		if (cellTag.equals("certificate")) {
					StringBuffer strbuf = new StringBuffer(values);
					name = strbuf.replace(4, 7, "***").insert(10, "  ").toString();
					// Concatenating the Spanned result with a String keeps only its text, so the
					// HTML is parsed but any styling is dropped.
					name = " " + Html.fromHtml(name);
				} else if (cellTag.equals("accountNumber")) {
					// accountNumber expects "digits:amount". Dashes go in at 3 and 6, then indexes
					// 8 to 13 become five asterisks, so "1234567890123:50000" gives
					// "123-45-6*****3 [50,000원]". A value without ':' or with a non-integer amount
					// throws.
					String[] value = values.split(":");
					StringBuffer strbuf = new StringBuffer(value[0]);
					strbuf.insert(3, "-").insert(6, "-").replace(8, 14, "*****");

					// %,d groups digits with the default locale's grouping separator.
					name = String.format("%,d", Integer.parseInt(value[1]));
					name = strbuf.toString() + " [" + name + "원]";
					name = " " + Html.fromHtml(name);
				} else {
					name = " " + Html.fromHtml(values);
				}

	    		title.setText(name);
	    		title.setTextColor(CommonUtil2.parseColor(color));
		    	// The title defaults to 12 here, where ItemLayoutAdapter's title defaults to 16.
		    	if (CommonUtil2.isNotEmpty(size)) {
					title.setTextSize(Integer.parseInt(size));
				} else {
					// 기본값 적용
					title.setTextSize(12.0F);
				}
	    	}
			return view;
		}
	}

}
