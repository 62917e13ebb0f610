/*
 * Builds and runs a form screen as a BaseTemplate activity. initContentView installs the template
 * layout and sets up the secure keypad. populateLayout then reads the controller configuration and
 * builds three parts: a column of action buttons, a title area with optional info-popup anchors,
 * and interleaved label and input rows inside a scroll view. Input rows come from addInputRow,
 * which picks a card, expiration, social-security-number, telephone or single-field builder by
 * type name; each builder appends one list of fields to inputGroups while addInputRow appends the
 * row to rowLayouts, so both lists share indices. onReady walks the rows in order, runs length
 * checks that set base-instance flags, and then passes either a '#'-joined string or a JSON array
 * to openExternalUrl, depending on the offline flag.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.MaxLengthWatcher;
import kr.co.sellefen.wiseportal.library.common.CustomEditText;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.SharedPreferenceUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.transkey.KeypadInput;
import kr.co.sellefen.wiseportal.library.transkey.TransKeyInput;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Template screen whose lifecycle runs initContentView first, then populateLayout to build views,
 * then onReady to collect and send the entered values. Most fields below are written by
 * populateLayout and the row builders and read later by onReady, the click listeners and
 * onActivityResult.
 */
@TargetApi(17)
public class Template11 extends BaseTemplate {
	/**
	 * Log tag taken from the simple class name, passed to every WiseLog call in this class.
	 */
	private static final String TAG = Template11.class.getSimpleName();
	/**
	 * Parsed data from the base instance; populateLayout reads row 0 for label and input values,
	 * and showKeypadPopup reads row 1 for the popup text.
	 */
	private ParsedData dataHolder;
	/**
	 * Both values are captured in initContentView from the window's decor view before the template
	 * layout is set.
	 */
	private View decorView;
	private int savedUiVisibility; // 현재 uiVisibility 상태
	
	/**
	 * Looked up with view id 1 inside the template layout; populateLayout adds the content area
	 * and then the button column to it, in that order.
	 */
	LinearLayout rootLayout; // 최상위 레이아웃
	/**
	 * Segment fields of the card-number or expiration row built most recently; the auto-advance
	 * watchers read these fields when they fire, so building a second row of either type replaces
	 * what the first row's watchers see.
	 */
	EditText firstInput = null, secondInput = null, thirdInput = null, fourthInput = null;

	// =====popup======
	private Button anchorButton;
	/**
	 * Created anew on every showKeypadPopup call; wrapText measures with its paint and paddings.
	 */
	private TextView popupTextView;
	/**
	 * Stays null until showKeypadPopup runs, either from the delayed post in populateLayout or
	 * lazily from popupClickListener.
	 */
	private PopupWindow popupWindow;
	// ===============

	private TemplateData templateConfig;

	/**
	 * Current URL from the base instance, used as the folder part of every resource path built by
	 * getResourcePath.
	 */
	private String resourceFolder;

	private final String codeOne = "1004";
	private final String codeTwo = "1006";
	private final String codeThree = "0015";

	/**
	 * Each EditText takes this value as its view id and then bumps it, so
	 * setNextFocusDownId(nextViewId + 1) chains focus to the field created next, across rows.
	 */
	private int nextViewId = 0; // EditText ID로 순차 증가
	
	/**
	 * Text width available to wrapText: the popup width minus the text view's left and right
	 * padding.
	 */
	private int textWidth = 0;
    /**
     * Lines produced by wrapText; cleared only when a positive width is passed, so a call with
     * width 0 or less returns the previous result.
     */
    private List<String> wrappedLines = new ArrayList<String>();

	// ===========================================
	// BaseTemplate에 존재하지 않는 변수 선언
	// ===========================================
	private List<Button> buttons = new ArrayList<Button>();
	/**
	 * Created in populateLayout; one TextView per label group from config index 1 up to the group
	 * count minus one.
	 */
	List<TextView> labelViews;
	/**
	 * Row containers in creation order; each row's view id equals its position, which onReady uses
	 * to look up the row's required flag.
	 */
	List<LinearLayout> rowLayouts;
	/**
	 * One list per row, holding that row's EditText fields in on-screen order; index i matches
	 * rowLayouts index i.
	 */
	List<ArrayList<EditText>> inputGroups;
	/**
	 * Set from canGoBack on the base instance; only when true are DATA_XML placeholders filled
	 * from dataHolder.
	 */
	boolean hasDataXml = false;
	boolean isLoaded = false;
	String dataXmlText = "";
	String hintText = "";
	
	String lastInputValue = "";
	int inputCount = 0; 
	/**
	 * Holds the last DATA_XML label text resolved in the label loop of populateLayout.
	 */
	String currentValue = "";
	
	/**
	 * Chosen among the buttons in populateLayout; a later matching button replaces an earlier one.
	 */
	Button dtmfButton = null;
	Button starDtmfButton = null;
	int buttonCount = 0;
	/**
	 * dtmfButtonCount is raised only for buttons whose image URL is "#" with the server`dtmf href.
	 */
	int mainCount = 0;
	int dtmfButtonCount = 0;

	boolean isRendered = false;

	/**
	 * Secure keypad created in initContentView; dismissed and released in onDestroy and after
	 * every onActivityResult.
	 */
	KeypadInput keypadManager = null; // 보안패드 객체
	/**
	 * Field that the next maskCallback result is written into; set by charClickListener or
	 * numClickListener just before the keypad opens.
	 */
	EditText selectedEditText = null; // 보안패드 호출 후 데이터가 입력될 EditText
	/**
	 * Counts of configuration groups with getRowChecked true (secure) and false (plain), tallied
	 * in populateLayout; onReady reads them to decide visibility.
	 */
	int secureCount = 0;
	int plainCount = 0;

	private int selectedIndex = -1;
	
	/**
	 * Builds a three-state background. StateListDrawable picks the first entry whose state set
	 * matches, so the neither-pressed-nor-focused entry goes first and takes normalImage, while
	 * pressed or focused both fall through to pressedImage.
	 */
	private StateListDrawable createStateDrawable(Drawable pressedImage, Drawable normalImage) {
		StateListDrawable stateDrawable = new StateListDrawable();

		stateDrawable.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused }, normalImage);
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedImage);
		stateDrawable.addState(new int[] { android.R.attr.state_focused }, pressedImage);

		return stateDrawable;
	}
	
	/**
	 * Copies the direct children of parent into a new array, in child order; an empty group gives
	 * a zero-length array.
	 */
	private View[] getChildViews(ViewGroup parent) {
	    int childrenCounts = parent.getChildCount();
	    View[] childViews = new View[childrenCounts];

	    for (int i = 0; i < childrenCounts; i++) {
	        childViews[i] = parent.getChildAt(i);
	    }
	    return childViews;
	}
	
	/**
	 * The field built by the most recent addNormalType call; onResume, onActivityResult and the
	 * keypad results for request codes 200 and 201 act on it.
	 */
	public CustomEditText mainEditText = null;

	/**
	 * Returns true when str still has characters after removing every plain space: "  " gives
	 * false, " a " gives true, and tabs or line breaks count as text. A null argument throws
	 * NullPointerException at the first replaceAll call.
	 */
	@SuppressLint("NewApi")
    @TargetApi(16)
	private boolean isNotBlank(String str) {
		if (str.replaceAll(" ", "") != null && !(str.replaceAll(" ", "")).equals("")) {
			return true;
		}

		return false;
	}

	/**
	 * The template layout must be attached to the base instance before setContentView so that the
	 * content view is that layout. The keypad gets the cached key and maskCallback here, before
	 * any field can open it.
	 */
	@Override
	public void initContentView() {
		decorView = getWindow().getDecorView();
		savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		
		getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));

		setContentView(getBaseInstance2().getTemplateLayout());

		getBaseInstance2().setReferrer("11");
		getBaseInstance2().setZoomEnabled(true);
		
		keypadManager = new TransKeyInput();
    	keypadManager.init(this, WMPCommon.cachedKey);
    	keypadManager.setListener(maskCallback);
	}

	/**
	 * Joins WMConst.basePath with "/wisemobile" and a trailing slash; getResourcePath appends the
	 * folder and file name after it.
	 */
	private String getServerUrl() {
		return String.format("%s%s/", WMConst.basePath, "/wisemobile");
	}

	/**
	 * Uses setBackground on API 16 and later and the deprecated setBackgroundDrawable before that;
	 * passing null removes the background.
	 */
	private void setViewBackground(View target, Drawable drawable) {
		@SuppressWarnings("deprecation")
        final int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
			target.setBackground(drawable);
		} else {
			target.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * Walks the view tree depth-first; each Button gets the listener, each other ViewGroup is
	 * searched recursively, and views of any other kind are skipped.
	 */
	private void setButtonClickListeners(ViewGroup parent, View.OnClickListener listener) {
	    View[] childViews = getChildViews(parent);
	    for (View v : childViews) {
	        if (v instanceof Button) {
	        	v.setOnClickListener(listener);
	        } else if (v instanceof ViewGroup) {
	        	setButtonClickListeners((ViewGroup) v, listener);
	        }
	    }
	}

	/**
	 * Opens the keypad for a text field. The maximum length comes from getRowHeight and the keypad
	 * type from getRowStatus, both keyed by the view id. That id is the field's nextViewId value,
	 * so it lines up with the config row only when ids and row positions coincide. Integer.valueOf
	 * throws NumberFormatException if the status text is not a whole number, such as "4|6".
	 */
	View.OnClickListener charClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WiseLog.logInfo(TAG, "charClickListener");
			selectedEditText = (EditText) v;
			// The visible text is cleared before the keypad opens, so a cancelled entry leaves the
			// field empty; the tag from an earlier entry is not touched here.
			selectedEditText.setText(""); // UI 에 표시되는 부분 초기화

			String hint = "";
			if (selectedEditText.getHint() != null) {
				hint = selectedEditText.getHint().toString();
			}
			int maxLength = templateConfig.getRowHeight(v.getId());
			int customKeypadType = Integer.valueOf(templateConfig.getRowStatus(v.getId()));
			WiseLog.logDebug(TAG, "public key : " + WMPCommon.cachedVersion);
			WiseLog.logInfo(TAG, "maxLength = " + maxLength);
			// The only argument that differs from numClickListener's call is 101 in place of 102.
			keypadManager.showKeypad((EditText)v, 202, 101, hint, customKeypadType, "입력 자릿수를 확인해주세요", maxLength, "최대 자릿수를 초과하셨습니다", "");
		}
	};

	/**
	 * Same flow as charClickListener for number rows; addNormalType picks which of the two a
	 * secure field gets, based on whether getRowSummary is "number".
	 */
	View.OnClickListener numClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WiseLog.logDebug(TAG, "numClickListener");
			selectedEditText = (EditText) v;
			selectedEditText.setText(""); // UI 에 표시되는 부분 초기화
			String hint = "";
			if (selectedEditText.getHint() != null) {
				hint = selectedEditText.getHint().toString();
			}

			int maxLength = templateConfig.getRowHeight(v.getId());
			int customKeypadType = Integer.valueOf(templateConfig.getRowStatus(v.getId()));

			WiseLog.logInfo(TAG, "maxLength = " + maxLength);
			keypadManager.showKeypad((EditText)v, 202, 102, hint, customKeypadType, "입력 자릿수를 확인해주세요", maxLength, "최대 자릿수를 초과하셨습니다", "");
		}
	};

	/**
	 * Receives the keypad result. It writes one bullet per entered character into selectedEditText
	 * and stores nDummy as the tag; onReady sends a String tag in place of the visible text. For
	 * example, nLength 4 shows "●●●●".
	 */
	KeypadInput.KeypadListener maskCallback = new KeypadInput.KeypadListener() {
		@Override
		public void onResult(int nLength, String nDummy) {
			StringBuilder mask = new StringBuilder();
			for (int i = 0; i < nLength; i++) {
				mask.append("●");
			}
			selectedEditText.setTextColor(Color.BLACK);
			selectedEditText.setText(mask.toString());
			selectedEditText.setTag(nDummy);
		}
	};
	
	/**
	 * Overridden with an empty body, so focus changes run no code in this class.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	/**
	 * Toggles the info popup. If it is built and either flagged shown or showing, it is dismissed;
	 * otherwise it is shown below anchorButton shifted 244dp left. If it does not exist yet, it is
	 * built first and then shown.
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(popupWindow != null) {
				if(popupShown || popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupShown = false;
				}
				else {
					popupWindow.showAsDropDown(anchorButton, -DisplayUtil.dpToPx(appContext, 244), 0);
					popupShown = true;
				}
			}
			else {
				showKeypadPopup();
				popupWindow.showAsDropDown(anchorButton, -DisplayUtil.dpToPx(appContext, 244), 0);
				popupShown = true;
			}
			
			WiseLog.logWarn(TAG, "isButtonClick = " + popupShown 
					+ " || isDismiss = " + popupDismissed);
		}
	};

	/**
	 * Builds the info popup: a padded LinearLayout holding a ScrollView holding popupTextView,
	 * inside a 279dp by 279dp PopupWindow. Text colour, gravity, font size, text and background
	 * come from cell entry 0 of the configuration. Each call replaces popupWindow and
	 * popupTextView, so a popup that is showing at that moment is no longer referenced.
	 */
	private void showKeypadPopup() {
		LinearLayout popupLayout = new LinearLayout(appContext);
		popupLayout.setPadding(DisplayUtil.dpToPx(appContext, 0),DisplayUtil.dpToPx(appContext, 12), DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 7));
		popupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		ScrollView layout2 = new ScrollView(appContext);
	    layout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
	    layout2.setFillViewport(true);
		
		popupTextView = new TextView(appContext);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		popupTextView.setLayoutParams(textViewParams);
		popupTextView.setPadding(DisplayUtil.dpToPx(appContext, 10), DisplayUtil.dpToPx(appContext, 0)
				, DisplayUtil.dpToPx(appContext, 7), DisplayUtil.dpToPx(appContext, 0));
		popupTextView.setPaintFlags(popupTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		int popupWidth = DisplayUtil.dpToPx(appContext, 279);
		int popupHeight = DisplayUtil.dpToPx(appContext, 279);
		
		// The last argument makes the window not focusable, so key events such as back keep
		// reaching the activity, where onKeyDown dismisses the popup.
		popupWindow = new PopupWindow(popupLayout, popupWidth, popupHeight, false);

		final String textColor = templateConfig.getCellText(0);
		final String alignment = templateConfig.getCellName(0);
		String fontSize = templateConfig.getCellImage(0);
		// With no configured size the text is 14 sp; Integer.parseInt throws NumberFormatException
		// for non-numeric size text.
		if(fontSize == null) {
			fontSize = "14";
		}
		
		popupTextView.setTextColor(DisplayUtil.getColor(textColor));
		popupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(fontSize));
		popupTextView.setGravity(DisplayUtil.getGravity(alignment));
		
		String labelStr = templateConfig.getCellTitle(0); 
		StringBuffer labelBuf = new StringBuffer("");
		ArrayList<String> labelValues = new ArrayList<String>();
		
		String matchStr = ".*%s.*";
        // Produces ".*DATA_XML.*", which with String.matches accepts any single-line text
        // containing DATA_XML; text with a line break does not match, because '.' does not cross
        // newlines.
        String pattern = String.format(matchStr, "DATA_XML");
        
		// An exact DATA_XML placeholder (any letter case) with data present takes the first value
		// of parsed row 1; with no such row it becomes empty. Text that merely contains DATA_XML
		// has that token removed, so "Total DATA_XML" becomes "Total ".
		if(labelStr.toUpperCase().equals("DATA_XML") && hasDataXml) {
			if(dataHolder != null && dataHolder.getRows().size() > 1) {
				labelValues.addAll(dataHolder.getRows().get(1));
				if(labelValues.size() > 0) {
					labelBuf.append(labelValues.get(0));
				} else {
					labelBuf.append("");
				}
			} else {
				labelBuf.append("");
			}
			labelStr = labelBuf.toString();
		} else if(labelStr.matches(pattern)) {
			labelStr = labelStr.replaceAll("DATA_XML", "");
		}
		// Turns each literal backslash-n pair in the configured text into a real line break; in
		// the replacement "\\\n" the backslash escapes the newline character. "A\nB" typed with a
		// backslash becomes two lines.
		String labelValue = labelStr.replaceAll("\\\\n", "\\\n");
        // Pre-wraps the text to the popup width so the line breaks are fixed before display.
        labelValue = wrapText(labelValue, popupWidth, popupHeight);
		popupTextView.setText(labelValue);

		// A configured image becomes the popup background; otherwise ColorDrawable(0) gives a
		// fully transparent one.
		String shelf_model_text = templateConfig.getCellLink(0);
		if (WMPCommon.isNotEmpty(shelf_model_text)) {
			Drawable drawable = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_model_text, getResources());
			popupWindow.setBackgroundDrawable(drawable);
		} else {
		    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		
		// The views are attached after the PopupWindow is created; the window shows popupLayout,
		// so the nesting is popupLayout, then the ScrollView, then the text view.
		popupLayout.addView(layout2);
		layout2.addView(popupTextView);
	}

    /**
     * Splits the text into lines at newlines and breaks each line into chunks that fit textWidth,
     * as measured by the text view's own paint. It then joins all chunks with newlines. For
     * example, if 10 characters fit and a line has 25, it yields chunks of 10, 10 and 5.
     */
    private String wrapText(String break_lines_str, int windowWidth, int windowHeight) {
    	
    	// The paint belongs to popupTextView, so setting its colour and size here also affects how
    	// that view draws.
    	Paint paint = popupTextView.getPaint();
    	paint.setColor(popupTextView.getTextColors().getDefaultColor());
        paint.setTextSize(popupTextView.getTextSize());
    	
    	int paddingLeft = popupTextView.getPaddingLeft();
		int paddingRight = popupTextView.getPaddingRight();
		
        if (windowWidth > 0) { // 새 문자열을 만들어야 하는 경우
            // Width left for glyphs: for a 279dp window the 10dp left and 7dp right paddings are
            // removed.
            textWidth = windowWidth - paddingLeft - paddingRight; 
            wrappedLines.clear();
            String[] text_lines = break_lines_str.split("\n"); // 개행문자 단위로 분리
            for (int i = 0; i < text_lines.length; i++) {
                if (text_lines[i].length() == 0) {
                	// An empty line becomes one space, so it still produces a chunk and keeps its
                	// place as a blank line.
                	text_lines[i] = " "; // 문자가 하나도 없으면 공백문자로 대체
                }
                int count=0;
                do {
                	// breakText returns how many leading characters fit within textWidth. If the
                	// line is exhausted, or not even one character fits, it returns 0 and the loop
                	// ends; in the second case the rest of that line is not added.
                	count=paint.breakText(text_lines[i], true, textWidth, null); 
                    // 검사할 범위중 화면에 꽉 찰 때까지 문자개수 세기
                    if(count>0){
                        wrappedLines.add(text_lines[i].substring(0, count)); // 글자수만큼 배열에 담기
                        text_lines[i]=text_lines[i].substring(count); // 글자길이만큼 뺀 나머지를 배열에 담기
                    }
                }while(count > 0);
            }
        }

        // Joins the chunks with a newline between each pair and none after the last one.
        StringBuffer displayTxt = new StringBuffer("");
        
        for(int i = 0 ; i < wrappedLines.size() ; i++){
            displayTxt.append(wrappedLines.get(i));
            if(i < wrappedLines.size() - 1) {
            	displayTxt.append("\n");
            }
        }
        
        return displayTxt.toString();
    }

	/**
	 * Loads an image from the resource path built from folder and fileName. It returns null when
	 * the file does not exist or an IOException is thrown, so callers can get null. The decode
	 * uses RGB_565, which drops the alpha channel.
	 */
	private Drawable loadResourceDrawable(String folder, ContentResolver resolver, String fileName, Resources resources) {
		String path = getResourcePath(folder, fileName);
		File file = new File(path);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			try {
				MediaStore.Images.Media.getBitmap(resolver, uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				return new BitmapDrawable(resources, bitmap);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
    
    /**
     * Logs the finish call and then runs the normal finish.
     */
    @Override
    public void finish() {
        WiseLog.logError(TAG, "finish() Template11");
        super.finish();
    }
	
	@Override
	protected void onPause() {
		WiseLog.logError(TAG, "onPause");
		super.onPause();
	}
	
	/**
	 * A showing popup is dismissed before super.onDestroy so its window does not outlive the
	 * activity. The keypad is then dismissed and released if it was created.
	 */
	@Override
	protected void onDestroy() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
		WiseLog.logError(TAG, "onDestroy Template11");
		if (keypadManager != null) {
			keypadManager.dismiss();
			keypadManager.release();
		}
	}
	
	/**
	 * When no configuration group has getRowChecked set, the soft keyboard is requested for
	 * mainEditText; screens with a secure row rely on the keypad.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean isPwExist = false;
		
		// Scans every group; any checked group suppresses the soft-keyboard request.
		for(int i=0; i < templateConfig.getGroupCount(); i++) {
			if(templateConfig.getRowChecked(i)) {
				isPwExist = true;
			}
		}
		
		if(!isPwExist) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mainEditText, 0);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Only read in the log line of popupClickListener.
	 */
	boolean popupDismissed = false;

	/**
	 * While the popup is showing, a back key press closes it and consumes the event, so the
	 * activity's own back handling does not run; otherwise the event goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (popupWindow != null && popupWindow.isShowing()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				popupWindow.dismiss();
				popupShown = false;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean popupShown = false;
	
	/**
	 * Dispatches normally first. A touch-down that no view consumed hides the soft keyboard and
	 * reports false, a consumed touch-down reports true, and every other action returns the
	 * dispatch result unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean eventResult = false;
		
		final int action = event.getAction();
		eventResult = super.dispatchTouchEvent(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(!eventResult) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				return false;
			}
			else {
				return true;
			}
		}
		
		return eventResult;
	}

	/**
	 * Handles results from an external secure-input screen. For request codes 200 and 201 with
	 * RESULT_OK, mainEditText shows one bullet per plaintxtlength and its tag holds the
	 * URL-decoded encdata. On a decode failure the tag falls back to "encdata_num". For 201, the
	 * raw encdata then replaces the decoded tag.
	 */
	@Override
	@SuppressLint("NewApi")
	@TargetApi(17)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The counter is declared once, but each request code runs just one branch, so each
			// mask loop starts from 0.
			int i = 0;
			if (requestCode == 200) {
				getBaseInstance2().setVisible(true);
				String encData = data.getStringExtra("encdata");
				WiseLog.logDebug(TAG, "endData : " + encData);
				int plainLength = data.getIntExtra("plaintxtlength", 0);
				StringBuilder mask = new StringBuilder("");
				for (; i < plainLength; i++) {
					mask.append("●");
				}
				// Text and tag are reset before the new mask is written, so no value from an
				// earlier entry remains if the decode below fails.
				mainEditText.setText("");
				mainEditText.setTag("");
				mainEditText.setText(mask);
				data.getStringExtra("dummydata");
				data.getStringExtra("plaintxt");
				try {
					String decoded = URLDecoder.decode(encData, "UTF-8");
					mainEditText.setTag(decoded);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					WiseLog.logStackTrace(TAG, e);
					mainEditText.setTag("encdata_num");
				}
			} else if (requestCode == 201) {
				getBaseInstance2().setVisible(true);
				String encData = data.getStringExtra("encdata");
				WiseLog.logDebug(TAG, "endData : " + encData);
				int plainLength = data.getIntExtra("plaintxtlength", 0);
				StringBuilder mask = new StringBuilder("");
				for (; i < plainLength; i++) {
					mask.append("●");
				}
				mainEditText.setText("");
				mainEditText.setTag("");
				mainEditText.setText(mask);
				data.getStringExtra("dummydata");
				data.getStringExtra("plaintxt");
				try {
					String decoded = URLDecoder.decode(encData, "UTF-8");
					mainEditText.setTag(decoded);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					WiseLog.logStackTrace(TAG, e);
					mainEditText.setTag("encdata_num");
				}
				mainEditText.setTag(encData);
			}
		} else {
			WiseLog.logDebug(TAG, "onActivityReuslt : " + resultCode);
		}
		// The result is forwarded to the keypad, which is then dismissed and released for every
		// result, whatever its request code or result code.
		keypadManager.onActivityResult(requestCode, resultCode, data);
		if (keypadManager != null) {
			keypadManager.dismiss();
			keypadManager.release();
		}
	}

	/**
	 * Builds the whole screen from the controller configuration. The steps are: count secure and
	 * plain groups, build the button column, build the title area and popup anchors, resolve
	 * DATA_XML values, build label views and input rows, interleave them in a scroll view, and
	 * attach everything to rootLayout. onReady depends on rowLayouts and inputGroups being filled
	 * here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void populateLayout() {
		// View id 1 is where DefalutTemplateLayout keeps its top-level LinearLayout.
		rootLayout = (LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1);

		WiseLog.logDebug(TAG, "public key : " + WMPCommon.cachedVersion);
		templateConfig = getBaseInstance2().getController();

		resourceFolder = getBaseInstance2().getCurrentUrl();

		hasDataXml = getBaseInstance2().canGoBack();
		dataHolder = getBaseInstance2().getParsedData();

		int listCount = templateConfig.getFieldCount();
		buttonCount = templateConfig.getFieldCount();
		
		// Each group is counted once as secure or plain; for example, groups flagged true, false,
		// true give secureCount 2 and plainCount 1.
		for(int i=0; i < templateConfig.getGroupCount(); i++) {
			if(templateConfig.getRowChecked(i)) {
				secureCount++;
			}
			else {
				plainCount++;
			}
		}
		
		// True whenever at least one group is secure; the second clause adds no further case.
		if(secureCount >= 1 || (secureCount > 0 && plainCount > 0)) {
			getBaseInstance2().setProgressVisible(true);
		}
		else {
			getBaseInstance2().setProgressVisible(false);
		}
		
		// The status text of row 0 is trimmed and split on '|' only for logging here; onReady
		// splits it again for its checks.
		String minStr = templateConfig.getRowStatus(0).trim();
		if (minStr.contains("|")) {
			String[] minArr = minStr.split("\\|", -1);
			WiseLog.logDebug(TAG, "minArr Length = " + minArr.length);
		}
		
		final int max = templateConfig.getRowHeight(0);
		WiseLog.logDebug(TAG, "max = " + max);
		
		int buttonHeight = DisplayUtil.dpToPx(appContext, 184);
		LinearLayout buttonLayout = new LinearLayout(appContext);
		
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// One CustomButton per configured field: 880dp by 144dp with a 40dp bottom margin, plus a
		// 26dp top margin on the first. Its view id is its index, and it gets images, an enabled
		// state, text, colour and size. It also takes part in choosing the DTMF buttons.
		for (int i = 0; i < listCount; i++) {
			Button b = new CustomButton(appContext);
			
			int width = DisplayUtil.dpToPx(appContext, 880);
			int height = DisplayUtil.dpToPx(appContext, 144);
			LinearLayout.LayoutParams currentLayoutParams = new LinearLayout.LayoutParams(width, height, 0);
			MarginLayoutParams currentMarginParams = new MarginLayoutParams(currentLayoutParams);
			int leftMargin = DisplayUtil.dpToPx(appContext, 0);
			int topMargin = DisplayUtil.dpToPx(appContext, 0);
			int rightMargin = DisplayUtil.dpToPx(appContext, 0);
			int bottomMargin = DisplayUtil.dpToPx(appContext, 40);
			
			if(i == 0) {
				topMargin = DisplayUtil.dpToPx(appContext, 26);
			}
			
			currentMarginParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			
			b.setLayoutParams(new LinearLayout.LayoutParams(currentMarginParams));
			b.setId(i);

			final String shelf_normal = templateConfig.getEntryDescription(i), shelf_over = templateConfig.getEntrySubtitle(i);
			Drawable drawable_normal, drawable_over;
			
			// As passed here, the description image shows while pressed or focused and the
			// subtitle image otherwise. With only a subtitle image, the pressed or focused state
			// uses a copy darkened by multiplying with 0xff959595. With neither image, the button
			// keeps its default background.
			if (WMPCommon.isNotEmpty(shelf_normal) && WMPCommon.isNotEmpty(shelf_over)) {
				drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_normal, getResources());
				drawable_over = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_over, getResources());
				
				setViewBackground(b, createStateDrawable(drawable_normal, drawable_over));
			} else if (WMPCommon.isNotEmpty(shelf_over)) {
				drawable_normal = loadResourceDrawable(resourceFolder, appContext.getContentResolver(), shelf_over, appContext.getResources());
				drawable_normal.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);
				drawable_over = loadResourceDrawable(resourceFolder, appContext.getContentResolver(), shelf_over, appContext.getResources());
				
				setViewBackground(b, createStateDrawable(drawable_normal, drawable_over));
			} 
			
			// A button whose image URL is empty and whose type and href are both "empty" is
			// disabled but still shown.
			if(templateConfig.getImageUrl(i).equals("") && templateConfig.getType(i).equals("empty") && templateConfig.getHref(i).equals("empty")) {
				b.setEnabled(false);
			}
			
			b.setText(templateConfig.getEntryThumbnail(i));
			b.setTextColor(DisplayUtil.getColor(templateConfig.getEntryImage(i)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getEntryLink(i))) {
				// setTextSize with a single number uses scaled pixels; non-numeric text throws
				// NumberFormatException.
				b.setTextSize(Integer.parseInt(templateConfig.getEntryLink(i)));
			}
			
			buttonLayout.addView(b);
			buttons.add(b);
			// "#" with href server`dtmf picks dtmfButton and raises dtmfButtonCount. "*" picks
			// starDtmfButton only when the enabled flag is set. An empty image URL picks
			// dtmfButton only when row 0 is checked. A later match overwrites an earlier one, so
			// the last qualifying button wins.
			if(templateConfig.getImageUrl(i).equals("#")) { // Button이 DTMF ON button이면
				String visibleFlag = templateConfig.getHref(i);
				if(visibleFlag != null && visibleFlag.equals("server`dtmf")) {
					dtmfButton = b;
					b.setId(i);
					dtmfButtonCount++;
				}
			}
			else if(templateConfig.getImageUrl(i).equals("*")) { // Button이 DTMF ON button이면
				if(templateConfig.getEnabledFlag(i)) {
					String visibleFlag = templateConfig.getHref(i);
					if(visibleFlag != null && visibleFlag.equals("server`dtmf")) {
						starDtmfButton = b;
						b.setId(i);
					}
				}
			}
			else if (templateConfig.getImageUrl(i).equals("")) { // token값이 ""이면
				if(templateConfig.getRowChecked(0)) {
					WiseLog.logDebug(TAG, "# not but password true");
					String visibleFlag = templateConfig.getHref(i);
					if(visibleFlag != null && visibleFlag.equals("server`dtmf")) {
						dtmfButton = b;
						b.setId(i);
					}
				}
			}
		}
		
		// 입력부분
		LinearLayout contentBase = new LinearLayout(appContext);
		// Height 0 with weight 1 lets the content area take all height that the button column
		// leaves in rootLayout.
		LinearLayout.LayoutParams contentBaseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		contentBase.setOrientation(LinearLayout.VERTICAL);
		contentBase.setLayoutParams(contentBaseParams);
		contentBase.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// start 텍스트 입력, 타이틀, 라벨부분 가장 큰 부분 LinearLayout
		LinearLayout contentLayout = new LinearLayout(appContext);
		@SuppressWarnings("unused")
		int deviceWidth = DisplayUtil.getScreenWidth(appContext);
		@SuppressWarnings("unused")
		int contentLayoutHeight = DisplayUtil.dpToPx(appContext, 370);
		LinearLayout.LayoutParams contentLayoutParams 
			= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
		MarginLayoutParams contentLayoutMarginParams = new MarginLayoutParams(contentLayoutParams);
		
		// The content block starts 52dp below the top of the content area.
		contentLayoutMarginParams.setMargins(0, DisplayUtil.dpToPx(appContext, 52), 0, 0);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(contentLayoutMarginParams));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The configured title image becomes the background of the whole content block, behind the
		// title and the scroll view.
		String title_background = templateConfig.getTitle();
		if (WMPCommon.isNotEmpty(title_background)) {
			Drawable drawable = loadResourceDrawable(resourceFolder, getContentResolver(), title_background, getResources());
			setViewBackground(contentLayout, drawable);
		}
		
		// start 타이틀 부분 LinearLayout
		int titleLayoutMinHeight = DisplayUtil.dpToPx(appContext, 240);
		
		LinearLayout titleLayout = new LinearLayout(appContext);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		titleLayout.setMinimumHeight(titleLayoutMinHeight);
		
		// Stays MATCH_PARENT unless label 0 has text. In the plain-title branch this value is
		// passed as the width argument and the 143dp value as the height.
		int titleTextHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		
		if(WMPCommon.isNotEmpty(templateConfig.getLabel(0))) {
			titleTextHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// bigtiltle 여부 확인
		String shortcutPath = templateConfig.getShortkeyPath();
		
		TextView titleView = new TextView(appContext);
		// A shortcut path containing "bigtitle" stacks the label text over an image in a
		// FrameLayout. Otherwise the image becomes the background of a fixed-height title text.
		if (shortcutPath.contains("bigtitle")) {
			
			FrameLayout container = new FrameLayout(appContext);
			FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(containerParam);
			
			ImageView imageView = new ImageView(appContext);
			int imgWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			int imgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
			imageView.setAdjustViewBounds(true);
			
			int textWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			int textHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(textWidth, textHeight);
			
			int marginTop = DisplayUtil.dpToPx(appContext, 30);
			textLp.setMargins(0, marginTop, 0, 0);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setLayoutParams(textLp);
			titleView.setTypeface(Typeface.MONOSPACE);
			
			// The image comes from payload entry 0; if it decodes to a BitmapDrawable, its bitmap
			// is also set directly on the ImageView.
			String bigTitleFileName = templateConfig.getPayload(0);
			if (WMPCommon.isNotEmpty(bigTitleFileName)) {
				Drawable drawable = loadResourceDrawable(resourceFolder, getContentResolver(), bigTitleFileName, getResources());
				imageView.setImageDrawable(drawable);
				if (drawable instanceof BitmapDrawable) {
					imageView.setImageBitmap(((BitmapDrawable)drawable).getBitmap());
				}
			}
			
			// Label 0 is treated as HTML, so markup in the configuration is rendered rather than
			// shown as text.
			titleView.setText(Html.fromHtml(templateConfig.getLabel(0)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getHeader(0))) {
				titleView.setTextSize(Integer.parseInt(templateConfig.getHeader(0)));
			}
			
			titleView.setTextColor(DisplayUtil.getColor(templateConfig.getBody(0)));
			titleView.setGravity(Gravity.CENTER);
			
			container.addView(imageView);
			container.addView(titleView);
			titleLayout.addView(container);
			
		} else {
			// In this branch the label text sits 30dp below the top of the title area, with the
			// payload image as its background.
			int titleTextWidth = DisplayUtil.dpToPx(appContext, 143);
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(titleTextHeight, titleTextWidth, 0);
			MarginLayoutParams textMarginParam = new MarginLayoutParams(textLp);
			textMarginParam.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 30)
					, DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0));
			
			titleView.setLayoutParams(new LinearLayout.LayoutParams(textMarginParam));
			titleView.setTypeface(Typeface.MONOSPACE);
			
			String bigTitleFileName = templateConfig.getPayload(0);
			if (WMPCommon.isNotEmpty(bigTitleFileName)) {
				Drawable drawable = loadResourceDrawable(resourceFolder, getContentResolver(), bigTitleFileName, getResources());
				setViewBackground(titleView, drawable);
			}
			
			titleView.setText(Html.fromHtml(templateConfig.getLabel(0)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getHeader(0))) {
				titleView.setTextSize(Integer.parseInt(templateConfig.getHeader(0)));
			}
			
			titleView.setTextColor(DisplayUtil.getColor(templateConfig.getBody(0)));
			
			titleView.setGravity(Gravity.CENTER);
			titleLayout.addView(titleView);
		}//end bigtitle else
		
		// Right-aligned column holding the popup anchor rows, added under the title.
		LinearLayout labelLayout = new LinearLayout(appContext);
		labelLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		labelLayout.setOrientation(LinearLayout.VERTICAL);
		labelLayout.setGravity(Gravity.RIGHT);
		
		// Each list entry with both a normal and a pressed image produces a 150dp by 102dp row
		// with a 72dp anchor button; tapping either the row or the button toggles the popup.
		// anchorButton ends as the button created last, so the popup drops down from that one.
		int listCnt = templateConfig.getListCount();
		for(int i = 0 ; i < listCnt; i++) {
			String normal = templateConfig.getCellValue(i), over = templateConfig.getCell(i);
			Drawable drawable_normal, drawable_over;
			if (WMPCommon.isNotEmpty(normal) && WMPCommon.isNotEmpty(over)) {
				
				LinearLayout lineLayout = new LinearLayout(appContext);
				int width = DisplayUtil.dpToPx(appContext, 150);
				int height = DisplayUtil.dpToPx(appContext, 102);
				lineLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				lineLayout.setGravity(Gravity.RIGHT);
				lineLayout.setOnClickListener(popupClickListener);
				
				anchorButton = new CustomButton(appContext);
				
				int anchorWidth = DisplayUtil.dpToPx(appContext, 72);
				int anchorHeight = DisplayUtil.dpToPx(appContext, 72);
				LinearLayout.LayoutParams currentLayoutParams = new LinearLayout.LayoutParams(anchorWidth, anchorHeight);
				MarginLayoutParams capturedMarginParams = new MarginLayoutParams(currentLayoutParams);
				
				int leftMargin = DisplayUtil.dpToPx(appContext, 0);
				int topMargin = DisplayUtil.dpToPx(appContext, 9);
				int rightMargin = DisplayUtil.dpToPx(appContext, 54);
				int bottomMargin = DisplayUtil.dpToPx(appContext, 0);
				
				capturedMarginParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				anchorButton.setLayoutParams( new LinearLayout.LayoutParams(capturedMarginParams) );
								
				drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), normal, getResources());
				drawable_over = loadResourceDrawable(resourceFolder, getContentResolver(), over, getResources());
				setViewBackground(anchorButton, createStateDrawable(drawable_normal, drawable_over));
				anchorButton.setOnClickListener(popupClickListener);
				
				lineLayout.addView(anchorButton);

				labelLayout.addView(lineLayout);
			}
		}
		
		// 팝업을 미리 생성해 둠
		if(anchorButton != null){
			anchorButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeypadPopup();
				}
			}, 50);
		}

		// start 라벨, edittext 부분 ScrollView
		int resultScrollViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height 0 with weight 1 makes the scroll view fill the height left in contentLayout below
		// the title.
		int resultScrollViewHeight = 0;
		int resultScrollViewWeight = 1;

		// Holds the values of parsed row 0 when data is present, and is empty otherwise. Odd
		// positions 1, 3, 5 hold label texts for configuration groups 1, 2, 3. Even positions 2,
		// 4, 6 hold prefill values for input rows 0, 1, 2. Position 0 is not read here.
		final String[] dataXMLValue;
		int count = 0;
		if (hasDataXml && dataHolder != null) {
			if (dataHolder.getRows().size() > 0) {
				ArrayList<String> rowList = new ArrayList<String>();
				rowList.addAll(dataHolder.getRows().get(0));
				count = rowList.size();
				dataXMLValue = rowList.toArray(new String[count]);
				WiseLog.logDebug(TAG, "dataXMLValue : " + dataXMLValue);
			} else {
				dataXMLValue = new String[0];
			}
		}else {
			dataXMLValue = new String[0];
		}
		
		labelViews = new ArrayList<TextView>();
		rowLayouts = new ArrayList<LinearLayout>();
		inputGroups = new ArrayList<ArrayList<EditText>>();
		
		// With N configuration groups there are N-1 label views (groups 1 to N-1) and N input rows
		// (groups 0 to N-1). For example, 3 groups give 2 labels and 3 rows.
		final int groupCount = templateConfig.getGroupCount() - 1;
		final int rowCount = templateConfig.getGroupCount();

		LinearLayout allLayout = new LinearLayout(appContext);
		LinearLayout.LayoutParams trLine_param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		allLayout.setLayoutParams(trLine_param);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		allLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// A fixed 120dp empty strip placed first in the scrolled column.
		LinearLayout tipLayout = new LinearLayout(this);
		tipLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 120)));
		allLayout.addView(tipLayout);
		
		// Label views use configuration indices starting at 1, so the label at list position k
		// comes from group k+1 and is later shown above input row k.
		for(int i = 1 ; i <= groupCount; i++) {
			TextView tv = new TextView(appContext);
			
			@SuppressWarnings("unused")
			int screenWidth = DisplayUtil.getScreenWidth(appContext);
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = DisplayUtil.dpToPx(appContext, 60);
			LinearLayout.LayoutParams currentLayoutParams = new LinearLayout.LayoutParams(width, height, 0);
			MarginLayoutParams currentMarginParams = new MarginLayoutParams(currentLayoutParams);
			int leftMargin = DisplayUtil.dpToPx(appContext, 0);
			int topMargin = DisplayUtil.dpToPx(appContext, 0);
			int rightMargin = DisplayUtil.dpToPx(appContext, 0);
			int bottomMargin = DisplayUtil.dpToPx(appContext, 21);
			currentMarginParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

			tv.setLayoutParams(new LinearLayout.LayoutParams(currentMarginParams));
			tv.setTypeface(Typeface.MONOSPACE);
			
			// An image named in the payload of this group becomes the label background.
			String leftLabel = templateConfig.getPayload(i);
			
			if(WMPCommon.isNotEmpty(leftLabel)) {
				Drawable leftLabelDrawable = loadResourceDrawable(resourceFolder, getContentResolver(), leftLabel, getResources());
				setViewBackground(tv, leftLabelDrawable);
			}
			
			String labelValue = templateConfig.getLabel(i);

			/*
			 * dataXMLValue 값이 설정되었을 경우
			 * dataXMLValue[1], dataXMLValue[3], dataXMLValue[5] ...
			 */
			if (labelValue.equals("DATA_XML")) {
				// (1*2) - 1 = 1
				int dataXMLIndex = (i * 2) - 1;
				if (dataXMLIndex >= 0 && dataXMLIndex < dataXMLValue.length) {
					labelValue = isNotBlank(dataXMLValue[dataXMLIndex]) ? dataXMLValue[dataXMLIndex] : "";
					currentValue = labelValue;			

					// Left padding that centres the text over a 780dp-wide field: for a 1080 px
					// screen where 780dp is 780 px, the padding is 150 px.
					int labelLeftPadding = (DisplayUtil.getScreenWidth(appContext) - DisplayUtil.dpToPx(appContext, 780)) / 2;
					tv.setPadding(labelLeftPadding, 0, 0, 0);
				} else {
					labelValue = "";
				}
			}

			// Label text is parsed as HTML, so a placeholder left unreplaced is shown literally.
			tv.setText(Html.fromHtml(labelValue));
			
			if(WMPCommon.isNotEmpty(templateConfig.getHeader(i))) {
				tv.setTextSize(Integer.parseInt(templateConfig.getHeader(i)));
			}
			
			tv.setTextColor(DisplayUtil.getColor(templateConfig.getBody(i)));

			labelViews.add(tv);
		}

		// Input row i takes its prefill from position 2i+2; for example, row 0 reads position 2
		// and row 1 reads position 4, and positions past the end give an empty value.
		for(int i=0; i< rowCount; i++) {
			String type = templateConfig.getIconName(i);
			int index = (i * 2) + 2;
			String value;
			if(index >= 0 && index < dataXMLValue.length) {
				value = isNotBlank(dataXMLValue[index]) ? dataXMLValue[index] : "";
			}
			else {
				value = "";
			}
			addInputRow(type, i, value);
		}

		// Interleaves labels and rows as label, row, label, row. Whichever list is longer supplies
		// its trailing items alone; with 2 labels and 3 rows the order is label0, row0, label1,
		// row1, row2.
		if(!labelViews.isEmpty() && !rowLayouts.isEmpty()) {
			int labelViewssize = labelViews.size();
			int rowLayoutssize = rowLayouts.size();
			
			if(labelViewssize >= rowLayoutssize) {
				for(int i=0; i <labelViewssize; i++) {
					allLayout.addView(labelViews.get(i));
					
					if(rowLayoutssize > i) {
						allLayout.addView(rowLayouts.get(i));
					}
				}
			}
			else {
				for(int i=0; i < rowLayoutssize; i++) {
					if(labelViewssize > i) {
						allLayout.addView(labelViews.get(i));
					}
					
					allLayout.addView(rowLayouts.get(i));
				}
			}
		}
		
		int resultScrollViewMPaddingRight = DisplayUtil.dpToPx(appContext, 840);
		int resultScrollViewMPaddingLeft = DisplayUtil.dpToPx(appContext, 18);
		
		// Hides the soft keyboard on any touch-down in the scroll view and then lets normal
		// scrolling proceed.
		ScrollView resultScrollView = new ScrollView(appContext) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if(ev.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
				}
				return super.onTouchEvent(ev);
			}
		};
		LinearLayout.LayoutParams resultScrollViewParams = new LinearLayout.LayoutParams(
				resultScrollViewWidth, resultScrollViewHeight,
				resultScrollViewWeight);
		resultScrollView.setLayoutParams(resultScrollViewParams);
		resultScrollView.addView(allLayout);
		
		// Assembly order: anchors under the title, title above the scroll view, then the content
		// block, and finally the button column at the bottom of rootLayout.
		titleLayout.addView(labelLayout);
		contentLayout.addView(titleLayout);
		// end 라벨, edittext 부분 ScrollView

		contentLayout.addView(resultScrollView);
		contentBase.addView(contentLayout);
		rootLayout.addView(contentBase);
		// end 텍스트 입력, 타이틀, 라벨부분 가장 큰 부분 LinearLayout
		rootLayout.addView(buttonLayout);
		
		// Every Button inside the button column, at any depth, gets clickListener.
		setButtonClickListeners(buttonLayout, clickListener);
	}

	/**
	 * Collects the entered values row by row in inputGroups order and applies the required-field
	 * and minimum-length checks through base-instance flags. If neither check flag ends up set, it
	 * sends the collected output to openExternalUrl.
	 */
	@Override
	public void onReady() {
		super.onReady();

		StringBuffer sendDataBuff = new StringBuffer("");
		StringBuffer editBuff = new StringBuffer("");
		JSONArray sendDataArray = new JSONArray();
		
		boolean offline = getBaseInstance2().isOffline();
		
		// A screen whose only group is secure is made visible right away.
		if(secureCount == 1 && plainCount == 0) {
			getBaseInstance2().setVisible(true);
		}
		
		// Offline mode sends a JSON array holding one object per field; online mode sends one
		// string in which each row's field values are concatenated and rows are separated by '#'.
		if (offline) {
			if (!rowLayouts.isEmpty()) {
				int rowLayoutssize = rowLayouts.size();
				for(int i=0; i< rowLayoutssize; i++) {
					ArrayList<EditText> tmpEditTextList;
					
					// Puts '#' before every row after the first, so rows "1234" and "ab" become
					// "1234#ab" in online mode; offline, only the separators reach this buffer.
					if(i != 0 && i < rowLayoutssize) {
						sendDataBuff.append("#");
					}
					tmpEditTextList = inputGroups.get(i);
					
					int tmpEditTextListSize = tmpEditTextList.size();
					EditText tmpEditText;
					editBuff.setLength(0);
					for(int j=0; j < tmpEditTextListSize; j++) {
						tmpEditText = tmpEditTextList.get(j);
						//getTag값이 존재하면 암호화 데이터이므로 로그인 처리
						if(tmpEditText.getTag() != null && tmpEditText.getTag() instanceof String) {
							String pin_data = String.valueOf(tmpEditText.getTag());
							WiseLog.logDebug(TAG, "setSendDataValue() => Encrypt input data = " + pin_data);
							try {
								JSONObject obj = new JSONObject();
								obj.put("enc", pin_data);
								sendDataArray.put(obj);
							} catch (Exception ex) {
								WiseLog.logStackTrace(TAG, ex);
							}
						} else {
							try {
								JSONObject obj = new JSONObject();
								obj.put("normal", tmpEditText.getText().toString());
								sendDataArray.put(obj);
							} catch (Exception ex) {
								WiseLog.logStackTrace(TAG, ex);
							}
						}
						
			            // The length checks use the visible text, so a masked field counts its
			            // bullets; six bullets give length 6.
			            editBuff.append(tmpEditText.getText().toString());
					}
					
					String editStr = editBuff.toString();
					WiseLog.logError(TAG, "setSendDataValue() => [" + i + "] text = " + editStr + " || inputCK = " + getBaseInstance2().isInputCheck() + " || inputMinCk = " + getBaseInstance2().isInputMinCheck());
					if(!getBaseInstance2().isInputCheck() && !isNotBlank(editStr)) {
						// The row's view id equals its position, as set in addInputRow.
						int id = rowLayouts.get(i).getId();
						boolean isEssential = templateConfig.getRowSelected(id); //입력된 데이터가 없을 때 해당 값이 필수면 조회 안되게함
						WiseLog.logDebug(TAG, "setSendDataValue() => essential is " + isEssential);
						getBaseInstance2().setRefreshEnabled(isEssential);
					}

					WiseLog.logDebug(TAG, "setSendDataValue() => inputMinCk == " + getBaseInstance2().isInputMinCheck());
					WiseLog.logDebug(TAG, templateConfig.getRowStatus(i) + "");
					
					// The minimum-length check runs only when the row has status text and the
					// input-min flag is not already set; "4" is a single minimum, while "4|6" is a
					// list.
					if (templateConfig.getRowStatus(i) != null && !getBaseInstance2().isInputMinCheck()) {
						String minLengthStr = templateConfig.getRowStatus(i).trim();
						String[] minArray = minLengthStr.contains("|") ? minLengthStr.split("\\|", -1) : null;
						WiseLog.logDebug(TAG, "setSendDataValue() => min = " + templateConfig.getRowStatus(i));

						/* 최소값이 한개인 경우 */
						if (minArray == null) {
							int id = rowLayouts.get(i).getId();
							boolean isEssential  = templateConfig.getRowSelected(id); //입력된 데이터가 없을 때 해당 값이 필수면  조회 안되게함
							WiseLog.logDebug(TAG, "최소값이 한개인 경우 || essential : " + isEssential + "|| editStr : " + editStr);

							// With a single minimum, text at least that long clears the flag; text
							// that is not required also clears it; otherwise the flag is set. For
							// example, minimum 4, "123" and a required row set the flag. Each row
							// overwrites the flag, so the last row checked decides it.
							if (WMPCommon.isNotNull(editStr)
									&& (editStr.length() >= Integer.parseInt(minLengthStr))) {
								WiseLog.logDebug(TAG, "editSTr : " + editStr + " || minLengthStr : " + Integer.parseInt(minLengthStr));
								WiseLog.logDebug(TAG, "입력값이 null이 아니고 && 입력값의 길이가 minLength보다 같거나 크면 충족함");
								getBaseInstance2().setLandscape(false);
							} else if (WMPCommon.isNotNull(editStr) && !isEssential) {
								WiseLog.logDebug(TAG, "입력값이 null이 아니거나 입력 필수값이 false여야 충족함");
								getBaseInstance2().setLandscape(false);
							} else {
								WiseLog.logDebug(TAG, "setSendDataValue() => essential = " + isEssential + " || "
										+ WMPCommon.isNotNull(editStr) + "||editstr =  " + editStr);
								getBaseInstance2().setLandscape(true);
							} 
						} else if ((minArray != null) && (minArray.length > 1)) {
							/* 최소값이 하나 이상인 경우 */
							int[] iminArray = new int[minArray.length];

							for (int mi = 0; mi < minArray.length; mi++) {
								WiseLog.logDebug(TAG, "setSendDataValue() => minArray = " + minArray[mi]);
								iminArray[mi] = Integer.parseInt(minArray[mi]);

								/* min배열의 imin번째 값과 같거나 최대길이와 같을때 적용됨 */
								if (WMPCommon.isNotEmpty(editStr)
										&& (editStr.length() == iminArray[mi] || editStr.length() == templateConfig.getRowHeight(i))) {
									getBaseInstance2().setLandscape(false);
									WiseLog.logDebug(TAG, "입력값의 길이가 min배열의 imin번째값과 같거나 최대길이와 같을때 적용됨");
									break;
								} else {
									getBaseInstance2().setLandscape(true);
								}
							}
						}
					}
				}
			}
		} else {
			if (!rowLayouts.isEmpty()) {
				int rowLayoutssize = rowLayouts.size();
				for(int i=0; i< rowLayoutssize; i++) {
					ArrayList<EditText> tmpEditTextList;
					
					if(i != 0 && i < rowLayoutssize) {
						sendDataBuff.append("#");
					}
					
					tmpEditTextList = inputGroups.get(i);
					int tmpEditTextListSize = tmpEditTextList.size();
					EditText tmpEditText;
					editBuff.setLength(0);
					for(int j=0; j < tmpEditTextListSize; j++) {
						tmpEditText = tmpEditTextList.get(j);

						String inputData = null;
						//getTag값이 존재하면 암호화 데이터이므로 로그인 처리
						if(tmpEditText.getTag() != null && tmpEditText.getTag() instanceof String) {
							inputData = String.valueOf(tmpEditText.getTag());
							WiseLog.logDebug(TAG, "setSendDataValue() => Encrypt input data = " + inputData);
						} else {
							inputData = tmpEditText.getText().toString();
						}
						
			            sendDataBuff.append(inputData);
			            editBuff.append(tmpEditText.getText().toString());
					}
					
					String editStr = editBuff.toString();
					WiseLog.logError(TAG, "setSendDataValue() => [" + i + "] text = " + editStr + " || inputCK = " + getBaseInstance2().isInputCheck() + " || inputMinCk = " + getBaseInstance2().isInputMinCheck());
					if(!getBaseInstance2().isInputCheck() && !isNotBlank(editStr)) {
						int id = rowLayouts.get(i).getId();
						boolean isEssential  = templateConfig.getRowSelected(id); //입력된 데이터가 없을 때 해당 값이 필수면 조회 안되게함
						WiseLog.logDebug(TAG, "setSendDataValue() => essential is " + isEssential);
						getBaseInstance2().setRefreshEnabled(isEssential);
					}

					WiseLog.logDebug(TAG, "setSendDataValue() => inputMinCk == " + getBaseInstance2().isInputMinCheck());
					WiseLog.logDebug(TAG, templateConfig.getRowStatus(i) + "");
					
					if (templateConfig.getRowStatus(i) != null && !getBaseInstance2().isInputMinCheck()) {
						String minLengthStr = templateConfig.getRowStatus(i).trim();
						String[] minArray = minLengthStr.contains("|") ? minLengthStr.split("\\|", -1) : null;
						WiseLog.logDebug(TAG, "setSendDataValue() => min = " + templateConfig.getRowStatus(i));

						/* 최소값이 한개인 경우 */
						if (minArray == null) {
							int id = rowLayouts.get(i).getId();
							boolean isEssential  = templateConfig.getRowSelected(id); //입력된 데이터가 없을 때 해당 값이 필수면  조회 안되게함
							WiseLog.logDebug(TAG, "최소값이 한개인 경우 || essential : " + isEssential + "|| editStr : " + editStr);

							if (WMPCommon.isNotNull(editStr)
									&& (editStr.length() >= Integer.parseInt(minLengthStr))) {
								WiseLog.logDebug(TAG, "editSTr : " + editStr + " || minLengthStr : " + Integer.parseInt(minLengthStr));
								WiseLog.logDebug(TAG, "입력값이 null이 아니고 && 입력값의 길이가 minLength보다 같거나 크면 충족함");
								getBaseInstance2().setLandscape(false);
							} else if (WMPCommon.isNotNull(editStr) && !isEssential) {
								WiseLog.logDebug(TAG, "입력값이 null이 아니거나 입력 필수값이 false여야 충족함");
								getBaseInstance2().setLandscape(false);
							} else {
								WiseLog.logDebug(TAG, "setSendDataValue() => essential = " + isEssential + " || "
										+ WMPCommon.isNotNull(editStr) + "||editstr =  " + editStr);
								getBaseInstance2().setLandscape(true);
							} 
						} else if ((minArray != null) && (minArray.length > 1)) {
							/* 최소값이 하나 이상인 경우 */
							int[] iminArray = new int[minArray.length];

							for (int mi = 0; mi < minArray.length; mi++) {
								WiseLog.logDebug(TAG, "setSendDataValue() => minArray = " + minArray[mi]);
								iminArray[mi] = Integer.parseInt(minArray[mi]);

								/* min배열의 imin번째 값과 같거나 최대길이와 같을때 적용됨 */
								if (WMPCommon.isNotEmpty(editStr)
										&& (editStr.length() == iminArray[mi] || editStr.length() == templateConfig.getRowHeight(i))) {
									getBaseInstance2().setLandscape(false);
									WiseLog.logDebug(TAG, "입력값의 길이가 min배열의 imin번째값과 같거나 최대길이와 같을때 적용됨");
									break;
								} else {
									getBaseInstance2().setLandscape(true);
								}
							}
						}
					}
				}
			}
		}
		
		// When the shortcut path contains "checkunit" (any letter case) and the min check has not
		// failed, a field starting with "0" turns the cache-enabled flag on.
		String shortcutPath = templateConfig.getShortkeyPath();
		if (shortcutPath.toLowerCase().contains("checkunit")
				&& !getBaseInstance2().isInputMinCheck()) {

			boolean cacheEnabled = !checkUnitData();
			if (cacheEnabled) {
				getBaseInstance2().setCacheEnabled(true);
			}
		}
		
		// Sends only when neither the input check nor the min check flag is set; the offline flag
		// chooses the JSON array or the '#'-joined string.
		if (!getBaseInstance2().isInputCheck() && !getBaseInstance2().isInputMinCheck()) {
			String output = offline ? sendDataArray.toString() : sendDataBuff.toString();
			getBaseInstance2().openExternalUrl(output);
		}
		
		WiseLog.logInfo(TAG, "sendDataValue : " + getBaseInstance2().getSendDataValue());
	}

	/**
	 * Returns false as soon as any field's visible text starts with "0", and true otherwise. For
	 * example, "0123" gives false, while "1023" or an empty field pass.
	 */
	public boolean checkUnitData() {
		Arrays.asList(templateConfig.getRowStatus(0).split("\\|")).contains("0");
		for (int i = 0; i < inputGroups.size(); i++) {
			ArrayList<EditText> tmpEditTextList = inputGroups.get(i);

			for (int j = 0; j < tmpEditTextList.size(); j++) {
				EditText edittext = tmpEditTextList.get(j);
				WiseLog.logDebug(TAG, "i is " + i + " and j is " + j);
				if (null != edittext) {
					String checkdata = edittext.getText().toString();
					WiseLog.logDebug(TAG, "checkUnitData == " + checkdata);
					if (checkdata.indexOf("0") == 0) {
						WiseLog.logDebug(TAG, "checkUnitData return false");
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Builds a four-part card-number row. Each part is 62dp wide and 40dp tall per configured
	 * line, and each part's view id comes from nextViewId. Parts accept 4 characters, except that
	 * the last takes 3 when the row maximum is 15 (4+4+4+3). Prefill slices the value at 0-4, 4-8,
	 * 8-12 and 12 onward, and each part moves focus to the next once it holds 4 characters.
	 */
	public void addCardNumberType2(LinearLayout table, int row_position, String value) {
		ArrayList<EditText> edits = new ArrayList<EditText>();

		for (int i = 0; i < 4; i++) {
			EditText et = new EditText(appContext);

			int linenum = templateConfig.getRowWidth(row_position);

			int cell_width = DisplayUtil.dpToPx(appContext, 62);
			int cell_height = DisplayUtil.dpToPx(appContext, 40) * linenum;
			LinearLayout.LayoutParams cell_param = new LinearLayout.LayoutParams(cell_width, cell_height, 0);
			MarginLayoutParams params = new MarginLayoutParams(cell_param);
			
			int leftMargin = DisplayUtil.dpToPx(appContext, 0);
			int topMargin = DisplayUtil.dpToPx(appContext, 0);
			int rightMargin = DisplayUtil.dpToPx(appContext, 4);
			
			if(i == 3) {
				rightMargin = DisplayUtil.dpToPx(appContext, 0);
			}
			
			params.setMargins(leftMargin, topMargin, rightMargin, DisplayUtil.dpToPx(appContext, 0));

			et.setLayoutParams(new LinearLayout.LayoutParams(params));
			et.setId(nextViewId);

			String shelf_normal = templateConfig.getRowUrl(row_position);
			Drawable drawable_normal;
			if (WMPCommon.isNotEmpty(shelf_normal)) {
				drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_normal,getResources());
				setViewBackground(et, drawable_normal);
			}
			
			int max = templateConfig.getRowHeight(row_position);
			InputFilter[] inputFilterArray = new InputFilter[1];
			
			// A 15-character maximum limits only the fourth part, to 3 characters.
			if(max == 15 && i == 3) {
				inputFilterArray[0] = new InputFilter.LengthFilter(3);
			}
			else {
				inputFilterArray[0] = new InputFilter.LengthFilter(4);
			}
			
			String allValues = value;
			String val = "";
			// A part is filled only when the value reaches into it: "1234567812345678" gives 1234,
			// 5678, 1234, 5678, while a 10-character value fills only the first two parts.
			if (allValues.length() > 3 && i == 0) {
				val = allValues.substring(0, 4);
			} else if (allValues.length() > 7 && i == 1) {
				val = allValues.substring(4, 8);
			} else if (allValues.length() > 11 && i == 2) {
				val = allValues.substring(8, 12);
			} else if (allValues.length() > 12 && i == 3) {
				val = allValues.substring(12);
			} else {
				val = "";
			}

			et.setFilters(inputFilterArray);
			et.setLines(linenum);
			
			if (linenum > 1) {
				et.setGravity(Gravity.TOP);
				et.setSingleLine(false);
			} else {
				et.setSingleLine(true);
			}
			
			if (templateConfig.getRowSummary(row_position).equals("number")) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			// When the row is checked, only the third and fourth parts are masked.
			if (templateConfig.getRowChecked(row_position) && (i == 2 || i == 3)) {
				et.setTransformationMethod(new PasswordTransformationMethod());
			}
		
			// The slice is shown only when the description is DATA_XML; any other description
			// becomes the hint, and with no description the value is not shown.
			if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position))) {
				String description = templateConfig.getRowDescription(row_position);
				et.setEllipsize(TruncateAt.END);
				
				if(description.equals("DATA_XML")) {
					et.setText(val);
				} else {
					et.setHint(description);
				}
			}
			
			// Each auto-advance watcher is attached to the part created in the previous pass once
			// the next part exists, giving first to second, second to third, and third to fourth.
			if (i == 0) {
				firstInput = et;
			} else if (i == 1) {
				secondInput = et;
				firstInput.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						WiseLog.logError(TAG,"addCardNumberType() => m_editView.getText().toString().length()  " + templateConfig.getRowHeight(0));
						if (firstInput.getText().toString().length() == 4) {
							secondInput.requestFocus();
						}
					}
				});
			} else if (i == 2) {
				thirdInput = et;
				secondInput.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						WiseLog.logError(TAG, "m_editView.getText().toString().length()  " + templateConfig.getRowHeight(0));
						if (secondInput.getText().toString().length() == 4) {
							thirdInput.requestFocus();
						}
					}
				});
			} else if (i == 3) {
				fourthInput = et;
				thirdInput.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						WiseLog.logError(TAG, "m_editView.getText().toString().length()  " + templateConfig.getRowHeight(0));
						if (thirdInput.getText().toString().length() == 4) {
							fourthInput.requestFocus();
						}
					}
				});
			}
			
			et.setTextColor(DisplayUtil.getColor(templateConfig.getUrl(row_position)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getRowDate(row_position))) {
				et.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)));
			}
			
			// Points focus-down at the id the next created field will get, which may be the first
			// field of the following row.
			et.setNextFocusDownId(nextViewId + 1);
			
			nextViewId++;
			
			edits.add(et);
			table.addView(et);
		}

		inputGroups.add(edits);

	}

	/**
	 * Builds server URL + currentUrl + "/resource/" + fileName. For folder "abc" and file "bg.png"
	 * this gives getServerUrl() + "abc/resource/bg.png"; an empty name gives the folder path with
	 * a trailing slash.
	 */
	public String getResourcePath(String currentUrl, String fileName) {
		String path = "";
				
		if(WMPCommon.isEmpty(fileName)) {
			path = String.format("%s%s/%s/", getServerUrl(),currentUrl, "resource");
		}
		else {
			path = String.format("%s%s/%s/%s", getServerUrl(), currentUrl, "resource", fileName);
		}
		
		return path;
	}

	/**
	 * Builds a two-part expiration row, each part followed by an image label: the month image
	 * (33dp) after the first part and the year image (103dp) after the second. Prefill takes the
	 * first two characters and then the rest, so "122025" becomes "12" and "2025".
	 */
	public  void addExpirationDateType(LinearLayout table, int row_position, String value) {
		ArrayList<EditText> edits = new ArrayList<EditText>();

		for (int i = 0; i < 2; i++) {
			WiseLog.logError("123","addExpirationDateType " + templateConfig.getRowHeight(row_position));
			EditText et = new EditText(appContext);
			
			int linenum = templateConfig.getRowWidth(row_position);

			int cell_width = DisplayUtil.dpToPx(appContext, 62);
			int cell_height = DisplayUtil.dpToPx(appContext, 40) * linenum;
			LinearLayout.LayoutParams cell_param = new LinearLayout.LayoutParams(cell_width, cell_height, 0);
			MarginLayoutParams params = new MarginLayoutParams(cell_param);
			params.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0)
								, DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0));
			
			et.setLayoutParams(new LinearLayout.LayoutParams(params));
			et.setId(nextViewId);

			String shelf_normal = templateConfig.getRowUrl(row_position);
			Drawable drawable_normal;
			if (WMPCommon.isNotEmpty(shelf_normal)) {
				drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_normal,
						getResources());
				setViewBackground(et, drawable_normal);
			}
			
			int max = templateConfig.getRowHeight(row_position);
			InputFilter[] inputFilterArray = new InputFilter[1];
			
			// The row maximum sets the limits: 6 limits the second part to 4 characters, 5 limits
			// it to 3, and in every other case both parts take the full maximum. The first part
			// always takes the full maximum.
			if(max == 6 && i == 1) {
				inputFilterArray[0] = new InputFilter.LengthFilter(4);
			}
			else if(max == 5 && i == 1) {
				inputFilterArray[0] = new InputFilter.LengthFilter(3);
			}
			else {
				inputFilterArray[0] = new InputFilter.LengthFilter(max);
			}

			if (i == 0) {
				firstInput = et;
			} else if (i == 1) {
				// secondInput and thirdInput both point to the second part, because this row has
				// only two parts.
				secondInput = et;
				thirdInput = et;
				firstInput.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable text) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						WiseLog.logError(TAG,
								"m_editView.getText().toString().length()  "
										+ templateConfig.getRowHeight(0));
						// Focus moves on when the first part's length equals the maximum of
						// configuration row 0, not of this row; a row-0 value of 2 advances after
						// two characters.
						if (firstInput.getText().toString().length() == templateConfig
								.getRowHeight(0)) {
							secondInput.requestFocus();
						}
					}
				});
			} 
			
			// The Integer tag is not a String, so onReady sends this field's text rather than a
			// tag.
			et.setTag(max);
			
			String allValues = value;
			String val = "";
			if (allValues.length() > 1 && i == 0) {
				val = allValues.substring(0, 2);
			} else if (allValues.length() > 2 && i == 1) {
				val = allValues.substring(2);
			} else {
				val = "";
			}
			et.setFilters(inputFilterArray);
			et.setLines(linenum);
			
			if (linenum > 1) {
				et.setGravity(Gravity.TOP);
				et.setSingleLine(false);
			} else {
				et.setSingleLine(true);
			}
			
			if (templateConfig.getRowSummary(row_position).equals("number")) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			// When the row is checked, both parts are masked.
			if (templateConfig.getRowChecked(row_position)) {
				et.setTransformationMethod(new PasswordTransformationMethod());
			}
			
			if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position))) {
				String desvalue = templateConfig.getRowDescription(row_position);
				et.setEllipsize(TruncateAt.END);
				
				if(desvalue.equals("DATA_XML")) {
					et.setText(val);
				} else {
					et.setHint(desvalue);
				}
			}
			
			et.setTextColor(DisplayUtil.getColor(templateConfig.getUrl(row_position)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getRowDate(row_position))) {
				et.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)));
			}
			
			et.setNextFocusDownId(nextViewId + 1);
			
			nextViewId++;
			
			edits.add(et);	

			TextView tv = new TextView(appContext);

			int tv_width = DisplayUtil.dpToPx(appContext, 33);
			int tv_height = DisplayUtil.dpToPx(appContext, 40);
			
			if(i == 1) {
				tv_width = DisplayUtil.dpToPx(appContext, 103);
				tv.setBackgroundResource(CommonUtil2.getResourceId(appContext.getPackageName(), "drawable", "input_year"));
			}
			else {
				tv.setBackgroundResource(CommonUtil2.getResourceId(appContext.getPackageName(), "drawable", "input_month"));
			}
				
			tv.setLayoutParams(new LinearLayout.LayoutParams(tv_width, tv_height, 0));
			tv.setTypeface(Typeface.MONOSPACE);

			table.addView(et);
			table.addView(tv);
		}

		inputGroups.add(edits);
	}

	/**
	 * Builds the single-field row as a CustomEditText that becomes mainEditText. It is 780dp wide
	 * and 120dp tall per configured line. A checked row is masked, blocks screenshots and opens
	 * the keypad when tapped. Number rows are also cut off from copy, paste and long-press menus.
	 */
	public void addNormalType(LinearLayout table, int row_position, String value) {
		WiseLog.logError(TAG, "addNormalType");
		templateConfig.getRowName(row_position);
		
		ArrayList<EditText> edits = new ArrayList<EditText>();

		mainEditText = new CustomEditText(appContext);

		int linenum = templateConfig.getRowWidth(row_position);

		int cell_width = DisplayUtil.dpToPx(appContext, 780);
		int cell_height = DisplayUtil.dpToPx(appContext, 120) * linenum;
		
		LinearLayout.LayoutParams cell_param = new LinearLayout.LayoutParams(cell_width, cell_height, 0);
		MarginLayoutParams params = new MarginLayoutParams(cell_param);
		params.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0)
						, DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0));

		mainEditText.setLayoutParams(new LinearLayout.LayoutParams(params));
		// These padding values are raw pixels, not converted from dp.
		mainEditText.setPadding(20, 7, 0, 0);
		mainEditText.setId(nextViewId);
		
		String shelf_normal = templateConfig.getRowUrl(row_position);
		Drawable drawable_normal;
		if (WMPCommon.isNotEmpty(shelf_normal)) {
			drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_normal,
					getResources());
			setViewBackground(mainEditText, drawable_normal);
		}

		int max = templateConfig.getRowHeight(row_position);
		InputFilter[] inputFilterArray = new InputFilter[1];
		inputFilterArray[0] = new InputFilter.LengthFilter(max);
		
		// A maximum of 0 or less leaves the field without a length limit.
		if (max > 0) {
			mainEditText.setFilters(inputFilterArray);
		}
		mainEditText.setLines(linenum);
		
		if (linenum > 1) {
			mainEditText.setGravity(Gravity.TOP);
			mainEditText.setSingleLine(false);
		} else {
			mainEditText.setSingleLine(true);
		}
		
		if (templateConfig.getRowSummary(row_position).equals("number")) {
			mainEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		mainEditText.setTextColor(DisplayUtil.getColor(templateConfig.getUrl(row_position)));
		
		if(WMPCommon.isNotEmpty(templateConfig.getRowDate(row_position))) {
			if (templateConfig.getRowChecked(row_position)) {
			    mainEditText.setPadding(DisplayUtil.dpToPx(appContext, 6), 0, 0, DisplayUtil.dpToPx(appContext, 3));
				// Checked rows use the configured size plus 5 sp, so "14" gives 19 sp.
				mainEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)) + 5 );
			}
			else {
				mainEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)));
			}
		}

		//row check 되었을경우의 로직
		if (templateConfig.getRowChecked(row_position)) {
			mainEditText.setTransformationMethod(new PasswordTransformationMethod());
			
			wiseSingleton.setSecureMode(true);
			// FLAG_SECURE keeps the window content out of screenshots and non-secure displays
			// while this screen is shown.
			getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
			
			// Both branches block the soft keyboard with TYPE_NULL; they differ only in which
			// keypad listener a tap triggers.
			if (templateConfig.getRowSummary(row_position).equals("number")) {
				mainEditText.setInputType(InputType.TYPE_NULL);
				mainEditText.setOnClickListener(this.numClickListener);
			} else {
				mainEditText.setInputType(InputType.TYPE_NULL);
				mainEditText.setOnClickListener(this.charClickListener);
			}
			
			getBaseInstance2().setVisible(true);
			
			if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position)) ) {
				templateConfig.getRowDescription(row_position);
			}
			
			if (templateConfig.getRowChecked(row_position)) {
				mainEditText.setInputType(InputType.TYPE_NULL);
				// Raw input type 1 is InputType.TYPE_CLASS_TEXT, set on top of the TYPE_NULL
				// above.
				mainEditText.setRawInputType(1);
				mainEditText.setTextIsSelectable(true);
			}
		} else {
			if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position))) {
				String desvalue = templateConfig.getRowDescription(row_position);
				
				WiseLog.logDebug(TAG, "HINT : " + desvalue);
				mainEditText.setHint(desvalue);
				mainEditText.setHintTextColor(Color.LTGRAY);
				mainEditText.setEllipsize(TruncateAt.END);
				
				wiseSingleton.setSecureMode(false);
			}
		}
		
		// Applies to every row, including checked ones: DATA_XML in any letter case prefills the
		// value, and any other description becomes the hint.
		if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position))) {
			String desvalue = templateConfig.getRowDescription(row_position);
			
			WiseLog.logDebug(TAG, TAG + desvalue);
			mainEditText.setHintTextColor(Color.LTGRAY);
			mainEditText.setEllipsize(TruncateAt.END);
			
			if(desvalue.toUpperCase().equals("DATA_XML")) {
				mainEditText.setText(value);
			} else {
				mainEditText.setHint(desvalue);
			}
		}
		
		mainEditText.setTextColor(DisplayUtil.getColor(templateConfig.getUrl(row_position)));
		
		// Checked rows keep the enlarged size set earlier; only unchecked rows get the plain
		// configured size here.
		if(WMPCommon.isNotEmpty(templateConfig.getRowDate(row_position)) && !templateConfig.getRowChecked(row_position)) {
			mainEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)));
		}

		mainEditText.setNextFocusDownId(nextViewId + 1);

		nextViewId++;
		edits.add(mainEditText);		
		// Key is "edittextlength" followed by the field id, such as "edittextlength0"; the stored
		// number is configuration row 0's maximum, whatever this row's position.
		final String cacheTag = "edittextlength" + mainEditText.getId();
		SharedPreferenceUtil.setIntPreference(appContext, cacheTag, templateConfig.getRowHeight(0));
		
		// A positive maximum adds a MaxLengthWatcher on top of the length filter.
		if(templateConfig.getRowHeight(row_position) > 0) {
			MaxLengthWatcher maxLengthWatcher = new MaxLengthWatcher(appContext, mainEditText);
			maxLengthWatcher.setMaxLength(templateConfig.getRowHeight(row_position));
			mainEditText.addTextChangedListener( maxLengthWatcher.createWatcher() );
		}
		
		if (templateConfig.getRowSummary(row_position).equals("number")) {
			// For a checked number row this replaces the TYPE_NULL set earlier.
			mainEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				
			mainEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					menu.clear();
					return false;
				}
				
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					menu.clear();
					return false;
				}
	
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					if (item.getItemId() == android.R.id.paste) { 
						WiseLog.logDebug(TAG, "onActionItemClick paste"); 
					} else if (item.getItemId() == android.R.id.pasteAsPlainText) { 
						WiseLog.logDebug(TAG, "onActionItemClick pasteAsPlain"); 
					} 
					return false;  
				}
	
				@Override
				public void onDestroyActionMode(ActionMode mode) {
					
				}	
			});

			/** 롱클릭 금지 */
			mainEditText.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
					menu.clear();
				}
			});
		
			mainEditText.setLongClickable(false);
			mainEditText.setTextIsSelectable(false);
			mainEditText.setSelected(false);
			
			// On unchecked number rows this touch listener returns false, so touches go on to the
			// field's normal handling.
			if(!templateConfig.getRowChecked(row_position)) {
				mainEditText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}

		table.addView(mainEditText);
		
		inputGroups.add(edits);
	}

	/**
	 * Builds a two-part social-security-number row, the first part taking 6 characters and the
	 * second 7, with a 13dp spacer between them. Prefill splits after the sixth character, so
	 * "1234561234567" gives "123456" and "1234567"; when the row is checked only the second part
	 * is masked.
	 */
	public  void addSocialSecurityNumberType(LinearLayout table,
			int row_position, String value) {
		ArrayList<EditText> edits = new ArrayList<EditText>();

		for (int i = 0; i < 2; i++) {
			EditText et = new EditText(appContext);

			int linenum = templateConfig.getRowWidth(row_position);

			int cell_width = DisplayUtil.dpToPx(appContext, 123);
			// Height stays 40dp here while setLines still uses the configured line count.
			int cell_height = DisplayUtil.dpToPx(appContext, 40);
			LinearLayout.LayoutParams cell_param = new LinearLayout.LayoutParams(
					cell_width, cell_height, 0);
			MarginLayoutParams params = new MarginLayoutParams(cell_param);
			params.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0)
	                , DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0));
			
			et.setLayoutParams(new LinearLayout.LayoutParams(params));

			et.setId(nextViewId);

			String shelf_normal = templateConfig.getRowUrl(row_position);
			Drawable drawable_normal;
			if (WMPCommon.isNotEmpty(shelf_normal)) {
				drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_normal,
						getResources());
				setViewBackground(et, drawable_normal);
			}
			InputFilter[] inputFilterArray = new InputFilter[1];

			if (i == 1) {
				inputFilterArray[0] = new InputFilter.LengthFilter(7);
			} else {
				inputFilterArray[0] = new InputFilter.LengthFilter(6);
			}

			String allValues = value;
			String val = "";
			if (allValues.length() > 5 && i == 0) {
				val = allValues.substring(0, 6);
			} else if (allValues.length() > 6 && i == 1) {
				val = allValues.substring(6);
			} else {
				val = "";
			}

			et.setFilters(inputFilterArray);
			et.setLines(linenum);
			
			if (linenum > 1) {
				et.setGravity(Gravity.TOP);
				et.setSingleLine(false);
			} else {
				et.setSingleLine(true);
			}
			
			if (templateConfig.getRowSummary(row_position).equals("number")) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			if (templateConfig.getRowChecked(row_position) && i == 1) {
				et.setTransformationMethod(new PasswordTransformationMethod());
			}
			
			if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position))) {
				String desvalue = templateConfig.getRowDescription(row_position);
				et.setEllipsize(TruncateAt.END);
				
				if(desvalue.equals("DATA_XML")) {
					et.setText(val);
				} else {
					et.setHint(desvalue);
				}
			}
			
			et.setTextColor(DisplayUtil.getColor(templateConfig.getUrl(row_position)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getRowDate(row_position))) {
				et.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)));
			}
			
			et.setNextFocusDownId(nextViewId + 1);
			nextViewId++;

			edits.add(et);

			table.addView(et);

			if (i == 0) {
				TextView tv = new TextView(appContext);

				int tv_width = DisplayUtil.dpToPx(appContext, 13);
				int tv_height = DisplayUtil.dpToPx(appContext, 40);
				tv.setLayoutParams(new LinearLayout.LayoutParams(tv_width, tv_height, 0));

				table.addView(tv);
			}
		}

		inputGroups.add(edits);

	}

	/**
	 * Builds a three-part telephone row taking 3, 4 and 4 characters, with 13dp spacers after the
	 * first two parts. The value is passed through PhoneNumberUtils.formatNumber and split on '-'.
	 * A formatted "A-B-C" fills the three parts in order, while a result without a hyphen leaves
	 * every part empty.
	 */
	public  void addTelephoneNumberType(LinearLayout table, int row_position, String value) {
		ArrayList<EditText> edits = new ArrayList<EditText>();

		for (int i = 0; i < 3; i++) {
			EditText et = new EditText(appContext);

			int linenum = templateConfig.getRowWidth(row_position);

			int cell_width = DisplayUtil.dpToPx(appContext, 78);
			int cell_height = DisplayUtil.dpToPx(appContext, 40) * linenum;
			LinearLayout.LayoutParams cell_param = new LinearLayout.LayoutParams(
					cell_width, cell_height, 0);
			MarginLayoutParams params = new MarginLayoutParams(cell_param);
			params.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0)
	                , DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0));
			
			et.setLayoutParams(new LinearLayout.LayoutParams(params));

			et.setId(nextViewId);

			String shelf_normal = templateConfig.getRowUrl(row_position);
			Drawable drawable_normal;
			if (WMPCommon.isNotEmpty(shelf_normal)) {
				drawable_normal = loadResourceDrawable(resourceFolder, getContentResolver(), shelf_normal,
						getResources());
				setViewBackground(et, drawable_normal);
			}
			InputFilter[] inputFilterArray = new InputFilter[1];
			if (i == 0) {
				inputFilterArray[0] = new InputFilter.LengthFilter(3);
			} else {
				inputFilterArray[0] = new InputFilter.LengthFilter(4);
			}

			String editStr = PhoneNumberUtils.formatNumber(value);
			String[] editStrArray = null;

			if (editStr.contains("-")) {
				editStrArray = editStr.split("-");
			}

			String val = "";
			// At least two pieces are needed; with exactly two, the third part stays empty.
			if (editStrArray != null && editStrArray.length > 1 && i < editStrArray.length) {
				val = editStrArray[i];
			}

			et.setFilters(inputFilterArray);
			et.setLines(linenum);
			if (linenum > 1) {
				et.setGravity(Gravity.TOP);
				et.setSingleLine(false);
			} else {
				et.setSingleLine(true);
			}
			
			if (templateConfig.getRowSummary(row_position).equals("number")) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			// When the row is checked, all three parts are masked.
			if (templateConfig.getRowChecked(row_position)) {
				et.setTransformationMethod(new PasswordTransformationMethod());
			}
			
			if (WMPCommon.isNotEmpty(templateConfig.getRowDescription(row_position))) {
				String desvalue = templateConfig.getRowDescription(row_position);
				et.setHintTextColor(Color.LTGRAY);
				et.setEllipsize(TruncateAt.END);
				if(desvalue.equals("DATA_XML")) {
					et.setText(val);
				} else {
					et.setHint(desvalue);
				}
				
			}
			et.setTextColor(DisplayUtil.getColor(templateConfig.getUrl(row_position)));
			
			if(WMPCommon.isNotEmpty(templateConfig.getRowDate(row_position))) {
				et.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(templateConfig.getRowDate(row_position)));
			}
			
			et.setNextFocusDownId(nextViewId + 1);
			nextViewId++;

			edits.add(et);

			table.addView(et);

			if (i < 2) {
				TextView tv = new TextView(appContext);

				int tv_width = DisplayUtil.dpToPx(appContext, 13);
				int tv_height = DisplayUtil.dpToPx(appContext, 40);
				tv.setLayoutParams(new LinearLayout.LayoutParams(tv_width, tv_height, 0));
				tv.setTypeface(Typeface.MONOSPACE);

				table.addView(tv);
			}

		}

		inputGroups.add(edits);

	}

	/**
	 * Adds one input row: a horizontal container whose view id is its position, filled by the
	 * builder named by the upper-cased type, with unknown types using the single-field builder.
	 * Every builder appends exactly one list to inputGroups before the row is appended to
	 * rowLayouts, which keeps both lists index-aligned for onReady.
	 */
	public void addInputRow(String title, int position, String value) {
		LinearLayout.LayoutParams lp;
		LinearLayout trLine = new LinearLayout(appContext);
		
		int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		int layoutWeight = 0;
		
		lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight, layoutWeight);
		MarginLayoutParams params = new MarginLayoutParams(lp);
		int leftMargin, topMargin, rightMargin, bottomMargin;
		
		leftMargin = DisplayUtil.dpToPx(appContext, 0);
		topMargin = DisplayUtil.dpToPx(appContext, 0);
		rightMargin = DisplayUtil.dpToPx(appContext, 0);
		
		// A selected index of -1 gives a 35dp gap below the row; any other value gives half of it
		// in dp with integer division, so 50 gives 25dp and 7 gives 3dp.
		int groupCount = templateConfig.getSelectedIndex();
		if(groupCount == -1) {
			bottomMargin = DisplayUtil.dpToPx(appContext, 35);
		}
		else {
			bottomMargin = DisplayUtil.dpToPx(appContext, groupCount / 2);
		}
		
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		trLine.setLayoutParams(new LinearLayout.LayoutParams(params));
		
		trLine.setOrientation(LinearLayout.HORIZONTAL);
		trLine.setGravity(Gravity.CENTER_HORIZONTAL);
		
		trLine.setBaselineAligned(false);
		trLine.setId(position);
		
		if (WMPCommon.toUpperOrEmpty(title).equals("CARD_NUMBER")) {
			addCardNumberType2(trLine, position, value);
		} else if (WMPCommon.toUpperOrEmpty(title).equals("EXPIRATION_DATE")) {
			addExpirationDateType(trLine, position, value);
		} else if (WMPCommon.toUpperOrEmpty(title).equals("SOCIAL_SECURITY_NUMBER")) {
			addSocialSecurityNumberType(trLine, position, value);
		} else if (WMPCommon.toUpperOrEmpty(title).equals("TELEPHONE_NUMBER")) {
			addTelephoneNumberType(trLine, position, value);
		} else {
			addNormalType(trLine, position, value);
		}
		
		rowLayouts.add(trLine);
	}
}
