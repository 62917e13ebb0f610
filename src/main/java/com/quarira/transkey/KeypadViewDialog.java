/*
 * Builds a randomized on-screen keypad inside a RelativeLayout. At construction, init copies the
 * encoded character table for the keypad type into transStringTable and inserts blank dummy slots,
 * either at random or at positions copied from a caller buffer. It then inflates
 * "transkey_popover_keypad" and fills its rows with Key views, whose sizes and margins come from
 * the scale computed by DetectResolution. Character keys are recorded with grid bounds in
 * m_Keymap. With listenerType 0, onInterceptTouchEvent hit-tests touches against those bounds to
 * highlight and report keys; otherwise per-key click listeners do it. Reported keys reach the
 * IKeypadActionListener given to setKeypadActionListener, when one is set.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements both listener interfaces so each Key can point its click or touch listener at this
 * view; onTouch returns false, so it never consumes an event itself.
 */
public class KeypadViewDialog extends RelativeLayout  implements View.OnClickListener, View.OnTouchListener{
	/***************************
	 * public const valiable
	 *************************/
	
	public static final int mTK_ERROR = 0;
	public static final int mTK_ERROR_NONE = 1;	

	public static final int mTK_OLD_TYPE_ABCD_LOWER = 0;
	public static final int mTK_OLD_TYPE_ABCD_UPPER = 1;
	public static final int mTK_OLD_TYPE_SYMBOL1 = 2;
	public static final int mTK_OLD_TYPE_SYMBOL2 = 3;
	
	/** data setting top padding **/
	int line3Padding = 0; //padding list[1~50]
	/**
	 * When true, the symbol-change command key gets no pressed-state image in setKeyImage.
	 */
	boolean disableSymbol = false;
	
	
	/**
	 * Added to every row's top margin in setBtnParam, and once per row index to the y position of
	 * each key in KeyInfoAddList.
	 */
	private int topPadding = 0;
	/**
	 * Extra offset added to the top margin of first-row character and dummy keys, and to every
	 * key's y bound in KeyInfoAddList.
	 */
	private int highestTopPadding = 0;
	/**
	 * Selects specific spoken content descriptions for keys; when false, most keys are described
	 * with one generic label.
	 */
	private boolean useTalkBack = false;
	/**
	 * On API 15 and above, makes createKeyboardLayOut consult the "speak_password" secure setting
	 * before spelling out characters.
	 */
	private boolean supportAccessibilitySpeakPassword = false;

	/** data setting top padding **/

	int m_popupWidth = 0;
	
	/**
	 * When true, the platform click sound is disabled on the shift, delete and fifth-row command
	 * keys.
	 */
	boolean useResBtnSound = false;
	
	/**
	 * 0 means character keys are selected by hit-testing in onInterceptTouchEvent, with manual
	 * highlighting. Any other value skips that path and reports keys through onClick. The value 1
	 * additionally gives character keys state-list backgrounds in setKeyImage.
	 */
	int listenerType = 0;
	IKeypadActionListener keypadListener;


	/** responce param default**/
	public static final String mTK_PARAM_CIPHER_DATA		= "mTK_cipherData";
	public static final String mTK_PARAM_CIPHER_DATA_EX		= "mTK_cipherDataEx";
	public static final String mTK_PARAM_SECURE_KEY		= "mTK_secureKey";
	public static final String mTK_PARAM_SECURE_DATA		= "mTK_secureData";
	public static final String mTK_PARAM_ERROR				= "mTK_error";
	public static final String mTK_PARAM_ERROR_MESSAGE	= "mTK_errorMessage";

	/** param default**/
	public static final String mTK_PARAM_NAME_LABEL                = "mTK_label";
	public static final String mTK_PARAM_KEYPAD_TYPE               = "mTK_keypadType";
	public static final String mTK_PARAM_CRYPT_TYPE                = "mTK_cryptType";
	public static final String mTK_PARAM_CRYPT_ALGORITHM           = "mTK_cryptAlgorithm";		// (SEED 등등)
	public static final String mTK_PARAM_DATA_LENGTH               = "mTK_dataLength";
	public static final String mTK_PARAM_DUMMY_DATA                = "mTK_dummyData";
	public static final String mTK_PARAM_UNIQUEID                  = "mTK_uniqueId";
	public static final String mTK_PARAM_UNIQUEID_EX                  = "mTK_uniqueIdEx";
	public static final String mTK_PARAM_INPUT_TYPE                = "mTK_inputType";
	public static final String mTK_PARAM_INPUT_MAXLENGTH				= "mTK_maxLength";

	/** Key Type **/
	//1. 키패드 타입 정의
	public static final int mTK_TYPE_KEYPAD_NUMBER         = 0x04;		// 10키(숫자키) image
	public static final int mTK_TYPE_KEYPAD_QWERTY_LOWER   = 0x05;		// 영문소문자랜덤 image
	public static final int mTK_TYPE_KEYPAD_QWERTY_UPPER   = 0x06;		// 영문대문자랜덤 image
	public static final int mTK_TYPE_KEYPAD_ABCD_LOWER     = 0x07;		// 영문소문자ABCD image
	public static final int mTK_TYPE_KEYPAD_ABCD_UPPER     = 0x08;		// 영문대문자ABCD image
	public static final int mTK_TYPE_KEYPAD_SYMBOL         = 0x09;		// 특수문자 image
	//2. 암호화 Type 정의
	public static final int mTK_TYPE_CRYPT_LOCAL           = 0x00;		// Local 방식의 암복호화를 요청한다.
	public static final int mTK_TYPE_CRYPT_SERVER          = 0x01;		// Server 방식의 암복호화를 요청한다.
	//3. 화면표시 Type 정의
	public static final int mTK_TYPE_TEXT_IMAGE            = 0x00;		// EditText에 text와 image형식으로 출력한다.
	public static final int mTK_TYPE_TEXT_PASSWORD         = 0x01;		// EditText에 비밀번호 형식으로 출력한다.
	public static final int mTK_TYPE_TEXT_PASSWORD_EX      = 0x02;
	public static final int mTK_TYPE_TEXT_PASSWORD_IMAGE   = 0x03;		// Dialog형식의 Filename parameter입력 입력시의 출력 형식을 말한다.
	                                                                // EditText에 text 형식으로 출력하고, 비밀번호 입력시의 키패드형식과 일치시킨다.
	//3. 고유번호 출력 Type 정의
	public static final int mTK_TYPE_UNIQUEID_NOTUSE       = 0x00;		// 고유번호 기능을 미사용
	public static final int mTK_TYPE_UNIQUEID_USE          = 0x01;		// 고유번호 기능을 사용


	/**
	 * Resource id names of the row LinearLayouts in the inflated layout, resolved with
	 * getIdentifier. Indexes 0 to 3 hold character rows and index 4 holds the command row.
	 */
	static final String [] MTRANSKEY_ROW_ID = {
		"transKeypad_row1",
		"transKeypad_row2",
		"transKeypad_row3",
		"transKeypad_row4",
		"transKeypad_row5"
	};

	private static final String LOG_TAG = "TransKey";
	private static final String TAG = "KeypadView";
	public static final String	DEFAULT_CIPHER_ALGORITHM	= "SEED";

	
	// virtual keypad type
	public static final int KEYPAD_TYPE_NUMBER	= 0x04;
	
	View transkeyPadLayout;
	LayoutInflater   inflater;
	
	public	int		keyPadType;
	/**
	 * Number of blank slots generateDummyIndex adds for the default branch. The ABCD branch counts
	 * its first blank toward this number, and the QWERTY branch always adds five blanks whatever
	 * this is.
	 */
	int	dummyKeyCount						= 4;
	/**
	 * Encoded characters in key order with ' ' marking dummy slots; createKeyboardLayOut consumes
	 * it left to right to fill the rows.
	 */
	StringBuffer	transStringTable;
	private boolean isSupported = true;

	/**
	 * Per-type encoded key tables; init picks one by keypad type, and each entry is turned into a
	 * character only through TransKeyCipher.DEC_WORD when icons are chosen.
	 */
	public static int [] STRING_TABLE4		= {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09
	};
	public static int [] STRING_TABLE5		= {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09,
		0x8b, 0xbb, 0xa3, 0x1b, 0x2b, 0xcb, 0xab, 0xc3, 0xf3, 0x0b,
		0x83, 0x9b, 0x23, 0x33, 0xb3, 0x43, 0x53, 0xd3, 0x63, 0x5b,
		0x4b, 0x93, 0x3b, 0x13, 0x73, 0xe3, 0x01
	};
	public static int [] STRING_TABLE6		= {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09,
		0x8a, 0xba, 0xa2, 0x1a, 0x2a, 0xca, 0xaa, 0xc2, 0xf2, 0x0a,
		0x82, 0x9a, 0x22, 0x32, 0xb2, 0x42, 0x52, 0xd2, 0x62, 0x5a,
		0x4a, 0x92, 0x3a, 0x12, 0x72, 0xe2, 0x01
	};
	public static int [] STRING_TABLE7		= {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09,
		0x83, 0x13, 0x93, 0x23, 0xa3, 0x33, 0xb3, 0x43, 0xc3, 0x53,
		0xd3, 0x63, 0xe3, 0x73, 0xf3, 0x0b, 0x8b, 0x1b, 0x9b, 0x2b,
		0xab, 0x3b, 0xbb, 0x4b, 0xcb, 0x5b, 0x01
	};
	public static int [] STRING_TABLE8		= {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09,
		0x82, 0x12, 0x92, 0x22, 0xa2, 0x32, 0xb2, 0x42, 0xc2, 0x52,
		0xd2, 0x62, 0xe2, 0x72, 0xf2, 0x0a, 0x8a, 0x1a, 0x9a, 0x2a,
		0xaa, 0x3a, 0xba, 0x4a, 0xca, 0x5a, 0x01
	};
	public static int [] STRING_TABLE9		= {
		0x81, 0x02, 0x91, 0x21, 0xa1, 0x7a, 0x31, 0x51, 0x41, 0xc1,
		0x03, 0xe1, 0xe9, 0x6a, 0xda, 0xea, 0xd9, 0xb1, 0x61, 0x71,
		0xf1, 0x7b, 0xfa, 0xd1, 0x6b, 0xdb, 0xeb, 0x59, 0x11, 0x69,
		0x79, 0xf9
	};


	/**************************************************
	 * KeyCode Definitions.
	 **************************************************/
	// VirtualKey Code
	public static final int KEY_CODE_LAYOUT_CHANGE	= -1;
	/**
	 * Negative codes mark command and dummy keys. setKeyBackground and setKeyStateBackground
	 * ignore them, while character keys carry their zero-based placement index as code.
	 */
	public static final int KEY_CODE_SYMBOL_CHANGE	= -2;
	public static final int KEY_CODE_SYMBOL_CHANGE_ALPHA = -3;
	public static final int KEY_CODE_SPACE 			= -4;
	public static final int KEY_CODE_ENTER 			= -5;
	public static final int KEY_CODE_SHIFT 			= -6;
	public static final int KEY_CODE_SHIFT_ON 		= -7;
	public static final int KEY_CODE_DELETE 			= -8;
	public static final int KEY_CODE_DUMMY  			= -9;
	public static final int KEY_CODE_CLOSE_2COLUM 	= -10;


	/**
	 * Each row is {icon suffix, key code}, and the icon name is the command prefix plus the
	 * suffix. The first two rows, shift and delete, are placed on row 4 by the character loop, and
	 * the rest are placed on the fifth row.
	 */
	static final int [][] ICON_ENG_CMD_TABLE = {
		{ 1,	KEY_CODE_SHIFT },
		{ 0,	KEY_CODE_DELETE },
		{ 3,	KEY_CODE_LAYOUT_CHANGE },
		{ 2,	KEY_CODE_SYMBOL_CHANGE },
		{ 4,	KEY_CODE_SPACE },
		{ 9,	KEY_CODE_CLOSE_2COLUM },
		{ 5,	KEY_CODE_ENTER }
	};

	/**
	 * Same layout as the English table, except the fourth entry switches from symbols back to
	 * letters.
	 */
	static final int [][] ICON_SYMBOL_CMD_TABLE = {
		{ 1,	KEY_CODE_SHIFT },
		{ 0,	KEY_CODE_DELETE },
		{ 3,	KEY_CODE_LAYOUT_CHANGE },
		{ 7,	KEY_CODE_SYMBOL_CHANGE_ALPHA },
		{ 4,	KEY_CODE_SPACE },
		{ 9,	KEY_CODE_CLOSE_2COLUM },
		{ 5,	KEY_CODE_ENTER }
	};



	/**
	 * The numeric pad has no fourth row, so all three entries go through the fifth-row loop.
	 */
	static final int [][] ICON_NUMBER_CMD_TABLE = {
		{ 0,	KEY_CODE_DELETE },
		{ 9,	KEY_CODE_CLOSE_2COLUM },
		{ 5,	KEY_CODE_ENTER }
	};


	String packageName;
	Resources resources;
	Context context;

	/**
	 * Drawable names used for dummy keys; the same name serves as both normal and pressed image.
	 */
	static String KEYPAD_PRE_NUMBER_DUMMY = "transkey_popover_number_dummy";
	static String KEYPAD_PRE_ALNUM_DUMMY = "transkey_popover_alnum_dummy";
	/**
	 * Indexes into KEY_PRE_STRING, choosing the drawable name prefix for each kind of key icon.
	 */
	static int ALNUM_ENG_KEY_PRE_TYPE = 0;
	static int ALNUM_CAP_KEY_PRE_TYPE = 1;
	static int ALNUM_KEY_KEY_PRE_TYPE = 2;
	static int ALNUM_SYM_KEY_PRE_TYPE = 3;
	static int NUMBER_KEY_KEY_PRE_TYPE = 4;
	static int ALNUM_CMD_KEY_PRE_TYPE = 5;
	static int NUMBER_CMD_KEY_PRE_TYPE = 6;
	static String[] KEY_PRE_STRING = { "transkey_popover_alnum_eng_",
		"transkey_popover_alnum_cap_",
		"transkey_popover_alnum_key_",
		"transkey_popover_alnum_sym_",
		"transkey_popover_number_key_",
		"transkey_popover_alnum_cmd_",
		"transkey_popover_number_cmd_",
	};
	/**
	 * Lengths of the alphabetic and symbol tables, read at class initialization from the arrays
	 * above.
	 */
	static int[] KEYPAD_LENGTH = {
		STRING_TABLE5.length,
		STRING_TABLE6.length,
		STRING_TABLE7.length,
		STRING_TABLE8.length,
		STRING_TABLE9.length
	};

	/**
	 * Character keys keyed by decoded character code, holding grid bounds for hit-testing. A
	 * second key with the same code replaces the first, and dummy and command keys are never
	 * added.
	 */
	Map<Integer, Object> m_Keymap = new HashMap<Integer, Object>();

	/**
	 * Computed once, from the first character key's icon scaled by m_downScaleRate, and then
	 * shared by every key's bounds.
	 */
	int g_iButtonWidth = 0;
	int g_iButtonHeight = 0;
	/**
	 * Scaled shift-key width; KeyInfoAddList shifts row-3 bounds one extra column when it exceeds
	 * 1.5 key widths.
	 */
	int g_iShiftButtonWidth = 0;

	/**
	 * Last touch coordinates seen by onInterceptTouchEvent, in this view's coordinate space.
	 */
	int m_iCurrentPosX = 0, m_iCurrentPosY = 0;
	/**
	 * Character code of the currently highlighted key; 0 means nothing is highlighted, so the
	 * background is only repainted when the code changes.
	 */
	int m_iPrevChar = 0;
	int m_iCurrentChar = 0;


	DeviceProperty m_kProp;
	int m_width = 0;
	int m_height = 0;
	float m_density = 0;
	float m_scale = 1.0f;
	/**
	 * Ratio from drawable pixels to on-screen pixels, set by DetectResolution and applied to every
	 * key width, height and gap.
	 */
	float m_downScaleRate = 0.0f;
	private float m_editCharScaleRate = 0;
	private float m_keypadWidth = 0;		// get Presenter Keypad Width;

	/**
	 * Added to every key's y bound in KeyInfoAddList.
	 */
	int m_iKeyPadTop = 0;
	int m_iTopMargin = 0;
	int m_iStartPos = 0;
	int m_iGapAlpha = 0;
	int m_iGapNumber = 0;
	int m_iGapCommand = 0;
	int m_iRealDataLengthAtStart = 0;
	boolean m_bSequential = false;

	/**
	 * Padding and accessibility fields are assigned before init, because init builds the whole
	 * layout and reads them. Passing a null dummy index makes the blank positions random.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount, int m_iRealDataLengthAtStart, boolean m_bSequential, int line3Padding, int topPadding,int highestTopPadding, boolean disableSymbol, int m_popupWidth, boolean useResBtnSound, int listenerType , boolean useTalkBack, boolean supportAccessibilitySpeakPassword) {
		super(context);
		this.line3Padding = line3Padding;
		this.disableSymbol = disableSymbol;
		/** data setting top padding **/
		this.topPadding = topPadding;
		this.highestTopPadding = highestTopPadding;
		this.useTalkBack = useTalkBack;
		this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
	
		/** data setting top padding **/
		
		this.m_popupWidth = m_popupWidth;
		init(keyPadType, dummyKeyCount, null, m_iRealDataLengthAtStart, m_bSequential , useResBtnSound , listenerType);
	}

	/**
	 * Leaves line3Padding at 0 and disableSymbol false; the dummy positions are random.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount, int m_iRealDataLengthAtStart, boolean m_bSequential, int m_popupWidth, boolean useResBtnSound , int listenerType, int topPadding,int highestTopPadding , boolean useTalkBack, boolean supportAccessibilitySpeakPassword) {
		super(context);
		
		this.m_popupWidth = m_popupWidth;
		this.topPadding = topPadding;
		this.highestTopPadding = highestTopPadding;
		this.highestTopPadding = highestTopPadding;
		this.useTalkBack = useTalkBack;
		this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
		init(keyPadType, dummyKeyCount, null, m_iRealDataLengthAtStart, m_bSequential , useResBtnSound , listenerType);
	}
	
	/**
	 * Uses the caller's dummyIndex so blanks land where the buffer has spaces, for example to
	 * reproduce an earlier arrangement. highestTopPadding and the accessibility flags keep their
	 * defaults.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount, StringBuffer dummyIndex, int m_iRealDataLengthAtStart, boolean m_bSequential, int line3Padding, int topPadding,  boolean disableSymbol, int m_popupWidth, boolean useResBtnSound, int listenerType) {
		super(context);
		this.line3Padding = line3Padding;
		this.disableSymbol = disableSymbol;
		/** data setting top padding **/
		this.topPadding = topPadding;
		/** data setting top padding **/
		this.m_popupWidth = m_popupWidth;
		init(keyPadType, dummyKeyCount,dummyIndex , m_iRealDataLengthAtStart, m_bSequential , useResBtnSound , listenerType);
	}
	
	/**
	 * Shortest form: explicit dummy positions, with no padding or accessibility settings.
	 */
	public KeypadViewDialog(Context context, int keyPadType, int dummyKeyCount, StringBuffer dummyIndex, int m_iRealDataLengthAtStart, boolean m_bSequential, int m_popupWidth, boolean useResBtnSound, int listenerType) {
		super(context);
		this.m_popupWidth = m_popupWidth;
		init(keyPadType, dummyKeyCount,dummyIndex , m_iRealDataLengthAtStart, m_bSequential , useResBtnSound , listenerType);
	}

	/**
	 * Inserts a blank wherever dummyIndex has a space, walking left to right, so earlier inserts
	 * shift later ones into the same positions. Example: table "XYZ" with dummyIndex " X Y" gives
	 * " XYZ", then " X YZ". Each position must lie within the buffer when it is inserted.
	 */
	private void copyDummyString(StringBuffer dummyIndex, StringBuffer transStringTable) {
		// copy the dummy positions from the given buffer
		int transLen = dummyIndex.length();
		for (int i = 0; i < transLen; i++) {
			char c = dummyIndex.charAt(i);
			if (c == ' ')
				transStringTable.insert(i, ' ');
		}
	}

	/**
	 * Inserts dummy blanks at SecureRandom positions in transStringTable, which init has already
	 * filled for the current keyPadType.
	 */
	private void generateDummyIndex ()
	{
		SecureRandom	random		= new SecureRandom();
		int		orgDataLen	= transStringTable.length();
		int		dataLen		= orgDataLen + dummyKeyCount;
		int		dataIndex	= 0;
		int		orgIndex	= 0;

		switch (keyPadType) {
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			// QWERTY pads always get five blanks in fixed windows: one in [0,10], one in [11,21],
			// two from 22, and one in [33,40]. For example, nextInt(11) returning 4 puts a blank
			// at index 4 and shifts everything after it right by one.
			dataIndex	= random.nextInt(11);	transStringTable.insert(dataIndex +  0, ' ');
			dataIndex	= random.nextInt(11);	transStringTable.insert(dataIndex + 11, ' ');
			dataIndex	= random.nextInt(10);	transStringTable.insert(dataIndex + 22, ' ');
			dataIndex	= random.nextInt(11);	transStringTable.insert(dataIndex + 22, ' ');
			dataIndex	= random.nextInt(8);	transStringTable.insert(dataIndex + 33, ' ');
			break;
		case mTK_TYPE_KEYPAD_ABCD_LOWER:
		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			// One blank always lands in the first 11 slots, even when dummyKeyCount is 0.
			dataIndex	= random.nextInt(11);	transStringTable.insert(dataIndex + 0, ' ');
			orgIndex	= orgDataLen - 11;
			// orgDataLen is refreshed only after each loop insert, so the first pass jumps by two
			// and the first blank counts toward the total. Example with dummyKeyCount 4 and a
			// 37-entry table: the length goes 38 before the loop, then 39, 40, 41, and the loop
			// stops at 41, giving four blanks, the later ones at 11 plus a value in [0,25].
			for (; orgDataLen < dataLen;) {
				dataIndex	= random.nextInt(orgIndex);
				transStringTable.insert(dataIndex + 11, ' ');
				if (orgDataLen < (orgDataLen = transStringTable.length())) {
					continue;
				}
			}
			break;
		default:
			// Number and symbol pads get exactly dummyKeyCount blanks anywhere before the current
			// last entry, since nextInt(length) never yields the end index.
			for (; orgDataLen < dataLen;) {
				dataIndex	= random.nextInt(orgDataLen);
				transStringTable.insert(dataIndex, ' ');
				if (orgDataLen < transStringTable.length()) {
					orgDataLen	= transStringTable.length();
				}
			}
		}

		if ( keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
			// Symbol pads also get five trailing blanks after the random ones.
			transStringTable.append("     ");
		}
	}

	/**
	 * Draws an opaque rounded rectangle, then draws the source with SRC_IN so only pixels inside
	 * the rectangle survive. The corners come out transparent in a new ARGB_8888 bitmap of the
	 * same size.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);


		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	/**
	 * Uses a fixed 12-pixel corner radius. The decoded bitmap is recycled because only the new
	 * rounded copy is wrapped in the drawable.
	 */
	public static Drawable getRoundedDrawable(Resources resources, int id){
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
		Bitmap roundBitmap = KeypadViewDialog.getRoundedCornerBitmap(bitmap, 12);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(resources,roundBitmap);
		bitmap.recycle();
		return bitmapDrawable;
	}

	/**
	 * Order matters here: the table is filled, then resources are captured, then dummy blanks are
	 * placed. Only after that is the layout inflated and attached, since createKeyboardLayOut
	 * reads the finished table and finds row layouts through this view. An unknown keypad type
	 * leaves the table empty.
	 */
	private void init(int keyPadType, int dummyKeyCount, StringBuffer dummyIndex, int m_iRealDataLengthAtStart, boolean m_bSequential , boolean useResBtnSound , int listenerType) {
		this.keyPadType = keyPadType;
		this.dummyKeyCount = dummyKeyCount;
		transStringTable = new StringBuffer(50);

		this.m_iRealDataLengthAtStart = m_iRealDataLengthAtStart;
		this.m_bSequential = m_bSequential;
	
		this.useResBtnSound = useResBtnSound;
		
		
		this.listenerType = listenerType;

		
		switch (keyPadType) {
		case mTK_TYPE_KEYPAD_NUMBER:
			for (int i = 0; i < STRING_TABLE4.length; i++)
				transStringTable.append((char) STRING_TABLE4[i]);
			break;
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			for (int i = 0; i < STRING_TABLE5.length; i++)
				transStringTable.append((char) STRING_TABLE5[i]);
			break;

		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			for (int i = 0; i < STRING_TABLE6.length; i++)
				transStringTable.append((char) STRING_TABLE6[i]);
			break;

		case mTK_TYPE_KEYPAD_ABCD_LOWER:
			for (int i = 0; i < STRING_TABLE7.length; i++)
				transStringTable.append((char) STRING_TABLE7[i]);
			break;

		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			for (int i = 0; i < STRING_TABLE8.length; i++)
				transStringTable.append((char) STRING_TABLE8[i]);
			break;

		case mTK_TYPE_KEYPAD_SYMBOL:
			for (int i = 0; i < STRING_TABLE9.length; i++)
				transStringTable.append((char) STRING_TABLE9[i]);
			break;
		}


		// Context, resources and package name are needed by every later getIdentifier lookup, so
		// they must be set before generating the layout.
		context = this.getContext();
		resources = getResources();
		packageName = context.getPackageName();
		
		
		if (dummyIndex == null) {
			// need dummy index handling
			generateDummyIndex ();

		}
		else {
			// copy the dummy positions from the given buffer
			copyDummyString(dummyIndex, transStringTable);
		}
		
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT ));
		
		int resId = resources.getIdentifier("transkey_popover_keypad", "layout", packageName);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's own layout params are not applied; the params
		// given to addView size it instead.
		transkeyPadLayout = inflater.inflate(resId, null);
		
		
		
		addView(transkeyPadLayout , new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT));

		createKeyboardLayOut();
		
		// Registers this as touch listener of the whole keypad; onTouch returns false, so it does
		// not stop event delivery.
		setOnTouchListener(this);
		
		
	}


	/**
	 * Sets margins for one grid cell. key is used by the row-4 shift and delete keys, and mDummy
	 * by character and dummy keys. offsetX is the column and offsetY the row, and both share the
	 * base top margin m_iTopMargin + topPadding.
	 */
	private void setBtnParam(LinearLayout.LayoutParams key, LinearLayout.LayoutParams mDummy, int offsetX, int offsetY) {
		
		int topMargin = this.m_iTopMargin + this.topPadding;
		
		mDummy.topMargin = topMargin;
		mDummy.bottomMargin = 0;

		key.topMargin = topMargin;
		key.bottomMargin = 0;
		
		// Only first-row character and dummy keys get the extra highestTopPadding on top.
		if(offsetY == 0){
			mDummy.topMargin += this.highestTopPadding;
		}

		if (offsetX == 0) {
			key.leftMargin = this.m_iStartPos;
			key.rightMargin = 0;

			// In row 3 the shift key sits before column 0, so the first character needs the
			// inter-key gap rather than the start margin.
			if (offsetY == 3 && keyPadType != KEYPAD_TYPE_NUMBER) {
				mDummy.leftMargin = this.m_iGapAlpha;
			} else {
				mDummy.leftMargin = this.m_iStartPos;
			}
			mDummy.rightMargin = 0;
		} else {
			if (keyPadType == KEYPAD_TYPE_NUMBER)
				mDummy.leftMargin = this.m_iGapNumber;
			else
				mDummy.leftMargin = this.m_iGapAlpha;

			mDummy.rightMargin = 0;
			key.leftMargin = this.m_iGapCommand;
			key.rightMargin = 0;
		}
		
		if(offsetY  == 3)
		{
			//line 3padding 설정
			if(Global.debug){String temp = "KeypadView"  +"m_width=" + m_width + ", m_height=" + m_height + ", line3Padding=" + line3Padding;}
			
			// The fourth-row bottom padding applies only once the screen size is known and
			// line3Padding is at least 1. Values above 50 are clamped to 50, and the field itself
			// is overwritten with the clamped value.
			if(m_height != 0 && m_width != 0)
			{
				if(this.line3Padding >=1)
				{
					if(this.line3Padding >= 50){
						this.line3Padding = 50;
						if(Global.debug) {String temp = "KeypadView" + "setPadding values line3Padding = "+ this.line3Padding;}
					}else{
						if(Global.debug) {String temp = "KeypadView" + "setPadding values line3Padding = "+ this.line3Padding;}
					}
					
					
					
					key.bottomMargin = this.line3Padding;
					mDummy.bottomMargin = this.line3Padding;
				}
			}
		}

	}



	/**
	 * Paints the up or down background for a character key. Null keys, and command or dummy keys
	 * with negative codes, are ignored, which lets callers pass an empty preKey. For unpressed
	 * keys on non-symbol pads, codes 0 to 9 get background1 and the rest background2; for example,
	 * code 3 gets background1 and code 15 gets background2.
	 */
	private void setKeyBackground (Key key, boolean press)
	{

		if (key == null) {
			return;
		}
		if (key.keyCode < 0)
			return;
		
		int bgResID;
		
		if(press){
			if(keyPadType == KEYPAD_TYPE_NUMBER){
				bgResID = m_numberKeyDownBackgroundID;
			}
			else{
				bgResID = m_alphaKeyDownBackgroundID;
			}
		}else{
			if(keyPadType == KEYPAD_TYPE_NUMBER){
				bgResID = m_numberKeyBackgroundID;
			}
			else if (keyPadType != mTK_TYPE_KEYPAD_SYMBOL && key.keyCode < 10)
			{
				bgResID = m_alphaKeyBackground1ID;
			}
			else{
				bgResID = m_alphaKeyBackground2ID;
			}
		}
		
		key.setBackgroundResource(bgResID);
		
		
	}
	
	
	/**
	 * Looks up the named drawable. A character key gets it as its image, with a background chosen
	 * by listenerType. A command or dummy key instead gets a state list with the normal icon and,
	 * when allowed, the pressed icon. Returns the normal icon's intrinsic size, which callers
	 * scale by m_downScaleRate.
	 */
	private Rect setKeyImage (Key key, String imageName, String downImageName)
	{

		int id = resources.getIdentifier(imageName, "drawable", packageName);
		Drawable icon = resources.getDrawable(id);
		if (icon == null) {
			return null;
		}

		if (key.keyCode >= 0) {
			if(listenerType == 1){
				this.setKeyStateBackground(key);
			}else{
				setKeyBackground(key, false);
			}
			key.setImageDrawable(icon);
		}
		else {
			
				StateListDrawable states = new StateListDrawable();
				int downId = resources.getIdentifier(downImageName, "drawable", packageName);
				Drawable downIcon = resources.getDrawable(downId);

				states.addState(new int[] { -android.R.attr.state_pressed },icon);
				// The pressed image is left out only for the symbol-change key when disableSymbol
				// is set.
				if(disableSymbol == false || (disableSymbol && key.keyCode != KEY_CODE_SYMBOL_CHANGE)){
					if(downIcon != null){
						states.addState(new int[] { android.R.attr.state_pressed },downIcon);
					}
				}
				key.setBackgroundDrawable(states);
			
		}

		Rect rc = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

		return rc;
	}
	/**
	 * Same background choice as setKeyBackground, but built as a StateListDrawable so the platform
	 * switches images on press. Used when listenerType is 1, where no manual highlighting runs.
	 */
	private void setKeyStateBackground(Key key){
		if (key == null) {
			return;
		}
		if (key.keyCode < 0)
			return;

		StateListDrawable stateList;
		Drawable down;
		Drawable up;
		if(keyPadType == KEYPAD_TYPE_NUMBER){
			up = resources.getDrawable(m_numberKeyBackgroundID);
			down = resources.getDrawable(m_numberKeyDownBackgroundID);
			stateList = new StateListDrawable();
			stateList.addState(new int[] {-android.R.attr.state_pressed},up);
			stateList.addState(new int[] {android.R.attr.state_pressed},down);
		}
		else{
			if(keyPadType != mTK_TYPE_KEYPAD_SYMBOL && key.keyCode < 10){
				up = resources.getDrawable(m_alphaKeyBackground1ID);
			}
			else{
				up = resources.getDrawable(m_alphaKeyBackground2ID);
			}
			
			
			down = resources.getDrawable(m_alphaKeyDownBackgroundID);
			stateList = new StateListDrawable();
			stateList.addState(new int[] {-android.R.attr.state_pressed},up);
			stateList.addState(new int[] {android.R.attr.state_pressed},down);
		}
		
		key.setBackgroundDrawable(stateList);
		
	}

	/**
	 * Resource ids resolved once by getKeyBackground, before any key is built; getIdentifier
	 * yields 0 for a name that does not exist.
	 */
	private int m_alphaKeyBackground1ID;
	private int m_alphaKeyBackground2ID;
	private int m_alphaKeyDownBackgroundID;
	private int m_numberKeyBackgroundID;
	private int m_numberKeyDownBackgroundID;
	private void getKeyBackground(){
		
		m_alphaKeyBackground1ID = resources.getIdentifier("transkey_popover_alnum_key_background1", "drawable", packageName);
		m_alphaKeyBackground2ID = resources.getIdentifier("transkey_popover_alnum_key_background2", "drawable", packageName);
		m_alphaKeyDownBackgroundID = resources.getIdentifier("transkey_popover_alnum_key_background_down", "drawable", packageName);
		m_numberKeyBackgroundID = resources.getIdentifier("transkey_popover_number_key_background", "drawable", packageName);
		m_numberKeyDownBackgroundID = resources.getIdentifier("transkey_popover_number_key_background_down", "drawable", packageName);
		
	}

	/**
	 * Reference widths used to derive m_editCharScaleRate from the real screen width in each
	 * orientation.
	 */
	private final float COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE = 480.0f;
	private final float COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE = 800.0f;
	/**
	 * Column counts: 11 for alphabetic and symbol pads, 4 for the number pad.
	 */
	private final int COMMON_ALL_SPAN = 11;
	private final int COMMON_NUMBER_ALL_SPAN = 4;
	private final int COMMON_LAND_BUTTON_GAP_PX = 4;         // 이미지 기준조건은 pixel이 기준이여서 4가 기준이면 4px이다.
	private final int COMMON_LAND_NUMBER_BUTTON_GAP_PX = 4; // 이미지 기준조건은 pixel이 기준이여서 4가 기준이면 4px이다.


	private final int COMMON_LEFT_OUTSIDE_GAP_DIP = 10;

	/**
	 * Maps n to the pixel width of n keys plus n-1 gaps, built by DetectResolution.
	 */
	Map<Integer, Integer> m_BtnSpanWidthMap;
	/**
	 * Snaps a width to the nearest span in m_BtnSpanWidthMap, preferring the smaller span on a
	 * tie. Example with spans 40 and 84: 60 gives 40, because 84-60=24 is at least 60-40=20, while
	 * 70 gives 84. A width above every span, or a missing map, comes back unchanged.
	 */
	private int getBtnSpanWidth(int origin){
		if(m_BtnSpanWidthMap == null) return origin;
		for (int i = 1; i <= m_BtnSpanWidthMap.size(); i++) {
			if(m_BtnSpanWidthMap.get(i) != null && m_BtnSpanWidthMap.get(i) >= origin){
				if(i != 1 &&  m_BtnSpanWidthMap.get(i) - origin >= origin - m_BtnSpanWidthMap.get(i - 1)){
					return m_BtnSpanWidthMap.get(i -1);
				}
				return m_BtnSpanWidthMap.get(i);
			}
		}
		return origin;
	}

	/**
	 * Must run before any key is built, since it sets m_downScaleRate, the gaps and the span map.
	 * Example: popup 720, m_scale 2, reference key 60 and 11 columns give a rate of
	 * (720-40-8)/(660+40)=0.96, a gap of 4, a key width of 58 and a keypad width of 686.
	 */
	protected int DetectResolution() {
		m_kProp = new DeviceProperty();
		m_kProp.DetectResolution(context);
		m_kProp.getDeviceDescription();
		m_height = m_kProp.getHeight();
		m_width = m_kProp.getWidth();
		m_density = m_kProp.getDensity();
		m_scale = m_kProp.getScale();
		
		m_editCharScaleRate = (float) m_width / (m_kProp.IsPortrait() ? COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE : COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE);

		if(m_kProp.m_resolution > 6)
			m_editCharScaleRate = 1;

		//자판 열 수
		int nKey = COMMON_ALL_SPAN;
		if(keyPadType == KEYPAD_TYPE_NUMBER){
			nKey = COMMON_NUMBER_ALL_SPAN;
		}

		//자판 키버튼 간격
		int portalev = 4;

		this.m_iGapAlpha = (int) ((m_scale*portalev) / 1.5f);
		//마진값
		m_iStartPos = 4;
		//가로길이 설정
		this.m_popupWidth = this.m_popupWidth == 0 || this.m_popupWidth > m_width ? m_width : this.m_popupWidth;

		this.m_iGapAlpha = 4;

		int id;

		if(keyPadType == KEYPAD_TYPE_NUMBER){
			id = resources.getIdentifier(KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE]+"0", "drawable", packageName);
		}
		else{
			id = resources.getIdentifier(KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]+"0", "drawable", packageName);
		}
		// The first digit key's drawable is the reference width for all scaling.
		int keyW = resources.getDrawable(id).getIntrinsicWidth();

		// Reserves ten times m_scale on each side of the popup before fitting the keys.
		float gapTotal = 10 * m_scale * 2;
		m_downScaleRate = (m_popupWidth - gapTotal -2*m_iStartPos) / (keyW * nKey + m_iGapAlpha * (nKey - 1));
		m_iGapAlpha = Math.round(portalev * m_downScaleRate);
		m_iTopMargin = m_iGapAlpha;
		m_iGapCommand = m_iGapAlpha;
		m_iGapNumber = m_iGapAlpha;
		
		keyW = Math.round(m_downScaleRate * keyW);

		m_BtnSpanWidthMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < nKey; i++) {
			m_BtnSpanWidthMap.put(i+1, Math.round(keyW * (i+1) + m_iGapAlpha * i));
		}
		
		m_keypadWidth = keyW * nKey + m_iGapAlpha * (nKey - 1) + m_iStartPos*2;
		
		return m_width;
	}
	
	/**
	 * 주어진 좌표에 위치한 키 정보를 Get한다.
	 * @param currentPosX
	 * @param currentPosY
	 * @return 해당 위치의 키, 없으면 null
	 */

	public Key GetCurrentKeyInfo(int currentPosX, int currentPosY){
		// Linear scan of every character key's bounds, inclusive on all four edges. Points on
		// command or dummy keys return null because those keys are not in the map. If bounds
		// overlap, whichever entry the HashMap yields first wins.
		Set<Map.Entry<Integer, Object>> entrySet =  m_Keymap.entrySet();
		Iterator<Map.Entry<Integer, Object>> it = entrySet.iterator();
		Key obj;
		while(it.hasNext()) {
			Map.Entry<Integer, Object> entry = it.next();
			obj = (Key)entry.getValue();
			if(currentPosX <= obj.iRight && currentPosX >= obj.iLeft && currentPosY >= obj.iTop && currentPosY <= obj.iBottom){
				if(Global.debug) {Log.i(LOG_TAG, "key = " + obj.iKey + "('" + (char)obj.iKey + "') iLineIndex = " + obj.iLineIndex + " iColumIndex = " + obj.iColumIndex);}
				if(Global.debug) {Log.i(LOG_TAG, "iLeft = " + obj.iLeft + " iTop = " + obj.iTop + " iRight = " + obj.iRight + " iBottom = " + obj.iBottom);}
				return obj;
			}
		}
		return null;
	}

	
	
	/**
	 * Records grid bounds computed from row and column rather than from the laid-out view.
	 * Example: start 4, width 58, gap 4, column 2 gives x = 4+116+8 = 128. Row 3 shifts one column
	 * right for the shift key, and two when shift is wider than 1.5 keys. The entry is then stored
	 * under iKey.
	 */
	public void KeyInfoAddList(Key key, int iKey, String keyRsc,int iRow, int iColumn){
		if(g_iButtonWidth == 0 || g_iButtonHeight == 0){
			Rect rcButton = getImageSize(keyRsc);

			g_iButtonWidth = rcButton.right - rcButton.left;
			g_iButtonHeight = rcButton.bottom - rcButton.top;
			//퍼센트 계산
			g_iButtonWidth = Math.round(g_iButtonWidth * m_downScaleRate);
			g_iButtonHeight = Math.round(g_iButtonHeight * m_downScaleRate);
		}
		
		int newOffsetX;
		if(iRow == 3){
			newOffsetX = iColumn  +  1;
			if(g_iShiftButtonWidth > g_iButtonWidth*1.5f){
				newOffsetX++;
			}
		}else{
			newOffsetX = iColumn;
		}
		
		int btnlocX;
		if(keyPadType == KEYPAD_TYPE_NUMBER) {
			btnlocX= m_iStartPos + (newOffsetX*g_iButtonWidth) + (newOffsetX * m_iGapNumber);
		}else{
			btnlocX = m_iStartPos + (newOffsetX*g_iButtonWidth) + (newOffsetX * m_iGapAlpha);
		}
		
		// Example: row 1 with top margin 4, height 80 and no paddings gives y = 0+4+80+4 = 88.
		int locY = m_iKeyPadTop + m_iTopMargin + (g_iButtonHeight*iRow) + (iRow* m_iTopMargin) + (iRow * topPadding) + topPadding;

		if(iRow > 3)
		{
			locY += line3Padding;
		}
		
		locY += this.highestTopPadding;

		key.setInfo(iKey, btnlocX, locY, g_iButtonWidth, g_iButtonHeight, iRow, newOffsetX);
		
		m_Keymap.put(new Integer(iKey), key);
	}
	
	/**
	 * False after createKeyboardLayOut rejected the device; in that case no keys were built.
	 */
	public boolean isSupported(){
		return this.isSupported;
	}


	/**
	 * 키패드 레이어를 생성한다.
	 */
	protected void createKeyboardLayOut() {
		
		// DetectResolution runs first so the scale is ready. When
		// KeypadView.GALAXY_TAB_SUPPORT_MODE is not 2, a toast is shown and the keypad is marked
		// unsupported, with no keys added.
		DetectResolution();
		if(KeypadView.GALAXY_TAB_SUPPORT_MODE != 2){
			Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();
			this.isSupported = false;
			return;
		}
		

		
		// Characters and the space key are spelled out in TalkBack descriptions unless, on API 15
		// and above with support enabled, the "speak_password" secure setting reads "0".
		boolean useSpellOutKey = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && supportAccessibilitySpeakPassword){
			String spellOut = Settings.Secure.getString(this.getContext().getContentResolver(), "speak_password");
			if("0".equals(spellOut)){
				useSpellOutKey = false;
			}
		}


		int [][] cmdTable = ICON_ENG_CMD_TABLE;
		int nKey = 11;

		int dummyIconID;

		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			cmdTable = ICON_NUMBER_CMD_TABLE;
			nKey = 4;
			dummyIconID = resources.getIdentifier(KEYPAD_PRE_NUMBER_DUMMY, "drawable", packageName);
		}
		else {
			if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
				cmdTable = ICON_SYMBOL_CMD_TABLE;
			}
			dummyIconID = resources.getIdentifier(KEYPAD_PRE_ALNUM_DUMMY, "drawable", packageName);
		}

		// stringTableIndex counts placed character keys and becomes each key's code and digit icon
		// index. cmdTableIndex counts command entries already placed on row 4, so the fifth-row
		// loop skips them.
		int stringTableIndex = 0;
		int cmdTableIndex = 0;

		// 원본 문자 테이블 길이
		int tableLength;
		switch (keyPadType) {
		case mTK_TYPE_KEYPAD_NUMBER:
			tableLength = STRING_TABLE4.length;
			break;
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			tableLength = STRING_TABLE5.length;
			break;

		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			tableLength = STRING_TABLE6.length;
			break;

		case mTK_TYPE_KEYPAD_ABCD_LOWER:
			tableLength = STRING_TABLE7.length;
			break;

		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			tableLength = STRING_TABLE8.length;
			break;

		case mTK_TYPE_KEYPAD_SYMBOL:
			tableLength = STRING_TABLE9.length;
			break;
		default:
			tableLength = 0;
			break;
		}


		String keyIcon = null;
		Key key;
		int keyIdx = 0;

		getKeyBackground();


		// Four character rows; the number pad stops after three.
		for (int r = 0; r < 4; r++) {
			if (keyPadType == KEYPAD_TYPE_NUMBER && r == 3) {
				break;
			}
			LinearLayout rowLayout = (LinearLayout) this.findViewById(resources.getIdentifier(MTRANSKEY_ROW_ID[r], "id", this.packageName));


			for (int c = 0; c < nKey; c++) {
				LinearLayout.LayoutParams key_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams mDummy_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// Margins are computed for every column, even when that slot ends up holding a
				// command key.
				setBtnParam(key_lp, mDummy_lp, c, r);

				// Row 3 starts with a shift key at column 0. Control then falls through, so a
				// character or dummy key also fills column 0 right after it. At column nKey-3 a
				// delete key ends the row.
				if (r == 3) {
					if (c == 0) {
						if(keyPadType == mTK_TYPE_KEYPAD_QWERTY_UPPER || keyPadType == mTK_TYPE_KEYPAD_ABCD_UPPER ){									//대문자 일경우
							keyIcon = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]+"6";
						}
						else{
							keyIcon = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]+"1";
						}						

						// The key code always comes from the English table, so symbol pads get the
						// same shift code.
						key = new Key(this.getContext(), ICON_ENG_CMD_TABLE[0][1]);
												
						Rect btnWH = setKeyImage(key, keyIcon, keyIcon+"_down");
						
						
						key.setOnClickListener(this);
						key_lp.width = getBtnSpanWidth(Math.round(btnWH.right * m_downScaleRate));
						key_lp.height = Math.round(btnWH.bottom * m_downScaleRate);
						key.setLayoutParams(key_lp);
						key.setFocusable(false);


						/*******************************
						 * for TalkBack
						 ******************************/
						if(this.useTalkBack){
							key.setContentDescription("대소문자변경");
						}else{
							key.setContentDescription("버튼");
						}						
						rowLayout.addView(key);
						if(useResBtnSound){
							key.setSoundEffectsEnabled(false);
						}
						
						//shift(대문자) 오른쪽 길이 저장하기
						g_iShiftButtonWidth = Math.round((btnWH.right - btnWH.left)* m_downScaleRate);

						cmdTableIndex++;

					}
					if (c == nKey - 3) {

						keyIcon = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]+ICON_ENG_CMD_TABLE[1][0];
						key = new Key(this.getContext(), ICON_ENG_CMD_TABLE[1][1]);
						Rect btnWH = setKeyImage(key, keyIcon, keyIcon+"_down");
						
						key.setOnClickListener(this);
						key_lp.width = getBtnSpanWidth(Math.round(btnWH.right * m_downScaleRate));
						key_lp.height = Math.round(btnWH.bottom * m_downScaleRate);
						key.setLayoutParams(key_lp);
						key.setFocusable(false);
						/*******************************
						 * for TalkBack
						 ******************************/
						if(this.useTalkBack){
							key.setContentDescription("삭제");
						}else{
							key.setContentDescription("버튼");
						}						
						rowLayout.addView(key);
						
						if(useResBtnSound){
							key.setSoundEffectsEnabled(false);
						}
						cmdTableIndex++;

						// Ends row 3 after delete, so only columns 0 to nKey-4 receive characters
						// there.
						break;
					}
				}

				if(keyIdx >= transStringTable.length()){
					break;
				}
				char iKey = transStringTable.charAt(keyIdx++);
				// A blank makes a dummy key. It uses the dummy image, has no click listener and
				// gets an empty description. It is not added to m_Keymap, so it is never reported
				// and does not advance stringTableIndex.
				if ( iKey == ' ') {
					key = new Key(this.getContext(), KEY_CODE_DUMMY);

					if (keyPadType == KEYPAD_TYPE_NUMBER) {
						keyIcon = KEYPAD_PRE_NUMBER_DUMMY;
					}
					else {
						keyIcon = KEYPAD_PRE_ALNUM_DUMMY;
					}

					Rect btnWH = setKeyImage(key, keyIcon, keyIcon);
					
					
					key.setOnTouchListener(this);
					// Dummy widths are snapped to a span, while character widths below are only
					// scaled.
					mDummy_lp.width = getBtnSpanWidth(Math.round(btnWH.right * m_downScaleRate));
					mDummy_lp.height = Math.round(btnWH.bottom * m_downScaleRate);
					key.setLayoutParams(mDummy_lp);
					/*******************************
					 * for TalkBack
					 ******************************/
					key.setContentDescription("");
					rowLayout.addView(key);
				}
				else {
					if (tableLength <= stringTableIndex) {
						break;
					}
					// The decoded character picks the icon name. Lowercase letters use code-97 and
					// uppercase code-65. Digits use the placement index. A space reuses the
					// previous icon. Other characters use a symbol icon for indexes below 10 or
					// from 21 (shifted down by 11, so 25 becomes sym_14), and a key icon for
					// indexes 10 to 20.
					int Key = TransKeyCipher.DEC_WORD(iKey);
					if (Character.isLowerCase((char) Key)) {
						//소문자
						keyIcon = KEY_PRE_STRING[ALNUM_ENG_KEY_PRE_TYPE]+(Key-97);
						
					}
					else if (Character.isUpperCase((char) Key)) {
						//대문자
						keyIcon = KEY_PRE_STRING[ALNUM_CAP_KEY_PRE_TYPE]+(Key-65);
					}
					else if (Character.isDigit((char) Key)) {
						//숫자
						String header = keyPadType == KEYPAD_TYPE_NUMBER? KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE]:KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE];
						keyIcon = header+stringTableIndex;
					}
					else if (Character.isSpace((char) Key)) {
						// 공백은 이전 아이콘을 그대로 사용
					}
					else if (stringTableIndex < 10 || stringTableIndex >= 21) {
						int symIndex = stringTableIndex >= 21 ? stringTableIndex - 11 : stringTableIndex;
						keyIcon = KEY_PRE_STRING[ALNUM_SYM_KEY_PRE_TYPE]+symIndex;
					}
					else {
						keyIcon = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]+stringTableIndex;
					}


					// The key code is the placement index, not the character; the character is
					// stored separately through KeyInfoAddList.
					key = new Key(this.getContext(), stringTableIndex);
					key.setClickable(true);
					/*******************************
					 * for TalkBack
					 ******************************/
					if(this.useTalkBack && useSpellOutKey){
							key.setContentDescription(""+(char)Key);
					}else{
						key.setContentDescription("버튼");
					}					

					//자판 클릭
					Rect btnWH = setKeyImage(key, keyIcon, keyIcon+"_down");
					
					
					//바탕색이 바뀌기 위해서
					
					if(listenerType == 0){
						key.setOnTouchListener(this);
					}else{
						key.setOnClickListener(this);
					}
					mDummy_lp.width = Math.round(btnWH.right * m_downScaleRate);
					mDummy_lp.height = Math.round(btnWH.bottom * m_downScaleRate);
					key.setLayoutParams(mDummy_lp);
					key.setFocusable(false);


					rowLayout.addView(key);
					
					//////// 키 정보 저장
					KeyInfoAddList(key , (char) Key , keyIcon, r, c);

					stringTableIndex++;

				}
			}
		}



		// ******cmdf  key info

		LinearLayout row5Layout = (LinearLayout)this.findViewById(resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id", this.packageName));

		// Remaining command entries go on the fifth row. Example for the English table:
		// cmdTableIndex is 2, so nRepeat is 5. Layout change, symbol and space are placed, the
		// close entry at r=3 is skipped to r=4, and enter is last, giving four keys. The number
		// pad gets delete and enter.
		int nRepeat = (cmdTable.length - cmdTableIndex);
		for (int r = 0, c = 0; r < nRepeat; r++) {
			// Advancing r skips the close entry, so that key never appears on this row. The table
			// must not end with it, or the next index would fall outside the array.
			if (cmdTable [cmdTableIndex + r][1] == KEY_CODE_CLOSE_2COLUM) {   // the close key is not placed on this row
				r++;
			}
			final LinearLayout.LayoutParams cmdlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cmdlp.bottomMargin = m_iTopMargin;
			cmdlp.topMargin = m_iTopMargin;

			// c counts keys actually placed: the first gets the start margin, and the others get
			// the command or number gap.
			if (c == 0) {
				cmdlp.leftMargin = m_iStartPos;
			}
			else {
				cmdlp.leftMargin = ((keyPadType == KEYPAD_TYPE_NUMBER)? m_iGapNumber : m_iGapCommand);
			}
			cmdlp.rightMargin = 0;
			c++;


			String header = keyPadType == KEYPAD_TYPE_NUMBER? KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE]:KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE];
			final String cmdIcon = header + cmdTable[cmdTableIndex + r][0];


			Key img = new Key(this.getContext(), cmdTable[cmdTableIndex + r][1]);


			Rect btnWH = setKeyImage(img, cmdIcon, cmdIcon+"_down");
			img.setOnClickListener(this);


			// The last entry, after any skip, gets the start margin on its right to balance the
			// row.
			if (r == nRepeat - 1) {
				cmdlp.rightMargin = m_iStartPos;
			}



			cmdlp.width = getBtnSpanWidth(Math.round((float)btnWH.right * m_downScaleRate));
			cmdlp.height = Math.round((float)btnWH.bottom * m_downScaleRate);

			img.setLayoutParams(cmdlp);
			img.setFocusable(false);			
			
			
			
			/*******************************
			 * for TalkBack
			 ******************************/
			if(this.useTalkBack){
				// Descriptions map each command code to its spoken label; space keeps the generic
				// label when spelling out is disabled.
				switch(img.keyCode){
				case (KEY_CODE_LAYOUT_CHANGE):
					img.setContentDescription("재배열");
					break;
				case (KEY_CODE_SPACE):
					if(useSpellOutKey){
						img.setContentDescription("공백");
					}else{
						img.setContentDescription("버튼");
					}
					break;
				case (KEY_CODE_ENTER):
					img.setContentDescription("입력완료");
					break;
				case (KEY_CODE_CLOSE_2COLUM):
					img.setContentDescription("입력취소");
					break;
				case (KEY_CODE_DELETE):
					img.setContentDescription("삭제");
					break;
				case (KEY_CODE_SYMBOL_CHANGE):
				case (KEY_CODE_SYMBOL_CHANGE_ALPHA):
					img.setContentDescription("특수문자변경");
					break;
				default:
					break;
				}
			}else{
				img.setContentDescription("버튼");
			}
			


			row5Layout.addView(img);
			// Only the delete key is made long-clickable.
			if (cmdTable[cmdTableIndex + r][1] == KEY_CODE_DELETE) {
				img.setLongClickable(true);
			}
			
			if(useResBtnSound){
				img.setSoundEffectsEnabled(false);
			}			

			
		}
	}


	
	//터치 이벤트를 리스너에 넘겨준다.
	@Override
	public void onClick(View v) {
		// Forwards clicks on Key views only, and only when a listener is set. This is how command
		// keys are always reported, and character keys too when listenerType is not 0.
		if(keypadListener != null){
			if(v instanceof Key){
				keypadListener.onKey((Key)v);	
			}
		}
	}
	
	public Rect getImageSize(String resName) {
		Context context = this.getContext();
		int resId = resources.getIdentifier(resName, "drawable", context.getPackageName());
		
		// Returns null when no drawable of that name exists.
		if(resId == 0){
			return null;
		}
		
		Drawable resDr = resources.getDrawable(resId);
		
		if(resDr == null){
			return null;
		}

		Rect rc = new Rect();
		rc.left = 0;
		rc.right = resDr.getIntrinsicWidth();
		rc.top = 0;
		rc.bottom = resDr.getIntrinsicHeight();

		return rc;
	}



	public float getEditCharScaleRate() {
		return m_editCharScaleRate;
	}


	public int getKeypadType() {
		return this.keyPadType;
	}

	/**
	 * Scaled width of one row of keys including gaps and both start margins, from
	 * DetectResolution.
	 */
	public float getKeypadWidth() {
		return m_keypadWidth;
	}

	public float getScaleRate() {
		return m_downScaleRate;
	}
	
	/**
	 * Scans the fifth row for the space key and returns null when there is none, as on the number
	 * pad. Every child of that row is cast to Key.
	 */
	protected Key getSpaceKey(){
		LinearLayout rowLayout = (LinearLayout) this.findViewById(this.resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id", this.packageName));
		int childCount = rowLayout.getChildCount();
		for(int i = 0 ; i < childCount ; i++){
			Key k = (Key)rowLayout.getChildAt(i);
			if(k.keyCode == KeypadViewDialog.KEY_CODE_SPACE){
				return k;
			}
		}

		return null;
	}


	/**
	 * Key currently shown pressed in listenerType 0 mode; cleared on ACTION_UP or when the finger
	 * leaves all keys.
	 */
	private Key preKey;




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * For listenerType 0, tracks the finger across character keys: ACTION_DOWN and ACTION_MOVE
	 * highlight the key under it, and ACTION_UP reports the key where the finger lifts. Command
	 * keys are not in m_Keymap, so they go through onClick. The superclass result is always
	 * returned, so children still get the events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(Global.debug) {Log.i("TransKey", "MotionEvent:" + ev);}

		if(this.listenerType == 1){
			return super.onInterceptTouchEvent(ev);
		}else{
			//눌렀을때
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_iCurrentPosX = (int) ev.getX();
				m_iCurrentPosY = (int) ev.getY();
				Key key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
	
	
				if(key != null){
					m_iCurrentChar = key.iKey;
					// Repaints only when the finger reaches a different character, releasing the
					// old highlight first.
					if(this.m_iPrevChar != m_iCurrentChar){
						this.m_iPrevChar = m_iCurrentChar;
						setKeyBackground(preKey, false);
						setKeyBackground(key, true);
						preKey = key;
					}
				}else{
					m_iPrevChar = 0;
					m_iCurrentChar = 0;
					setKeyBackground(preKey, false);
					preKey = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				
				m_iCurrentPosX = (int) ev.getX();
				m_iCurrentPosY = (int) ev.getY();
				Key key2 = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
	
	
				if(key2 != null){
					m_iCurrentChar = key2.iKey;
					if(this.m_iPrevChar != m_iCurrentChar){
						this.m_iPrevChar = m_iCurrentChar;
						setKeyBackground(preKey, false);
						setKeyBackground(key2, true);
						preKey = key2;
					}
				}else{
					m_iPrevChar = 0;
					m_iCurrentChar = 0;
					setKeyBackground(preKey, false);
					preKey = null;
				}
				break;
			case MotionEvent.ACTION_UP:
				m_iCurrentPosX = (int) ev.getX();
				m_iCurrentPosY = (int) ev.getY();
				Key key3 = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
	
				if(key3 != null){
					if(keypadListener != null){
						keypadListener.onKey(key3);
					}
				}else{
					// Lifting outside every key reports nothing but still clears the last
					// highlighted key.
					key3 = preKey;
				}
	
	
	
				setKeyBackground(key3, false);
				preKey = null;
				m_iPrevChar = 0;
				m_iCurrentChar = 0;
				break;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Returning false leaves each key's own touch handling in place, while character selection is
	 * done in onInterceptTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Until this is set, reported keys are silently dropped by both onClick and
	 * onInterceptTouchEvent.
	 */
	public void setKeypadActionListener(IKeypadActionListener keypadActionListener) {
		this.keypadListener = keypadActionListener;
	}


}
