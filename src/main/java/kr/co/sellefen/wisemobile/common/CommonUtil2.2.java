/*
 * Static helpers for a phone-call companion app: fetching a key over HTTP(S), building
 * backquote-delimited token strings, reading template settings from XML, encrypting request pairs,
 * and small Android UI, service and file utilities. requestKey returns raw key bytes, and
 * getAESEncodeValue takes a byte[] key to encrypt a list of NameValuePair in place. The three
 * parse methods share one pull-parser pattern: the caller hands in the parser and its current
 * event, and each method consumes events up to and including its closing tag. The class holds no
 * instance state and its methods don't depend on each other's call order.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Environment;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.EditTextVo;
import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;
import kr.co.sellefen.wiseportal.library.template.customview.SpinnerVo;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * NewApi warnings are silenced class-wide because the calls to newer APIs below sit behind
 * Build.VERSION.SDK_INT checks rather than annotations.
 */
@SuppressLint("NewApi")
public class CommonUtil2 {
	/**
	 * Tag passed to every WiseLog call in this class.
	 */
	private static final String LOG_TAG;

	public static byte[] byteData;

	private static final int[] prsIds;

	/**
	 * Returns the Base64-decoded response body on HTTP 200, null on any other status or on a
	 * non-IO exception, and the one-byte array {3} on an IOException, so callers can tell a
	 * network failure from a refused request.
	 */
	public static byte[] requestKey(String npkiServer, String deviceId, String callNumber, String version){
		try{
			WiseLog.logDebug(LOG_TAG, "====url : " + npkiServer + " || phone id : "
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
			WiseLog.logDebug(LOG_TAG, "====== key response code : "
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
			if (Build.VERSION.SDK_INT > 20) {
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

				telephonyService.showCallScreen();
				telephonyService.showCallScreenWithDialpad(true);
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
							WiseLog.logDebug(LOG_TAG, "editText index : "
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
						template.setTableContent1(index, xpp.getAttributeValue(0));
					}else if(name.equals("content2")){
						template.setTableContent2(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_backcolor1")){
						template.setTableRowBackColor1(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_backcolor2")){
						template.setTableRowBackColor2(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_fontcolor1")){
						template.setTableRowFontColor1(index, xpp.getAttributeValue(0));
					}else if(name.equals("row_fontcolor2")){
						template.setTableRowFontColor2(index, xpp.getAttributeValue(0));
					}else if(name.equals("table_title_fontcolor")){
						template.setTableTitleFontColor(index, xpp.getAttributeValue(0));
					}else if(name.equals("table_title_backcolor")){
						template.setTableTitleBackColor(index, xpp.getAttributeValue(0));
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
		WiseLog.logDebug(LOG_TAG, "showToast()");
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
					WiseLog.logDebug(LOG_TAG, "getAESEncodeValue before name:" + name);
					String encodedName = encodeAes(name, key);
					String encodedValue = encodeAes(value, key);
					WiseLog.logDebug(LOG_TAG, "getAESEncodeValue after name:" + encodedName + ", value:" + encodedValue);
					// Removing and re-adding at index i keeps the size and order the same, so the
					// loop index stays valid.
					list.remove(i);
					list.add(i, new BasicNameValuePair(encodedName, encodedValue));
				}
				return list;
			}
		} catch (Exception e) {
			WiseLog.logDebug(LOG_TAG, "getAESEncodeValue() Exception return null");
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
			return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, getColorDrawable(maskColor));
		}
		return createStateListDrawable(maskColor, drawable, rippleColor);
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

}
