/*
 * Shows one rendered PDF page and lets the user draw freehand strokes, sign form fields, place
 * objects and select form fields on it. setPage asks MAPJNI to render the page into a native
 * buffer, copies it into bmLargeImage (rotated if needed) and shows it as the ImageView bitmap,
 * while bmCanvasImage holds an overlay that formDraw rebuilds from the pager's annotation, form
 * and object lists. In annot and signature modes, onTouchEvent maps screen points to page pixels
 * through matrix and feeds annot_touch_start, annot_touch_move and annot_touch_up, which grow the
 * Path of mCurAnnot; onDraw paints that live path until it is committed into marrAnnotItem.
 * setPage must run before the drawing and editing methods, because they use the lists it takes
 * from the MAPPager, and those lists are the pager's own objects, so every edit here changes the
 * pager.
 */
package com.rennedor.pdfform.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ImageView draws bmLargeImage itself, and onDraw then paints bmCanvasImage and the open
 * stroke on top through matrix, so both bitmaps must stay the same size for annotations to line up
 * with the page.
 */
class PageWorkView extends ImageView implements ReaderViewInterface {
    private static final String TAG = "PageWorkView";
    /**
     * D is true, so the debug logs it guards in onSingleTap, setPage and setAnnotDrawListener
     * always run.
     */
    private static final boolean D = true;

    private boolean mInputMode = false;
    private boolean isPageLoading = false;
    private Bitmap bmLargeImage = null;
    private Bitmap bmCanvasImage = null;
    private float lastdownX = 0;
    private float lastdownY = 0;

    /**
     * These three lists are taken by reference from the current MAPPager in setPage, so additions
     * and removals here change the pager's data directly.
     */
    private HashMap<String, FormItem> marrFormItem;
    private ArrayList<MAPAnnotInfo> marrAnnotItem;
    private ArrayList<MAPObject> marrObject;

    /**
     * onTouchEvent acts only in ANNOT and SIGNATURE modes and onSingleTap only in OBJECT mode;
     * NORMAL leaves touches to the form click and tap handlers.
     */
    public static final int WMODE_NORMAL = 1; // WorkMode Normal ; Default Mode.
    public static final int WMODE_ANNOT = 2; // WorkMode DrawMode
    public static final int WMODE_SIGNATURE = 3; // WorkMode SignMode
    public static final int WMODE_OBJECT = 4; // WorkMode ObjectDrawMode

    private int mWorkMode = WMODE_NORMAL;

    // For Action
    private static final int NONE = 0;
    /**
     * While mode is ZOOM or DRAG, ACTION_MOVE events draw nothing; ZOOM is set by a second finger
     * and DRAG when signing ends, and in annot mode the next ACTION_DOWN resets it to NONE.
     */
    private static final int DRAG = 1; // For Move
    private static final int ZOOM = 2; // For Event Block

    private int mSreenWid, mSreenHgt;
    /**
     * Size of the page bitmap in pixels after any rotation; both are 0 until setPage succeeds,
     * which makes onMeasure compute an infinite or NaN mScale (for example 1080/0 is infinity, 0/0
     * is NaN) that onLayout then skips.
     */
    private int mImgWid, mImgHgt;

    /**
     * Scratch path that onDraw refills each frame with the open stroke mapped into view
     * coordinates.
     */
    Path matrixdstPath = new Path();
    Path matrixolddstPath = new Path();
    /**
     * Computed once per layout init in onLayout, stored in MAPConfig and returned by
     * getImageScale.
     */
    private float mDefaultZoomRatio = 0.0f;
    /**
     * Fit-to-view factor from onMeasure, used as the scale entries of matrix, for form hit
     * rectangles and to scale the live stroke width.
     */
    private float mScale = 0.0f;


    private int mCurImgHgt = 0;
    private int mCurImgWid = 0;

    /**
     * Form currently selected; signature-mode touches dereference it, so it must be set before
     * mWorkMode becomes WMODE_SIGNATURE, as onFormClick does.
     */
    private FormItem mCurSelItem = null;

    private final Rect mUpdateRect = new Rect();

    /**
     * Maps page-bitmap pixels to view pixels: onMeasure writes only its scale entries, setPage
     * resets it, and the touch handlers read its translation and scale to go back from screen to
     * page coordinates.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix savedMatrix2 = new Matrix();

    private int mode = NONE;
    private boolean isInit = false;

    Paint mPaint = null;


    private boolean mbPopupSignature = false;
    private boolean isZoomInSignMode = false;
    /**
     * Alias of mCurAnnot.mArrAnnotPoint while a stroke is open, null otherwise.
     */
    private ArrayList<Point> marrAnnotPoint = null;

    /**
     * Last raw touch point in page coordinates; annot_touch_move uses it as the quadratic control
     * point.
     */
    private float mAnnotX, mAnnotY; // touch point

    private float[] mMvalue = new float[9];
    private Rect curSelFormRC = new Rect();

    private ByteBuffer mImgbuffer = null;

    // Annotation Paint
    private Paint mAnnotPaint = null;
    private Paint mSigPaint = null;
    private Path mAnnotPath = null;
    private Path mAnnotCurPath = null;
    /**
     * Stroke record being built; a freehand record is appended to marrAnnotItem on each touch up,
     * while a signature record stays open until addAnnotInfo or cancelAnnotInfo.
     */
    private MAPAnnotInfo mCurAnnot = null;

    private float mCurZoom = 1.0F;
    private float mCurInitZoom = 0.0F;
    /**
     * -1 means no form is selected.
     */
    private int curFormSelidx = -1;
    private int mRotate = 0;
    /**
     * Brush size copied into each new freehand MAPAnnotInfo at touch start; changing it leaves
     * existing strokes as they are.
     */
    private int STROKEWIDTH = 4;

    // Freedraw & Signature Color
    private int mFreedrawClr = Color.argb(80, 214, 28, 42);
    private int mSigndrawClr = Color.argb(255, 0, 0, 0);
    int dX = 0;
    int dY = 0;

    private Context mContext = null;
    private int mCurPage = 1;
    private MAPPager mCurPager = null;

    private OnAnnotDrawListener mAnnotDrawListener = null;

    private OnCompletePageListener mCompletePageListener = null;
    private OnFormEventListener mFormEventListener = null;

    /**
     * Recounted by formDraw as the number of freehand (type 0) annotations and passed to the annot
     * draw listener.
     */
    private int mFreeAnnotCount = 0;

    private ReaderView.AnimationEvent animationEvent = null;

    /**
     * Set through setAnimation; while true, touches, taps and form clicks are ignored.
     */
    private boolean isAnimating = false;
    /**
     * True only between an ACTION_DOWN inside the selected signature field and the matching
     * ACTION_UP; moves outside that window draw nothing.
     */
    private boolean isSigning = false;

    public PageWorkView(Context context) {
        this(context, null);
    }

    public PageWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageWorkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWorkView(context);
    }

    /**
     * Both stroke paints use round joins and caps so the quadratic pieces from annot_touch_move
     * meet without corners; the signature paint's width 2 matches the brush size annot_touch_start
     * gives new signature records.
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

        mSigPaint = new Paint();
        mSigPaint.setAntiAlias(true);
        mSigPaint.setDither(true);
        mSigPaint.setColor(mSigndrawClr);
        mSigPaint.setStyle(Paint.Style.STROKE);
        mSigPaint.setStrokeJoin(Paint.Join.ROUND);
        mSigPaint.setStrokeCap(Paint.Cap.ROUND);
        mSigPaint.setStrokeWidth(2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while animating lets the touch go unhandled by this view.
        if (isAnimating) {
            return false;
        }

        // In any other mode the event is consumed by the final return true with no action.
        if (this.mWorkMode == WMODE_ANNOT || this.mWorkMode == WMODE_SIGNATURE) {
            // Masking with ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN is
            // recognized for any extra finger.
            int pressCount = (event.getAction() & MotionEvent.ACTION_MASK);
            switch (pressCount) {
                case MotionEvent.ACTION_DOWN:
                    if (this.mWorkMode == WMODE_ANNOT) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_ANNOT | event Down  ||| x : " + event.getX() + " , y : " + event.getY());
                        // Clearing mode here lets moves draw again after a previous two-finger
                        // ZOOM.
                        this.mode = NONE;
                        float tempx, tempy;
                        float[] tmpMatrixVals = new float[9];
                        matrix.getValues(tmpMatrixVals);
                        // Screen to page conversion: subtract the translation, then divide by the
                        // scale, e.g. touch x 300, translation 100, scale 0.5 gives (300 - 100) /
                        // 0.5 = 400 page pixels; y also uses MSCALE_X, which equals MSCALE_Y
                        // because onMeasure writes the same value to both.
                        tempx = (event.getX() - tmpMatrixVals[Matrix.MTRANS_X]) / tmpMatrixVals[Matrix.MSCALE_X];
                        tempy = (event.getY() - tmpMatrixVals[Matrix.MTRANS_Y]) / tmpMatrixVals[Matrix.MSCALE_X];
                        annot_touch_start(tempx, tempy);
                        if (this.mAnnotDrawListener != null) {
                            // The count passed here is the one from the last formDraw, so it does
                            // not include the stroke just started.
                            mAnnotDrawListener.onStartAnnot(mFreeAnnotCount);
                        }
                    } else if (this.mWorkMode == WMODE_SIGNATURE) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_SIGNATURE | event Down  ||| x : " + event.getX() + " , y : " + event.getY());
                        float tempx, tempy;
                        float[] tmpMatrixVals = new float[9];
                        Rect actionRect = null;
                        // A negative configured overflow is treated as 0 before the selected form
                        // computes its on-screen signing rectangle through the current matrix.
                        int tempval = MAPConfig.getSignOverFlow() < 0 ? 0 : MAPConfig.getSignOverFlow();
                        actionRect = mCurSelItem.getSignFormRect(matrix, tempval);
                        if (actionRect.contains((int) event.getX(), (int) event.getY())) {
                            Logger.log(Log.DEBUG, TAG, "WMODE_SIGNATURE | In FormArea");
                            isSigning = true;
                            this.mode = NONE;
                            matrix.getValues(tmpMatrixVals);
                            tempx = (event.getX() - tmpMatrixVals[Matrix.MTRANS_X]) / tmpMatrixVals[Matrix.MSCALE_X];
                            tempy = (event.getY() - tmpMatrixVals[Matrix.MTRANS_Y]) / tmpMatrixVals[Matrix.MSCALE_X];
                            annot_touch_start(tempx, tempy);
                        } else {
                            Logger.log(Log.DEBUG, TAG, "WMODE_SIGNATURE | Out FormArea");
                            isSigning = false;
                            // Touching outside the field commits the signature through
                            // SigModeClear and returns to normal mode, with DRAG so following
                            // moves return early; in zoom-in sign mode the touch is simply ignored
                            // and signature mode stays on.
                            if (!isZoomInSignMode) {
                                SigModeClear();
                                mWorkMode = WMODE_NORMAL;
                                mode = DRAG;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger switches to ZOOM, after which ACTION_MOVE draws nothing
                    // until the next ACTION_DOWN.
                    mode = ZOOM;
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.mWorkMode == WMODE_ANNOT) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_ANNOT | event Up  ||| x : " + event.getX() + " , y : " + event.getY());
                        // annot_touch_up appends the freehand stroke to marrAnnotItem and formDraw
                        // then recounts, so onEndAnnot receives a count that includes the new
                        // stroke; formDraw also invalidates the whole view, hence the early
                        // return.
                        annot_touch_up();
                        formDraw();
                        if (this.mAnnotDrawListener != null) {
                            mAnnotDrawListener.onEndAnnot(mFreeAnnotCount);
                        }
                        return true;
                    } else if (this.mWorkMode == WMODE_SIGNATURE) {
                        Logger.log(Log.DEBUG, TAG, "WMODE_SIGNATURE | event Up  ||| x : " + event.getX() + " , y : " + event.getY());
                        isSigning = false;
                        // annot_touch_up commits only freehand records, so the signature stroke
                        // stays open in mCurAnnot and onDraw keeps painting it live.
                        annot_touch_up();
                    } else {
                        return true;
                    }

                    // Repaints only a square of half-side mScale * 300 view pixels around the
                    // finger, e.g. scale 0.5 and a touch at (400, 600) gives the rectangle (250,
                    // 450, 550, 750).
                    mUpdateRect.set(
                            (int) (event.getX() - (mScale * 300.0F)),
                            (int) (event.getY() - (mScale * 300.0F)),
                            (int) (event.getX() + (mScale * 300.0F)),
                            (int) (event.getY() + (mScale * 300.0F)));
                    invalidate(mUpdateRect);
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (this.mWorkMode == WMODE_ANNOT || this.mWorkMode == WMODE_SIGNATURE) {
                        // No drawing while a zoom gesture or a finished signing session holds
                        // mode.
                        if (this.mode == ZOOM || this.mode == DRAG) {
                            return true;
                        }
                        if (this.mWorkMode == WMODE_ANNOT) {
                            float tempx, tempy;
                            float[] tmpMatrixVals = new float[9];
                            matrix.getValues(tmpMatrixVals);
                            tempx = (event.getX() - tmpMatrixVals[Matrix.MTRANS_X]) / tmpMatrixVals[Matrix.MSCALE_X];
                            tempy = (event.getY() - tmpMatrixVals[Matrix.MTRANS_Y]) / tmpMatrixVals[Matrix.MSCALE_X];
                            annot_touch_move(tempx, tempy);
                        } else if (this.mWorkMode == WMODE_SIGNATURE) {
                            // isSigning is false when the stroke began outside the field, so those
                            // moves are dropped.
                            if (isSigning) {
                                float tempx, tempy;
                                float[] tmpMatrixVals = new float[9];
                                matrix.getValues(tmpMatrixVals);
                                tempx = (event.getX() - tmpMatrixVals[Matrix.MTRANS_X]) / tmpMatrixVals[Matrix.MSCALE_X];
                                tempy = (event.getY() - tmpMatrixVals[Matrix.MTRANS_Y]) / tmpMatrixVals[Matrix.MSCALE_X];
                                annot_touch_move(tempx, tempy);
                            } else {
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                    mUpdateRect.set(
                            (int) (event.getX() - (mScale * 300.0F)),
                            (int) (event.getY() - (mScale * 300.0F)),
                            (int) (event.getX() + (mScale * 300.0F)),
                            (int) (event.getY() + (mScale * 300.0F)));
                    invalidate(mUpdateRect);
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView draws the page bitmap set in setPage with its own image matrix; the
        // overlay below uses this.matrix.
        super.onDraw(canvas);

        if (bmCanvasImage != null) {
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(true);
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bmCanvasImage, matrix, mPaint);
        }

        // The open stroke is kept in page coordinates, so it is copied and transformed into view
        // coordinates, and its width is scaled by mScale to match the baked overlay, e.g. brush 4
        // at scale 0.5 paints 2 view pixels.
        if (mAnnotCurPath != null) {
            matrixdstPath.reset();
            // formDraw leaves mAnnotPaint set to the last annotation's colour, so the current
            // freehand colour is restored before each live draw.
            this.mAnnotPaint.setARGB(Color.alpha(this.mFreedrawClr),
                    Color.red(this.mFreedrawClr),
                    Color.green(this.mFreedrawClr),
                    Color.blue(this.mFreedrawClr));
            matrixdstPath.set(mAnnotCurPath);
            matrixdstPath.transform(matrix);
            if (mWorkMode == WMODE_ANNOT) {
                mAnnotPaint.setStrokeWidth(mCurAnnot.mBrSize * this.mScale);
                canvas.drawPath(matrixdstPath, mAnnotPaint);
            } else if (mWorkMode == WMODE_SIGNATURE) {
                mSigPaint.setStrokeWidth(mCurAnnot.mBrSize * this.mScale);
                canvas.drawPath(matrixdstPath, mSigPaint);
            }
        }

        // setPage raises isPageLoading, so the first onDraw after a page load fires
        // onCompletedPage exactly once.
        if (isPageLoading) {
            isPageLoading = false;
            if (mCompletePageListener != null) {
                mCompletePageListener.onCompletedPage();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fits the whole page in the view, e.g. a 1080x1920 view and a 2160x3000 page give
        // min(0.5, 0.64) = 0.5.
        mScale = Math
                .min(((float) getMeasuredWidth()) / ((float) mImgWid),
                        ((float) getMeasuredHeight()) / ((float) mImgHgt));

        // Only the two scale entries are replaced, so any translation already in matrix is kept.
        float[] tmpMatrixVals = new float[9];
        matrix.getValues(tmpMatrixVals);
        tmpMatrixVals[Matrix.MSCALE_X] = mScale;
        tmpMatrixVals[Matrix.MSCALE_Y] = mScale;
        matrix.setValues(tmpMatrixVals);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        {
            // Runs once until configurationChanged clears isInit, and waits while mScale is not
            // finite, i.e. before a page is loaded; the casts require this view's parent to be a
            // PageBaseView inside a ReaderView, or a ClassCastException is thrown.
            if (!isInit && !Float.isNaN(mScale)
                    && !Float.isInfinite(mScale)) {
                final float scale = ((ReaderView) ((PageBaseView) getParent())
                        .getParent()).mScale;
                // Divides out the reader's own scale, e.g. measured width 1080, reader scale 2 and
                // page width 2160 give 1080 / 2 / 2160 = 0.25 for the width term.
                mDefaultZoomRatio = Math.min(getMeasuredWidth() / scale / mImgWid, getMeasuredHeight() / scale / mImgHgt);
                MAPConfig.setZoomRatio(mDefaultZoomRatio);
                isInit = true;
                Logger.log(Log.VERBOSE, TAG, "Init Success");
            }

        }
    }

    /**
     * Makes the next onLayout recompute mDefaultZoomRatio for the new view size.
     */
    protected void configurationChanged() {
        isInit = false;
    }

    public void onSingleTap(MotionEvent event) {
        if (D) {
            Logger.log(Log.DEBUG, TAG, "onSingleTap");
        }

        if (isAnimating) {
            return;
        }

        if (this.mWorkMode == WMODE_OBJECT) {
            float tempx, tempy;
            // Any open signature is committed and its field deselected before the object is
            // placed.
            SigModeClear();
            MAPObject nobj = new MAPObject();
            float[] tmpMatrixVals = new float[9];
            matrix.getValues(tmpMatrixVals);
            // Unlike onTouchEvent, the parent view's left and top are subtracted before the matrix
            // conversion, so the tap is taken to be in the parent's container coordinates.
            tempx = (event.getX() - ((View) getParent()).getLeft() - tmpMatrixVals[Matrix.MTRANS_X]) / tmpMatrixVals[Matrix.MSCALE_X];
            tempy = (event.getY() - ((View) getParent()).getTop() - tmpMatrixVals[Matrix.MTRANS_Y]) / tmpMatrixVals[Matrix.MSCALE_X];
            nobj.setPoint(tempx, tempy);
            // The new object goes into the pager's list and formDraw bakes it into the overlay.
            marrObject.add(nobj);
            formDraw();
        }
    }

    void handleLongPress() {
    }

    protected boolean isAnimating() {
        return this.isAnimating;
    }

    public void onFormClick(MotionEvent event) {
        Logger.log(Log.DEBUG, TAG, "onFormClick");
        if (isAnimating) {
            return;
        }

        FormItem clickItem = null;
        // In input mode no hit test is made, so clickItem stays null and the tap can only
        // deselect.
        if (this.mInputMode == false) {
            clickItem = isclicksig(event.getX(), event.getY());
        }

        // In signature mode a tap on empty space commits the open stroke, notifies loss of focus
        // and returns to normal mode with a redraw.
        if (this.mWorkMode == WMODE_SIGNATURE) {
            if (clickItem == null) {
                if (this.mCurSelItem == null) {
                    return;
                }

                addAnnotInfo();
                if (this.mFormEventListener != null) {
                    mFormEventListener.onLoseFocus(mCurSelItem);
                }

                mCurSelItem.mIsSiging = false;
                this.curFormSelidx = -1;
                this.mCurSelItem = null;
                this.mWorkMode = WMODE_NORMAL;
                formDraw();
                return;
            } else {
                // Tapping the field already being signed is ignored so that drawing can continue.
                if (clickItem.formidx == this.curFormSelidx) {
                    return;
                } else {
                    int formType = clickItem.formtype;
                    // The previously selected field's signature is committed and deselected before
                    // the new field is taken.
                    SigModeClear();

                    // Form type 4 takes the same path as the FORMTYPE_SIG branch in the
                    // normal-mode half below.
                    if (formType == 4) {
                        this.mode = NONE;
                        this.curFormSelidx = clickItem.formidx;
                        this.mCurSelItem = clickItem;

                        // With popup signatures the field is only selected and the view stays in
                        // normal mode, so no strokes are captured here; otherwise signature mode
                        // starts and the item is flagged as signing.
                        if (this.mbPopupSignature) {
                            this.mWorkMode = WMODE_NORMAL;
                        } else {
                            this.mWorkMode = WMODE_SIGNATURE;
                            mCurSelItem.mIsSiging = true;
                        }

                        if (!this.mbPopupSignature) {
                            if (isZoomInSignMode) {
                                // animationEvent must have been set through setAnimationEvent
                                // before zoom-in sign mode is used.
                                animationEvent.SignZoomIn(clickItem);
                            }
                        }

                        if (this.mFormEventListener != null) {
                            mFormEventListener.onSelect(mCurSelItem);
                        }
                    } else {
                        this.curFormSelidx = clickItem.formidx;
                        this.mCurSelItem = clickItem;
                        this.mWorkMode = WMODE_NORMAL;
                        if (this.mFormEventListener != null) {
                            mFormEventListener.onSelect(mCurSelItem);
                        }
                    }
                }
            }
        } else {
            // Outside signature mode, an empty tap only clears the selection and notifies the
            // listener, without a redraw.
            if (clickItem == null) {
                if (this.mCurSelItem == null) {
                    return;
                }

                if (this.mFormEventListener != null) {
                    mFormEventListener.onLoseFocus(mCurSelItem);
                }

                this.curFormSelidx = -1;
                this.mCurSelItem = null;
                return;
            } else {
                // Besides committing an open signature, this sends onLoseFocus for any previously
                // selected field before onSelect reports the new one.
                SigModeClear();
                if (clickItem.formtype == MAPConfig.FORMTYPE_SIG) {
                    if (D) Logger.log(Log.DEBUG, TAG, "onFormClick | FormType SIG");
                    this.mode = NONE;
                    this.curFormSelidx = clickItem.formidx;
                    this.mCurSelItem = clickItem;

                    if (this.mbPopupSignature) {
                        this.mWorkMode = WMODE_NORMAL;
                    } else {
                        this.mWorkMode = WMODE_SIGNATURE;
                        mCurSelItem.mIsSiging = true;
                    }

                    if (!this.mbPopupSignature) {
                        if (isZoomInSignMode) {
                            animationEvent.SignZoomIn(clickItem);
                        }
                    }

                    if (this.mFormEventListener != null) {
                        mFormEventListener.onSelect(mCurSelItem);
                    }

                } else {

                    this.curFormSelidx = clickItem.formidx;
                    this.mCurSelItem = clickItem;
                    // Check boxes are not logged, only other non-signature form types.
                    if (clickItem.formtype != MAPConfig.FORMTYPE_BTN_CHECK)
                        Logger.log(Log.DEBUG, TAG, "onFormClick | FormType Text : " + mCurSelItem.mFormStr);
                    this.mWorkMode = WMODE_NORMAL;
                    if (this.mFormEventListener != null) {
                        mFormEventListener.onSelect(mCurSelItem);
                    }
                }

            }

        }
    }

    @Override
    public void setPage(MAPPager curpage) {
        if (D) {
            Logger.log(Log.DEBUG, TAG, "setPage");
        }

        // Clean recycles bmLargeImage and sets it to null, so the render branch below is always
        // taken.
        Clean();
        mCurPager = curpage;
        marrFormItem = mCurPager.marrFormItem;
        marrAnnotItem = mCurPager.marrAnnotItem;
        marrObject = mCurPager.marrObject;
        mCurPage = mCurPager.mPageNum;
        matrix.reset();

        // Rotation is read from the native side before rendering and applied to the bitmap after
        // the copy.
        mRotate = MAPJNI.ghmcurrotate();

        int tmpW = 0;
        int tmpH = 0;
        if (bmLargeImage == null) {
            java.lang.System.gc();
            mImgWid = MAPJNI.ghmcurrenderwid();
            mImgHgt = MAPJNI.ghmcurrenderhgt();
            tmpW = mImgWid;
            tmpH = mImgHgt;
            // A zero render size returns early, leaving both bitmaps null, so formDraw draws
            // nothing until a later page loads.
            if (mImgWid != 0 && mImgHgt != 0) {
                try {
                    if (mImgbuffer != null) {
                        mImgbuffer.clear();
                    }
                    // Four bytes per pixel match ARGB_8888, e.g. a 1000x1400 render needs
                    // 5,600,000 bytes.
                    mImgbuffer = (ByteBuffer) MAPJNI.ghmNativeBuffer(tmpW * tmpH * 4);
                    bmLargeImage = Bitmap.createBitmap(mImgWid, mImgHgt, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }


        MAPJNI.ghmDrawPage(mImgbuffer);
        if (bmLargeImage != null) {
            // The native renderer has filled mImgbuffer with the page pixels before they are
            // copied into the bitmap.
            bmLargeImage.copyPixelsFromBuffer(mImgbuffer);
            if (mRotate > 0) {
                // This local matrix shadows the field, so the view's matrix keeps the reset state
                // from above.
                Matrix matrix = new Matrix();
                matrix.setRotate(mRotate, bmLargeImage.getWidth() / 2f, bmLargeImage.getHeight() / 2f);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bmLargeImage, 0, 0, bmLargeImage.getWidth(), bmLargeImage.getHeight(), matrix, true);
                bmLargeImage.recycle();
                bmLargeImage = null;
                bmLargeImage = rotatedBitmap;
            }
            // After rotation the sizes are re-read, e.g. a 90 degree turn of 1000x1400 gives
            // 1400x1000, and the overlay is created at that size, so annotation coordinates are in
            // rotated page pixels.
            mImgWid = bmLargeImage.getWidth();
            mImgHgt = bmLargeImage.getHeight();
            bmCanvasImage = Bitmap.createBitmap(mImgWid, mImgHgt, Bitmap.Config.ARGB_8888);
        }

        setImageBitmap(bmLargeImage);
        // Flags the next onDraw to report completion, and formDraw bakes the pager's annotations,
        // forms and objects into the fresh overlay.
        isPageLoading = true;
        formDraw();
    }

    @Override
    public boolean isInputMode() {
        Logger.log(Log.DEBUG, TAG, "isInputMode : " + this.mInputMode);
        return this.mInputMode;
    }

    @Override
    public void freeDrawStart() {
        Logger.log(Log.DEBUG, TAG, "freeDrawStart");
        // Commits any open signature stroke before freehand drawing takes over.
        addAnnotInfo();
        this.mWorkMode = WMODE_ANNOT;
    }

    @Override
    public void freeDrawEnd() {
        Logger.log(Log.DEBUG, TAG, "freeDrawEnd");
        // The mode is switched before addAnnotInfo commits any record still open.
        this.mWorkMode = WMODE_NORMAL;
        addAnnotInfo();
    }

    @Override
    public void objectDrawStart() {
        Logger.log(Log.DEBUG, TAG, "objectDrawStart");
        this.mWorkMode = WMODE_OBJECT;
    }

    @Override
    public void objectDrawEnd() {
        Logger.log(Log.DEBUG, TAG, "objectDrawEnd");
        this.mWorkMode = WMODE_NORMAL;
    }

    @Override
    public float getImageScale() {
        Logger.log(Log.DEBUG, TAG, "getImageScale : " + this.mDefaultZoomRatio);
        return mDefaultZoomRatio;
    }

    @Override
    public void removeFreeDraw() {
        Logger.log(Log.DEBUG, TAG, "removeFreeDraw");
        // Walks from the newest entry and removes only the most recent freehand stroke, leaving
        // signature records in place; the listener then gets the count recomputed by formDraw.
        for (int i = marrAnnotItem.size() - 1; i > -1; i--) {
            if (marrAnnotItem.get(i).mAnnotType == 0) {
                marrAnnotItem.remove(i);
                break;
            }
        }

        formDraw();

        if (mAnnotDrawListener != null) {
            mAnnotDrawListener.onEraserAnnot(mFreeAnnotCount);
        }
    }

    @Override
    public void clearFreeDraw() {
        Logger.log(Log.DEBUG, TAG, "clearFreeDraw");
        // Iterating backwards keeps removals from shifting entries not yet visited, so every
        // freehand stroke is removed.
        for (int i = marrAnnotItem.size() - 1; i >= 0; i--) {
            if (marrAnnotItem.get(i).mAnnotType == 0) {
                marrAnnotItem.remove(i);
            }
        }
        formDraw();
        if (mAnnotDrawListener != null) {
            mAnnotDrawListener.onEraserAnnot(mFreeAnnotCount);
        }
    }

    @Override
    public void CancelSigMode() {
        Logger.log(Log.DEBUG, TAG, "CancelSigMode");
        if (this.mCurSelItem != null) {
            // The open stroke is committed through addAnnotInfo, not discarded; SigModeCancelClear
            // is the path that erases a signature.
            addAnnotInfo();
            Message msg = new Message();
            msg.obj = mCurSelItem;
            msg.what = MAPConfig.MSG_LOSE_FOCUS_FORM;

            if (mFormEventListener != null) {
                mFormEventListener.onLoseFocus(mCurSelItem);
            }
            mCurSelItem.mIsSiging = false;
            this.mCurSelItem = null;
            this.curFormSelidx = -1;
            this.mWorkMode = WMODE_NORMAL;
            formDraw();
        }

    }

    @Override
    public void removeObjectDraw() {
        int sz = marrObject.size();
        // Removes only the most recently placed object; an empty list just redraws.
        if (sz > 0) {
            marrObject.remove(sz - 1);
        }
        formDraw();
    }


    @Override
    public void clearObjectDraw() {
        // Removing from the end empties the pager's object list one entry at a time.
        for (int i = marrObject.size() - 1; i >= 0; i--) {
            marrObject.remove(i);
        }
        formDraw();
    }

    /**
     * New freehand strokes take this colour at touch start and onDraw uses it for the live stroke;
     * strokes already stored keep their own mBrClr.
     */
    public void setFreeDrawColor(int col) {
        Logger.log(Log.DEBUG, TAG, "setFreeDrawColor : " + col + "(A : " + Color.alpha(col) + ", R : " + Color.red(col) + ", G : " + Color.green(col) + ", B : " + Color.blue(col) + ")");
        this.mFreedrawClr = col;
        this.mAnnotPaint.setARGB(Color.alpha(this.mFreedrawClr),
                Color.red(this.mFreedrawClr),
                Color.green(this.mFreedrawClr),
                Color.blue(this.mFreedrawClr));
    }

    public void setFreeDrawSize(int sz) {
        Logger.log(Log.DEBUG, TAG, "setFreeDrawSize : " + sz);
        // Each freehand stroke gets a new record at touch start, so the size applies from the next
        // stroke on.
        STROKEWIDTH = sz;
    }

    protected void setFormEventListener(OnFormEventListener mFormEventListener) {
        Logger.log(Log.DEBUG, TAG, "setFormEventListener");
        this.mFormEventListener = mFormEventListener;
    }

    protected void setAnimationEvent(ReaderView.AnimationEvent animationEvent) {
        Logger.log(Log.DEBUG, TAG, "setAnimationEvent");
        this.animationEvent = animationEvent;
    }

    protected void setCompletePageListener(
            OnCompletePageListener mCompletePageListener) {
        Logger.log(Log.DEBUG, TAG, "setCompletePageListener");
        this.mCompletePageListener = mCompletePageListener;
    }

    /**
     * Returns the first form under the point in HashMap iteration order; a view-only form found
     * first stops the search with no result, and a signature field whose id matches the open
     * stroke's form is skipped so the search goes on.
     */
    private FormItem isclicksig(float x, float y) {
        FormItem tmpform = null;
        for (Map.Entry<String, FormItem> entry : marrFormItem.entrySet()) {
            FormItem curForminfo = entry.getValue();
            if (isFormClick(curForminfo, (int) x, (int) y)) {
                if (!curForminfo.mViewOnly) {
                    if (curForminfo.formtype == MAPConfig.FORMTYPE_SIG) {
                        if (this.isActiveSig(curForminfo.szformidtxt)) {
                            tmpform = curForminfo;
                            break;
                        }
                    } else {
                        tmpform = curForminfo;
                        break;
                    }
                } else {
                    // a view-only form under the touch blocks any selection
                    break;
                }
            }
        }
        return tmpform;
    }

    /**
     * The hit rectangle is the form's page box scaled by mScale and offset by the parent's left
     * and top, without matrix's translation, e.g. x 100, y 200, size 300x50, scale 0.5, parent at
     * (0, 40) gives (50, 140, 200, 165); curSelFormRC is overwritten on each call.
     */
    private boolean isFormClick(FormItem curForm, int x, int y) {
        matrix.getValues(mMvalue);
        int tmpleft = ((View) getParent()).getLeft();
        int tmptop = ((View) getParent()).getTop();
        this.curSelFormRC.left = tmpleft + (int) ((curForm.x) * mScale);
        this.curSelFormRC.top = tmptop + (int) ((curForm.y) * mScale);
        this.curSelFormRC.right = this.curSelFormRC.left + (int) ((curForm.wid) * mScale);
        this.curSelFormRC.bottom = this.curSelFormRC.top + (int) ((curForm.hgt) * mScale);

        if (this.curSelFormRC.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when an open stroke exists and belongs to the named form; with no open
     * stroke every signature field counts as active.
     */
    private boolean isActiveSig(String formName) {
        if (mCurAnnot == null) {
            return true;
        }
        if (mCurAnnot.mFormId.equals(formName)) {
            return false;
        }
        return true;
    }

    /**
     * Commits, notifies and deselects, then redraws; mWorkMode is left unchanged, so callers
     * switch modes themselves.
     */
    private void SigModeClear() {
        if (this.mCurSelItem != null) {
            addAnnotInfo();
            if (mFormEventListener != null) {
                mFormEventListener.onLoseFocus(mCurSelItem);
            }
            mCurSelItem.mIsSiging = false;
            this.curFormSelidx = -1;
            this.mCurSelItem = null;
            formDraw();
        }
    }

    /**
     * Erases the selected field's stored signature, drops the open stroke without committing it
     * and redraws; curFormSelidx is not reset here.
     */
    private void SigModeCancelClear() {
        if (this.mCurSelItem != null) {
            clearsigannot(mCurSelItem.szformidtxt, mCurSelItem.formidx);
            mCurSelItem.mIsSiging = false;
            this.mCurSelItem = null;
            cancelAnnotInfo();
            formDraw();
        }
    }


    /**
     * Matches on both the form id text and the index; drawn signatures are emptied rather than
     * removed, so their records stay in marrAnnotItem and annot_touch_start reuses them for that
     * form, while a popup signature has its image recycled and released.
     */
    private void clearsigannot(String formid, int formidx) {
        for (Map.Entry<String, FormItem> entry : marrFormItem.entrySet()) {
            FormItem curForm = entry.getValue();
            if (curForm.szformidtxt.equals(formid) && (curForm.formidx == formidx)) {
                if (!curForm.mPopUPSig) {
                    for (int i = marrAnnotItem.size() - 1; i > -1; i--) {
                        MAPAnnotInfo tempAnnot = marrAnnotItem.get(i);
                        if (tempAnnot.mFormId.equals(curForm.szformidtxt)) {
                            tempAnnot.mAnnotPath.reset();
                            tempAnnot.mArrAnnotPoint.clear();
                            tempAnnot.mArrTouchType.clear();
                        }
                    }
                } else {
                    curForm.mPopUPSig = false;
                    if (curForm.mCurImg != null) {
                        if (!curForm.mCurImg.isRecycled()) {
                            curForm.mCurImg.recycle();
                        }
                        curForm.mCurImg = null;
                    }
                }
                curForm.mIsFill = false;
            }
        }

    }

    /**
     * Resets a form by type: signature strokes or popup image as in clearsigannot, check status to
     * 0 for check boxes, text to empty for text fields, and in every case clears mIsFill.
     */
    private void clearForm(FormItem curform) {
        if (curform.formtype == MAPConfig.FORMTYPE_SIG) {
            if (!curform.mPopUPSig) {
                for (int i = marrAnnotItem.size() - 1; i > -1; i--) {
                    MAPAnnotInfo tempAnnot = marrAnnotItem.get(i);
                    if (tempAnnot.mFormId.equals(curform.szformidtxt)) {
                        tempAnnot.mAnnotPath.reset();
                        tempAnnot.mArrAnnotPoint.clear();
                        tempAnnot.mArrTouchType.clear();
                    }

                }
            } else {
                curform.mPopUPSig = false;
                if (curform.mCurImg != null) {
                    if (!curform.mCurImg.isRecycled()) {
                        curform.mCurImg.recycle();
                    }
                    curform.mCurImg = null;
                }
            }
        }

        else {
            if (curform.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
                curform.mCheckStatus = 0;
            } else if (curform.formtype == MAPConfig.FORMTYPE_TXT) {
                curform.mFormStr = "";
            }
        }
        curform.mIsFill = false;

    }

    public void ChangedOrient(int scrnwid, int scrnhgt) {
        Logger.log(Log.DEBUG, TAG, "ChangedOrient | wid : " + scrnwid + " , hgt : " + scrnhgt);
        // The new screen size is stored and the overlay is rebaked.
        this.mSreenWid = scrnwid;
        this.mSreenHgt = scrnhgt;
        this.formDraw();
    }

    @Override
    public void Clean() {
        Logger.log(Log.DEBUG, TAG, "Clean");
        // Recycling both bitmaps and returning the native buffer through MAPJNI releases the
        // page's memory; the buffer is freed by the native side, not by the garbage collector.
        if (this.bmLargeImage != null) {
            this.bmLargeImage.recycle();
            this.bmLargeImage = null;
        }

        if (this.mImgbuffer != null) {
            MAPJNI.ghmfreeNativeBuffer(this.mImgbuffer);
            this.mImgbuffer = null;
        }
        if (this.bmCanvasImage != null) {
            this.bmCanvasImage.recycle();
            this.bmCanvasImage = null;
        }
    }

    @Override
    public void formDraw() {
        // Without an overlay bitmap (no page loaded) nothing is drawn, but the view is still
        // invalidated.
        if (this.bmCanvasImage != null) {
            this.bmCanvasImage.recycle();
            this.bmCanvasImage = null;
            // A fresh transparent bitmap is created on every call, so removed annotations or
            // objects disappear instead of being painted over.
            this.bmCanvasImage = Bitmap.createBitmap(mImgWid, mImgHgt, Bitmap.Config.ARGB_8888);

            Canvas g = new Canvas(this.bmCanvasImage);
            mFreeAnnotCount = 0;
            for (int i = 0; i < marrAnnotItem.size(); i++) {
                MAPAnnotInfo tempAnnot = marrAnnotItem.get(i);
                Path tdst = new Path();
                tdst.set(tempAnnot.mAnnotPath);
                // Stored paths are in page coordinates and are drawn untransformed because the
                // overlay has page size; type 0 uses the freehand paint and is counted, type 1
                // uses the signature paint, and any other type is skipped.
                if (tempAnnot.mAnnotType == 0) {
                    this.mAnnotPaint.setARGB(Color.alpha(tempAnnot.mBrClr),
                            Color.red(tempAnnot.mBrClr),
                            Color.green(tempAnnot.mBrClr),
                            Color.blue(tempAnnot.mBrClr));
                    this.mAnnotPaint.setStrokeWidth(tempAnnot.mBrSize);
                    g.drawPath(tdst, this.mAnnotPaint);
                    mFreeAnnotCount++;
                } else if (tempAnnot.mAnnotType == 1) {
                    this.mSigPaint.setARGB(Color.alpha(tempAnnot.mBrClr),
                            Color.red(tempAnnot.mBrClr),
                            Color.green(tempAnnot.mBrClr),
                            Color.blue(tempAnnot.mBrClr));
                    this.mSigPaint.setStrokeWidth(tempAnnot.mBrSize);
                    g.drawPath(tdst, this.mSigPaint);
                }
            }

            if (marrFormItem != null) {
                for (Map.Entry<String, FormItem> entry : marrFormItem.entrySet()) {
                    FormItem curForm = entry.getValue();
                    // Forms and objects receive the View's own transform from getMatrix(), not
                    // this.matrix, and forms also receive the input-mode flag.
                    curForm.DrawItem(g, this.getMatrix(), false, mInputMode);
                }
            }

            if (marrObject != null) {
                for (int i = 0; i < marrObject.size(); i++) {
                    MAPObject cobj = marrObject.get(i);
                    cobj.DrawObject(g, this.getMatrix());
                }
            }
        }
        this.invalidate();
    }

    private void addAnnotInfo() {
        // Appends the open record unless a record with the same form id is already listed, as when
        // annot_touch_start reused a stored signature record, then releases the open stroke.
        if (this.mCurAnnot != null) {
            boolean isLarge = false;
            boolean bExists = false;
            for (int i = 0; i < this.marrAnnotItem.size(); i++) {
                MAPAnnotInfo tmpAnnot = this.marrAnnotItem.get(i);
                if (tmpAnnot.mFormId.equals(mCurAnnot.mFormId)) {
                    bExists = true;
                    break;
                }
            }
            if (!bExists) {
                this.marrAnnotItem.add(this.mCurAnnot);
            }

            for (int i = 0; i < this.marrAnnotItem.size(); i++) {
                MAPAnnotInfo tmpAnnot = this.marrAnnotItem.get(i);
                if (tmpAnnot.mFormId.equals(mCurAnnot.mFormId)) {
                    // The first record with the form id decides: more than 3 points marks the
                    // field filled, so a bare tap (1 down point + 1 up point = 2) does not count,
                    // while a stroke with two moves (1 + 2 + 1 = 4) does.
                    if (tmpAnnot.mArrAnnotPoint.size() > 3) {
                        isLarge = true;
                    }
                    break;
                }
            }

            if (isLarge) {
                mCurSelItem.mIsFill = true;
            }
            this.mCurAnnot = null;
            this.mAnnotCurPath = null;
            this.marrAnnotPoint = null;
        }
    }

    /**
     * Only drops the references; a record already in marrAnnotItem stays there.
     */
    private void cancelAnnotInfo() {
        if (this.mCurAnnot != null) {
            this.mCurAnnot = null;
            this.mAnnotCurPath = null;
            this.marrAnnotPoint = null;
        }
    }

    private void annot_touch_start(float x, float y) {
        // Each freehand stroke gets a new record, since annot_touch_up clears mCurAnnot after
        // committing the previous one.
        if (this.mWorkMode == WMODE_ANNOT) {
            if (mCurAnnot == null) {
                mCurAnnot = new MAPAnnotInfo();
                mCurAnnot.mBrSize = STROKEWIDTH;
            }
            mCurAnnot.mPageNum = mCurPage;
            mCurAnnot.mBrClr = this.mFreedrawClr;
            mCurAnnot.mFormId = "";
            mCurAnnot.mAnnotType = 0;

        } else if (this.mWorkMode == WMODE_SIGNATURE) {
            // A stored record for the selected form is reused, so several strokes of one signature
            // build up in a single path.
            for (int i = 0; i < marrAnnotItem.size(); i++) {
                MAPAnnotInfo tmpAnnot = marrAnnotItem.get(i);
                if (tmpAnnot.mFormId.equals(mCurSelItem.szformidtxt)) {
                    mCurAnnot = tmpAnnot;
                    break;
                }
            }

            if (mCurAnnot == null) {
                mCurAnnot = new MAPAnnotInfo();
                mCurAnnot.mBrSize = 2;
            }
            mCurAnnot.mPageNum = mCurPage;
            mCurAnnot.mBrClr = this.mSigndrawClr;
            mCurAnnot.mFormId = mCurSelItem.szformidtxt;
            mCurAnnot.mAnnotType = 1;
        }

        this.mAnnotCurPath = this.mCurAnnot.mAnnotPath;
        this.marrAnnotPoint = this.mCurAnnot.mArrAnnotPoint;
        // touch types: 0 = start, 1 = move, 2 = end
        mCurAnnot.mArrTouchType.add(0);
        mAnnotCurPath.moveTo(x, y);
        mAnnotX = x;
        mAnnotY = y;
        Point pt = new Point();
        pt.x = (int) x;
        pt.y = (int) y;

        marrAnnotPoint.add(pt);
    }

    /**
     * Smooths the stroke by drawing a quadratic curve through the previous raw point to the
     * midpoint, e.g. previous (10, 10) and new (20, 30) give control (10, 10) and end (15, 20);
     * the stored point is the midpoint, cast to int before the integer division.
     */
    private void annot_touch_move(float x, float y) {
        if (mAnnotCurPath != null) {
            float cx = (x + mAnnotX) / 2;
            float cy = (y + mAnnotY) / 2;
            mAnnotCurPath.quadTo(mAnnotX, mAnnotY, cx, cy);
            mCurAnnot.mArrTouchType.add(1);
            Point pt = new Point();
            pt.x = (int) (mAnnotX + x) / 2;
            pt.y = (int) (mAnnotY + y) / 2;
            mAnnotX = x;
            mAnnotY = y;
            marrAnnotPoint.add(pt);
        }
    }

    private void annot_touch_up() {
        if (mAnnotCurPath != null) {
            // The final line runs from the last midpoint to the last raw point, so the stroke
            // reaches where the finger lifted.
            mAnnotCurPath.lineTo(mAnnotX, mAnnotY);
            Point pt = new Point();
            pt.x = (int) mAnnotX;
            pt.y = (int) mAnnotY;
            marrAnnotPoint.add(pt);
            this.mCurAnnot.mArrTouchType.add(2);
        }
        // Only freehand records are committed here; a signature stroke stays open for further
        // strokes on the same field.
        if (this.mCurAnnot != null && this.mCurAnnot.mAnnotType == 0) {
            this.marrAnnotItem.add(this.mCurAnnot);
            this.mCurAnnot = null;
            this.mAnnotCurPath = null;
            this.marrAnnotPoint = null;
        }
    }

    protected void signCancelBtn() {
        // The listener is notified first because SigModeCancelClear sets mCurSelItem to null.
        if (this.mFormEventListener != null) {
            mFormEventListener.onLoseFocus(mCurSelItem);
        }
        SigModeCancelClear();
        this.mWorkMode = WMODE_NORMAL;
        this.mode = DRAG;
        // Leaves signature mode and asks animationEvent, which must be set, to zoom back out.
        animationEvent.SignZoomOut();
    }

    protected void signOkBtn() {
        if (this.mFormEventListener != null && this.mCurSelItem == null) {
            mFormEventListener.onLoseFocus(mCurSelItem);
        }
        // SigModeClear commits the signature, notifies loss of focus and deselects before the
        // zoom-out.
        SigModeClear();
        this.mWorkMode = WMODE_NORMAL;
        this.mode = DRAG;
        animationEvent.SignZoomOut();
    }

    protected void setAnnotDrawListener(OnAnnotDrawListener mAnnotDrawListener) {
        if (D) {
            Logger.log(Log.DEBUG, TAG, "setAnnotDrawListener");
        }

        this.mAnnotDrawListener = mAnnotDrawListener;
    }

    protected void setAnimation(boolean boolval) {
        isAnimating = boolval;
    }

    public boolean getSignatureUIMode() {
        Logger.log(Log.DEBUG, TAG, "getSignatureUIMode : " + this.mbPopupSignature);
        return mbPopupSignature;
    }

    public void setSignatureUIMode(boolean value) {
        Logger.log(Log.DEBUG, TAG, "setSignatureUIMode : " + value);
        // Read at the next form click to choose between popup and in-place signing.
        this.mbPopupSignature = value;
    }

    public boolean getZoomInSignMode() {
        Logger.log(Log.DEBUG, TAG, "getZoomInSignMode : " + this.mbPopupSignature);
        return isZoomInSignMode;
    }

    public void setZoomInSignMode(boolean value) {
        Logger.log(Log.DEBUG, TAG, "setZoomInSignMode : " + value);
        this.isZoomInSignMode = value;
    }

    /**
     * @return current work mode
     */
    public int getWorkMode() {
        return mWorkMode;
    }

    public int getCurrImageWidth() {
        return 0;
    }

    public int getCurrImageHeight() {
        return 0;
    }

    public void setInputMode(boolean mode) {
        Logger.log(Log.DEBUG, TAG, "setInputMode : " + mode);
        // Redraws because each form's DrawItem receives the input-mode flag, and onFormClick skips
        // hit testing while it is on.
        this.mInputMode = mode;
        formDraw();
    }

    public boolean onCheckIsTextEditor() {
        // Returning true lets the soft keyboard attach to this view.
        return true;
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen extract
        // editor; the BaseInputConnection is created with fullEditor false, so it keeps no
        // editable text of its own.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
        outAttrs.actionLabel = null;
        outAttrs.hintText = "Insert the test text";
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = "Test text";
        return new BaseInputConnection(this, false);
    }

    /**
     * This view keeps no zoom mode: the setter ignores its argument and isZoomMode always returns
     * false.
     */
    @Override
    public void setZoomMode(boolean mode) {
    }

    @Override
    public boolean isZoomMode() {
        return false;
    }

}
