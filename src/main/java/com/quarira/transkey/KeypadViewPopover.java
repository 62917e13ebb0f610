/*
 * Builds a popover keypad view in one of six layouts (number, QWERTY lower/upper, ABCD
 * lower/upper, symbol) and hands key presses to an IKeypadActionListener. A constructor stores
 * padding and accessibility options and then calls init. init fills transStringTable from the
 * static table for the layout, inserts blank dummy slots (random, or copied from a caller's
 * pattern), inflates the layout and calls createKeyboardLayOut. That method sizes everything
 * through DetectResolution, walks transStringTable row by row to create Key views, records the hit
 * rectangle of each character key in m_Keymap, and then builds the command row. Input then follows
 * listenerType: 0 hit-tests raw coordinates in onInterceptTouchEvent against m_Keymap, and any
 * other value relies on per-key click listeners and state-list backgrounds.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Implements both listener interfaces because each key gets one or the other, depending on
 * listenerType and on whether it is a command, dummy or character key.
 */
public class  KeypadViewPopover extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
	private static final String LOG_TAG = "TransKey";
	private static final String TAG = "KeypadView";
		
	/**
	 * Negative codes mark command and dummy keys. Character keys are created with their
	 * non-negative position index as keyCode, so setKeyBackground, setKeyStateBackground and
	 * setKeyImage test keyCode >= 0 to tell them apart.
	 */
	public static final int KEY_CODE_DUMMY 				= -9;
	public static final int KEY_CODE_LAYOUT_CHANGE 		= -1;
	public static final int KEY_CODE_SYMBOL_CHANGE 		= -2;
	public static final int KEY_CODE_SYMBOL_CHANGE_ALPHA= -3;
	public static final int KEY_CODE_SPACE 				= -4;
	public static final int KEY_CODE_ENTER 				= -5;
	public static final int KEY_CODE_SHIFT 				= -6;
	public static final int KEY_CODE_SHIFT_ON 			= -7;
	public static final int KEY_CODE_DELETE 			= -8;
	public static final int KEY_CODE_CLOSE_2COLUM 			= -10;	// X, 닫기
	
	// 키패드 타입
	public static final int KEYPAD_TYPE_NUMBER = 4;

	/**
	 * Only values 4 to 9 select a table in init; any other type leaves transStringTable empty.
	 * KEYPAD_TYPE_NUMBER shares the value 4 and is used interchangeably with
	 * mTK_TYPE_KEYPAD_NUMBER.
	 */
	public static final int mTK_TYPE_KEYPAD_NUMBER = 4;			// 숫자 키패드
	public static final int mTK_TYPE_KEYPAD_QWERTY_LOWER = 5;	// 쿼티 키패드 소문자
	public static final int mTK_TYPE_KEYPAD_QWERTY_UPPER = 6;	// 쿼티 키패드 대문자
	public static final int mTK_TYPE_KEYPAD_ABCD_LOWER = 7;		// 천지인 키패드 소문자
	public static final int mTK_TYPE_KEYPAD_ABCD_UPPER = 8;		// 천지인 키패드 대문자
	public static final int mTK_TYPE_KEYPAD_SYMBOL = 9;			// 특수문자 키패드
	public static final int mTK_TYPE_TEXT_IMAGE = 0;			// 이미지 문자열
	public static final int mTK_TYPE_TEXT_PASSWORD = 1; 		// 비밀번호 문자열(type=password)
	public static final int mTK_TYPE_TEXT_PASSWORD_EX = 2;		// 비밀번호 문자열(type=password, 1글자만 보임)
	public static final int mTK_TYPE_TEXT_PASSWORD_IMAGE = 3;	// 이미지 비밀번호 문자열(type=password)
	/**
	 * These share the values 0 to 3 with the text types above, so a bare int cannot tell the two
	 * groups apart.
	 */
	public static final int mTK_OLD_TYPE_ABCD_LOWER = 0;		// 구버젼사용.. 천지인 키패드 소문자
	public static final int mTK_OLD_TYPE_ABCD_UPPER = 1;		// 구버젼사용.. 천지인 키패드 대문자
	public static final int mTK_OLD_TYPE_SYMBOL1 = 2;			// 구버젼사용.. 특수 문자 심볼1
	public static final int mTK_OLD_TYPE_SYMBOL2 = 3;			// 구버젼사용.. 특수 문자 심볼2
	public static final int mTK_TYPE_CRYPT_LOCAL = 0;			// 로컬 암호화 사용
	public static final int mTK_TYPE_CRYPT_SERVER = 1;			// 서버 암호화 사용
	public static final int mTK_TYPE_UNIQUEID_NOTUSE = 0;		// UniqueID 사용안함
	public static final int mTK_TYPE_UNIQUEID_USE = 1;			// UniqueID 사용함

	// [[Error Message 정보
	public static final int mTK_ERROR = 0;
	public static final int mTK_ERROR_NONE = 1;
	// ]] Error Message 정보

	public static final String mTK_PARAM_KEYPAD_TYPE = "mTK_keypadType";
	public static final String mTK_PARAM_DATA_LENGTH = "mTK_dataLength";
	public static final String mTK_PARAM_CIPHER_DATA = "mTK_cipherData";
	public static final String mTK_PARAM_CIPHER_DATA_EX = "mTK_cipherDataEx";
	public static final String mTK_PARAM_CRYPT_TYPE = "mTK_cryptType";
	public static final String mTK_PARAM_CRYPT_ALGORITHM = "mTK_cryptAlgorithm";
	public static final String mTK_PARAM_INPUT_TYPE = "mTK_inputType";
	public static final String mTK_PARAM_SECURE_DATA = "mTK_secureData";
	public static final String mTK_PARAM_SECURE_KEY = "mTK_secureKey";
	public static final String mTK_PARAM_DUMMY_DATA = "mTK_dummyData";
	public static final String mTK_PARAM_UNIQUEID = "mTK_uniqueId";
	public static final String mTK_PARAM_UNIQUEID_EX = "mTK_uniqueIdEx";
	public static final String mTK_PARAM_NAME_LABEL = "mTK_label";
	public static final String mTK_PARAM_INPUT_MAXLENGTH = "mTK_maxLength";
	public static final String mTK_PARAM_ERROR = "mTK_error";
	public static final String mTK_PARAM_ERROR_MESSAGE = "mTK_errorMessage";
	
	public static final String DEFAULT_CIPHER_ALGORITHM = "SEED";
	
	/**
	 * Encoded key tables, one entry per real character key. init appends them as chars in order,
	 * createKeyboardLayOut turns each one into the displayed character through
	 * TransKeyCipher.DEC_WORD, and each table's length caps how many character keys are created.
	 */
	public static int[] STRING_TABLE4 = {					
		0x89, 0x19, 0x99, 0x29,0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09};

	public static int[] STRING_TABLE5 = {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39,0xb9,0x49,0xc9,0x09,
		0x8b, 0xbb, 0xa3, 0x1b,0x2b,0xcb,
		0xab, 0xc3, 0xf3, 0x0b,0x83, 0x9b,0x23, 0x33, 0xb3, 0x43, 0x53, 0xd3, 0x63, 0x5b, 0x4b, 0x93, 0x3b, 0x13,0x73, 0xe3,
		0x01
		};
	public static int[] STRING_TABLE6 = {
		0x89, 0x19, 0x99, 0x29, 0xa9, 0x39,0xb9,0x49,0xc9,0x09,
		0x8a, 0xba, 0xa2, 0x1a,0x2a,0xca,
		0xaa, 0xc2, 0xf2, 0x0a,0x82, 0x9a,0x22, 0x32, 0xb2, 0x42, 0x52, 0xd2, 0x62, 0x5a, 0x4a, 0x92, 0x3a, 0x12,0x72, 0xe2
		, 0x01
		};
	
	public static int[] STRING_TABLE7 =
	{
		0x89, 0x19, 0x99,0x29,0xa9,0x39,0xb9,0x49,0xc9,0x09,
		0x83, 0x13,0x93,0x23,0xa3,0x33,0xb3,0x43,0xc3,0x53,0xd3,0x63,0xe3,0x73,0xf3,0x0b,
		0x8b, 0x1b,0x9b,0x2b,0xab,0x3b,0xbb,0x4b,0xcb,0x5b,
		0x01
	};
	
	public static int[] STRING_TABLE8 =
	{
		0x89, 0x19, 0x99,0x29,0xa9,0x39,0xb9,0x49,0xc9,0x09,
		0x82, 0x12,0x92,0x22,0xa2,0x32,0xb2,0x42,0xc2,0x52,0xd2,0x62,0xe2,0x72,0xf2,0x0a,
		0x8a, 0x1a,0x9a,0x2a,0xaa,0x3a,0xba,0x4a,0xca,0x5a,
		0x01
	};
	
	public static int[] STRING_TABLE9 =
	{
		0x81, 0x02,0x91,0x21,0xa1, 0x7a, 0x31,
		0x51, 0x41,0xc1,0x03,0xe1, 0xe9,0x6a, 0xda, 0xea, 0xd9,0xb1,
		0x61, 0x71, 0xf1, 0x7b, 0xfa, 0xd1, 0x6b, 0xdb, 0xeb, 0x59,
		0x11, 0x69, 0x79, 0xf9 
	};
	
	/**
	 * Drawable names for blank dummy keys; the same name is passed as both the normal and the
	 * pressed image, so a dummy shows no visible press.
	 */
	static String KEYPAD_PRE_NUMBER_DUMMY = "transkey_popover_number_dummy";
	static String KEYPAD_PRE_ALNUM_DUMMY = "transkey_popover_alnum_dummy";
		
	/**
	 * Indexes into KEY_PRE_STRING; an image name is a prefix plus a suffix, for example
	 * KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "0" gives "transkey_popover_alnum_key_0", and
	 * adding "_down" gives the pressed image.
	 */
	static 	int 			ALNUM_ENG_KEY_PRE_TYPE = 0;
	static 	int 			ALNUM_CAP_KEY_PRE_TYPE = 1;
	static 	int 			ALNUM_KEY_KEY_PRE_TYPE = 2;
	static 	int 			ALNUM_SYM_KEY_PRE_TYPE = 3;
	static 	int 			NUMBER_KEY_KEY_PRE_TYPE = 4;
	static 	int 			ALNUM_CMD_KEY_PRE_TYPE = 5;
	static 	int 			NUMBER_CMD_KEY_PRE_TYPE = 6;
	
	static 	String[]		KEY_PRE_STRING = 
	{ "transkey_popover_alnum_eng_", "transkey_popover_alnum_cap_", "transkey_popover_alnum_key_", "transkey_popover_alnum_sym_", "transkey_popover_number_key_",
	  "transkey_popover_alnum_cmd_", "transkey_popover_number_cmd_" };
	
	/**
	 * View ids resolved by name. The first four rows hold character and dummy keys (number pads
	 * use only three), and the fifth holds the command keys.
	 */
	static final String[]   	MTRANSKEY_ROW_ID = {"transKeypad_row1","transKeypad_row2","transKeypad_row3","transKeypad_row4", "transKeypad_row5"};
	/**
	 * Lengths of tables 5 to 9 in keypad-type order, computed once when the class is loaded.
	 */
	static int[]					KEYPAD_LENGTH = {  STRING_TABLE5.length, STRING_TABLE6.length, STRING_TABLE7.length, STRING_TABLE8.length,STRING_TABLE9.length};
	
	IKeypadActionListener keypadListener;

	/**
	 * Each pair is {image suffix, key code}. Shift and delete come first because
	 * createKeyboardLayOut places them in the fourth row and counts them in cmdIdx, so the command
	 * row starts after them; the close entry is skipped when that row is built.
	 */
	final static int[][] ICON_ENG_CMD_TABLE = {
		{1, KEY_CODE_SHIFT},
		{0, KEY_CODE_DELETE},
		{3, KEY_CODE_LAYOUT_CHANGE},
		{2, KEY_CODE_SYMBOL_CHANGE},
		{4, KEY_CODE_SPACE},
		{9, KEY_CODE_CLOSE_2COLUM},
		{5, KEY_CODE_ENTER},
	};
	
	final static int[][] ICON_SYMBOL_CMD_TABLE = {
		{1, KEY_CODE_SHIFT},
		{0, KEY_CODE_DELETE},
		{3, KEY_CODE_LAYOUT_CHANGE},
		{7, KEY_CODE_SYMBOL_CHANGE_ALPHA},
		{4, KEY_CODE_SPACE},
		{9, KEY_CODE_CLOSE_2COLUM},
		{5, KEY_CODE_ENTER},
	};
	
	/**
	 * The number table begins with delete because number pads have no fourth row, so cmdIdx stays
	 * 0 and delete lands in the command row.
	 */
	final static int[][] ICON_NUMBER_CMD_TABLE = {
		{0, KEY_CODE_DELETE},
		{9, KEY_CODE_CLOSE_2COLUM},
		{5, KEY_CODE_ENTER}
	};
	
	/**
	 * Hit-test map filled only by KeyInfoAddList, keyed by the decoded character value; a repeated
	 * value replaces the earlier key. Dummy and command keys never enter it, so coordinate lookup
	 * finds only character keys.
	 */
	Map<	Integer, 	Object			> m_Keymap = new HashMap<Integer, Object>();
	
	/**
	 * Button size is taken once from the first character key image and scaled; every hit rectangle
	 * then uses it. g_iShiftButtonWidth is set when the shift key is built and read by
	 * KeyInfoAddList for the fourth row.
	 */
	int				g_iButtonWidth = 0, g_iButtonHeight = 0, g_iShiftButtonWidth = 0;
	int				m_iCurrentPosX = 0, m_iCurrentPosY = 0;
	/**
	 * Remember the key under the finger so that moves within one key do not repaint backgrounds;
	 * both are reset to 0 when the finger lifts or leaves all keys.
	 */
	int				m_iPrevChar = 0 ,	m_iCurrentChar = 0;
	private boolean			isSupported = true;
	int 			dummyKeyCount = 4;
		
	int				m_width = 0;
	int				m_height= 0;
	float           m_density = 0;
	float			m_scale = 1.0f;
	float			m_downScaleRate = 0;
	
	/**
	 * Stays 0 in this class, so the hit rectangles are in this view's own coordinates, which is
	 * what onInterceptTouchEvent receives.
	 */
	int				m_iKeyPadTop = 0;				/*!< 키패드 top position*/
	int				m_iTopMargin = 0;						/*!< 버튼 상하 여백 */
	int				m_iStartPos = 0;						/*!< 시작 지점 */
	int				m_iGapAlpha = 0;
	int				m_iGapNumber = 0;
	int				m_iGapCommand = 0;	
	int				m_iRealDataLengthAtStart = 0;
	boolean			m_bSequential = false;
	/**
	 * Key order for the layout: real encoded entries in table order, with a ' ' at each dummy
	 * slot; createKeyboardLayOut consumes it strictly left to right.
	 */
	StringBuffer    transStringTable;	
	
	/**
	 * Slots per row (11 for alpha layouts, 4 for number). DetectResolution fits this many buttons
	 * and gaps into the popup width.
	 */
	private final 	int		COMMON_ALL_SPAN = 11;							/*!< 2행의 버튼수 */
	private final 	int		COMMON_NUMBER_ALL_SPAN = 4;						/*!< 2행의 버튼수 */
	private final	int 	COMMON_LAND_BUTTON_GAP_PX = 4;				/*!< 키패드 버튼사이의 간격 */
	private final	int 	COMMON_LAND_NUMBER_BUTTON_GAP_PX = 4;		/*!< 키패드 버튼사이의 간격 */
	private final	int		COMMON_LEFT_OUTSIDE_GAP_DIP = 10;				/*!< 버튼 및 키패드 좌우 여백 */
	/**
	 * Reference screen widths for m_editCharScaleRate: 480 in portrait, 800 in landscape.
	 */
	private final	float 	COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE = 480;
	private final	float 	COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE = 800;
	
	LayoutInflater  inflater;
	View 			transkeyPadLayout;
	
	public int      keyPadType;
    String          packageName;
	Resources 		resources;
	Context 		context;
	int				line3Padding = 0;
	private int		topPadding = 0;
	private int		highestTopPadding = 0;
	
	DeviceProperty	m_kProp;
	boolean			disableSymbol = false;
	int				m_popupWidth = 0;
	private float           m_editCharScaleRate = 0.0f;
	
	/**
	 * Maps a span count n (1..iSpan) to the pixel width of n buttons plus the n-1 gaps between
	 * them; getBtnSpanWidth snaps widths to these values so wide keys line up with the grid.
	 */
	Map<Integer,Integer> m_BtnSpanWidthMap;
	
	/**
	 * Drawable ids resolved in getKeyBackground; getIdentifier gives 0 for a name that does not
	 * exist.
	 */
	private int		m_alphaKeyBackground1ID;
	private int		m_alphaKeyBackground2ID;
	private int		m_alphaKeyDownBackgroundID;
	private int		m_numberKeyBackgroundID;
	private int		m_numberKeyDownBackgroundID;
	
	boolean			useResBtnSound = false;
	int				listenerType = 0;
	
	boolean 		useTalkBack = false;
	boolean			supportAccessibilitySpeakPassword = false;
	
	/**
	 * Key currently highlighted by the coordinate-tracking path, so its background can be restored
	 * when the finger moves off or lifts.
	 */
	private Key		preKey;
	
	/**
	 * Fields assigned before init because createKeyboardLayOut, called from init, already reads
	 * topPadding, highestTopPadding, line3Padding, m_popupWidth and the accessibility flags.
	 * Passing null makes generateDummyIndex place the dummies at random.
	 */
	public KeypadViewPopover(Context context, int keypadType, int dummy, int RealDataLengthAtStart, boolean Sequential, 
			int line3Padding, int topPadding, int highestTopPadding, boolean DisableSymbol, int popupWidth, boolean useResBtnSound, int listenerType, boolean useTalkBack, boolean supportAccessibilitySpeakPassword) {
		super(context);
		
		this.line3Padding = line3Padding;
		this.disableSymbol = DisableSymbol;
		this.topPadding = topPadding;
		this.highestTopPadding = highestTopPadding;
		this.useTalkBack = useTalkBack;
		this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
		this.m_popupWidth = popupWidth;
		
		init(keypadType, dummy, null, RealDataLengthAtStart, Sequential, useResBtnSound, listenerType);
	}
	
	/**
	 * Same as the first constructor, except line3Padding and disableSymbol keep their defaults.
	 */
	public KeypadViewPopover(Context context, int keypadType, int dummy, int RealDataLengthAtStart, boolean Sequential, int popupWidth, boolean useResBtnSound, int listenerType,
			int topPadding, int highestTopPadding, boolean useTalkBack, boolean supportAccessibilitySpeakPassword) {
		super(context);
		
		this.m_popupWidth = popupWidth;
		this.topPadding = topPadding;
		this.highestTopPadding = highestTopPadding;
		this.useTalkBack = useTalkBack;
		this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
		
		init(keypadType, dummy, null, RealDataLengthAtStart, Sequential, useResBtnSound, listenerType);
	}
	
	/**
	 * Variants taking stringTable copy an existing dummy pattern instead of a random one; only the
	 * positions of spaces in it matter. highestTopPadding and the accessibility flags keep their
	 * defaults here.
	 */
	public KeypadViewPopover(Context context, int keypadType, int dummy, StringBuffer stringTable, int RealDataLengthAtStart, boolean Sequential, 
			int line3Padding, int topPadding, boolean DisableSymbol, int popupWidth, boolean useResBtnSound, int listenerType) {
		super(context);
		
		this.line3Padding = line3Padding;
		this.disableSymbol = DisableSymbol;
		this.topPadding = topPadding;
		this.m_popupWidth = popupWidth;
		
		init(keypadType, dummy, stringTable, RealDataLengthAtStart, Sequential, useResBtnSound, listenerType);
	}
	
	public KeypadViewPopover(Context context, int keypadType, int dummy, StringBuffer stringTable, int RealDataLengthAtStart, boolean Sequential, int popupWidth, boolean useResBtnSound, int listenerType) {
		super(context);
		
		m_popupWidth = popupWidth;
		
		init(keypadType, dummy, stringTable, RealDataLengthAtStart, Sequential, useResBtnSound, listenerType);
	}
	
	/**
	 * 외부에서 입력된 문자열에 기초하여 빈공간에 공백이 일치하도록 mTransStringTable에 있는 공백을 넣는다.
	 * @param srcString 입력문자열
	 * @param targetTable 복사될 문자열
	 */
	private void copyDummyString(StringBuffer srcString, StringBuffer targetTable) {
		// Inserting at i shifts the later table entries right, so after the pass spaces sit at
		// exactly the indexes where srcString has them. Example: src "a b " and table "XYZ" give
		// "X YZ" after i=1 and "X Y Z" after i=3. Each i must not exceed the buffer's current
		// length, or StringBuffer.insert throws.
		int nLen = srcString.length();
		
		for(int i=0; i<nLen; i++) {
			if(srcString.charAt(i) == ' ') {
				targetTable.insert(i, ' ');
			}
		}
	}
	
	/**
	 * 특수문자가 입력되어있지 않은 경우 표준 테이블에서 더미 인덱스를 셋팅한다.
	 */
	private void generateDummyIndex() {
		// Seeded from the clock, so each keypad instance gets a different arrangement.
		Random generator = new Random();
		int iRandom = 0;
		int	nCurrentLen = transStringTable.length();
		int	nTargetLen = nCurrentLen+dummyKeyCount;
		int iRemainLen = 0;
		
		generator.setSeed(System.currentTimeMillis());
		
		switch(this.keyPadType) 
		{		
			case mTK_TYPE_KEYPAD_ABCD_LOWER:		// 2콤보 소문자
			case mTK_TYPE_KEYPAD_ABCD_UPPER:		// 2콤보 대문자
			{
				// The first dummy always goes into the first 11 slots; the rest land at offsets of
				// 11 or more within the original length.
				final int MAX_SPAN = 11;
				
				// 첫 행에 dummy 1
				iRandom = generator.nextInt(MAX_SPAN);
				transStringTable.insert(iRandom+0, ' ');
				// Computed from the length before any insert and never updated, so later dummies
				// are drawn from a fixed range starting at 11.
				iRemainLen = nCurrentLen - MAX_SPAN;
				
				// 나머지 dummy는 첫 행 이후에 배치
				while(nCurrentLen<nTargetLen) {
					iRandom = generator.nextInt(iRemainLen);
					transStringTable.insert(iRandom+MAX_SPAN, ' ');
					
					int nNewLen = transStringTable.length(); 
					nCurrentLen = (nNewLen>nCurrentLen)?nNewLen:nCurrentLen;				
				}
				
				break;
			}
			
			case mTK_TYPE_KEYPAD_QWERTY_LOWER:	// keypad qwerty lower
			case mTK_TYPE_KEYPAD_QWERTY_UPPER:	// keypad qwerty upper
			{			
				// QWERTY layouts always get exactly five dummies, one in each range, regardless of
				// dummyKeyCount.
				final int MAX_FIRST_LINE_SPAN = 11;
				final int MAX_SECOND_LINE_SPAN = 11;
				final int MAX_THIRD_LINE_SPAN = 10;
				final int MAX_FOURTH_LINE_SPAN = 11;
				final int MAX_FIFTH_LINE_SPAN = 8;
				
				iRandom = generator.nextInt(MAX_FIRST_LINE_SPAN);
				transStringTable.insert(iRandom+0, ' ');
				
				iRandom = generator.nextInt(MAX_SECOND_LINE_SPAN);
				transStringTable.insert(iRandom+MAX_FIRST_LINE_SPAN, ' ');
				
				iRandom = generator.nextInt(MAX_THIRD_LINE_SPAN);
				transStringTable.insert(iRandom+(MAX_FIRST_LINE_SPAN+MAX_SECOND_LINE_SPAN), ' ');
				
				iRandom = generator.nextInt(MAX_FOURTH_LINE_SPAN);
				// Uses the same base offset as the previous insert, so this range starts at 22,
				// like the one before it.
				transStringTable.insert(iRandom+(MAX_FIRST_LINE_SPAN+MAX_SECOND_LINE_SPAN), ' ');
	
				iRandom = generator.nextInt(MAX_FIFTH_LINE_SPAN);
				transStringTable.insert(iRandom+(MAX_FIRST_LINE_SPAN+MAX_SECOND_LINE_SPAN+MAX_FOURTH_LINE_SPAN), ' ');
				
				break;
			}
			
			default:
				// Number and symbol layouts spread dummies anywhere. nextInt's bound is exclusive,
				// so no dummy is placed after the last entry. Example: 10 entries and
				// dummyKeyCount 4 produce 14 entries.
				while(nCurrentLen<nTargetLen) {
					iRandom = generator.nextInt(nCurrentLen);
					transStringTable.insert(iRandom, ' ');
					int nNewLen = transStringTable.length(); 
					nCurrentLen = (nNewLen>nCurrentLen)?nNewLen:nCurrentLen;				
				}
				break;
		}
		
		// Five trailing spaces give the symbol layout blank keys after its last symbol, filling
		// out the final row.
		if(keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
			transStringTable.append("     ");		
		}
	}
	
	private int getBtnSpanWidth(int BtnWidth)
	{
		// Before DetectResolution has built the map, widths pass through unchanged.
		if(m_BtnSpanWidthMap == null) return BtnWidth;
		
		// Returns the span width nearest to BtnWidth, taking the smaller one on a tie. Example
		// with spans 1→58, 2→120: 80 is 40 above 58 and 40 below 120, so 58 is returned; 95
		// returns 120. Widths at or below span 1 return span 1; a width larger than the last span
		// comes back unchanged.
		for(int i=1; i<=m_BtnSpanWidthMap.size(); i++)
		{
			if(m_BtnSpanWidthMap.get(i) != null && m_BtnSpanWidthMap.get(i) >= BtnWidth)
			{
				if(i == 1)
				{
					return m_BtnSpanWidthMap.get(i);
				}
				else
				{
					if( (m_BtnSpanWidthMap.get(i) - BtnWidth) >= (BtnWidth - m_BtnSpanWidthMap.get(i-1)) )
						return m_BtnSpanWidthMap.get(i-1);
					else
						return m_BtnSpanWidthMap.get(i);
				}
			}
		}
		
		return BtnWidth;
	}
	
	private void getKeyBackground()
	{
		// Must run before any setKeyImage call, since both background helpers read these ids;
		// createKeyboardLayOut calls it before its row loop.
		m_alphaKeyBackground1ID = resources.getIdentifier(KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "background1", "drawable", packageName);
    	m_alphaKeyBackground2ID = resources.getIdentifier(KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "background2", "drawable", packageName);
    	m_alphaKeyDownBackgroundID = resources.getIdentifier(KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "background_down", "drawable", packageName);
    	m_numberKeyBackgroundID = resources.getIdentifier(KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + "background", "drawable", packageName);
    	m_numberKeyDownBackgroundID = resources.getIdentifier(KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + "background_down", "drawable", packageName);
	}
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) 
	{
	    // Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN, so only
	    // source pixels inside the rounded shape remain and the corners become transparent. The
	    // mask colour matters only for its alpha.
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	 
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx2 = roundPx;
	 
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx2, roundPx2, paint);
	 
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	 
	    return output;
	}
	
	public static Drawable getRoundedDrawable(Resources resources, int resId) 
	{
		// Rounds with a 12 px radius; the decoded bitmap is recycled because the drawable wraps
		// the separate output bitmap.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		Bitmap output = getRoundedCornerBitmap(bitmap, 12);
		Drawable drawable = new BitmapDrawable(resources, output);
		bitmap.recycle();
		return drawable;
	}
	
	
	/**
	 * 키패드를 초기화한다.
	 * @param type 키패드 타입
	 * @param length 더미 문자 길이
	 * @param randomDummy 입력 문자열  null 일 경우는 랜덤으로 설정
	 * @param maxDataLength 시작 시점의 입력 데이터 길이
	 * @param sequential 랜덤조합여부
	 */
	private void init(int type, int length, StringBuffer randomDummy, int maxDataLength, boolean sequential, boolean useResBtnSound, int listenerType)
	{
		// Order matters: the table must be filled before dummies are inserted, and the layout must
		// be inflated and added before createKeyboardLayOut looks up the row views with
		// findViewById.
		keyPadType = type;
		dummyKeyCount = length;
		transStringTable = new StringBuffer(50);
		m_iRealDataLengthAtStart = maxDataLength;
		m_bSequential = sequential;
		this.useResBtnSound = useResBtnSound;
		this.listenerType = listenerType;
		
		switch(type) 
		{
			case mTK_TYPE_KEYPAD_NUMBER:		// 1콤보 키패드
			{
				for(int i=0; i<STRING_TABLE4.length; i++) {
					transStringTable.append((char)STRING_TABLE4[i]);
				}
				break;	
			}
	
			case mTK_TYPE_KEYPAD_QWERTY_LOWER:	// keypad qwerty lower
			{
				for(int i=0; i<STRING_TABLE5.length; i++) {
					transStringTable.append((char)STRING_TABLE5[i]);
				}
				break;
			}
			
			case mTK_TYPE_KEYPAD_QWERTY_UPPER:	// keypad qwerty upper
			{
				for(int i=0; i<STRING_TABLE6.length; i++) {
					transStringTable.append((char)STRING_TABLE6[i]);
				}			
				break;
			}
			
			case mTK_TYPE_KEYPAD_ABCD_LOWER:		// 2콤보 소문자
			{
				for(int i=0; i<STRING_TABLE7.length; i++) {
					transStringTable.append((char)STRING_TABLE7[i]);
				}
				break;
			}
			
			case mTK_TYPE_KEYPAD_ABCD_UPPER:		// 2콤보 대문자
			{
				for(int i=0; i<STRING_TABLE8.length; i++) {
					transStringTable.append((char)STRING_TABLE8[i]);
				}
				break;
			}
			
			case mTK_TYPE_KEYPAD_SYMBOL:		// 특수문자 Type
			{
				for(int i=0; i<STRING_TABLE9.length; i++) {
					transStringTable.append((char)STRING_TABLE9[i]);
				}
				break;
			}
		}

		context = getContext();
		resources = getResources();
		packageName = context.getPackageName();
		
		// A caller-supplied pattern replaces random placement, so the same arrangement can be
		// rebuilt.
		if(randomDummy == null) {
			generateDummyIndex();
		}
		else {
			copyDummyString(randomDummy, transStringTable);
		}
		
		int resourceID = resources.getIdentifier("transkey_popover_keypad", "layout", packageName);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		transkeyPadLayout = inflater.inflate(resourceID, null);
		addView(transkeyPadLayout);
		
		createKeyboardLayOut();
		
		// The view's own touch listener is onTouch, which returns false; presses are handled in
		// onInterceptTouchEvent or onClick.
		setOnTouchListener(this);
	}
	
	/**
	 * 버튼의 파라메타를 설정한다.
	 * @param param
	 * @param param2
	 * @param buttonIdx
	 * @param rowIdx
	 */
	private void setBtnParam(LinearLayout.LayoutParams param, LinearLayout.LayoutParams param2, int buttonIdx, int rowIdx)
	{
		// param is for command keys (shift and delete) and param2 for character and dummy keys.
		// Every key gets a top margin of gap plus topPadding; the first row's character keys also
		// get highestTopPadding, matching the extra offset in KeyInfoAddList.
		param2.topMargin = (m_iTopMargin+topPadding);
		param2.bottomMargin = 0;
		param.topMargin = (m_iTopMargin+topPadding);
		param.bottomMargin = 0;
		
		if(rowIdx == 0) {
		    param2.topMargin += highestTopPadding;
		}
		
		if( buttonIdx == 0 )
		{
			param.leftMargin = m_iStartPos;
			param.rightMargin = 0;

			// In the fourth row of alpha layouts, slot 0 adds shift with param and then a
			// character with param2 in the same step, so that character needs an inter-key gap,
			// not the row's start margin.
			if( rowIdx == 3 && keyPadType != KEYPAD_TYPE_NUMBER)
			{
				param2.leftMargin = m_iGapAlpha;
			}
			else
			{
				param2.leftMargin = m_iStartPos;
			}
			
			param2.rightMargin = 0;
		}
		else
		{
			if(keyPadType == KEYPAD_TYPE_NUMBER)
			{
				param2.leftMargin = m_iGapNumber;
			}else{
				param2.leftMargin = m_iGapAlpha;
			}
			param2.rightMargin = 0;

			param.leftMargin = m_iGapCommand;
			param.rightMargin = 0;
		}
		
		// Only the fourth row (index 3) gets extra bottom space, and only once the screen size is
		// known. The cap of 50 is written back to the field, so it persists for later rows and
		// calls.
		if(rowIdx == 3) {
			if(m_height != 0 && m_width != 0 && line3Padding >= 1) {
			
				// 최대 50으로 제한
				if(line3Padding >= 50) {
					line3Padding = 50;
				}
				
				param2.bottomMargin = param.bottomMargin = line3Padding;
			}
		}
	}
	
	private void setKeyBackground(Key key, boolean bPressed)
	{
		if(key == null) return;
		
		int iRes = 0;
	
		// Only character keys get a background; command and dummy keys use the state list set in
		// setKeyImage.
		if( key.keyCode >= 0 )
		{
			if(bPressed) {
				if(keyPadType==KEYPAD_TYPE_NUMBER) {
					iRes = m_numberKeyDownBackgroundID;
				}
				else {
					iRes = m_alphaKeyDownBackgroundID;
				}
			}
			else {
				if(keyPadType==KEYPAD_TYPE_NUMBER) {
					iRes = m_numberKeyBackgroundID;
				}
				else {
					// keyCode is the key's position among real keys. Symbol layouts always use
					// background2; other alpha layouts use background1 for the first ten positions
					// (0-9) and background2 for the rest.
					iRes = (keyPadType==mTK_TYPE_KEYPAD_SYMBOL)?m_alphaKeyBackground2ID:
							(key.keyCode<10)?m_alphaKeyBackground1ID:m_alphaKeyBackground2ID;
				}
			}
			key.setBackgroundResource(iRes);
		}
	}
	
	/**
	 * 이미지를 설정한다.
	 * @param key
	 * @param defImage
	 * @param downImage
	 * @return
	 */
	private Rect setKeyImage(Key key, String defImage, String downImage)
	{
		// getIdentifier gives 0 for an unknown name, and getDrawable then throws
		// Resources.NotFoundException, so every image name built by createKeyboardLayOut must
		// exist.
		int resource = this.resources.getIdentifier(defImage, "drawable", packageName);
		Drawable drawableImage = resources.getDrawable(resource);
		if(drawableImage == null)
			return null;

		// Character keys show the glyph as the image and get a background that either follows
		// pressed state (listenerType 1) or is swapped by hand from onInterceptTouchEvent.
		if(key.keyCode >= 0)
		{
			if(listenerType == 1)
				setKeyStateBackground(key);
			else
				setKeyBackground(key, false);
			key.setImageDrawable(drawableImage);
		}
		else
		{
			StateListDrawable sd = new StateListDrawable();
			
			resource = resources.getIdentifier(downImage, "drawable", packageName);
			Drawable downImageDrawable = resources.getDrawable(resource);
		    sd.addState(new int[]{-android.R.attr.state_pressed}, drawableImage);
		    // When symbols are disabled, the symbol-change key gets no pressed image, so it shows
		    // no press feedback.
		    if( !disableSymbol || key.keyCode != KEY_CODE_SYMBOL_CHANGE )
		    {
		    	if( downImageDrawable != null )
		    		sd.addState(new int[]{android.R.attr.state_pressed}, downImageDrawable);
		    }
		    
		    key.setBackgroundDrawable(sd);
		}
		
		// Unscaled intrinsic size; callers multiply it by m_downScaleRate to size the layout
		// params.
		return new Rect(0, 0, drawableImage.getIntrinsicWidth(), drawableImage.getIntrinsicHeight());
	}
	
	/**
	 * Used when listenerType is 1, so the platform pressed state drives the highlight instead of
	 * the manual swaps in onInterceptTouchEvent.
	 */
	private void setKeyStateBackground(Key key)
	{
		if(key == null) return;
		
		Drawable drawableImage, drawableDownImage;
		
		if( key.keyCode >= 0 )
		{
			StateListDrawable states = new StateListDrawable();
			if(keyPadType == KEYPAD_TYPE_NUMBER) {
				drawableImage = resources.getDrawable(m_numberKeyBackgroundID);
				drawableDownImage = resources.getDrawable(m_numberKeyDownBackgroundID);
		        states.addState(new int[]{-android.R.attr.state_pressed}, drawableImage);
		        states.addState(new int[]{android.R.attr.state_pressed}, drawableDownImage);
			}
			else {		
				int iBackgroundID = (keyPadType==mTK_TYPE_KEYPAD_SYMBOL)?m_alphaKeyBackground2ID:
							(key.keyCode<10)?m_alphaKeyBackground1ID:m_alphaKeyBackground2ID;
				drawableImage = resources.getDrawable(iBackgroundID);
				drawableDownImage = resources.getDrawable(m_alphaKeyDownBackgroundID);
		        states.addState(new int[]{-android.R.attr.state_pressed}, drawableImage);
		        states.addState(new int[]{android.R.attr.state_pressed}, drawableDownImage);
			}
	        key.setBackgroundDrawable(states);
		}
	}
	
	protected int DetectResolution()
	{
		// Width, height, density and scale all come from DeviceProperty and feed every size
		// computed below.
		m_kProp = new DeviceProperty();
		m_kProp.DetectResolution( context );
		
		m_kProp.getDeviceDescription();
		
		m_height = m_kProp.getHeight();
		m_width = m_kProp.getWidth();
		m_density = m_kProp.getDensity();
		m_scale = m_kProp.getScale();
		
		// 단말별 스킨 이미지에 대하여 scale rate 재계산
		m_editCharScaleRate = m_width/(m_kProp.IsPortrait()?COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE:COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE);
		if(m_kProp.m_resolution > 6) {
			m_editCharScaleRate = 1.0f;
		}
		
		int iSpan = (keyPadType==KEYPAD_TYPE_NUMBER)?COMMON_NUMBER_ALL_SPAN:COMMON_ALL_SPAN;

		m_iGapAlpha = (int) (COMMON_LAND_BUTTON_GAP_PX * m_scale / 1.5f);
		m_iStartPos = COMMON_LAND_BUTTON_GAP_PX;
		
		// A popup width of 0 or wider than the screen falls back to the full screen width.
		if(m_popupWidth == 0 || m_popupWidth > m_width)
			m_popupWidth = m_width;
		
		m_iGapAlpha = COMMON_LAND_BUTTON_GAP_PX;
		
		int iResource;
		if(keyPadType==KEYPAD_TYPE_NUMBER) {
			iResource = resources.getIdentifier( KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + "0", "drawable", packageName);
		}
		else {
			iResource = resources.getIdentifier( KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "0", "drawable", packageName);
		}
		
		Drawable drawableImage = resources.getDrawable(iResource);
		int iSingleWidth = drawableImage.getIntrinsicWidth();
		
		// Fits iSpan buttons and iSpan-1 natural 4 px gaps into the popup width minus both outside
		// margins and both start margins. Example: popup 720, scale 2, key image 60 px, 11 slots:
		// (720-40-8)/(660+40) = 0.96. m_scale is a float, so the division is not truncated.
		m_downScaleRate = (m_popupWidth-(COMMON_LEFT_OUTSIDE_GAP_DIP*m_scale)*2-(m_iStartPos*2))/((iSingleWidth*iSpan) + (m_iGapAlpha*(iSpan-1)));
		
		// With 0.96 the gap rounds to 4 and the key width to 58. All margins share this gap, which
		// keeps the layout margins equal to the spacing KeyInfoAddList assumes.
		m_iGapAlpha = Math.round( COMMON_LAND_BUTTON_GAP_PX * m_downScaleRate );
		m_iTopMargin = m_iGapCommand = m_iGapNumber = m_iGapAlpha;
		
		iSingleWidth = Math.round( iSingleWidth * m_downScaleRate );
		
		// spanwidth 계산 - start
		m_BtnSpanWidthMap = new HashMap<Integer, Integer>();
		// Continuing the example: span 1 is 58, span 2 is 58*2+4 = 120, span 3 is 178.
		for(int i=0; i<iSpan; i++)
		{
			m_BtnSpanWidthMap.put(i+1, Math.round( (iSingleWidth*(i+1)) + (m_iGapAlpha*(i)) ));
		}
		// spanwidth 계산 - end
		
		return m_width;
	}
	
	/**
	 * Linear scan with inclusive edges. A point on an edge shared by two keys matches whichever
	 * HashMap yields first, and points in gaps, on dummy keys or on command keys return null.
	 */
	public Key GetCurrentKeyInfo( int position_x, int position_y )
	{
		Key key = null;
		Iterator<Map.Entry<Integer, Object>> entries = m_Keymap.entrySet().iterator();
		while (entries.hasNext()) 
		{
			Map.Entry<Integer, Object> entry = entries.next();
			key = (Key) entry.getValue();
			if( position_x >= key.iLeft && position_x <= key.iRight && position_y >= key.iTop && position_y <= key.iBottom)
			{
				if( Global.debug ) Log.i(LOG_TAG, "iLineIndex = " + key.iLineIndex + " iColumIndex = " + key.iColumIndex );
				if( Global.debug ) Log.i(LOG_TAG, "iLeft = " + key.iLeft + " iTop = " + key.iTop + " iRight = " + key.iRight + " iBottom = " + key.iBottom );
				return key;
			}
		}
		
		return null;
	}
	
	/**
	 * Computes a key's rectangle arithmetically instead of reading its laid-out position, so the
	 * formulas must mirror the margins set in setBtnParam and DetectResolution.
	 */
	public void KeyInfoAddList( Key key, int iKeyCode, String FileNameWithoutExt, int linePosition, int ColumnPosition)
	{	
		if( g_iButtonWidth == 0 || g_iButtonHeight == 0 )
		{
			Rect rct = getImageSize(FileNameWithoutExt);
			g_iButtonWidth = rct.right - rct.left;
			g_iButtonHeight = rct.bottom - rct.top;
			
			g_iButtonWidth = Math.round( g_iButtonWidth * m_downScaleRate );
			g_iButtonHeight = Math.round( g_iButtonHeight * m_downScaleRate );			
		}

		int PositionX = 0, PositionY = 0;
		
		// Fourth-row characters sit after the shift key, so their column moves right by one, or by
		// two when shift is wider than 1.5 buttons. Example: button 58, shift 120 > 87, so column
		// 2 becomes 4.
		if( linePosition == 3 )
		{
			if( g_iShiftButtonWidth > (g_iButtonWidth * 1.5f) )
				ColumnPosition++;
			ColumnPosition++;
		}
		
		if(keyPadType==KEYPAD_TYPE_NUMBER)
		{
			PositionX = m_iStartPos + (g_iButtonWidth * ColumnPosition ) + (ColumnPosition * m_iGapNumber);
		}
		else if( linePosition == 3 )
			PositionX = m_iStartPos + (g_iButtonWidth * ColumnPosition ) + (ColumnPosition * m_iGapAlpha);
		else
			PositionX = m_iStartPos + (g_iButtonWidth * ColumnPosition ) + (ColumnPosition * m_iGapAlpha);
		
		// Each row adds a button height plus a gap plus topPadding, and highestTopPadding is added
		// below because the first row's keys carry it. Example with height 58, gap 4 and no
		// padding: row 1 starts at 4+58+4 = 66.
		PositionY = m_iKeyPadTop + (m_iTopMargin) + (g_iButtonHeight * linePosition)
			+ (m_iTopMargin *linePosition) + (topPadding*(linePosition+1));
		
		if( linePosition > 3)
			PositionY += line3Padding;
		
		PositionY += highestTopPadding;
		
		key.setInfo(iKeyCode, PositionX, PositionY,
				g_iButtonWidth, g_iButtonHeight,
				linePosition, ColumnPosition);
		// Keyed by the decoded character value, not by the key's position index.
		m_Keymap.put(new Integer(iKeyCode), (Object)key);
	}
	
	/**
	 * 키보드를 초기화 한다.
	 */
	protected void createKeyboardLayOut()
	{
		DetectResolution();
		// Unless KeypadView.GALAXY_TAB_SUPPORT_MODE is 2, no keys are built and isSupported()
		// returns false, so callers should check it before showing the view.
		if(KeypadView.GALAXY_TAB_SUPPORT_MODE != 2)
		{
			Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();
			isSupported = false;
			return;
		}

		boolean readPassword = true;
		// readPassword becomes false only on API 15 and later, with the support flag on and the
		// "speak_password" secure setting equal to "0"; then character and space keys get a
		// generic description instead of their character.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && supportAccessibilitySpeakPassword && "0".equals(Settings.Secure.getString(getContext().getContentResolver(), "speak_password")))
			readPassword = false;
		
		int[][] CMD_SOURCE = ICON_ENG_CMD_TABLE;
		if(keyPadType==KEYPAD_TYPE_NUMBER)
		{	
			CMD_SOURCE = ICON_NUMBER_CMD_TABLE;
			resources.getIdentifier(KEYPAD_PRE_NUMBER_DUMMY, "drawable", packageName);
		}
		else if(keyPadType==mTK_TYPE_KEYPAD_SYMBOL)
		{
			CMD_SOURCE = ICON_SYMBOL_CMD_TABLE;
			resources.getIdentifier(KEYPAD_PRE_ALNUM_DUMMY, "drawable", packageName);			
		}
		else
		{
			resources.getIdentifier(KEYPAD_PRE_ALNUM_DUMMY, "drawable", packageName);				
		}
		
		int iSpan = (keyPadType==KEYPAD_TYPE_NUMBER)?COMMON_NUMBER_ALL_SPAN:COMMON_ALL_SPAN;
		
		// Count of real keys without dummies; a real entry met after this many keys are placed
		// ends the row.
		int keypadLen = 0;
		switch(keyPadType) {
			case mTK_TYPE_KEYPAD_NUMBER 		: 
				keypadLen = STRING_TABLE4.length;
				break;	
			case mTK_TYPE_KEYPAD_QWERTY_LOWER 	:  keypadLen = STRING_TABLE5.length; break;	// keypad qwerty lower
			case mTK_TYPE_KEYPAD_QWERTY_UPPER 	:  keypadLen = STRING_TABLE6.length; break;	// keypad qwerty upper
			case mTK_TYPE_KEYPAD_ABCD_LOWER 	:  keypadLen = STRING_TABLE7.length; break;	// 2콤보 소문자
			case mTK_TYPE_KEYPAD_ABCD_UPPER 	:  keypadLen = STRING_TABLE8.length; break;	// 2콤보 대문자
			case mTK_TYPE_KEYPAD_SYMBOL			:  keypadLen = STRING_TABLE9.length; break;	// 특수문자 Type
			default: keypadLen = 0;
		}
		
		String strImage = null;

		getKeyBackground();
		// KeyIdx walks transStringTable including dummies, charIdx counts real keys only, and
		// cmdIdx counts command keys already placed so the command row can skip them.
		int charIdx = 0;	// 더미를 제외한 실제 키의 순번
		int KeyIdx = 0;
		int cmdIdx = 0;
		
		for(int i = 0; i < 4; i++)
		{
			// Number pads use only three rows of four slots.
			if(i == 3 && keyPadType == KEYPAD_TYPE_NUMBER)
				break;
			
			// key line setting
			int resource = resources.getIdentifier(MTRANSKEY_ROW_ID[i], "id", packageName);
			LinearLayout layout = (LinearLayout)findViewById(resource);
			for(int b = 0; b < iSpan; b++)
			{
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				setBtnParam(param, param2, b, i);
				
				// 왼쪽 하단 shift button
				if( i == 3 && b == 0)
				{
					// Lower-case layouts use shift image 1 and upper-case layouts image 6. The
					// step does not end here, so a character or dummy key also goes into slot 0
					// after the shift key.
					strImage = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]+((keyPadType != mTK_TYPE_KEYPAD_QWERTY_UPPER && keyPadType != mTK_TYPE_KEYPAD_ABCD_UPPER)?"1":"6");
					
					Key key = new Key(context,ICON_ENG_CMD_TABLE[0][1]);
					Rect rc = setKeyImage(key, strImage, strImage+"_down");

					key.setOnClickListener(this);
					param.width = getBtnSpanWidth( Math.round(rc.right * m_downScaleRate) );
					param.height = Math.round(rc.bottom * m_downScaleRate);
					key.setLayoutParams(param);
					key.setFocusable(false);
					if(useTalkBack) {
						key.setContentDescription("대소문자변경");
					} else {
						key.setContentDescription("버튼");
					}
					layout.addView(key);
					if(useResBtnSound) 
						key.setSoundEffectsEnabled(false);
					
					cmdIdx++;
					
					// Must be set before this row's characters reach KeyInfoAddList, which uses it
					// to offset their columns.
					g_iShiftButtonWidth = Math.round((rc.right-rc.left) * m_downScaleRate);
				}
				
				// 오른쪽 하단 backspace button
				if(i == 3 && b == 8)
				{
					strImage = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]+ICON_ENG_CMD_TABLE[1][0];
					
					Key key = new Key(context,ICON_ENG_CMD_TABLE[1][1]);
					Rect rc = setKeyImage(key, strImage, strImage+"_down");
					key.setOnClickListener(this);
					param.width = getBtnSpanWidth( Math.round(rc.right * m_downScaleRate) );
					param.height = Math.round(rc.bottom * m_downScaleRate);
					key.setLayoutParams(param);
					key.setFocusable(false);
					if(useTalkBack) {
						key.setContentDescription("삭제");
					} else {
						key.setContentDescription("버튼");
					}
					layout.addView(key);
					if(useResBtnSound) 
						key.setSoundEffectsEnabled(false);
					cmdIdx++;
					break;
				}
				
				// 비어있는 dummy key는 button처리 하지 않아야 함.
				if(KeyIdx >= transStringTable.length())
					break;
				char ch = transStringTable.charAt(KeyIdx++);
				if(ch == ' ')
				{
					// Dummy keys only take space: onTouch ignores them, they are absent from
					// m_Keymap, and their description is empty.
					Key key = new Key(context,KEY_CODE_DUMMY);
					strImage = keyPadType == KEYPAD_TYPE_NUMBER ? KEYPAD_PRE_NUMBER_DUMMY : KEYPAD_PRE_ALNUM_DUMMY;
					Rect rc = setKeyImage(key, strImage, strImage);
					key.setOnTouchListener(this);
					param2.width = getBtnSpanWidth( Math.round(rc.right * m_downScaleRate) );
					param2.height = Math.round(rc.bottom * m_downScaleRate);
					key.setLayoutParams(param2);
					key.setContentDescription("");
					layout.addView(key);
				}
				else
				{
					if( keypadLen <= charIdx )
						break;
					
					// Image names come from the decoded character. Letters use their offset from
					// 'a' or 'A' ('c' gives eng_2). Digits use the position charIdx. Other
					// characters at positions 10-20 use key_ + charIdx, and the rest use sym_,
					// with 11 subtracted from positions 21 and up (25 gives sym_14, 3 gives
					// sym_3).
					ch = (char)TransKeyCipher.DEC_WORD(ch);
					if(Character.isLowerCase(ch))
					{
						strImage = KEY_PRE_STRING[ALNUM_ENG_KEY_PRE_TYPE]+(ch - 'a');
					}
					else if (Character.isUpperCase(ch))
					{
						strImage = KEY_PRE_STRING[ALNUM_CAP_KEY_PRE_TYPE]+(ch - 'A');
					}
					else if (Character.isDigit(ch))
					{
						strImage = keyPadType == KEYPAD_TYPE_NUMBER ?
								KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE]+charIdx : KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]+charIdx;
					}
					else if (!Character.isSpace(ch))
					{
						int idx2 = charIdx;
						if(!(idx2 < 10 || idx2 >= 21))
							strImage = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]+charIdx;
						else
						{
							if(idx2 >= 21)
								idx2 -= 11;
							strImage = KEY_PRE_STRING[ALNUM_SYM_KEY_PRE_TYPE]+(idx2);
						}
					}
					// The Key's code is its position among real keys; the character itself goes
					// only into KeyInfoAddList.
					Key key = new Key(context,charIdx);
					key.setClickable(true);
					if(useTalkBack && readPassword) {
						key.setContentDescription(String.valueOf(ch));
					} else {
						key.setContentDescription("버튼");
					}
					
					Rect rc = setKeyImage(key, strImage, strImage+"_down");
					// With listenerType 0 the touch listener does nothing and selection comes from
					// coordinate tracking; otherwise a click reports the key.
					if( listenerType == 0 )
						key.setOnTouchListener(this);
					else
						key.setOnClickListener(this);
					
					// Character keys use their scaled image size directly, unlike command and
					// dummy keys, which are snapped with getBtnSpanWidth.
					param2.width = Math.round(rc.right * m_downScaleRate);
					param2.height = Math.round(rc.bottom * m_downScaleRate);
					key.setLayoutParams(param2);
					key.setFocusable(false);
					
					layout.addView(key);
					
					// Passes the slot index b, which counts dummies too, so the hit rectangle
					// matches the key's visible column.
					KeyInfoAddList(key, ch, strImage, i, b);
					charIdx++;
				}
			}
		}
		
		// 공백 문자열 들어있는 마지막 라인 만들기 
		int resourceId = resources.getIdentifier(MTRANSKEY_ROW_ID[4],"id" ,packageName);
		LinearLayout layout4th = (LinearLayout)findViewById(resourceId);
		int cmdPos = 0;
		// Alpha layouts start after shift and delete; number pads start at 0. A close entry is
		// skipped by advancing c once more, so the entry after it is built in this pass.
		for(int c = cmdIdx; c < CMD_SOURCE.length; c++)
		{
			// 닫기 버튼은 건너뛴다.
			if(CMD_SOURCE[c][1] == KEY_CODE_CLOSE_2COLUM)
				c++;
			
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param3.setMargins(m_iTopMargin, m_iTopMargin, m_iTopMargin, m_iTopMargin);
			
			if( cmdPos == 0 )
				param3.leftMargin = m_iStartPos;
			else
				param3.leftMargin = keyPadType==KEYPAD_TYPE_NUMBER?m_iGapNumber:m_iGapCommand;
			param3.rightMargin = 0;
			
			cmdPos++;
			
			strImage = keyPadType == KEYPAD_TYPE_NUMBER ? KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] + CMD_SOURCE[c][0] : KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + CMD_SOURCE[c][0];
	
			Key key = new Key(context,CMD_SOURCE[c][1]);
			Rect rc = setKeyImage(key, strImage, strImage+"_down");
			key.setOnClickListener(this);
			
			// Only the last table entry gets a right margin, which balances the start margin on
			// the left.
			if( c == CMD_SOURCE.length-1 )
				param3.rightMargin = m_iStartPos;
			
			param3.width = getBtnSpanWidth( Math.round(rc.right * m_downScaleRate) );
			param3.height = Math.round(rc.bottom * m_downScaleRate);
			key.setLayoutParams(param3);
			key.setFocusable(false);
			if(useTalkBack) {
				if(key.keyCode == KEY_CODE_SPACE) {
					if(readPassword)
						key.setContentDescription("공백");
					else
						key.setContentDescription("버튼");
				} else if(key.keyCode == KEY_CODE_ENTER) {
					key.setContentDescription("입력완료");
				} else if(key.keyCode == KEY_CODE_LAYOUT_CHANGE) {
					key.setContentDescription("재배열");
				} else if(key.keyCode == KEY_CODE_SYMBOL_CHANGE || key.keyCode == KEY_CODE_SYMBOL_CHANGE_ALPHA) {
					key.setContentDescription("특수문자변경");
				} else if(key.keyCode == KEY_CODE_DELETE) {
					key.setContentDescription("삭제");
				} else if(key.keyCode == KEY_CODE_CLOSE_2COLUM) {
					key.setContentDescription("입력취소");
				}
			} else {
				key.setContentDescription("버튼");
			}
			layout4th.addView(key);
			// Delete is made long-clickable; no long-click listener is attached to it in this
			// class.
			if(CMD_SOURCE[c][1] == KEY_CODE_DELETE) {
				key.setLongClickable(true);
			}	
			
			if(useResBtnSound) 
				key.setSoundEffectsEnabled(false);
		}
	}	

	/**
	 * Meaningful only after DetectResolution has run, which the constructors do through
	 * createKeyboardLayOut.
	 */
	public float getEditCharScaleRate() {
		return m_editCharScaleRate;
	}
	
	public Rect getImageSize(String imgName)
	{
		int nId = resources.getIdentifier(imgName, "drawable", getContext().getPackageName());
		// Returns null when the name does not resolve, so callers must supply an existing drawable
		// name.
		if(nId == 0)
		{
			return null;
		}
		
		Drawable d = resources.getDrawable(nId);
		if(d == null)
		{
			return null;
		}
		
		Rect rect = new Rect();
		rect.left = 0;
		rect.right = d.getIntrinsicWidth();
		rect.top = 0;
		rect.bottom = d.getIntrinsicHeight();
		
		return rect;
	}

	/**
	 * 키패드 타입을 리턴 한다.
	 * @return
	 */
	public int getKeypadType()
	{
		return keyPadType;
	}
	
	public float getScaleRate()
	{
		return m_downScaleRate;
	}
	
	protected Key getSpaceKey()
	{
		int resource = resources.getIdentifier(MTRANSKEY_ROW_ID[4],"id" ,packageName);
		LinearLayout layout4th = (LinearLayout)findViewById(resource);
		// Every child of the fifth row is cast to Key, since only the command loop adds views
		// there. Number pads have no space entry, so null comes back.
		int childCount = layout4th.getChildCount();
		
		for(int i = 0; i < childCount; i++)
		{
			Key SpaceBtn = (Key)layout4th.getChildAt(i);
			if(SpaceBtn.keyCode == KEY_CODE_SPACE)
				return SpaceBtn;
		}
		
		return null;
	}
	
	public boolean isSupported()
	{
		return isSupported;
	}
	
	@Override
	public void onClick(View v) {
		 
		// Clicks are dropped until a listener is registered.
		if( keypadListener != null && v instanceof Key )
		{
			keypadListener.onKey((Key)v);
		}
	}
	
	// 키 보드가 터치 되었을 때
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if( Global.debug ) Log.i(LOG_TAG, "MotionEvent:" + event);
		// With listenerType 1, keys handle their own clicks and pressed states, so no coordinate
		// tracking is done.
		if(listenerType == 1)
		{
			return super.onInterceptTouchEvent(event);
		}
		
		Key new_key;
		
		switch(event.getAction())
		{
			// Only a lift over a character key reports it, so the listener must be set before any
			// key press can end. Lifting elsewhere reports nothing and restores the last
			// highlighted key.
			case MotionEvent.ACTION_UP:
				m_iCurrentPosX = (int) event.getX();
				m_iCurrentPosY = (int) event.getY();
				new_key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
				
				if(new_key != null)
					keypadListener.onKey(new_key);
				else
					new_key = preKey;
				
				setKeyBackground(new_key, false);
				preKey = null;
				m_iPrevChar =0; m_iCurrentChar=0;
				break;
				
			// Down and move highlight the key under the finger and restore the previous one, only
			// when the key changes. Leaving all keys clears the highlight.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				m_iCurrentPosX = (int) event.getX();
				m_iCurrentPosY = (int) event.getY();
				new_key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
				
				if(new_key != null )
				{
					m_iCurrentChar = new_key.iKey;
					if(m_iPrevChar != m_iCurrentChar )
					{
						m_iPrevChar = m_iCurrentChar;
						setKeyBackground(preKey, false);
						setKeyBackground(new_key, true);
						preKey = new_key;
					}
				}
				else
				{
					m_iPrevChar =0; m_iCurrentChar=0;
					setKeyBackground(preKey, false);
					preKey = null;
				}
				break;

		}
		
		// Always returns the superclass result, so children keep receiving the event while this
		// method watches it.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Returns false so the touch is not consumed and the event keeps flowing to click handling
		// and the parent's interception.
		return false;
	}
	
	// 키패드 리스너를 등록 한다.
	public void setKeypadActionListener(IKeypadActionListener ActionListener)
	{
		// Replaces any earlier listener; the same reference is used by onClick and by the lift
		// handling in onInterceptTouchEvent.
		keypadListener = ActionListener;
	}
}
