/*
 * Builds a randomized on-screen keypad as a RelativeLayout, in which each key's character comes
 * from an encoded table and blank dummy keys are mixed in among the real ones. Construction stores
 * the caller's options and then runs init. init copies the encoded table for the keypad type into
 * transStringTable and inserts spaces for dummy keys, either at random or copied from an earlier
 * string. It then inflates the transkey_keypad layout and calls createKeyboardLayOut. That method
 * calls DetectResolution for the scale, gaps and span widths, fills rows 1–4 with character and
 * dummy keys, and fills row 5 with command keys. Character keys register their screen rectangles
 * in m_Keymap, and when listenerType is not 1, onInterceptTouchEvent hit-tests touches against
 * that map and reports popups and presses to the IKeypadActionListener.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class KeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
    private static final String TAG = "KeypadView";
    private static final String LOG_TAG = "TransKey";

    /**
     * Public constant for callers; none of the methods below read it.
     */
    public static final String DEFAULT_CIPHER_ALGORITHM = "SEED";
    
    // error message
    public static final int mTK_ERROR = 0x00;

    /**
     * Public key names for values passed between this keypad and its callers; the comments beside
     * them give each value's type.
     */
    public static final String mTK_PARAM_ERROR = "mTK_error";

    /**
     * Counterpart of mTK_ERROR, marking a result with no error.
     */
    public static final int mTK_ERROR_NONE = 0x01;

    // error message key, value string
    public static final String mTK_PARAM_ERROR_MESSAGE = "mTK_errorMessage";

    // encrypt request key, value string
    public static final String mTK_PARAM_UNIQUEID = "mTK_uniqueId";

    /**
     * Companion key to mTK_PARAM_UNIQUEID, kept as a separate string so both values can sit side
     * by side in one map or bundle.
     */
    public static final String mTK_PARAM_UNIQUEID_EX = "mTK_uniqueIdEx";

    // cipher request key, value string
    public static final String mTK_PARAM_CIPHER_DATA = "mTK_cipherData";

    // cipher request key, value string
    public static final String mTK_PARAM_CIPHER_DATA_EX = "mTK_cipherDataEx";

    // DummyCount request key, value integer
    public static final String mTK_PARAM_DUMMY_DATA = "mTK_dummyData";

    // SecureData request key, value string
    public static final String mTK_PARAM_SECURE_DATA = "mTK_secureData";

    // cryptType request key, value integer
    public static final String mTK_PARAM_CRYPT_TYPE = "mTK_cryptType";

    // cryptAlgorithm request key, value
    public static final String mTK_PARAM_CRYPT_ALGORITHM = "mTK_cryptAlgorithm";

    // SecureData request key, value string
    public static final String mTK_PARAM_SECURE_KEY = "mTK_secureKey";

    // DataLength request key, value integer
    public static final String mTK_PARAM_DATA_LENGTH = "mTK_dataLength";

    // Label request key, value string
    public static final String mTK_PARAM_NAME_LABEL = "mTK_label";

    // inputType request key, value integer
    public static final String mTK_PARAM_INPUT_TYPE = "mTK_inputType";

    // keypadType request key, value integer
    public static final String mTK_PARAM_KEYPAD_TYPE = "mTK_keypadType";

    // input Max data(length)
    public static final String mTK_PARAM_INPUT_MAXLENGTH     = "mTK_maxLength";

    // string variable for KeypadView imagefile
    static String KEYPAD_PRE_NUMBER_DUMMY = "transkey_number_dummy";
    /**
     * Image resource names are built as a prefix plus a number, for example "transkey_alnum_dummy"
     * for an alphanumeric blank key.
     */
    static String KEYPAD_PRE_ALNUM_DUMMY = "transkey_alnum_dummy";
    /**
     * The *_PRE_TYPE values are indexes into KEY_PRE_STRING, so
     * KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + "1" becomes "transkey_alnum_cmd_1".
     */
    static int ALNUM_ENG_KEY_PRE_TYPE = 0;
    static int ALNUM_CAP_KEY_PRE_TYPE = 1;
    static int ALNUM_KEY_KEY_PRE_TYPE = 2;
    static int ALNUM_SYM_KEY_PRE_TYPE = 3;
    static int NUMBER_KEY_KEY_PRE_TYPE = 4;
    static int ALNUM_CMD_KEY_PRE_TYPE = 5;
    static int NUMBER_CMD_KEY_PRE_TYPE = 6;
    /**
     * Order must stay aligned with the *_PRE_TYPE indexes above; moving an entry changes every
     * image name built from it.
     */
    static String[] KEY_PRE_STRING = {"transkey_alnum_eng_", "transkey_alnum_cap_", "transkey_alnum_key_", "transkey_alnum_sym_", "transkey_number_key_", "transkey_alnum_cmd_", "transkey_number_cmd_"};

    /**
     * View ids looked up by name in the inflated layout; indexes 0–3 receive character keys (row 3
     * also gets Shift and Delete), and index 4 receives the command row.
     */
    static final String[] MTRANSKEY_ROW_ID = {"transKeypad_row1", "transKeypad_row2", "transKeypad_row3", "transKeypad_row4", "transKeypad_row5"};   

    /**
     * Keypad type codes; init and createKeyboardLayOut switch on the values 4–9 to pick one
     * encoded table each.
     */
    public static final int mTK_OLD_TYPE_ABCD_LOWER          =  0x0000;
    public static final int mTK_OLD_TYPE_ABCD_UPPER          =  0x0001;
    public static final int mTK_OLD_TYPE_SYMBOL1             =  0x0002;
    public static final int mTK_OLD_TYPE_SYMBOL2             =  0x0003;   
    /**
     * Equal to KEYPAD_TYPE_NUMBER below, and the code uses the two names interchangeably when
     * testing for the number keypad.
     */
    public static final int mTK_TYPE_KEYPAD_NUMBER           =  0x0004;
    public static final int mTK_TYPE_KEYPAD_QWERTY_LOWER	 =  0x0005; 
    public static final int mTK_TYPE_KEYPAD_QWERTY_UPPER	 =  0x0006; 
    public static final int mTK_TYPE_KEYPAD_ABCD_LOWER  	 =  0x0007;  
    public static final int mTK_TYPE_KEYPAD_ABCD_UPPER  	 =  0x0008;  
    public static final int mTK_TYPE_KEYPAD_SYMBOL  	     =  0x0009;  
    
    public static final int mTK_TYPE_UNIQUEID_NOTUSE         =  0x0000;
    public static final int mTK_TYPE_UNIQUEID_USE            =  0x0001;
    public static final int mTK_TYPE_CRYPT_LOCAL             =  0x0000;
    public static final int mTK_TYPE_CRYPT_SERVER            =  0x0001;
    
    public static final int mTK_TYPE_TEXT_IMAGE              =  0x0000;
    public static final int mTK_TYPE_TEXT_PASSWORD           =  0x0001;
    public static final int mTK_TYPE_TEXT_PASSWORD_EX        =  0x0002;
    public static final int mTK_TYPE_TEXT_PASSWORD_IMAGE     =  0x0003;
    /**
     * Command key codes are negative so setKeyImage can tell them apart from character keys, whose
     * keyCode is their zero-based real-key index.
     */
    public static final int KEY_CODE_LAYOUT_CHANGE         	 = -1;
    public static final int KEY_CODE_SYMBOL_CHANGE   		 = -2;
    public static final int KEY_CODE_SYMBOL_CHANGE_ALPHA	 = -3;
    public static final int KEY_CODE_SPACE          		 = -4;
    public static final int KEY_CODE_ENTER             		 = -5;
    public static final int KEY_CODE_SHIFT             		 = -6;
    public static final int KEY_CODE_SHIFT_ON          		 = -7;
    public static final int KEY_CODE_DELETE            		 = -8;
    public static final int KEY_CODE_DUMMY		      		 = -9;
    /**
     * KEY_CODE_CLOSE_2COLUM entries are dropped from the command row on some resolutions; see the
     * loop that builds row 4.
     */
    public static final int KEY_CODE_CLOSE_2COLUM			 = -10;
    
    /**
     * Same value as mTK_TYPE_KEYPAD_NUMBER; DetectResolution and the layout code compare
     * keyPadType against this name.
     */
    public static final int KEYPAD_TYPE_NUMBER				 = 4;

    // Command 키 테이블 { 이미지 번호, 키 코드 }
    static final int [][] ICON_ENG_CMD_TABLE = new int[][]{
                                            { 1, KEY_CODE_SHIFT },               //  Shift
                                            { 0, KEY_CODE_DELETE },              //  Delete
                                            { 3, KEY_CODE_LAYOUT_CHANGE },       //  재배열
                                            { 2, KEY_CODE_SYMBOL_CHANGE },       //  심볼
                                            { 4, KEY_CODE_SPACE },               //  공백
                                            { 9, KEY_CODE_CLOSE_2COLUM },        //  닫기
                                            { 5, KEY_CODE_ENTER }                //  입력완료
                                            };

    /**
     * Differs from the English table only in entry 3, which switches back from symbols to letters
     * with image 7.
     */
    static final int [][] ICON_SYMBOL_CMD_TABLE = new int[][]{
                                            { 1, KEY_CODE_SHIFT },               //  Shift
                                            { 0, KEY_CODE_DELETE },              //  Delete
                                            { 3, KEY_CODE_LAYOUT_CHANGE },       //  재배열
                                            { 7, KEY_CODE_SYMBOL_CHANGE_ALPHA }, //  알파
                                            { 4, KEY_CODE_SPACE },               //  공백
                                            { 9, KEY_CODE_CLOSE_2COLUM },        //  닫기
                                            { 5, KEY_CODE_ENTER }                //  입력완료
                                            };

    /**
     * The number keypad has no row 3, so all three of these entries go into row 4.
     */
    static final int [][] ICON_NUMBER_CMD_TABLE  = new int[][]{
                                            { 0, KEY_CODE_DELETE },              //  Delete
                                            { 9, KEY_CODE_CLOSE_2COLUM },        //  닫기
                                            { 5, KEY_CODE_ENTER }                //  입력완료
                                            };

    /**
     * getVersion joins these with GALAXY_TAB_SUPPORT_MODE placed between the major and minor
     * parts.
     */
    private static final String majorVersion = "4";
    private static final String minorVersion = "6"; 
    private static final String patchVersion = "6"; 

    /**
     * Besides mode 0, mode 1 also changes behaviour: on major OS version 3 it stops layout with a
     * toast, and on resolution 8 it fixes the width and picks full-size command images.
     */
    protected static int GALAXY_TAB_SUPPORT_MODE = 2;    //  0 의 경우에만 특별한 처리( 1024X600, 600X1024, 800x600, 600x800 지원하지 않음 )
    /**
     * Maps each character key's decoded char value to its Key; filled by KeyInfoAddList and
     * scanned by GetCurrentKeyInfo, so a repeated char keeps only the last key.
     */
    Map<Integer, Object> m_Keymap = new HashMap<Integer, Object>();
    /**
     * Span count n mapped to the pixel width of n scaled buttons plus the n-1 gaps between them;
     * built in DetectResolution and used by getBtnSpanWidth to snap key widths to the grid.
     */
    Map<Integer, Integer> m_BtnSpanWidthMap;

    /**
     * Set once by the first KeyInfoAddList call from that key's image, already multiplied by
     * m_upScaleRate; every later key's hit rectangle reuses these sizes.
     */
    int g_iButtonWidth = 0;
    int g_iButtonHeight = 0;
    /**
     * Scaled width of the Shift key, recorded when it is created, so KeyInfoAddList can shift row
     * 3 keys right past it.
     */
    int g_iShiftButtonWidth = 0;

    /**
     * Last touch coordinates, relative to this view, taken in onInterceptTouchEvent.
     */
    int m_iCurrentPosX = 0;
    int m_iCurrentPosY = 0;
    /**
     * The char of the key under the finger on the previous event; a popup is only redrawn when
     * m_iCurrentChar differs from it, and both are reset to 0 on release or when the finger leaves
     * all keys.
     */
    int m_iPrevChar = 0;
    int m_iCurrentChar = 0;
    IKeypadActionListener keypadListener;
    
    /**
     * Encoded key tables, one per keypad type. init casts each entry to a char and appends it to
     * transStringTable, and each key is turned back into its real character by
     * TransKeyCipher.DEC_WORD during layout.
     */
    public static int[] STRING_TABLE4 = { 0x89, 0x19, 0x99 , 0x29, 0xa9 , 0x39, 0xb9, 0x49, 0xc9, 0x9};


    public static int []  STRING_TABLE5 = {0x89, 0x19, 0x99 , 0x29, 0xa9 , 0x39, 0xb9, 0x49, 0xc9, 0x9,
                                           0x8b, 0xbb , 0xa3, 0x1b, 0x2b, 0xcb, 0xab, 0xc3, 0xf3 , 0xb, 0x83, 0x9b, 0x23, 0x33, 0xb3, 0x43, 0x53, 
                                           0xd3, 0x63, 0x5b, 0x4b, 0x93, 0x3b, 0x13, 0x73, 0xe3, 0x01};
    
    public static int []  STRING_TABLE6 = {0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x9,
                                            0x8a, 0xba, 0xa2, 0x1a, 0x2a, 0xca, 0xaa, 0xc2, 0xf2, 0x0a, 0x82, 0x9a, 0x22, 
                                            0x32, 0xb2, 0x42, 0x52, 0xd2, 0x62, 0x5a, 0x4a, 0x92, 0x3a, 0x12, 0x72, 0xe2, 0x01};
    
    public static int[] STRING_TABLE7 = { 0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09,
                                        0x83, 0x13, 0x93, 0x23, 0xa3, 0x33, 0xb3, 0x43, 0xc3, 0x53, 0xd3, 0x63, 0xe3, 
                                        0x73, 0xf3, 0x0b, 0x8b, 0x1b, 0x9b, 0x2b, 0xab, 0x3b, 0xbb, 0x4b, 0xcb, 0x5b, 0x01};
    
	public static int []  STRING_TABLE8 = {0x89, 0x19, 0x99, 0x29, 0xa9, 0x39, 0xb9, 0x49, 0xc9, 0x09, 
										   0x82, 0x12, 0x92, 0x22, 0xa2, 0x32, 0xb2, 0x42, 0xc2, 0x52, 0xd2, 0x62, 0xe2, 
										   0x72, 0xf2, 0x0a, 0x8a, 0x1a, 0x9a, 0x2a, 0xaa, 0x3a, 0xba, 0x4a, 0xca, 0x5a, 0x01};
	public static int []  STRING_TABLE9 = {0x81, 0x02, 0x91, 0x21, 0xa1, 
										   0x7a, 0x31, 0x51, 0x41, 0xc1, 
										   0x03, 0xe1, 0xe9, 0x6a, 0xda,
										   0xea, 0xd9, 0xb1, 0x61, 0x71, 
										   0xf1, 0x7b, 0xfa, 0xd1, 0x6b, 
										   0xdb, 0xeb, 0x59, 0x11, 0x69, 0x79, 0xf9};

    /**
     * Lengths of the alphanumeric and symbol tables, in type order 5 through 9.
     */
    static int[] KEYPAD_LENGTH = { STRING_TABLE5.length, STRING_TABLE6.length, STRING_TABLE7.length, STRING_TABLE8.length, STRING_TABLE9.length };

    /**
     * Drawable ids filled by getKeyBackground; they must be set before setKeyImage runs for any
     * character key, or it passes id 0 to getDrawable.
     */
    private int m_alphaKeyBackground1ID, m_alphaKeyBackground2ID, m_alphaKeyPressBackgroundID, m_numberKeyBackgroundID, m_numberKeyPressBackgroundID;

    Context context;
    LayoutInflater inflater;
    View transkeyPadLayout;
    public int keyPadType;
    /**
     * Encoded chars in key order, left to right and row by row, with a ' ' at each dummy key
     * position.
     */
    StringBuffer transStringTable;

    /**
     * Overwritten by init; it controls how many spaces generateDummyIndex inserts for every type
     * except QWERTY.
     */
    int dummyKeyCount = 4;

    
    String packageName;
    Resources resources;

    int m_width = 0;
    int m_height = 0;
    float m_density = 0;
    float m_scale = 1;
    /**
     * Vertical origin added to every key's hit rectangle in KeyInfoAddList.
     */
    int m_iKeyPadTop = 0;    //  좌표 구룹화를 위해서..
    int m_iTopMargin = 0;    //  상하거리  
    int m_iStartPos = 0;     //  시작좌표
    int m_iGapAlpha = 0;     //  버튼간의 좌우거리, alpha 키패드
    int m_iGapNumber = 0;	 // 버튼간의 좌우 거리, number 키패드
    int m_iGapCommand = 0;
    /**
     * A value of -1 means no caller margin was given, so DetectResolution uses
     * COMMON_LEFT_OUTSIDE_GAP_DIP instead.
     */
    int leftRightMargin = -1;
    
    DeviceProperty    m_kProp;                                   //////  기종에 관련된 정보 클래스

    /**
     * When greater than zero, a command entry with image number 11 is drawn with image 12.
     */
    int m_iRealDataLengthAtStart = 0;
    boolean m_bSequential = false;
    /**
     * Extra bottom margin for row 3 in portrait, clamped to 50 during layout.
     */
    private int line3Padding = 0;
    private int topPadding = 0;
    private int highestTopPadding = 0;
    private boolean useTalkBack = false;
    /**
     * Together with the speak_password system setting, decides whether character keys expose their
     * character as a content description.
     */
    private boolean supportAccessibilitySpeakPassword = false;
    boolean disableSymbol = false;
    boolean useResBtnSound = false;
    int listenerType = 0;

    /**
     * Column counts of the key grid: 11 spans on alphanumeric keypads and 4 on the number keypad.
     */
    private final int COMMON_ALL_SPAN = 11;
	private final int COMMON_NUMBER_ALL_SPAN = 4;
	/**
	 * Base gaps between buttons in pixels. DetectResolution picks one by keypad kind, orientation
	 * and large-screen test, then scales it by m_scale / 1.5 and by m_upScaleRate.
	 */
	private final int COMMON_PORT_BUTTON_GAP_PX = 3;
	private final int COMMON_LAND_BUTTON_GAP_PX = 4;
	private final int COMMON_PORT_NUMBER_BUTTON_GAP_PX = 7;
	private final int COMMON_LAND_NUMBER_BUTTON_GAP_PX = 4;
	private final int COMMON_LARGE_PORT_BUTTON_GAP_PX = 9;
	private final int COMMON_LARGE_LAND_BUTTON_GAP_PX = 12;
	private final int COMMON_LARGE_PORT_NUMBER_BUTTON_GAP_PX = 12;
	private final int COMMON_LARGE_LAND_NUMBER_BUTTON_GAP_PX = 3;
	/**
	 * Outer left margin before scaling; it is multiplied by m_scale.
	 */
	private final int COMMON_LEFT_OUTSIDE_GAP_DIP = 4;
	/**
	 * Ratio of available row width to the unscaled row width; every key image's width and height
	 * is multiplied by it.
	 */
	private float m_upScaleRate = 0;

	/**
	 * Measures the device through DeviceProperty and derives the layout metrics: gap sizes, start
	 * offset, scale rate and the span width map. It must run before any key is created. Example
	 * for a portrait alphanumeric keypad with m_scale 2, a 720 px width and a 60 px key image: gap
	 * 3 gives m_iGapAlpha 4 and left 8; the available width is 704 against 60*11+4*10=700, so the
	 * rate is about 1.0057. Rounded keys of 60 px make a 700 px row, centered with m_iStartPos
	 * (720-700)/2=10.
	 */
	protected int DetectResolution()
    {
        m_kProp = new DeviceProperty();
        m_kProp.DetectResolution(context);
        m_kProp.getDeviceDescription();
        m_height = m_kProp.getHeight();
        m_width = m_kProp.getWidth();
        m_density = m_kProp.getDensity();
        m_scale = m_kProp.getScale();

        // Starts with the alphanumeric span count; the number keypad switches it to 4 just below.
        int count = COMMON_ALL_SPAN;

        int gap;
        int left = COMMON_LEFT_OUTSIDE_GAP_DIP;
		if (leftRightMargin > -1) {
			left = leftRightMargin;
		}
		if (keyPadType == KEYPAD_TYPE_NUMBER) {
			count = COMMON_NUMBER_ALL_SPAN;
		}
		// Large-screen branch, taken when the resolution code is 9 or more and the scale is below
		// 2; it differs from the other branch only in which gap constants it reads.
		if (m_kProp.m_resolution >= 9 && m_scale < 2) {
			if (keyPadType == KEYPAD_TYPE_NUMBER) {
				gap = m_kProp.m_bPortrait ? COMMON_LARGE_PORT_NUMBER_BUTTON_GAP_PX
						: COMMON_LARGE_LAND_NUMBER_BUTTON_GAP_PX;
			} else {
				gap = m_kProp.m_bPortrait ? COMMON_LARGE_PORT_BUTTON_GAP_PX
						: COMMON_LARGE_LAND_BUTTON_GAP_PX;
			}
			m_iGapAlpha = (int) (gap * m_scale / 1.5f);
			// left is an int, so the compound assignment truncates the scaled margin, for example
			// 4 * 1.5 gives 6.
			left *= m_scale;
		} else {
			if (keyPadType == KEYPAD_TYPE_NUMBER) {
				gap = m_kProp.m_bPortrait ? COMMON_PORT_NUMBER_BUTTON_GAP_PX
						: COMMON_LAND_NUMBER_BUTTON_GAP_PX;
			} else {
				gap = m_kProp.m_bPortrait ? COMMON_PORT_BUTTON_GAP_PX
						: COMMON_LAND_BUTTON_GAP_PX;
			}
			m_iGapAlpha = (int) (gap * m_scale / 1.5f);

			left *= m_scale;
		}
        m_iStartPos = left;


        // The width of image 0 for this keypad kind is taken as the width of every character key.
        String resname = null;
        if(keyPadType == KEYPAD_TYPE_NUMBER)
        {
            resname = KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + "0";
        }
        else
        {
            resname = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "0";
        }
        int resId = resources.getIdentifier( resname, "drawable", packageName);
        int g_iRealButtonWidth = resources.getDrawable(resId).getIntrinsicWidth();  //  0번 이미지의 폭을 가져오기

        //  전체폭 = 좌우 여백 * 2 + Image Width * count + 간격 * (count - 1)

        int iWidth = m_width;
        // For these resolution codes the row is sized to a fixed width instead of the screen
        // width. Centering below still uses m_width, so the narrower row sits in the middle of the
        // full screen.
        if( ((m_kProp.m_resolution == 2 || m_kProp.m_resolution == 3) && m_kProp.IsLandScape() ) )
        {
            iWidth = 320;
        }
        else if( (m_kProp.m_resolution == 6 &&  m_kProp.IsLandScape() ) )
        {
            iWidth = 800;
        }
        else if( (m_kProp.m_resolution == 8 &&  GALAXY_TAB_SUPPORT_MODE == 1) )
        {
            iWidth = m_kProp.IsPortrait() ? 480 : 800;
        }
        
        iWidth -= 0;

        // Leaves only the width between the two outer margins for keys and gaps.
        iWidth -= m_iStartPos * 2;

        // Scale that makes count images plus count-1 gaps fill the available width exactly.
        m_upScaleRate = ((float)iWidth) / ((g_iRealButtonWidth * count) + (m_iGapAlpha * (count - 1)));
        
        // The gap is recomputed from the raw constant with the new rate, so it grows or shrinks
        // with the keys.
        m_iGapAlpha = (int)(gap * m_upScaleRate * m_scale / 1.5f);

        // Resolution codes of 5 and above in portrait get a doubled vertical gap between rows.
        m_iTopMargin = (m_kProp.m_resolution >= 5 && m_kProp.IsPortrait()) ? (m_iGapAlpha * 2) : m_iGapAlpha;
		m_iGapNumber = m_iGapAlpha;
		m_iGapCommand = m_iGapAlpha;
        int fullRealButtonWidth = Math.round(g_iRealButtonWidth * m_upScaleRate);
        int tempWidth = (fullRealButtonWidth * count) + (m_iGapAlpha * (count - 1));
        // Leftover screen width after the rounded row, halved to center the row; this replaces the
        // margin-based start position set above.
        iWidth = m_width - tempWidth;
        iWidth /= 2;

        m_iStartPos = iWidth;

        fullRealButtonWidth = Math.round(g_iRealButtonWidth * m_upScaleRate);
        m_BtnSpanWidthMap = new HashMap<Integer, Integer>();
        // With 60 px keys and 4 px gaps the map holds 1→60, 2→124, 3→188, and so on up to count.
        for ( int i = 0; i < count; i++) {
        	m_BtnSpanWidthMap.put(i + 1, Math.round(fullRealButtonWidth * (i + 1) + (m_iGapAlpha * i)));
        }
        
        return m_width;
    }

    /**
     * Every field that createKeyboardLayOut reads (paddings, margin, symbol flag, accessibility
     * flags) is assigned before init, because init builds the whole layout immediately.
     */
    public KeypadView(Context context, int aKeyPadType, int dummyKeyCount, int realDataLength, boolean bSequential,
			int line3Padding, int topPadding, int highestTopPadding, boolean diableSymbol,  boolean useResBtnSound,
			int listenerType,int leftRightMargin, boolean useTalkBack,
			boolean supportAccessibilitySpeakPassword) {
        super(context);
        this.line3Padding = line3Padding;
        this.disableSymbol = diableSymbol;   
        this.topPadding = topPadding;
        this.highestTopPadding = highestTopPadding;
        this.leftRightMargin = leftRightMargin;
        this.useTalkBack = useTalkBack;
        this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
        init( aKeyPadType, dummyKeyCount, null, realDataLength, bSequential, useResBtnSound, listenerType);
    }

    /**
     * Note the parameter order: highestTopPadding comes before topPadding here, the reverse of the
     * first constructor, and temp supplies an existing dummy pattern.
     */
    public KeypadView(Context context, int aKeyPadType, int dummyKeyCount,  StringBuffer temp, int realDataLength, boolean bSequential,
            int line3Padding, int highestTopPadding, int topPadding, boolean diableSymbol, boolean useResBtnSound, int listenerType, int lr,
            boolean useTalkBack, boolean supportAccessibilitySpeakPassword) {
        super(context);
        this.line3Padding = line3Padding;
        this.disableSymbol = diableSymbol; 
        this.topPadding = topPadding;
        this.highestTopPadding = highestTopPadding;
        leftRightMargin = lr;
        this.useTalkBack = useTalkBack;
        this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
        init( aKeyPadType, dummyKeyCount, temp, realDataLength, bSequential, useResBtnSound, listenerType );
    }
    
    /**
     * Leaves line3Padding at 0, disableSymbol false and leftRightMargin at -1, so the default
     * outside gap is used.
     */
    public KeypadView(Context context, int aKeyPadType, int dummyKeyCount, int realDataLength,  boolean sequential, boolean useResBtnSound, int listenerType,
    		int topPadding, int highestTopPadding, boolean useTalkBack, boolean supportAccessibilitySpeakPassword)
    {
        super(context);
        this.topPadding = topPadding;
        this.highestTopPadding = highestTopPadding;
        this.useTalkBack = useTalkBack;
        this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
        init( aKeyPadType, dummyKeyCount, null, realDataLength, sequential,  useResBtnSound, listenerType);
    }

    /**
     * Only the accessibility flags are set; all paddings stay 0 and the margin stays at its
     * default.
     */
    public KeypadView(Context context, int aKeyPadType, int dummyKeyCount,  StringBuffer temp, int realDataLength,  boolean sequential, boolean useResBtnSound, int listenerType,
    		boolean useTalkBack, boolean supportAccessibilitySpeakPassword)
    {
        super(context);
        this.useTalkBack = useTalkBack;
        this.supportAccessibilitySpeakPassword = supportAccessibilitySpeakPassword;
        init( aKeyPadType, dummyKeyCount, temp, realDataLength, sequential,  useResBtnSound, listenerType );
    }  

	/**
	 * Shared constructor body. It must run in this order: fill the encoded table, add dummy
	 * positions, inflate the layout and add it as a child, then create keys, because
	 * createKeyboardLayOut finds rows with findViewById on the added layout.
	 */
	private void init(int aKeyPadType, int dummyKeyCount, StringBuffer temp, int realDataLength, boolean sequential, 
			boolean useResBtnSound, int listenerType) {
		this.keyPadType = aKeyPadType;
		this.dummyKeyCount = dummyKeyCount;

		// Initial capacity only; the buffer grows as dummy spaces are inserted.
		transStringTable = new StringBuffer(50);

		m_iRealDataLengthAtStart = realDataLength;
		m_bSequential = sequential;

		this.useResBtnSound = useResBtnSound;

		this.listenerType = listenerType;

		// An unknown keypad type falls to default and leaves the table empty.
		switch (aKeyPadType) {
		case mTK_TYPE_KEYPAD_NUMBER:
			for (int i = 0; i < STRING_TABLE4.length; i++) {
				transStringTable.append((char) STRING_TABLE4[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			for (int i = 0; i < STRING_TABLE5.length; i++) {
				transStringTable.append((char) STRING_TABLE5[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			for (int i = 0; i < STRING_TABLE6.length; i++) {
				transStringTable.append((char) STRING_TABLE6[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_ABCD_LOWER:
			for (int i = 0; i < STRING_TABLE7.length; i++) {
				transStringTable.append((char) STRING_TABLE7[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			for (int i = 0; i < STRING_TABLE8.length; i++) {
				transStringTable.append((char) STRING_TABLE8[i]);
			}
			break;
		case mTK_TYPE_KEYPAD_SYMBOL:
			for (int i = 0; i < STRING_TABLE9.length; i++) {
				transStringTable.append((char) STRING_TABLE9[i]);
			}
			break;
		default:
			break;
		}

        // Assigns the context field from the view, since the resource lookups and inflation below
        // depend on it.
        context = getContext();
        resources = getResources();
        packageName = context.getPackageName();
        
        
        // With no earlier string, dummy positions are drawn at random; otherwise spaces are
        // inserted at the same indexes as in temp.
        if(temp == null)
        {
            generateDummyIndex();
        }
        else
        {
			copyDummyString(temp, transStringTable);
        }
		
        
        int resIdKeypad = resources.getIdentifier("transkey_keypad", "layout", packageName);
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as the only child, so findViewById on this view
        // reaches its rows.
        transkeyPadLayout = inflater.inflate(resIdKeypad, null);
        
        int resIdKeypadBg = resources.getIdentifier("transkey_keypad_bg", "drawable", packageName);        
        transkeyPadLayout.setBackgroundResource(resIdKeypadBg);  

        addView(transkeyPadLayout);

        createKeyboardLayOut();
        
        // onTouch returns false, so touches on the keypad background are not consumed.
        this.setOnTouchListener(this);
    }

	/**
	 * Walks temp in ascending order and inserts a space at every index where temp has one. Earlier
	 * insertions shift later characters, so the spaces end up at exactly temp's indexes. Example:
	 * temp "x  y" with table "PQ" gives "P Q" after index 1 and "P  Q" after index 2.
	 */
	private void copyDummyString(StringBuffer tempStringBuffer, StringBuffer transStringTable) {
		for (int i=0; i<tempStringBuffer.length(); i++){
			char temp = tempStringBuffer.charAt(i);
			if (temp == ' '){
				transStringTable.insert(i, ' ');
			}
		}	 
	}
    
    public static int getGalaxyTabSupport()
    {
        return GALAXY_TAB_SUPPORT_MODE;
    }
    
    public static String getVersion( )
    {
        String sVersion = majorVersion + "." +GALAXY_TAB_SUPPORT_MODE + "." + minorVersion + "." + patchVersion ;
        
        return sVersion;
    }
    
    // dummy key 생성하기
    private void generateDummyIndex()
    {
        // dummky key 생성
        Random randomValue = new SecureRandom();
        
        // tbSize tracks the current table length and runCount the length to reach, so the loops
        // below insert dummyKeyCount spaces in total.
        int tbSize = transStringTable.length();
        int runCount = tbSize + dummyKeyCount;
        int sRand = 0;
        
        // QWERTY ignores dummyKeyCount and always inserts five spaces at fixed row offsets: one in
        // positions 0–10 (row 0), one in 11–21 (row 1), two from 22 on (row 2), and one in 33–40,
        // the eight character slots of row 3.
        if( keyPadType == mTK_TYPE_KEYPAD_QWERTY_LOWER || keyPadType == mTK_TYPE_KEYPAD_QWERTY_UPPER )
        {
            sRand = randomValue.nextInt(11); 
            transStringTable.insert((sRand) + 0, ' ');                        //  첫번째 줄
            
            sRand = randomValue.nextInt(11); 
            transStringTable.insert((sRand) + 11, ' ');                       //  두번째 줄
            
            sRand = randomValue.nextInt(10); 
            transStringTable.insert((sRand) + 22, ' ');
            
            sRand = randomValue.nextInt(11); 
            transStringTable.insert((sRand) + 22, ' ');
            
            sRand = randomValue.nextInt(8); 
            transStringTable.insert((sRand) + 33, ' ');
        }
        else if( keyPadType == mTK_TYPE_KEYPAD_ABCD_LOWER || keyPadType == mTK_TYPE_KEYPAD_ABCD_UPPER )
        {
            // ABCD puts one dummy in row 0 and spreads the rest over positions 11 to
            // 11+restSize-1. This first insert counts toward the total. With 37 entries and
            // dummyKeyCount 4, runCount is 41; the length goes to 38 here, then the loop inserts
            // three more until tbSize reaches 41. A count of 0 still leaves this single dummy.
            sRand = randomValue.nextInt(11); 
            transStringTable.insert((sRand) + 0, ' ');                        //  첫번째 줄
            
            int restSize = tbSize - 11;
            
            while(tbSize < runCount)
            {
                sRand = randomValue.nextInt(restSize);
                transStringTable.insert((sRand) + 11, ' ');
                
                // tbSize follows the buffer length, which ends the loop once dummyKeyCount spaces
                // exist.
                int tempSize = transStringTable.length();
                if(tbSize < tempSize) 
                {
                    tbSize = tempSize;                    
                }
            }
        }
        else
        {
            // Number and symbol keypads take spaces anywhere before the last entry;
            // nextInt(tbSize) never returns tbSize, so the final encoded char always stays last.
            while(tbSize < runCount)
            {
                sRand = randomValue.nextInt(tbSize);
                transStringTable.insert((sRand), ' ');

                int tempSize = transStringTable.length();
                if(tbSize < tempSize) 
                {
                    tbSize = tempSize;                    
                }
            }
        }
        
        
        // Trailing spaces become blank keys that fill out the last symbol row.
        if( keyPadType == mTK_TYPE_KEYPAD_SYMBOL )     // 심볼 키패드는 끝에 공백 5개를 더해준다.
        {
            transStringTable.append("     ");
        }
    }
    
    public void onClick(View v)                    // 버튼이 눌러졌을 경우 리스너에 키 이벤트를 전달한다.
    {
         // Only Key views are forwarded, and only after a listener has been set.
         if (keypadListener != null && v instanceof Key)
         {
             keypadListener.onKey((Key) v);               //  버튼 이벤트 발생            
         }
         
         Global.memoryStatusPrint( );
    }
    
    /**
     * Returns false so touch events are never consumed here; with listenerType 0, presses are
     * instead detected in onInterceptTouchEvent.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        return  false;
    }
    
    /**
     * Only repeats the device-support check from createKeyboardLayOut and shows the
     * unsupported-device toast; bReset is not read.
     */
    public void SetCompleteButton( boolean bReset )
    {
        if( m_kProp.majorOSVer == 3 )
        {
            if( GALAXY_TAB_SUPPORT_MODE == 0 || GALAXY_TAB_SUPPORT_MODE == 1 )
            {
                Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG ).show();
                return;
            }
        }
        
        if( ( m_width == 1024 &&  m_height == 600 ) ||
            ( m_width == 600 &&  m_height == 1024 ) ||
            ( m_width == 800 &&  m_height == 600 ) ||
            ( m_width == 600 &&  m_height == 800 ) )
        {
            if( GALAXY_TAB_SUPPORT_MODE == 0 )
                Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG ).show();
        }
    }
    
    /**
     * Creates every key view. Rows 0–3 hold character and dummy keys taken in order from
     * transStringTable, with Shift and Delete inline in row 3 of non-number keypads; row 4 holds
     * the remaining command keys from the selected command table. Each character key's width is
     * snapped to the span grid and its hit rectangle is recorded through KeyInfoAddList.
     */
    protected void createKeyboardLayOut()
    {   
        Key TmpButton;   
        
        String strImageFile = null;
        String strTmpImageFile = null;
    
        int iAllCommandsCount = 0;     //  Command 키 번호 갯수를 나중에 정렬하기 위한 변수
        
        
        // Must come first: it sets m_kProp, the sizes, the gaps, m_upScaleRate and
        // m_BtnSpanWidthMap that everything below reads.
        DetectResolution();
        
        if( m_kProp.majorOSVer == 3 )
        {
            if( GALAXY_TAB_SUPPORT_MODE == 0 || GALAXY_TAB_SUPPORT_MODE == 1 )
            {
                Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG ).show();
                // Returning here leaves the inflated rows empty, showing only the toast saying the
                // device is unsupported.
                return;
            }
        }
        
        if( ( m_width == 1024 &&  m_height == 600 ) ||
            ( m_width == 600 &&  m_height == 1024 ) ||
            ( m_width == 800 &&  m_height == 600 ) ||
            ( m_width == 600 &&  m_height == 800 ) )
        {
            if( GALAXY_TAB_SUPPORT_MODE == 0 )
            {
                Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG ).show();
                return;
            }
        }
        
        // On API 15 and later, when the caller opted in and the speak_password setting is "0",
        // character keys and the space key get the generic description "버튼" instead of their
        // character.
        boolean useList = true;
        if( ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ) 
            && supportAccessibilitySpeakPassword
            && "0".equals(Settings.Secure.getString(getContext().getContentResolver(), "speak_password")) )
        {
            useList = false;
        }
        
        // The English command table is the default, and only the number and symbol keypads replace
        // it.
        int[][] ICON_SELET_TABLE = ICON_ENG_CMD_TABLE;
        int iColumnCount;
        
        if( keyPadType == KEYPAD_TYPE_NUMBER )
        {
            ICON_SELET_TABLE = ICON_NUMBER_CMD_TABLE;
            resources.getIdentifier( KEYPAD_PRE_NUMBER_DUMMY, "drawable", packageName);
            iColumnCount = COMMON_NUMBER_ALL_SPAN;
        }
        else if( keyPadType == mTK_TYPE_KEYPAD_SYMBOL )
        {
            ICON_SELET_TABLE = ICON_SYMBOL_CMD_TABLE;
            resources.getIdentifier( KEYPAD_PRE_ALNUM_DUMMY, "drawable", packageName);
            iColumnCount = COMMON_ALL_SPAN;
        }
        else
        {
            resources.getIdentifier( KEYPAD_PRE_ALNUM_DUMMY, "drawable", packageName);
            iColumnCount = COMMON_ALL_SPAN;
        }
        
        // iStringLength counts only real keys, so layout stops once every encoded char has a key
        // even if dummy spaces remain in the buffer.
        int iStringLength = 0;
        int iCurrentKey = 0;   //  transStringTable 위치 (dummy 포함)
        int iKeyIndex = 0;     //  실제 키 번호 (dummy 제외)
        
        switch(this.keyPadType) {
            case mTK_TYPE_KEYPAD_NUMBER:
                iStringLength = STRING_TABLE4.length;
                break;
            case mTK_TYPE_KEYPAD_QWERTY_LOWER:
                iStringLength = STRING_TABLE5.length;
                break;
            case mTK_TYPE_KEYPAD_QWERTY_UPPER:
                iStringLength = STRING_TABLE6.length;
                break;
            case mTK_TYPE_KEYPAD_ABCD_LOWER:
                iStringLength = STRING_TABLE7.length;
                break;
            case mTK_TYPE_KEYPAD_ABCD_UPPER:
                iStringLength = STRING_TABLE8.length;
                break;
            case mTK_TYPE_KEYPAD_SYMBOL:
                iStringLength = STRING_TABLE9.length;
                break;
        }

        // Background ids must be loaded before the first setKeyImage call for a character key.
        getKeyBackground();  // 초기값 설정
        
        //  0~3번 row 먼저 차례대로 만들기
        for( int index = 0; index < 4; index++ )
        {
            //  숫자 키패드는 3번 row 제외시킴
            if( keyPadType == KEYPAD_TYPE_NUMBER && ( index == 3 ) )
                continue;

            int iRowResID = resources.getIdentifier( MTRANSKEY_ROW_ID[index], "id", packageName );
            // Each row is a LinearLayout, so the left margins below give the horizontal spacing
            // between keys.
            LinearLayout row = (LinearLayout) findViewById(iRowResID);

            //  -- 키 버튼 만들기 시작 -----------------------------------------------------------------------------------------------------------------------
            for( int btnCount = 0; btnCount < iColumnCount; btnCount++ )
            {
                Rect rect;
        
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams dummyBtnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                //  문자 버튼, Dummy 버튼 위치 설정
                dummyBtnLayout.topMargin = m_kProp.IsPortrait() ? (m_iTopMargin + topPadding) : m_iTopMargin;
                dummyBtnLayout.bottomMargin = 0;
                
                //  Command 버튼 위치 설정
                btnLayout.topMargin = m_kProp.IsPortrait() ? (m_iTopMargin + topPadding) : m_iTopMargin;
                
                if ( index == 0 ){
                		dummyBtnLayout.topMargin+= highestTopPadding;
                }
                
                btnLayout.bottomMargin = 0;

                if( btnCount == 0 )
                {
                    btnLayout.leftMargin = m_iStartPos;    //  첫번째
                    btnLayout.rightMargin = 0;
                
                    // In row 3 of non-number keypads the first character key follows the Shift
                    // key, so it gets a gap instead of the start offset.
                    if( index == 3 && keyPadType != KEYPAD_TYPE_NUMBER )    //  맨 마지막 줄 그리고 숫자가 아닌 키패드 이면
                        dummyBtnLayout.leftMargin = m_iGapAlpha;
                    else
                        dummyBtnLayout.leftMargin = m_iStartPos;
                    
                    dummyBtnLayout.rightMargin = 0;
                }
                else
                {
                	dummyBtnLayout.leftMargin = (keyPadType == KEYPAD_TYPE_NUMBER)? m_iGapNumber:m_iGapAlpha;
                	dummyBtnLayout.rightMargin = 0;
                	
                	btnLayout.leftMargin = m_iGapCommand;
                	btnLayout.rightMargin = 0;
                }

                if( index == 3 ) //  Shift, Delete 버튼 추가
                {
                    if (Global.debug) {
					        String value = "KeypadView" + "m_width="+m_width+", m_height="+m_height+", line3Padding="+line3Padding;
                    }

                    // In portrait, row 3 gets line3Padding as bottom margin, capped at 50; the cap
                    // also overwrites the field.
                    if(m_kProp.IsPortrait() && m_height != 0 && m_width !=0 && line3Padding >= 1) 
                    {
                        if(line3Padding >= 50)
                        {
                            this.line3Padding = 50;
                            
                            if( Global.debug )
                            {
                                String value = "KeypadView"
                                        + "setPadding values line3Padding = " + line3Padding ;
                            }
                        }
                        else
                        {
                            if( Global.debug )
                            {
                                String value = "KeypadView"
                                        + "setPadding values line3Padding = " + line3Padding ;
                            }

                        }
                        dummyBtnLayout.bottomMargin = btnLayout.bottomMargin = line3Padding;
                        
                    }

                    // At column 0 Shift is added and the same iteration then goes on to place a
                    // character key after it.
                    if( btnCount == 0 )
                    {
                        // Uppercase keypads draw Shift with image 6 and all others with image 1;
                        // the key code always comes from the English table, even on the symbol
                        // keypad.
                        if( keyPadType == mTK_TYPE_KEYPAD_QWERTY_UPPER || keyPadType == mTK_TYPE_KEYPAD_ABCD_UPPER )
                            strImageFile = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + "6";
                        else
                            strImageFile = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + "1";

                        TmpButton = new Key( context, ICON_ENG_CMD_TABLE[0][1] );
                        rect = setKeyImage(TmpButton, strImageFile, strImageFile + "_down");
                        
                        TmpButton.setOnClickListener( this );

                        // Width is snapped to the nearest whole number of spans so it lines up
                        // with the character keys.
                        btnLayout.width = getBtnSpanWidth(Math.round(rect.right*m_upScaleRate));
                        btnLayout.height = Math.round(rect.bottom*m_upScaleRate);
                        	
                        TmpButton.setLayoutParams(btnLayout);

                        TmpButton.setFocusable( false );
                        
                        if(useTalkBack) {
							TmpButton.setContentDescription("대소문자변경");
                        } else {
                        	TmpButton.setContentDescription("버튼");
                        }
                        
                        row.addView(TmpButton);
                        
                        if( useResBtnSound ) TmpButton.setSoundEffectsEnabled(false);
 
                        iAllCommandsCount++;       
                        getImageSize( strImageFile );
                        // Used by KeyInfoAddList to decide whether row 3 keys start one or two
                        // columns in.
                        g_iShiftButtonWidth = Math.round( (rect.right - rect.left) * m_upScaleRate );
                    }
                
                    // Delete at column 8 closes row 3; its image number 0 gives
                    // "transkey_alnum_cmd_0", and the break leaves the rest of the row empty.
                    if( btnCount == 8 )
                    {
                        strTmpImageFile = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + ICON_ENG_CMD_TABLE[1][0];

                        TmpButton = new Key( context, ICON_ENG_CMD_TABLE[1][1] );
                        rect = setKeyImage(TmpButton, strTmpImageFile,strTmpImageFile + "_down");
                        
                        TmpButton.setOnClickListener( this );   //   이벤트 알려줄 부모 핸들값
                        
                        btnLayout.width = getBtnSpanWidth(Math.round(rect.right*m_upScaleRate));
                        btnLayout.height = Math.round(rect.bottom*m_upScaleRate);
                        
                        TmpButton.setLayoutParams(btnLayout);

                        TmpButton.setFocusable( false );
                        
                        if(useTalkBack) {
							TmpButton.setContentDescription("삭제");
                        } else {
                        	TmpButton.setContentDescription("버튼");
                        }
                        row.addView(TmpButton);
                        
                        if( useResBtnSound ) TmpButton.setSoundEffectsEnabled(false);

                        iAllCommandsCount++;
                        break;
                    }
                }
                    
                // iCurrentKey carries over between rows, so each row continues where the previous
                // one stopped; the row ends early if the buffer runs out.
                if( iCurrentKey >= transStringTable.length())
                {
                    break;
                } 
                char cTotalTemp = transStringTable.charAt(iCurrentKey ++);


                // A dummy key uses the same image for both states, gets an empty description and
                // is not registered in m_Keymap, so hit-testing never matches it.
                if( cTotalTemp == ' ')// 더미이면(=32) dummy icon 으로 교체
                {
                    TmpButton = new Key( context, KEY_CODE_DUMMY );
                    strImageFile = keyPadType == KEYPAD_TYPE_NUMBER? KEYPAD_PRE_NUMBER_DUMMY:KEYPAD_PRE_ALNUM_DUMMY;
                    rect = setKeyImage(TmpButton, strImageFile,strImageFile);
                    
                    TmpButton.setOnTouchListener( this );

                    dummyBtnLayout.width = getBtnSpanWidth(Math.round(rect.right*m_upScaleRate));
                    dummyBtnLayout.height = Math.round(rect.bottom*m_upScaleRate);
                    
                    TmpButton.setLayoutParams(dummyBtnLayout);
                    
                    TmpButton.setContentDescription("");
                    
                    row.addView(TmpButton);
                }
                else // 아니면 trans 키값의 회전 되지 않은 문자로 변환시켜서 새로만든 버튼에 넣어줌.
                {
                    // Ends the row once all real keys are placed.
                    if( iKeyIndex >= iStringLength ) 
                        break;

                    // Turns the stored encoded char into the character the key enters and
                    // displays.
                    char cRealChar = (char)TransKeyCipher.DEC_WORD(cTotalTemp);
                    
                    if( Character.isLowerCase(cRealChar) )
                    {
                        // The image index is the letter's offset from 'a', so 'c' uses
                        // "transkey_alnum_eng_2".
                        strImageFile = KEY_PRE_STRING[ALNUM_ENG_KEY_PRE_TYPE] + (cRealChar - 'a');
                    }
                    else if( Character.isUpperCase(cRealChar) ) 
                    {
                        strImageFile = KEY_PRE_STRING[ALNUM_CAP_KEY_PRE_TYPE] + (cRealChar - 'A');
                    }
                    else if( Character.isDigit(cRealChar) ) 
                    {
                        // Digit images are chosen by the running real-key index, not the digit
                        // value; the third real key on the number keypad uses
                        // "transkey_number_key_2".
                        strImageFile = keyPadType == KEYPAD_TYPE_NUMBER?KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + iKeyIndex:
                                                                           KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]+ iKeyIndex;
                    }
                    else if( !Character.isSpace( cRealChar )) 
                    {
                        // Other visible characters at real-key indexes 10–20 use the "key" image
                        // set; the rest use the symbol set, shifted down by 11 from index 21, so
                        // index 25 uses "transkey_alnum_sym_14".
                        if( iKeyIndex >= 10 && iKeyIndex < 21 )
                        {
                            strImageFile = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]+ iKeyIndex;
                        }
                        else    
                        {
                            int iSymbolCount = ( iKeyIndex >= 21 ) ? (iKeyIndex - 11) : iKeyIndex;
                            strImageFile = KEY_PRE_STRING[ALNUM_SYM_KEY_PRE_TYPE] + iSymbolCount;
                        }
                    }
                    
                    // The key code is the zero-based real-key index, which marks it as a character
                    // key in setKeyImage and selects background2 from index 10.
                    TmpButton = new Key( context, iKeyIndex );
                    TmpButton.setClickable( true );
                    
                    if(useTalkBack && useList) {
						TmpButton.setContentDescription(String.valueOf(cRealChar));
                    } else {
                    	TmpButton.setContentDescription("버튼");
                    }
                    
                    rect = setKeyImage(TmpButton, strImageFile, strImageFile + "_down");
                    
                    // listenerType 0 relies on the view-level hit-test in onInterceptTouchEvent;
                    // any other value sends clicks through onClick.
                    if( listenerType == 0 )
                    {
                        TmpButton.setOnTouchListener( this );
                    }
                    else
                    {
                        TmpButton.setOnClickListener( this );   //   이벤트 알려줄 부모 핸들값
                    }
                    
                    dummyBtnLayout.width = getBtnSpanWidth(Math.round(rect.right*m_upScaleRate));
                    dummyBtnLayout.height = Math.round(rect.bottom*m_upScaleRate);

                    TmpButton.setLayoutParams(dummyBtnLayout);

                    TmpButton.setFocusable( false );
                    
                    row.addView(TmpButton);
                    
                    // Passes the decoded char as the map key together with the row and column used
                    // to compute the hit rectangle.
                    KeyInfoAddList( TmpButton, cRealChar, strImageFile, index, btnCount );
                    iKeyIndex++;
                }
            }
                //  end row 
            }
        
        // Counts buttons placed in the command row so that only the first one gets the start
        // offset.
        int interval = 0;
        //  4번 row 에 command 키 만들기
        
        int iRowID = resources.getIdentifier( MTRANSKEY_ROW_ID[ 4 ], "id", packageName );
        LinearLayout row = (LinearLayout) findViewById(iRowID);

        // iAllCommandsCount already counts Shift and Delete on non-number keypads, so this row
        // starts from table entry 2 there and from entry 0 on the number keypad.
        for( ; iAllCommandsCount < ICON_SELET_TABLE.length; iAllCommandsCount++ )
        {
            // Close is skipped by stepping over its entry; this relies on Close never being the
            // last entry of any table.
            if(m_kProp.m_resolution < 8) {
                        if( ICON_SELET_TABLE[iAllCommandsCount][1] == KEY_CODE_CLOSE_2COLUM )   
                        	iAllCommandsCount++;
            } else if( m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1 ) {
                        if( ICON_SELET_TABLE[iAllCommandsCount][1] == KEY_CODE_CLOSE_2COLUM )   
                        	iAllCommandsCount++;
            }

            LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnLayout.topMargin = btnLayout.bottomMargin = m_iTopMargin;

            if( interval == 0 )
            	btnLayout.leftMargin = m_iStartPos;
            else
            	btnLayout.leftMargin = (keyPadType == KEYPAD_TYPE_NUMBER)? m_iGapNumber:m_iGapCommand;

            btnLayout.rightMargin = 0;
            interval++;

            if( ICON_SELET_TABLE[iAllCommandsCount][0] == 11 && m_iRealDataLengthAtStart > 0 ) 
            {
                ICON_SELET_TABLE[iAllCommandsCount][0] = 12;
            }

            // At resolution 8 and above, number Delete and alphanumeric Space use a "_small"
            // image, unless resolution is exactly 8 with mode 1.
            if( keyPadType == KEYPAD_TYPE_NUMBER)	// 숫자일 때
            {
            	if( ICON_SELET_TABLE[iAllCommandsCount][1] == KEY_CODE_DELETE && m_kProp.m_resolution >= 8 )
	            {
                    if( m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1 )
                        strImageFile = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] + ICON_SELET_TABLE[iAllCommandsCount][0];
                    else
                        strImageFile = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] + ICON_SELET_TABLE[iAllCommandsCount][0] + "_small";
	            }
	            else
	            {
	            	strImageFile = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] + ICON_SELET_TABLE[iAllCommandsCount][0];
	            }
            }
            else
            {
            	if( ICON_SELET_TABLE[iAllCommandsCount][1] == KEY_CODE_SPACE && m_kProp.m_resolution >= 8 )
                {
                    if( m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1 )
                        strImageFile = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + ICON_SELET_TABLE[iAllCommandsCount][0];
                    else
                        strImageFile = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + ICON_SELET_TABLE[iAllCommandsCount][0] + "_small";
                }
            	else
            	{
            		strImageFile = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + ICON_SELET_TABLE[iAllCommandsCount][0];
            	}
            }

            // Command keys get their negative table code, so setKeyImage builds a pressed-state
            // image from the "_down" resource.
            TmpButton = new Key(context, ICON_SELET_TABLE[iAllCommandsCount][1]);
            
            strTmpImageFile = strImageFile + "_down";
            Rect rect = setKeyImage(TmpButton, strImageFile, strTmpImageFile);

            TmpButton.setOnClickListener( this ); // 이벤트 알려줄 부모 핸들

            btnLayout.width = getBtnSpanWidth(Math.round(rect.right*m_upScaleRate));
            btnLayout.height = Math.round(rect.bottom*m_upScaleRate);

            TmpButton.setLayoutParams(btnLayout);

            TmpButton.setFocusable( false );
          
            // With TalkBack enabled each command key gets a specific description, and Space is
            // named only when useList allows it; all others are "버튼".
            if(useTalkBack) {
                switch(TmpButton.keyCode){
                case KEY_CODE_DELETE:
					TmpButton.setContentDescription("삭제");
                    break;
                    
                case KEY_CODE_SPACE:
                	if(useList) {
						TmpButton.setContentDescription("공백");
                	} else {
                		TmpButton.setContentDescription("버튼");
                	}
                    break;
                    
                case KEY_CODE_ENTER:
					TmpButton.setContentDescription("입력완료");
                    break;
                    
                case KEY_CODE_SYMBOL_CHANGE_ALPHA:
                case KEY_CODE_SYMBOL_CHANGE:
					TmpButton.setContentDescription("특수문자변경");
                    break;
                 
                case KEY_CODE_LAYOUT_CHANGE:
					TmpButton.setContentDescription("재배열");
                    break;
                    
                case KEY_CODE_CLOSE_2COLUM:
					TmpButton.setContentDescription("입력취소");
                    break;
                    
                default:
                	break;
                }
            } else {
				TmpButton.setContentDescription("버튼");
            }
            
            row.addView(TmpButton);
            
            // Only Delete accepts long clicks, which lets the listener treat a long press on it
            // separately.
            if( ICON_SELET_TABLE[iAllCommandsCount][1] == KEY_CODE_DELETE )
                TmpButton.setLongClickable(true);
            
            if( useResBtnSound ) TmpButton.setSoundEffectsEnabled(false);
            
           }
    }

    /**
     * Applies a key's images and returns the normal image's intrinsic size as a Rect at the
     * origin; callers multiply it by m_upScaleRate. Character keys (keyCode 0 and up) show the
     * image as content over a shared background, and command keys use the image itself as a
     * state-list background.
     */
    private Rect setKeyImage(Key aKey, String aNormalPath, String aDownPath) {
        int rawDrawablePath = resources.getIdentifier(aNormalPath, "drawable", packageName);
        Drawable rawDrawable = resources.getDrawable(rawDrawablePath);
        if (rawDrawable == null) {
            return null;
        }
        
        if (aKey.keyCode >= 0) {
            Drawable backgroundDrawable;
            if (keyPadType == KEYPAD_TYPE_NUMBER) {
                backgroundDrawable = resources.getDrawable(m_numberKeyBackgroundID);
             
                // Only listenerType 1 gets a pressed background state; other types show a fixed
                // background.
                if (listenerType != 1) {
                	aKey.setBackgroundDrawable(backgroundDrawable);
                } else {                	
                	Drawable selectedBackgroundDrawable = resources.getDrawable(m_numberKeyPressBackgroundID);
                	StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int [] { -android.R.attr.state_pressed }, backgroundDrawable);
                    stateListDrawable.addState(new int [] { android.R.attr.state_pressed }, selectedBackgroundDrawable);    
                    
                    aKey.setBackgroundDrawable(stateListDrawable);
                }
                
            } else {
                int backgroundId = m_alphaKeyBackground1ID;                

                // Real keys from index 10 on, and every key of the symbol keypad, use the second
                // alphanumeric background.
                if ( aKey.keyCode >= 10 || keyPadType == mTK_TYPE_KEYPAD_SYMBOL ) {
                	backgroundId = m_alphaKeyBackground2ID;
                }
                
                backgroundDrawable = resources.getDrawable(backgroundId);
                
                if (listenerType != 1) {
                    aKey.setBackgroundDrawable(backgroundDrawable);
                } else {                	
                	Drawable selectedBackgroundDrawable = resources.getDrawable(m_alphaKeyPressBackgroundID);
                	StateListDrawable stateListDrawable = new StateListDrawable();
                	stateListDrawable.addState(new int [] {-android.R.attr.state_pressed }, backgroundDrawable);
                	stateListDrawable.addState(new int [] { android.R.attr.state_pressed }, selectedBackgroundDrawable);
                	
                	aKey.setBackgroundDrawable(stateListDrawable);
                }
            }

            aKey.setImageDrawable(rawDrawable);
            
        } else {
        	
            StateListDrawable stateListDrawable = new StateListDrawable();
        
            int rawDownImagePath = resources.getIdentifier(aDownPath, "drawable", packageName);
            Drawable imageDrawable = resources.getDrawable(rawDrawablePath);
            // getIdentifier returns 0 when no "_down" image exists, so the key then has no pressed
            // image.
            Drawable selectedDrawable = rawDownImagePath != 0 ? resources.getDrawable(rawDownImagePath) : null;

            if (imageDrawable != null) {
            	stateListDrawable.addState(new int [] { -android.R.attr.state_pressed }, imageDrawable);
            }
            
            // When symbols are disabled, the symbol-change key gets no pressed image, so it shows
            // no feedback when tapped.
            if ((!disableSymbol || aKey.keyCode != KEY_CODE_SYMBOL_CHANGE) && selectedDrawable != null) {
            	stateListDrawable.addState(new int [] { android.R.attr.state_pressed }, selectedDrawable);
            }
        
            aKey.setBackgroundDrawable(stateListDrawable);
        }
        
        return new Rect(0,0, rawDrawable.getIntrinsicWidth(),
                rawDrawable.getIntrinsicHeight());
    }
    
    /**
     * Returns the drawable's intrinsic size, or null when no drawable of that name exists.
     */
    public Rect getImageSize( String strFileName ) 
    {
        String strWholePath = strFileName;
        Drawable temp;

        int resID = resources.getIdentifier(strWholePath, "drawable", getContext().getPackageName());
        if( resID == 0) return null;
        
        temp = resources.getDrawable(resID);
        if( temp == null )       return null;

        Rect rect = new Rect();
        rect.left     = 0;
        rect.right    = temp.getIntrinsicWidth();
        rect.top      = 0;
        rect.bottom   = temp.getIntrinsicHeight();
        
        return rect;
    }
    
    public int getKeypadType()
    {
        return keyPadType;
    }
    
    public float getScaleRate()
    {
        return m_upScaleRate;
    }
    
    /**
     * Computes a character key's hit rectangle in this view's coordinates from its row and column
     * and stores it in m_Keymap under iKey. All keys share the button size taken from the first
     * call.
     */
    public void KeyInfoAddList( Key key, int iKey, String strFileName, int iLineIndex, int iColumIndex) 
    {
        
        if( g_iButtonWidth == 0|| g_iButtonHeight == 0 )
        {
            Rect rect = getImageSize( strFileName );
            g_iButtonWidth = rect.right - rect.left;
            g_iButtonHeight = rect.bottom - rect.top;
            g_iButtonWidth = Math.round(g_iButtonWidth * m_upScaleRate);
            g_iButtonHeight = Math.round(g_iButtonHeight * m_upScaleRate);
        }
    
        // Row 3 starts after Shift: one extra column always, and a second when Shift is wider than
        // 1.5 buttons. With 60 px buttons and a 100 px Shift, 100 > 90 adds two columns.
        if( iLineIndex == 3 )
        {
            iColumIndex++;   //  Shift 키 Width 값 얻을 때까지는 interval space 만큼의 여백 만 더 준다. 그러나 shift 폭이 획득되면 버튼의 폭만큼 더 떨어져 있어야 한다.

			if( g_iShiftButtonWidth > g_iButtonWidth * 1.5f)
				iColumIndex++;
		}            
        int mImageLeft = 0;

        if( keyPadType == KEYPAD_TYPE_NUMBER )
        {
            // Example: start 10, column 2, width 60 and gap 4 give 10 + 120 + 8 = 138.
            mImageLeft = m_iStartPos  + ( iColumIndex * g_iButtonWidth ) + ( iColumIndex * m_iGapNumber );
        }
        else
        {
            mImageLeft = m_iStartPos  + ( iColumIndex * g_iButtonWidth ) + ( iColumIndex * m_iGapAlpha );
        }
        
        //  상하 여백 포함해서 좌표 지정
        int mImageTop = m_iKeyPadTop + m_iTopMargin + (g_iButtonHeight * iLineIndex) + (m_iTopMargin * iLineIndex);    //  여백 포함한 좌표
        // Matches the layout: each row above and including this one adds topPadding in portrait.
        if(m_kProp.IsPortrait()) mImageTop += topPadding * (iLineIndex+1);

        if(m_kProp.IsPortrait() && iLineIndex > 3) mImageTop += line3Padding;
        
		// Matches the highestTopPadding added to row 0 character keys.
		mImageTop += highestTopPadding;

        key.setInfo( iKey, mImageLeft, mImageTop, g_iButtonWidth, g_iButtonHeight, iLineIndex, iColumIndex );

        m_Keymap.put(new Integer(iKey), key);
    }

    // getCurrentKeyInfo Touch event key information, input param X,Y Touch event postion
    public Key GetCurrentKeyInfo(int iCurrentPositionX, int iCurrentPositionY)
    {
		Key rowcolumCord = null;
        Key result = null;
           
		// Linear scan with inclusive bounds; it returns the first key whose rectangle holds the
		// point, or null over dummies, gaps and command keys, which are not in the map.
		for( Integer key : m_Keymap.keySet())
		{
			rowcolumCord = (Key) m_Keymap.get(key);              
			if( (iCurrentPositionX >= rowcolumCord.iLeft) && (iCurrentPositionX <= rowcolumCord.iRight)                          //  X 좌표가 좌, 우 경계를 넘어가면 스킵
			        && (iCurrentPositionY >= rowcolumCord.iTop) && (iCurrentPositionY <= rowcolumCord.iBottom) )           //  Y 좌표가 위, 아래 경계를 넘어가면 스킵
			{
				result = rowcolumCord;
				if( Global.debug ) { Log.i( LOG_TAG, "key = " + result.iKey + "('" + (char)result.iKey + "') iLineIndex = " + result.iLineIndex + " iColumIndex = " + result.iColumIndex ); }
				if( Global.debug ) { Log.i( LOG_TAG, "iLeft = " + result.iLeft + " iTop = " + result.iTop + " iRight = " + result.iRight + " iBottom = " + result.iBottom ); }
				break;                
			}
		}           

		return result;
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
        // Click mode leaves the touch handling to the button listeners.
        if( listenerType == 1 )
        {
            return super.onInterceptTouchEvent(event);
        }
        
        // Touch Position Update
        switch    (event.getAction())
        {
            case    MotionEvent.ACTION_DOWN:            //  버튼 누름
            case    MotionEvent.ACTION_MOVE:    //  버튼 위에서 계속 움직임
                m_iCurrentPosX = (int) event.getX();
                m_iCurrentPosY = (int) event.getY();
                            
                // Repeated DOWN and MOVE events on the same key do not redraw the popup, thanks to
                // the m_iPrevChar check.
                Key curKey1  = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);              //  현재 누른 버튼 문자 얻어오기
            
                if(curKey1 != null)
                {
                    m_iCurrentChar = curKey1.iKey;
                    
                    if( m_iPrevChar != m_iCurrentChar )
                    {
                        m_iPrevChar = m_iCurrentChar;

                        int location[] = new int[2];
                        // Window coordinates, not the view-relative hit rectangle, position the
                        // popup balloon.
                        curKey1.getLocationInWindow(location);

                        // MTransKey 버튼의 window 내의 위치를 balloon setting하기 위해 대입한다.
                        curKey1.setBallonPos(location[0],location[1]);
                        keypadListener.onDrawPopup( curKey1 );
                        Global.memoryStatusPrint();
                    }
                }
                else
                {
                    // Leaving every key clears the popup and resets tracking, so re-entering the
                    // same key shows it again.
                    m_iCurrentChar = m_iPrevChar = 0;
                    keypadListener.onDrawPopup( null );
                     
                }
            break;
            
            case    MotionEvent.ACTION_UP:        //  버튼에서 손이 터치스크린에서 떨어짐
                m_iCurrentPosX = (int) event.getX();
                m_iCurrentPosY = (int) event.getY();
                
                Key curKey2  = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);              //  현재 누른 버튼 문자 얻어오기
            
                if(curKey2 != null)
                {
                    // The key under the finger at release is the one entered, so sliding onto
                    // another key before lifting changes the input.
                    keypadListener.onKey( curKey2 );
                }
                
                m_iCurrentChar = m_iPrevChar = 0;
            break;
        }
		// Returns the superclass result, so child keys still receive the same events.
		return super.onInterceptTouchEvent(event);
	}
    
    public void setKeypadActionListener( IKeypadActionListener listener ) // 키패드 리스너 세팅
    {
        keypadListener = listener;
    }

	/**
	 * Searches the command row for the Space key. It returns null on keypads without one, such as
	 * the number keypad, and casts each child to Key because only Keys are added there.
	 */
	protected Key getSpaceKey() {
		int iRowID = resources.getIdentifier( MTRANSKEY_ROW_ID[ 4 ], "id", packageName );
		LinearLayout row = (LinearLayout) findViewById(iRowID);
		
		int count = row.getChildCount();
		for( int i=0; i<count; i++ ) {
			Key key = (Key) row.getChildAt(i);
			if( key.keyCode == KEY_CODE_SPACE ) {
				return key;
			}
		}
		return null;
	}
    
    /**
     * A missing resource leaves its id at 0.
     */
    private void getKeyBackground( ) {
        m_alphaKeyBackground1ID = resources.getIdentifier("transkey_alnum_key_background1", "drawable", packageName);
        m_alphaKeyBackground2ID = resources.getIdentifier("transkey_alnum_key_background2", "drawable", packageName);
        m_alphaKeyPressBackgroundID = resources.getIdentifier("transkey_alnum_key_background_down", "drawable", packageName);
        m_numberKeyBackgroundID = resources.getIdentifier("transkey_number_key_background", "drawable", packageName);
        m_numberKeyPressBackgroundID = resources.getIdentifier("transkey_number_key_background_down", "drawable", packageName);
    }
    
	/**
	 * Snaps an image width to the closest span width, choosing the smaller span on a tie. With
	 * spans 60, 124 and 188, width 130 first fits span 3, but 188-130=58 is not less than
	 * 130-124=6, so 124 is used. Widths below one span become one span, and widths wider than
	 * every span are returned unchanged.
	 */
	private int getBtnSpanWidth(int ImageWidth) {
		int width = ImageWidth;
		if (m_BtnSpanWidthMap == null) return width;

		for (int i = 1; i <= m_BtnSpanWidthMap.size(); i++) {        				
			if (m_BtnSpanWidthMap.get(i) != null && (m_BtnSpanWidthMap.get(i) >= ImageWidth)) {
				if (i == 1) {
					width = m_BtnSpanWidthMap.get(i);
				}
				else {
					if ( (m_BtnSpanWidthMap.get(i) - ImageWidth) >= (ImageWidth - m_BtnSpanWidthMap.get(i - 1)) ) {
						width = m_BtnSpanWidthMap.get(i - 1);
					}
					else {
						width = m_BtnSpanWidthMap.get(i);
					}
				}
				break;
			}
		}
		return width;
	}
    
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {		
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		// Draws into a new ARGB_8888 bitmap, leaving the source bitmap unchanged.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The rounded rectangle acts only as a mask; its gray color is replaced by the bitmap in
		// the next draw.
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps the source pixels only where the mask was painted, so the corners outside
		// the rounded rectangle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;		
	}
	
	public static Drawable getRoundedDrawable(Resources res, int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		// Uses a fixed corner radius of 12 pixels.
		Bitmap roundedBitmap = getRoundedCornerBitmap(bitmap, 12);
		Drawable drawable = new BitmapDrawable(res, roundedBitmap);
		// The rounded copy is a separate bitmap, so the decoded original can be recycled right
		// away.
		bitmap.recycle();
		return drawable;
	}
}
