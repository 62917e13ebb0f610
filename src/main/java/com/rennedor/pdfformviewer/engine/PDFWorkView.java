/*
 * Shows one rendered PDF page as a bitmap and lets the user draw freehand strokes over it.
 * movePage takes the page size and rotation from native MAPJNI calls, renders into a native
 * buffer, copies that into a bitmap and rotates it if needed. It then passes a base bitmap and a
 * drawable copy to the UI thread through showPage. formDraw rebuilds the drawable copy from the
 * base plus every type-0 stroke in the annotation list it shares with the pager, and onDraw paints
 * it through the fit-to-view matrix set in onMeasure. In annotation mode, touches are mapped back
 * to page coordinates and built into a stroke that is committed to the shared list when the finger
 * lifts.
 */
package com.rennedor.pdfformviewer.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.rennedor.pdfform.engine.Logger;
import com.rennedor.pdfform.engine.MAPJNI;
import com.rennedor.pdfform.engine.OnCompletePageListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class PDFWorkView extends ImageView implements PDFViewerInterface {
    private static final String TAG = "PDFWorkView";
    private static final boolean D = true;    // 디버그 상태(true 디버그 모드 , false 릴리즈 모드)
    /**
     * In normal mode touches are consumed but ignored; in annotation mode they build strokes.
     */
    public static final int WMODE_NORMAL = 1;
    public static final int WMODE_ANNOT = 2;
    /**
     * Last raw touch in page coordinates; the next curve segment uses it as its control point.
     */
    private float mAnnotX, mAnnotY;

    private Context mContext = null;

    private boolean isPageLoading = false;

    private PDFPager mPager = null;

    /**
     * Not owned here: movePage points this at the pager's list, so adding or removing strokes
     * changes the pager's data. It stays null until movePage runs, so the stroke methods need a
     * page to be loaded first.
     */
    private ArrayList<PDFAnnotInfo> marrAnnotItem = null;           // 주석 정보 배열
    private ArrayList<Point> marrAnnotPoint = null;
    private ArrayList<Integer> marrTouchType = null;
    /**
     * The stroke in progress; set at touch-down and cleared on commit at touch-up.
     */
    private PDFAnnotInfo mCurAnnot = null;
    private Path mAnnotCurPath = null;
    private Paint mAnnotPaint = null;

    private int mCurPage = 0;

    /**
     * The rendered page without strokes. formDraw copies it to rebuild bmCanvasImage, which is the
     * bitmap onDraw actually shows.
     */
    private Bitmap bmLargeImage = null;
    private Bitmap bmCanvasImage = null;

    private int mFreeAnnotCount = 0;

    private int mFreedrawClr = Color.argb(80, 214, 28, 42);

    /**
     * Captured once from mScale in onLayout, and captured again only after configurationChanged.
     */
    private float mDefaultZoomRatio = 0.0f;
    private float mScale = 0.0f;
    private int mRotate = 0;
    /**
     * Applied only when annot_touch_start creates a new PDFAnnotInfo.
     */
    private int STROKEWIDTH = 4;
    private Matrix matrix = new Matrix();
    private Path matrixdstPath = new Path();

    private Matrix savedMatrix = new Matrix();
    private Matrix savedMatrix2 = new Matrix();
    private Rect mPatchSrcRect = new Rect();
    private Rect mPatchDstRect = new Rect();
    private final Rect mUpdateRect = new Rect();
    private boolean isInit = false;

    Paint mPaint = null;

    /**
     * Native memory from MAPJNI; it must be released with ghmfreeNativeBuffer, as Clean and
     * movePage do.
     */
    private ByteBuffer mImgbuffer = null;
    private int mImgWid, mImgHgt;

    private OnCompletePageListener mCompletePageListener = null;

    protected boolean isMovePage = false;

    private int mWorkMode = WMODE_NORMAL;

    public PDFWorkView(Context context) {
        this(context, null);
    }

    public PDFWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFWorkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWorkView(context);
    }


    /**
     * Touch type 0 marks a stroke start, 1 a curve point and 2 the end, kept parallel to the point
     * list. If an earlier stroke was not committed, mCurAnnot is reused and a new subpath is
     * started with moveTo.
     */
    private void annot_touch_start(float x, float y) {
        if (mCurAnnot == null) {
            mCurAnnot = new PDFAnnotInfo();
            mCurAnnot.mBrSize = STROKEWIDTH;
        }

        mCurAnnot.mPageNum = this.mCurPage;
        mCurAnnot.mBrClr = this.mFreedrawClr;
        mCurAnnot.mFormId = "";

        mCurAnnot.mAnnotType = 0;
        mAnnotCurPath = mCurAnnot.mAnnotPath;
        marrAnnotPoint = mCurAnnot.mArrAnnotPoint;

        mCurAnnot.mArrTouchType.add(0);

        mAnnotCurPath.moveTo(x, y);
        mAnnotX = x;
        mAnnotY = y;

        Point tPoint = new Point();
        tPoint.x = (int) x;
        tPoint.y = (int) y;
        marrAnnotPoint.add(tPoint);
    }

    private void annot_touch_move(float x, float y) {
        if (mAnnotCurPath != null) {
            // Smoothing: the curve runs from the previous end to the midpoint of the previous and
            // new touches, with the previous raw touch as control. Example: previous (10,20), new
            // (30,40) gives a curve to (20,30) with control (10,20), and (20,30) is stored.
            mAnnotCurPath.quadTo(mAnnotX, mAnnotY, (x + mAnnotX) / 2, (y + mAnnotY) / 2);

            mCurAnnot.mArrTouchType.add(1);
            Point tPoint = new Point();
            tPoint.x = (int) ((x + mAnnotX) / 2);
            tPoint.y = (int) ((y + mAnnotY) / 2);

            mAnnotX = x;
            mAnnotY = y;

            marrAnnotPoint.add(tPoint);
        }

    }

    private void annot_touch_up() {
        if (mAnnotCurPath != null) {
            // The quadratic chain ends at a midpoint, so a straight line finishes the stroke at
            // the last raw touch.
            mAnnotCurPath.lineTo(mAnnotX, mAnnotY);
            Point tPoint = new Point();
            tPoint.x = (int) mAnnotX;
            tPoint.y = (int) mAnnotY;
            marrAnnotPoint.add(tPoint);

            mCurAnnot.mArrTouchType.add(2);
        }
        // 커밋
        if (mCurAnnot != null && mCurAnnot.mAnnotType == 0) {
            // Clearing these references after the add also ends the live preview in onDraw.
            marrAnnotItem.add(mCurAnnot);
            mCurAnnot = null;
            mAnnotCurPath = null;
            marrAnnotPoint = null;
        }
    }

    /**
     * Round joins and caps keep the smoothed segments free of visible corners.
     */
    private void initWorkView(Context context) {

        mContext = context;

        mPaint = new Paint();

        mAnnotPaint = new Paint();
        mAnnotPaint.setAntiAlias(true);
        mAnnotPaint.setDither(true);

        mAnnotPaint.setColor(mFreedrawClr);
        mAnnotPaint.setStyle(Paint.Style.STROKE);
        mAnnotPaint.setStrokeJoin(Paint.Join.ROUND);
        mAnnotPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnnotPaint.setStrokeWidth(STROKEWIDTH);
    }

    public void ChangedOrient(int wid, int hgt) {
        Logger.log(Log.DEBUG, TAG, "ChangedOrient | wid : " + wid + " , hgt : " + hgt);
        formDraw();
    }

    @Override
    public void Clean() {
        Logger.log(Log.DEBUG, TAG, "Clean");
        if (bmLargeImage != null) {
            bmLargeImage.recycle();
            bmLargeImage = null;
        }

        if (mImgbuffer != null) {
            MAPJNI.ghmfreeNativeBuffer(mImgbuffer);
            mImgbuffer = null;
        }

        if (bmCanvasImage != null) {
            bmCanvasImage.recycle();
            bmCanvasImage = null;
        }
    }

    @Override
    public void clearFreeDraw() {
        Logger.log(Log.DEBUG, TAG, "clearFreeDraw");

        // Walks backward so that removing an item does not shift indices that are still to be
        // visited.
        for (int i = marrAnnotItem.size() - 1; i >= 0; i--) {
            if (marrAnnotItem.get(i).mAnnotType == 0)
                marrAnnotItem.remove(i);
        }
        formDraw();
    }

    protected void configurationChanged() {
        // Lets the next onLayout capture the default zoom again from the new measurement.
        isInit = false;
    }

    /**
     * Works only when a canvas bitmap exists, and then needs bmLargeImage as well; showPage always
     * sets both together or both null.
     */
    public void formDraw() {
        // 주석 그리는 함수
        if (bmCanvasImage != null) {
            bmCanvasImage.recycle();
            bmCanvasImage = null;
            bmCanvasImage = bmLargeImage.copy(bmLargeImage.getConfig(), true);

            Canvas canvas = new Canvas(bmCanvasImage);

            mFreeAnnotCount = 0;
            // Strokes are stored in page coordinates and the bitmap is page-sized, so they are
            // drawn without the view matrix.
            for (int i = 0; i < marrAnnotItem.size(); i++) {
                PDFAnnotInfo tItem = marrAnnotItem.get(i);
                Path tPath = new Path();
                tPath.set(tItem.mAnnotPath);

                if (tItem.mAnnotType == 0) {
                    // Each stroke uses its own colour and size, which leaves mAnnotPaint set to
                    // the last stroke's values; onDraw sets the colour and width again before
                    // drawing the live stroke.
                    mAnnotPaint.setARGB(Color.alpha(tItem.mBrClr), Color.red(tItem.mBrClr), Color.green(tItem.mBrClr), Color.blue(tItem.mBrClr));
                    mAnnotPaint.setStrokeWidth(tItem.mBrSize);
                    canvas.drawPath(tPath, mAnnotPaint);
                    mFreeAnnotCount++;
                }
            }

        }

        invalidate();
    }

    @Override
    public void freeDrawEnd() {
        Logger.log(Log.DEBUG, TAG, "freeDrawEnd");
        mWorkMode = WMODE_NORMAL;
    }

    @Override
    public void freeDrawStart() {
        Logger.log(Log.DEBUG, TAG, "freeDrawStart");
        mWorkMode = WMODE_ANNOT;
    }

    @Override
    public int getCurrImageHeight() {
        return 0;
    }

    @Override
    public int getCurrImageWidth() {
        return 0;
    }

    @Override
    public float getImageScale() {
        Logger.log(Log.DEBUG, TAG, "getImageScale : " + mDefaultZoomRatio);
        return mDefaultZoomRatio;
    }

    protected int getWorkMode() {
        return mWorkMode;
    }

    void handleLongPress() {

    }

    @Override
    public boolean isZoomMode() {
        return false;
    }

    @Override
    public void movePage(PDFPager pager) {
        // Bitmap fields are only swapped inside showPage's UI-thread runnable, so this rendering
        // work can run off the UI thread.
        Logger.log(Log.DEBUG, TAG, "movePage");
        mPager = pager;

        marrAnnotItem = pager.marrAnnotItem;

        mCurPage = pager.mPageNum;

        if (mImgbuffer != null) {
            MAPJNI.ghmfreeNativeBuffer(mImgbuffer);
            mImgbuffer = null;
        }
        Logger.log(Log.DEBUG, TAG, "rotate : " + MAPJNI.ghmcurrotate());
        mRotate = MAPJNI.ghmcurrotate();

        Bitmap largeImage = null;
        Bitmap canvasImage = null;
        int imgWid = MAPJNI.ghmcurrenderwid();
        int imgHgt = MAPJNI.ghmcurrenderhgt();

        // An empty render size clears the shown bitmaps; with loaded false, neither setImageBitmap
        // nor formDraw is called.
        if ((imgWid == 0) || (imgHgt == 0)) {
            showPage(null, null, imgWid, imgHgt, false);
            return;
        }

        try {
            if (mImgbuffer == null) {
                // Four bytes per ARGB_8888 pixel; a 600 by 800 page needs 1,920,000 bytes.
                mImgbuffer = (ByteBuffer) MAPJNI.ghmNativeBuffer(imgWid * imgHgt * 4);
            }
            largeImage = Bitmap.createBitmap(imgWid, imgHgt, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MAPJNI.ghmDrawPage(mImgbuffer);

        if (largeImage != null) {
            largeImage.copyPixelsFromBuffer(mImgbuffer);

            // Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90
            // degrees swaps width and height.
            if (mRotate > 0) {
                Matrix mMatix = new Matrix();
                mMatix.setRotate(mRotate, largeImage.getWidth() / (float) 2, largeImage.getHeight() / (float) 2);
                Bitmap temp = Bitmap.createBitmap(largeImage, 0, 0, largeImage.getWidth(), largeImage.getHeight(), mMatix, true);
                largeImage.recycle();
                largeImage = temp;
            }

            // Read back after rotation so that mImgWid and mImgHgt, which onMeasure uses, match
            // the bitmap that is shown.
            imgWid = largeImage.getWidth();
            imgHgt = largeImage.getHeight();

            // A mutable copy, so strokes can be painted without touching the base image that
            // formDraw copies from.
            canvasImage = largeImage.copy(largeImage.getConfig(), true);
        }

        showPage(largeImage, canvasImage, imgWid, imgHgt, true);
    }

    /**
     * mContext must be an Activity for the cast. The old bitmaps are recycled only after the new
     * ones are set, so the view never holds a recycled bitmap.
     */
    private void showPage(final Bitmap largeImage, final Bitmap canvasImage, final int imgWid, final int imgHgt, final boolean loaded) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap oldLarge = bmLargeImage;
                Bitmap oldCanvas = bmCanvasImage;
                bmLargeImage = largeImage;
                bmCanvasImage = canvasImage;
                mImgWid = imgWid;
                mImgHgt = imgHgt;
                // Drops the previous page's scale and offset; onMeasure sets the scale again on
                // its next pass.
                matrix.reset();

                if (loaded) {
                    setImageBitmap(bmLargeImage);

                    // Makes the next onDraw notify the page-complete listener.
                    isPageLoading = true;

                    formDraw();
                }

                if (oldLarge != null) oldLarge.recycle();
                if (oldCanvas != null) oldCanvas.recycle();
            }
        });
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The view reports itself as a text editor so that a soft keyboard can attach;
        // BaseInputConnection is built with fullEditor false.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
        outAttrs.actionLabel = null;
        outAttrs.hintText = "Insert the test text";
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = "Test text";
        return new BaseInputConnection(this, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bmCanvasImage != null) {
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(true);
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

            canvas.drawBitmap(bmCanvasImage, matrix, mPaint);
        }

        // The live stroke is still in page coordinates, so it is mapped through the view matrix.
        // Its width is multiplied by mScale to match committed strokes, which are scaled along
        // with the bitmap.
        if (mAnnotCurPath != null) {
            matrixdstPath.reset();
            mAnnotPaint.setARGB(Color.alpha(mFreedrawClr), Color.red(mFreedrawClr), Color.green(mFreedrawClr), Color.blue(mFreedrawClr));
            matrixdstPath.set(mAnnotCurPath);
            matrixdstPath.transform(matrix);

            mAnnotPaint.setStrokeWidth(mCurAnnot.mBrSize * mScale);
            canvas.drawPath(matrixdstPath, mAnnotPaint);
        }


        // Fires once, on the first draw after showPage loads a page.
        if (isPageLoading) {
            isPageLoading = false;
            if (mCompletePageListener != null)
                mCompletePageListener.onCompletedPage();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before any page loads, mImgWid and mImgHgt are 0, so onMeasure's division gives NaN
        // (0/0) or infinity (width/0); such values are not recorded.
        if (!isInit && !Float.isNaN(mScale) && !Float.isInfinite(mScale)) {
            mDefaultZoomRatio = mScale;
            isInit = true;
            Logger.log(Log.VERBOSE, TAG, "Init Success");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float w = mImgWid;
        float h = mImgHgt;

        // Fit scale: a 1080 by 1920 view and a 540 by 800 page give 2.0 and 2.4, so 2.0 is used
        // and the whole page fits.
        float scale1 = getMeasuredWidth() / w;
        float scale2 = getMeasuredHeight() / h;
        mScale = Math.min(scale1, scale2);

        float tvs[] = new float[9];
        matrix.getValues(tvs);
        // Sets only the X and Y scale entries and keeps any translation already in the matrix.
        tvs[0] = tvs[4] = mScale;

        matrix.setValues(tvs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mWorkMode == WMODE_ANNOT) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (mWorkMode == WMODE_ANNOT) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_ANNOT | event Down  ||| x : " + event.getX() + " , y : " + event.getY());

                        float tvs[] = new float[9];
                        matrix.getValues(tvs);

                        // Inverse of the view matrix: subtract the translation, then divide by the
                        // scale. tvs[0] serves both axes because onMeasure sets both equal.
                        // Example: scale 2, no offset, touch (100,60) maps to (50,30).
                        float tmpX = (event.getX() - tvs[2]) / tvs[0];
                        float tmpY = (event.getY() - tvs[5]) / tvs[0];
                        annot_touch_start(tmpX, tmpY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mWorkMode == WMODE_ANNOT) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_ANNOT | event Up  ||| x : " + event.getX() + " , y : " + event.getY());
                        annot_touch_up();
                        formDraw();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mWorkMode == WMODE_ANNOT) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_SIGNATURE & WMODE_ANNOT | event Move  ||| x : " + event.getX() + " , y : " + event.getY());

                        float tvs[] = new float[9];
                        matrix.getValues(tvs);

                        float tmpX = (event.getX() - tvs[2]) / tvs[0];
                        float tmpY = (event.getY() - tvs[5]) / tvs[0];
                        annot_touch_move(tmpX, tmpY);
                        // Redraws a square reaching 300 page units each side of the finger,
                        // converted to view pixels by mScale.
                        mUpdateRect.set((int) (event.getX() - mScale * 300), (int) (event.getY() - mScale * 300), (int) (event.getX() + mScale * 300), (int) (event.getY() + mScale * 300));
                        invalidate(mUpdateRect);
                    }
                    break;
            }
        }
        // Always returns true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    public void removeFreeDraw() {
        Logger.log(Log.DEBUG, TAG, "removeFreeDraw");

        // Removes only the last type-0 item, which is the most recently committed stroke, then
        // stops.
        for (int i = marrAnnotItem.size() - 1; i > -1; i--) {
            if (marrAnnotItem.get(i).mAnnotType == 0) {
                marrAnnotItem.remove(i);
                break;
            }
        }
        formDraw();
    }

    protected void setCompletePageListener(OnCompletePageListener listener) {
        // 페이지 변경이 완료되었을때 동작하는 OnCompletePageListener 셋팅
        Logger.log(Log.DEBUG, TAG, "setCompletePageListener");
        mCompletePageListener = listener;
    }

    @Override
    public void setFreeDrawColor(int color) {
        // freeDraw 색상 지정
        Logger.log(Log.DEBUG, TAG, "setFreeDrawColor : " + color + "(A : " + Color.alpha(color) + ", R : " + Color.red(color) + ", G : " + Color.green(color) + ", B : " + Color.blue(color) + ")");
        // Used by annot_touch_start for new strokes and by onDraw for the live preview.
        mFreedrawClr = color;
        mAnnotPaint.setARGB(Color.alpha(mFreedrawClr), Color.red(mFreedrawClr), Color.green(mFreedrawClr), Color.blue(mFreedrawClr));
    }

    @Override
    public void setFreeDrawSize(int strokeWidth) {
        Logger.log(Log.DEBUG, TAG, "setFreeDrawSize : " + strokeWidth);
        // Existing strokes keep their size, and so does a reused uncommitted stroke.
        STROKEWIDTH = strokeWidth;
    }

    @Override
    public void setZoomMode(boolean zoomMode) {

    }
}
