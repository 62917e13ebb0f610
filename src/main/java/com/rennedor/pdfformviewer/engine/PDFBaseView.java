/*
 * Hosts a single PDFWorkView child that it creates lazily and forwards nearly every viewer
 * operation to. Layout does nothing until resetLayout has been called. After that, the first
 * layout pass creates the child, adds it filling the view and fires the initialize listener, and
 * later passes size the child to the view's bounds. The forwarding methods therefore need
 * onInitialized to have fired first, because mEntire is null before then.
 */
package com.rennedor.pdfformviewer.engine;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.rennedor.pdfform.engine.OnCompletePageListener;
import com.rennedor.pdfform.engine.OnInitializeListener;

class PDFBaseView extends RelativeLayout implements PDFViewerInterface {
    private static final String TAG = "PDFBaseView";

    private final Context mContext;

    // 백그라운드 색
    private static final int BACKGROUND_COLOR = 0xFFFFFFFF;
    // 하이라이트 색
    private static final int HIGHLIGHT_COLOR = 0x805555FF;
    private static final int LINK_COLOR = 0x80FFCC88;

    private static final int PROGRESS_DIALOG_DELAY = 200;

    private boolean mUsingHardwareAcceleration;

    private PDFWorkView mEntire;

    protected Point mSize = new Point(0, 0);
    protected float mSourceScale;

    /**
     * Set once by resetLayout and never cleared, so every layout after that call goes through the
     * work-view branch.
     */
    private boolean isResetLayout = false;

    private Handler mFormHandler = null;

    private OnInitializeListener mInitListener;

    private AsyncTask<PDFPatchInfo, Void, PDFPatchInfo> mDrawPatch;

    public PDFBaseView(Context context) {
        super(context);
        mContext = context;
        // ✱ ✱ ✱ 백그라운드 컬러 초기화 ✱ ✱ ✱
        setBackgroundColor(BACKGROUND_COLOR);
        mUsingHardwareAcceleration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public void Clean() {
        mEntire.Clean();
    }

    @Override
    public void clearFreeDraw() {
        mEntire.clearFreeDraw();
    }

    protected void configurationChanged() {
        mEntire.configurationChanged();
    }

    @Override
    public void freeDrawEnd() {
        mEntire.freeDrawEnd();
    }

    @Override
    public void freeDrawStart() {
        mEntire.freeDrawStart();
    }

    @Override
    public int getCurrImageHeight() {
        return this.getHeight();
    }

    @Override
    public int getCurrImageWidth() {
        return this.getWidth();
    }

    public Handler getFormEventHandler() {
        return mFormHandler;
    }

    @Override
    public float getImageScale() {
        return mEntire.getImageScale();
    }

    protected int getWorkMode() {
        return mEntire.getWorkMode();
    }

    /**
     * Zoom is not supported here: this always reports false, and setZoomMode ignores its argument.
     */
    @Override
    public boolean isZoomMode() {
        return false;
    }

    @Override
    public void movePage(PDFPager pager) {
        mEntire.movePage(pager);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (isResetLayout) {
            int imgWid = right - left;
            int imgHgt = bottom - top;

            if (mEntire != null) {
                mEntire.layout(0, 0, imgWid, imgHgt);
            } else {
                // On the first pass, mInitListener must already be set through
                // setInitializeListener, or the onInitialized call below throws. addView requests
                // a further layout, in which the branch above sizes the new child.
                mEntire = new PDFWorkView(mContext);
                mEntire.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));

                this.addView(mEntire);
                mInitListener.onInitialized();
            }
        }
    }

    /**
     * Returns true so every touch reaching this view is consumed here rather than passed on to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void removeFreeDraw() {
        mEntire.removeFreeDraw();
    }

    @Override
    public void setZoomMode(boolean mode) {

    }

    protected void resetLayout() {
        isResetLayout = true;
    }

    protected void setCompletePageListener(OnCompletePageListener listener) {
        mEntire.setCompletePageListener(listener);
    }

    @Override
    public void setFreeDrawColor(int color) {
        mEntire.setFreeDrawColor(color);
    }

    @Override
    public void setFreeDrawSize(int size) {
        mEntire.setFreeDrawSize(size);

    }

    /**
     * Must be called before the first layout that follows resetLayout.
     */
    protected void setInitializeListener(OnInitializeListener mInitListener) {
        this.mInitListener = mInitListener;
    }
}
