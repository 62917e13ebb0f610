/*
 * Adapter that shows a list of maps, one per app entry, in rows inflated from a layout id. getView
 * fills each row from its map: the app icon, looked up by package name through the PackageManager;
 * a numbered title; a mark image and a text line, chosen by comparing the vendor entry; and an
 * ImageButton whose clicks go to ItemSelectListener. Count and item lookups read the list passed
 * in, not the ArrayAdapter's own storage, so they follow that list.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

import common.text.codec.strings.StringCodec;

import java.util.List;
import java.util.Map;

final class ResultLogAdapter extends ArrayAdapter {
	Context context;
	LayoutInflater inflater;
	final ResultLogActivity activity;
	/**
	 * Backing list of row maps; getCount and getItem read it directly.
	 */
	List items;
	/**
	 * Row layout that is inflated only when getView gets no recycled view.
	 */
	int layoutId;

	public ResultLogAdapter(ResultLogActivity resultLogActivity, Context context, int resId, List l) {
		super(context, resId);
		activity = resultLogActivity;
		this.context = context;
		// The inflater is taken from the context under a decoded service name.
		inflater = (LayoutInflater) context.getSystemService(RootCheckThread.xorDecode(""));
		items = l;
		layoutId = resId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Map getItem(int index) {
		// The index is not range checked; an index outside the list throws from List.get.
		return (Map) items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is just the position, so an entry's id changes if the list is reordered.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A non-null view is a recycled row, and the code below writes over its contents instead
		// of inflating a new one.
		if (view == null) {
			view = inflater.inflate(layoutId, parent, false);
		}

		Map data = getItem(index);

		// Any failure while filling the icon, title or mark is printed and swallowed, so the row
		// is still returned.
		try {
			ImageView thumb = (ImageView) view
				.findViewById(activity.getResourceId(StringCodec.decode(""), RootCheckThread.xorDecode("")));
			String source = (String) data.get(StringCodec.decode(""));
			Drawable icon;
			try {
				// The icon comes from the installed package named in the row map; loadIcon needs
				// the PackageManager again.
				icon = activity.getApplicationContext()
					.getPackageManager().getPackageInfo(source, 0).applicationInfo.loadIcon(activity.getApplicationContext().getPackageManager());
			} catch (PackageManager.NameNotFoundException e) {
				// an app no longer installed has no icon; the rest of its row is still filled
				icon = null;
			}

			// A null drawable clears the background, so a recycled row does not keep another app's
			// icon.
			thumb.setBackgroundDrawable(icon);
			TextView appName = (TextView) view.findViewById(activity.getResourceId(RootCheckThread.xorDecode(""), StringCodec.decode("")));
			// Rows are numbered from 1: position 0 shows "1", then a decoded separator, then the
			// name from the map.
			appName.setText((index + 1) + RootCheckThread.xorDecode("") + (String) data.get(StringCodec.decode("")));
			String vendor = (String) data.get(RootCheckThread.xorDecode(""));
			// The debug string is assembled and thrown away; it reaches no log.
			if (Global.debug) {
				StringBuilder logStart = new StringBuilder();
				logStart.insert(0, StringCodec.decode("")).append(vendor).toString();
			}

			ImageView mark = (ImageView) view
				.findViewById(activity.getResourceId(RootCheckThread.xorDecode(""), StringCodec.decode("")));
			String dialogMessage;
			// The vendor entry picks the branch. The first branch shows one mark image and fills
			// the text line from the map's message entry; the second shows another image with
			// fixed resource text.
			if ("".equals(vendor)) {
				mark.setBackgroundDrawable(ResultLogActivity.loadDrawable(
					this.getClass(), RootCheckThread.xorDecode("")));
				TextView vendorField = (TextView) view
					.findViewById(activity.getResourceId(StringCodec.decode(""), RootCheckThread.xorDecode("")));
				StringBuilder vendorTagBuilder = new StringBuilder();
				dialogMessage = (String) data.get(StringCodec.decode(""));
				// If the message matches the literal, the text line is not set in this call.
				if (!dialogMessage.equals("")) {
					if (Global.debug) {
						StringBuilder laef = new StringBuilder();
						laef.insert(0, RootCheckThread.xorDecode("")).append(dialogMessage).toString();
					}

					// The raw message passes through CommonUtil.convertVirusName, and the result
					// follows a string resource label, so the shown text is label then converted
					// name.
					String vendorTagName = CommonUtil.convertVirusName(dialogMessage);

					vendorTagBuilder.insert(0, activity.getString(activity.getResourceId(
						StringCodec.decode(""), RootCheckThread.xorDecode(""))));
					vendorTagBuilder.append(vendorTagName);
					vendorField.setText(vendorTagBuilder.toString());
				}
			} else {
				// The other rows get the second mark image and a fixed string resource as their
				// text line.
				mark.setBackgroundDrawable(ResultLogActivity.loadDrawable(
					this.getClass(), StringCodec.decode("")));
				TextView vendorField = (TextView) view
					.findViewById(activity.getResourceId(RootCheckThread.xorDecode(""), StringCodec.decode("")));
				dialogMessage = activity.getString(activity.getResourceId(
					RootCheckThread.xorDecode(""), StringCodec.decode("")));
				vendorField.setText(dialogMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The button is wired outside the try, so it is set up even when filling the row failed;
		// an error here is not caught.
		ImageButton buttonMark = (ImageButton) view.findViewById(activity.getResourceId(RootCheckThread.xorDecode(""),
			StringCodec.decode("")));
		// The position travels in the tag so ItemSelectListener can find this row's map; a
		// recycled button gets the new position each time.
		buttonMark.setTag(new Integer(index));
		// A new listener is made on each call and replaces whatever listener a recycled button
		// had.
		buttonMark.setOnClickListener(new ItemSelectListener(this));
		// When the looked-up entry is missing, a decoded default is written into the row map
		// itself, so it stays for later draws and clicks.
		if (data.get(RootCheckThread.xorDecode("")) == null) {
			data.put(StringCodec.decode(""), RootCheckThread.xorDecode(""));
		}

		// The selected state is derived from the row map on every draw instead of being kept on
		// the recycled button.
		buttonMark.setSelected(((String) data.get(StringCodec.decode(""))).equals(""));

		return view;
	}
}
