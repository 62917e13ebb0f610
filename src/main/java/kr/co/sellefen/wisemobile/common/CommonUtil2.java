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
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView.BufferType;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;
import androidx.core.app.ActivityCompat;
import com.android.internal.telephony.ITelephony;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.layout.ItemDefault440Layout;
import kr.co.sellefen.wiseportal.library.layout.ItemDefaultLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemImageLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemImageTextLayout;
import kr.co.sellefen.wiseportal.library.layout.ItemTextLayout;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.model.VersionData;
import kr.co.sellefen.wiseportal.library.template.Template01;
import kr.co.sellefen.wiseportal.library.template.Template07;
import kr.co.sellefen.wiseportal.library.template.Template08;
import kr.co.sellefen.wiseportal.library.template.Template09;
import kr.co.sellefen.wiseportal.library.template.Template11;
import kr.co.sellefen.wiseportal.library.template.Template28;
import kr.co.sellefen.wiseportal.library.template.customview.CheckBoxVo;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import kr.co.sellefen.wiseportal.library.template.customview.EditTextVo;
import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;
import kr.co.sellefen.wiseportal.library.template.customview.SpinnerVo;
import kr.co.sellefen.wiseportal.library.template.customview.TextViewVo;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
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
	 * Holds the twelve android.graphics.Color constants in this order.
	 */
	private static final int[] colors = { Color.BLACK, Color.BLUE, Color.CYAN,
			Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY, Color.MAGENTA,
			Color.RED, Color.TRANSPARENT, Color.WHITE, Color.YELLOW };

	// Gravity flag combinations
	private static final int[] gravities = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL | Gravity.LEFT,
			Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.CENTER, Gravity.BOTTOM | Gravity.LEFT,
			Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL };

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
					dataInput.setName(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("text_content")) {
					dataInput.setAmount(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("text_color")) {
					dataInput.setUnit(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("text_size")) {
					dataInput.setId(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("image")) {
					dataInput.setKey(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("code")) {
					dataInput.setKind(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("action")) {
					dataInput.setState(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("submit")) {
					dataInput.setToken(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("data_xml")) {
					dataInput.setLinkUrl(xv, xpp.getAttributeValue(0));
				} else if (nameStart.equals("cleardtmf")) {
					dataInput.setDirtyFlag(xv, Boolean.parseBoolean(xpp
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
					tmpstr[0] = dataInput.getName(xv);
					tmpstr[1] = dataInput.getAmount(xv);
					tmpstr[2] = dataInput.getUnit(xv);
					tmpstr[3] = dataInput.getId(xv);
					tmpstr[4] = dataInput.getKey(xv);
					tmpstr[5] = dataInput.getKind(xv);
					tmpstr[6] = dataInput.getState(xv);
					tmpstr[7] = dataInput.getToken(xv);
					tmpstr[8] = dataInput.getLinkUrl(xv);

					// mode 1 or any nonzero focusFlag adds a header row; only mode other than 1
					// with focusFlag 0 adds a footer row.
					if (mode == 1 || focusFlag != 0) {
						dataInput.addHeaderRow(tmpstr);
					} else {
						dataInput.addFooterRow(tmpstr);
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

	/*
	 * Static helpers for a phone-call companion app: fetching a key over HTTP(S), building
	 * backquote-delimited token strings, reading template settings from XML, encrypting request pairs,
	 * and small Android UI, service and file utilities. requestKey returns raw key bytes, and
	 * getAESEncodeValue takes a byte[] key to encrypt a list of NameValuePair in place. The three
	 * parse methods share one pull-parser pattern: the caller hands in the parser and its current
	 * event, and each method consumes events up to and including its closing tag. The class holds no
	 * instance state and its methods don't depend on each other's call order.
	 */
/**
 * NewApi warnings are silenced class-wide because the calls to newer APIs below sit behind
 * Build.VERSION.SDK_INT checks rather than annotations.
 */



	/**
	 * Returns the Base64-decoded response body on HTTP 200, null on any other status or on a
	 * non-IO exception, and the one-byte array {3} on an IOException, so callers can tell a
	 * network failure from a refused request.
	 */
	public static byte[] requestKey(String npkiServer, String deviceId, String callNumber, String version){
		try{
			WiseLog.logDebug(logTag, "====url : " + npkiServer + " || phone id : "
					+ deviceId + " || tel_num : " + callNumber + " || version : "
					+ version);

			byte[] bytes = null;
			// Hostnames are checked with the browser-compatible verifier, which lets one wildcard
			// label match a subdomain.
			SSLSocketFactory sslFactory = getSslSocketFactory();
			sslFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// 접속 parameter
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// The connect timeout is 5 s and the socket read timeout is 7 s, so a stalled server
			// fails the call within about 12 s at most.
			HttpConnectionParams.setConnectionTimeout(params,
					5000);
			HttpConnectionParams.setSoTimeout(params,
					7000);

			// 기본 Https와 별도의 포트를 사용하기 위해 scheme 추가
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslFactory, 443));
			// SchemeRegistry keys schemes by name, so this replaces the 443 entry, and https URLs
			// with no explicit port go to 40443.
			schemeRegistry.register(new Scheme("https", sslFactory, 40443));

			// A new connection manager and client are built on every call, so nothing is pooled
			// between key requests.
			ClientConnectionManager tsccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			HttpClient client = new DefaultHttpClient(tsccm, params);

			// post data
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("phone_id", deviceId));
			pairs.add(new BasicNameValuePair("tel_num", callNumber));
			pairs.add(new BasicNameValuePair("app_version", version));
			pairs.add(new BasicNameValuePair("phone_os", "android"));

			HttpPost post = new HttpPost(npkiServer);
			post.setHeader("User-Agent", "SMART IVR Client");
			post.setEntity(new UrlEncodedFormEntity(pairs));

			HttpResponse response = client.execute(post);
			int resposeCode = response.getStatusLine().getStatusCode();
			WiseLog.logDebug(logTag, "====== key response code : "
					+ resposeCode);

			// Any status other than 200 leaves bytes null, and that null is what gets returned.
			if (resposeCode == HttpURLConnection.HTTP_OK) {
				String base64 = EntityUtils.toString(response.getEntity());
				bytes = Base64.decode(base64, Base64.DEFAULT);
			}

			return bytes;
		} catch (IOException e){
			e.printStackTrace();
			return new byte[] {3};
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	// 전자서명 데이터 전송값
	public static String formatTokenA(String callerPhoneNumber, String certList) {
		String type = "1";
		String tokenType = "A";
		String len = "3";
		return String.format("`%s`%s`%s`%s``%s", new Object[] {
				callerPhoneNumber, type, tokenType, len, certList });
	}

	// Brings the in-call screen to the front
	public static void showInCallScreen2(Context context) {
		try {
			// TelecomManager exists from API 21, hence the check for values above 20;
			// showInCallScreen(true) also opens the dialpad.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				TelecomManager telecomManager = (TelecomManager)
						context.getSystemService(Context.TELECOM_SERVICE);
				telecomManager.showInCallScreen(true);
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// Get the hidden getITelephony() method
				Class c = Class.forName(tm.getClass().getName());
				Method m = c.getDeclaredMethod("getITelephony");
				m.setAccessible(true);
				ITelephony telephonyService = (ITelephony) m.invoke(tm);

				ITelephony.class.getMethod("showCallScreen").invoke(telephonyService);
				ITelephony.class.getMethod("showCallScreenWithDialpad", boolean.class).invoke(telephonyService, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 전자서명후 정보인증 전송값
	public static String formatTokenE(String callerPhoneNumber) {
		String listSize = "1";
		String tokenType = "E";
		String allCill = "1";
		return String.format("`%s`%s`%s`%s", new Object[] {
				callerPhoneNumber, listSize, tokenType, allCill });
	}

	/**
	 * True only when the state string is exactly MEDIA_MOUNTED; a read-only mount reports a
	 * different state and yields false.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * The caller passes the event the parser is on now, and it is handled before next() is called.
	 * Every recognised tag reads only its first attribute. On return the parser has moved one
	 * event past the closing edittext tag.
	 */
	public static void parseEditTextXml(XmlPullParser xpp, TemplateData template,
											   int eventType, String n, int index) throws IOException, XmlPullParserException {
		boolean done = true;
		int groupIndex = -1;
		while(done) {
			String name = null;
			switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = xpp.getName();

					// Until an index tag with a value above 0 is read, tags are written to the
					// flat template row at index. Afterwards they go to the group object at
					// zero-based position groupIndex-1; for example index 2 targets group 1. The
					// index tag must therefore come before the tags it is meant to group.
					if(groupIndex > 0 ) {
						GroupViewVo gvVo = getOrCreateGroupVo(template, groupIndex-1);

						// Only text_background creates the EditTextVo, so within a group the other
						// tags depend on text_background appearing first.
						if(name.equals("text_background")) {
							if(gvVo.getEditTextVo() == null){
								gvVo.setEditTextVo(new EditTextVo());
							}
							gvVo.getEditTextVo().setEditTextBackground(xpp.getAttributeValue(0));
							template.addLog(xpp.getAttributeValue(0));
						}else if(name.equals("text_size")){
							gvVo.getEditTextVo().setEditTextSize(xpp.getAttributeValue(0));
						}else if(name.equals("text_color")){
							gvVo.getEditTextVo().setEditTextColor(xpp.getAttributeValue(0));
						}else if(name.equals("hint")){
							gvVo.getEditTextVo().setEditTextHint(xpp.getAttributeValue(0));
						}else if(name.equals("line")){
							// Integer.valueOf throws NumberFormatException on non-numeric text,
							// and this method does not catch it.
							gvVo.getEditTextVo().setEditTextLine(Integer.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("max_length")){
							gvVo.getEditTextVo().setEditTextMaxLength(Integer.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("password")){
							gvVo.getEditTextVo().setEditTextPassword(Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("essential")){
							gvVo.getEditTextVo().setEditTextEssential(Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("keyboard_type")){
							gvVo.getEditTextVo().setEditTextKeyboardType(xpp.getAttributeValue(0));
						}else if(name.equals("min_length")){
							gvVo.getEditTextVo().setEditTextMinLength(xpp.getAttributeValue(0));
						}else if(name.equals("edittext_type")){
							gvVo.getEditTextVo().setEditTextType(xpp.getAttributeValue(0));
						}else if(name.equals("smscatch")){
							gvVo.getEditTextVo().setEditTextSmsCatch(Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("catch_num")){
							gvVo.getEditTextVo().setEditTextCatchNum(xpp.getAttributeValue(0));
						}else if(name.equals("catchmsg")){
							gvVo.getEditTextVo().setEditTextCatchMsg(xpp.getAttributeValue(0));
						}else if(name.equals("catchclip")){
							gvVo.getEditTextVo().setEditTextCatchClip(xpp.getAttributeValue(0));
						}else if(name.equals("endclip")){
							gvVo.getEditTextVo().setEditTextEndClip(xpp.getAttributeValue(0));
						}else if(name.equals("fill_in_num")){
							gvVo.getEditTextVo().setEditTextFillInNumEnabled(Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("index")){

						}else if(name.equals("text_content")){
							gvVo.getEditTextVo().setEditTextFillInNum(xpp.getAttributeValue(0));
						}

					}else{
						if(name.equals("text_background")) {
							// In the flat case the edittext tag names are stored into general
							// TemplateData row fields. For example text_background goes to the row
							// URL and text_size to the row date.
							template.setRowUrl(index, xpp.getAttributeValue(0));

						}else if(name.equals("text_size")){
							template.setRowDate(index, xpp.getAttributeValue(0));
						}else if(name.equals("text_color")){
							template.setUrl(index, xpp.getAttributeValue(0));
						}else if(name.equals("hint")){
							template.setRowDescription(index, xpp.getAttributeValue(0));
						}else if(name.equals("line")){
							template.setRowWidth(index, Integer.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("max_length")){
							template.setRowHeight(index, Integer.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("password")){
							template.setRowChecked(index, Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("essential")){
							template.setRowSelected(index, Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("keyboard_type")){
							template.setRowSummary(index, xpp.getAttributeValue(0));
						}else if(name.equals("min_length")){
							template.setRowStatus(index, xpp.getAttributeValue(0));
						}else if(name.equals("edittext_type")){
							template.setIconName(index, xpp.getAttributeValue(0));
						}else if(name.equals("smscatch")){
							template.setVisibleFlag(index, Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("catch_num")){
							template.setCaption(index, xpp.getAttributeValue(0));
						}else if(name.equals("catchmsg")){
							template.setDataKey(index, xpp.getAttributeValue(0));
						}else if(name.equals("catchclip")){
							template.setTextValue(index, xpp.getAttributeValue(0));
						}else if(name.equals("endclip")){
							template.setTextExtra(index, xpp.getAttributeValue(0));
						}else if(name.equals("fill_in_num")){
							template.setSelectedFlag(index, Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("index")){
							// Integer.parseInt accepts 0 or negatives, and those keep later tags
							// on the flat path.
							groupIndex = Integer.parseInt(xpp.getAttributeValue(0));
							WiseLog.logDebug(logTag, "editText index : "
									+ groupIndex);
						}else if(name.equals("text_content")){

						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					name = xpp.getName();
					// Only the closing edittext tag stops the loop, so a nested element's end tag
					// does not end parsing early.
					if(name.equals("edittext")) {
						done = false;
					}
					break;
			}
			eventType = xpp.next();
		}

	}

	/**
	 * Follows the same event-loop and group rules as parseEditTextXml, but ends at the closing
	 * combobox tag.
	 */
	public static void parseComboBoxXml(XmlPullParser xpp, TemplateData template,
											   int eventType, String n, int index) throws IOException, XmlPullParserException {
		boolean done = true;
		int groupIndex = -1;
		while(done) {
			String name = null;
			switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = xpp.getName();

					if(groupIndex > 0 ) {
						GroupViewVo gvVo = getOrCreateGroupVo(template, groupIndex-1);

						if(name.equals("off_img")) {
							// off_img is the only tag that creates the SpinnerVo, so within a
							// group it must come before the other spinner tags.
							if(gvVo.getSpinnerVo() == null){
								gvVo.setSpinnerVo(new SpinnerVo());
							}
							gvVo.getSpinnerVo().setSpinnerOffImg(xpp.getAttributeValue(0));
							// Both image attributes are also passed to template.addLog, just as
							// text_background is for edit texts.
							template.addLog(xpp.getAttributeValue(0));
						}else if(name.equals("on_img")){
							gvVo.getSpinnerVo().setSpinnerOnImg(xpp.getAttributeValue(0));
							template.addLog(xpp.getAttributeValue(0));
						}else if(name.equals("text_content")){
							gvVo.getSpinnerVo().setSpinnerText(xpp.getAttributeValue(0));
						}else if(name.equals("return_data")){
							gvVo.getSpinnerVo().setSpinnerReturnData(xpp.getAttributeValue(0));
						}else if(name.equals("hint")){
							gvVo.getSpinnerVo().setSpinnerHint(xpp.getAttributeValue(0));
						}else if(name.equals("hint_color")){
							gvVo.getSpinnerVo().setSpinnerHintColor(xpp.getAttributeValue(0));
						}else if(name.equals("select")){
							gvVo.getSpinnerVo().setSpinnerSelect(Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("index")){

						}
					}else{
						if(name.equals("off_img")) {
							// In the flat case the combobox tags fill general TemplateData row
							// fields, for example off_img into the tab and on_img into the row
							// note.
							template.setTab(index, xpp.getAttributeValue(0));

						}else if(name.equals("on_img")){
							template.setRowNote(index, xpp.getAttributeValue(0));

						}else if(name.equals("text_content")){
							template.setRowIcon(index, xpp.getAttributeValue(0));

						}else if(name.equals("return_data")){
							template.setGroupName(index, xpp.getAttributeValue(0));

						}else if(name.equals("hint")){
							template.setRowType(index, xpp.getAttributeValue(0));

						}else if(name.equals("hint_color")){
							template.setRowCaption(index, xpp.getAttributeValue(0));

						}else if(name.equals("select")){
							template.setRowVisible(index, Boolean.valueOf(xpp.getAttributeValue(0)));
						}else if(name.equals("index")){
							groupIndex = Integer.parseInt(xpp.getAttributeValue(0));

						}

					}
					break;
				case XmlPullParser.TEXT:

					break;
				case XmlPullParser.END_TAG:
					name = xpp.getName();
					if(name.equals("combobox")) {
						done = false;
					}
					break;
			}
			eventType = xpp.next();
		}

	}

	/**
	 * Copies the first attribute of each known table colour or content tag into the template row
	 * at index. It stops one event past the closing table tag; unknown tags and text are skipped.
	 */
	public static void parseTableXml(XmlPullParser xpp, TemplateData template,
									 int eventType, String n, int index) throws IOException, XmlPullParserException {
		boolean done = true;
		while(done) {
			String name = null;
			switch(eventType) {
				case XmlPullParser.START_TAG:
					name = xpp.getName();
					if(name.equals("content1")) {
						template.setGroup(index, xpp.getAttributeValue(0));
					}else if(name.equals("content2")){
						template.setRowUrl(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_backcolor1")){
						template.setRowLink(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_backcolor2")){
						template.setRowText(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_fontcolor1")){
						template.setRowAnswer(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_fontcolor2")){
						template.setRowCode(index, xpp.getAttributeValue(0));
					}else if(name.equals("table_title_fontcolor")){
						template.setRowHint(index, xpp.getAttributeValue(0));
					}else if(name.equals("table_title_backcolor")){
						template.setRowName(index, xpp.getAttributeValue(0));
					}
					break;
				case XmlPullParser.END_TAG:
					name = xpp.getName();
					if(name.equals("table")) {
						done = false;
					}
					break;
			}
			eventType = xpp.next();
		}
	}

	// 정보인증 토큰 전송 시 값 전달 포맷
	public static String formatTokenP(String callerPhoneNumber) {
		String listSize = "1";
		String type = "P";
		String allSell = "1";
		return String.format("`%s`%s`%s`%s", new Object[] {
				callerPhoneNumber, listSize, type, allSell });
	}

	public static void startServiceCompat(Context context, Intent intent) {
		// From API 26, startForegroundService must be used for a background start. The started
		// service then has to call startForeground soon after, or the platform stops it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	/**
	 * Here the type "7" comes after the transaction number. For example ("0101234", "T9") gives
	 * "`0101234`1`T9`7".
	 */
	public static String formatTokenSeven(String callerPhoneNumber, String tcTranNo) {
		String len = "1";
		String type = "7";
		return String.format("`%s`%s`%s`%s", new Object[] {
				callerPhoneNumber, len, tcTranNo, type });
	}

	/**
	 * Showing a dialog needs a context that has a window token, such as an Activity; an
	 * application context fails when show() is called.
	 */
	public static void showAlertDialog(Context context, String title, String message, String buttonName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static File[] getFileList(String path) {
		// File.listFiles returns null when the path is not a directory or cannot be read, so
		// callers must check for null.
		return new File(path).listFiles();
	}

	/**
	 * The fifth field is added only when isNotEmpty(virtual) holds. For example
	 * ("1","L","T","E","") gives "`1`L`T`E" and ("1","L","T","E","V") gives "`1`L`T`E`V".
	 */
	public static String joinFieldsOptional5(String size, String List, String tranno, String ext, String virtual) {

		if(isNotEmpty(virtual)) {
			return String.format("`%s`%s`%s`%s`%s", new Object[] {size, List, tranno, ext, virtual});
		}else {
			return String.format("`%s`%s`%s`%s", new Object[] {size, List, tranno, ext});
		}

	}

	public static void showToast(Context context, String message) {
		WiseLog.logDebug(logTag, "showToast()");
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	// Encrypts every name and value of the list in place; returns null on failure
	public static List<NameValuePair> getAESEncodeValue(List<NameValuePair> list, byte[] key) {
		try {
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					NameValuePair pair = list.get(i);
					String name = pair.getName();
					String value = pair.getValue();
					WiseLog.logDebug(logTag, "getAESEncodeValue before name:" + name);
					String encodedName = encryptAes(name, key);
					String encodedValue = encryptAes(value, key);
					WiseLog.logDebug(logTag, "getAESEncodeValue after name:" + encodedName + ", value:" + encodedValue);
					// Removing and re-adding at index i keeps the size and order the same, so the
					// loop index stays valid.
					list.remove(i);
					list.add(i, new BasicNameValuePair(encodedName, encodedValue));
				}
				return list;
			}
		} catch (Exception e) {
			WiseLog.logDebug(logTag, "getAESEncodeValue() Exception return null");
			e.printStackTrace();
			// If encryption fails partway, the pairs before it are already replaced in the
			// caller's list, yet null is returned.
			list = null;
		}
		return list;
	}

	/**
	 * Fields that are empty are dropped instead of left blank. So ("1","L","T","E","","Y") gives
	 * "`1`L`T`E`Y", the same output as when only extra1 is "Y".
	 */
	public static String joinFieldsOptional56(String size, String List, String tranno, String ext, String extra1, String extra2) {
		if (isNotEmpty(extra1) && isNotEmpty(extra2)) {
			return String.format("`%s`%s`%s`%s`%s`%s", new Object[] {size, List, tranno, ext, extra1, extra2});
		}
		if (isNotEmpty(extra1)) {
			return String.format("`%s`%s`%s`%s`%s", new Object[] {size, List, tranno, ext, extra1});
		}
		if (isNotEmpty(extra2)) {
			return String.format("`%s`%s`%s`%s`%s", new Object[] {size, List, tranno, ext, extra2});
		}
		return String.format("`%s`%s`%s`%s", new Object[] {size, List, tranno, ext});
	}

	/**
	 * On API 21 and up, a RippleDrawable draws the #a8a8a8 ripple over the drawable, limited by a
	 * #dedede colour mask. Older releases get a state-list drawable built from the same two
	 * colours.
	 */
	public static Drawable getRippleDrawable(Drawable drawable, Drawable otherDrawable) {
		int maskColor = Color.parseColor("#dedede");
		int rippleColor = Color.parseColor("#a8a8a8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, createRoundedColorDrawable(maskColor));
		}
		return addState(maskColor, drawable, rippleColor);
	}

	/**
	 * The four leading fields are always written, and StringBuffer writes a null one as "null".
	 * Each extra is added only if isNotEmpty holds, so later extras move left; for example
	 * ("1","L","T","E","",  "B","C") gives "`1`L`T`E`B`C".
	 */
	public static String joinFieldsOptional567(String size, String List, String tranno, String ext,
											   String extra1, String extra2, String extra3) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("`");
		buffer.append(size);
		buffer.append("`");
		buffer.append(List);
		buffer.append("`");
		buffer.append(tranno);
		buffer.append("`");
		buffer.append(ext);
		if (isNotEmpty(extra1)) {
			buffer.append("`");
			buffer.append(extra1);
		}
		if (isNotEmpty(extra2)) {
			buffer.append("`");
			buffer.append(extra2);
		}
		if (isNotEmpty(extra3)) {
			buffer.append("`");
			buffer.append(extra3);
		}
		return buffer.toString();
	}

	// Splits "a!@b#c!;d!@e" into the items after each "!@", or the "#"-separated fallback when empty
	public static String[] splitTokenList(String tokens, String fallback) {
		ArrayList<String> list = new ArrayList<>();
		if (isNotEmpty(tokens)) {
			// The limit -1 keeps trailing empty strings, so "x#" gives two items, the last one
			// empty.
			String[] entries = tokens.split("!;", -1);
			for (String entry : entries) {
				// Each entry must contain "!@"; only the text after the first "!@" is split
				// further on "#".
				String[] items = entry.split("!@", -1)[1].split("#", -1);
				for (String item : items) {
					list.add(item);
				}
			}
		} else {
			// The fallback is split the same way, so it must not be null when tokens is empty.
			String[] items = fallback.split("#", -1);
			for (String item : items) {
				list.add(item);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// Flag 0 asks for the basic package info only; versionName comes from the app
			// manifest.
			return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * With inJustDecodeBounds set, only the image header is read and no pixels are allocated. If
	 * decoding fails, BitmapFactory sets outHeight to -1; 0 is returned only when an exception is
	 * thrown.
	 */
	public static int getImageHeight(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			return options.outHeight;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Works the same way as getImageHeight but reads outWidth, giving -1 for an undecodable file
	 * and 0 on an exception.
	 */
	public static int getImageWidth(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			return options.outWidth;
		} catch (Exception e) {
			return 0;
		}
	}

	/*
	 * Static helpers for a template-driven screen. They turn a template number into an activity
	 * Intent, walk a pull-parser stream of template XML into a TemplateData, and do small view and
	 * bitmap jobs. parseTemplateXml drives the parsing path: it owns one XmlPullParser cursor and
	 * hands it to per-element helpers, which advance that same cursor and read the rest of their
	 * element. parseTextView, for example, returns with the cursor one event past its closing tag, and
	 * the caller's own next() carries on from there. Parsed values live only in the passed
	 * TemplateData and in local index counters.
	 */
    /* ---------------------------------------------------------------------- */
    /* -- Constants -- */
    /* ---------------------------------------------------------------------- */




    /* ---------------------------------------------------------------------- */
    /* -- Method's -- */
    /* ---------------------------------------------------------------------- */

    /**
     * Builds the intent that launches the template activity for the given template number.
     * 
     * @param context
     * @param packageName template number or address key
     * @return the intent, or null if no template matches
     */
    public static Intent createTemplateIntent(Context context, String packageName) {

        // Stays null unless a lookup succeeds; every path that leaves it null returns null before
        // the Intent is built.
        Class cls = null;
        // The class is looked up by name through the loader of the context's class, so whatever
        // class that loader finds under the name is used; when it finds none, the catch block
        // picks a compiled-in template class instead.
        ClassLoader classLoader = context.getClass().getClassLoader();

        try {

            String name = "";
            // packageName must be non-null, since equals is called on it. Keys are compared as
            // exact strings, so "01" or " 1" match nothing and the method returns null.
            if (packageName.equals("1")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template01";
            } else if (packageName.equals("2")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template02";
            } else if (packageName.equals("3")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template03";
            } else if (packageName.equals("4")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template04";
            } else if (packageName.equals("5")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template05";
            } else if (packageName.equals("6")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template06";
            } else if (packageName.equals("7")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template07";
            } else if (packageName.equals("8") || packageName.equals("22")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template08";
            } else if (packageName.equals("9")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template09";
            } else if (packageName.equals("10")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template10";
            } else if (packageName.equals("11")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template11";
            } else if (packageName.equals("12")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template12";
            } else if (packageName.equals("13")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template13";
            } else if (packageName.equals("14")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template14";
            } else if (packageName.equals("15")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template15";
            } else if (packageName.equals("16")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template16";
            } else if (packageName.equals("17")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template17";
            } else if (packageName.equals("18")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template18";
            } else if (packageName.equals("19")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template19";
            } else if (packageName.equals("20")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template20";
            } else if (packageName.equals("21")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template21";
            } else if (packageName.equals("23")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template23";
            } else if (packageName.equals("24")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template24";
            } else if (packageName.equals("25")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template25";
            } else if (packageName.equals("26")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template26";
            } else if (packageName.equals("27")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template27";
            } else if (packageName.equals("28")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template28";
            } else if (packageName.equals("29")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template29";
            } else if (packageName.equals("30")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template30";
            } else if (packageName.equals("31")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template31";
            } else if (packageName.equals("32")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template33";
            } else if (packageName.equals("33")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template33";
            } else if (packageName.equals("address")) {
                name = "kr.co.sellefen.wiseportal.library.address" + ".AddressMainActivity";
            } else if (packageName.matches("address`.*")) {
                name = "kr.co.sellefen.wiseportal.library.address" + ".AddressSearchActivity";
            } else {
                // Unknown keys return here without a load attempt, so the fallback below is
                // reached only for names that were recognised but could not be loaded.
                return null;
            }

            cls = classLoader.loadClass(name);
            WiseLog.logDebug(logTag, "template: Class loaded");

        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is handled. The fallback covers keys 1, 7, 8 and 22, 9,
            // 11, 18 and 28, with 18 also mapping to Template28. Any other recognised key whose
            // class is missing, including both address keys, yields null.
            WiseLog.logDebug(logTag, "================ Custom Template not found : " + e.getMessage());
            if (packageName.equals("1")) {
                cls = Template01.class;
            } else if (packageName.equals("7")) {
                cls = Template07.class;
            } else if (packageName.equals("8") || packageName.equals("22")) {
                cls = Template08.class;
            } else if (packageName.equals("9")) {
                cls = Template09.class;
            } else if (packageName.equals("11")) {
                cls = Template11.class;
            } else if (packageName.equals("18") || packageName.equals("28")) {
                cls = Template28.class;
            } else {
                WiseLog.logDebug(logTag, "template: else cause");
                return null;
            }

        }
        // An explicit-component Intent; starting it and adding extras are left to the caller.
        return new Intent(context, cls);
    }

    /**
     * Returns the index of the first entry containing "(B)", or -1 if there is none.
     */
    public static int findBMarkerIndex(ArrayList<String> list) {
        // Linear scan in list order, so with duplicates the lowest index wins: for ["A", "x(B)",
        // "(B)"] it returns 1. A null element throws when contains is called on it, and an empty
        // list returns -1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains("(B)")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the user to the home screen.
     * 
     * @param context
     */
    public static void goToHomeScreen(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, so the call also works from a service or application context.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }

    /**
     * Template XML Parser
     * 
     * @param xpp
     * @param data
     * @return the value of the last service_type or service_code tag
     */
    public static String parseTemplateXml(XmlPullParser xpp, TemplateData data) {

        // Stays empty unless a service_type or service_code tag is seen; when both appear,
        // whichever comes later in the document wins. It is also the value returned when parsing
        // stops midway.
        String ret = "";
        try {

            // Parsing starts from the parser's current event, so the caller may pass a parser
            // positioned at START_DOCUMENT or further in.
            int eventType = xpp.getEventType();
            String start_TAG = "";
            String end_TAG = "";
            // True between <template> and </template>. Tags outside that span skip the main chain,
            // though the list-view block below still checks them.
            boolean bTemplate = false;

            // One counter per element kind gives each repeated element its slot in TemplateData:
            // the third <textview> is parsed with index 2. The END_TAG branch zeroes some counters
            // when the main loop itself reaches the matching closing tag; textindex,
            // spinneritemindex and infoindex are never zeroed.
            int txtViewindex = 0;
            int imgindex = 0;
            int tdindex = 0;
            int textindex = 0;
            int listviewindex = 0;
            int listviewitemindex = 0;
            int radioindex = 0;
            int checkindex = 0;
            int spinneritemindex = 0;
            int groupindex = 0;
            int infoindex = 0;
            // True from <listview> to </listview>. While it is set, each start tag is also checked
            // against the list-view tags below, after the main chain.
            boolean listParsing = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    start_TAG = xpp.getName();
                    if (start_TAG.equals("template")) {
                        // This extra next() adds to the one at the loop's end, so the event right
                        // after <template> is passed over unexamined.
                        eventType = xpp.next();
                        bTemplate = true;
                    }
                    else if (bTemplate)
                    {
                        if (start_TAG.equals("template_id")) {
                            // Every simple tag stores only its first attribute, taken by position
                            // and not by name. Per the XmlPullParser contract,
                            // getAttributeValue(0) on a tag with no attributes throws, which ends
                            // the whole parse through the catch below. The setter names do not
                            // follow the tag names, and this chain alone defines which tag feeds
                            // which setter.
                            data.setRootUrl(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("service_type")) {
                            data.setResultCode(xpp.getAttributeValue(0));
                            ret = xpp.getAttributeValue(0);
                        }
                        else if (start_TAG.equals("service_code")) {
                            data.setCode(xpp.getAttributeValue(0));
                            ret = xpp.getAttributeValue(0);
                        }
                        else if (start_TAG.equals("tableinterval")) {
                            data.setQuery(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title")) {
                            data.setAppId(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("addons")) {
                            data.setShortkeyPath(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("banner")) {
                            data.setUserId(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title_color")) {
                            data.setPageName(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title_size")) {
                            data.setPageCode(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title_background")) {
                            data.setMenuName(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("content_background")) {
                            data.setMenuCode(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("input_layout_background")) {
                            data.setTitle(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("top_background")) {
                            data.setUrl(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("back_img")) {
                            data.setScheme(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("back_dtmf")) {
                            data.setVersion(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("speaker_off_img")) {
                            data.setMessage(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("speaker_on_img")) {
                            data.setResult(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("button_count")) {
                            // Each *_count tag passes its first attribute, as an int, to the
                            // matching allocate call. A non-numeric value makes Integer.valueOf
                            // throw NumberFormatException, which aborts the parse and keeps the
                            // fields read so far.
                            data.allocateEntries(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("button")) {

                            // Two next() calls step from the opening tag over the whitespace text
                            // to its first child, so exactly one event must lie between them. The
                            // helper gets that event and tag name and reads the rest of the
                            // element from the same cursor. Every composite element below uses the
                            // same two-step advance.
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();

                            parseButtonXml(xpp, data, eventType, start_TAG, txtViewindex);
                            // Incremented after the call, so the helper sees 0 for the first
                            // button.
                            txtViewindex++;

                        }

                        else if (start_TAG.equals("listview_count")) {
                            data.allocateSections(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("listview")) {

                            // Only one next() here: the event after <listview> is consumed and the
                            // loop's own next() follows, so list-view children are read by the
                            // listParsing block on later passes.
                            eventType = xpp.next();
                            listParsing = true;

                        }
                        else if (start_TAG.equals("textview_count")) {
                            data.allocateFields(Integer.valueOf(xpp.getAttributeValue(0)));
                        }

                        else if (start_TAG.equals("textview")) {

                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            // parseTextView returns with the parser already one event past
                            // </textview>. The main loop's next() then skips a further event and
                            // never sees that closing tag itself.
                            parseTextView(xpp, data, eventType, start_TAG, textindex);
                            textindex++;
                        }
                        else if (start_TAG.equals("imageview_count")) {
                            data.allocatePages(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("imageview")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseImageXml(xpp, data, eventType, start_TAG, imgindex);
                            imgindex++;
                        }
                        else if (start_TAG.equals("table_count")) {
                            data.allocateCellGroups(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("table")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseTableXml(xpp, data, eventType, start_TAG, tdindex);
                            tdindex++;
                        }

                        else if (start_TAG.equals("edittext_count")) {
                            data.allocateGroups(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("edittextinterval")) {
                            data.setSelectedIndex(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("edittext")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseEditTextXml(xpp, data, eventType, start_TAG, groupindex);
                            groupindex++;

                        }
                        else if (start_TAG.equals("radiobutton_count")) {
                            data.allocateRows(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("radiobutton")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseRadioButtonAttributes(xpp, data, eventType, start_TAG, radioindex);
                            radioindex++;

                        }
                        else if (start_TAG.equals("checkbox_count")) {
                            data.allocateRowData(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("checkbox")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseCheckboxXml(xpp, data, eventType, start_TAG, checkindex);
                            checkindex++;

                        }

                        else if (start_TAG.equals("pin_img1")) {
                            data.setSessionKey(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("pin_img2")) {
                            data.setDeviceId(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("disagree_move")) {
                            data.setServerKey(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_type")) {
                            data.setPageKey(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_filter")) {
                            data.setAppVersion(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_terms")) {
                            data.setAppName(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_dialog")) {
                            // Boolean.valueOf yields true only for "true" in any letter case; any
                            // other value gives false.
                            data.setEnabled(Boolean.valueOf(xpp.getAttributeValue(0)));
                        }

                        else if (start_TAG.equals("video")) {
                            data.setExtraData(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("video_type")) {
                            data.setHeaderText(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("webview")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();

                            // Only the first child of <webview> is examined. If it is not web_url,
                            // no URL is stored, and the remaining children pass through the main
                            // chain like any other tag.
                            if (start_TAG.equals("web_url")) {
                                data.setFooterText(xpp.getAttributeValue(0));
                            }

                        }
                        else if (start_TAG.equals("combobox_count")) {
                            data.allocateItems(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("combobox")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseComboBoxXml(xpp, data, eventType, start_TAG, spinneritemindex);
                            spinneritemindex++;

                        }

                        else if (start_TAG.equals("infoview_count")) {
                            data.allocateCells(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("infoview")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseInfoView(xpp, data, eventType, start_TAG, infoindex);
                            infoindex++;
                        }
                    }

                    // attributes and items of the list view currently being parsed
                    if (listParsing) {
                        // Runs after the main chain on the current value of start_TAG, which the
                        // composite branches above may already have replaced with a child's name.
                        if (start_TAG.equals("item_count"))
                        {
                            data.allocateTokens(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("list_item"))
                        {
                            // listviewindex picks which list view the setting belongs to. It
                            // advances only on </listview>, so the first list uses 0 and the
                            // second uses 1.
                            data.setTag(listviewindex, xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("item_bg_off_img"))
                        {
                            data.setSize(listviewindex, xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("item_bg_on_img"))
                        {
                            data.setColor(listviewindex, xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("item"))
                        {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            end_TAG = xpp.getName();
                            // Items within one list are numbered by listviewitemindex from 0,
                            // reset at each </listview>. data.getRecordCount() is read at the
                            // moment of the call and passed on unchanged.
                            parseItemXml(data.getRecordCount(), listviewindex, xpp, data, eventType, end_TAG,
                                    listviewitemindex);
                            listviewitemindex++;
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    end_TAG = xpp.getName();
                    WiseLog.logDebug(logTag, "end_TAG : " + end_TAG);
                    if (end_TAG.equals("template")) {
                        bTemplate = false;
                    }
                    if (end_TAG.equals("button")) {
                        txtViewindex = 0;
                    }
                    if (end_TAG.equals("listview")) {
                        listParsing = false;
                        listviewitemindex = 0;
                        listviewindex++;
                    }
                    if (end_TAG.equals("imageview")) {
                        imgindex = 0;
                    }
                    if (end_TAG.equals("edittext")) {
                        groupindex = 0;
                    }
                    if (end_TAG.equals("table")) {
                        tdindex = 0;
                    }
                    if (end_TAG.equals("radiobutton")) {
                        radioindex = 0;
                    }
                    if (end_TAG.equals("checkbox")) {
                        checkindex = 0;
                    }

                    break;
                case XmlPullParser.TEXT:
                    break;

            }
                // Single advance per pass; branches that already called next() rely on it to move
                // beyond the event they stopped on.
                eventType = xpp.next();
            }

        } catch (Exception e) {

            // Any exception is logged and swallowed, whether from malformed XML, an IO failure or
            // a bad number. data keeps whatever was set before the failure and ret is returned as
            // it stood, so the return value alone does not show whether the parse finished.
            WiseLog.logStackTrace(logTag, e);

        }

        return ret;
    }

    /**
     * get Child View Object.
     * 
     * @param target
     * @return
     */
    public static View[] getChildViews(ViewGroup target) {
        // Copies the children as they are at call time, in index order. Later additions or
        // removals are not reflected, and an empty group gives a zero-length array.
        int childnum = target.getChildCount();
        View[] childs = new View[childnum];
        for (int loop = 0; loop < childnum; loop++) {
            childs[loop] = target.getChildAt(loop);
        }

        return childs;
    }

    /**
     * Combine Two Bitmaps.
     * 
     * @param bmp1
     * @param bmp2
     * @return
     */
    public static Bitmap combineBitmaps(Bitmap bmp1, Bitmap bmp2) {
        // The output takes bmp1's width, height and config, and bmp2 is drawn over it from the
        // top-left corner. Any part of bmp2 outside bmp1's bounds is cropped: a 100x100 overlay on
        // a 60x40 base keeps only its 60x40 top-left region.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        // An identity Matrix draws bmp1 unscaled at the origin, filling the new bitmap first so
        // bmp2 lands on top.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Parses a textview element up to its end tag.
     * 
     * @param xpp
     * @param wData
     * @param eventType
     * @param end_TAG
     * @param inteventCnt
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static void parseTextView(XmlPullParser xpp, TemplateData wData, int eventType, String end_TAG,
            int inteventCnt) throws IOException, XmlPullParserException
    {
        // eventType and end_TAG arrive holding the first child's event and name. end_TAG is then
        // reused for the most recent tag name, start or end.
        boolean textParsing = true;
        // Collects the text of text_content elements and is never cleared. Text from several
        // text_content elements in one textview runs together, along with whitespace seen while
        // end_TAG still reads text_content.
        StringBuffer stringBuffer = new StringBuffer();
        // Stays -1 until an <index> child is read. Once it holds a value above 0, later children
        // are written to the group view at that value minus one instead of the wData slots: index
        // 3 targets group slot 2.
        int textviewParsing = -1;

        while (textParsing)
        {
            switch (eventType)
            {
            case XmlPullParser.START_TAG:
                end_TAG = xpp.getName();

                if (textviewParsing > 0)
                {
                    // Only text_background creates the subtitle TextViewVo, so in this mode it
                    // must come before text_color, text_size, text_content or text_align.
                    // Otherwise getSubtitle() can still be null and the call on it throws.
                    GroupViewVo groupVo = getOrCreateGroupVo(wData, textviewParsing - 1);
                    if (end_TAG.equals("text_background"))
                    {

                        if (groupVo.getSubtitle() == null)
                        {
                            TextViewVo textViewVo = new TextViewVo();
                            groupVo.setSubtitle(textViewVo);
                        }
                        groupVo.getSubtitle().setTextViewBackground(xpp.getAttributeValue(0));
                        // In group mode only, the background value is also passed to addLog.
                        wData.addLog(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_color"))
                    {
                        groupVo.getSubtitle().setTextViewColor(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_size"))
                    {
                        groupVo.getSubtitle().setTextViewSize(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_content"))
                    {
                        groupVo.getSubtitle().setTextViewContent(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_align"))
                    {
                        groupVo.getSubtitle().setTextViewAlign(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("index"))
                    {
                        // A second <index> in group mode is logged but does not change the target
                        // group.
                        WiseLog.logDebug(logTag, "textViewParsing > 0 : index : " + textviewParsing);
                    }
                }
                else
                {
                    if (end_TAG.equals("text_background"))
                    {
                        // While no index above 0 has been read, each attribute goes to the wData
                        // slot inteventCnt, which is the caller's textview counter.
                        wData.setPayload(inteventCnt, xpp.getAttributeValue(0));

                    }
                    else if (end_TAG.equals("text_color"))
                    {
                        wData.setBody(inteventCnt, xpp.getAttributeValue(0));

                    }
                    else if (end_TAG.equals("text_size"))
                    {
                        wData.setHeader(inteventCnt, xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_content"))
                    {
                        wData.setLabel(inteventCnt, xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_align"))
                    {
                        wData.setHint(inteventCnt, xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("index"))
                    {
                        // parseInt throws NumberFormatException on a non-numeric index, and that
                        // propagates to the caller. A value of 0 or below keeps writes going to
                        // wData.
                        textviewParsing = Integer.parseInt(xpp.getAttributeValue(0));
                        WiseLog.logDebug(logTag, "textViewParsing tag : " + end_TAG + "|| index : " + textviewParsing);

                    }
                }
                break;

            case XmlPullParser.TEXT:
                // end_TAG still holds the last tag name, so text is collected both inside
                // <text_content> and after its closing tag, until another start tag arrives.
                if (end_TAG.equals("text_content"))
                {
                    stringBuffer.append(xpp.getText());
                }

                break;

            case XmlPullParser.END_TAG:
                end_TAG = xpp.getName();

                if (end_TAG.equals("text_content"))
                {
                    // Body text, when present, replaces the label set from the text_content
                    // attribute. It always goes to wData at inteventCnt, even in group mode, where
                    // the attribute went to the subtitle instead.
                    if (isNotEmpty(stringBuffer.toString()))
                    {
                        wData.setLabel(inteventCnt, stringBuffer.toString());
                    }
                }
                if (end_TAG.equals("textview"))
                {
                    // Ends the loop, but the next() after the switch still runs, leaving the
                    // parser one event past </textview> on return.
                    textParsing = false;
                }
                break;
            }
            eventType = xpp.next();
        }
    }

    /**
     * Returns the second ';'-separated field of row 0's first entry when that entry's prefix is
     * URL or DATA, else an empty string. "DATA;abc;x" gives "abc", and a null parsedData gives an
     * empty string.
     */
    private static String getFirstDataValue(ParsedData parsedData)
    {
        String resultStr = "";
        if (parsedData != null)
        {
            // only display first row by default
            int rowNumber = 0;
            // getRows() must hold at least one row, because get(0) is called without a check.
            ArrayList<String> dataStr = (ArrayList) parsedData.getRows().get(rowNumber);
            StringBuffer resultString = new StringBuffer();
            if (dataStr != null && ((ArrayList) dataStr).size() != 0 && !dataStr.isEmpty())
            {
                // the first entry is "URL;value" or "DATA;value"
                String val = dataStr.get(0);
                // Limit -1 keeps trailing empty fields, so "DATA;" splits into ["DATA", ""] and
                // returns an empty string. An entry of just "URL" or "DATA" with no ';' splits
                // into one element, and reading strArray[1] throws.
                String[] strArray = val.split(";", -1);

                // The prefix must match exactly, case included. Both prefixes give the same
                // result, and any other prefix leaves the result empty.
                if (strArray[0].equals("URL"))
                {
                    resultString.append(strArray[1]);
                }
                else if (strArray[0].equals("DATA"))
                {
                    resultString.append(strArray[1]);
                }
            }

            resultStr = resultString.toString();
        }

        return resultStr;
    }

		

	private static final int defaultDensityIndex = 2;
	

	public static HashSet<String> collectMissingCssImages(String appId, HashSet<String> eachFiles, String cssPath) {		
		try{
			WiseLog.logDebug("test", "parseImgUrlFromCSS start");
			FileInputStream fstream = new FileInputStream(cssPath);
			BufferedReader bin = new BufferedReader(new InputStreamReader(fstream));
			String line = null;
			
			while((line = bin.readLine()) != null){
				//이미지 추출
				String reg = "((?<=url\\()(.*)(?<=jpg|png))";
				Pattern p = Pattern.compile(reg);
				Matcher m = p.matcher(line);
				
				if(m.find()){ // Matcher 내장 함수 find
					for(int i = 0; i < m.groupCount(); i++) {
						String tempname = m.group(i);
						if(tempname.contains("'"))			
							tempname = tempname.replace("'", "");
						if(tempname.contains("\""))			
							tempname = tempname.replace("\"", "");
						WiseLog.logDebug(logTag, "tempname : " + tempname);
						File file = new File(buildResourcePath(appId, tempname));
						WiseLog.logDebug(logTag, tempname);
						if(!file.exists()) {
							eachFiles.add(tempname);
						}
					}
				}			
			}
			
		}catch(Exception exception){
			WiseLog.logStackTrace(logTag, exception);
		}
		return eachFiles;
	}

	public static String toLowerOrEmpty(String src){
		return isNullOrEmpty(src) ? "" : src.toLowerCase();
	}

	public static int logScreenDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WiseLog.logDebug(logTag, "density is"+ metrics.densityDpi);
		return 3; // density is only logged; the index is fixed
	}

	public static HashSet<String> collectMissingImageUrls(String appId, HashSet<String> eachFiles, String filePath) {
		try{
			FileInputStream fstream = new FileInputStream(filePath);
			BufferedReader bin = new BufferedReader(new InputStreamReader(fstream));
			String line = null;
			ArrayList<String> list = new ArrayList<String>();

			while((line = bin.readLine()) != null){
				String reg = "((?<=src=\")(.*)(?<=jpg|png))|((?<='url\\(\")(.*)(?<=jpg|png))|((?<=url\\()(.*)(?<=jpg|png))";

				Pattern p = Pattern.compile(reg);
				Matcher m = p.matcher(line);
				if(m.find()){ // Matcher 내장 함수 find
					for(int i = 0; i < m.groupCount(); i++) {
					if(!TextUtils.isEmpty(m.group(i))){
						String imgName = m.group(i);
						if(imgName.contains("'"))			{imgName = imgName.replace("'", "");
						}
						if(imgName.contains("\""))			{imgName = imgName.replace("\"", "");
						}
						File file = new File(buildResourcePath(appId, imgName));
						if(!file.exists()){
							eachFiles.add(imgName);
							WiseLog.logDebug(logTag, imgName);
							if (imgName.contains("_off")) {
								eachFiles.add(imgName.replace("_off", "_on"));
								WiseLog.logDebug(logTag, imgName);
							}
						}
						}
					}
				}
			}
		}catch(Exception exception){
			WiseLog.logStackTrace(logTag, exception);
		}
		return eachFiles;
	}

	public static String toUpperOrEmpty(String src){
		return isNullOrEmpty(src) ? "" : src.toUpperCase();
	}

	public static Button createSpeakerRow(final Context context, View iView, View oView, String type, String basePath, TemplateData data, boolean isOn) {
		LinearLayout inputLayout = (LinearLayout) iView;
		LinearLayout outputLayout = (LinearLayout) oView;

		RelativeLayout.LayoutParams subRlParam = null;
		RelativeLayout parentLayout = null;

		parentLayout = new RelativeLayout(context);
		subRlParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				scaleForDensity(context, 50) );

		subRlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parentLayout.setLayoutParams(subRlParam);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		//시작편하게 버튼
		firstButton = new CustomButton(context);
		RelativeLayout.LayoutParams firstButtonLayout = null;
		firstButtonLayout = new RelativeLayout.LayoutParams(
       		    DisplayUtil.dpToPx(context, 200)
               ,DisplayUtil.dpToPx(context, 100));
		firstButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		firstButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		firstButtonLayout.setMargins(
				 DisplayUtil.dpToPx(context, 26)
				,scaleForDensity(context, 0)
				,scaleForDensity(context, 0)
				,scaleForDensity(context, 0));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			firstButton.setStateListAnimator(null);
		}
		firstButton.setLayoutParams(firstButtonLayout);
		
		//텍스트설명
		final TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textViewLayout = null;
		textViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				scaleForDensity(context, 33));
		textViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewLayout.setMargins(
				 scaleForDensity(context, 23)
				,scaleForDensity(context, 0)
				,scaleForDensity(context, 35)
				,scaleForDensity(context, 0));        
		textView.setLayoutParams(textViewLayout);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTypeface(Typeface.MONOSPACE);

		//스피커폰 버튼
		final Button nextButton = new CustomButton(context);
		RelativeLayout.LayoutParams nextButtonLayout = null;
		nextButtonLayout = new RelativeLayout.LayoutParams(
				 DisplayUtil.dpToPx(context, 96)
                ,DisplayUtil.dpToPx(context, 76));
		nextButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		nextButtonLayout.setMargins(
				 scaleForDensity(context, 0)
				,scaleForDensity(context, 0)
				,DisplayUtil.dpToPx(context, 26)
				,scaleForDensity(context, 0));
		nextButton.setLayoutParams(nextButtonLayout);
		nextButton.setTag("OFF");

		//레이아웃에 추가
		parentLayout.addView(firstButton);
		parentLayout.addView(textView);
		parentLayout.addView(nextButton);
		inputLayout.addView(parentLayout);

		if (!type.equals("STANDALONE"))
			nextButton.setVisibility(View.VISIBLE);

		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.isSpeakerphoneOn();

		//스피커폰 버튼 클릭리스너
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argO) {
				if(firstButton.getTag() != null) {
					// a tagged first button only allows toggling when its tag is "true"
					if (!firstButton.getTag().toString().equals("true")) {
						return;
					}
					if (nextButton.getTag().toString().equals("OFF")) {
						audioManager.setSpeakerphoneOn(true);
						String url = data.getResult();
						Drawable drawable = null;
						if (isNotEmpty(url)) {
							drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
							setViewBackground(nextButton, drawable);
						}
						nextButton.setTag("ON");
					} else {
						audioManager.setSpeakerphoneOn(false);
						String url = data.getMessage();
						Drawable drawable = null;
						if (isNotEmpty(url)) {
							drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
							setViewBackground(nextButton, drawable);
						}
						nextButton.setTag("OFF");
					}
				} else {
					if (nextButton.getTag().toString().equals("OFF")) {
						audioManager.setSpeakerphoneOn(true);
						String url = data.getResult();
						Drawable drawable = null;
						if (isNotEmpty(url)) {
							drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
							setViewBackground(nextButton, drawable);
						}
						nextButton.setTag("ON");
					} else {
						audioManager.setSpeakerphoneOn(false);
						String url = data.getMessage();
						Drawable drawable = null;
						if (isNotEmpty(url)) {
							drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
							setViewBackground(nextButton, drawable);
						}
						nextButton.setTag("OFF");
					}
				}
			}
		});
		
		//버튼 이미지 추가
		String url = data.getUrl();	// 부모레이아웃 이미지
		if(isNotEmpty(url)) {
		Drawable drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
		if (drawable != null)
			setViewBackground(inputLayout, drawable);
		}
		
		url = data.getMenuCode();
		if(isNotEmpty(url)) {
		Drawable drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
		if (drawable != null)
			setViewBackground(outputLayout, drawable);
		}
		
		url = data.getAppId();
		if(isNotEmpty(url) && !url.equals("banner")){
			textView.setText(Html.fromHtml(data.getAppId()), TextView.BufferType.SPANNABLE);
			textView.setTextColor(parseColor(data.getPageName()));
			int fontSize = isNotEmpty(data.getPageCode()) ? Integer.parseInt(data.getPageCode()) : 20;
			textView.setTextSize(fontSize);	
		}
		url = data.getMenuName();
		if(isNotEmpty(url))
		setViewBackground(textView, loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources()));	

		if(!type.equals("STANDALONE")) {
			firstButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			
			url = data.getScheme(); // 시작편하게 아이콘
			if(isNotEmpty(url)) {
			Drawable drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
			setViewBackground(firstButton, drawable);	

			if (url.contains("empty")) {
				firstButton.setVisibility(View.INVISIBLE);
			}
			}
			
			// 스피커폰 버튼의 배경이미지를 넣는다.
			url = data.getMessage(); // OFF 상태를 default값으로 가지고나감
			if(isOn) {
				url = data.getResult();
				nextButton.setTag("ON");
			} else
				nextButton.setTag("OFF");
			if(isNotEmpty(url)) {
			setViewBackground(nextButton, loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources()));
			} else {
				nextButton.setTag("OFF");
				if (isOn) {
					nextButton.setTag("ON");
				}
			}

		} else {
			firstButton.setVisibility(View.VISIBLE);

			url = data.getScheme(); // 시작편하게 아이콘
			if(isNotEmpty(url)) {
				Drawable drawable = loadDrawableFromFile(basePath, context.getContentResolver(), url, context.getResources());
				setViewBackground(firstButton, drawable);	
			}
			nextButton.setVisibility(View.INVISIBLE);
		}
		

		return firstButton;
	}
	
	public static String buildWisemobileUrl(String bankId, String middlehPath) {
		return String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", bankId, middlehPath);
	}
	
	public static String buildWisemobileDirUrl(String bankId) {
		return String.format("%s%s/%s/", WMConst.basePath, "/wisemobile", bankId);
	}

	public static LinearLayout createWeightedLayout(Context context, String orientation, float weight) {
		LinearLayout layout = new LinearLayout(context);
		if("HEIGHT".equals(orientation)) {
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight));
		} else if("WIDTH".equals(orientation)) {
			layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
			
		}
		return layout;
	}


	public static String getDefaultStringValue() {
		return String.valueOf(3 * 5);
	}

	public static int scaleDp(Context context, int dp) {
		return roundToScale(dp / 1.5f, 0, defaultDensityIndex);
	}

	public static GroupViewVo getOrCreateGroupVo(TemplateData data, int index) {
		List<GroupViewVo> groupViews = data.getCustomViews();
		if (groupViews == null) {
			groupViews = new ArrayList<GroupViewVo>();
			data.setCustomViews(groupViews);
		}

		GroupViewVo groupVo;
		try {
			groupVo = groupViews.get(index);
		} catch (IndexOutOfBoundsException e) {
			WiseLog.logInfo(logTag, "getGroupView make groupVo");
			int size = index - groupViews.size() + 1;
			for(int i = 0; i < size; i++)
				groupViews.add(new GroupViewVo());
			
			groupVo = groupViews.get(index);
		}
		return groupVo;
	}

	public static void parseRadioButtonAttributes(XmlPullParser parser,
			TemplateData data, int eventType, String key, int matrixLevel) throws IOException, XmlPullParserException {
		String sv = null;
		boolean condition = true;
		while (condition) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				sv = parser.getName();
				if (sv.equals("text_content"))
					data.setRowLabel(matrixLevel, parser.getAttributeValue(0));
				else if (sv.equals("text_color"))
					data.setColumnLabel(matrixLevel, parser.getAttributeValue(0));
				else if (sv.equals("text_size"))
					data.setCellLabel(matrixLevel, parser.getAttributeValue(0));
				break;
			case XmlPullParser.END_TAG:
				sv = parser.getName();
	            if (!sv.equals("radiobutton")) break;
	            condition = false;
			}
			eventType = parser.next();
		}
	}


	public static void recycleViewTree(View v) {
		if (v == null)
			return;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(null);
		} else {
			v.setBackgroundDrawable(null);
		}

		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0, size = vg.getChildCount(); i < size; i++) {
				recycleViewTree(vg.getChildAt(i));
			}

			if (!(v instanceof android.widget.AdapterView)) {
				vg.removeAllViews();

			}
		} else {

			if (v instanceof ImageView) {
				WiseLog.logDebug(logTag, "ImageView ???");
				if (((ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
					WiseLog.logDebug(logTag, "BitmapDrawable recycle");
            		Bitmap image = ((BitmapDrawable)((ImageView) v).getDrawable()).getBitmap();
            		if (image != null)
            			image.recycle();
					((ImageView) v).setImageBitmap(null);
				} else if (((ImageView) v).getDrawable() instanceof android.graphics.drawable.StateListDrawable) {
					WiseLog.logDebug(logTag, "StateListDrawable recycle");
                	Bitmap image = ((ImageView) v).getDrawingCache();
                	if (image == null)
                		return;
                	image.recycle();
				} else {
					WiseLog.logDebug(logTag, "else recycle");
                	Bitmap image = ((ImageView) v).getDrawingCache();
                	if (image == null)
                		return;
                	image.recycle();
				}
			} else {
            	Bitmap image = v.getDrawingCache();
            	if (image == null)
            		return;
            	image.recycle();
			}
		}

	}

	public static String getPathFromUri(Activity activity, Uri contentUri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		path = cursor.getString(column_index);
		return path;
	}

	public static void requestPermission(Activity activity, String perm) {
		ActivityCompat.requestPermissions(activity, new String[] {perm}, 2223);
	}


	public static String getPermissionMask(Context context) {
		List<String> perms = getRequestedPermissions(context);
		int ret = 0;
		for(int i = 0; i < perms.size(); i++) {
			if(perms.get(i).equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
				ret = ret | 0x0001;
			else if(perms.get(i).equals(android.Manifest.permission.READ_EXTERNAL_STORAGE))
				ret = ret | 0x0002;
			else if(perms.get(i).equals(android.Manifest.permission.CAMERA))
				ret = ret | 0x0004;
			else if(perms.get(i).equals(android.Manifest.permission.FLASHLIGHT))
				ret = ret | 0x0008;
			else if(perms.get(i).equals(android.Manifest.permission.VIBRATE))
				ret = ret | 0x0010;
			else if(perms.get(i).equals(android.Manifest.permission.SEND_SMS))
				ret = ret | 0x0020;
			else if(perms.get(i).equals(android.Manifest.permission.RECEIVE_SMS))
				ret = ret | 0x0040;
			else if(perms.get(i).equals(android.Manifest.permission.ACCESS_FINE_LOCATION))
				ret = ret | 0x0080;
			else if(perms.get(i).equals(android.Manifest.permission.ACCESS_COARSE_LOCATION))
				ret = ret | 0x0100;
			else if(perms.get(i).equals("com.google.android.providers.gsf.permission.READ_GSERVICES"))
				ret = ret | 0x0200;
		}
		return String.valueOf(ret);
	}



	public static String scaleImageIfLarge(String path, String filename) {
    	String saveDir = String.format("%s%s", buildWisemobileDirUrl("temp"), filename);
    	if(new File(path).exists() == true) {
            int imageWidth = getImageWidth(path);
            int imageHeight = getImageHeight(path);
            if (imageWidth > 800 && imageHeight > 600) {
    	    	boolean isSCH = Build.BRAND.contains("samsung");
	        	BitmapFactory.Options options= new BitmapFactory.Options();
	        	options.inSampleSize = 2;
	        	options.inJustDecodeBounds = false;
	        	Bitmap bm= BitmapFactory.decodeFile(path, options);
	        	Bitmap rszBitmap = Bitmap.createScaledBitmap(bm, 800, 600, true);
	    			try {
	    				FileOutputStream out = new FileOutputStream(saveDir);
	    				rszBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    			} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    			}
            } else {
            	return path;
            }
    	}
		return saveDir;
	}

	public static String getPhoneNumber(Context context) {
		String strTELNumber = "";
		TelephonyManager telManager = null;
		try {
			telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telManager.getLine1Number() != null) {
				if(telManager.getLine1Number().startsWith("[+]82")) {
					strTELNumber = telManager.getLine1Number().replaceAll("\\[[+]\\]82", "0");
				} else if(telManager.getLine1Number().startsWith("[+]81")) {
					strTELNumber = telManager.getLine1Number().replaceAll("\\[[+]\\]81", "0");
				} else if(telManager.getLine1Number().startsWith("+81")) {
					strTELNumber = telManager.getLine1Number().replaceAll("[+]81", "0");
				} else {
					strTELNumber = telManager.getLine1Number().replaceAll("[+]82", "0");
				}
			}
		} catch (Exception e) {
		}
		return strTELNumber;
	}

	public static String buildResourcePath(String mid, String fn) {
		if (isNullOrEmpty(fn)) {
			return String.format("%s%s/%s/", getBaseUrl(), mid, "resource");
		}
		return String.format("%s%s/%s/%s", getBaseUrl(), mid, "resource", fn);
	}

	public static String decryptAes(String cipher, byte[] key) {
		try {
			byte[] decodedEncryptedData = Base64.decode(cipher, 0);
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] original = c.doFinal(decodedEncryptedData);
			return new String(original, StandardCharsets.UTF_8);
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

	public static String getRegNoFromJson(String json) {
		String registerNo = null;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
			WiseLog.logDebug(logTag, "jsonObj rlno: ****");
			registerNo = (String) jsonObj.get("rlno");
		} catch (Exception e) {
			WiseLog.logDebug(logTag, "getRegNoFromUserInfo json exception");
			return null;
		}
		return registerNo;
	}

	public static void parseSiteXml(XmlPullParser parser, VersionData versionData) {
		try {
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				String name = null;
				switch (event) {
					case XmlPullParser.END_TAG:
					name = parser.getName();
					break;

					case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("version")) {
					} else if (name.equals("site")) {
						String siteCode = parser.getAttributeValue(null, "value");
						String version = parser.getAttributeValue(null, "version");
						if (parser.getAttributeCount() > 2) {
							String library = parser.getAttributeValue(null, "library");
							versionData.putLibrary(siteCode, library);
						}
						versionData.addSiteCode(siteCode);
						versionData.putVersion(siteCode, version);
					}
					break;

				case XmlPullParser.TEXT:
					// Do nothing.
				default:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
		}
	}








	/**
	 * Sets a view's background depending on OS version.
	 * 
	 * @param v v
	 * @param d The desired Drawable
	 */

	public static void setViewBackground(View v, Drawable d) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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

					data.setEntryTitle(i, parser.getAttributeValue(0));
				} else if (name.equals("off_img")) {
					data.setEntrySubtitle(i, parser.getAttributeValue(0));
				} else if (name.equals("on_img")) {
					data.setEntryDescription(i, parser.getAttributeValue(0));
				} else if (name.equals("text_content")) {
					data.setEntryThumbnail(i, parser.getAttributeValue(0));
				} else if (name.equals("text_color")) {
					data.setEntryImage(i, parser.getAttributeValue(0));
				} else if (name.equals("text_size")) {
					data.setEntryLink(i, parser.getAttributeValue(0));
				} else if (name.equals("action")) {
					data.setType(i, parser.getAttributeValue(0));
				} else if (name.equals("submit")) {
					data.setImageUrl(i, parser.getAttributeValue(0));
				} else if (name.equals("data_xml")) {
					data.setHref(i, parser.getAttributeValue(0));
				} else if (name.equals("cleardtmf")) {
					data.setEnabledFlag(i,
							Boolean.parseBoolean(parser.getAttributeValue(0)));
				} else if (name.equals("visible")) {
					data.setCheckedFlag(i, Boolean.parseBoolean(parser.getAttributeValue(0)));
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
		final int rowSpacing = (size + colSpacing - 1) / colSpacing;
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
			iv2 = new IvParameterSpec(ivBytes);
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
			// the hidden ITelephony.endCall is gone; TelecomManager ends the call
			((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		TemplateActivity.ServiceController.release();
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

	/*
	 * Builds template screens in code from TemplateData settings: a list view with an empty-state
	 * notice, a scrolling text panel above a column of buttons, and a scrolling image area above a
	 * column of buttons, each appended to the caller's LinearLayout. It also holds XmlPullParser loops
	 * that copy checkbox and imageview tag attributes into TemplateData at a caller-given slot, plus
	 * small checks for a marker entry in a data list, su availability and a running update service.
	 * Screens are fully assembled before the click listener is attached to every button, so the
	 * listener sees all buttons in place.
	 */
/**
 * WiseMobile Common Use Util Class.
 */



	/**
	 * 서버로 부터 다운받은 데이타를 리스트뷰에 세팅하고 리턴한다.
	 */
	public static ListView createListView(Context context, View cls, TemplateData stg,
			String resPathPrefix, View.OnClickListener clickListener, ArrayList<String> dataList,
			boolean byPass) {

		// Stays true unless one of the two adapter branches below sets an adapter; it alone
		// decides whether the empty-state notice is added.
		boolean listIsEmpty = true;

		LinearLayout tempLinearLayout = (LinearLayout) cls;
		ArrayList<String[]> contentMessage = stg.getHeaderRows();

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
	public static void parseCheckboxXml(XmlPullParser xpp, TemplateData stg, int eventType, String resPathPrefix, int cnt) throws IOException, XmlPullParserException {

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
						GroupViewVo cView = getOrCreateGroupVo(stg, index - 1);

						if (value.equals("text_content")) {
							if (cView.getCheckBoxVoList() == null) {
								cView.setCheckBoxVoList(new ArrayList<CheckBoxVo>());
							}

							// Each text_content opens a new CheckBoxVo. Later text_color and
							// text_size tags style the most recently added one.
							CheckBoxVo aView = new CheckBoxVo();
							aView.setCheckBoxText(xpp.getAttributeValue(0));
							cView.getCheckBoxVoList().add(aView);

						} else if (value.equals("text_color")) {
							// A text_color or text_size that arrives before any text_content for
							// this item finds no entry to style and throws.
							List<CheckBoxVo> list = cView.getCheckBoxVoList();
							list.get(list.size() - 1).setCheckBoxTextColor(xpp.getAttributeValue(0));

						} else if (value.equals("text_size")) {
							List<CheckBoxVo> list = cView.getCheckBoxVoList();
							list.get(list.size() - 1).setCheckBoxTextSize(xpp.getAttributeValue(0));

						} else if (value.equals("index")) {
							// 반드시 필요한 처리가 없음. 체크박스는 리스트가 단순 2차원이 아닌 3차원 구조를
							// 가짐.[index=체크유무]
						}

					} else {
						if (value.equals("text_content")) {
							// Only the first attribute of each tag is read, whatever its name.
							stg.setRowValue(cnt, xpp.getAttributeValue(0));

						} else if (value.equals("text_color")) {
							stg.setRowId(cnt, xpp.getAttributeValue(0));

						} else if (value.equals("text_size")) {
							stg.setRowKey(cnt, xpp.getAttributeValue(0));

						} else if (value.equals("index")) {
							// A non-numeric value throws NumberFormatException. An index of 0 or
							// less keeps attributes on the top-level slot, and a later index tag
							// may still change it.
							index = Integer.parseInt(xpp.getAttributeValue(0));
							WiseLog.logDebug(logTag, "checkbvox TAG : " + value + "|| index : " + cnt);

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
	public static void buildTextScreen(Context context, View cls, TemplateData stg, ParsedData textDataVo, String resPathPrefix, View.OnClickListener clickListener, boolean receivedGateway) {

		// The caller's view must be a LinearLayout; the text panel and then the button column are
		// appended to it.
		LinearLayout tempLinearLayout = (LinearLayout) cls;

		int buttonCount = stg.getFieldCount();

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
			int buttonWidth = DisplayUtil.dpToPx(context, (880));
			int buttonHeight = DisplayUtil.dpToPx(context, (144));

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
			ViewGroup.MarginLayoutParams buttonParams2 = new ViewGroup.MarginLayoutParams(buttonParams);
			int marginLeft = DisplayUtil.dpToPx(context, (0));
			int marginTop = DisplayUtil.dpToPx(context, (0));
			int marginRight = DisplayUtil.dpToPx(context, (0));
			int marginBottom = DisplayUtil.dpToPx(context, (25));

			// Only the first button gets a 26-unit top margin, separating the column from the
			// panel above.
			if (i == 0) {
				marginTop = DisplayUtil.dpToPx(context, (26));
			} // if

			buttonParams2.setMargins(marginLeft, marginTop, marginRight,
					marginBottom);
			button.setLayoutParams(new LinearLayout.LayoutParams(buttonParams2)); // 레이아웃

			// Ids run 0, 1, 2… in template order, the same index used to read each button's
			// settings.
			button.setId(i);
			String defImgFilePath = stg.getEntrySubtitle(i);
			String tppImgFilePath = stg.getEntryDescription(i);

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

			button.setText(stg.getEntryThumbnail(i));
			button.setTextColor(parseColor(stg.getEntryImage(i)));

			if (isNotEmpty(stg.getEntryLink(i))) {
				// TextView.setTextSize(float) takes sp units; a non-numeric size string throws
				// NumberFormatException.
				button.setTextSize(Integer.parseInt(stg.getEntryLink(i)));
			} // if


			linearLayout1.addView(button);
		}

		// Layout을 버튼와 스크롤 뷰 영역으로 분리하여, 헤더, 내용을 별도로 처리한다.
		LinearLayout linearLayout = new LinearLayout(context);
		// Design-unit height left for the text panel after the buttons and fixed chrome. For 2
		// buttons: 1600 - 368 - 150 - 140 = 942 before scaling. The result stays positive only up
		// to 7 buttons (22 units).
		int tHeight = 1600 - (buttonCount * 184) - 150 - 140;

		int textLayoutHeight = DisplayUtil.dpToPx(context, (tHeight));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, textLayoutHeight, 0);

		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		int left = DisplayUtil.dpToPx(context, (0));
		int top = DisplayUtil.dpToPx(context, (26));
		int right = DisplayUtil.dpToPx(context, (0));
		int bottom = DisplayUtil.dpToPx(context, (26));

		LayoutInflater listInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScrollView scrollView = (ScrollView) listInflater.inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);
		scrollView.setScrollbarFadingEnabled(false);
		int width = DisplayUtil.dpToPx(context, (-1));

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

		int paddingLeft = DisplayUtil.dpToPx(context, (24));
		int paddingTop = DisplayUtil.dpToPx(context, (24));
		int paddingRight = DisplayUtil.dpToPx(context, (24));
		int paddingBottom = DisplayUtil.dpToPx(context, (24));

		textView.setLayoutParams(textViewParams);
		// Only left and right padding are applied; top and bottom stay 0.
		textView.setPadding(paddingLeft, 0, paddingRight, 0);
		textView.setTypeface(Typeface.MONOSPACE);
		String textColor = stg.getBody(0);
		String alignType = stg.getHint(0);
		String fontSize = stg.getHeader(0);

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
		String prettyTextString = String.valueOf(stg.getLabel(0));

		// 텍스트 내용의 DATA_XML, ^key^ 를 수신 데이터로 치환한다.
		if (toUpperOrEmpty(prettyTextString).equals("DATA_XML") && receivedGateway) {
			if (textDataVo != null) {
				dataCellList.addAll(textDataVo.getTitles());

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
			WiseLog.logDebug(logTag, "===== text content contains ^key^ =====");

			if (textDataVo != null) {
				dataCellList.addAll(textDataVo.getTitles());

				if (dataCellList.size() > 0) {
					for (String tempStr : dataCellList) {
						prettyTextString = prettyTextString.replaceFirst("\\^key\\^", tempStr);

					} // for

				} // if

				prettyTextString = prettyTextString.replaceAll("\\^key\\^", "");

			} // if

		} // else if

		WiseLog.logDebug(logTag, "======== dataCellList : " + dataCellList);
		WiseLog.logDebug(logTag, "======== TextView String : " + prettyTextString);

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

		String bgImgPath = stg.getPayload(0);

		// Without a background path the scroll view is set to colour 0, fully transparent.
		if (isNotEmpty(bgImgPath)) {
			Drawable backgroundImage = loadDrawableFromFile(resPathPrefix, context.getContentResolver(), bgImgPath, context.getResources());
			setViewBackground(scrollView, backgroundImage);

		} else {
			scrollView.setBackgroundColor(Color.TRANSPARENT);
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
	public static ImageView createImageView(Context context, View cls, TemplateData stg, String resPathPrefix, View.OnClickListener clickListener, ArrayList<String> dataList, boolean receivedGateway) {

		// Same layout pattern as buildTextScreen: a scrolling content area is appended first and
		// the button column after it.
		LinearLayout tempLinearLayout = (LinearLayout) cls;

		int buttonCount = stg.getFieldCount();

		// Button 레이아웃 처리
		LinearLayout linearLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		linearLayout1.setLayoutParams(params1);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < buttonCount; i++) {

			Button button = new CustomButton(context);

			int buttonWidth = DisplayUtil.dpToPx(context, (880));
			int buttonHeight = DisplayUtil.dpToPx(context, (144));

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0);
			ViewGroup.MarginLayoutParams buttonParams2 = new ViewGroup.MarginLayoutParams(buttonParams);

			int marginLeft = DisplayUtil.dpToPx(context, (0));
			int marginTop = DisplayUtil.dpToPx(context, (0));
			int marginRight = DisplayUtil.dpToPx(context, (0));
			// Buttons here are spaced by 40 design units rather than 25.
			int marginBottom = DisplayUtil.dpToPx(context, (40));

			if (i == 0) {
				marginTop = DisplayUtil.dpToPx(context, (26));
			} // if

			buttonParams2.setMargins(marginLeft, marginTop, marginRight, marginBottom);

			button.setLayoutParams(new LinearLayout.LayoutParams(buttonParams2)); // 레이아웃

			button.setId(i);
			String defImgFilePath = stg.getEntrySubtitle(i);
			String tppImgFilePath = stg.getEntryDescription(i);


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

			button.setText(stg.getEntryThumbnail(i));
			button.setTextColor(parseColor(stg.getEntryImage(i)));

			if (isNotEmpty(stg.getEntryLink(i))) {
				button.setTextSize(Integer.parseInt(stg.getEntryLink(i)));

			} // if

			boolean visible = stg.getCheckedFlag(i);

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
		params1p2.setMargins(DisplayUtil.dpToPx(context, (0)), DisplayUtil.dpToPx(context, (26)), DisplayUtil.dpToPx(context, (0)), DisplayUtil.dpToPx(context, (0)));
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
	public static void parseImageXml(XmlPullParser xpp, TemplateData str, int eventType, String resPathPrefix, int cnt) throws IOException, XmlPullParserException {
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
						str.setPageTitle(cnt, xpp.getAttributeValue(0));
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







    @SuppressLint("NewApi")
    public static void populateLayout(Context context, View layout, TemplateData template, ParsedData dataModel,
            View.OnClickListener listener, String imagePath, String resultText, String errorText, boolean dataXmlFlg,
            Activity activity) {
        // Layout gravity 세팅
        ((LinearLayout) layout).setGravity(Gravity.CENTER_HORIZONTAL);

        ArrayList rowDatas = new ArrayList<String>();
        // button
        int buttonCount = template.getFieldCount();
        LinearLayout linLayButton = new LinearLayout(context);
        linLayButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        linLayButton.setOrientation(LinearLayout.VERTICAL);
        linLayButton.setGravity(Gravity.CENTER_HORIZONTAL);

        if (!template.getResultCode().equals(null) || !template.getResultCode().equals("")) {
            if (template.getResultCode().contains("ibktable")) {
                if (dataModel.getIndex() > 1) {
                    rowDatas = (ArrayList) dataModel.getRows().get(0);
                    dataModel.getRows().remove(0);
                    dataModel.setIndex(dataModel.getRows().size());
                }
            }
        }

        if (buttonCount > 0) {
            for (int i = 0; i < buttonCount; i++) {
                // 버튼
                Button button = new CustomButton(context);

                int widthSize = DisplayUtil.dpToPx(context, 880);
                int heightSize = DisplayUtil.dpToPx(context, 144);
                LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(widthSize, heightSize, 0);
                ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(linLayoutParam);
                int left = DisplayUtil.dpToPx(context, 0),
                 top = DisplayUtil.dpToPx(context, 0),
                 right = DisplayUtil.dpToPx(context, 0),
                 bottom = DisplayUtil.dpToPx(context, 40);

                if (i == 0) {
                    top = DisplayUtil.dpToPx(context, 26);
                }

                marginParam.setMargins(left, top, right, bottom);
                LinearLayout.LayoutParams linLayoutParam2 = new LinearLayout.LayoutParams(marginParam);
                button.setLayoutParams(linLayoutParam2);

                button.setId(i);
                String normal = template.getEntrySubtitle(i);
                String selected = template.getEntryDescription(i);

                if (isNotEmpty(normal) && isNotEmpty(selected)) {
                    Drawable normalDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), normal, context.getResources());
                    Drawable selectedDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), selected, context.getResources());
                    StateListDrawable listDrawable = createSelectorDrawable(normalDrawalbe, selectedDrawalbe);
                    setViewBackground(button, listDrawable);
                } else if (isNotEmpty(selected)) {
                    Drawable normalDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), selected, context.getResources());
                    normalDrawalbe.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);
                    Drawable pressedDrawalbe =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), selected, context.getResources());
                    StateListDrawable listDrawable = createSelectorDrawable(normalDrawalbe, pressedDrawalbe);
                    setViewBackground(button, listDrawable);
                }
                button.setText(template.getEntryThumbnail(i));
                int parseColor = parseColor(template.getEntryImage(i));
                button.setTextColor(parseColor);

                if(isNotEmpty(template.getEntryLink(i))) {
                    int fontSize = Integer.parseInt(template.getEntryLink(i));
                    button.setTextSize(fontSize);
                }
                linLayButton.addView(button);
            }
        }

        LinearLayout linLaySkillLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f);
        params.setMargins(0, DisplayUtil.dpToPx(context, 52), 0, 0);
        linLaySkillLayout.setLayoutParams(params);
        linLaySkillLayout.setOrientation(LinearLayout.VERTICAL);
        linLaySkillLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        String imageWindow = template.getMenuCode();

        if(isNotEmpty(imageWindow)) {
            Drawable drawable =
                    loadDrawableFromFile(imagePath, context.getContentResolver(), imageWindow, context.getResources());
            setViewBackground(linLaySkillLayout, drawable);
        }

        LinearLayout linLaySkillLayout2 = new LinearLayout(context);
        linLaySkillLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        linLaySkillLayout2.setOrientation(LinearLayout.VERTICAL);
        linLaySkillLayout2.setGravity(Gravity.CENTER_HORIZONTAL);

        int roofCount = template.getColumnCount();
        int imageCount = template.getLineCount();
        if (template.getResultCode().contains("ibktable")) {
            WiseLog.logDebug(logTag, "roofCnt is" + String.valueOf(roofCount - 1));
        }

        String wisePortalContentType = template.getCode();

        int loopCount = roofCount;
        if (template.getResultCode().contains("variable") || template.getResultCode().contains("ibktable") ) {
            loopCount = dataModel.getIndex();
        }

        if (roofCount < imageCount) {
            loopCount = imageCount;
        }

        final String pattern = String.format(".*%s.*", "DATA_XML");

        int dataSize = 0;
        ArrayList<String> currentRow = null;

        for (int i = 0; i < loopCount; i++) {
            WiseLog.logDebug(logTag, "WMP ROOF COUNT : " + loopCount);
            // 스킬내용
            TextView contentText = new TextView(context);
            Typeface tf = Typeface.MONOSPACE;
            contentText.setTypeface(tf);

            if (imageCount > i) {
                String imageLabel = template.getPayload(i);
                String fontColor = template.getLabel(i);
                isNotEmpty(fontColor);

                int height = DisplayUtil.dpToPx(context, 130);
                LinearLayout.LayoutParams lineOneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height, 0);
                if (template.getResultCode().equals("ibktable")) {
                    lineOneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            height, 0);
                }
                ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(lineOneParam);

                int left = DisplayUtil.dpToPx(context, 0),
                        top = DisplayUtil.dpToPx(context, 39),
                        right = DisplayUtil.dpToPx(context, 0),
                        bottom = DisplayUtil.dpToPx(context, 0);

                marginParam.setMargins(left, top, right, bottom);

                if(isNotEmpty(imageLabel)) {
                    Drawable drawable =
                            loadDrawableFromFile(imagePath, context.getContentResolver(), imageLabel, context.getResources());
                    setViewBackground(contentText, drawable);
                }
                contentText.setLayoutParams(new LinearLayout.LayoutParams(marginParam));

                contentText.setGravity(Gravity.CENTER);
                fontColor = fontColor.replaceAll("\\\\n", "<br>");
                String spannableString = identity("<br>" + fontColor + "<br><br>");
                contentText.setText(Html.fromHtml(spannableString), TextView.BufferType.SPANNABLE);
                if(template.getResultCode().equals("ibktable")) {
                    contentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    fontColor = fontColor.replace("DATA_XML", " " + rowDatas.get(0));
                    contentText.setText(fontColor);
                    int padding = 20;
                    contentText.setPadding(0, 0, padding, 0);
                }
                contentText.setTextColor(parseColor(template.getBody(i)));

                if (isNotEmpty(template.getHeader(i))) {
                    int fontSize = Integer.parseInt(template.getHeader(i));
                    contentText.setTextSize(fontSize);
                }
            }

            String content1 = "";
            String content2 = "";

            if (template.getResultCode().contains("variable")) {
                content1 = template.getGroup(0);
                content2 = template.getRowUrl(0);
            } else if (template.getResultCode().contains("ibktable")) {
                if(!template.getGroup(0).equals("")) {
                    content1 = template.getGroup(0);
                }
                if(!template.getRowUrl(0).equals("")) {
                    content2 = template.getRowUrl(0);
                }
            } else {
                content1 = template.getGroup(i);
                content2 = template.getRowUrl(i);
            }

            WiseLog.logDebug(logTag, "content1 is" + content1);
            WiseLog.logDebug(logTag, "content2 is" + content2);

            String[] wordArr;
            String[] splitted;
            String[] contentArr1;
            String[] contentArr2;

            ArrayList<String> wordList;
            ArrayList<String> contentArr = new ArrayList<>();

            if (dataXmlFlg && dataModel != null) {
                WiseLog.logDebug(logTag, "dataXmlFlg && dataModel != null");
                if (dataSize >= dataModel.getIndex()) {
                    break;
                }
                currentRow = dataModel.getRows().get(dataSize);
                dataSize++;

                // content1, content2 가 모두 DATA_XML 인 경우.
                if (toUpperOrEmpty(content1).matches(pattern) && toUpperOrEmpty(content2).matches(pattern)) {
                    WiseLog.logDebug(logTag, "all data is DATA_XML");
                    int len = dataModel.getRowSize(i);
                    contentArr1 = new String[len];
                    contentArr2 = new String[len];
                    for (int j = 0; j < len; j++) {
                        String item = currentRow.get(j);
                        String[] keyVal = item.split(";", -1);
                        contentArr1[j] = keyVal[0];
                        if (keyVal.length > 1) {
                            contentArr2[j] = keyVal[1];
                        } else {
                            contentArr2[j] = "";
                        }
                    }
                    wordList = new ArrayList<>(Arrays.asList(contentArr1));

                } else {
                    WiseLog.logDebug(logTag, "all data is not DATA_XML");
                    // case 1. content1 이 DATA_XML 인 경우.
                    boolean flg = toUpperOrEmpty(content1).matches(pattern);
                    if (flg) {
                        contentArr1 = currentRow.toArray(new String[currentRow.size()]);
                        wordList = new ArrayList<>(Arrays.asList(contentArr1));
                        WiseLog.logDebug(logTag, "content1 matches" + contentArr1.toString());
                    } else {
                        boolean flg1 = content1.contains("\\^");

                        if (flg1) {
                            content1 = content1.replace("\\^", "`");
                        }

                        contentArr1 = content1.split("`",-1);
                        wordList = new ArrayList<>(Arrays.asList(contentArr1));
                        WiseLog.logDebug(logTag, "content1 not matches" + contentArr1.toString());
                    }

                    // case 2. content2 가 DATA_XML 인 경우.
                    boolean flg2 = toUpperOrEmpty(content2).matches(pattern);
                    if (flg2) {
                        if (template.getResultCode().equals("ibktable")) {
                            contentArr2 = currentRow.toArray(new String[currentRow.size()]);
                            contentArr2 = contentArr2[0].split("`", -1);
                            WiseLog.logDebug(logTag, "content2 not matches!!!" );
                        }
                    } else {
                        contentArr2 = content2.split("`", -1);
                        contentArr = new ArrayList<>(Arrays.asList(contentArr2));
                        WiseLog.logDebug(logTag, "content2 not matches!" + content2);
                    }
                }
            } else {
                boolean flg = toUpperOrEmpty(content1).matches(pattern);
                if (flg) {
                    content1 = content1.replaceAll("DATA_XML", "");
                }

                contentArr1 = content1.split("`", -1);
                wordList = new ArrayList<>(Arrays.asList(contentArr1));

                boolean isResultText = toUpperOrEmpty(content2).equals("RESULT_TEXT");
                if (isResultText) {
                    contentArr2 = splitTokenList(resultText, errorText);
                    if (contentArr2 == null) {
                        contentArr2 = new String[contentArr1.length];
                    }
                } else {
                    flg = toUpperOrEmpty(content2).matches(pattern);
                    if (flg) {
                        content2 = content2.replaceAll("DATA_XML", "");
                    }

                    contentArr2 = content2.split("`", -1);
                    contentArr = new ArrayList<>(Arrays.asList(contentArr2));
                }
            }

            boolean flg1 = content1.contains("\\^");
            if (flg1) {
                content1 = content1.replace("\\^", "`");
                wordArr = content1.split("`", -1);
                wordList = new ArrayList<>(Arrays.asList(wordArr));
            } else {
                flg1 = content1.contains("`");
                if (flg1) {
                    wordArr = content1.split("`", -1);
                    wordList = new ArrayList<>(Arrays.asList(wordArr));
                } else {
                    flg1 = content1.contains("DATA_XML");
                    if (flg1) {
                        wordList = new ArrayList<>();
                    }
                }
            }

            boolean flg2 = content2.contains("\\^");
            if (flg2) {
                content2 = content2.replace("\\^", "`");
                String[] caretArr = content2.split("`", -1);
                contentArr = new ArrayList<>(Arrays.asList(caretArr));
            } else {
                flg2 = content2.contains("`");
                if (flg2) {
                    String[] backTickArr = content2.split("`", -1);
                    contentArr = new ArrayList<>(Arrays.asList(backTickArr));
                } else {
                    flg2 = content1.contains("DATA_XML");
                    if (flg2) {
                        contentArr = new ArrayList<>();
                    }
                }
            }

            boolean isBMmark = false;
            if (content1.contains("(B)(M)")) {
                isBMmark = true;
            } else {
                isBMmark = false;
            }

            // (T) 표시 항목을 맨 위로 이동
            int topTag = indexOfTypeMarker(wordList);
            if ((topTag != -1)) {
                for (int j = topTag; j >= 0; j--) {
                    if (j == 0) {
                        System.out.println("topTag == 0");
                        wordList.set(j, wordList.get(j).replace("(T)", ""));
                        break;
                    } else {
                        Collections.swap(wordList, j, j - 1);
                    }
                }
            }

            // (B) 표시 항목을 맨 아래로 이동
            int bTag = findBMarkerIndex(wordList);
            if (bTag != -1) {
                for (int j = bTag; j < wordList.size(); j++) {
                    if (j + 1 == wordList.size()) {
                        wordList.set(j, wordList.get(j).replace("(B)", ""));
                        break;
                    } else {
                        Collections.swap(wordList, j, j + 1);
                    }
                }
            }
            WiseLog.logList(wordList);
            WiseLog.logList(contentArr);

            if (currentRow != null) {
                for (int j = 0; j < currentRow.size(); j++) {
                    splitted = currentRow.get(j).split(";");
                    if (splitted.length > 1) {
                        wordList.add(j, splitted[0]);
                        contentArr.add(splitted[1]);
                    } else if (splitted.length == 1) {
                        if (currentRow.get(j).contains(";") && splitted.length == 1) {
                            wordList.add(splitted[0].replace(";", ""));
                            contentArr.add("");
                        } else if (splitted[0].contains("(M)")) {
                            wordList.add(j, splitted[0]);
                            contentArr.add(j, "");
                        } else {
                            contentArr.add(splitted[0]);
                        }
                    }

                }
            }

            if (isBMmark) {
                contentArr.add("");
            }

            final String[] content1Arr = wordList.toArray(new String[wordList.size()]);
            final String[] content2Arr = contentArr.toArray(new String[contentArr.size()]);

            int contentLen = content1Arr.length;
            boolean col2IsLonger = false;
            if (content2Arr.length > contentLen) {
                contentLen = content2Arr.length;
                col2IsLonger = true;
            }

            WebView wv = new WebView(context.getApplicationContext());

            LinearLayout.LayoutParams linlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0);

            ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(linlayoutParam);
            int left = DisplayUtil.dpToPx(context, 0),
                    top = DisplayUtil.dpToPx(context, 0),
                    right = DisplayUtil.dpToPx(context, 0);

            if (template.getResultCode().contains("variable") || template.getResultCode().contains("ibktable") ) {
                loopCount = dataModel.getIndex();
            } else {
                loopCount = roofCount;
            }

            int tableTopPadding = 0;
            int tableBottomPadding = 0;

            if (template.getResultCode().contains("variable")) {
                try {
                    tableBottomPadding = Integer.parseInt(template.getQuery());
                    tableTopPadding = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tableTopPadding = 0;
                    tableBottomPadding = 0;
                }
            } else if (template.getResultCode().contains("ibktable")) {
                try {
                    tableBottomPadding = Integer.parseInt(template.getQuery());
                    tableTopPadding = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tableTopPadding = 0;
                    tableBottomPadding = 0;
                }
            } else {
                tableBottomPadding = DisplayUtil.dpToPx(context, 0);
                tableTopPadding = top;
            }

            marginParam.setMargins(left, tableTopPadding, right, tableBottomPadding);
            wv.setLayoutParams(new LinearLayout.LayoutParams(marginParam));

            final StringBuffer html = new StringBuffer();
            html.append("<html><head>");
            html.append("<style>");
            html.append("table.type01 {border-collapse: collapse;border-top: 2px solid #2e3133;border-bottom: 1px solid #4c433c;line-height: 1.5; width:100%; table-layout:fixed;font-size:10px; font-family: 'Roboto','애플고딕','AppleGothic',sans-serif; letter-spacing: 0.5pt;}");
            html.append("table.type01 td{word-wrap:break-word}");
            html.append("table.type01 tr{border-bottom: 1px solid #d6d5d3;}");
            html.append("table.type01 tbody th {padding:10px;font-weight: bold;text-align:left;background: #ffffff;width:40%; height:35px;}");
            html.append("table.type01 td {padding:10px;text-align:left;width:60%; height:35px;}");
            html.append("table.type01 td.num {font-family:'Roboto',sans-serif; font-size:17px; color:#111111; font-weight:normal;}");
            html.append("table.type01 td.x{padding:10px;width:100%;text-align:left;width:40%; height:35px;}");
            html.append("td:nth-child(1) { color:#fc4d02; }");
            html.append("td:nth-child(2) { color:#333333; } ");
            html.append("</style>");
            html.append("</head>");
            html.append("<body>");
            html.append("<table class='type01'");
            html.append(">");
            html.append("<colgroup>");
            html.append("<col style='width:40%;'>");
            html.append("<col style='width:60%;'>");
            html.append("</colgroup>");
            String col1TextColor = "";
            String col2TextColor = "";
            if (template.getResultCode().contains("variable")) {
                col1TextColor = template.getRowAnswer(0);
                col2TextColor = template.getRowCode(0);
            }  else if (template.getResultCode().contains("ibktable")) {
                col1TextColor = template.getRowAnswer(0);
                col2TextColor = template.getRowCode(0);
            } else {
                col1TextColor = template.getRowAnswer(i);
                col2TextColor = template.getRowCode(i);
            }

            if (isNullOrEmpty(col1TextColor)) {
                col1TextColor = "#333333";
            }

            if (isNullOrEmpty(col2TextColor)) {
                col2TextColor = "#333333";
            }

            for (int j = 0; j < contentLen; j++) {
                html.append("<tr>");
                float density = context.getResources().getDisplayMetrics().density;
                int padding2;

                if (!wisePortalContentType.equals("posttable")) {
                    padding2 = DisplayUtil.dpToPx(context, 70);
                } else {
                    padding2 = DisplayUtil.dpToPx(context, 30);
                }

                padding2 = scaleForDensity(context, padding2);
                if (content1Arr[j].contains("\\n")) {
                    String addToWord = content1Arr[j].replace("\\n", "<br>");
                    content1Arr[j] = addToWord;
                    WiseLog.logDebug(logTag, "\\n is " + addToWord);
                }

                if (wisePortalContentType.equals("posttable")) {
                    // content1
                    if (content1Arr[j].contains("(M)")) {
                        html.append("<td class='x' width='40%' height='" + padding2 + "' colspan='2'>");
                    } else {
                        html.append("<th width='40%' height='" + padding2 + "'>");
                    }

                } else {
                    // content1
                    WiseLog.logInfo(logTag, "col1[" + j + "] : " + content1Arr[j]);
                    if (content1Arr[j].contains("(M)")) {
                        html.append("<td class='x' width='30%' height='" + padding2 + "' colspan='2'>");
                    } else {
                        html.append("<th width='30%' height='" + padding2 + "'>");
                    }
                }
                // content1
                String view_str = "";
                if (j == 0 || j % 2 == 0) {
                    if (wisePortalContentType.equals("posttable")) {
                        if (template.getPageCode().equals("22")) {
                            html.append("<font color='" + col1TextColor + "' size=1>");
                        } else {
                            html.append("<font color='" + col1TextColor + "' size=1>");
                        }
                    } else {
                        if (!template.getPageCode().equals("22")) {
                            html.append("<font color='" + col1TextColor + "' size=" + logScreenDensity(activity) + ">");
                        } else {
                            html.append("<font color='" + col1TextColor + "' size=" + (logScreenDensity(activity) - 1) + ">");
                        }
                    }
                } else {
                    if (wisePortalContentType.equals("posttable")) {
                        if (template.getPageCode().equals("22")) {
                            html.append("<font color='" + col2TextColor + "' size=" + 1 + ">");
                        } else {
                            html.append("<font color='" + col2TextColor + "' size=1>");
                        }
                    } else {
                        if (!template.getPageCode().equals("22")) {
                            html.append("<font color='" + col2TextColor + "' size=" + logScreenDensity(activity) + ">");
                        } else {
                            html.append("<font color='" + col2TextColor + "' size=" + (logScreenDensity(activity) - 1) + ">");
                        }
                    }
                }

                if (col2IsLonger) {
                    if (j + 1 > content1Arr.length) {
                        view_str = "";
                        html.append(view_str);
                    } else {
                        if (content1Arr[j].contains("(M)")) {
                            view_str = content1Arr[j].replaceAll("\\(M\\)", "") + " " + content2Arr[j];
                        } else {
                            view_str = content1Arr[j];
                        }
                        if (content1Arr[j].contains("\\n")) {
                            view_str = content1Arr[j].replaceAll("\\n", "<br>");
                        }
                        html.append(view_str);
                    }
                } else {
                    view_str = content1Arr[j].replaceAll("\\(M\\)", "");
                    WiseLog.logDebug(logTag, "view_str is " + view_str);
                    if (content1Arr[j].contains("\\n")) {
                        WiseLog.logDebug(logTag, view_str);
                        view_str = content1Arr[j].replaceAll("\\n", "<br>");
                    }
                    WiseLog.logInfo(logTag, "222mmm " + content1Arr[j]);
                    WiseLog.logInfo(logTag, "222mmmsss " + view_str);
                    if (content1Arr[j].contains("(M)")) {
                        if (j < content2Arr.length) {
                            view_str = content1Arr[j].replaceAll("\\(M\\)", "") + " " + content2Arr[j];
                        }
                    } else {
                        WiseLog.logInfo(logTag, "111mmm");
                        view_str = content1Arr[j];
                    }

                    // (price)920000 => 920,000원 으로 출력되어야한다.
                    if (view_str.startsWith("(price)")) {
                        String[] spl = view_str.split("\\(price\\)");
                        int price = Integer.parseInt(spl[1].replaceAll("원", ""));
                        String price2 = String.format("%,d", price);
                        view_str = "<b><font size='3'>" + price2 + "원</font></b>";
                    } else {
                        if (view_str.startsWith("(bold")) {
                            String[] str = view_str.split("\\(bold\\)");
                            view_str = "<b><font size='3'>" + str[1] + "</font></b>";
                            if (view_str.contains("\\n")) {
                                view_str = view_str.replaceAll("\\n", "<br>");
                            }
                        }
                    }

                    html.append(view_str);

                }
                html.append("</font>");

                if (!content1Arr[j].contains("(M)")) {
                    html.append("</th>");

                    if (wisePortalContentType.equals("posttable")) {
                        html.append("<td width='60%' height='" + padding2 + "'>");
                    } else {
                        html.append("<td width='70%' height='" + padding2 + "'>");
                    }

                    if (j == 0 || j % 2 == 0) {
                        if (wisePortalContentType.equals("posttable")) {
                            if (template.getPageCode().equals("22")) {
                                html.append("<font color='" + col1TextColor + "' size=" + 1 + ">");
                            } else {
                                html.append("<font color='" + col1TextColor + "' size=" + 1 + ">");
                            }
                        } else {
                            if (template.getPageCode().equals("22")) {
                                html.append("<font color='" + col1TextColor + "' size=" + (logScreenDensity(activity) - 1) + ">");
                            } else {
                                html.append("<font color='" + col1TextColor + "' size=" + logScreenDensity(activity) + ">");
                            }
                        }
                    } else {
                        if (wisePortalContentType.equals("posttable")) {
                            if (template.getPageCode().equals("22")) {
                                html.append("<font color='" + col2TextColor + "' size=" + 1 + ">");
                            } else {
                                html.append("<font color='" + col2TextColor + "' size=" + 1 + ">");
                            }
                        } else {
                            if (template.getPageCode().equals("22")) {
                                html.append("<font color='" + col2TextColor + "' size=" + (logScreenDensity(activity)-1) + ">");
                            } else {
                                html.append("<font color='" + col2TextColor + "' size=" + logScreenDensity(activity) + ">");
                            }
                        }
                    }

                    String view_str2 = "";
                    if (j < content2Arr.length) {
                        view_str2 = content2Arr[j];
                    }

                    if (view_str2.startsWith("http:") || view_str2.startsWith("https:")) {
                        String result2 = "상세보기";
                        view_str2 = String.format("<a href='%s'>%s</a>", view_str2, result2);
                    }

                    if (!col2IsLonger) {
                        if ((j + 1) > content2Arr.length) {
                            view_str = "";
                            html.append(view_str);
                        } else {
                            if (view_str2.startsWith("(price)")) {
                                String[] str = view_str2.split("\\(price\\)");
                                int price = Integer.parseInt(str[1].replaceAll("원", "").trim());
                                String price2 = String.format("%,d", price);
                                view_str2 = price2 + "원";
                            } else if (view_str2.startsWith("(priceB") ) {
                                String[] str = view_str2.split("\\(priceB\\)");
                                int price = Integer.parseInt(str[1].replaceAll("원", ""));
                                String price2 = String.format("%,d", price);
                                view_str2 = "<b><font size='3'>" + price2 + "원</font></b>";
                            }
                            html.append(view_str2);

                        }

                    } else {
                        html.append(view_str2);
                    }
                    html.append("</font>");

                }

                html.append("</td>");
                html.append("</tr>");
            }
            html.append("</table>");
            html.append("</body></html>");

            WiseLog.logDebug(logTag, "===============HTML START==================");
            WiseLog.logDebug(logTag, html.toString());
            WiseLog.logDebug(logTag, "===============HTML END  ==================");

            wv.clearCache(true);
            wv.clearHistory();
            wv.getSettings().setDefaultTextEncodingName("UTF-8");
            wv.loadDataWithBaseURL("about:blank", html.toString(), "text/html", "UTF-8", "");
            wv.invalidate();
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            wv.setFocusable(false);
            wv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Intent i = null;
                        if (url.startsWith("mailto:") || url.startsWith("geo:")
                                || url.startsWith("tel:")) {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } else if (url.startsWith("http:") || url.startsWith("https:")) {
                            i = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            i.setData(uri);
                        } else {
                            return true;
                        }
                        context.startActivity(i);
                    } catch (RuntimeException ex) {
                    }
                    return true;
                }
            });

            if (imageCount > i) {
                linLaySkillLayout2.addView(contentText);
            }
            linLaySkillLayout2.addView(wv);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ScrollView mainScrollView = (ScrollView) vi.inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);

        mainScrollView.setScrollbarFadingEnabled(false);
        mainScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mainScrollView.addView(linLaySkillLayout2);

        linLaySkillLayout.addView(mainScrollView);

        ((LinearLayout) layout).addView(linLaySkillLayout);
        ((LinearLayout) layout).addView(linLayButton);

        setButtonClickListeners(linLayButton, listener);
    }

	/*
	 * Builds template screens from parsed template data: reading an infoview block from XML into
	 * TemplateData, then turning that data into either a paged notice flipper with a button column or
	 * a list with an optional header row. It also answers environment questions (running tasks, top
	 * activity, network state) and shuts down the service. The XML parse must run before
	 * buildInfoFlipper or buildListView, because both read only what TemplateData already holds.
	 * Button backgrounds and page images come from files resolved through libraryType, and text
	 * colors, sizes and alignment come from template strings.
	 */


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
			String strDebugPath = templateData.getPageTitle(0);
			strDebugPath = buildResourcePath(libraryType, strDebugPath);
			File filePath = new File(strDebugPath);

			String textData = "";

			// When parsed data is in use and its first record is non-empty, that record is loaded
			// as the image path; only otherwise is the local file tried.
			if (isParsedDataUsed && isNotEmpty(getFirstDataValue(parsedData))) {	
				String imagePath = (parsedData != null) ? getFirstDataValue(parsedData) : "";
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
							if (isNullOrEmpty(getFirstDataValue(parsedData)) == true) {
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
						if (arrDataList.size() > 0 && isNullOrEmpty(getFirstDataValue(parsedData))) {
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

	/*
	 * Static helpers that turn a parsed screen template (TemplateData) into views inside an already
	 * inflated LinearLayout, plus a few small utilities. Each create*Layout method builds a stack of
	 * CustomButtons from the template's entry fields and a content area (a radio list, a single image
	 * or a video). It appends the content first and the buttons below it, then hands the click
	 * listener to setButtonClickListeners. parseColor and parseGravity turn template strings into
	 * values from the static tables colors and gravities. The remaining methods check the running tasks,
	 * create the app's working folders and look up a file by name.
	 */
/**
 * Turns off lint's API-level check for the whole class.
 */

	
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
		lp = new LayoutParams(DisplayUtil.getScreenWidth(context), scaleForDensity(context, defaultheight_image)-heightInt*(itemCount-1), 0.0f);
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
			int widthString = DisplayUtil.getScreenWidth(context);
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
	 * value at a fixed index in gravities.
	 */
	public static int parseGravity(String align) {
		if (isNotEmpty(align)) {
			align = align.toUpperCase();
		} else {
			align = "";
		}

		if (align.equals("TOPLEFT"))
			return gravities[0];
		else if (align.equals("TOPRIGHT"))
			return gravities[1];
		else if (align.equals("TOPCENTER"))
			return gravities[2];
		else if (align.equals("MIDDLELEFT"))
			return gravities[3];
		else if (align.equals("MIDDLERIGHT"))
			return gravities[4];
		else if (align.equals("MIDDLECENTER"))
			return gravities[5];
		else if (align.equals("BOTTOMLEFT"))
			return gravities[6];
		else if (align.equals("BOTTOMRIGHT"))
			return gravities[7];
		else if (align.equals("BOTTOMCENTER"))
			return gravities[8];
		
		
		// A null, empty or unknown name falls back to gravities[0], the same result as TOPLEFT.
		return gravities[0];
	}
	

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
					WiseLog.logDebug(logTag, "isDisplaySmartARSScreen topActivity:" + runningServiceInfo.topActivity.getClassName());
					
					if (runningServiceInfo.topActivity.getClassName().startsWith("kr.co.sellefen.wiseportal")) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			WiseLog.logDebug(logTag, e.getMessage());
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
		String filename = template.getPageTitle(0);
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
	 * Maps a colour name to a value from colors. Only the text after the last '/' counts, so
	 * "res/RED" is read as "RED". With no '/', lastIndexOf gives -1 and the whole string is used.
	 */
	public static int parseColor(String color) {
		if (isNotEmpty(color)) {
			int index = color.lastIndexOf("/");
			color = color.substring(index + 1);
		} else {
			color = "";
		}
		
		// Upper-casing makes the match case-insensitive: "white" and "White" both hit WHITE.
		// LITEGRAY is matched with that spelling only.
		color = color.toUpperCase();

		if (color.equals("BLACK"))
			return colors[0];
		else if (color.equals("BLUE"))
			return colors[1];
		else if (color.equals("CYAN"))
			return colors[2];
		else if (color.equals("DARKGRAY"))
			return colors[3];
		else if (color.equals("GRAY"))
			return colors[4];
		else if (color.equals("GREEN"))
			return colors[5];
		else if (color.equals("LITEGRAY"))
			return colors[6];
		else if (color.equals("MAGENTA"))
			return colors[7];
		else if (color.equals("RED"))
			return colors[8];
		else if (color.equals("TRANSPARENT"))
			return colors[9];
		else if (color.equals("WHITE"))
			return colors[10];
		else if (color.equals("YELLOW"))
			return colors[11];
		
		// A null, empty or unknown name returns colors[0], the same value as BLACK.
		return colors[0];
	}
	
	
	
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
				WiseLog.logDebug(logTag, "videoType :  " + arrayString.get(0));
				videoUri = Uri.parse(arrayString.get(0));
			} else {
				WiseLog.logDebug(logTag, "videoType : file");
				String tempfile = buildResourcePath(assetPath, template.getPageTitle());
				File file = new File(tempfile);
				videoUri = Uri.fromFile(file);
			}
		} else {
			// Without DATA_XML, a non-file type always plays one fixed remote address that is
			// written into the code.
			if (!videoType.equals("file")) {
				WiseLog.logDebug(logTag, "videoType else");
				videoUri = Uri.parse("http://203.0.113.10/contents/homepage/promo_video.mp4");
			} else {
				WiseLog.logDebug(logTag, "videoType : file");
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
			WiseLog.logDebug(logTag, "CREATE NOMEDIA");
			logdir.mkdir();
		}

		/* 임시 저장 디렉토리 생성. */
		final String tempPath = String.format("%s/%s", appPath, "temp");
		WiseLog.logDebug(logTag, "CREATE TEMP_DIR " + tempPath);
		final File tempdir = new File(tempPath);
		
		// Creating the folder only when it is missing makes repeated calls harmless.
		if (!tempdir.exists()) {
			WiseLog.logDebug(logTag, "CREATE TEMP_DIR");
			tempdir.mkdir();
		} else {
			WiseLog.logDebug(logTag, "no CREATE TEMP_DIR");
		}
	}
	

	/**
	 * Returns true when some entry from getFileList(path) has exactly the name srcfile, compared
	 * case-sensitively and without any folder part.
	 */
	public static boolean containsFileNamed(String srcfile, String path) {
		File[] folder = getFileList(path);
		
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
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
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
		String imgPath = buildResourcePath(contentPath, data.getPageTitle(0));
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
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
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
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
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
	 * Returns false at the first permission whose ContextCompat.checkSelfPermission result is not
	 * PERMISSION_GRANTED, and true when all pass, including for an empty array.
	 */
	public static boolean hasAllPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (androidx.core.content.ContextCompat.checkSelfPermission(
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
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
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
			panelLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 20.0f));
			panelLayout.setVisibility(View.VISIBLE);
			target.addView(panelLayout);

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 115.0f));
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView lblHeader = new TextView(context);
			lblHeader.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 440.0f));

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
			panelLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10.0f));
			panelLayout2.setVisibility(View.VISIBLE);
			target.addView(panelLayout2);

		}

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 60.0f));
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 20.0f));

		LinearLayout columnLayout = new LinearLayout(context);
		columnLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 440.0f));
		columnLayout.setOrientation(LinearLayout.HORIZONTAL);
		columnLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		String bg = data.getSize(0);
		if (isNotEmpty(bg)) {
			Drawable bgDrawable = loadDrawableFromFile(contentPath, context.getContentResolver(), bg,
					context.getResources());
			setViewBackground(columnLayout, bgDrawable);
		}

		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 20.0f));

		// Column titles come from the second cell of the first column row, split on backticks. The
		// -1 limit keeps trailing empty titles, so "A`B`" gives three columns. The third cell is
		// the colour and the fourth an optional size that defaults to 12.
		final String[] row = data.getFooterRows().get(0);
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
			lblColumn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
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
		listLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 482.0f));
		listLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout centralLayout = new LinearLayout(context);
		centralLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				0.0f));
		centralLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout listcontent = new LinearLayout(context);
		listcontent.setLayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f));
		listcontent.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout lLeftLayout = new LinearLayout(context);
		lLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 20.0f));

		LinearLayout lRightLayout = new LinearLayout(context);
		lRightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 20.0f));

		ListView mylist = new ListView(context);
		mylist.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 440.0f));

		boolean dataSourceError = false;
		// With result data, the list is driven by lstData through ResultListAdapter. A null
		// lstData is logged and treated as a data-source error. Without result data,
		// ColumnRowAdapter reads the footer rows directly, unless the first footer row's second
		// cell is "DATA_XML", which is also treated as an error.
		if (hasResultData) {
			if (lstData != null) {
				WiseLog.logError(logTag, "dataList != null");
				mylist.setAdapter(new StringRowAdapter(context, 0, contentPath, lstData, rows, data));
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
			emptyText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 440.0f));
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
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
		rowLayout.setLayoutParams(params);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setGravity(Gravity.CENTER);

		// ----------------------------------------------------------
		// Image
		// ----------------------------------------------------------
		int imgHeight = scaleForDensity(ctx, 240) + scaleForDensity(ctx, 13) + scaleForDensity(ctx, 7);
		LinearLayout imgLayout = new LinearLayout(ctx);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight, 0.0f);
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
		if (!data.getPageTitle(0).equals("RESULT_IMG")) {
			imgPath = buildResourcePath(contentPath, data.getPageTitle(0));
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
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight, 0.0f);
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
				tWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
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
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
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
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, baseHeight - imgHeight - textHeight, 0.0f));
		scrollView.addView(buttonLayout);

		target.addView(imgLayout);
		target.addView(textLayout);
		target.addView(scrollView);

		// Wired after all three blocks are attached, so the listener helper receives target with
		// every button already in place.
		setButtonClickListeners(target, listener);

		return mainImg;
	}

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
/**
 * Holds only static members; the NewApi suppression silences lint for calls newer than the minimum
 * SDK.
 */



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
			localBigDecimal2 = localBigDecimal.setScale(paramInt1, BigDecimal.ROUND_DOWN);
			break;
		case 2:
			localBigDecimal2 = localBigDecimal.setScale(paramInt1, BigDecimal.ROUND_HALF_UP);
			break;
		case 3:
			localBigDecimal2 = localBigDecimal.setScale(paramInt1, BigDecimal.ROUND_UP);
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
		localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 510.0F));
		localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
		// j carries the next entry index from row to row; it starts at 1 because entry 0 belongs
		// to the bottom button.
		int j = 1;
		int k;
		// k is reused: inside a row it holds the next entry index, and after the row it becomes
		// the next value of the row counter m.
		for (int m = 0; m < 3; m = k)
		{
			LinearLayout localLinearLayout8 = createWeightedLayout(paramContext, "HEIGHT", 147.0F);
			localLinearLayout8.setOrientation(LinearLayout.HORIZONTAL);
			localLinearLayout8.setGravity(Gravity.CENTER_HORIZONTAL);
			localLinearLayout8.setBaselineAligned(false);
			int n = 0;
			int i2 = j;
			while (n < 3)
			{
				Button localButton1 = new CustomButton(paramContext);
				localButton1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 140.0F));
				WiseLog.logWarn(logTag, "buttonCnt = " + i + " || idx = " + i2);
				// Slots past the last entry are INVISIBLE (4), not gone, so they still take their
				// 140 weight. The spacers match the visible case: 20 before the first column, 10
				// before the others, and 20 after the last.
				if (i <= i2) {
					localButton1.setVisibility(View.INVISIBLE);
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
		localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout3.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout localLinearLayout4 = createWeightedLayout(paramContext, "HEIGHT", 72.0F);
		localLinearLayout4.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout4.setGravity(Gravity.CENTER_HORIZONTAL);
		localLinearLayout4.setBaselineAligned(false);
		Button localButton2 = new CustomButton(paramContext);
		localButton2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 440.0F));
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
			localButton2.setVisibility(View.INVISIBLE);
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
	 * Reads from the parser's current event up to END_DOCUMENT. The <data> start tag is skipped,
	 * and every other start tag is checked by name.
	 */
	public static void parseCells(XmlPullParser paramXmlPullParser, ParsedData paramParsedData)
	{
		// true while inside a <cell> element
		boolean bool = false;
		// Any exception, including one from next() or from a bad attribute, ends the walk silently
		// and leaves ParsedData holding what was added so far.
		try {
			ArrayList arrayList1 = new ArrayList();
			for (int i = paramXmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = paramXmlPullParser.next()) {
				String str1;//이름

				switch (i) {
					case XmlPullParser.START_TAG://시작 태그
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
					case XmlPullParser.END_TAG://End Tag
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
		localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0F));
		localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);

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
				localLinearLayout5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight, 0.0F));
				localLinearLayout5.setOrientation(LinearLayout.VERTICAL);
				localLinearLayout5.setGravity(Gravity.CENTER_HORIZONTAL);

				// TextView를 감싸는 마진 설정
				int insetLeft = DisplayUtil.dpToPx(paramContext, 0);
				int insetTop = DisplayUtil.dpToPx(paramContext, 13);
				int insetRight = DisplayUtil.dpToPx(paramContext, 0);
				int insetBottom = DisplayUtil.dpToPx(paramContext, 13);


				int scrollHeight = m - insetTop - tableHeight * u
						- DisplayUtil.dpToPx(paramContext, w);

				LayoutInflater inflater = (LayoutInflater) paramContext.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);

				// The layout is looked up by the name activity_scrollview in the app package and
				// cast, so that layout's root must be a ScrollView.
				View view = inflater.inflate(CommonUtil2.getResourceId(paramContext.getPackageName(),"layout", "activity_scrollview"), null);
				ScrollView oScrollView = (ScrollView) view;
				oScrollView.setScrollbarFadingEnabled(false);

				int scrollWidth = DisplayUtil.getScreenWidth(paramContext);

				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(scrollWidth, scrollHeight, 0.0f);

				ViewGroup.MarginLayoutParams  marginParam =
						new ViewGroup.MarginLayoutParams(params);

				marginParam.setMargins(insetLeft, insetTop, insetRight, insetBottom);
				oScrollView.setPadding(0, 0, 0, 0);
				oScrollView.setLayoutParams(new LinearLayout.LayoutParams(marginParam));

				oScrollView.setFillViewport(true);

				TextView oTextView  = new TextView(paramContext);

				int textWidth = DisplayUtil.dpToPx(paramContext, 293);
				LinearLayout.LayoutParams textViewparams =
						new LinearLayout.LayoutParams(textWidth, layoutHeight, 0.0f);
				int textleft = DisplayUtil.dpToPx(paramContext, 12);
				int texttop = DisplayUtil.dpToPx(paramContext, 12);
				int textright = DisplayUtil.dpToPx(paramContext, 12);
				int textbottom = DisplayUtil.dpToPx(paramContext, 12);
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
			localLinearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
			localLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
			localLinearLayout3.setGravity(Gravity.CENTER_HORIZONTAL);
			localLinearLayout3.setBaselineAligned(false);
			for (int i1 = 0; i1 < 3; i1++)
			{
				Button localButton = new CustomButton(paramContext);
				// Buttons are 92 dp square. Margins give 10 dp above the first row only, 10 dp to
				// the right of the first two columns, and 10 dp below every row.
				int w = DisplayUtil.dpToPx(paramContext, 92);
				k = DisplayUtil.dpToPx(paramContext, 92);
				LinearLayout.LayoutParams btnParams =
						new LinearLayout.LayoutParams(w, k, 0.0f);

				ViewGroup.MarginLayoutParams marginParams =
						new ViewGroup.MarginLayoutParams(btnParams);
				int left = DisplayUtil.dpToPx(paramContext, 0);
				int top =  DisplayUtil.dpToPx(paramContext, 10);
				if(n!=0){
					top =  DisplayUtil.dpToPx(paramContext, 0);
				}
				int right = DisplayUtil.dpToPx(paramContext, 10);
				if(i1==2){
					right =  DisplayUtil.dpToPx(paramContext, 0);
				}
				int bottom = DisplayUtil.dpToPx(paramContext, 10);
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

	/*
	 * Builds Android view trees at runtime from TemplateData and appends them to a LinearLayout
	 * supplied by the caller. buildImageGallery lays out an image area that scrolls, with a grid of
	 * image buttons below it, three buttons to a row. ResultTableBuilder instead stacks buttons
	 * vertically under a scrolling area of titled HTML tables, each drawn in its own WebView. Both
	 * size the scroll area by subtracting the button block from a fixed base height, add the scroll
	 * area first and the buttons second, and attach the caller's click listener last. Small helpers
	 * for recursive file deletion, a digit-only check and a pass-through string follow.
	 */
/**
 * Holds only static members; the builders here work purely on the arguments they are given and add
 * views to the caller's container.
 */


    /**
     * 이미지 + 버튼 그리드 Layout Build
     */
    public static ImageView buildImageGallery(Context ctx, View container, TemplateData source, String baseurl, View.OnClickListener clicklistener, ArrayList<String> pressImgList, boolean isPress) {
        // The container must be a LinearLayout or this cast throws ClassCastException. The method
        // reads the source entries by index, from 0 to getFieldCount()-1, one entry per button. It
        // returns the ImageView inside the new scroll area so the caller can load the image into
        // it.
        LinearLayout content = (LinearLayout) container;
        // This is the base height. The button block and a padding that depends on the row count
        // are subtracted from it to get the height of the image scroll area.
        int basepoint = DisplayUtil.dpToPx(ctx, 470);
        int imgLayoutHeight;
        int iCnt = source.getFieldCount();

        /*************************************************************************************************************************************
         * 버튼 LinearLayout
         *************************************************************************************************************************************/
        LinearLayout buttonLayout = new LinearLayout(ctx);
        // The grid has weight 0 and no fixed height. Its rows give it its size, while the scroll
        // area above it gets an explicit height.
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.0);
        buttonLayout.setLayoutParams(buttonLayoutParam);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Rounds the entry count up to whole rows of three. For example, 7 entries give 7/3+1 = 3
        // rows, 6 entries give 2 rows, and 0 entries give 0 rows, so no button is built at all.
        int tempCnt = 0;
        // 버튼 라인 Count 계산(하나의 라인 최대 3개까지)
        if (iCnt % 3 == 0) {
            tempCnt = iCnt / 3;
        } else {
            tempCnt = iCnt / 3 + 1;
        }

        // Serves as both the entry index and the button id across all rows. It keeps advancing
        // through the empty slots of the last row, so with 7 entries, slots 7 and 8 fall past
        // iCnt.
        int tempPosition = 0;

        // Holds the button height set inside the loop. It stays 0 when there are no rows, so
        // nothing is subtracted for buttons in the height calculation below.
        int btnHeight = 0;

        // Total View 생성
        for (int j = 0; j < tempCnt; j++) {// 버튼라인 카운트 만큼 루프

            // 버튼
            LinearLayout btnLayout = new LinearLayout(ctx);
            LinearLayout.LayoutParams btnLParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);// 전채 버튼 가로 길이를 체움
            btnLayout.setLayoutParams(btnLParam);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);
            btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            btnLayout.setBaselineAligned(false);// 하위 Layout 정렬 기능을 끔

            // Every row always gets three slots, so a partly filled last row keeps the same column
            // positions as the full rows above it.
            for (int i = 0; i < 3; i++) {

                // 버튼 생성
                Button btn = new CustomButton(ctx);

                int width = DisplayUtil.dpToPx(ctx, 92);
                btnHeight = DisplayUtil.dpToPx(ctx, 92);
                btnLParam = new LayoutParams(width, btnHeight, 0.0f);//

                // 버튼 margin 설정
                MarginLayoutParams btnMLParam = new MarginLayoutParams(btnLParam);

                int leftMargin = DisplayUtil.dpToPx(ctx,  0);//왼쪽마진 0
                int topMargin = DisplayUtil.dpToPx(ctx, 10);
                int rightMargin = DisplayUtil.dpToPx(ctx, 10);
                int bottomMargin = DisplayUtil.dpToPx(ctx, 10);

                if (j != 0) {// 첫번째 버튼 라인 이외에는 topMargin을 0으로 설정
                    topMargin = DisplayUtil.dpToPx(ctx, 0);
                }

                if (i == 2)// 각 라인의 세번째 버튼은 rightMargin을 설정하지 않음
                {
                    rightMargin = DisplayUtil.dpToPx(ctx, 0);
                }

                btnMLParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                // Wrapping the margin params back into LinearLayout.LayoutParams keeps both the
                // 92dp size and the margins, in a params type the horizontal row accepts.
                btnLParam = new LayoutParams(btnMLParam);

                /**********
                 * Template 설정 값 *
                 */

                // 버튼 속성 설정
                btn.setLayoutParams(btnLParam);

                // 버튼 표시
                if (iCnt > tempPosition) {//생성할 버튼 개수만큼 순서대로 버튼을 채움
                    // button ID 부여
                    btn.setId(tempPosition);

                    // 버튼 배경 이미지(Content + Press)
                    StateListDrawable bitmap = null;
                    String drawable_Content = source.getEntryDescription(tempPosition);
                    String drawable_Press = source.getEntrySubtitle(tempPosition);

                    // Both selector states are built from the subtitle image. The copy for the
                    // normal state is tinted with a fixed color in MULTIPLY mode, and the untinted
                    // copy is the pressed state.
                    if (WMPCommon.hasValue(drawable_Press)) {
                        Drawable mDrawableContent = loadDrawableFromFile(baseurl, ctx.getContentResolver(), drawable_Press, ctx.getResources());// 첫번째 이미지.
                        mDrawableContent.setColorFilter(0xFF959595, Mode.MULTIPLY);
                        Drawable mDrawablePress = loadDrawableFromFile(baseurl, ctx.getContentResolver(), drawable_Press, ctx.getResources());
                        bitmap = createSelectorDrawable(mDrawableContent, mDrawablePress);
                        setViewBackground(btn, bitmap);
                    } else {
                        // When no subtitle image is given, the selector is built from nulls and is
                        // still set as the background below.
                        bitmap = createSelectorDrawable(null, null);
                    }

                    setViewBackground(btn, bitmap);
                    // 버튼 텍스트
                    btn.setText(source.getEntryThumbnail(tempPosition));

                    // 버튼 폰드 컬러
                    btn.setTextColor(parseColor(source.getEntryImage(tempPosition)));

                    // 텍스트 사이즈
                    if (isNotEmpty(source.getEntryLink(tempPosition))) {
                        // The size field must be a decimal integer, or NumberFormatException
                        // escapes this method. That happens before anything has been added to the
                        // container.
                        btn.setTextSize(Integer.parseInt(source.getEntryLink(tempPosition)));
                    }

                    // INVISIBLE, not GONE, keeps the button's space. A hidden entry therefore
                    // leaves a gap instead of shifting the later buttons left.
                    if (!source.getCheckedFlag(tempPosition)) {// 표시 플래그가 꺼져 있으면 숨김
                        btn.setVisibility(View.INVISIBLE);
                    }
                } else {//여백 부분은 INVISIBLE
                    // Slots past the last entry get no id, text or image. They stay invisible so
                    // the last row still lines up in three columns.
                    btn.setVisibility(View.INVISIBLE);
                }

                btnLayout.addView(btn);

                // Advances for every slot, filled or empty, which keeps index and slot position
                // equal.
                tempPosition++;
            }

            buttonLayout.addView(btnLayout);

        }

        // Extra padding passed through scaleForDensity: 23, 35 or 45 for one, two or three rows.
        // The else branch gives 9 for four or more rows and also for zero rows.
        int temp = 0;
        // 라인 카운트가 3라인 이하이면 포지션을 다르게 조절
        if (tempCnt == 1) {
            temp = 23;
        } else if (tempCnt == 2) {
            temp = 35;
        } else if (tempCnt == 3) {
            temp = 45;
        } else {// 4라인 부터는 포지션 고정
            temp = 9;
        }

        WiseLog.logDebug(logTag, "tempCnt=" + tempCnt);

        // 이미지 레이아웃 높이 (기준값 - 버튼레이아웃 - 패딩값)
        imgLayoutHeight = basepoint - btnHeight * tempCnt - scaleForDensity(ctx, temp);
        // Worked example: with 3 rows, the scroll height is dpToPx(470) - 3 × dpToPx(92) -
        // scaleForDensity(45).
        WiseLog.logDebug(logTag, "imgLayoutHeight=" + imgLayoutHeight);

        /*************************************************************************************************************************************
         * ImageView LinearLayout
         *************************************************************************************************************************************/
        // Image LinearView 생성
        LinearLayout imgLayout = new LinearLayout(ctx);
        imgLayout.setOrientation(LinearLayout.VERTICAL);

        imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        /*************************************************************************************************************************************
         * 이미지 영역 설정
         *************************************************************************************************************************************/
        ImageView imgView = new ImageView(ctx);
        LinearLayout.LayoutParams frontLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (float) 0.0);
        ViewGroup.MarginLayoutParams frontLParam = new ViewGroup.MarginLayoutParams(frontLayoutParam);// 레이아웃의
        int left = DisplayUtil.dpToPx(ctx, 0);
        // The image spans the width with a 13dp top margin. Adjusting view bounds lets the
        // ImageView take the aspect ratio of whatever image is set later.
        int top = DisplayUtil.dpToPx(ctx, 13);
        int right = DisplayUtil.dpToPx(ctx, 0);
        int bottom = DisplayUtil.dpToPx(ctx, 0);

        frontLParam.setMargins(left, top, right, bottom);
        LinearLayout.LayoutParams viewlayoutParam = new LayoutParams(frontLParam);
        imgView.setLayoutParams(viewlayoutParam);
        imgView.setAdjustViewBounds(true);
        imgLayout.addView(imgView);

        /*************************************************************************************************************************************
         * ScrollView생성
         *************************************************************************************************************************************/
        LayoutInflater inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String packageName = ctx.getPackageName();
        String defType = "layout";
        String name = "activity_scrollview";
        // The scroll view is inflated from the resource id that getResourceId returns for the app
        // package, type "layout" and name "activity_scrollview".
        int blah = getResourceId(packageName, defType, name);
        ScrollView scroll = (ScrollView) inflator.inflate(blah, null);

        // Scrollbars stay visible instead of fading out, so the user can see the image area
        // scrolls.
        scroll.setScrollbarFadingEnabled(false);
        // Only the scroll area gets an explicit height. It is added before the button grid, so it
        // sits above the buttons in the vertical container.
        LinearLayout.LayoutParams linearLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgLayoutHeight, 0.0f);
        scroll.setLayoutParams(linearLParam);
        scroll.addView(imgLayout);

        /*************************************************************************************************************************************
         * Layout추가
         *************************************************************************************************************************************/
        content.addView(scroll);
        content.addView(buttonLayout);

        // 버튼 클릭시 동작하는 이벤트(싱글 탭) 연결
        setButtonClickListeners(buttonLayout, clicklistener);
        // Listeners are attached after the grid is built, because setButtonClickListeners receives
        // the grid layout that holds the buttons.
        return imgView;

    }


    /**
     * 결과 값을 테이블로 표시
     */
    private static class ResultTableBuilder {
        // 필수
        Context context;
        View container;
        TemplateData source;
        String basePath;
        /**
         * When this is true and dataSet is non-null, table cells come from the dataSet rows.
         * Otherwise they come from backtick-separated strings in the template.
         */
        boolean hasData;
        View.OnClickListener clickListener;
        /**
         * The constructor casts the context to Activity, so passing any other Context throws
         * ClassCastException. This reference starts the intents for links tapped in the tables.
         */
        Activity activity;

        // 선택
        ParsedData dataSet;
        /**
         * Rebuilt for every table. Each element becomes one HTML table row, with its cells
         * separated by ';'.
         */
        ArrayList<String> cellData;

        public ResultTableBuilder(Context context, View container, TemplateData source, ParsedData dataSet, String basePath,
                                  View.OnClickListener clickListener, boolean hasData) {
            this.context = context;
            this.container = container;
            this.source = source;
            this.dataSet = dataSet;
            this.basePath = basePath;
            this.clickListener = clickListener;
            this.hasData = hasData;
            activity = (Activity) context;
        }

        /**
         * Builds the vertical buttons first, then one title TextView and one WebView table per
         * template line. These go into a ScrollView inside a framed image area. That area is added
         * to the container, followed by the buttons and then the click listener.
         */
        public void buildLayout() {
            ScrollView scrollView;
            LinearLayout content = (LinearLayout) container;
            content.setGravity(Gravity.CENTER_HORIZONTAL);

            // Base height for the scroll calculation. Every value in this builder goes through
            // scaleForDensity.
            int basePoint = scaleForDensity(context, 470);// 스크롤뷰의 높이를 계산하기 위한 기준 수치
            int iCnt = source.getFieldCount();

            // 버튼 하나가 차지하는 높이
            int TempDynamicButtonHeight = scaleForDensity(context, 61);

            /*************************************************************************************************************************************
             * 버튼 LinearLayout
             *************************************************************************************************************************************/
            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.0);
            buttonLayout.setLayoutParams(buttonLayoutParam);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Total View 생성
            for (int i = 0; i < iCnt; i++) {// 버튼은 세로 배열

                // 버튼 생성
                Button btn = new CustomButton(context);

                // Each button is 293×47 with a bottom margin of 15, and the first button also gets
                // a top margin of 13. TempDynamicButtonHeight (61) is the amount each button takes
                // away from the table area.
                int width = scaleForDensity(context, 293);
                int height = scaleForDensity(context, 47);
                LinearLayout.LayoutParams btnLParam = new LayoutParams(width, height, 0.0f);//

                MarginLayoutParams btnMLParam = new MarginLayoutParams(btnLParam);

                int leftMargin = scaleForDensity(context, 0);
                int topMargin = scaleForDensity(context, 0);
                int rightMargin = scaleForDensity(context, 0);
                int bottomMargin = scaleForDensity(context, 15);

                if (i == 0)// 첫번째 버튼시 top에 마진
                {
                    topMargin = scaleForDensity(context, 13);
                }

                btnMLParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                btnLParam = new LayoutParams(btnMLParam);

                /**********
                 * Template 설정 값 *
                 */

                // 버튼 속성 설정
                btn.setLayoutParams(btnLParam);

                btn.setId(i);//차후... Button OnClickListener Id판별용

                // 버튼 배경 이미지
                String drawable_Content = source.getEntryDescription(i);
                String drawable_Press = source.getEntrySubtitle(i);

                Drawable bitmap = null;
                // If both images are named, the description image is the normal state and the
                // subtitle image is the pressed state. If only the subtitle is named, a tinted
                // copy of it is the normal state. If neither is named, no background is set.
                if (isNotEmpty(drawable_Content) && isNotEmpty(drawable_Press)) {
                    // normal 이미지
                    Drawable mDrawableContent = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Content, context.getResources());
                    // press 이미지
                    Drawable mDrawablePress = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Press, context.getResources());
                    // 상태에 따른 StateListDrawable 객체 생성

                    bitmap = createSelectorDrawable(mDrawableContent, mDrawablePress);
                    setViewBackground(btn, bitmap);
                } else if (isNotEmpty(drawable_Press)) {
                    // normal 이미지
                    Drawable mDrawableContent = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Press, context.getResources());// 첫번째
                    mDrawableContent.setColorFilter(0xFF959595, Mode.MULTIPLY);
                    // press 이미지
                    Drawable mDrawablePress = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Press, context.getResources());
                    // 상태에 따른 StateListDrawable 객체 생성

                    bitmap = createSelectorDrawable(mDrawableContent, mDrawablePress);
                    setViewBackground(btn, bitmap);
                }
                // 버튼 텍스트
                btn.setText(source.getEntryThumbnail(i));

                // 버튼 폰드 컬러
                btn.setTextColor(parseColor(source.getEntryImage(i)));

                // 텍스트 사이즈
                if (isNotEmpty(source.getEntryLink(i)))
                    btn.setTextSize(Integer.parseInt(source.getEntryLink(i)));

                buttonLayout.addView(btn);
            }

            // 스크롤 높이값 계산
            int imgLayoutHeight = basePoint - TempDynamicButtonHeight * iCnt - scaleForDensity(context, 13);

            /*************************************************************************************************************************************
             * ImageView LinearLayout
             *************************************************************************************************************************************/
            // Image LinearView 생성
            LinearLayout imgLayout = new LinearLayout(context);

            // 화면 가로 길이로 지정.
            int imgLWidth = DisplayUtil.getScreenWidth(context);
            // Worked example: with 2 buttons, imgLayoutHeight = scaleForDensity(470) - 2 ×
            // scaleForDensity(61) - scaleForDensity(13). The table area is a further
            // scaleForDensity(13) shorter to match its 13 top margin.
            int imgLHeight = imgLayoutHeight - scaleForDensity(context, 13);

            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(imgLWidth, imgLHeight, 0.0f);

            MarginLayoutParams imgLPam = new MarginLayoutParams(linearParam);

            imgLPam.setMargins(0, scaleForDensity(context, 13), 0, 0);

            imgLayout.setLayoutParams(new LinearLayout.LayoutParams(imgLPam));

            imgLayout.setOrientation(LinearLayout.VERTICAL);

            imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // 테이블 이미지 설정
            String Bgcolor = source.getTitle();
            // The template title names an image file used as the background behind every table.
            // Nothing is set when the title is empty.
            if (isNotEmpty(Bgcolor)) {
                setViewBackground(imgLayout, loadDrawableFromFile(basePath, context.getContentResolver(), Bgcolor, context.getResources()));
            }

            /*************************************************************************************************************************************
             * 스크롤뷰 내용 채우기
             *************************************************************************************************************************************/
            LinearLayout layout = new LinearLayout(context);

            layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            int celltCount = source.getColumnCount();
            int lineCount = source.getLineCount();
            String tempSearchString;
            // The loop runs max(columnCount, lineCount) times. For example, 3 columns and 2 lines
            // give 3 iterations, and the third has an empty title but still gets a table.
            celltCount = celltCount < lineCount ? lineCount : celltCount;

            // String.matches must match the whole value, so wrapping the marker in .* accepts any
            // value that contains DATA_XML anywhere. Because '.' does not match line breaks by
            // default, the marker must sit on a single line of that value.
            tempSearchString = String.format(".*%s.*", "DATA_XML");
            // Counts the dataSet rows already consumed. It advances once for each table that takes
            // server data.
            int tCnt = 0;
            for (int k = 0; k < celltCount; k++) {
                // 텍스트 뷰 생성하고 텍스트 컬러값 설정.
                TextView lineTxtview = new TextView(context);
                LinearLayout.LayoutParams mLayoutParam;
                MarginLayoutParams mLayoutPam;
                StringBuffer contents = new StringBuffer();

                lineTxtview.setTypeface(Typeface.MONOSPACE);


                // Only the first lineCount iterations get a styled title. Later ones add a
                // TextView with no text and default params.
                if (lineCount > k) {

                    String lineBgcolor = source.getPayload(k);

                    int lWidth = DisplayUtil.getScreenWidth(context);

                    // A non-empty label shrinks the title to its own width. An empty label leaves
                    // it the full screen width.
                    if (isNotEmpty(source.getLabel(k))) {
                        lWidth = LayoutParams.WRAP_CONTENT;
                    }

                    int lHeight = scaleForDensity(context, 47);

                    mLayoutParam = new LinearLayout.LayoutParams(lWidth, lHeight, 0.0f);

                    mLayoutPam = new MarginLayoutParams(mLayoutParam);

                    int mLeft = scaleForDensity(context, 0);
                    int mTop = scaleForDensity(context, 13);
                    int mRight = scaleForDensity(context, 0);
                    int mBottom = scaleForDensity(context, 0);

                    mLayoutPam.setMargins(mLeft, mTop, mRight, mBottom);

                    if (isNotEmpty(lineBgcolor)) {
                        setViewBackground(lineTxtview, loadDrawableFromFile(basePath, context.getContentResolver(), lineBgcolor, context.getResources()));
                    }

                    lineTxtview.setLayoutParams(new LinearLayout.LayoutParams(mLayoutPam));

                    lineTxtview.setGravity(Gravity.CENTER);
                    // The regex "\\\\n" matches a backslash followed by n. Each such two-character
                    // sequence in the label becomes <br> before Html.fromHtml turns the markup
                    // into styled text.
                    lineTxtview.setText(Html.fromHtml(identity(source.getLabel(k).replaceAll("\\\\n", "<br>"))), BufferType.SPANNABLE);
                    // getBody gives the title color and getHeader gives its size. The size must
                    // parse as an integer, or NumberFormatException escapes.
                    lineTxtview.setTextColor(parseColor(source.getBody(k)));
                    if (isNotEmpty(source.getHeader(k)))
                        lineTxtview.setTextSize(Integer.parseInt(source.getHeader(k)));
                }

                // 테이블 내용 처리 (API 호출값과 로컬 테이블 데이터와의 연동 처리)
                cellData = new ArrayList<String>();

                // 셀 테이블 데이터
                String tableCellData = source.getGroup(k);

                // 행 테이블 데이터
                String tableRawData = source.getRowUrl(k);

                // 셀 데이터가 배포에서 보내준 정보인가?
                if (hasData && dataSet != null) {
                    // getIndex is taken as the number of server rows available. Once tCnt reaches
                    // it, the outer loop breaks, so no further titles or tables are added.
                    int dataCellCount = dataSet.getIndex();

                    WiseLog.logDebug(logTag, "DATA CELL COUNT : " + dataCellCount);
                    if (tCnt < dataCellCount) {
                        WiseLog.logDebug(logTag, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
                        // 행 데이터
                        ArrayList<String> list = dataSet.getRows().get(tCnt);
                        tCnt++;
                        // 셀, 행 테이블 둘다 데이터 값에 들어가있지 않은지 체크.
                        if (!tableCellData.matches(tempSearchString) || !tableRawData.matches(tempSearchString)) {
                            WiseLog.logDebug(logTag, "VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV");

                            if (!tableCellData.matches(tempSearchString)) {
                                // 셀 데이터에 DATA_XML 값은 없고, 일반 셀값(제목)이 들어있는 경우.
                                String[] cellTitle = tableCellData.split("`", -1);
                                // When neither template has the marker, nothing is added here and
                                // the table is drawn without rows.
                                if (tableRawData.matches(tempSearchString)) {
                                    // DATA_XML 의 Cell 갯수
                                    int cellCount = dataSet.getRowSize(k);
                                    WiseLog.logDebug(logTag, "data cell lst 별 데이터 사이즈 : " + cellCount);

                                    // Pairs titles with server values by index and stops at the
                                    // smaller of getRowSize(k) and the number of titles. For
                                    // example, titles "Name`Phone" with server row [x, y, z] give
                                    // "Name;x" and "Phone;y".
                                    for (int j = 0; j < cellCount; j++) {
                                        // 제목 배열 범위 내에서만 처리
                                        if (j < cellTitle.length) {
                                            String currentCellData = String.format("%s%s%s", cellTitle[j], ";", list.get(j));
                                            cellData.add(currentCellData);
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // The cell template carries the marker, so the server row is used
                                // unchanged, one element per table row.
                                cellData = list;
                            }

                        } else {
                            // 셀, 행 데이터값이 모두 표시할 데이터로 들어간 경우
                            cellData = list;
                        }
                    } else {
                        // 서버에서 보내준 셀 데이터 사이즈를 넘긴 경우
                        break;
                    }
                } else {
                    // 로컬 테이블 데이터로 셀 구성
                    String[] arrTemp1 = tableCellData.split("`", -1);
                    String[] arrTemp2 = tableRawData.split("`", -1);

                    int tempCellVal = arrTemp1.length;
                    int tempRowVal = arrTemp2.length;
                    // Pairs only as many entries as the shorter of the two split arrays has. For
                    // example, "Item`Price" with "Fee" gives a single pair.
                    int dataLength = tempCellVal >= tempRowVal ? tempRowVal : tempCellVal;

                    for (int j = 0; j < tempCellVal; j++) {
                        // 배열의 Index내 값이 없는경우 skip.
                        if (j < dataLength) {
                            // The split already removed every backtick, so joining with a backtick
                            // and then replacing it with ';' yields "title;value". For example,
                            // "Item`Price" with "Fee`100" gives "Item;Fee" and "Price;100".
                            String data = String.format("%s%s%s", arrTemp1[j], "`", arrTemp2[j]).replaceAll("`", ";");
                            cellData.add(data);
                        } else {
                            break;
                        }
                    }
                }

                // initiate webview
                WebView lineTableview = new WebView(context);

                // Table Layout
                int width;
                int height;

                // Each table spans the screen width, wraps its height and has 13 of margin above
                // and below.
                width = DisplayUtil.getScreenWidth(context);
                height = LayoutParams.WRAP_CONTENT;

                mLayoutParam = new LinearLayout.LayoutParams(width, height, 0.0f);
                mLayoutPam = new MarginLayoutParams(mLayoutParam);
                int mLeft = scaleForDensity(context, 0);
                int mTop = scaleForDensity(context, 13);
                int mRight = scaleForDensity(context, 0);
                int mBottom = scaleForDensity(context, 13);
                mLayoutPam.setMargins(mLeft, mTop, mRight, mBottom);

                lineTableview.setLayoutParams(new LinearLayout.LayoutParams(mLayoutPam));


                contents.append("<html><body>");

                contents.append("<table  cellpadding='5' cellspacing='0' align='center' border='1' bordercolor='#bdbdbd' style='word-break:break-all;'");

                contents.append(" width='100%'");

                contents.append(">");
                contents.append("<tbody>");

                // 폰트 색상
                String fontColor = "#333333";
                isNullOrEmpty(fontColor);
                String titleFontColor = "#333333";
                isNullOrEmpty(titleFontColor);
                String contentFontColor = "#333333";
                isNullOrEmpty(contentFontColor);
                // 배경 색상
                String defaultBgColor = "#ffffff";
                isNullOrEmpty(defaultBgColor);
                String titleBgColot = "#ffffff";
                isNullOrEmpty(titleBgColot);
                String cellBgColor = "#ececec";
                isNullOrEmpty(cellBgColor);


                // Empty cellData leaves an empty tbody, so only the title shows for that entry.
                if (!cellData.isEmpty()) {
                    int tbCount = cellData.size();
                    WiseLog.logInfo(logTag, "table 행 수 : " + tbCount);

                    // table 행 수 만큼 루프
                    for (int list = 0; list < tbCount; list++) {

                        // table 데이터 생성
                        String data = cellData.get(list);

                        // 셀당 구분문자 : ;
                        String concatData[] = data.split(";", -1);

                        // table 셀 수
                        int dataLength = concatData.length;

                        // 셀당 넓이 지정. 셀 길이에 따라 %로 지정.
                        int cellWidth = 100 / dataLength;

                        // The header cell height depends on screen density.
                        float phoneDensity = context.getResources().getDisplayMetrics().density;
                        // 셀당 header Height

                        int cellHeight = 0;

                        // Worked example: at density 3.0, 35/3.0 = 11.67, and ×1.3 gives about
                        // 15.17. The int cast drops the fraction, so 15 is passed to
                        // scaleForDensity. Below 3.0, 35 goes through scaleDp and then
                        // scaleForDensity.
                        if (phoneDensity >= 3.0f) {
                            float autoresize = 35 / phoneDensity;
                            autoresize *= 1.3f;// 글자크기 확대 비율
                            autoresize = roundToScale(autoresize, 0, 2);
                            int setCellHeight = (int) autoresize;
                            cellHeight = scaleForDensity(context, setCellHeight);
                        } else {
                            int setCellHeight = scaleDp(context, 35);
                            cellHeight = scaleForDensity(context, setCellHeight);
                        }

                        // Only a first row with more than two cells gets cellBgColor as a header.
                        // Rows of one or two cells, such as the local title;value pairs, all use
                        // defaultBgColor.
                        if (dataLength > 2) {
                            if (list == 0) {
                                contents.append("<tr bgcolor='" + cellBgColor + "'>");
                            } else {
                                contents.append("<tr bgcolor='" + (list % 2 == 0 ? defaultBgColor : defaultBgColor) + "'>");
                            }
                        } else {
                            contents.append("<tr bgcolor='" + (list % 2 == 0 ? defaultBgColor : defaultBgColor) + "'>");
                        }

                        // 셀 데이터 파싱 추가
                        for (int count = 0; count < dataLength; count++) {
                            // table 값 얻기
                            if (dataLength == 4) {
                                // Four-cell rows use fixed widths of 27, 15, 29 and 29 percent,
                                // which add up to 100. Other cell counts share 100 evenly with
                                // integer division, so three cells get 33% each.
                                if (count == 0) {
                                    cellWidth = 27;
                                } else if (count == 1) {
                                    cellWidth = 15;
                                } else if (count == 2) {
                                    cellWidth = 29;
                                } else if (count == 3) {
                                    cellWidth = 29;
                                } else if (count < 2) {
                                    cellWidth = 20;
                                } else {
                                    cellWidth = 30;
                                }
                            }
                            contents.append("<td width='" + cellWidth + "%' height='" + cellHeight + "'>");
                            // The header row also gets bold text, in the same two-cell threshold
                            // as its background.
                            if (list == 0 && dataLength > 2) {
                                // 폰트 색상 처리.
                                contents.append("<font color='" + titleFontColor + "' size=2><p align='center'><b>");// border-spacing:0px;

                            } else {
                                // 폰트 색상 처리.
                                contents.append("<font color='" + (list % 2 == 0 ? titleFontColor : contentFontColor) + "' size=2><p align='center'>");
                            }

                            // table 데이터 값 수정(추가)
                            String contentData = concatData[count].replaceAll("DATA_XML", "");
                            // The marker text is stripped and the value is HTML-escaped before it
                            // goes into the markup, so characters such as < and & show literally.
                            String encodedData = TextUtils.htmlEncode(contentData);

                            // 전화번호일경우 링크를 거는 부분.
                            if (isLongSecureUrl(contentData.replaceAll("-", ""))) {
                                contentData = String.format("<a href='tel:%s'>%s</a>", encodedData, encodedData);
                            } else if (contentData.startsWith("http:") || contentData.startsWith("https:")) {
                                // URL일 경우 상세보기 링크 처리
                                contentData = String.format(
                                        "<a href='%s'>%s</a>", encodedData, "상세보기");
                            } else {
                                contentData = encodedData;
                            }

                            contents.append(contentData);

                            contents.append("</font>");

                            contents.append("</td>");
                        }

                        contents.append("</tr>");
                    }
                }

                contents.append("</tbody>");
                contents.append("</table>");

                contents.append("</body></html>");

                String html = contents.toString();
                WiseLog.logDebug(logTag, "HTML : " + html);

                // Loads the markup with an about:blank base and an empty history URL, so taps on
                // its links reach UrlLoadClient.
                lineTableview.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", "");
                // A transparent WebView lets the table-area background image show through. Making
                // it non-focusable keeps focus with the scroll view and the buttons.
                lineTableview.setBackgroundColor(Color.TRANSPARENT);
                lineTableview.setFocusable(false);

                // url 연결 client
                lineTableview.setWebViewClient(new UrlLoadClient());

                /*************************************************************************************************************************************
                 * 스크롤뷰 내용 추가 (제목 텍스트 + 테이블)
                 *************************************************************************************************************************************/
                layout.addView(lineTxtview);

                // Each iteration adds its title and then its table, so titles always sit directly
                // above their own table.
                layout.addView(lineTableview);
            }


            /*************************************************************************************************************************************
             * 스크롤바 영역 추가 (세로로 길때 등장)
             *************************************************************************************************************************************/
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String packageName = context.getPackageName();
            String defType = "layout";
            String name = "activity_scrollview";

            int res = getResourceId(packageName, defType, name);
            scrollView = (ScrollView) inflator.inflate(res, null);

            scrollView.setScrollbarFadingEnabled(false);
            // The scroll view is scaleForDensity(6) shorter than the table area that contains it.
            int scrollLHeight = imgLHeight - scaleForDensity(context, 6);
            LinearLayout.LayoutParams scrollLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollLHeight, (float) 0.0);

            scrollView.setLayoutParams(scrollLParam);

            scrollView.addView(layout);

            /*************************************************************************************************************************************
             * Layout추가
             *************************************************************************************************************************************/
            imgLayout.addView(scrollView);

            content.addView(imgLayout);
            // The table area goes in above the vertical buttons.
            content.addView(buttonLayout);

            // 버튼 클릭시 동작하는 이벤트(싱글 탭) 연결
            setButtonClickListeners(buttonLayout, clickListener);
        }

        /**
         * url 연결 client
         */
        private class UrlLoadClient extends WebViewClient {
            /**
             * Always returns true, so the WebView never loads any URL itself. mailto:, geo: and
             * tel: links, as well as http: and https: links, are handed to other apps with
             * ACTION_VIEW. Any other scheme is simply dropped.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent;
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                    WiseLog.logDebug(logTag, "==============> url : " + url);
                    return true;
                } catch (RuntimeException e) {
                    return true;
                }
            }
        }
    }



    /**
     * 파일 또는 디렉터리를 재귀적으로 삭제한다.
     */
    public static boolean deleteRecursive(String fileOrDirectory) {
        // Deletes depth-first, children before their directory, so each directory is already empty
        // when its own delete runs.
        File dir = new File(fileOrDirectory);
        if (dir.isDirectory()) {
            for (File child : dir.listFiles())
                deleteRecursive(child.getAbsolutePath());
        }
        // The result reflects only the delete of the path passed in. The results of deleting the
        // children are not returned.
        return dir.delete();
    }

    /**
     * 숫자로만 이루어진 문자열인지 판별.
     */
    public static boolean isNumeric(String param) {
        // Returns true only for a non-empty string made entirely of ASCII digits 0 to 9. For
        // example, "0123" is true, while "-1", "1.5" and " 1" are false. There is no length limit,
        // so digit strings too large for an int still return true.
        if (param == null)
            return false;

        // Rejects whatever isNullOrEmpty reports as null or empty before the character scan
        // begins.
        if (isNullOrEmpty(param))
            return false;

        int length = param.length();
        for (int i = 0; i < length; i++) {
            char ch = param.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns its argument unchanged. It wraps the title label before the label goes to
     * Html.fromHtml.
     */
    public static String identity(String s) {
        return s;
    }



    private static class ButtonGridBuilder {
        Context context;
        Activity activity;
        View container;
        TemplateData tableData;
        ParsedData listData;
        String appId;
        View.OnClickListener buttonClickListener;
        boolean hasListData;

        // 페이지 전환용 플리퍼와 인디케이터.
        ViewFlipper flipper;
        ImageView[] images;
        float touchDownX, touchUpX;



        // 생성자.
        public ButtonGridBuilder(Context context, View table, TemplateData tableData, ParsedData listData, String appId, View.OnClickListener buttonClickListener, boolean hasListData) {
            this.context = context;
            this.container = table;
            this.tableData = tableData;
            this.listData = listData;
            this.appId = appId;
            this.buttonClickListener = buttonClickListener;
            this.hasListData = hasListData;

            this.activity = (Activity) context;
        }

        // 좌우 스와이프로 페이지 전환
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();

                    if (touchUpX < touchDownX && Math.abs(touchDownX - touchUpX) > 200) {
                        // 오른쪽
                        AnimationSet flipInAnimSet = new AnimationSet(false);
                        TranslateAnimation in = new TranslateAnimation(100, 0, 0, 0);
                        in.setDuration(300);
                        AlphaAnimation greatlyFadeIn = new AlphaAnimation(0.0f, 1.0f);
                        greatlyFadeIn.setDuration(300);
                        flipInAnimSet.addAnimation(in);
                        flipInAnimSet.addAnimation(greatlyFadeIn);
                        flipper.setInAnimation(flipInAnimSet);

                        AnimationSet flipOutAnimSet = new AnimationSet(false);
                        TranslateAnimation out = new TranslateAnimation(0, -100, 0, 0);
                        out.setDuration(300);
                        AlphaAnimation greatlyFadeOut = new AlphaAnimation(1.0f, 0.0f);
                        greatlyFadeOut.setDuration(300);
                        flipOutAnimSet.addAnimation(out);
                        flipOutAnimSet.addAnimation(greatlyFadeOut);
                        flipper.setOutAnimation(flipOutAnimSet);

                        flipper.showNext();
                    } else if (touchUpX > touchDownX && Math.abs(touchUpX - touchDownX) > 200) {
                        //왼쪽

                        AnimationSet flipInAnimSet = new AnimationSet(false);
                        TranslateAnimation in = new TranslateAnimation(-100, 0, 0, 0);
                        in.setDuration(300);
                        AlphaAnimation greatlyFadeIn = new AlphaAnimation(0.0f, 1.0f);
                        greatlyFadeIn.setDuration(300);
                        flipInAnimSet.addAnimation(in);
                        flipInAnimSet.addAnimation(greatlyFadeIn);
                        flipper.setInAnimation(flipInAnimSet);

                        AnimationSet flipOutAnimSet = new AnimationSet(false);
                        TranslateAnimation out = new TranslateAnimation(0, 100, 0, 0);
                        out.setDuration(300);
                        AlphaAnimation greatlyFadeOut = new AlphaAnimation(1.0f, 0.0f);
                        greatlyFadeOut.setDuration(300);
                        flipOutAnimSet.addAnimation(out);
                        flipOutAnimSet.addAnimation(greatlyFadeOut);
                        flipper.setOutAnimation(flipOutAnimSet);

                        flipper.showPrevious();
                    } else {
                        return false;
                    }

                    int currentPageIdx = flipper.getDisplayedChild();
                    updatePageIndicators(currentPageIdx);
                }

                return false;
            }
        };


        private void updatePageIndicators(int page) {
            int indexCount = images.length;
            for (int i = 0; i < indexCount; i++) {
                images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_n"));
                images[i].setTag(i);
                if (i == page) {
                    images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_p"));
                }
            }
        }

        private class PageWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
                Intent intent;

                try {
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                    WiseLog.logVerbose(logTag, "==============> url : " + url);
                } catch (RuntimeException e) {
                }
                return true;
            }
        }

        private String[] loadTableCells() {
            WiseSingleton singleton = WiseSingleton.getInstance(context);
            String totalSendData = singleton.getTotalSendData();
            ArrayList<String> infoList = new ArrayList<String>();
            String[] strRet = null;

            if (isNotEmpty(totalSendData)) {
                String[] strData = totalSendData.split("!;", -1);

                WiseLog.logInfo(logTag, "=============> 테이블뷰 편집 데이터 : " + totalSendData);

                for (String s : strData) {
                    String[] values = s.split("!@", -1);

                    String[] data = values[1].split("#", -1);

                    for (String aData : data) {
                        infoList.add(aData);
                    }
                }

                strRet = infoList.toArray(new String[infoList.size()]);

            } else {
                String[] values = singleton.getPortalUrl().split("#", -1);
                for (String value : values) {
                    infoList.add(value);
                }

                strRet = infoList.toArray(new String[infoList.size()]);
            }

            return strRet;
        }


        // HTML item.
        private String buildTableHtml(int length, boolean isLargeLine, String[] where, String[] whom, int index) {
            StringBuffer htmlData = new StringBuffer();
            htmlData.append("<html><body>");
            htmlData.append("<table  cellpadding='5' cellspacing='0' align='center' border='1' bordercolor='#ffffff' style='word-break:break-all;'");
            htmlData.append(" width='100%'");
            htmlData.append(">");

            String groupColor = tableData.getRowLink(index);
            String rowColor = tableData.getRowText(index);
            String groupTextColor = tableData.getRowAnswer(index);
            String rowTextColor = tableData.getRowCode(index);

            if (isNullOrEmpty(groupTextColor))
                groupTextColor = "#4a4a4a";
            if (isNullOrEmpty(rowTextColor))
                rowTextColor = "#4a4a4a";

            if (isNullOrEmpty(groupColor))
                groupColor = "#e7e7e7";
            if (isNullOrEmpty(rowColor))
                rowColor = "#dedede";

            htmlData.append("<tbody>");

            for (int i = 0; i < length; i++) {
                if (i == 0 || (i % 2) == 0)
                    htmlData.append("<tr bgcolor='").append(groupColor).append("'>");
                else
                    htmlData.append("<tr bgcolor='").append(rowColor).append("'>");

                // 테이블뷰 높이 조절
                float density = context.getResources().getDisplayMetrics().density;
                int finalHeight = 0;
                if(density >= 3) {
                    finalHeight = roundToScale((35 / density) * 1.3f, 0, 2);
                }else{
                	finalHeight = scaleDp(context,35);
                }
                finalHeight = scaleForDensity(context, finalHeight);
                htmlData.append("<td width='40%' height='" + finalHeight + "'>");

                if (i == 0 || (i % 2) == 0)
                    htmlData.append("<font color='").append(groupTextColor).append("' size=2>");
                else
                    htmlData.append("<font color='").append(rowTextColor).append("' size=2>");

                if (isLargeLine) {
                    if( i+1 > where.length){
                        htmlData.append("");
                    }else{
                        htmlData.append(where[i]);
                    }
                } else {
                    htmlData.append(where[i]);
                }

                htmlData.append("</font>");
                htmlData.append("</td>");

                //html 상세보기 부분 href 처리
                htmlData.append("<td width='60%' height='" + finalHeight + "'>");

                if (i == 0 || (i % 2) == 0)
                    htmlData.append("<font color='").append(groupTextColor).append("' size=2>");
                else
                    htmlData.append("<font color='").append(rowTextColor).append("' size=2>");

                if (isLargeLine) {
                    if( !whom[i].startsWith("http:") && !whom[i].startsWith("https:")){
                        htmlData.append(whom[i]);
                    }else {
                        whom[i] = String.format("<a href='%s'>%s</a>", TextUtils.htmlEncode(whom[i]), "상세보기");
                        htmlData.append(whom[i]);
                    }
                } else {
                    if( i+1 > whom.length){
                        htmlData.append("");
                    }else{
                        if( !whom[i].startsWith("http:") && !whom[i].startsWith("https:")){
                            htmlData.append(whom[i]);
                        }else {
                            whom[i] = String.format("<a href='%s'>%s</a>", TextUtils.htmlEncode(whom[i]), "상세보기");
                            htmlData.append(whom[i]);
                        }
                    }

                }

                htmlData.append("</font>");
                htmlData.append("</td>");

                htmlData.append("</tr>");
            }

            htmlData.append("</tbody>");
            htmlData.append("</table>");
            htmlData.append("</body></html>");

            return htmlData.toString();
        }

        // 리소스 폴더의 이미지를 보여주는 HTML
        private String buildImageHtml(int length, boolean isLargeLine, String[] whom) {
            StringBuffer htmlData = new StringBuffer();
            htmlData.append("<html><body>");
            htmlData.append("<table border='0' cellSpacing='0' cellPadding='0'");
            htmlData.append(">");

            htmlData.append("<tbody>");

            htmlData.append("<img src='file:///sdcard/wisemobile/" + TextUtils.htmlEncode(appId) + "/resource/").append(TextUtils.htmlEncode(whom[0])).append("' width='100%'>");

            htmlData.append("</tbody>");
            htmlData.append("</table>");
            htmlData.append("</body></html>");

            return htmlData.toString();
        }


        public void buildLayout() {

            LinearLayout container = (LinearLayout) this.container;
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            int tableAreaHeight = scaleForDensity(context, 470); // 테이블뷰를 감쌀 레이아웃의 높이값

            // 테이블 아래 버튼 사이즈 조절
            int buttonCount = tableData.getFieldCount(); // 버튼 개수
            int buttonSpace = scaleForDensity(context, 61); // 버튼 하나가 차지하는 높이
            int buttonPadding = 15; // 버튼 아래 여백
            int DEFAULT_BUTTON_HEIGHT = 47; // 버튼 높이

            LinearLayout buttonView = new LinearLayout(context);
            buttonView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            buttonView.setOrientation(LinearLayout.VERTICAL);
            buttonView.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int i = 0; i < buttonCount; i++) {
                Button button = new CustomButton(context);

                int buttonWidth = scaleForDensity(context, 293);
                int buttonHeight = scaleForDensity(context, DEFAULT_BUTTON_HEIGHT);

                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0.0f);

                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(btnParams);

                marginLayoutParams.setMargins(scaleForDensity(context, 0), scaleForDensity(context, 0), scaleForDensity(context, 0), scaleForDensity(context, buttonPadding));

                btnParams = new LinearLayout.LayoutParams(marginLayoutParams);
                button.setLayoutParams(btnParams);

                button.setId(i);

                String unfoldDrawableImageName = tableData.getEntryDescription(i);
                String foldDrawableImageName = tableData.getEntrySubtitle(i);

                if (isNotEmpty(unfoldDrawableImageName) && isNotEmpty(foldDrawableImageName)) {
                    Drawable unfoldDrawable = loadDrawableFromFile(appId, context.getContentResolver(), unfoldDrawableImageName, context.getResources());
                    Drawable foldDrawable = loadDrawableFromFile(appId, context.getContentResolver(), foldDrawableImageName, context.getResources());
                    Drawable drawable = createSelectorDrawable(unfoldDrawable, foldDrawable);

                    setViewBackground(button, drawable);
                } else if (isNotEmpty(foldDrawableImageName)) {
                    Drawable foldDrawable = loadDrawableFromFile(appId, context.getContentResolver(), foldDrawableImageName, context.getResources());
                    foldDrawable.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);
                    Drawable foldOriginDrawable = loadDrawableFromFile(appId, context.getContentResolver(), foldDrawableImageName, context.getResources());


                    Drawable drawable = createSelectorDrawable(foldDrawable, foldOriginDrawable);


                    setViewBackground(button, drawable);
                }

                button.setText(tableData.getEntryThumbnail(i));
                button.setTextColor(parseColor(tableData.getEntryImage(i)));

                String buttonFontSize = tableData.getEntryLink(i);
                if (isNotEmpty(buttonFontSize)) {
                    button.setTextSize(Integer.parseInt(buttonFontSize));
                }

                buttonView.addView(button);

            }


            // 데이터 테이블뷰의 높이(버튼 위쪽의 높이)
            flipper = new ViewFlipper(context);

            int dynamicButtonViewHeight = buttonSpace * buttonCount;
            int tableDataViewHeight = (tableAreaHeight - dynamicButtonViewHeight);
            int tableViewSpace = tableDataViewHeight;

            flipper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (tableViewSpace - scaleForDensity(context, 11)), 0.0f));


            // 데이터 테이블뷰 높이에서 데이터 레이블과 데이터 인디케이션을 제외한 높이
            tableViewSpace -= scaleForDensity(context, 13);

            LinearLayout contentLayout = new LinearLayout(context);

            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(DisplayUtil.getScreenWidth(context), (tableViewSpace - scaleForDensity(context, 13)));

            marginLayoutParams.setMargins(0, scaleForDensity(context, 13), 0, 0);
            LinearLayout.LayoutParams tableParam = new LinearLayout.LayoutParams(marginLayoutParams);
            contentLayout.setLayoutParams(tableParam);



            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            String listBackground = tableData.getTitle();


            if (isNotEmpty(listBackground)) {

                Drawable drawable = loadDrawableFromFile(appId, context.getContentResolver(), listBackground, context.getResources());
                setViewBackground(contentLayout, drawable);
            }

            int maxLength = 0;

            // 테이블 개수 체크 table length
            int dataItemCount = tableData.getColumnCount();
            int labelCount = tableData.getLineCount();
            if (dataItemCount >= labelCount) {
                maxLength = dataItemCount;
            } else {
                maxLength = labelCount;
            }

            String DATA_XML_EXP = String.format(".*%s.*", "DATA_XML");

            int tableDataViewHeightHtml = (tableViewSpace - scaleForDensity(context, 13) - scaleForDensity(context, 6));

            int index_tmp = 0;

            for (int i = 0; i < maxLength; i++) {

                // 탭을 감쌀 레이아웃
                LinearLayout webViewWrapLayout = new LinearLayout(context);
                webViewWrapLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                webViewWrapLayout.setOrientation(LinearLayout.VERTICAL);
                webViewWrapLayout.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView tabView = new TextView(context);

                if (labelCount > i) {
                    String tabBackgroundImage = tableData.getPayload(i);

                    int tabWidth = DisplayUtil.getScreenWidth(context);
                    isNotEmpty(tableData.getLabel(i));
                    int tabHeight = scaleForDensity(context, 47);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(tabWidth, tabHeight, 0.0f);
                    ViewGroup.MarginLayoutParams tabMarginParams = new ViewGroup.MarginLayoutParams(tabParams);
                    tabMarginParams.setMargins(scaleForDensity(context, 0), scaleForDensity(context, 13), scaleForDensity(context, 0), scaleForDensity(context, 13));

                    if (isNotEmpty(tabBackgroundImage)) {
                        Drawable bmpDrawable = loadDrawableFromFile(appId, context.getContentResolver(), tabBackgroundImage, context.getResources());
                        setViewBackground(tabView, bmpDrawable);
                    }
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(tabMarginParams));

                    tabView.setGravity(Gravity.CENTER);

                    tabView.setTypeface(Typeface.MONOSPACE);
                    tabView.setText(Html.fromHtml(tableData.getLabel(i)), TextView.BufferType.SPANNABLE);

                    tabView.setTextColor(parseColor(tableData.getBody(i)));
                    String fontSize = tableData.getHeader(i);
                    if (isNotEmpty(fontSize)) {
                        tabView.setTextSize(Integer.parseInt(fontSize));
                    }

                }


                String field = tableData.getGroup(i);
                String value = tableData.getRowUrl(i);

                String[] where;
                String[] whom;

                boolean isLargeLine = false;


                int cellCount = 0;


                if (hasListData && this.listData != null) {

                    /**
                     (List Data에 대해)리스트 데이터 테이블뷰 처리.
                     where : Label 위치 데이터.

                     whom : Row 위치 데이터.
                     */


                    int count = this.listData.getIndex();

                    WiseLog.logDebug(logTag, "DATA CELL COUNT : " + count);

                    if (index_tmp >= count)
                        break;

                    ArrayList<String> targetList = this.listData.getRows().get(index_tmp);
                    index_tmp++;

                    if (field.matches(DATA_XML_EXP) && value.matches(DATA_XML_EXP)) {
                        cellCount = listData.getRowSize(i);

                        WiseLog.logInfo(logTag, "data cell list 별 데이터 사이즈 : " + cellCount);

                        where = new String[cellCount];
                        whom = new String[cellCount];

                        for (int k = 0; k < cellCount; k++) {

                            String cellText = targetList.get(k);
                            String[] texts = cellText.split(";", -1);

                            where[k] = texts[0];

                            if (texts.length > 1) {

                                whom[k] = texts[1];
                            } else {

                                whom[k] = "";
                            }

                        }
                    } else {


                        if (field.matches(DATA_XML_EXP)) {


                            where = targetList.toArray(new String[targetList.size()]);
                        } else {


                            where = field.split("`", -1);
                        }

                        if (value.matches(DATA_XML_EXP)) {


                            whom = targetList.toArray(new String[targetList.size()]);
                        } else {


                            whom = value.split("`", -1);
                        }
                    }
                } else {


                    if (field.matches(DATA_XML_EXP)) {
                        field = field.replaceAll("DATA_XML", "");
                    }

                    where = field.split("`");

                    if (value.equals("RESULT_TEXT")) {
                        whom = loadTableCells();

                        if (whom == null) {

                            whom = new String[where.length];
                        }
                    } else {
                        if (value.matches(DATA_XML_EXP)) {
                            value = value.replaceAll("DATA_XML", "");
                        }
                        whom = value.split("`", -1);
                    }
                }

                if (where.length >= whom.length) {

                    cellCount = where.length;
                    isLargeLine = false;
                } else {

                    cellCount = whom.length;
                    isLargeLine = true;
                }

                WiseLog.logError(logTag, "data list 별 사이즈 : " + cellCount);

                WebView webView = new WebView(context);

                int tableWidth = DisplayUtil.getScreenWidth(context);

                LinearLayout.LayoutParams tableParam1 = new LinearLayout.LayoutParams(tableWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
                ViewGroup.MarginLayoutParams webViewMarginParams = new ViewGroup.MarginLayoutParams(tableParam1);
                webViewMarginParams.setMargins(scaleForDensity(context, 0), scaleForDensity(context, 13), scaleForDensity(context, 0), scaleForDensity(context, 13));

                webView.setLayoutParams(new LinearLayout.LayoutParams(webViewMarginParams));

                // generate HTML Item Table.
                String htmlData = buildTableHtml(cellCount, isLargeLine, where, whom, i);

                // 첫 라벨이 IMG_TAG이면 이미지 HTML로 대체
                if (where[0].equals("IMG_TAG")) {
                    htmlData = buildImageHtml(cellCount, isLargeLine, whom);
                }



                WiseLog.logDebug(logTag, "HTML : " + htmlData);


                webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", "");
                webView.setBackgroundColor(0x00000000);

                webView.setHorizontalScrollBarEnabled(false);
                webView.setFocusable(false);
                webView.setWebViewClient(new PageWebViewClient());

                // 각각의 테이블에 터치 리스너 등록
                webView.setOnTouchListener(touchListener);

                webViewWrapLayout.addView(tabView);
                webViewWrapLayout.addView(webView);

                ScrollView scrollView = (ScrollView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);
                scrollView.setScrollbarFadingEnabled(false);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tableDataViewHeightHtml, 0.0f));

                scrollView.addView(webViewWrapLayout);
                scrollView.setOnTouchListener(touchListener);

                flipper.addView(scrollView);
            }


            flipper.setOnTouchListener(touchListener);


            contentLayout.addView(flipper);

            // 데이터 테이블뷰에 대한 인디케이션
            LinearLayout indicationLayout = new LinearLayout(context);
            int tabIndicatorHeight = scaleForDensity(context, 13);
            LinearLayout.LayoutParams indicationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabIndicatorHeight, 0.0f);
            indicationLayout.setLayoutParams(indicationParams);
            indicationLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicationLayout.setGravity(Gravity.CENTER);


            if (index_tmp != 0) {
                maxLength = index_tmp;
            }

            images = new ImageView[(maxLength)];

            LinearLayout.LayoutParams params;


            for (int i = 0; i < maxLength; i++) {
                images[i] = new ImageView(context);

                int indicatorWidth = scaleForDensity(context, 13);
                int indicatorHeight = scaleForDensity(context, 13);

                params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight, 0.0f);
                images[i].setLayoutParams(params);
                images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_n"));

                if (i == 0) {
                    images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_p"));
                }

                indicationLayout.addView(images[i]);
            }

            // 테이블뷰 Layout 에 테이블 및 인디케이터 추가.

            container.addView(contentLayout);
            container.addView(indicationLayout);

            container.addView(buttonView);

            setButtonClickListeners(buttonView, buttonClickListener);

        }

    }

	/*
	 * Builds the row views for list screens from string data and a TemplateData model, and adds a
	 * background task that puts a loaded bitmap into an ImageView. Each adapter's getView reads either
	 * one String[] row or one semicolon-separated string and splits it into cells. It lays the cells
	 * out as monospace TextViews inside a child LinearLayout of a prebuilt item layout, which it finds
	 * by numeric id. Backgrounds and images are files named relative to resourceDir, and the model's
	 * tag picks which item layout class is built. Sizes are written in base units and passed through
	 * scaleForDensity before use.
	 */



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
								xmlModel.getPageTitle(0));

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

	/*
	 * Builds list-row views for template-driven screens from a TemplateData description and per-row
	 * strings. Each adapter's getView reads tag 0 of the TemplateData to pick a row layout class. It
	 * styles the container with a flat color or a two-state drawable loaded from files under
	 * resourceDir. It then fills a row of equal-width TextViews split on ';', a single title TextView,
	 * an icon, or a mix of these. ItemLayoutAdapter takes text, color, size and icon from each row's
	 * own array, while TextListAdapter takes only text per row and one shared format from the first
	 * cell array.
	 */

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
		    		String imagePath = CommonUtil2.buildResourcePath(resourceDir, dataSource.getPageTitle(0));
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
	    		String cellTag = dataSource.getCode();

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

	// XOR of every byte with key, as the socket traffic is masked both ways
	public static byte[] xorWithKey(byte[] data, byte key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key);
		}
		return out;
	}

	// root of the files written by the library: basePath/wisemobile/
	public static String getRootPath() {
		return String.format("%s%s/", WMConst.basePath, "/wisemobile");
	}

	public static String getStoragePath() {
		return getRootPath();
	}

	public static String getStoragePath(String folder) {
		return buildWisemobileDirUrl(folder);
	}

	// photos and their results go to the temp folder that the image templates read
	public static String getPhotoDir() {
		return buildWisemobileDirUrl("temp");
	}

	public static String getDataFile(String folder, String fileName) {
		return buildWisemobileUrl(folder, fileName);
	}

	// copies originPath into the temp folder under fileName and returns the copy's path, or null
	public static String copyFile(String originPath, String fileName) {
		File dir = new File(getStoragePath("temp"));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		try {
			java.io.InputStream in = new java.io.FileInputStream(originPath);
			try {
				java.io.OutputStream out = new java.io.FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			WiseLog.logStackTrace(logTag, e);
			return null;
		}
		return target.getPath();
	}

	public static boolean isUnderDirectory(String path, String dir) {
		if (isNullOrEmpty(path) || isNullOrEmpty(dir)) {
			return false;
		}
		try {
			// a relative path is taken from dir, as the web templates name their pages
			File file = new File(path).isAbsolute() ? new File(path) : new File(dir, path);
			return isInsideDirectory(new File(dir), file);
		} catch (Exception e) {
			return false;
		}
	}

	// a dialled number that the visual ARS can handle: digits, optionally with * and #
	public static boolean isValidNumber(String number) {
		return isNotEmpty(number) && number.matches("[0-9*#]+");
	}

	// a Korean phone number written as digits only, such as 0212345678 or 01012345678
	public static boolean isPhoneNumber(String number) {
		return isNotEmpty(number) && number.matches("0[0-9]{1,2}[0-9]{3,4}[0-9]{4}");
	}

	// the upload session prefix: the user key and the phone type, joined like the other packets
	public static String makeSessionKey(String userKey, String phoneType) {
		return String.format("`%s`%s", userKey, phoneType);
	}

	// the visual ARS is in use once the user agreed or a push registration exists
	public static boolean isServiceEnabled(Context context) {
		return kr.co.sellefen.wiseportal.library.Wisemobile.isSmartArsEnabled(context);
	}

	// with the context the receivers handed to WMCommon
	public static boolean isServiceEnabled() {
		Context context = kr.co.sellefen.wiseportal.library.common.WMCommon.getContext();
		return context == null || isServiceEnabled(context);
	}

	// the stored version is the site's own while the site's folder keeps its version.xml
	public static boolean isUpdateSiteCode(String siteCode) {
		return isNotEmpty(siteCode) && new File(buildWisemobileUrl(siteCode, "version.xml")).exists();
	}

	// forgets the session state of the visual ARS
	public static void clearState(Context context) {
		WiseSingleton.getInstance(context).resetState();
	}

	// leaves the visual ARS and hands the call back to the voice menu
	public static void switchToVoiceArs(Activity activity) {
		closeSmartArs2(activity);
		activity.finish();
	}
}
