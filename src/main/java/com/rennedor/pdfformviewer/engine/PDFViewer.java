/*
 * Hosts a single PDF page view inside a RelativeLayout and moves and zooms it in response to
 * touch: drag, fling, pinch, double-tap and edge swipes. Touches reach the gesture and scale
 * detectors through onInterceptTouchEvent. Their callbacks never move the page directly; they add
 * pending offsets to mXScroll/mYScroll or change mScale, then request a layout. onMeasure sizes
 * the page from the fit mode and mScale, and onLayout folds in the pending offsets and clamps the
 * page to its allowed range. Scroller-driven motion (fling, slide-back, scrollTo, scrollBy) runs
 * through run(), which reposts itself each frame and feeds scroller deltas into the same pending
 * offsets.
 */
package com.rennedor.pdfformviewer.engine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.rennedor.pdfform.engine.Logger;
import com.rennedor.pdfform.engine.OnCompletePageListener;
import com.rennedor.pdfform.engine.OnGestureListener;
import com.rennedor.pdfform.engine.OnInitializeListener;
import com.rennedor.pdfform.engine.OnScaleStateListener;
import com.rennedor.pdfform.engine.OnScrollStateListener;

import java.util.NoSuchElementException;

@SuppressWarnings({"unused", "deprecation"})
public class PDFViewer extends RelativeLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener, Runnable, PDFViewerInterface {
    private static final String TAG = "PDFViewer";

    // FLING_MARGIN is the slack in pixels around the scroll range within which a fling may still
    // start; the MOVING_ codes come from directionOfTravel; FIT_WIDTH and FIT_HEIGHT are the
    // values Fit_Mode takes.
    private static final int FLING_MARGIN = 100, MOVING_DIAGONALLY = 0, MOVING_LEFT = 1, MOVING_RIGHT = 2,
                             MOVING_UP = 3, MOVING_DOWN = 4, FIT_WIDTH = 1, FIT_HEIGHT = 2, GAP = 20;

    private static final float MIN_SCALE = 1f, SCROLL_SPEED = 0.8f;

    // Static and not final, so setMaxScale changes the zoom ceiling for every PDFViewer in the
    // process, including double-tap animations that start afterwards.
    private static float MAX_SCALE = 2.5f;

    // The code passes the literals 1 and 0 to onScrollStateChanged, which match these two values.
    public static final int SCROLL_STATE_START = 1, SCROLL_STATE_END = 0;

    //Screen Mode
    private int Fit_Mode = FIT_WIDTH;

    // User zoom applied on top of the fit scale from measureView; kept between MIN_SCALE and
    // MAX_SCALE by onScale and ScaleAni, and reset to 1 by viewInit.
    private float mScale = 1;

    private Context mContext = null;
    private PDFBaseView mPageView = null;
    // True from the first onScroll until the end of the scroll is reported, so listeners get
    // exactly one start (1) and one end (0) per scroll.
    private boolean isScroll = false;

    // Pixel offsets not yet applied to the page; onLayout adds them to the page position and then
    // zeroes them.
    private int mXScroll, mYScroll;

    private boolean mResetLayout, mUserInteracting, mScaling;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final Scroller mScroller;

    // Last scroller position read by run(), so only the change since the previous frame is added;
    // reset to 0 before every startScroll or fling, because those always start from origin 0,0.
    private int mScrollerLastX, mScrollerLastY;
    // mScrollDisabled is set when a pinch begins and cleared on ACTION_UP, so drags and flings are
    // ignored for the rest of that touch sequence.
    private boolean mScrollDisabled, mZoomMode = true;
    private boolean screenModeChanged = false;

    private OnScaleStateListener scaleStateListener;
    private OnScrollStateListener scrollStateListener;

    // Only ever 0 here, which is the single page view added by init.
    private int mCurrent;

    public PDFViewer(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScroller = new Scroller(context);

        mContext = context;

        init();
    }

    public PDFViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScroller = new Scroller(context);

        mContext = context;

        init();
    }

    public PDFViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScroller = new Scroller(context);

        mContext = context;

        init();
    }

    // Tells whether the origin still lies within the scroll range on the side the fling heads
    // toward; for example, a left fling needs bounds.left <= 0. The default branch cannot be
    // reached, because directionOfTravel returns only the five codes.
    private static boolean withinBoundsInDirectionOfTravel(Rect bounds, float vx, float vy)
    {
        switch (directionOfTravel(vx, vy))
        {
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

    // One axis wins only when it is more than twice the other: vx=300, vy=100 gives MOVING_RIGHT,
    // while vx=300, vy=200 gives MOVING_DIAGONALLY.
    private static int directionOfTravel(float vx, float vy)
    {
        if (Math.abs(vx) > Math.abs(vy) * 2)
        {
            return (vx > 0) ? MOVING_RIGHT : MOVING_LEFT;
        }
        else if (Math.abs(vy) > Math.abs(vx) * 2)
        {
            return (vy > 0) ? MOVING_DOWN : MOVING_UP;
        }
        else
        {
            return MOVING_DIAGONALLY;
        }
    }

    // Clamps 0 into [left,right] and [top,bottom], which gives the shift needed to bring the page
    // back into range. Bounds -400..100 give 0; bounds -550..-50 give -50.
    private Point getCorrection(Rect bounds)
    {
        return new Point(Math.min(Math.max(0, bounds.left), bounds.right),
                         Math.min(Math.max(0, bounds.top), bounds.bottom));
    }

    // Returns the range of shifts that keeps the page covering the screen. Left is width minus the
    // page's right edge, and right is minus the page's left edge. With width 1000 and a page at
    // 50..1550, the range is -550..-50. When the page is narrower, both ends collapse to the
    // centring shift: a page at 0..600 gives 400 and 0, which become 200.
    private Rect getScrollBounds(int left, int top, int right, int bottom)
    {
        int maxYSize = getHeight() - bottom;
        int minYSize = - top;

        int maxXSize = getWidth() - right;
        int minXSize = - left;

        if (maxXSize > minXSize)
        {
            maxXSize = minXSize = (maxXSize + minXSize) / 2;
        }

        if (maxYSize > minYSize)
        {
            maxYSize = minYSize = (maxYSize + minYSize) / 2;
        }

        Rect r = new Rect(maxXSize, maxYSize, minXSize, minYSize);

        return r;
    }

    private Rect getScrollBounds(View v)
    {   // There can be scroll amounts not yet dispatched to v via onLayout so
        // take care to include them
        return getScrollBounds(v.getLeft() + mXScroll, v.getTop() + mYScroll,
                        v.getLeft() + v.getMeasuredWidth() + mXScroll,
                        v.getTop() + v.getMeasuredHeight() + mYScroll);
    }

    // The page view fills the parent and becomes child 0, the only child the rest of the class
    // addresses.
    private void init() {
        mPageView = new PDFBaseView(mContext);
        mPageView.setLayoutParams(   new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        addView(mPageView);
    }

    // The first measure with spec 0 (UNSPECIFIED) yields the page's natural size. FIT_WIDTH in
    // portrait, or FIT_HEIGHT in landscape, takes the smaller ratio so the whole page fits; the
    // other cases take the larger ratio so the page fills the view. Example: a 1000x2000 view and
    // a 500x700 page give min(2, 2.857)=2, so 1000x1400 at mScale 1. The result is then multiplied
    // by mScale.
    private void measureView(View v)
    {
        v.measure(0, 0);
        float scale;
        boolean widthFit = Fit_Mode == FIT_WIDTH ? getWidth() <= getHeight() : getWidth() > getHeight();
        if (widthFit)
            scale = Math.min((float)getWidth()/(float)v.getMeasuredWidth(), (float)getHeight()/(float)v.getMeasuredHeight());
        else
            scale = Math.max((float)getWidth()/(float)v.getMeasuredWidth(), (float)getHeight()/(float)v.getMeasuredHeight());

        int measuredWidth = (int) (v.getMeasuredWidth() * scale * mScale);
        int measuredHeight = (int) (v.getMeasuredHeight() * scale * mScale);
        v.measure(MeasureSpec.EXACTLY | measuredWidth,
                MeasureSpec.EXACTLY | measuredHeight);
    }

    // Posting defers the hook until the current layout or event has finished; onSettle and
    // onUnsettle do nothing here and exist for subclasses.
    private void postSettle(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                onSettle(v);
            }
        });
    }

    private void postUnsettle(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                onUnsettle(v);
            }
        });
    }

    protected void onSettle(View v) {
    }

    protected void onUnsettle(View v) {
    }

    // When the page sits outside its allowed range, such as after a vertical overscroll during a
    // drag, animates it back over 400 ms; run() applies the frames.
    private void slideViewOntoScreen(View v) {
        Point corr = getCorrection(getScrollBounds(v));
        if (corr.x != 0 || corr.y != 0) {
            mScrollerLastY = 0; mScrollerLastX = 0;
            mScroller.startScroll(0, 0, corr.x, corr.y, 400);
            post(this);
        }
    }

    // Half the free space on each axis, or 0 on an axis where the page is larger than the view.
    private Point subScreenSizeOffset(View v)
    {
        return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0),
                         Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));
    }

    // Clearing the margins makes the next layout place the page from 0,0 at zoom 1.
    private void viewInit(View view) {
        RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;

        mScale = 1;
    }

    public void removeFreeDraw(){
        mPageView.removeFreeDraw();
    }

    public void freeDrawStart(){
        mPageView.freeDrawStart();
    }

    public void freeDrawEnd(){
        mPageView.freeDrawEnd();
    }

    public void setFreeDrawColor(int color){
        mPageView.setFreeDrawColor(color);
    }

    public void clearFreeDraw(){
        mPageView.clearFreeDraw();
    }

    public void setFreeDrawSize(int size){
        mPageView.setFreeDrawSize(size);
    }

    // Only sets a flag; the next onLayout posts screenModeRun, so the page view is told after this
    // view has been laid out at its new size.
    public void configurationChanged() {
        screenModeChanged = true;
    }

    // In page work mode 2, the detectors see only pinches and the down event, and the event goes
    // to default handling, so panning, flinging and the release logic are skipped. Otherwise it
    // always returns false so the page still receives every event, and the requestLayout at the
    // end applies whatever offsets the callbacks queued.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PDFBaseView mCurrentPageView = (PDFBaseView) getChildAt(mCurrent);

        if (mCurrentPageView.getWorkMode() == 2) {
            if (mZoomMode) {
                mScaleGestureDetector.onTouchEvent(ev);
            }

            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mScaling) {
                mGestureDetector.onTouchEvent(ev);
            }

            return super.onInterceptTouchEvent(ev);
        }

        if (mZoomMode)
            mScaleGestureDetector.onTouchEvent(ev);
        if (!mScaling)
            mGestureDetector.onTouchEvent(ev);

        if ((ev.getActionMasked() == MotionEvent.ACTION_DOWN)) {
            mUserInteracting = true;
        }

        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            mUserInteracting = false;
            mScrollDisabled = false;

            // slideViewOntoScreen may start the scroller, so the second check reports the end of
            // the scroll now only if no slide-back began; otherwise run() reports it when the
            // animation finishes.
            if (mScroller.isFinished())
                slideViewOntoScreen(mCurrentPageView);
            if (mScroller.isFinished()) {
                if (isScroll) {
                    isScroll = false;
                    if (scrollStateListener != null)
                        scrollStateListener.onScrollStateChanged(0);
                }
                postSettle(mCurrentPageView);
            }
        }

        requestLayout();

        return false;
    }

    // Builds the target rectangle from the current position plus pending offsets, then clamps it.
    // While a finger is down or the scroller runs, a page taller than the screen is not clamped
    // vertically, which allows overscroll that slideViewOntoScreen undoes on release. Horizontal
    // clamping is always applied.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View mCurrentPageView = getChildAt(mCurrent);

        if (mResetLayout) {
            mResetLayout = false;

            mYScroll = 0;
            mXScroll = 0;
            postUnsettle(mCurrentPageView);
            post(this);
        }

        Point offset = subScreenSizeOffset(mCurrentPageView);
        int ax = mCurrentPageView.getLeft() + mXScroll,
                ay = mCurrentPageView.getTop() + mYScroll,
                bx = ax + mCurrentPageView.getMeasuredWidth(),
                by = ay + mCurrentPageView.getMeasuredHeight();
        // Cleared here so that each pending pixel is applied exactly once.
        mYScroll = 0;
        mXScroll = 0;

        if (mUserInteracting || !mScroller.isFinished())
        {
            Point corr;
            if (mCurrentPageView.getMeasuredHeight() <= getHeight())
            {
                // shorter than screen; centre vertically
                corr = getCorrection(getScrollBounds(ax, ay, bx, by));
                by += corr.y;
                ay += corr.y;
            }
            else
            {
                corr = getCorrection(getScrollBounds(ax, ay, bx, by));
            }
            bx += corr.x;
            ax += corr.x;
        }
        else
        {
            Point corr = getCorrection(getScrollBounds(ax, ay, bx, by));
            by += corr.y;
            ay += corr.y;
            bx += corr.x;
            ax += corr.x;
        }

        // RelativeLayout's own layout pass places the child from its margins, so the margins must
        // match the new position or the next super.onLayout would move the page back.
        RelativeLayout.LayoutParams lp = (LayoutParams) mCurrentPageView.getLayoutParams();
        lp.leftMargin = ax;
        lp.topMargin = ay;

        ((PDFBaseView) mCurrentPageView).resetLayout();
        mCurrentPageView.layout(ax, ay, bx, by);

        // The scale listener hears new zoom values only during a pinch, not during the double-tap
        // animation.
        if (mScaling) {
            if (scaleStateListener != null) {
                scaleStateListener.onScale(mScale);
            }
        }
        invalidate();

        if (screenModeChanged) {
            screenModeChanged = false;

            post(screenModeRun);
        }
    }

    // Replaces the sizes super gave each child with the fit-and-zoom size from measureView.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0, b = getChildCount(); i < b; i++) {
            measureView(getChildAt(i));
        }
    }

    // Stops any fling or animation and drops pending offsets, so the page stays where it is under
    // the finger.
    @Override
    public boolean onDown(MotionEvent e) {
        mXScroll = mYScroll = 0;

        mScroller.forceFinished(true);
        return true;
    }

    // A fast horizontal fling becomes a swipe when the page edge on the trailing side is already
    // visible. bounds.left >= 0 means the right edge is at or inside the screen's right side, and
    // bounds.right <= 0 means the same for the left edge. Speed must exceed 1000 px/s.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mScrollDisabled) {
            return true;
        }

        View mCurrentPageView = getChildAt(mCurrent);

        if (mCurrentPageView != null) {
            Rect bounds = getScrollBounds(mCurrentPageView);
            int travelDirection = directionOfTravel(velocityX, velocityY);

            switch (travelDirection)
            {
                case MOVING_LEFT:
                    if (bounds.left >= 0 && velocityX < -1000) {
                        Logger.log(Log.DEBUG, TAG, "LEFT Gesture");
                        if (gestureListener != null)
                            gestureListener.onSwipeLeft();

                        return true;
                    }
                    break;
                case MOVING_RIGHT:
                    if (bounds.right <= 0 && velocityX > 1000) {
                        Logger.log(Log.DEBUG, TAG, "RIGHT Gesture");
                        if (gestureListener != null)
                            gestureListener.onSwipeRight();

                        return true;
                    }
                    break;
            }

            // Otherwise it starts an inertial scroll limited to the bounds, but only if the origin
            // is within range in the direction of travel and within FLING_MARGIN of the range
            // overall. extendDuration adds 800 ms of coasting.
            mScrollerLastY = mScrollerLastX = 0;
            Rect expandedBounds = new Rect(bounds);
            expandedBounds.inset(-FLING_MARGIN, -FLING_MARGIN);
            if (withinBoundsInDirectionOfTravel(bounds, velocityX, velocityY) && expandedBounds.contains(0, 0)) {
                mScroller.fling(0, 0, (int)velocityX, (int)velocityY, bounds.left, bounds.right, bounds.top, bounds.bottom);

                mScroller.extendDuration(800);

                post(this);
            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {}

    // The distances are previous minus current position, so subtracting them moves the page with
    // the finger. The reported position is minus the page's left and top, meaning how far the
    // content is scrolled.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mScrollDisabled) {
            if (!isScroll) {
                if (scrollStateListener != null)
                    scrollStateListener.onScrollStateChanged(1);
                isScroll = true;
            }
            if (scrollStateListener != null)
                scrollStateListener.onScroll(- mPageView.getLeft(), -mPageView.getTop());
            mXScroll -= distanceX;
            mYScroll -= distanceY;

            requestLayout();
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    // Acts on the up of the second tap: an exact scale of 1 zooms to MAX_SCALE, and any other
    // scale returns to 1, animated about the tap point.
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            ScaleAni a;
            if (mScale == 1f) {
                a = new ScaleAni(mPageView, mScale, MAX_SCALE, e.getX(), e.getY());
            } else {
                a = new ScaleAni(mPageView, mScale, 1f, e.getX(), e.getY());
            }

            mPageView.startAnimation(a);

            if (gestureListener != null)
                gestureListener.onDoubleTap();
        }

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (gestureListener != null)
                gestureListener.onSingleTap();
        }

        return false;
    }

    // The factor is recomputed after clamping, so zoom stops at the limits. The shift keeps the
    // focus point fixed: with the page left at 0, focus x 300 and factor 1.5, xdiff=300 and the
    // offset becomes 300-450=-150, so the page point under the finger moves to 450-150=300.
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float prevScale = mScale;
        mScale = Math.min(Math.max(mScale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);

        float scaleFactor = mScale / prevScale;
        View view = getChildAt(mCurrent);

        if (view != null) {
            int xdiff = (int) detector.getFocusX() - (view.getLeft() + mXScroll);
            int ydiff = (int) detector.getFocusY() - (view.getTop() + mYScroll);

            mXScroll += xdiff - xdiff * scaleFactor;
            mYScroll += ydiff - ydiff * scaleFactor;

            requestLayout();
        }

        return true;
    }

    // Dropping pending offsets avoids mixing the drag that came before into the zoom shift; drag
    // and fling stay disabled until ACTION_UP.
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mScaling = true;
        mXScroll = mYScroll = 0;
        
        mScrollDisabled = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mScaling = false;
    }

    // Frame loop for the scroller: adds the movement since the last frame, then reposts itself.
    // Once the scroller has finished and no finger is down, it reports the final position and the
    // end of the scroll, then settles.
    @Override
    public void run() {
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            mXScroll += (x - mScrollerLastX);
            mYScroll += (y - mScrollerLastY);
            mScrollerLastX = x;
            mScrollerLastY = y;
            requestLayout();
            if (scrollStateListener != null) {
                scrollStateListener.onScroll(-mPageView.getLeft(), -mPageView.getTop());
            }
            post(this);
        } else if (!mUserInteracting) {
            // End of an inertial scroll and the user is not interacting.
            // The layout is stable
            if (isScroll) {
                isScroll = false;
                if (scrollStateListener != null) {
                    scrollStateListener.onScroll(-mPageView.getLeft(), -mPageView.getTop());
                }
                if (scrollStateListener != null)
                    scrollStateListener.onScrollStateChanged(0);
            }
            postSettle(getChildAt(mCurrent));
        }
    }

    public float getZoomScale() {
        return mScale;
    }

    public void setZoomMode(boolean _zoomMode) {
        Logger.log(Log.DEBUG, TAG, "setZoomMode : " + _zoomMode);

        this.mZoomMode = _zoomMode;
    }

    public boolean isZoomMode() {
        Logger.log(Log.DEBUG, TAG, "isZoomMode : " + mZoomMode);

        return this.mZoomMode;
    }

    // Minus the page's left edge, which is the horizontal scroll in current, zoomed pixels.
    public int getCurrX() {
        int x = -mPageView.getLeft();

        Logger.log(Log.DEBUG, TAG, "getCurrX : " + x);
        return x;
    }

    public int getCurrY() {
        int y = -mPageView.getTop();

        Logger.log(Log.DEBUG, TAG, "getCurrY : " + y);
        return y;
    }

    // The target is in unzoomed units, so it is multiplied by mScale and clamped to 0 through the
    // full range width. bounds.right is the current scroll, so the scroller moves by the
    // difference. Example: mScale 2 and _x 100 give a target of 200; with the page at left -50,
    // bounds.right is 50, diffX is 150, and the page ends at left -200.
    public void scrollTo(int _x, int _y) {
        Logger.log(Log.DEBUG, TAG, "scrollTo | x : " + _x + ", y : " + _y);

        Rect bounds = getScrollBounds(mPageView);

        float diffLeft = _x * mScale;
        float diffTop = _y * mScale;

        if (diffLeft < 0) {
            diffLeft = 0;
        } else if (diffLeft > Math.abs(bounds.left) + Math.abs(bounds.right))
            diffLeft = Math.abs(bounds.left)+ Math.abs(bounds.right);

        if (diffTop < 0) {
            diffTop =  0;
        } else if (diffTop > Math.abs(bounds.top) + Math.abs(bounds.bottom))
            diffTop = Math.abs(bounds.top) + Math.abs(bounds.bottom);

        float diffX = diffLeft - bounds.right;
        float diffY = diffTop - bounds.bottom;

        mScrollerLastY = mScrollerLastX = 0;

        mScroller.startScroll(0, 0, (int) -diffX, (int) -diffY, 400);

        post(this);
    }

    // The signs are flipped so that positive arguments move the content left and up; each step is
    // clamped to the bounds so the page cannot leave its range. Example: _x 30 at mScale 2 gives
    // -60, limited to -40 when bounds.left is -40.
    public void scrollBy(int _x, int _y) {
        Logger.log(Log.DEBUG, TAG, "scrollBy | x : " + _x + ", y : " + _y);

        Rect bounds = getScrollBounds(mPageView);

        float diffLeft = -_x * mScale;
        float diffTop = -_y * mScale;

        if (diffLeft < 0) {
            if (diffLeft < bounds.left) {
                diffLeft =  bounds.left;
            }
        } else if (diffLeft > bounds.right) {
            diffLeft = bounds.right;
        }

        if (diffTop < 0) {
            if (diffTop < bounds.top) {
                diffTop = bounds.top;
            }
        } else if (diffTop > bounds.bottom)
            diffTop = bounds.bottom;

        mScrollerLastY = mScrollerLastX = 0;

        mScroller.startScroll(0, 0, (int) diffLeft, (int) diffTop, 400);

        post(this);
    }

    public int getCurrImageHeight() {
        return mPageView.getCurrImageHeight();
    }

    public int getCurrImageWidth() {
        return mPageView.getCurrImageWidth();
    }

    public float getImageScale() {
        return mPageView.getImageScale();
    }

    public void setInitializeListener(OnInitializeListener listener) {
        mPageView.setInitializeListener(listener);
    }

    public void setCompletePageListener(OnCompletePageListener listener) {
        mPageView.setCompletePageListener(listener);
    }

    public void setScaleStateListener(OnScaleStateListener listener) {
        this.scaleStateListener = listener;
    }

    public void setScrollStateListener(OnScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    // Writes the static field, so the new ceiling applies to all instances.
    public void setMaxScale(float scale) {
        PDFViewer.MAX_SCALE = scale;
    }

    // Hands the pager to the page view, then resets the zoom and margins so the new page starts at
    // fit size and position.
    public void movePage(PDFPager pager) {
        mPageView.movePage(pager);

        viewInit(mPageView);

        postSettle(mPageView);
    }

    public void Clean() {
        mPageView.Clean();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:
                    if (gestureListener != null)
                        gestureListener.onSwipeLeft();

                    break;

                case 2:
                    if (gestureListener != null)
                        gestureListener.onSwipeRight();

                    break;
            }
        }
    };

    // Relays out this view first, so the page view receives the configuration change after the new
    // size has been applied.
    Runnable screenModeRun = new Runnable() {
        @Override
        public void run() {
            PDFViewer.this.requestLayout();

            mPageView.configurationChanged();
        }
    };

    private OnGestureListener gestureListener;

    public void setGestureListener(OnGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    // Changing the fit mode resets zoom and margins, and the relayout lets measureView pick min or
    // max for the new mode.
    public void screenFitWidth() {
        Fit_Mode = FIT_WIDTH;

        viewInit(mPageView);

        requestLayout();
    }

    // Same steps as screenFitWidth, but with FIT_HEIGHT, which inverts the min/max choice in
    // measureView.
    public void screenFitHeight() {
        Fit_Mode = FIT_HEIGHT;

        viewInit(mPageView);

        requestLayout();
    }

    // Animates zoom by changing mScale and the pending offsets each frame rather than through the
    // Transformation, which is left untouched. The page's requestLayout reaches this view's
    // onMeasure and onLayout. Scale rises linearly over 250 ms, and the pivot is held in place the
    // same way onScale holds the pinch focus.
    private class ScaleAni extends Animation {
        private boolean mWasEndedAlready = false;

        private View mAnimatedView;
        private float mScaleEnd, mScaleStart;

        private float mPivotXValue, mPivotYValue;

        public ScaleAni(View view, float start, float end, float mpvx, float mpvy) {
            setDuration(250);
            mAnimatedView = view;
            mScaleStart = start;
            mScaleEnd = end;

            mPivotXValue = mpvx;
            mPivotYValue = mpvy;
        }

        @Override
        protected void applyTransformation(float time, Transformation t) {
            super.applyTransformation(time, t);

            if (time < 1f) {
                float scale = mScaleStart + (mScaleEnd - mScaleStart) * time;
                float prevScale = mScale;
                mScale = Math.min(Math.max(scale, MIN_SCALE), MAX_SCALE);

                float factor = mScale / prevScale;

                int xdiff = (int) mPivotXValue - (mAnimatedView.getLeft() + mXScroll);
                int ydiff = (int) mPivotYValue - (mAnimatedView.getTop() + mYScroll);

                mXScroll += xdiff - xdiff * factor;
                mYScroll += ydiff - ydiff * factor;

                mAnimatedView.requestLayout();
            } else if (!mWasEndedAlready) {
                float prevScale = mScale;
                mScale = Math.min(Math.max(mScaleEnd, MIN_SCALE), MAX_SCALE);

                float factor = mScale / prevScale;

                int xdiff = (int) mPivotXValue - (mAnimatedView.getLeft() + mXScroll);
                int ydiff = (int) mPivotYValue - (mAnimatedView.getTop() + mYScroll);

                mXScroll += xdiff - xdiff * factor;
                mYScroll += ydiff - ydiff * factor;

                mAnimatedView.requestLayout();

                mWasEndedAlready = true;
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }
}
