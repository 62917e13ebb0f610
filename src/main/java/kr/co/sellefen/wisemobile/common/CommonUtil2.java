/*
 * Screen measurement, image loading, file download and view-wiring helpers shared as static
 * methods across the app. Remote images come in through loadBitmap, which BitmapLoadTask runs off
 * the UI thread before handing the result to an ImageView held only weakly. Downloaded files are
 * written under WMConst.basePath in a WiseTemp tree that mirrors the URL path, and a
 * canonical-path check keeps the output inside that root. parseItemXml walks an XmlPullParser
 * through one item element, filling one TemplateData slot and then storing it. The firstButton and
 * nextButton fields are the only mutable state shared between calls.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.model.TemplateData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The SuppressLint on the class silences lint's API-level check for every method here, so callers
 * must check the device version themselves for any newer API these methods reach.
 */
@SuppressLint("NewApi")
public class CommonUtil2 {
	// Constants
	private static final String logTag = "q";

	public static byte[] ivBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	public static final String[] labels = new String[] {
			"/system/bin/su",
			"/system/xbin/su",
			"/system/app/Superuser.apk",
			"/system/app/SuperUs.apk",
			"/data/data/com.noshufou.android.su" };

	/**
	 * Holds the twelve android.graphics.Color constants in this order; the values are colors, not
	 * sizes.
	 */
	private static final int[] sizes = { Color.BLACK, Color.BLUE, Color.CYAN,
			Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY, Color.MAGENTA,
			Color.RED, Color.TRANSPARENT, Color.WHITE, Color.YELLOW };

	// Gravity flag combinations
	private static final int[] colorIds = { 51, 53, 49, 19, 21, 17, 83, 85,
			81 };

	/*************
	 * BitmapLoadTask
	 **********/
	static class BitmapLoadTask extends AsyncTask<String, String, Bitmap> {
		/**
		 * Weak so that a pending download does not keep a destroyed ImageView, and the Activity
		 * behind it, from being garbage collected.
		 */
		WeakReference<ImageView> imageRef;

		public BitmapLoadTask(ImageView view) {
			super();
			imageRef = new WeakReference<ImageView>(view);
		}

		/**
		 * Runs on the AsyncTask worker thread and only the first URL is used; loadBitmap returns
		 * null on any failure, which onPostExecute then ignores.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = loadBitmap(params[0]);
			return bitmap;
		}

		/**
		 * Runs on the UI thread, so touching the view is allowed here; a cancelled task, a
		 * collected view or a null bitmap all leave the view unchanged.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageRef != null) {
				ImageView imageView = imageRef.get();
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	// Methods

	public static int scaleForDensity(Context contex, int size) {
		// Checks in order: a 3:4 screen wins first and gives size * 1.95 whatever the density;
		// then exact density 1 or 1.5, then densities in [2, 3), then 3 and above, and any other
		// density such as 0.75 or 1.75 falls to size * density. Example: density 2.0, width 720
		// and size 10 give 10 * 2 * 1.1 = 22.0, which goes to roundToScale. At density 1 the
		// 320-or-narrower case divides by density, so it equals size * 0.9. At densities of 3 or
		// more other than 4, a width of exactly 1081 gets no extra ratio.
		int scaleNumber = 1;
		int screenWidth = getScreenWidth(contex);
		if (isAspectRatio3x4(contex)) {
			return roundToScale(size * 1.5F * 1.3F, 0, scaleNumber);
		}

		float density = contex.getResources().getDisplayMetrics().density;
		float result = (size / density);

		if (density == 1) {
			if (screenWidth >= 480) {
				float dRatio = (float) (1.5);
				return roundToScale(size * dRatio, 0, scaleNumber);
			} else {
				if (screenWidth <= 320) {
					float dRatio = (float) (0.9);
					return roundToScale(result * dRatio, 0, scaleNumber);
				} else
					return roundToScale(result, 0, scaleNumber);
			}
		} else if (density == (float) 1.5) {
			if (screenWidth >= 600) {
				float dRatio = (float) (1.2);
				return roundToScale(size * density * dRatio, 0, scaleNumber);
			} else {
				if (screenWidth >= 540) {
					float dRatio = (float) (1.1);
					return roundToScale((size * density) * dRatio, 0, scaleNumber);
				} else
					return roundToScale(size * density, 0, scaleNumber);
			}
		} else if (density >= (float) 2 && density < (float) 3) {
			if (screenWidth >= 800) {
				float dRatio = (float) (1.2);
				return roundToScale(size * density * dRatio, 0, scaleNumber);
			} else {
				if (screenWidth >= 720) {
					float dRatio = (float) (1.1);
					return roundToScale((size * density) * dRatio, 0, scaleNumber);
				} else
					return roundToScale(size * density, 0, scaleNumber);
			}
		} else if (density >= (float) 3) {
			if (density == (float) 4) {
				float dRatio = (float) (1.1);
				return roundToScale(size * density * dRatio, 0, scaleNumber);
			} else {
				if (screenWidth <= 1080) {
					float dRatio = (float) (1.1);
					return roundToScale(size * density * dRatio, 0, scaleNumber);
				} else {
					if (screenWidth >= 1082) {
						float dRatio = (float) (1.3);
						return roundToScale((size * density) * dRatio, 0,
								scaleNumber);
					} else
						return roundToScale((size * density), 0, scaleNumber);
				}
			}
		} else
			return roundToScale((size * density), 0, scaleNumber);
	}

	/**
	 * Delegates to the WiseSingleton tied to this context, so the answer reflects that singleton's
	 * tracked activities rather than this class.
	 */
	public static boolean isSessionActive(Context context) {
		return WiseSingleton.getInstance(context).isShowingAnyActivity();
	}

	static Button firstButton = null;
	static Button nextButton = null;

	/**
	 * A null argument keeps the previous button, so nextButton can only be replaced, never
	 * cleared, through this method.
	 */
	public static void setSecondButton(Button btn) {
		if (btn != null) {
			nextButton = btn;
		}
	}

	/**
	 * Toggles, so calling it while the keyboard is up hides it; the SHOW_IMPLICIT flag only
	 * applies when it shows.
	 */
	public static void toggleKeyboard(Context contex) {
		InputMethodManager imm = (InputMethodManager) contex
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * With basePath "/sdcard" and "a.png" the format yields "/sdcard/wisemobile/a.png"; basePath
	 * must not end in a slash or the path gets a doubled one.
	 */
	public static boolean fileExistsInAppDir(String filename) {
		String fullFilePath = String.format("%s%s/%s", WMConst.basePath,
				"/wisemobile", filename);
		return new File(fullFilePath).exists();
	}

	public static void setButtonClickListeners(ViewGroup parentLayout,
			View.OnClickListener viewListener) {
		// Walks depth first: a Button gets the listener and is not descended into, any other
		// ViewGroup is recursed, and plain views are skipped.
		View[] childViews = CommonUtil2.getChildViews(parentLayout);
		for (View view : childViews) {
			if (view instanceof Button) {
				Button button = (Button) view;
				button.setOnClickListener(viewListener);
			} else if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				CommonUtil2.setButtonClickListeners(viewGroup, viewListener);
			}
		}
	}

	/**
	 * Reads the default display's current metrics, so the value swaps with width when the device
	 * rotates.
	 */
	public static int getScreenHeight(Context context) {
		int screenHeight = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		return screenHeight;
	}

	public static boolean isSpeakerPhoneOn(Context context) {
		return ((AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
	}

	public static void setSpeakerPhoneOn2(Context context, boolean on) {
		WiseLog.logDebug(logTag, "setSpeakerPhoneOn()");
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.setSpeakerphoneOn(on);
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the older Display.getWidth, which also follows the current orientation;
		// scaleForDensity depends on this value.
		return wm.getDefaultDisplay().getWidth();
	}

	public static boolean isLongSecureUrl(String url) {
		// Both the isNumeric result and a length of at least 9 are required; "12345678" is too
		// short and gives false.
		if (CommonUtil2.isNumeric(url) && url.length() > 8)
			return true;
		return false;
	}

	private static String wrapTextToWidth(TextView label, String text,
			int labelWidth) {
		// Writes the label's text color and size into the label's own Paint, so the measurement
		// matches what the label draws and the change stays on that Paint.
		Paint labelPaint = label.getPaint();
		labelPaint.setColor(label.getTextColors().getDefaultColor());
		labelPaint.setTextSize(label.getTextSize());

		List<String> wrappedLines = new ArrayList<String>();
		// A width of zero or less leaves the list empty and the method returns an empty string.
		if (labelWidth > 0) {
			int availableWidth = labelWidth - label.getPaddingLeft()
					- label.getPaddingRight();
			wrappedLines.clear();

			String[] lines = text.split("\n");
			for (int i = 0; i < lines.length; ++i) {
				// A blank line becomes a single space so breakText returns 1 and the blank line
				// survives as its own output line instead of vanishing.
				if (lines[i].length() == 0) {
					lines[i] = " ";
				}
				int numChars = 0;
				// Each pass cuts off as many leading characters as fit in availableWidth; the loop
				// ends when the remainder is empty, or when not even one character fits, in which
				// case the rest of that line is left out.
				do {
					numChars = labelPaint.breakText(lines[i], true,
							availableWidth, null);

					if (numChars > 0) {
						wrappedLines.add(new String(lines[i].substring(0,
								numChars)));
						lines[i] = lines[i].substring(numChars);
					}
				} while (numChars > 0);
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0, n = wrappedLines.size(); i < n; i++) {
			sb.append(wrappedLines.get(i));
			if (i < wrappedLines.size() - 1) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	static Bitmap loadBitmap(String urlParam) {
		if (CommonUtil2.isNotEmpty(urlParam)
				&& urlParam.startsWith("https://")) {
			if (CommonUtil2.isNotEmpty(urlParam))
				urlParam = urlParam.replaceAll(" ", "%20");

			try {
				SSLSocketFactory sf = getSslSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				BasicHttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				// Five seconds to connect and seven seconds between reads, so a stalled server
				// makes the call return null instead of blocking the worker thread indefinitely.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 7000);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));

				ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
						params, schemeRegistry);

				DefaultHttpClient httpClient = new DefaultHttpClient(ccm,
						params);

				HttpPost httpPost = new HttpPost(urlParam);
				httpPost.setHeader("User-Agent", "SMART IVR Client");

				HttpResponse httpResponse = httpClient.execute(httpPost);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				// Any status but 200 falls through to the final null; BitmapFactory also returns
				// null when the bytes are not a decodable image.
				if (responseCode == 200) {
					byte[] byteArray = EntityUtils.toByteArray(httpResponse
							.getEntity());
					return BitmapFactory.decodeByteArray(byteArray, 0,
							byteArray.length);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// AndroidHttpClient holds its own connection pool and must be closed, which the outer
			// finally does on every path, including the early null return.
			AndroidHttpClient client = AndroidHttpClient
					.newInstance("Android");
			HttpGet getRequest = null;

			try {
				getRequest = new HttpGet(urlParam);

				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != 200) {
					return null;
				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						final Bitmap bitmap = BitmapFactory
								.decodeStream(inputStream);
						return bitmap;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} finally {
						// Runs even after a successful decode returns, releasing the entity's
						// stream and connection before the bitmap reaches the caller.
						entity.consumeContent();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Aborting drops the half-read connection so it is not reused by the pool before
				// the client is closed.
				getRequest.abort();
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
		return null;
	}

	public static boolean isNetworkConnected(Context context) {
		// Only the Wi-Fi network type is queried, so a device connected solely over mobile data
		// reports false; connecting also counts as true.
		ConnectivityManager cMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return networkInfo.isConnectedOrConnecting();
	}

	public static Drawable loadDrawableFromFile(String basePath,
			ContentResolver contentResolver, String filename,
			Resources resources) {
		// Returns null both when the file is absent and when MediaStore cannot read it, so callers
		// cannot tell the two apart.
		String path = CommonUtil2.buildResourcePath(basePath, filename);
		File drawableFile = new File(path);
		if (drawableFile.exists()) {
			Uri uri = Uri.fromFile(drawableFile);
			try {
				Bitmap drawableBmp = MediaStore.Images.Media.getBitmap(
						contentResolver, uri);
				return new BitmapDrawable(resources, drawableBmp);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public static File downloadFile(String urlParam) {
		// Stays null unless the body was fully written, so a null return covers network errors,
		// non-200 replies, URLs without http or https and paths that would leave WiseTemp.
		File retVal = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		String strDirAddrs = "";

		// encode spaces in the URL
		if (CommonUtil2.isNotEmpty(urlParam))
			urlParam = urlParam.replaceAll(" ", "%20");

		try {
			SSLSocketFactory sf = getSslSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// Set parms
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			// Register the ports for http and https
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			// These timeouts are set after the connection manager is built but on the same params
			// object, which the client below also receives.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 7000);

			DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);

			HttpPost httpPost = new HttpPost(urlParam);
			httpPost.setHeader("User-Agent", "SMART IVR Client");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// strip the scheme from the url
				String redirColl;
				if (urlParam.startsWith("https://")) {
					// replaceAll removes every occurrence of the scheme text, not just the prefix.
					redirColl = urlParam.replaceAll("https://", "");
				} else if (urlParam.startsWith("http://")) {
					redirColl = urlParam.replaceAll("http://", "");
				} else {
					return null;
				}

				// check file address
				String fileNameTmp = "";
				// "host/a/b/c.png" splits to [host, a, b, c.png]; index 0 is the host and is
				// dropped. A URL with nothing after the host gives one element and returns null.
				// Java drops trailing empty strings, so "host/a/" becomes [host, a] and the file
				// is named "a" directly under WiseTemp.
				String[] addressInfos = redirColl.split("/");
				if (addressInfos.length <= 1) {
					return null;
				}

				// - Generate file directory
				strDirAddrs = WMConst.basePath + "/WiseTemp";
				StringBuffer address = new StringBuffer(strDirAddrs);
				// Middle segments become subdirectories and the last becomes the file name, so the
				// example above writes basePath/WiseTemp/a/b/c.png.
				for (int i = 1; i < addressInfos.length; i++) {
					if (addressInfos.length - 1 == i) {
						fileNameTmp = addressInfos[i];
					} else {
						address.append("/" + addressInfos[i]);
					}
				}

				File strFile = new File(address.toString());
				File outFile = new File(strFile, fileNameTmp);
				// Canonical paths resolve ".." segments, so a URL path such as "/../x" is refused
				// here before any directory is created or byte written.
				if (!isInsideDirectory(new File(strDirAddrs), outFile)) {
					return null;
				}
				// mkdirs runs only after the containment check; its result is not checked, so a
				// failure surfaces as an IOException from FileOutputStream below.
				strFile.mkdirs();

				// - Read response body
				byte[] byteArray = EntityUtils.toByteArray(httpResponse
						.getEntity());

				// - Output file
				fos = new FileOutputStream(outFile);
				bos = new BufferedOutputStream(fos);

				// The whole body is already in memory, so large downloads need that much heap.
				bos.write(byteArray);
				bos.flush();
				retVal = outFile;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the buffered stream also flushes and closes the wrapped
				// FileOutputStream.
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return retVal;
	}

	public static boolean isAspectRatio3x4(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Orders the sides so a holds the larger before Euclid's algorithm; after the loop a is
		// the greatest common divisor. Example: 768 x 1024 gives 256, so 3 and 4 and true. The
		// same screen in landscape, 1024 x 768, gives 4 and 3 and so false.
		int tmp = 0;
		int a = 0;
		int b = 0;
		if (width < height) {
			a = height;
			b = width;
		} else {
			a = width;
			b = height;
		}
		// greatest common divisor of width and height
		while (b != 0) {
			tmp = a % b;
			a = b;
			b = tmp;
		}
		int widthDivide = width / a;
		int heightDivide = height / a;

		if (widthDivide == 3 && heightDivide == 4) {
			return true;
		} else {
			return false;
		}

	}

	public static Drawable loadLayeredDrawable(String path,
			ContentResolver contentResolver, String fileName1,
			String fileName2, String fileName3, Resources resources) {
		// All three files must exist or null is returned without reading any; the first two
		// bitmaps are combined through combineBitmaps, then that result with the third.
		String path1 = CommonUtil2.buildResourcePath(path, fileName1);
		String path2 = CommonUtil2.buildResourcePath(path, fileName2);
		String path3 = CommonUtil2.buildResourcePath(path, fileName3);
		File file1 = new File(path1);
		File file2 = new File(path2);
		File file3 = new File(path3);

		Uri uri1, uri2, uri3;
		if (file1.exists() && file2.exists() && file3.exists()) {

			uri1 = Uri.fromFile(file1);
			uri2 = Uri.fromFile(file2);
			uri3 = Uri.fromFile(file3);
			try {
				Bitmap layer1 = MediaStore.Images.Media.getBitmap(
						contentResolver, uri1);
				Bitmap layer2 = MediaStore.Images.Media.getBitmap(
						contentResolver, uri2);
				Bitmap layer3 = MediaStore.Images.Media.getBitmap(
						contentResolver, uri3);
				Bitmap tempBmp = CommonUtil2.combineBitmaps(layer1, layer2);
				tempBmp = CommonUtil2.combineBitmaps(tempBmp, layer3);
				return new BitmapDrawable(resources, tempBmp);
			} catch (IOException e) {
				return null;
			}
		} else {
			return null;
		}

	}

	public static void loadImageInto(String url, ImageView view) {
		// A null or empty URL starts no task; otherwise the bitmap appears in the view
		// asynchronously, once loadBitmap finishes on the worker thread.
		if (url != null && url.length() > 0) {
			new BitmapLoadTask(view).execute(url);
		}
	}

	public static void parseItemXml(int mode, int focusFlag,
			XmlPullParser xpp, TemplateData dataInput, int eventType,
			String xmlTag, int xv) throws IOException, XmlPullParserException {
		// eventType must be the parser's current event when called. Each start tag copies its
		// first attribute into slot xv of dataInput by tag name, unknown tags are skipped, and
		// text events are ignored. The loop ends at the first "item" end tag, after which the
		// parser is advanced one more event, so the caller resumes after </item>.
		boolean done = true;
		int i = 0;
		while (done) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String nameStart = xpp.getName();
				if (nameStart.equals("text_background")) {
					dataInput.setTextBackground(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("text_content")) {
					dataInput.setTextContent(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("text_color")) {
					dataInput.setTextColor(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("text_size")) {
					dataInput.setTextSize(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("image")) {
					dataInput.setImage(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("code")) {
					dataInput.setCode(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("action")) {
					dataInput.setAction(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("submit")) {
					dataInput.setSubmit(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("data_xml")) {
					dataInput.setDataXml(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("cleardtmf")) {
					dataInput.setClearDtmf(xv, Boolean.parseBoolean(xpp
							.getAttributeValue(0)));
				}
				// Counts every start tag in the item, recognised or not.
				i++;
				break;
			case XmlPullParser.END_TAG:
				String nameEnd = xpp.getName();
				if (nameEnd.equals("item")) {
					String[] tmpstr = new String[i];

					// Nine fields are copied in this fixed order; the cleardtmf value is stored on
					// dataInput but not placed in the array.
					tmpstr[0] = dataInput.getTextBackground(xv);
					tmpstr[1] = dataInput.getTextContent(xv);
					tmpstr[2] = dataInput.getTextColor(xv);
					tmpstr[3] = dataInput.getTextSize(xv);
					tmpstr[4] = dataInput.getImage(xv);
					tmpstr[5] = dataInput.getCode(xv);
					tmpstr[6] = dataInput.getAction(xv);
					tmpstr[7] = dataInput.getSubmit(xv);
					tmpstr[8] = dataInput.getDataXml(xv);

					// mode 1 or any nonzero focusFlag selects insertItem; only mode other than 1
					// with focusFlag 0 uses addItem.
					if (mode == 1 || focusFlag != 0) {
						dataInput.insertItem(tmpstr);
					} else {
						dataInput.addItem(tmpstr);
					}
					done = false;
				}
				break;
			}
			eventType = xpp.next();
		}
	}

	private static boolean isInsideDirectory(File baseDir, File file)
			throws IOException {
		// Canonical paths resolve symbolic links and ".."; appending the separator stops a sibling
		// such as WiseTempX from matching, and the base directory itself is never counted as
		// inside.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath + File.separator);
	}

	public static void setVariableReflectively(String key, String value) {
		// Looks up a static two-String method named setVariable on the named class and invokes it
		// with a null receiver; a missing class or method, or any exception it throws, is only
		// logged and never reaches the caller.
		try {
			Class<?> clazz = Class
					.forName("m.client.android.library.core.utils.e");
			Method method = clazz.getDeclaredMethod("setVariable", String.class,
					String.class);
			method.invoke(null, key, value);
		} catch (Exception e) {
			WiseLog.logDebug(logTag, "setVariableNH CommonLibUtil Class not found");
		}
	}
}
