package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.internal.telephony.ITelephony;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import kr.co.sellefen.wisemobile.common.ServiceController;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")

public class CommonUtil2 {
	private static final String logTag;

	/** Initialization vector used for AES encryption. */
	public static byte[] iv;

	public static final String[] stringTable;

	private static final int[] firstIntTable;

	private static final int[] secondIntTable;

	static Button firstButton;

	static Button nextButton;

	/**
	 * Sets a view's background depending on OS version.
	 * 
	 * @param v v
	 * @param d The desired Drawable
	 */

	public static void setViewBackground(View v, Drawable d) {
		if (Build.VERSION.SDK_INT >= 16) {
			v.setBackground(d);
		} else {
			v.setBackgroundDrawable(d);
		}
	}

	/**
	 * Reads the child elements of one button element into the template data.
	 * 
	 * @param parser the xml parser
	 * @param data TemplateData
	 * @param eventType parser.getEventType() event type
	 * @param name unused
	 * @param i index of the button
	 */

	public static void parseButtonXml(XmlPullParser parser, TemplateData data,
			int eventType, String name, int i) throws IOException,
			XmlPullParserException {
		boolean inXMLloop = true;
		while (inXMLloop) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				name = parser.getName();
				if (name.equals("code")) {

					data.setCode(i, parser.getAttributeValue(0));
				} else if (name.equals("off_img")) {
					data.setOffImage(i, parser.getAttributeValue(0));
				} else if (name.equals("on_img")) {
					data.setOnImage(i, parser.getAttributeValue(0));
				} else if (name.equals("text_content")) {
					data.setTextContent(i, parser.getAttributeValue(0));
				} else if (name.equals("text_color")) {
					data.setTextColor(i, parser.getAttributeValue(0));
				} else if (name.equals("text_size")) {
					data.setTextSize(i, parser.getAttributeValue(0));
				} else if (name.equals("action")) {
					data.setAction(i, parser.getAttributeValue(0));
				} else if (name.equals("submit")) {
					data.setSubmit(i, parser.getAttributeValue(0));
				} else if (name.equals("data_xml")) {
					data.setDataXml(i, parser.getAttributeValue(0));
				} else if (name.equals("cleardtmf")) {
					data.setClearDtmf(i,
							Boolean.parseBoolean(parser.getAttributeValue(0)));
				} else if (name.equals("visible")) {
					data.setVisible(i, Boolean.parseBoolean(parser.getAttributeValue(0)));
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("button")) {
					inXMLloop = false;
				}
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * Builds a two-column button grid inside a scroll view.
	 * 
	 * @param context an instance of Activity
	 * @param layout the parent layout
	 * @param editData TemplateData
	 * @param root root path
	 * @param l OnClickListener implementation
	 */

	public static void buildButtonGrid(Context context, View layout,
			TemplateData editData, String root, View.OnClickListener l) {
		int id = 0;

		LinearLayout parent = (LinearLayout) layout;

		final int size = editData.getFieldCount();
		LinearLayout gridLayout = new LinearLayout(context);
		gridLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		final int colSpacing = 2;
		final int rowSpacing = size / colSpacing;
		for (int i = 0; i < rowSpacing; i++) {
			LinearLayout row = new LinearLayout(context);
			row.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int j = 0; j < colSpacing; j++) {

				CustomButton b = new CustomButton(context);
				int width = scaleForDensity(context, 120);
				int height = scaleForDensity(context, 120);
				LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
						width, height, 0);
				ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
						buttonParam);
				int left = scaleForDensity(context, 0);
				int top = scaleForDensity(context, 25);
				int right = scaleForDensity(context, 27);
				int bottom = scaleForDensity(context, 25);
				if (i != 0) {
					top = scaleForDensity(context, 0);
				}
				marginParams.setMargins(left, top,
						(j != 0) ? scaleForDensity(context, 0) : right, bottom);
				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
						marginParams);

				b.setLayoutParams(p2);

				if (size != id) {

					b.setId(id);
					b.setText(editData.getEntryThumbnail(id));
					Drawable d1 = null;
					Drawable d2 = null;
					
					if (isNotEmpty(editData.getEntryDescription(id))
							&& isNotEmpty(editData.getEntrySubtitle(id))) {
						d1 = loadDrawableFromFile(root,
								context.getContentResolver(),
								editData.getEntryDescription(id),
								context.getResources());
						d2 = loadDrawableFromFile(root,
								context.getContentResolver(),
								editData.getEntrySubtitle(id),
								context.getResources());
						setViewBackground(b, createSelectorDrawable(d1, d2));

					} else if (isNotEmpty(editData.getEntrySubtitle(id))) {

						// darkened copy of the image for the pressed state
						d1 = loadDrawableFromFile(root,
								context.getContentResolver(),
								editData.getEntrySubtitle(id),
								context.getResources());
						d1.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);

						d2 = loadDrawableFromFile(root,
								context.getContentResolver(),
								editData.getEntrySubtitle(id),
								context.getResources());

						setViewBackground(b, createSelectorDrawable(d1, d2));
					}
					b.setTag(editData.getType(id));
					 b.setText(editData.getEntryThumbnail(id));
					 b.setTextColor(parseColor(editData.getEntryImage(id)));
					

					if (isNotEmpty(editData.getEntryLink(id))) {
						b.setTextSize(Integer.parseInt(editData
								.getEntryLink(id)));
					}
					if (!editData.getCheckedFlag(id)) {
						b.setVisibility(View.INVISIBLE);
					}

				} else {
					b.setVisibility(View.INVISIBLE);
				}
				id++;

				row.addView(b);
			}
			gridLayout.addView(row);
		}

		ScrollView scroll = new ScrollView(context);
		scroll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		scroll.addView(gridLayout);
		parent.addView(scroll);

		setButtonClickListeners(parent, l);
	}

	/**
	 * Builds a row of two header buttons followed by a three-column button
	 * grid.
	 * 
	 * @param context an instance of Activity
	 * @param layout the parent layout
	 * @param editData TemplateData
	 * @param root root path
	 * @param l OnClickListener implementation
	 */

	public static void buildButtonGridWithHeader(Context context, View layout,
			TemplateData editData, String root, View.OnClickListener l) {
		int id = 0;

		LinearLayout parent = (LinearLayout) layout;
		final int size = editData.getFieldCount();
		LinearLayout v = new LinearLayout(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		v.setOrientation(LinearLayout.VERTICAL);
		v.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout gridLayout = new LinearLayout(context);
		gridLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		gridLayout.setOrientation(LinearLayout.HORIZONTAL);
		gridLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// header button
		for (int i = 0; i < 2; i++) {
			CustomButton b = new CustomButton(context);
			int width = scaleForDensity(context, 120);
			int height = scaleForDensity(context, 120);
			LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
					width, height, 0);
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
					buttonParam);
			int left = scaleForDensity(context, 0);
			marginParams.setMargins(left, scaleForDensity(context, 25),
					(i != 0) ? scaleForDensity(context, 0)
							: scaleForDensity(context, 40), scaleForDensity(
							context, 17));
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
					marginParams);
			b.setLayoutParams(p2);
			Drawable d1 = null;
			Drawable d2 = null;
			if (isNotEmpty(editData.getEntryDescription(id))
					&& isNotEmpty(editData.getEntrySubtitle(id))) {
				d1 = loadDrawableFromFile(root, context.getContentResolver(),
						editData.getEntryDescription(id),
						context.getResources());
				d2 = loadDrawableFromFile(root, context.getContentResolver(),
						editData.getEntrySubtitle(id), context.getResources());
				setViewBackground(b, createSelectorDrawable(d1, d2));
			} else if (isNotEmpty(editData.getEntrySubtitle(id))) {

				d1 = loadDrawableFromFile(root, context.getContentResolver(),
						editData.getEntrySubtitle(id),
						context.getResources());
				d1.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);

				d2 = loadDrawableFromFile(root, context.getContentResolver(),
						editData.getEntrySubtitle(id),
						context.getResources());

				setViewBackground(b, createSelectorDrawable(d1, d2));
			}
			b.setId(id);
			b.setText(editData.getEntryThumbnail(id));
			b.setTextColor(parseColor(editData.getEntryImage(id)));
			if (isNotEmpty(editData.getEntryLink(id))) {
				b.setTextSize(Integer.parseInt(editData.getEntryLink(id)));
			}
			id++;

			gridLayout.addView(b);

		}
		v.addView(gridLayout);

		final int colSpacing = 3;
		int size2 = size - 2;
		int tempRow = size2 % colSpacing;
		int tempRow2 = size2 / colSpacing;

		int rowSpacing = (tempRow == 0) ? tempRow2 : tempRow2 + 1;

		for (int i = 0; i < rowSpacing; i++) {
			LinearLayout row = new LinearLayout(context);
			row.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int j = 0; j < colSpacing; j++) {

				CustomButton b = new CustomButton(context);
				int width = scaleForDensity(context, 87);
				int height = scaleForDensity(context, 87);
				LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
						width, height, 0);
				ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
						buttonParam);
				int left = scaleForDensity(context, 0);
				int top = scaleForDensity(context, 0);
				int right = scaleForDensity(context, 10);
				int bottom = scaleForDensity(context, 12);
				marginParams.setMargins(left, top,
						(j == 2) ? scaleForDensity(context, 0) : right, bottom);

				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
						marginParams);
				b.setLayoutParams(p2);

				if (size > id) {
					Drawable d1 = null;
					Drawable d2 = null;
					if (isNotEmpty(editData.getEntryDescription(id))
							&& isNotEmpty(editData.getEntrySubtitle(id))) {
						d1 = loadDrawableFromFile(root,
								context.getContentResolver(),
								editData.getEntryDescription(id),
								context.getResources());
						d2 = loadDrawableFromFile(root,
								context.getContentResolver(),
								editData.getEntrySubtitle(id),
								context.getResources());
						setViewBackground(b, createSelectorDrawable(d1, d2));

					}
					b.setId(id);
					b.setText(editData.getEntryThumbnail(id));
					b.setTextColor(parseColor(editData.getEntryImage(id)));

					if (isNotEmpty(editData.getEntryLink(id))) {
						b.setTextSize(Integer.parseInt(editData
								.getEntryLink(id)));
					}

					id++;
				} else {
					b.setVisibility(View.INVISIBLE);
				}

				row.addView(b);
			}
			v.addView(row);
		}

		// only scroll when there are more buttons than fit on screen
		if (size > 8) {
			ScrollView scroll = new ScrollView(context);
			scroll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			scroll.addView(v);
			parent.addView(scroll);
		} else {
			parent.addView(v);
		}
		setButtonClickListeners(parent, l);
	}

	/**
	 * Rotates the bitmap around its center, recycling the source when a new
	 * bitmap is created.
	 * 
	 * @param bitmap bitmap
	 * @param degrees degrees
	 * @return bitmap
	 */

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);

				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return bitmap;
	}

	/**
	 * Encrypts the text with AES/CBC and returns it base64 encoded.
	 * 
	 * @param plain plain text
	 * @param key byte[]
	 * @return String encrypted, or null on failure
	 */

	public static String encryptAes(String plain, byte[] key) {
		try {
			byte[] input = plain.getBytes(StandardCharsets.UTF_8);
			IvParameterSpec iv2;
			iv2 = new IvParameterSpec(iv);
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv2);
			return Base64.encodeToString(cipher.doFinal(input), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Converts the bytes to a string using the default charset.
	 * 
	 * @param bytes bytes
	 * @return String
	 */

	public static String bytesToString(byte[] bytes) {
		ByteBuffer buff = ByteBuffer.allocate(4096);
		buff.put(bytes);
		int nb = buff.position();
		buff.flip();
		byte[] data2 = new byte[nb];
		buff.get(data2);
		String data = new String(data2);
		return data;
	}

	/**
	 * End call and stop service.
	 * 
	 * @param ctx an instance of Context
	 */

	public static void endCallAndStopService(Context ctx) {
		WiseLog.logDebug(logTag, "callEndCloseSmartArs()");
		TelephonyManager ts = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Class c = Class.forName(ts.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);

			ITelephony m_itelephony;
			m_itelephony = (ITelephony) m.invoke(ts);
			m_itelephony.endCall();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		ServiceController.release();
		Intent in = new Intent(ctx.getPackageName()
				+ ".WMSERVICE");
		in.setPackage(ctx.getPackageName());
		ctx.stopService(in);

	}

	/**
	 * Creates a selector that shows the drawable by default and the given
	 * color when pressed, focused or activated.
	 * 
	 * @param stateEnabled stateEnabled
	 * @param drawableEnabled drawableEnabled
	 * @param pressedStateColor pressedStateColor
	 * @return StateListDrawable
	 */

	public static StateListDrawable addState(int stateEnabled,
			Drawable drawableEnabled, int pressedStateColor) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[] {}, drawableEnabled);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(pressedStateColor));
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				new ColorDrawable(pressedStateColor));
		stateListDrawable.addState(
				new int[] { android.R.attr.state_activated }, new ColorDrawable(
						pressedStateColor));

		return stateListDrawable;
	}

	/**
	 * Creates a selector that shows the first drawable when pressed or
	 * focused and the second one otherwise.
	 * 
	 * @param pressed drawable for the pressed and focused states
	 * @param normal drawable for the default state
	 * @return StateListDrawable
	 */

	public static StateListDrawable createSelectorDrawable(Drawable pressed,
			Drawable normal) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		stateListDrawable.addState(new int[] { -android.R.attr.state_pressed,
				-android.R.attr.state_focused }, normal);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				pressed);

		return stateListDrawable;
	}

	/**
	 * Checks whether the WMService is running.
	 * 
	 * @param context context
	 * @return boolean
	 */

	public static boolean isWmServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).service
					.getClassName().equals(
							"kr.co.sellefen.wiseportal.library.service.WMService")) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Checks whether the WMResourceCheckService is running.
	 * 
	 * @param context context
	 * @return boolean
	 */

	public static boolean isResourceCheckServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).service
					.getClassName()
					.equals("kr.co.sellefen.wiseportal.library.service.WMResourceCheckService")) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Gets the requested permissions.
	 * 
	 * @param context
	 *            the context
	 * @return the requested permissions
	 */

	public static List<String> getRequestedPermissions(Context context) {
		List<String> permissionList = new ArrayList<String>();
		try {
			String[] info = context
			        .getPackageManager()
			        .getPackageInfo(context.getPackageName(),
			                PackageManager.GET_PERMISSIONS).requestedPermissions;
			for (int i = 0; i < info.length; i++) {
				permissionList.add(info[i]);
			}
			String[] infoOs = context
			        .getPackageManager()
			        .getPackageInfo(context.getPackageName(),
			                PackageManager.GET_PERMISSIONS).requestedPermissions;
			for (int i = 0; i < infoOs.length; i++) {
				permissionList.add(infoOs[i]);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("This should have never happened.", e);
		}
		return permissionList;
	}

	/**
	 * Gets the resource id for the given package name, resource type and name.
	 * 
	 * @param packageName
	 *            package name of the app
	 * @param type
	 *            resource type
	 * @param name
	 *            resource name
	 * @return the resource id or 0 if not found
	 */

	public static int getResourceId(String packageName, String type, String name) {
		try {
			Class<?> clz = Class.forName(packageName + ".R$" + type);
			Field field = clz.getField(name);
			return field.getInt(clz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Gets the base url.
	 * 
	 * @return the base url
	 */

	public static String getBaseUrl() {
		String baseUrl = String.format("%s%s/", WMConst.basePath, "/wisemobile");
		return baseUrl;
	}

	/**
	 * Gets the banner list url.
	 * 
	 * @param context
	 *            activity
	 * @return the banner url
	 */

	public static String getBannerUrl(Context context) {
		String url = "https://"
				+ WiseSingleton.getInstance(context)
						.getCachedDeviceId()
				+ ":"
				+ WiseSingleton.getInstance(context)
						.getCachedAppVersion() + "/banner/bannerList.html";

		WiseLog.logDebug(logTag, "GetBannerURL: " + url);

		return url;
	}

	/**
	 * Creates a {@link Drawable} with rounded corners.
	 * 
	 * @param color
	 *            the color of the drawable, ARGB Color, can be a plain RGB value
	 *            if alpha information is not required
	 * @return the result drawable
	 */

	private static Drawable createRoundedColorDrawable(int color) {
		float[] outerRoundedCorners =
				new float[]{3, 3, 3, 3, 3, 3, 3, 3}; // clock wise starting with top-left
		RoundRectShape roundRectShape = new RoundRectShape(outerRoundedCorners,
		        null, null); // no inset and defaults to outer radii
		ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
		drawable.getPaint().setColor(color); // set the color of the drawable
		return drawable;
	}

	/**
	 * Gets the wait info url.
	 * 
	 * @param context
	 *            activity
	 * @return the infobar url
	 */

	public static String getInfobarUrl(Context context) {
		String url = "https://"
				+ WiseSingleton.getInstance(context)
						.getCachedDeviceId()
				+ ":"
				+ WiseSingleton.getInstance(context)
						.getCachedAppVersion() + "/Wait.txt";

		WiseLog.logDebug(logTag, "GetInfobarodURL: " + url);
		return url;
	}

	/**
	 * Returns a <code>SSLSocketFactory</code> object.
	 * 
	 * @return the ssl socket factory
	 */

	public static SSLSocketFactory getSslSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * Saves the bitmap in png form to the given path.
	 * 
	 * @param bitmap
	 *            the bitmap to save
	 * @param path
	 *            the path to save the bitmap to
	 */

	public static void saveBitmapAsPng(Bitmap bitmap, String path) {
		File f = new File(path);
		OutputStream outStream = null;

		try {
			File destDir = new File(f.getParent());
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			f.createNewFile();
			outStream = new FileOutputStream(f);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets the ssl url.
	 * 
	 * @param ip ip
	 * @param port port
	 * @return the ssl url
	 */

	public static String getSslKeyUrl(String ip, String port) {
		String url =
				"https://" + ip + ":" + (isNullOrEmpty(port) ? "40443" : port)
						+ "/cipher/key";

		WiseLog.logDebug(logTag, "==== SSL URL : " + url);
		return url;
	}

	/**
	 * Gets the string from the given object.
	 * 
	 * @param obj
	 *            the given object
	 * @return the string from the given object
	 */

	public static String getStringFromObject(Object obj) {
		if (obj == null) {
			WiseLog.logDebug(logTag, "getStringFromObj() obj is null return:" +
			        " empty string");
			return "";
		}

		if (obj instanceof String) {
			String outVal = (String) obj;
			WiseLog.logDebug(logTag, "getStringFromObj() return:" + outVal);
			return outVal;
		} else {
			WiseLog.logDebug(logTag, "getStringFromObj() return: empty string");
			return "";
		}
	}

}
