/*
 * ReaderView hosts one PageBaseView as child 0 and turns touch input into panning, flinging, pinch
 * zoom and double-tap zoom of that page. It also runs a zoom onto a form item, with OK and Cancel
 * buttons. Gestures and animations never move the child directly. They add to the pending offsets
 * mXScroll/mYScroll or change mScale, then call requestLayout. onMeasure sizes the child from the
 * fit mode times mScale, and onLayout adds the pending offsets to the child's position, clamps it
 * with getScrollBounds/getCorrection and resets the offsets to zero. Animated moves start the
 * Scroller at (0,0), and run() or signFormClickRun posts itself each frame, adding only the change
 * since the previous frame.
 */
package com.rennedor.pdfform.engine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

/**
 * The view is its own listener for both gesture detectors and its own Runnable, so posting this
 * steps the Scroller one frame through run().
 */
public class ReaderView extends RelativeLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener, Runnable, ReaderViewInterface {

	private static final String TAG = "ReaderView";

	/**
	 * Work modes are compared with mPageView.getWorkMode(); in signature and annotation modes
	 * onInterceptTouchEvent stops drag scrolling.
	 */
	public static final int WMODE_NORMAL = 1;
	public static final int WMODE_ANNOT = 2;
	public static final int WMODE_SIGNATURE = 3;
	public static final int WMODE_OBJECT = 4;

	/**
	 * Sent to scrollStateListener: START only when isScroll goes from false to true, END only when
	 * it goes back.
	 */
	public static final int SCROLL_STATE_END = 0;
	public static final int SCROLL_STATE_START = 1;
	
	private static final int GAP = 20;

	/**
	 * A fling starts only if the current position is inside the scroll bounds grown by this many
	 * pixels on every side.
	 */
	private static final int FLING_MARGIN = 100;

	private static final float SCROLL_SPEED = 0.8f;
	/**
	 * Pinch and double-tap zoom clamp mScale into this range; 1.0 is the fitted page size.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Return codes of directionOfTravel.
	 */
	private static final int MOVING_DIAGONALLY = 0;
	private static final int MOVING_LEFT = 1;
	private static final int MOVING_RIGHT = 2;
	private static final int MOVING_UP = 3;
	private static final int MOVING_DOWN = 4;

	/**
	 * Selects which ratio measureView uses to fit the page to the view.
	 */
	private static final int FIT_WIDTH = 1;
	private static final int FIT_HEIGHT = 2;

	private int Fit_Mode = FIT_WIDTH;

	private final ScaleGestureDetector mScaleGestureDetector;
	private final GestureDetector mGestureDetector;
	private final Scroller mScroller;

	/**
	 * Zoom applied on top of the fit scale in measureView; 1.0 means the page is exactly fitted.
	 */
	protected float mScale = 1.0f;

	private Context mContext = null;
	private Button okBtn;
	private Button cancelBtn;

	// instance
	private PageBaseView mPageView = null;
	private boolean mScrollDisabled;
	/**
	 * Pending offset in pixels added to the child's position at the next onLayout, which then
	 * resets it to zero.
	 */
	private int mXScroll;
	private int mYScroll;
	private int mCurrent;
	/**
	 * Scroller position at the previous frame; animations start at 0 so each frame adds only the
	 * difference.
	 */
	private int mScrollerLastX;
	private int mScrollerLastY;
	/**
	 * True from ACTION_DOWN to ACTION_UP; onLayout relaxes vertical clamping and run() holds off
	 * settling while it is set.
	 */
	private boolean mUserInteracting;
	private boolean mScaling;
	private boolean mResetLayout;
	private boolean mZoomMode = true;
	private boolean isScroll = false;
	/**
	 * Optional listeners; every call site checks them for null first.
	 */
	private OnScaleStateListener scaleStateListener;
	private OnScrollStateListener scrollStateListener;
	private OnGestureListener gestureListener;

	/**
	 * Set by configurationChanged and consumed by the next onLayout.
	 */
	private boolean screenModeChanged = false;

	private boolean isSignatureUIPopupMode = false;
	private boolean isZoomInSignMode = false;
	private boolean isDoubleTabMode = false;

	/**
	 * True from a form zoom-in until the zoom-out finishes; onLayout skips clamping while it is
	 * set.
	 */
	private boolean isSignZoomMode = false;
	private boolean isSignFormEnd = false;
	/**
	 * True while zoomed onto a form; it blocks page taps and makes signFormClickRun grow the scale
	 * rather than shrink it.
	 */
	private boolean isFormZoomIn = false;
	/**
	 * Keeps signFormClickRun stepping; setScale, scrollBy and scrollTo clear it to stop a running
	 * form zoom.
	 */
	private boolean isAnimationRunnable = false;
	
	/**
	 * Target zoom for a form zoom-in.
	 */
	private static final float mSignScale = 1.5f;
	private float mSignZoomScale = 1.0f;
	/**
	 * mScaleGap is the scale change to make and mDisGap the pixel distance to travel; mDisScale is
	 * their ratio, the scale change per pixel moved.
	 */
	private float mScaleGap = 0.0f;
	private float mDisGap = 0.0f;
	private float mDisScale = 0.0f;

	/**
	 * Offset saved at zoom-in so SignZoomOut can scroll back by the same amount.
	 */
	private int mMoveX = 0;
	private int mMoveY = 0;
	/**
	 * Button size in pixels before init replaces it from the OK image and the density.
	 */
	private int mBtnWid = 110;
	private int mBtnHgt = 45;

	public ReaderView(Context context) {
		super(context);

		// Each constructor creates the detectors with this view as listener before init builds the
		// page child and the buttons.
		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mScroller = new Scroller(context);
		mContext = context;
		
		init();
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mScroller = new Scroller(context);
		mContext = context;
		
		init();
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mScroller = new Scroller(context);
		mContext = context;
		
		init();
	}

	private static int directionOfTravel(final float vX, final float vY) {
		// An axis wins only when its speed is more than twice the other's; vX=300, vY=100 gives
		// MOVING_RIGHT, while vX=300, vY=200 gives MOVING_DIAGONALLY.
		if (Math.abs(vX) > 2 * Math.abs(vY))
			return (vX > 0) ? MOVING_RIGHT : MOVING_LEFT;
		else if (Math.abs(vY) > 2 * Math.abs(vX))
			return (vY > 0) ? MOVING_DOWN : MOVING_UP;
		else
			return MOVING_DIAGONALLY;
	}

	private static boolean withinBoundsInDirectionOfTravel(final Rect bounds, final float vX, final float vY) {
		// Bounds are offsets from the current position, so (0,0) is "where it is now"; each case
		// checks whether any room is left on the side it is heading for.
		switch (directionOfTravel(vX, vY)) {
			case MOVING_DIAGONALLY:
				return bounds.contains(0, 0);
			case MOVING_LEFT:
				return bounds.left <= 0;
			case MOVING_RIGHT:
				return bounds.right >= 0;
			case MOVING_UP:
				return bounds.top <= 0;
			case MOVING_DOWN:
				return bounds.bottom >= 0;
			default:
				throw new NoSuchElementException();
		}
	}

	private Rect getScrollBounds(View v) {
		// Adds the pending offsets so the bounds match where the child will sit after the next
		// layout.
		return getScrollBounds(v.getLeft() + mXScroll, v.getTop() + mYScroll, v.getLeft() + v.getMeasuredWidth() + mXScroll, v.getTop() + v.getMeasuredHeight() + mYScroll);
	}

	private Rect getScrollBounds(int left, int top, int right, int bottom) {
		// xmin is the shift that puts the content's right edge on the view's right edge, and xmax
		// the shift that puts its left edge on the view's left edge. With a 1000-pixel view and
		// content spanning 0 to 1500, the result is -500 to 0.
		int xmin = getWidth() - right;
		int xmax = -left;
		int ymin = getHeight() - bottom;
		int ymax = -top;

		// In either axis, if the content is smaller on screen than the view,
		// allow it to move within the
		// view but not off it.
		if (xmin > xmax) {
			// Example: 600-pixel content at left 100 in a 1000-pixel view gives xmin 300 and xmax
			// -100; the midpoint 100 moves it to 200..800, centred.
			int m = (xmin + xmax) / 2;
			xmin = m;
			xmax = m;
		}

		if (ymin > ymax) {
			int m = (ymin + ymax) / 2;
			ymin = m;
			ymax = m;
		}

		return new Rect(xmin, ymin, xmax, ymax);
	}

	private Point getCorrection(Rect limit) {
		// Picks the offset inside the limit nearest to zero, the smallest move that brings the
		// content back into range; a limit of -500..0 gives 0, and -500..-20 gives -20.
		Point cor = new Point();
		cor.x = Math.max(0, limit.left);
		cor.x = Math.min(cor.x, limit.right);
		cor.y = Math.max(0, limit.top);
		cor.y = Math.min(cor.y, limit.bottom);
		return cor;
	}

	private Drawable loadAssetDrawable(String name) throws IOException {
		// An IOException from a missing asset goes to the caller; the stream is closed in finally
		// even when decoding fails.
		InputStream is = mContext.getAssets().open(name);
		try {
			return Drawable.createFromStream(is, null);
		} finally {
			is.close();
		}
	}

	private void init() {
		// The page view is added first so getChildAt(0) is the page throughout this class; the
		// buttons are added after it only while visible.
		mPageView = new PageBaseView(mContext);
		mPageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		addView(mPageView);

		Drawable okDrawable = null;
		Drawable cancelDrawable = null;
		Drawable okDrawableOn = null;
		Drawable cancelDrawableOn = null;

		// Each image is loaded in its own try, so a missing file leaves only that drawable null.
		try {
			okDrawable = loadAssetDrawable("btn_ok.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			cancelDrawable = loadAssetDrawable("btn_cancel.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			okDrawableOn = loadAssetDrawable("btn_ok_on.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			cancelDrawableOn = loadAssetDrawable("btn_cancel_on.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		okBtn = new Button(mContext);
		cancelBtn = new Button(mContext);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		String density = "density : " + dm.density;
		String densityDpi = "densityDpi : " + dm.densityDpi;

		if (okDrawable != null) {
			// Pressed and focused use the "on" image when it loaded, else the normal one; the
			// empty state set is added last because StateListDrawable takes the first matching
			// entry.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, okDrawableOn != null ? okDrawableOn : okDrawable);
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, okDrawableOn != null ? okDrawableOn : okDrawable);
			stateListDrawable.addState(new int[] {}, okDrawable);

			okBtn.setBackgroundDrawable(stateListDrawable);
		}

		if (cancelDrawable != null) {
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, cancelDrawableOn != null ? cancelDrawableOn : cancelDrawable);
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, cancelDrawableOn != null ? cancelDrawableOn : cancelDrawable);
			stateListDrawable.addState(new int[] {}, cancelDrawable);

			cancelBtn.setBackgroundDrawable(stateListDrawable);
		}

		if (okDrawable != null) {
			// Both branches give the intrinsic size times the density; with density 1 the
			// multiplication is skipped.
			if (dm.density != 1.0f) {
				mBtnWid = (int) ((float) okDrawable.getIntrinsicWidth() * (dm.density / 1.0f));
				mBtnHgt = (int) ((float) okDrawable.getIntrinsicHeight() * (dm.density / 1.0f));
			} else {
				mBtnWid = okDrawable.getIntrinsicWidth();
				mBtnHgt = okDrawable.getIntrinsicHeight();
			}

		}

		// Treats the current values as dp and converts them to pixels for the display.
		mBtnWid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBtnWid, dm);
		mBtnHgt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBtnHgt, dm);

		RelativeLayout.LayoutParams okparam = new RelativeLayout.LayoutParams(mBtnWid, mBtnHgt);
		RelativeLayout.LayoutParams calparam = new RelativeLayout.LayoutParams(mBtnWid, mBtnHgt);

		okBtn.setLayoutParams(okparam);
		cancelBtn.setLayoutParams(calparam);

		// Both buttons hide themselves before telling the page view the result.
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSignBtnVisiable(false);
				mPageView.signOkBtn();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSignBtnVisiable(false);
				mPageView.signCancelBtn();
			}
		});
		mPageView.setAnimationEvent(animationListener);
	}

	private void viewInit(final View v) {
		// Clears the margins and resets the zoom so the next layout starts fitted and at the top
		// left.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		mScale = 1.0f;
	}

	private void measureView(View v) {
		// The first measure with UNSPECIFIED gives the page's natural size, which the ratios below
		// divide by.
		v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		float scaleNeeded = 0.0f;
		if (Fit_Mode == FIT_WIDTH) {
			// For a 1080x1920 view and a 600x800 page the ratios are 1.8 and 2.4; portrait with
			// FIT_WIDTH takes the min, 1.8, making the width exactly 1080, and FIT_HEIGHT takes
			// the max, 2.4, making the height 1920.
			if (getWidth() > getHeight()) {
				scaleNeeded = Math.max((float) getWidth() / (float) v.getMeasuredWidth(), (float) getHeight() / (float) v.getMeasuredHeight());
			} else {
				scaleNeeded = Math.min((float) getWidth() / (float) v.getMeasuredWidth(), (float) getHeight() / (float) v.getMeasuredHeight());
			}
		} else {
			if (getWidth() > getHeight()) {
				scaleNeeded = Math.min((float) getWidth() / (float) v.getMeasuredWidth(), (float) getHeight() / (float) v.getMeasuredHeight());
			} else {
				scaleNeeded = Math.max((float) getWidth() / (float) v.getMeasuredWidth(), (float) getHeight() / (float) v.getMeasuredHeight());
			}
		}
		// The fitted size is multiplied by mScale and forced as an EXACTLY spec.
		v.measure(MeasureSpec.makeMeasureSpec((int) (scaleNeeded * v.getMeasuredWidth() * mScale), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (scaleNeeded * v.getMeasuredHeight() * mScale), MeasureSpec.EXACTLY));
	}

	public void configurationChanged() {
		// onLayout sees the flag and posts screenModeRun, so the page is told of the change only
		// after a layout at the new size.
		screenModeChanged = true;
	}
	
	public void setPage(MAPPager doc) {

		mPageView.setPage(doc);
		
		// A new page always starts unzoomed and unscrolled.
		viewInit(mPageView);
		requestLayout();
	}

	public void Clean() {
		mPageView.Clean();
	}

	public void setZoomMode(boolean mode) {
		Logger.log(Log.DEBUG, TAG, "setZoomMode : " + mode);
		mZoomMode = mode;
	}

	private Point subScreenSizeOffset(View v) {
		// The offset that centres the child on each axis, or 0 where the child is larger; a
		// 600-pixel child in a 1000-pixel view gives 200.
		return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0), Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));
	}

	public boolean isZoomMode() {
		Logger.log(Log.DEBUG, TAG, "isZoomMode : " + mZoomMode);
		return mZoomMode;
	}

	public void setAnnotDrawListener(OnAnnotDrawListener mAnnotDrawListener) {
		mPageView.setAnnotDrawListener(mAnnotDrawListener);
	}

	public void setCompletePageListener(OnCompletePageListener mOnCompletePageListener) {
		mPageView.setCompletePageListener(mOnCompletePageListener);
	}

	public void setFormEventListener(OnFormEventListener formEventListener) {
		mPageView.setFormEventListener(formEventListener);
	}

	public void setGestureListener(OnGestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	public void setInitializeListener(OnInitializeListener mInitListener) {
		mPageView.setInitializeListener(mInitListener);
	}

	public void setScaleStateListener(OnScaleStateListener scaleStateListener) {
		this.scaleStateListener = scaleStateListener;
	}

	public void setScrollStateListener(OnScrollStateListener scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
	}

	public void screenFitHeight() {
		// Switching the fit also resets the zoom to 1.
		Fit_Mode = FIT_HEIGHT;
		viewInit(mPageView);
		requestLayout();
	}

	public void screenFitWidth() {
		Fit_Mode = FIT_WIDTH;
		viewInit(mPageView);
		requestLayout();
	}

	public int getCurrX() {

		Logger.log(Log.DEBUG, TAG, "getCurrX : " + -mPageView.getLeft());

		// The child's left is at or below 0 once scrolled, so negating it gives the scroll
		// position in on-screen pixels.
		return -mPageView.getLeft();
	}

	public int getCurrY() {

		Logger.log(Log.DEBUG, TAG, "getCurrY : " + -mPageView.getTop());

		return -mPageView.getTop();
	}

	public float getZoomScale() {
		return mScale;
	}

	public void setScale(float multiper) {
		
		isAnimationRunnable = false;
		// A programmatic zoom stops any form-zoom animation first.
		cancelSignZoom();
		
		float pspn = mScale; // 원래값
		mScale = multiper;
		float scp = mScale / pspn; // 확대비율

		View v = getChildAt(0);
		if (v != null) {
			int px = (int) (getWidth() / 2F);
			int py = (int) (getHeight() / 2F);
			int ax = v.getLeft();
			int ay = v.getTop();

			// Zooms about the view centre: cox is the centre's distance from the child's left.
			// After scaling that page point sits at cox*scp, so the shift cox - cox*scp puts it
			// back. With centre 500, left 0 and scale 1 to 2, mXScroll changes by 500 - 1000 =
			// -500.
			int cox = px - (ax + mXScroll);
			int coy = py - (ay + mYScroll);

			mXScroll += cox - (cox * scp);
			mYScroll += coy - (coy * scp);
			requestLayout();
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		Logger.log(Log.DEBUG, TAG, "scrollBy | x : " + x + ", y : " + y);
		
		isAnimationRunnable = false;
		cancelSignZoom();
		
		Rect bounds = getScrollBounds(mPageView);

		// x and y are in unzoomed units scaled by mScale and negated, because a positive scroll
		// moves the content left or up; each is clamped against the side it heads toward.
		float destX = -x * mScale;
		float destY = -y * mScale;

		if (destX < 0) {
			if (destX < bounds.left)
				destX = bounds.left;
		} else {
			if (destX > bounds.right)
				destX = bounds.right;
		}

		if (destY < 0) {
			if (destY < bounds.top)
				destY = bounds.top;
		} else {
			if (destY > bounds.bottom) {
				destY = bounds.bottom;
			}
		}

		mScrollerLastY = 0;
		mScrollerLastX = 0;
		// Animated over 400 ms; run() applies the Scroller's progress frame by frame.
		mScroller.startScroll(0, 0, (int) destX, (int) destY, 400);

		// START is reported only when no scroll is already in progress.
		if (!isScroll) {
			if (scrollStateListener != null) {
				scrollStateListener.onScrollStateChanged(SCROLL_STATE_START);
			}

			isScroll = true;
		}

		post(this);
	}
	
	public boolean getSignatureUIMode() {
		return mPageView.getSignatureUIMode();
	}
	
	public boolean getZoomInSignMode() {
		return mPageView.getZoomInSignMode();
	}

	public boolean isInputMode() {
		return mPageView.isInputMode();
	}

	public void setInputMode(boolean input) {
		mPageView.setInputMode(input);
	}

	public void formDraw() {
		mPageView.formDraw();
	}

	public void objectDrawStart() {
		mPageView.objectDrawStart();
	}

	public void objectDrawEnd() {
		mPageView.objectDrawEnd();
	}

	public void clearObjectDraw() {
		mPageView.clearObjectDraw();
	}

	public void removeObjectDraw() {
		mPageView.removeObjectDraw();
	}

	public void freeDrawStart() {
		mPageView.freeDrawStart();
	}

	public void freeDrawEnd() {
		mPageView.freeDrawEnd();
	}

	public void setFreeDrawSize(int size) {
		mPageView.setFreeDrawSize(size);
	}

	public void setFreeDrawColor(int color) {
		mPageView.setFreeDrawColor(color);
	}

	public void clearFreeDraw() {
		mPageView.clearFreeDraw();
	}

	public void removeFreeDraw() {
		mPageView.removeFreeDraw();
	}
	public int getWorkMode(){
		return mPageView.getWorkMode();
	}
	
	private void setSignBtnVisiable (boolean visiable) {
		// Cancel goes on the left and OK on the right with a 10-pixel gap, centred horizontally
		// with the top at four fifths of the height. With width 1080 and 165-pixel buttons, left
		// is (1080-340)/2 = 370 and OK starts at 545. Calls must alternate with false, since
		// adding a view that already has a parent is rejected.
		if (visiable) {

			Rect tmp = new Rect(0, 0, getWidth(), getHeight());


			int left = (tmp.width() - (mBtnWid * 2 + 10)) / 2;
			int top = tmp.top + (int) (tmp.height() / 5.0f) * 4;

			RelativeLayout.LayoutParams okparam = (RelativeLayout.LayoutParams) okBtn.getLayoutParams();
			RelativeLayout.LayoutParams calparam = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();

			calparam.leftMargin = left;
			calparam.topMargin = top;

			okparam.leftMargin = left + mBtnWid + 10;
			okparam.topMargin = top;

			okBtn.setLayoutParams(okparam);
			cancelBtn.setLayoutParams(calparam);
			addView(okBtn);
			addView(cancelBtn);
		} else {
			removeView(okBtn);
			removeView(cancelBtn);
		}
	}
	
	@Override
	public void CancelSigMode(){
		cancelSignZoom();
		mPageView.CancelSigMode();		
	}
	
	private void cancelSignZoom () {
		// Acts only during a form zoom: clears its flags, stops the page animation state and hides
		// the buttons.
		if (isSignZoomMode) {
			isSignFormEnd = false;
			isSignZoomMode = false;
			isFormZoomIn = false;
			
			mPageView.setAnimation(false);
			setSignBtnVisiable(false);
		}
	}
	
	public int getCurrImageWidth() {
		return mPageView.getCurrImageWidth();
	}
	
	public int getCurrImageHeight() {
		return mPageView.getCurrImageHeight();
	}
	
	public float getImageScale() {
		// Divides the page's measured size by mScale to get its fitted size, then by
		// MAPJNI.ghmcurrenderwid() and ghmcurrenderhgt(), and takes the smaller of the two ratios.
		return Math.min(((float) mPageView.getMeasuredWidth() / mScale) / (float) MAPJNI.ghmcurrenderwid(), ((float) mPageView.getMeasuredHeight() / mScale) / (float) MAPJNI.ghmcurrenderhgt());
	}
	
	public void setZoomInSignMode(boolean zoom) {
		isZoomInSignMode = zoom;
		mPageView.setZoomInSignMode(zoom);
	}
	
	public void setSignatureUIMode(boolean signatureUIPupupMode) {
		isSignatureUIPopupMode = signatureUIPupupMode;
		mPageView.setSignatureUIMode(signatureUIPupupMode);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Touching stops any fling where the last layout left the page and drops pending offsets.
		mScroller.forceFinished(true);
		mXScroll = mYScroll = 0;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Dragging is off from a pinch start until the finger lifts.
		if (!mScrollDisabled) {
			if (!isScroll) {
				if (scrollStateListener != null) {
					scrollStateListener.onScrollStateChanged(SCROLL_STATE_START);
				}

				isScroll = true;
			}

			if (scrollStateListener != null) {
				// The listener gets the position before this drag step is laid out.
				scrollStateListener.onScroll(-mPageView.getLeft(), -mPageView.getTop());
			}

			// distanceX is previous minus current, so a finger moving right gives a negative
			// distance and a positive offset, moving the content right.
			mXScroll -= distanceX;
			mYScroll -= distanceY;

			requestLayout();
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are handled here only when double-tap mode is off, so they are not delayed; while
		// zoomed onto a form the page gets no click, but the listener still hears the tap.
		if (!isDoubleTabMode) {
			PageBaseView pageView = (PageBaseView) getChildAt(0);

			if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				if (!isFormZoomIn) {
					pageView.onFormClick(e);
					pageView.onSingleTap(e);
				}

				if (gestureListener != null) {
					gestureListener.onSingleTap();
				}
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// While dragging is disabled after a pinch, flings are swallowed.
		if (mScrollDisabled) {
			return true;
		}
		PageBaseView v = (PageBaseView) getChildAt(0);

		if (v != null) {
			Rect bounds = getScrollBounds(v);
			switch (directionOfTravel(velocityX, velocityY)) {
				case MOVING_LEFT:
					// bounds.left >= 0 means the content cannot move further left, so a fast (over
					// 1000 px/s) leftward swipe becomes a page swipe instead of a fling; the right
					// case mirrors this.
					if (bounds.left >= 0 && velocityX < -1000) {
						Logger.log(Log.DEBUG, TAG, "LEFT Gesture");
						if (gestureListener != null) {
							gestureListener.onSwipeLeft();
						}
						return true;
					}

					break;
				case MOVING_RIGHT:
					if (bounds.right <= 0 && velocityX > 1000) {
						Logger.log(Log.DEBUG, TAG, "RIGHT Gesture");
						if (gestureListener != null) {
							gestureListener.onSwipeRight();
						}
						return true;
					}

					break;
				default:
					break;
			}

			mScrollerLastY = 0;
			mScrollerLastX = 0;

			// The margin lets a fling start even when the page is slightly past its limits.
			Rect expanded = new Rect(bounds);
			expanded.inset(-FLING_MARGIN, -FLING_MARGIN);
			if (withinBoundsInDirectionOfTravel(bounds, velocityX, velocityY) && expanded.contains(0, 0)) {
				// The Scroller's min and max are the bounds, so the fling stops at the page edges.
				mScroller.fling(0, 0, (int) velocityX, (int) velocityY, bounds.left, bounds.right, bounds.top, bounds.bottom);
				mScroller.extendDuration(800);
				post(this);
			}
		}

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// In double-tap mode single taps wait for confirmation that no second tap followed.
		if (isDoubleTabMode) {
			PageBaseView pageView = (PageBaseView) getChildAt(0);

			if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				/* Form Event */
				if (!isFormZoomIn) {
					pageView.onFormClick(e);
					pageView.onSingleTap(e);
				}

				if (gestureListener != null) {
					gestureListener.onSingleTap();
				}
			}
		}

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			if (isDoubleTabMode) {
				ScaleAni ani = null;
				// A double tap at exactly scale 1 zooms to MAX_SCALE about the tap point; at any
				// other scale it returns to MIN_SCALE.
				if (mScale == 1.0f) {
					ani = new ScaleAni(mPageView, mScale, MAX_SCALE, e.getX(), e.getY());
				} else {
					ani = new ScaleAni(mPageView, mScale, MIN_SCALE, e.getX(), e.getY());
				}
				mPageView.startAnimation(ani);
			}

			if (gestureListener != null) {
				gestureListener.onDoubleTap();
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// RelativeLayout places the children by their margins first; the page child is then
		// repositioned, and its margins are updated so later passes keep the new position.
		super.onLayout(changed, l, t, r, b);
		View v = getChildAt(0);
		
		// During a form zoom the offsets are applied without clamping so the animation can reach
		// any point.
		if (isSignZoomMode) {

			Point corr = subScreenSizeOffset(v);

			int vl = v.getLeft() + mXScroll;
			int vt = v.getTop() + mYScroll;

			int vw = v.getMeasuredWidth();
			int vh = v.getMeasuredHeight();

			mXScroll = mYScroll = 0;

			int vr = vl + vw;
			int vb = vt + vh;

			if ((mUserInteracting || !mScroller.isFinished())) {
			} else {
			}
			
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
			layoutParams.leftMargin = vl;
			layoutParams.topMargin = vt;
			
			v.layout(vl, vt, vr, vb);
			
		} else {
			
			if (mResetLayout) {
				mResetLayout = false;
				mXScroll = mYScroll = 0;
				post(this);
			} else if (v != null) {

				Point corr = subScreenSizeOffset(v);

				boolean hasChildLayout = true;
				int layoutL = v.getLeft();
				int layoutW = v.getMeasuredWidth();
				int childl = corr.x;
				int childLayoutl = getWidth() / 2 - layoutL;

				if (childl > childLayoutl) {
					hasChildLayout = false;
				}

				int layoutR = getWidth() / 2 + layoutL;
				int childr = corr.x + v.getMeasuredWidth();

				if (childr < layoutR) {
					hasChildLayout = false;
				}

				if (!hasChildLayout) {
					
				}
			}

			// Applies and consumes the pending offsets.
			int vl = v.getLeft() + mXScroll;
			int vt = v.getTop() + mYScroll;

			int vw = v.getMeasuredWidth();
			int vh = v.getMeasuredHeight();
			mXScroll = mYScroll = 0;

			int vr = vl + vw;
			int vb = vt + vh;

			// While a finger is down or the Scroller runs, a page taller than the view may be
			// pulled past its vertical limits; slideViewOntoScreen snaps it back on release. A
			// shorter page and the horizontal axis are clamped at once.
			if ((mUserInteracting || !mScroller.isFinished())) {
				if (v.getMeasuredHeight() <= getHeight()) {
					Point corr = getCorrection(getScrollBounds(vl, vt, vr, vb));
					vt += corr.y;
					vb += corr.y;
				} else {
					Point corr = getCorrection(getScrollBounds(vl, vt, vr, vb));
				}

				Point corr = getCorrection(getScrollBounds(vl, vt, vr, vb));
				vl += corr.x;
				vr += corr.x;
			} else {
				// At rest both axes are clamped into bounds.
				Point corr = getCorrection(getScrollBounds(vl, vt, vr, vb));
				vl += corr.x;
				vr += corr.x;

				vt += corr.y;
				vb += corr.y;
			}
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
			layoutParams.leftMargin = vl;
			layoutParams.topMargin = vt;
			v.layout(vl, vt, vr, vb);

			// Reports the zoom only during a pinch, after the new position is set.
			if (mScaling && scaleStateListener != null) {
				scaleStateListener.onScale(mScale);
			}
		}
		
		invalidate();

		if (screenModeChanged) {
			screenModeChanged = false;
			// Posted so the page's configurationChanged runs after this layout pass.
			post(screenModeRun);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Detectors are fed here but false is returned, so the events still reach the page view;
		// nothing is handled while the page animates.
		if (!mPageView.isAnimating()) {
			PageBaseView pageView = (PageBaseView) getChildAt(0);
			// In signature or annotation modes only ACTION_DOWN reaches the gesture detector,
			// which stops a fling without allowing drags; pinch is allowed only in annotation mode
			// with zoom on.
			if (pageView.getWorkMode() == WMODE_SIGNATURE || pageView.getWorkMode() == WMODE_ANNOT) {

				if (mZoomMode && pageView.getWorkMode() == WMODE_ANNOT) {
					mScaleGestureDetector.onTouchEvent(ev);
				}

				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mScaling) {
					mGestureDetector.onTouchEvent(ev);
				}

				return super.onInterceptTouchEvent(ev);
			}

			if (mZoomMode) {
				mScaleGestureDetector.onTouchEvent(ev);
			}

			if (!mScaling) {
				mGestureDetector.onTouchEvent(ev);
			}

			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mUserInteracting = true;
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// Lifting the finger re-enables dragging, snaps an out-of-range page back, and
				// ends the scroll state if no animation continues.
				mScrollDisabled = false;
				mUserInteracting = false;

				if (mScroller.isFinished() && !isSignZoomMode) {
					slideViewOntoScreen(pageView);
				}

				if (mScroller.isFinished()) {
					if (isScroll) {
						isScroll = false;

						if (scrollStateListener != null) {
							scrollStateListener.onScrollStateChanged(SCROLL_STATE_END);
						}
					}

					postSettle(pageView);

				}
			}
			requestLayout();
		}

		return false;
	}

	private void slideViewOntoScreen(View v) {
		// Animates the smallest correction over 400 ms; nothing starts when the page is already in
		// range.
		Point corr = getCorrection(getScrollBounds(v));

		if (corr.x != 0 || corr.y != 0) {
			mScrollerLastY = 0;
			mScrollerLastX = 0;
			mScroller.startScroll(0, 0, corr.x, corr.y, 400);
			post(this);
		}
	}

	/**
	 * Empty hooks for subclasses.
	 */
	protected void onSettle(View v) {
	}

	protected void onUnsettle(View v) {
	}

	private void postSettle(final View v) {
		// Posted so the hook runs after the current event and layout work.
		post(new Runnable() {
			public void run() {
				onSettle(v);
			}
		});
	}

	private void postUnsettle(final View v) {
		post(new Runnable() {
			public void run() {
				onUnsettle(v);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int childCount = getChildCount();

		// Every child, buttons included while attached, is resized through measureView after
		// RelativeLayout's own pass.
		for (int i = 0; i < childCount; ++i) {
			View v = getChildAt(i);
			measureView(v);
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float pspn = mScale;
		// scp is the clamped scale over the old one, so at a limit the focus correction is zero or
		// small. From 2.8 with factor 1.2, 3.36 clamps to 3, giving scp ≈ 1.071.
		mScale = mScale * detector.getScaleFactor();
		float scp = Math.min(Math.max(mScale, MIN_SCALE), MAX_SCALE);
		scp = scp / pspn;

		mScale = Math.min(Math.max(mScale, MIN_SCALE), MAX_SCALE);

		View v = getChildAt(0);
		if (v != null) {
			int px = (int) detector.getFocusX();
			int py = (int) detector.getFocusY();
			int ax = v.getLeft();
			int ay = v.getTop();

			// Keeps the pinch focus point fixed, as in setScale.
			int cox = px - (ax + mXScroll);
			int coy = py - (ay + mYScroll);

			mXScroll += cox - (cox * scp);
			mYScroll += coy - (coy * scp);
			requestLayout();
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Clears leftover offsets and disables dragging until ACTION_UP.
		mScaling = true;
		mXScroll = mYScroll = 0;
		mScrollDisabled = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		mScaling = false;
	}

	@Override
	public void run() {
		if (!mScroller.isFinished()) {
			// Adds only the Scroller's change since the previous frame to the pending offsets,
			// then posts itself for the next frame.
			mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();

			mXScroll += x - mScrollerLastX;
			mYScroll += y - mScrollerLastY;

			mScrollerLastX = x;
			mScrollerLastY = y;

			requestLayout();

			if (scrollStateListener != null) {
				scrollStateListener.onScroll(-mPageView.getLeft(), -mPageView.getTop());
			}
			post(this);
		} else if (!mUserInteracting) {
			if (isScroll) {
				isScroll = false;

				if (scrollStateListener != null) {
					scrollStateListener.onScroll(-mPageView.getLeft(), -mPageView.getTop());
				}

				if (scrollStateListener != null) {
					scrollStateListener.onScrollStateChanged(SCROLL_STATE_END);
				}
			}
			postSettle(getChildAt(0));
		}
	}

	/**
	 * Scroll the current page to an absolute position
	 */
	public void scrollTo(int x, int y) {

		Logger.log(Log.DEBUG, TAG, "scrollTo | x : " + x + ", y : " + y);
		
		isAnimationRunnable = false;
		cancelSignZoom();

		Rect bounds = getScrollBounds(mPageView);

		// Target in unzoomed units scaled by mScale, clamped to 0 up to the full scroll range
		// |left|+|right|.
		float destX = x * mScale;
		float destY = y * mScale;

		if (destX < 0) {
			destX = 0;
		} else if (destX > Math.abs(bounds.left) + Math.abs(bounds.right)) {
			destX = Math.abs(bounds.left) + Math.abs(bounds.right);
		}

		if (destY < 0) {
			destY = 0;
		} else if (destY > Math.abs(bounds.top) + Math.abs(bounds.bottom)) {
			destY = Math.abs(bounds.top) + Math.abs(bounds.bottom);
		}

		// bounds.right is the current scroll position, so moveX is the distance still to go. A
		// 2000-pixel page at left -200 in a 1000-pixel view gives bounds -800..200; scrollTo(500)
		// at scale 1 gives moveX 300, and the content moves 300 left to left -500.
		float moveX = destX - bounds.right;
		float moveY = destY - bounds.bottom;

		mScrollerLastY = 0;
		mScrollerLastX = 0;
		mScroller.startScroll(0, 0, (int) -moveX, (int) -moveY, 400);

		if (!isScroll) {
			if (scrollStateListener != null) {
				scrollStateListener.onScrollStateChanged(SCROLL_STATE_START);
			}

			isScroll = true;
		}

		post(this);
	}

	/**
	 * Requests a new layout and forwards the change to the page view.
	 */
	Runnable screenModeRun = new Runnable() {

		@Override
		public void run() {
			requestLayout();
			mPageView.configurationChanged();
		}
	};
	
	/**
	 * The page view calls these through setAnimationEvent, registered in init.
	 */
	private AnimationEvent animationListener = new AnimationEvent() {
		
		@Override
		public void SignZoomOut() {
			// Ignored while the page animates. It scrolls back by the offset saved at zoom-in, the
			// opposite of that move, and isFormZoomIn false makes signFormClickRun shrink the
			// scale.
			if (!mPageView.isAnimating()) {
				
				isSignFormEnd = true;
				isFormZoomIn = false;
				
				mScrollerLastY = 0;
				mScrollerLastX = 0;
				
				if (!isScroll) {
				
					isScroll = true;
				}
				
				mPageView.setAnimation(true);
				mScroller.startScroll(0, 0, mMoveX, mMoveY, 400);
				
				isAnimationRunnable = true;
				
				post(signFormClickRun);
				
				// Cleared after use, so a second zoom-out without a zoom-in scrolls by zero.
				mMoveX = 0;
				mMoveY = 0;
			}
		}
		
		@Override
		public void SignZoomIn(FormItem item) {
			
			mPageView.setAnimation(true);
			
			float minScale = Math.min(((float) mPageView.getMeasuredWidth() / mScale) / (float) MAPJNI.ghmcurrenderwid(), ((float) mPageView.getMeasuredHeight() / mScale)/ (float) MAPJNI.ghmcurrenderhgt());

			// The scroll position that centres the item at mSignScale: item centre times image
			// scale times 1.5, minus half the view. An item at x 400, width 100 with image scale 2
			// gives 450*2*1.5 - 500 = 850.
			int toX = (int) (((item.x + (item.wid / 2.0)) * mPageView.getImageScale()) * mSignScale) - (int) (getWidth() / 2.0f);
			int toY = (int) (((item.y + (item.hgt / 2.0)) * mPageView.getImageScale()) * mSignScale) - (int) (getHeight() / 2.0f);
			
			// A page smaller than the view sits at a positive offset, which is added so the item
			// is still centred.
			if (mPageView.getLeft() > 0) {
				toX += mPageView.getLeft();
			}

			if (mPageView.getTop() > 0) {
				toY += mPageView.getTop();
			}
			
			Rect bounds = getScrollBounds(mPageView);
			
			float moveX = toX - bounds.right;
			float moveY = toY - bounds.bottom;
			
			mMoveX = (int) (moveX);
			mMoveY = (int) (moveY);
			
			// Scale change divided by travel distance gives the per-pixel step; from scale 1 with
			// an 850-pixel horizontal move, 0.5/850 ≈ 0.00059.
			mScaleGap =  mSignScale - mScale ;
  
			double disGapX = 0 - mMoveX;
			double disGapY = 0 - mMoveY;

			mDisGap = (float) Math.sqrt(Math.abs(Math.pow(disGapX, 2)) + Math.abs(Math.pow(disGapY, 2)));
			mDisScale = mScaleGap / mDisGap;
			
			isSignZoomMode = true;
			isFormZoomIn = true;
			
			if (!isScroll) {
				isScroll = true;
			}
			
			mScrollerLastY = 0;
			mScrollerLastX = 0;
			

			mScroller.startScroll(0, 0, (int) -moveX, (int) -moveY, 400);

			isAnimationRunnable = true;

			post(signFormClickRun);
		}
	};
	
	Runnable signFormClickRun = new Runnable() {
		
		@Override
		public void run() {
			// Steps like run(), and also changes the scale by mDisScale times the length of the
			// pending offset vector, which onLayout zeroes after each layout.
			if (!mScroller.isFinished() && isAnimationRunnable) {
				mScroller.computeScrollOffset();
				int x = mScroller.getCurrX();
				int y = mScroller.getCurrY();

				mXScroll += x - mScrollerLastX;
				mYScroll += y - mScrollerLastY;

				mScrollerLastX = x;
				mScrollerLastY = y;

				
				float moveDis = (float)Math.sqrt(Math.abs(Math.pow(mXScroll, 2)) + Math.abs(Math.pow(mYScroll, 2)));
				
				if(isFormZoomIn) {
					mScale = mScale + (moveDis  * mDisScale);
				} else {
					mScale = mScale - (moveDis  * mDisScale);
				}
				
				requestLayout();
				post(this);
			} else {
				
				// When done, a finished zoom-out leaves form-zoom mode and a finished zoom-in
				// shows the OK/Cancel buttons.
				isAnimationRunnable = false;
				
				
				if (isScroll) {
					isScroll = false;
					mPageView.setAnimation(false);
					if (isSignFormEnd) {
						isSignFormEnd = false;
						isSignZoomMode = false;
					} else if (isSignZoomMode) {
						setSignBtnVisiable(true);
					}
				}
			}
			
		}
	};
	
	/**
	 * Sets no transform itself: each frame it sets mScale to the interpolated value and shifts the
	 * pending offsets so the pivot stays fixed, then re-lays out the page over 250 ms.
	 */
	private class ScaleAni extends Animation {

		private View mAnimatedView;
		private float mScaleStart;
		private float mScaleEnd;
		private float mPivotXValue;
		private float mPivotYValue;

		private boolean mWasEndedAlready = false;

		public ScaleAni(View v, float scaleStart, float scaleEnd, float pivotXValue, float pivotYValue) {
			super();

			setDuration(250);
			mAnimatedView = v;
			mScaleStart = scaleStart;
			mScaleEnd = scaleEnd;
			mPivotXValue = pivotXValue;
			mPivotYValue = pivotYValue;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				float diff = mScaleStart + (mScaleEnd - mScaleStart) * interpolatedTime;

				float pspn = mScale; // 원래값
				mScale = Math.min(Math.max(diff, MIN_SCALE), MAX_SCALE);
				float scp = mScale / pspn; // 확대비율

				View v = mAnimatedView;
				int px = (int) mPivotXValue;
				int py = (int) mPivotYValue;
				int ax = v.getLeft();
				int ay = v.getTop();

				int corX = px - (ax + mXScroll);
				int corY = py - (ay + mYScroll);

				mXScroll += corX - (corX * scp);
				mYScroll += corY - (corY * scp);
				v.requestLayout();

			} else {
				// The final scale is applied once, even if an end time is delivered again.
				if (!mWasEndedAlready) {
					float pspn = mScale; // 원래값
					mScale = Math.min(Math.max(mScaleEnd, MIN_SCALE), MAX_SCALE);
					float scp = mScale / pspn; // 확대비율

					View v = mAnimatedView;
					int px = (int) mPivotXValue;
					int py = (int) mPivotYValue;
					int ax = v.getLeft();
					int ay = v.getTop();

					int corX = px - (ax + mXScroll);
					int corY = py - (ay + mYScroll);

					mXScroll += corX - (corX * scp);
					mYScroll += corY - (corY * scp);
					v.requestLayout();

					mWasEndedAlready = true;
				}
			}
		}
	}
	/**
	 * Callbacks by which the page view starts the form zoom-in and zoom-out.
	 */
	protected interface AnimationEvent {
	    public void SignZoomIn(FormItem item);
	    public void SignZoomOut();
	}


}
