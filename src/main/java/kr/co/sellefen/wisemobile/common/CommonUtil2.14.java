/*
 * Builds the row views for list screens from string data and a TemplateData model, and adds a
 * background task that puts a loaded bitmap into an ImageView. Each adapter's getView reads either
 * one String[] row or one semicolon-separated string and splits it into cells. It lays the cells
 * out as monospace TextViews inside a child LinearLayout of a prebuilt item layout, which it finds
 * by numeric id. Backgrounds and images are files named relative to resourceDir, and the model's
 * tag picks which item layout class is built. Sizes are written in base units and passed through
 * scaleForDensity before use.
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
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.ItemDefault440Layout;
import kr.co.sellefen.wiseportal.library.layout.ItemDefaultLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemImageLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemImageTextLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemTextLayout;
import kr.co.sellefen.wiseportal.library.model.TemplateData;

@SuppressLint("NewApi")
public class CommonUtil2 {
	final private static String logTag;

	static Button firstButton;
	static Button nextButton;
	final static public String[] labels;
	private static final int[] sizes;
	private static final int[] colorIds;

	public static byte[] iv;

	/**
	 * Adapter for rows held as single strings. The color and font size are taken from the first
	 * entry of contentData for every position, so contentData must hold at least one array of four
	 * or more entries.
	 */
	public static class StringRowAdapter extends ArrayAdapter<String> {
		ArrayList<String> texts;
		ArrayList<String[]> rows;
		String resourceDir;
		TemplateData xmlModel;
		Context context;

		public StringRowAdapter(Context context, int textViewResourceId,
				String resourceDir, ArrayList<String> rowData,
				ArrayList<String[]> contentData, TemplateData xmlModel) {

			super(context, textViewResourceId, rowData);
			texts = rowData;
			rows = contentData;
			this.resourceDir = resourceDir;
			this.xmlModel = xmlModel;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new layout is built on every call and convertView is never reused, so nothing from
			// an earlier row carries over into this one.
			View row = new ItemDefault440Layout(context);
			row.setId(position);
			// child views of the item layouts are looked up by numeric id
			LinearLayout temp = (LinearLayout) row.findViewById(2);
			// Both paths come from index 0 of the model. When both are set they become the two
			// states of a selector. When only the second is set, it is used for both states and
			// the first copy is darkened.
			String focusOnPath = xmlModel.getColor(0);
			String focusOffPath = xmlModel.getSize(0);
			if (isNotEmpty(focusOnPath) && isNotEmpty(focusOffPath)) {
				Drawable focusOn = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), focusOnPath,
						context.getResources());
				Drawable focusOff = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), focusOffPath,
						context.getResources());
				setViewBackground(temp,
						createSelectorDrawable(focusOn, focusOff));

			} else if (isNotEmpty(focusOffPath)) {
				Drawable focusOn = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), focusOffPath,
						context.getResources());
				// The gray MULTIPLY filter scales each color channel down, making this state
				// darker than the unfiltered copy that is loaded separately just below.
				focusOn.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);

				Drawable focusOff = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), focusOffPath,
						context.getResources());

				setViewBackground(temp,
						createSelectorDrawable(focusOn, focusOff));
			}
			temp.setBackgroundColor(Color.GRAY);

			String[] rowInfo = rows.get(0);
			String color = rowInfo[2];
			String fontSize = rowInfo[3];
			// Limit -1 keeps trailing empty cells, so "a;b;" yields three cells and an empty
			// string yields one empty cell. The cell count is therefore at least 1, and the
			// divisions by it below are never by zero.
			String[] cell = texts.get(position).split(";", -1);

			LinearLayout temp2 = new LinearLayout(context);
			// The row strip is 293 by 40 base units before scaling, and the cells share 261 units
			// of that width.
			int width = scaleForDensity(context, 293);
			int height = scaleForDensity(context, 40);
			temp2.setLayoutParams(new LinearLayout.LayoutParams(width, height, 0));
			temp2.setOrientation(LinearLayout.HORIZONTAL);
			temp2.setGravity(Gravity.CENTER_VERTICAL);

			int cellCount = cell.length;
			WiseLog.logError(logTag, "리스트 항목 열 개수 : " + cellCount);
			for (int i = 0; i < cellCount; i++) {
				TextView tv = new TextView(context);

				// Integer division spreads 261 units evenly and drops the remainder, e.g. three
				// cells get 87 each and seven cells get 37 each.
				width = scaleForDensity(context, 261 / cellCount);

				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				LinearLayout.MarginLayoutParams margin = new LinearLayout.MarginLayoutParams(
						childParams);
				int padding = scaleForDensity(context, 15);
				// The left margin and the left padding use the same 15-unit value, so each cell is
				// indented by it twice; the right margin is zero.
				margin.setMargins(padding, 0, scaleForDensity(context, 0), 0);
				tv.setPadding(padding, 0, 0, 0);
				tv.setLayoutParams(new LinearLayout.LayoutParams(margin));
				tv.setTypeface(Typeface.MONOSPACE);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				// The regex matches a literal backslash followed by n, and the escaped newline in
				// the replacement puts a real line break there. So stored text "a\nb" shows on two
				// lines.
				tv.setText(cell[i].replaceAll("\\\\n", "\\\n"));
				tv.setTextColor(parseColor(color));
				// A non-empty size must be a plain integer or parseInt throws
				// NumberFormatException; an empty size falls back to 12.
				tv.setTextSize(isNotEmpty(fontSize) ? Integer
						.parseInt(fontSize) : 12);
				// Linkify.ALL makes recognised patterns in the cell, such as web addresses, emails
				// and phone numbers, clickable.
				tv.setAutoLinkMask(Linkify.ALL);

				temp2.addView(tv);
			}

			temp.addView(temp2);

			return row;
		}
	}

	/**
	 * Loads one bitmap off the UI thread and hands it to an ImageView. The view is held only
	 * weakly, so a pending task does not keep a discarded view alive.
	 */
	static class BitmapLoadTask extends AsyncTask<String, String, Bitmap> {
		WeakReference<ImageView> optionalView;

		public BitmapLoadTask(ImageView view) {

			optionalView = new WeakReference<ImageView>(view);

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;

			// Only the first argument is read, so execute must be given at least one path.
			bitmap = loadBitmap(params[0]);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// A cancelled task drops its bitmap here, so a view that has moved on to other content
			// is not overwritten.
			if (isCancelled()) {
				result = null;
			}

			if (optionalView != null) {
				// get returns null once the view has been collected, and the result is then
				// discarded. A null bitmap likewise leaves the view's current image in place.
				ImageView imageView = optionalView.get();
				if (imageView != null) {
					if (null != result) {
						imageView.setImageBitmap(result);
					}
				}
			}
		}
	}

	/**
	 * Adapter for single-string rows that picks between ItemDefaultLayout and ItemTextLayout by
	 * the model's first tag. As in StringRowAdapter, the style comes from the first entry of
	 * contentData.
	 */
	public static class DefaultItemAdapter extends
			ArrayAdapter<String> {
		Context context;
		ArrayList<String[]> rows;
		ArrayList<String> texts;
		TemplateData xmlModel;
		String resourceDir;

		public DefaultItemAdapter(Context context, int textViewResourceId,
				String resourceDir, ArrayList<String[]> contentData,
				ArrayList<String> rowData, TemplateData xmlModel) {

			super(context, textViewResourceId, rowData);

			this.context = context;
			this.rows = contentData;
			this.xmlModel = xmlModel;
			this.resourceDir = resourceDir;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout.LayoutParams params;
			LinearLayout.LayoutParams childParams;
			int linearLayoutWidth = 0;
			View row = null;
			String[] cell;
			String[] rowInfo;

			LinearLayout temp;
			int cellCount = 0;
			// Only the exact tag "item_default.xml" selects the cell-grid layout; any other tag is
			// treated as the plain text layout.
			boolean isItemDefault = xmlModel.getTag(0).equals(
					"item_default.xml");
			boolean isItemText = false;

			if (convertView == null) {

				if (isItemDefault) {					
					row = new ItemDefaultLayout(context);
				} else {
					isItemText = true;
					row = new ItemTextLayout(context);
				}
			} else {
				// The layout flags are locals, so they are recomputed from the tag when a view is
				// reused. The casts below assume the recycled row was built for the same tag.
				row = convertView;

				if (!isItemDefault) {
					isItemText = true;
				}
			}

			// child views of the item layouts are looked up by numeric id
			temp = (LinearLayout) row.findViewById(0);
			
			if (isItemDefault) {
				// The default layout gets a plain white background. Other layouts use the image
				// file named by getSize(0) when it is set and otherwise keep their existing
				// background.
				temp.setBackgroundColor(Color.WHITE);
			} else {
				String path = xmlModel.getSize(0);
				if (isNotEmpty(path))
					setViewBackground(
							temp,
							loadDrawableFromFile(resourceDir,
									context.getContentResolver(), path,
									context.getResources()));
			}

			rowInfo = rows.get(0);
			String titImage = rowInfo[0];
			String color = rowInfo[2];
			String fontSize = rowInfo[3];
			// The split uses limit -1 as in StringRowAdapter, so there is always at least one
			// cell.
			cell = texts.get(position).split(";", -1);

			// 320 base units is the row width from which the cell widths are carved.
			linearLayoutWidth = 320;

			if (isItemDefault) {

				LinearLayout cellLayout = new LinearLayout(context);

				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				LinearLayout.MarginLayoutParams marginParams = new LinearLayout.MarginLayoutParams(
						params);
				marginParams.setMargins(0, scaleForDensity(context, 10), 0,
						scaleForDensity(context, 10));
				params = new LinearLayout.LayoutParams(marginParams);

				cellLayout.setLayoutParams(params);
				cellLayout.setOrientation(LinearLayout.HORIZONTAL);
				cellLayout.setGravity(Gravity.CENTER);

				cellCount = cell.length;

				for (int i = 0; i < cellCount; i++) {
					TextView tv = new TextView(context);
					tv.setTypeface(Typeface.MONOSPACE);

					// Each cell reserves 20 units before the rest is split. With three cells this
					// gives (320 - 60) / 3 = 86 units, and with 16 cells the width reaches zero.
					int width = ((linearLayoutWidth - cellCount * 10 * 2) / cellCount);
					width = scaleForDensity(context, width);

					params = new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.FILL_PARENT, 0);
					LinearLayout.MarginLayoutParams margin = new LinearLayout.MarginLayoutParams(
							params);
					margin.setMargins(scaleForDensity(context, 7), 0, scaleForDensity(context, 7), 0);
					childParams = new LinearLayout.LayoutParams(margin);
					tv.setLayoutParams(childParams);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setText(cell[i]);
					tv.setTextColor(parseColor(color));
					tv.setTextSize(isNotEmpty(fontSize) ? Integer
							.parseInt(fontSize) : 12);
					tv.setAutoLinkMask(Linkify.ALL);

					cellLayout.addView(tv);
				}

				temp.addView(cellLayout);
			}

			if (isItemText) {
				// The text layout's TextView has id 2 and receives the whole unsplit row string,
				// not the split cells.
				TextView tv = (TextView) row.findViewById(2);
				tv.setTypeface(Typeface.MONOSPACE);

				if (isNotEmpty(titImage)) {
					String srcBgImagePath;
					Uri uriBg = null;
					File fKey;
					
					// The title image named in the row's first entry is looked up under
					// resourceDir. A missing file is skipped by the exists check, and a failed
					// decode is only logged, leaving the previous background.
					srcBgImagePath = buildResourcePath(resourceDir, titImage);

					// 텍스트 배경 이미지 로딩
					fKey = new File(srcBgImagePath);
					if (fKey.exists()) {
						uriBg = Uri.fromFile(fKey);

						BitmapFactory.Options options = new BitmapFactory.Options();

						options.inSampleSize = 2;
						Bitmap bm = null;
						try {
							bm = MediaStore.Images.Media.getBitmap(
									context.getContentResolver(), uriBg);
							setViewBackground(tv, new BitmapDrawable(
									context.getResources(), bm));
						} catch (FileNotFoundException e) {
							WiseLog.logError(logTag,
									"Background File Not Found : "
											+ e.toString());
						} catch (IOException e) {
							WiseLog.logError(logTag, "IOException : "
									+ e.toString());
						}
					}

				}

				tv.setText(texts.get(position));
				tv.setTextColor(parseColor(color));
				if (isNotEmpty(fontSize)) {
					tv.setTextSize(Integer.parseInt(fontSize));
				} else {
					tv.setTextSize(12);
				}
			}

			return row;
		}
	}

	/**
	 * Adapter for rows already given as arrays. Entry 1 is the semicolon-separated cell text,
	 * entry 2 the color and entry 3 the font size, so each row needs at least four entries.
	 */
	public static class ColumnRowAdapter extends ArrayAdapter<String[]> {
		Context context;
		ArrayList<String[]> rows;
		String resourceDir;
		TemplateData xmlModel;

		public ColumnRowAdapter(Context context, int textViewResourceId,
				String resourceDir, ArrayList<String[]> contentData,
				TemplateData xmlModel) {

			super(context, textViewResourceId, contentData);
			rows = contentData;
			this.xmlModel = xmlModel;
			this.resourceDir = resourceDir;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemDefault440Layout row = null;

			row = new ItemDefault440Layout(context);
			// Here index 1 of the model supplies the two state image paths. The locals color and
			// fontSize are passed on as file paths, and they follow the same selector rules as in
			// StringRowAdapter.
			String color = xmlModel.getColor(1);
			String fontSize = xmlModel.getSize(1);
			WiseLog.logError(logTag, "xmlModel.getListItemBgOnImg(1)= "
					+ xmlModel.getColor(1));
			WiseLog.logError(logTag, "xmlModel.getListItemBgOffImg(1)= "
					+ xmlModel.getSize(1));
			LinearLayout temp = (LinearLayout) row.findViewById(2);
			if (isNotEmpty(color) && isNotEmpty(fontSize)) {
				Drawable focusOn = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), color,
						context.getResources());
				Drawable focusOff = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), fontSize,
						context.getResources());
				setViewBackground(temp,
						createSelectorDrawable(focusOn, focusOff));

			} else if (isNotEmpty(fontSize)) {
				Drawable focusOn = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), fontSize,
						context.getResources());
				focusOn.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);

				Drawable focusOff = loadDrawableFromFile(resourceDir,
						context.getContentResolver(), fontSize,
						context.getResources());

				setViewBackground(temp,
						createSelectorDrawable(focusOn, focusOff));
			}

			LinearLayout temp2;
			LinearLayout.LayoutParams params;
			LinearLayout.LayoutParams childParams;
			String[] rowString = rows.get(position);
			int cellCount = 0;
			String[] cell;

			String columnList = rowString[1];
			temp2 = new LinearLayout(context);

			int width = scaleForDensity(context, 293);
			int height = scaleForDensity(context, 40);
			params = new LinearLayout.LayoutParams(width, height, 0);
			temp2.setLayoutParams(params);
			temp2.setOrientation(LinearLayout.HORIZONTAL);
			temp2.setGravity(Gravity.CENTER_VERTICAL);

			// Limit -1 keeps empty cells, so cellCount is at least 1 before it is used as a
			// divisor.
			cell = columnList.split(";", -1);
			cellCount = cell.length;
			for (int i = 0; i < cellCount; i++) {
				TextView tv = new TextView(context);

				width = scaleForDensity(context, 261 / cellCount);

				childParams = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				LinearLayout.MarginLayoutParams margin = new LinearLayout.MarginLayoutParams(
						childParams);
				int padding = scaleForDensity(context, 15);
				margin.setMargins(padding, 0, scaleForDensity(context, 0), 0);
				childParams = new LinearLayout.LayoutParams(margin);
				tv.setPadding(padding, 0, 0, 0);
				tv.setLayoutParams(childParams);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTypeface(Typeface.MONOSPACE);
				tv.setText(cell[i].replaceAll("\\\\n", "\\\n"));
				// Color and size come from each row itself, so rows can be styled differently,
				// unlike StringRowAdapter, which styles every row from contentData's first entry.
				tv.setTextColor(parseColor(rowString[2]));
				tv.setTextSize(isNotEmpty(rowString[3]) ? Integer
						.parseInt(rowString[3]) : 12);

				temp2.addView(tv);

			}

			temp.addView(temp2);

			return row;
		}
	}

	
	/**
	 * Adapter for array rows that can show a cell grid, a text line, an image, or an image with
	 * text, chosen by the model's first tag. Entry 4 of a row is the image file name, so image
	 * rows need five entries.
	 */
	public static class ImageItemAdapter extends ArrayAdapter<String[]> {
		String resourceDir;
		ArrayList<String[]> rows;
		TemplateData xmlModel;
		Context context;

		public ImageItemAdapter(Context context, int textViewResourceId,
				String resourceDir, ArrayList<String[]> contentData,
				TemplateData xmlModel) {
			super(context, textViewResourceId, contentData);
			this.rows = contentData;
			this.xmlModel = xmlModel;
			this.context = context;
			this.resourceDir = resourceDir;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout.LayoutParams params;
			LinearLayout.LayoutParams childParams;
			int linearLayoutWidth = 0;
			View row = null;
			Drawable draw = null;
			String[] cell;

			LinearLayout temp;
			int cellCount = 0;
			boolean isItemDefault = xmlModel.getTag(0).equals(
					"item_default.xml");
			boolean isItemText = false;
			boolean isItemImg = false;
			// Tag mapping: item_default.xml builds the cell grid, item_image.xml only the image,
			// item_image_text.xml both image and text, and any other tag the text layout.
			if (convertView == null) {

				if (isItemDefault) {
					row = new ItemDefaultLayout(context);
				} else {
					if (xmlModel.getTag(0).equals("item_image.xml")) {
						isItemImg = true;
						row = new ItemImageLayout(context);
					} else if (xmlModel.getTag(0).equals(
							"item_image_text.xml")){
						isItemText = true;
						isItemImg = true;
						row = new ItemImageTextLayout(context);
					} else {
						isItemText = true;
						row = new ItemTextLayout(context);
					}
				}
			} else {
				row = convertView;
				if (!isItemDefault) {
					if (xmlModel.getTag(0).equals("item_image.xml")) {
						isItemImg = true;
					} else if (xmlModel.getTag(0).equals("item_image_text.xml")) {
						isItemText = true;
						isItemImg = true;
					} else {
						isItemText = true;
					}
				}
			}
			// child views of the item layouts are looked up by numeric id
			temp = (LinearLayout) row.findViewById(0);
			if (isItemDefault) {
				temp.setBackgroundColor(Color.WHITE);
			} else {
				String path = xmlModel.getSize(0);
				if (isNotEmpty(path))
					setViewBackground(
							temp,
							loadDrawableFromFile(resourceDir,
									context.getContentResolver(), path,
									context.getResources()));
			}

			linearLayoutWidth = 320;

			String[] rowString = rows.get(position);
			String columnList = rowString[1];
			if (isItemDefault) {
				LinearLayout cellLayout = new LinearLayout(context);

				// Unlike in DefaultItemAdapter, this grid has no vertical margins, and the cells
				// wrap their content height.
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				cellLayout.setLayoutParams(params);
				cellLayout.setOrientation(LinearLayout.HORIZONTAL);
				cellLayout.setGravity(Gravity.CENTER);

				cell = columnList.split(";", -1);
				cellCount = cell.length;

				for (int i = 0; i < cellCount; i++) {
					TextView tv = new TextView(context);

					// The width formula matches DefaultItemAdapter: two cells give (320 - 40) / 2
					// = 140 units each before scaling.
					int width = ((linearLayoutWidth - cellCount * 10 * 2) / cellCount);
					width = scaleForDensity(context, width);
					params = new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.WRAP_CONTENT, 0);
					LinearLayout.MarginLayoutParams margin = new LinearLayout.MarginLayoutParams(
							params);
					margin.setMargins(scaleForDensity(context, 7), 0, scaleForDensity(context, 7), 0);
					childParams = new LinearLayout.LayoutParams(margin);
					tv.setLayoutParams(childParams);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setTypeface(Typeface.MONOSPACE);
					tv.setText(cell[i]);
					tv.setTextColor(parseColor(rowString[2]));
					tv.setTextSize(isNotEmpty(rowString[3]) ? Integer
							.parseInt(rowString[3]) : 12);

					cellLayout.addView(tv);
				}

				temp.addView(cellLayout);

			} else {
				if (isItemText) {
					TextView textTv = (TextView) row.findViewById(2);
					textTv.setTypeface(Typeface.MONOSPACE);

					// A non-empty first entry switches on the text background. The file loaded,
					// however, is the one named by the model's getRowTitle(0), so every such row
					// gets the same image.
					if (isNotEmpty(rowString[0])) {
						String srcBgImagePath;
						Uri uriBg = null;
						File fKey;
						srcBgImagePath = buildResourcePath(resourceDir,
								xmlModel.getRowTitle(0));

						// 텍스트 배경 이미지 로딩
						fKey = new File(srcBgImagePath);
						if (fKey.exists()) {

							uriBg = Uri.fromFile(fKey);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							Bitmap bitmapKey = null;
							try {
								bitmapKey = MediaStore.Images.Media.getBitmap(
										context.getContentResolver(), uriBg);
								draw = new BitmapDrawable(
										context.getResources(), bitmapKey);
								setViewBackground(textTv, draw);
							} catch (FileNotFoundException e) {
								WiseLog.logError(logTag,
										"Background File Not Found : "
												+ e.toString());
							} catch (IOException e) {
								WiseLog.logError(logTag, "IOException : "
										+ e.toString());
							}
						}
					}

					// The text layout shows the raw column list with its semicolons, and its size
					// defaults to 16 rather than 12.
					textTv.setText(columnList);
					textTv.setTextColor(parseColor(rowString[2]));
					textTv.setTextSize(isNotEmpty(rowString[3]) ? Integer
							.parseInt(rowString[3]) : 16);
				}

				if (isItemImg) {
					// The image view has id 1. The picture is centred without scaling, with a
					// 2-pixel padding on every side.
					ImageView imageV = (ImageView) row.findViewById(1);

					if (isNotEmpty(rowString[4])) {

						imageV.setAdjustViewBounds(false);
						imageV.setScaleType(ScaleType.CENTER);
						imageV.setPadding(2, 2, 2, 2);

						// There is no existence check here: a missing file ends in the
						// FileNotFoundException handler, which logs it and leaves the view's
						// current image.
						String imagePath = buildResourcePath(resourceDir,
								rowString[4]);
						Uri uri = Uri.fromFile(new File(imagePath));
						BitmapFactory.Options options;
						options = new BitmapFactory.Options();
						options.inSampleSize = 2;

						try {
							Bitmap thumb = MediaStore.Images.Media.getBitmap(
									context.getContentResolver(), uri);

							imageV.setImageBitmap(thumb);
						} catch (FileNotFoundException e) {

							e.printStackTrace();
							WiseLog.logInfo(logTag, "다운로드 이미지 파일 존재 안함");
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
				}
			}

			return row;
		}
	}

}
