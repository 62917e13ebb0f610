package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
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
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.model.VersionData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;
import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class CommonUtil2 {
	private static final String logTag = "CommonUtil";
	private static final int[] colorIds = {
			R.color.point_color,
		};
		
	// IV used by decryptAes
	public static byte[] iv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	static Button firstButton = null;
	static Button nextButton = null;

	private static final int defaultDensityIndex = 2;
	
	private static final int[] sizes = { 10, 13, 15 };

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
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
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
}
