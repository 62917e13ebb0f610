/*
 * Holds process-wide engine settings as static fields behind getters and setters: zoom, text
 * auto-wrap, debug and parent flags, form highlight colours, signature overflow margin, font and
 * shared bitmaps. It also defines integer codes for messages, form types, annotation types and
 * image kinds. A change made anywhere is seen by every reader, and nothing here synchronizes
 * access. The zoom, typeface and bitmap setters are protected.
 */
package com.rennedor.pdfform.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

public class MAPConfig {

	/**
	 * 默认的自动换行事件
	 */
	private static boolean isAutoLine;
	/**
	 * Stays 1.0 until setZoomRatio is called.
	 */
	private static float mZoomRatio = 1.0f;
	private static boolean isDebugMode;
	private static boolean parentYN;	//set Form that Parent is Y or N
	/**
	 * Both highlight defaults are translucent, with alpha 0x59 (89 of 255).
	 */
	private static int mFormFillColor = Color.argb(0x59, 0xFF, 0xFF, 0x28);
	private static int mFormUnFillColor = Color.argb(0x59, 0xC8, 0x1C, 0x2A);
	/**
	 * Default margin; setSignOverFlow keeps it at 0 or above.
	 */
	private static int mSignOverFlow = 20;

	/**
	 * Message codes 1 to 5, distinct from one another.
	 */
	public static final int MSG_SEL_FORM         = 1;
	public static final int MSG_NEXT_PAGE        = 2;
	public static final int MSG_PREV_PAGE        = 3;
	public static final int MSG_UPDATE_PAGE      = 4;
	public static final int MSG_LOSE_FOCUS_FORM  = 5;

	/**
	 * Form types
	 */
	public static final int FORMTYPE_TXT       	= 0x0;
	/**
	 * Form type codes run 0x0 to 0x7.
	 */
	public static final int FORMTYPE_BTN_CHECK 	= 0x1;
	public static final int FORMTYPE_BTN_SUBMIT = 0x2;
	public static final int FORMTYPE_CH  		= 0x3;
	public static final int FORMTYPE_SIG   		= 0x4;
	public static final int FORMTYPE_COMBO 		= 0x5;
	public static final int FORMTYPE_LIST  		= 0x6;
	public static final int FORMTYPE_LABEL 		= 0x7;

	/**
	 * Annotation types
	 */
	public static final int ANNOT_FREEDRWAW    	= 0x0;
	/**
	 * ANNOT_FREEDRWAW (0) is compared with mAnnotType in MAPCommonAPI.SavetoMaskImage. Any other
	 * type, this one included, gets a solid white mask stroke.
	 */
	public static final int ANNOT_SIGNATURE    	= 0x1;

	
	/**
	 * Config定数
	 */
	public static final int SIG_WID 			= 2;
	public static final int BRUSH_ALPHA 		= 80;
	/**
	 * Image kind codes: 0 for a normal image, 1 for a mask.
	 */
	public static final int NORMAL_IMG 			= 0;
	public static final int MASK_IMG 			= 1;

	/**
	 * 自动换行
	 * @return 
	 */
	public static boolean isTxtAutoLine() {
		return isAutoLine;
	}
	
	/**
	 * Get zoom ratio
	 */
	public static float getZoomRatio() {
	    return mZoomRatio;
	}

	/**
	 * Set font type
	 */
	private static Typeface fontTypeface;
	protected static Typeface getFontTypeface() {
	    return fontTypeface;
	}
	protected static void setFontTypeface(Typeface face) {
	    fontTypeface = face;
	}

	/**
	 * 自动换行设置
	 */
	public static void setTxtAutoLine(boolean autoLine) {
		isAutoLine = autoLine;
	}
	
	/**
	 * Set zoom ratio
	 * 
	 * @param ratio 
	 */
	protected static void setZoomRatio(float ratio) {
		// Stored unchecked; zero or negative ratios are accepted as given.
		mZoomRatio = ratio;
	}

	/**
	 * 体用于调试模式
	 */
	public static boolean isDebugging() {
		return isDebugMode;
	}

	/**
	 * @param _isDebugMode setDebugMode to configurable
	 */
	public static void setDebug(boolean _isDebugMode) {
		isDebugMode = _isDebugMode;
	}
	
	/**
	 * @param check Bitmap setCheckBox
	 */
	private static Bitmap CHECK_BOX;
	/**
	 * Kept as the given reference; nothing here copies or recycles it.
	 */
	protected static void setCheckBox(Bitmap check) {
		CHECK_BOX = check;
	}
	
	protected static Bitmap getCheckBox() {
		return CHECK_BOX;
	}

	/**
	 * @param object Bitmap setObjetImg
	 */
	private static Bitmap OBJECT_IMG;
	protected static void setObjectImg (Bitmap object) {
		OBJECT_IMG = object;
	}
	protected static Bitmap getObjectImg() {
		return OBJECT_IMG;
	}
	
	public static boolean isParentYN() {
	    return parentYN;
	}

	public static void setParentYN(boolean isParentYN) {
	    MAPConfig.parentYN = isParentYN;
	}

    public static int getFormFillColor() {
        return mFormFillColor;
    }

    public static int getFormUnFillColor() {
        return mFormUnFillColor;
    }

    /**
     * Set form's filled field color.
     * 
     * @param aligh
     *            The aligh of color.
     * @param red
     *            The red of color.
     * @param green
     *            The green of color.
     * @param blue
     *            The blue of color.
     */
    public static void setFormFillColor(int aligh, int red, int green, int blue) {
        // Packs the four components with Color.argb into the single int that getFormFillColor
        // returns.
        mFormFillColor = Color.argb(aligh, red, green, blue);
    }

    /**
     * Set form's unfilled field color.
     * 
     * @param aligh
     *            The aligh of color.
     * @param red
     *            The red of color.
     * @param green
     *            The green of color.
     * @param blue
     *            The blue of color.
     */
    public static void setFormUnFillColor(int aligh, int red, int green, int blue) {
        mFormUnFillColor = Color.argb(aligh, red, green, blue);
    }

    public static int getSignOverFlow() {
        return mSignOverFlow;
    }

    public static void setSignOverFlow(int range) {
        // Negative ranges clamp to 0; for example, -5 stores 0.
        MAPConfig.mSignOverFlow = (range < 0) ? 0 : range;
    }
}
