/*
 * Shows a drawable through an image matrix, lets the user pan it, and overlays a crop region: a
 * rectangle over the whole image, four draggable quadrangle corners, or a lasso path.
 * getCroppedBitmap then copies the selected pixels into a new bitmap. Crop geometry is kept in
 * image coordinates (mCropRect, mQuadCropPoints, mCropPoints) and mirrored into view coordinates
 * (mDrawRect, mQuadDrawPoints, mDrawPoints) as translate + coordinate * scale; matrixTuning
 * recomputes the mirrors after every matrix change. onTouchEvent picks a TOUCH_STATE on DOWN,
 * updates on MOVE and finalizes on UP. setCropMode reads mBaseMatrix and mImagePosRect, so
 * initImgPos (through layout or a setImage* call) must have run first.
 */
package com.rallelix.imagecrop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rallelix.documentcapture.util.LicenseChecker;
import com.rallelix.documentcapture.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 *  이미지를 crop 할 수 있는 custom view
 *
 */
@SuppressLint("AppCompatCustomView")
public class ImageCropView extends ImageView {
    /**
     * Markers for scaleTarget in matrixTuning: the side whose fit ratio sets the scale.
     */
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;

    /**
     * Sizes in dp, converted to pixels in init. Each guide handle is a square extending this far
     * on each side of its point, and touch hit zones reach twice as far.
     */
    private static final float REGION_BORDER_SIZE = 12.0f;
    private static final float REGION_PAINT_BORDER_SIZE = 2.25f;

    private Context mContext;
    /**
     * Upper bound on the matrix scale; a tuned matrix above it falls back to the scale and
     * translation last stored in mCompMatrix.
     */
    private float MAX_SCALE_FACT = 3.0f;
    private Drawable mDrawable;
    /**
     * mBaseMatrix is the working matrix that drags change; mSavedMatrix is its snapshot taken when
     * a gesture starts, and each MOVE rebuilds mBaseMatrix from that snapshot.
     */
    private Matrix mBaseMatrix, mSavedMatrix;
    protected Matrix mCompMatrix; // 적용 되어야 할 matrix

    private TOUCH_STATE mTouchMode = TOUCH_STATE.NONE;
    private CROP_MODE mCropMode = CROP_MODE.NONE;
    /**
     * Touch start point in view pixels; stays fixed during an image drag but moves with the finger
     * during a corner drag, so that drag's deltas are incremental.
     */
    private PointF mStartP = new PointF();
    private PointF mLastP = new PointF();
    private float mOldDist = 1f;
    private Paint mInCropPaint = new Paint();
    private Paint mInCropLassoPaint = new Paint();
    private Paint mOutCropPaint = new Paint();
    private Paint mGuidePaint = new Paint();
    private Path mPath = new Path();
    /**
     * Pixel equivalents of the two dp constants for this display's density.
     */
    private float mRegionBorderSize;
    private float mRegionPaintBorderSize;
    /**
     * Margin used when clamping quadrangle corners, applied in image coordinates although it comes
     * from a pixel size.
     */
    private int mPaddingWidth;
    private int mPaddingHeight;
    /**
     * Bounds of the displayed image in view pixels, updated whenever the matrix is tuned.
     */
    private RectF mImagePosRect = new RectF();
    private RectF mCropRect = null;
    private RectF mDrawRect = null;
    /**
     * Handles 0, 2, 5 and 7 are corners (top-left, top-right, bottom-left, bottom-right); 1 and 6
     * are the top and bottom midpoints; 3 and 4 are the left and right midpoints.
     */
    private RectF[] mGuideRects = new RectF[8];
    /**
     * Lasso points as parallel lists: index i in mCropPoints (image coordinates) and mDrawPoints
     * (view pixels) is the same point, and matrixTuning depends on that pairing.
     */
    private ArrayList<PointF> mCropPoints = null;
    private ArrayList<PointF> mDrawPoints = null;
    private boolean mIsLassoCropping = false;
    /**
     * After a corner drag ends, these are reordered to top-left, top-right, bottom-right,
     * bottom-left.
     */
    private PointF[] mQuadCropPoints = null;
    private PointF[] mQuadDrawPoints = null;
    private RectF[] mQuadGuideRects = new RectF[4];
    /**
     * Index of the corner hit on ACTION_DOWN; read by MOVE while the state is DRAG_QUAD_GUIDE.
     */
    private int mSelectedQuadGuideIdx = -1;
    /**
     * When false, onTouchEvent returns true at once, so touches are consumed with no effect.
     */
    private boolean mIsTouchable = true;

    /**
     * onTouchEvent itself assigns NONE, DRAG_IMAGE or DRAG_QUAD_GUIDE; DRAW_LASSO comes only
     * through setTouchState.
     */
    public enum TOUCH_STATE {
        NONE,
        DRAG_IMAGE,
        DRAW_LASSO,
        DRAG_QUAD_GUIDE
    }

    /**
     * NONE draws no overlay; RECT_ENTIRE starts with a rectangle the size of the image and eight
     * handles; QUADRANGLE has four corner handles.
     */
    public enum CROP_MODE {
        NONE,
        RECT_ENTIRE,
        QUADRANGLE
    }

    /**
     * Constructor with one parameter
     */
    public ImageCropView(Context context) {
        // All three constructors end in init, so paints, matrices and border sizes are set up
        // however the view is created.
        super(context);
        init(context);
    }

    /**
     * Constructor with two parameters
     */
    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor with three parameters
     */
    public ImageCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Master initialization
     *
     * @param context
     */
    private void init(Context context) {
        // If the check returns false, nothing below runs: the matrices stay null and the paints
        // keep their defaults.
        if (!LicenseChecker.isValidLicense(null))
            return;

        mContext = context;

        // MATRIX scale type makes ImageView draw through setImageMatrix instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        // Draws on a software layer; onDraw clips with Region.Op.DIFFERENCE paths.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mBaseMatrix = new Matrix();
        mSavedMatrix = new Matrix();
        mCompMatrix = new Matrix();

        // For example, at densityDpi 480 the factor is 3, giving a 36 px border and a 6.75 px
        // stroke.
        mRegionBorderSize = convertDpToPixel(mContext, REGION_BORDER_SIZE);
        mRegionPaintBorderSize = convertDpToPixel(mContext, REGION_PAINT_BORDER_SIZE);

        mInCropPaint.setAntiAlias(true);
        mInCropPaint.setDither(true);
        // The rectangle outline paint is transparent, so the dashed rectangle is not visible; the
        // crop edge shows only as the boundary of the darkened outside area.
        mInCropPaint.setColor(Color.TRANSPARENT);
        mInCropPaint.setStyle(Paint.Style.STROKE);
        mInCropPaint.setStrokeJoin(Paint.Join.ROUND);
        mInCropPaint.setStrokeCap(Paint.Cap.ROUND);
        mInCropPaint.setStrokeWidth(mRegionPaintBorderSize);
        // Dash pattern of 4 px on and 3 px off, starting at phase 0.
        mInCropPaint.setPathEffect(new DashPathEffect(new float[]{4, 3}, 0));
        mInCropLassoPaint.setAntiAlias(true);
        mInCropLassoPaint.setDither(true);
        mInCropLassoPaint.setColor(Color.WHITE);
        mInCropLassoPaint.setStyle(Paint.Style.STROKE);
        mInCropLassoPaint.setStrokeJoin(Paint.Join.ROUND);
        mInCropLassoPaint.setStrokeCap(Paint.Cap.ROUND);
        // Fixed width of 7 px, not scaled by density like the rectangle stroke.
        mInCropLassoPaint.setStrokeWidth(7);
        mInCropLassoPaint.setPathEffect(new DashPathEffect(new float[]{4, 3}, 0));
        mOutCropPaint.setAntiAlias(true);
        mOutCropPaint.setDither(true);
        // Black at alpha 200 of 255 shades the image outside the crop region.
        mOutCropPaint.setARGB(200, 0, 0, 0);
        mGuidePaint.setAntiAlias(true);
        mGuidePaint.setDither(true);
        mGuidePaint.setColor(Color.WHITE);
        mGuidePaint.setStyle(Paint.Style.FILL);

        // Truncated to whole pixels, e.g. 36.75 becomes 36.
        mPaddingWidth = (int) mRegionBorderSize;
        mPaddingHeight = (int) mRegionBorderSize;
    }

    /**
     *  get the location of image
     */
    private void initImgPos() {
        // Fits the image inside the view at its aspect ratio and centers it, then lets
        // matrixTuning apply its clamps and reproject any crop geometry.
        mDrawable = getDrawable();
        if (mDrawable == null)
            return;

        float[] matrixValues = new float[9];
        // Starts from the current mBaseMatrix values so that only the scale and translate entries
        // are replaced.
        mBaseMatrix.getValues(matrixValues);

        float vW = this.getWidth(), vH = this.getHeight();
        // Before the first layout the size is 0, so this returns; onLayout calls it again once the
        // view has a size.
        if (vW == 0 || vH == 0)
            return;

        float dW = mDrawable.getIntrinsicWidth();
        float dH = mDrawable.getIntrinsicHeight();
        // Uses the smaller ratio for both axes. Example: view 1080x1920 and drawable 2000x1500
        // give min(0.54, 1.28) = 0.54, a displayed size of 1080x810 and translate (0, 555).
        matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = Math.min(vW / dW, vH / dH);
        float dRW = dW * matrixValues[Matrix.MSCALE_X]; // drawable real width
        float dRH = dH * matrixValues[Matrix.MSCALE_Y]; // drawable real height

        matrixValues[Matrix.MTRANS_X] = vW / 2f - dRW / 2f;
        matrixValues[Matrix.MTRANS_Y] = vH / 2f - dRH / 2f;

        mBaseMatrix.setValues(matrixValues);
        setImageMatrix(mBaseMatrix);

        // mImagePosRect receives the displayed image bounds in view pixels.
        mImagePosRect.set(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y],
                matrixValues[Matrix.MTRANS_X] + dRW, matrixValues[Matrix.MTRANS_Y] + dRH);

        // tuning the matrix
        matrixTuning(mBaseMatrix);
    }

    /**
     * Tune the matrix
     *
     * @param m Matrix to be tuned
     */
    private void matrixTuning(Matrix m) {
        // Normalizes matrix m in place: clamps translation, caps scale, refits an image that has
        // become smaller than the view, and centers short axes. It then copies the result into
        // mCompMatrix and reprojects all crop geometry. Because m is overwritten, mBaseMatrix and
        // mCompMatrix are equal after each call.
        mDrawable = getDrawable();
        if (mDrawable == null)
            return;

        float[] matrixValues = new float[9];
        m.getValues(matrixValues);
        float[] compMatV = new float[9];
        mCompMatrix.getValues(compMatV);

        // 이미지를 그리는 뷰 사이즈
        float vW = this.getWidth(), vH = this.getHeight();

        // 원본 이미지 사이즈
        float dW = mDrawable.getIntrinsicWidth();
        float dH = mDrawable.getIntrinsicHeight();

        // 변경된 매트릭스에 의한 이미지 사이즈
        float dRW = matrixValues[Matrix.MSCALE_X] * dW;
        float dRH = matrixValues[Matrix.MSCALE_Y] * dH;

        // 변경된 이미지 좌측 상단 좌표가 변하지 않도록 보정
        if (matrixValues[Matrix.MTRANS_X] < vW - dRW) {
            matrixValues[Matrix.MTRANS_X] = vW - dRW;
        }
        if (matrixValues[Matrix.MTRANS_Y] < vH - dRH) {
            matrixValues[Matrix.MTRANS_Y] = vH - dRH;
        }
        // 이미지 크기가 뷰보다 커도 좌측 상단 x,y 좌표는 0보다 클 수 없도록 처리
        if (matrixValues[Matrix.MTRANS_X] > 0) {
            matrixValues[Matrix.MTRANS_X] = 0f;
        }
        if (matrixValues[Matrix.MTRANS_Y] > 0) {
            matrixValues[Matrix.MTRANS_Y] = 0f;
        }
        // 줌 최대값 보다 크게 변경 금지
        if (matrixValues[Matrix.MSCALE_X] > MAX_SCALE_FACT || matrixValues[Matrix.MSCALE_Y] > MAX_SCALE_FACT) {
            matrixValues[Matrix.MSCALE_X] = compMatV[Matrix.MSCALE_X];
            matrixValues[Matrix.MSCALE_Y] = compMatV[Matrix.MSCALE_Y];
            matrixValues[Matrix.MTRANS_X] = compMatV[Matrix.MTRANS_X];
            matrixValues[Matrix.MTRANS_Y] = compMatV[Matrix.MTRANS_Y];
        }

        // 이미지 사이즈가 뷰보다 단말 측면에서 큰 경우 (화면 가로,세로가 길어서 꽉 채움)
        if (dW > vW || dH > vH) {
            if (dRW < vW && dRH < vH) { // 변경된 이미지 사이즈가 뷰 보다 작으면, 이미지를 화면 중앙 정렬로 되돌림
                // 긴쪽 찾는 로직
                int scaleTarget = WIDTH;
                if (dW < dH)
                    scaleTarget = HEIGHT;

                // 긴쪽 기준으로 스케일 적용
                if (scaleTarget == WIDTH)
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vW / dW;
                if (scaleTarget == HEIGHT)
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vH / dH;

                // 1) view와 이미지 크기차이가 크기 때문에, 스케일 적용 후 실제 화면에 표시되는 이미지 사이즈 구하기 위해
                int rdW = (int) (dW * matrixValues[Matrix.MSCALE_X]);
                int rdH = (int) (dH * matrixValues[Matrix.MSCALE_Y]);

                // 2) 스케일 적용 후 긴쪽이 view 사이즈보다 커지는 이슈 발생시 적용 (기준 사이드를 반대 사이드로 변경)
                if (rdW > vW) {
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vW / dW;
                }
                if (rdH > vH) {
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vH
                            / dH;
                }
            }

        } else { // 이미지 사이즈 작은경우 (뷰에 이미지가 다 들어오지 않는 경우)
            // The intrinsic image fits inside the view. If it is displayed smaller on both axes it
            // is refitted as above; otherwise each axis is separately kept at a scale of at least
            // 1.0.
            if (dRW < vW && dRH < vH) { // 변경된 이미지 사이즈가 뷰 보다 작으면, 이미지를 화면 중앙 정렬로 되돌림
                // 긴쪽 찾는 로직
                int scaleTarget = WIDTH;
                if (dW < dH)
                    scaleTarget = HEIGHT;

                // 긴쪽 기준으로 스케일 적용
                if (scaleTarget == WIDTH)
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vW / dW;
                if (scaleTarget == HEIGHT)
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vH / dH;

                // 1) view와 이미지 크기차이가 크기 때문에, 스케일 적용 후 실제 화면에 표시되는 이미지 사이즈 구하기 위해
                int rdW = (int) (dW * matrixValues[Matrix.MSCALE_X]);
                int rdH = (int) (dH * matrixValues[Matrix.MSCALE_Y]);

                // 2) 스케일 적용 후 긴쪽이 view 사이즈보다 커지는 이슈 발생시 적용 (기준 사이드를 반대 사이드로 변경)
                if (rdW > vW) {
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vW / dW;
                }
                if (rdH > vH) {
                    matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = vH / dH;
                }
            } else {
                if (matrixValues[Matrix.MSCALE_X] < 1.0f) // 자체 최소 스케일값 1.0 보다 작게
                    matrixValues[Matrix.MSCALE_X] = 1.0f;
                if (matrixValues[Matrix.MSCALE_Y] < 1.0f)
                    matrixValues[Matrix.MSCALE_Y] = 1.0f;
            }
        }

        // The scale may have changed above, so the displayed size is recomputed before centering
        // and before mImagePosRect is updated.
        dRW = dW * matrixValues[Matrix.MSCALE_X]; // drawable real width
        dRH = dH * matrixValues[Matrix.MSCALE_Y]; // drawable real height

        // view 영역 보다 작은 경우 중앙 정렬이 되도록 좌표 축 조정
        if (dRW < vW) {
            matrixValues[Matrix.MTRANS_X] = vW / 2f - dRW / 2f;
        }
        if (dRH < vH) {
            matrixValues[Matrix.MTRANS_Y] = vH / 2f - dRH / 2f;
        }
        m.setValues(matrixValues);
        // Stored for setImageMatrix callers and as the fallback for the next scale-limit check.
        mCompMatrix.set(m);

        // crop rect가 있는 경우
        if (mCropRect != null) {
            mDrawRect.left = matrixValues[Matrix.MTRANS_X] + mCropRect.left * matrixValues[Matrix.MSCALE_X];
            mDrawRect.top = matrixValues[Matrix.MTRANS_Y] + mCropRect.top * matrixValues[Matrix.MSCALE_Y];
            mDrawRect.right = matrixValues[Matrix.MTRANS_X] + mCropRect.right * matrixValues[Matrix.MSCALE_X];
            mDrawRect.bottom = matrixValues[Matrix.MTRANS_Y] + mCropRect.bottom * matrixValues[Matrix.MSCALE_Y];
            setGuideRect();
            invalidate();
        }
        // crop points가 있는 경우
        if (mCropPoints != null) {
            for (int i=0; i<mDrawPoints.size(); i++) {
                mDrawPoints.get(i).x = matrixValues[Matrix.MTRANS_X] + mCropPoints.get(i).x * matrixValues[Matrix.MSCALE_X];
                mDrawPoints.get(i).y = matrixValues[Matrix.MTRANS_Y] + mCropPoints.get(i).y * matrixValues[Matrix.MSCALE_Y];
            }
            setDrawRect();
            invalidate();
        }
        // Quadrangle이 있는 경우
        if (mQuadCropPoints != null) {
            for (int i=0; i < 4; i++) {
                mQuadDrawPoints[i].x = matrixValues[Matrix.MTRANS_X] + mQuadCropPoints[i].x * matrixValues[Matrix.MSCALE_X];
                mQuadDrawPoints[i].y = matrixValues[Matrix.MTRANS_Y] + mQuadCropPoints[i].y * matrixValues[Matrix.MSCALE_Y];
            }
            setQuadGuideRect();
            invalidate();
        }

        if (mImagePosRect != null) {
            // Uses the final translate and the recomputed displayed size.
            mImagePosRect.set(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y],
                    matrixValues[Matrix.MTRANS_X] + dRW, matrixValues[Matrix.MTRANS_Y] + dRH);
        }
    }

    /**
     * 저장된 matrix를 view에 적용
     *
     * @param m matrix to be restored
     */
    private void restore(Matrix m) {
        setImageMatrix(mBaseMatrix);
    }

    /**
     * set the crop mode
     */
    public void setCropMode(CROP_MODE mode, PointF[] quadrangle) {
        // Asking for the current mode again returns at once, so new quadrangle points passed in
        // the same mode are ignored. Any other active mode is cleared first; passing NONE only
        // clears.
        if (mCropMode == mode)
            return;
        else if (mCropMode != CROP_MODE.NONE)
            resetCropMode();

        // Rectangle and quadrangle setup both read mBaseMatrix and mImagePosRect, so an empty
        // mImagePosRect (before layout) gives zero-sized geometry.
        mCropMode = mode;
        if (mode == CROP_MODE.RECT_ENTIRE)
            addEntireRect();
        else if (mode == CROP_MODE.QUADRANGLE)
            addQuadrangle(quadrangle);
    }

    /**
     * get the Region border size
     *
     * @return size of Region border
     */
    protected float getRegionBorderSize() {
        // Value in pixels, after density conversion.
        return mRegionBorderSize;
    }

    /**
     * get current crop mode
     *
     * @return current crop mode
     */
    public CROP_MODE getCropMode() {
        return mCropMode;
    }

    /**
     * get current touch state
     *
     * @return current touch state
     */
    public TOUCH_STATE getTouchState() {
        return mTouchMode;
    }

    /**
     * get the bitmap included in this view
     *
     * @return bitmap included in this view
     */
    public Bitmap getEntireBitmap() {
        // The cast requires the current drawable to be a BitmapDrawable, as it is after
        // setImageBitmap.
        return ((BitmapDrawable)mDrawable).getBitmap();
    }

    /**
     * make Drawable Rect from the bounding box of the draw points
     *
     */
    private void setDrawRect() {
        // The first point seeds both min and max. An empty list leaves all four values at 0, so
        // mDrawRect becomes (0,0,0,0).
        float minX = 0, minY = 0, maxX = 0, maxY = 0;
        for (int i=0; i<mDrawPoints.size(); i++) {
            PointF pt = mDrawPoints.get(i);
            if (i == 0) {
                minX = maxX = pt.x;
                minY = maxY = pt.y;
            }
            else {
                if (pt.x < minX) minX = pt.x;
                if (pt.x > maxX) maxX = pt.x;
                if (pt.y < minY) minY = pt.y;
                if (pt.y > maxY) maxY = pt.y;
            }
        }
        mDrawRect.set(minX, minY, maxX, maxY);
    }

    /**
     * make the guide rects for resizing the drawing rect
     */
    private void setGuideRect() {
        // Builds eight squares, each 2 * mRegionBorderSize on a side, centered on the corners and
        // edge midpoints of mDrawRect. Example: with a 36 px border and top-left (54, 609), handle
        // 0 spans x 18 to 90 and y 573 to 645.
        mGuideRects[0] = new RectF(mDrawRect.left - mRegionBorderSize, mDrawRect.top - mRegionBorderSize,
                mDrawRect.left + mRegionBorderSize, mDrawRect.top + mRegionBorderSize);
        mGuideRects[1] = new RectF(mDrawRect.left + mDrawRect.width() / 2 - mRegionBorderSize, mDrawRect.top - mRegionBorderSize,
                mDrawRect.left + mDrawRect.width() / 2 + mRegionBorderSize, mDrawRect.top + mRegionBorderSize);
        mGuideRects[2] = new RectF(mDrawRect.right - mRegionBorderSize, mDrawRect.top - mRegionBorderSize,
                mDrawRect.right + mRegionBorderSize, mDrawRect.top + mRegionBorderSize);
        mGuideRects[3] = new RectF(mDrawRect.left - mRegionBorderSize, mDrawRect.top + mDrawRect.height() / 2 - mRegionBorderSize,
                mDrawRect.left + mRegionBorderSize, mDrawRect.top + mDrawRect.height() / 2 + mRegionBorderSize);
        mGuideRects[4] = new RectF(mDrawRect.right - mRegionBorderSize, mDrawRect.top + mDrawRect.height() / 2 - mRegionBorderSize,
                mDrawRect.right + mRegionBorderSize, mDrawRect.top + mDrawRect.height() / 2 + mRegionBorderSize);
        mGuideRects[5] = new RectF(mDrawRect.left - mRegionBorderSize, mDrawRect.bottom - mRegionBorderSize,
                mDrawRect.left + mRegionBorderSize, mDrawRect.bottom + mRegionBorderSize);
        mGuideRects[6] = new RectF(mDrawRect.left + mDrawRect.width() / 2 - mRegionBorderSize, mDrawRect.bottom - mRegionBorderSize,
                mDrawRect.left + mDrawRect.width() / 2 + mRegionBorderSize, mDrawRect.bottom + mRegionBorderSize);
        mGuideRects[7] = new RectF(mDrawRect.right - mRegionBorderSize, mDrawRect.bottom - mRegionBorderSize,
                mDrawRect.right + mRegionBorderSize, mDrawRect.bottom + mRegionBorderSize);
    }

    /**
     * One square per corner in mQuadDrawPoints order; onDraw draws each as a circle whose radius
     * equals the border size.
     */
    private void setQuadGuideRect() {
        for (int i=0; i<4; i++) {
            mQuadGuideRects[i] = new RectF(mQuadDrawPoints[i].x - mRegionBorderSize, mQuadDrawPoints[i].y - mRegionBorderSize,
                    mQuadDrawPoints[i].x + mRegionBorderSize, mQuadDrawPoints[i].y + mRegionBorderSize);
        }
    }

    /**
     * get the crop rect in image coordinates
     *
     * @return crop rect
     */
    public RectF getCropRect() {
        // Returns the live field in image coordinates, not a copy, or null when no rectangle is
        // set.
        return mCropRect;
    }

    /**
     * get the points of quadrangle
     *
     * @return quadrangle
     */
    public PointF[] getCroppedQuadPoints() {
        // Returns the live array; ending a corner drag reorders and clamps it in place.
        return mQuadCropPoints;
    }

    /**
     * Z component of the cross product of two position vectors.
     */
    private double crossProductZ(PointF p1, PointF p2) {
        return p1.x * p2.y - p1.y * p2.x;
    }

    /**
     * Sum of the three cross products, equal to twice the triangle's signed area. Example: (0,0),
     * (1,0), (0,1) gives 0 + 1 + 0 = 1; with y pointing down on screen, a positive value is a
     * clockwise turn.
     */
    private double orientation(PointF p1, PointF p2, PointF p3) {
        return crossProductZ(p1, p2)
                + crossProductZ(p2, p3)
                + crossProductZ(p3, p1);
    }

    /**
     * return the cropped Bitmap
     *
     * @return cropped bitmap
     */
    public Bitmap getCroppedBitmap() {
        // Returns null with no drawable; the cast below requires a BitmapDrawable.
        if (mDrawable == null)
            return null;

        Bitmap bitmap = ((BitmapDrawable)mDrawable).getBitmap();
        if (bitmap == null)
            return bitmap;

        // Defaults to the whole bitmap. This is used when there is no rectangle or quadrangle,
        // including lasso mode.
        Rect destRect = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
        Path quadPath = null;
        if (mCropMode == CROP_MODE.RECT_ENTIRE && mCropRect != null) {
            // The crop rectangle is already in bitmap pixels, so rounding it gives the source
            // region.
            mCropRect.round(destRect);
        }
        else if (mCropMode == CROP_MODE.QUADRANGLE && mQuadCropPoints != null) {
            // moveTo then lineTo on the same first point adds a zero-length segment; filling and
            // clipping treat the open path as closed.
            quadPath = new Path();
            for (int i=0; i<4; i++) {
                PointF pt = mQuadCropPoints[i];
                if (i == 0)
                    quadPath.moveTo(pt.x, pt.y);
                quadPath.lineTo(pt.x, pt.y);
            }

            RectF rF = new RectF();
            quadPath.computeBounds(rF, true);
            // The source region is the quadrangle's bounding box, rounded to whole pixels.
            rF.round(destRect);
        }

        int w = destRect.width();
        int h = destRect.height();
        // The output matches the source region size. A zero width or height makes createBitmap
        // throw.
        Bitmap retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retBitmap);
        Rect destRect2 = new Rect(0,0, w, h);

        // Copies the region 1:1 into the new bitmap at (0,0).
        c.drawBitmap(bitmap, destRect, destRect2, null);

        if (mCropMode == CROP_MODE.QUADRANGLE && quadPath != null) {
            // Moves the path from bitmap coordinates to output coordinates. Example: bounds
            // starting at (120, 80) give an offset of (-120, -80).
            int dx = destRect2.left - destRect.left;
            int dy = destRect2.top - destRect.top;
            quadPath.offset(dx,dy);
            // Clips to everything outside the quadrangle and clears it, so the corners of the
            // bounding box become transparent.
            c.clipPath(quadPath, Region.Op.DIFFERENCE);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        return retBitmap;
    }

    /**
     * add Drawable Rect
     *
     */
    private void addDrawRect() {
        mDrawRect = new RectF(-1,-1, -1,-1);
    }

    /**
     * add Drawable Rect
     *
     * @param drawRect Rect to be added
     */
    private void addCropRect(RectF drawRect) {
        // Converts through mBaseMatrix: view = translate + image * scale.
        float[] matrixValues = new float[9];
        mBaseMatrix.getValues(matrixValues);

        float left=100, top=100, right, bottom;
        float cropRectWidth, cropRectHeight;
        // With no input, the rectangle starts at image (100, 100) and is a third of the image on
        // each side. Example: a displayed width of 1080 at scale 0.54 gives 2000 / 3 ≈ 666.7.
        if (drawRect == null) {
            cropRectWidth = mImagePosRect.width()/matrixValues[0]/3;
            cropRectHeight = mImagePosRect.height()/matrixValues[4]/3;
        }
        else {
            // A given rectangle supplies the position and size in image coordinates.
            cropRectWidth = drawRect.width();
            cropRectHeight = drawRect.height();
            left = drawRect.left;
            top = drawRect.top;
        }
        right = left + cropRectWidth;
        bottom = top + cropRectHeight;
        mCropRect = new RectF(left,top, right,bottom);
        mDrawRect = new RectF(matrixValues[Matrix.MTRANS_X] + left*matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MTRANS_Y] + top*matrixValues[Matrix.MSCALE_Y],
                matrixValues[Matrix.MTRANS_X] + right*matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MTRANS_Y] + bottom*matrixValues[Matrix.MSCALE_Y]);
        setGuideRect();
        invalidate();
    }

    /**
     * add full size Rect
     */
    private void addEntireRect() {
        // Recovers the intrinsic image size as displayed size / scale (indices 0 and 4 are
        // MSCALE_X and MSCALE_Y). Example: 1080 / 0.54 = 2000. The crop rectangle therefore covers
        // the whole image, and its view mirror equals mImagePosRect.
        float[] matrixValues = new float[9];
        mBaseMatrix.getValues(matrixValues);
        float cropRectWidth = mImagePosRect.width() / matrixValues[0];
        float cropRectHeight = mImagePosRect.height() / matrixValues[4];
        float left = 0, top = 0, right, bottom;

        right = left + cropRectWidth;
        bottom = top + cropRectHeight;
        mCropRect = new RectF(left,top, right, bottom);
        mDrawRect = new RectF(matrixValues[Matrix.MTRANS_X] + matrixValues[Matrix.MSCALE_X] * left, matrixValues[Matrix.MTRANS_Y] + matrixValues[Matrix.MSCALE_Y] * top,
                matrixValues[Matrix.MTRANS_X] + matrixValues[Matrix.MSCALE_X] * right, matrixValues[Matrix.MTRANS_Y] + matrixValues[Matrix.MSCALE_Y] * bottom);
        setGuideRect();
        invalidate();
    }

    private void addQuadrangle(PointF[] quadrangle) {
        float[] matrixValues = new float[9];
        mBaseMatrix.getValues(matrixValues);

        // With no input, a centered inset quadrangle of two thirds of the image is used, starting
        // at one sixth. Example: a 2000x1500 image gives corners (333.3, 250), (1666.7, 250),
        // (1666.7, 1250) and (333.3, 1250).
        if (quadrangle == null) {
            float quadRectWidth = mImagePosRect.width() / matrixValues[0];
            float quadRectHeight = mImagePosRect.height() / matrixValues[4];
            float startX = quadRectWidth / 3 / 2;
            float startY = quadRectHeight / 3 / 2;

            PointF tl = new PointF(startX, startY);
            PointF tr = new PointF(startX + quadRectWidth / 3 * 2, startY);
            PointF br = new PointF(startX + quadRectWidth / 3 * 2, startY + quadRectHeight / 3 * 2);
            PointF bl = new PointF(startX, startY + quadRectHeight / 3 * 2);
            quadrangle = new PointF[]{tl, tr, br, bl};
        }
        else if (quadrangle.length == 4) {
            // A four-point input is put into a new array that holds the same PointF objects, so
            // later clamping changes the caller's points.
            PointF tl = quadrangle[0];
            PointF tr = quadrangle[1];
            PointF br = quadrangle[2];
            PointF bl = quadrangle[3];
            quadrangle = new PointF[]{tl, tr, br, bl};
        }
        mQuadCropPoints = quadrangle;

        // The loop reads indices 0 to 3, so the stored array needs at least four points.
        mQuadDrawPoints = new PointF[4];
        for (int i=0; i<4; i++)
            mQuadDrawPoints[i] = new PointF(matrixValues[Matrix.MTRANS_X] + matrixValues[Matrix.MSCALE_X] * quadrangle[i].x,
                    matrixValues[Matrix.MTRANS_Y] + matrixValues[Matrix.MSCALE_Y] * quadrangle[i].y);

        setQuadGuideRect();
        invalidate();
    }

    /**
     * set the touch status
     *
     * @param state touch state to be set
     */
    public void setTouchState(TOUCH_STATE state) {
        // Lets callers set any state directly, including DRAW_LASSO, which onTouchEvent never
        // assigns on its own.
        mTouchMode = state;
    }

    /**
     * set the view touchable or not
     *
     * @param isTouchable whether view touchable or not
     */
    public void setTouchable(boolean isTouchable) {
        mIsTouchable = isTouchable;
    }

    /**
     *  reset the crop mode and clear the crop data
     *
     */
    private void resetCropMode() {
        // Clears geometry in both coordinate spaces. The guide rect arrays keep their last values,
        // but onDraw draws them only while a mode and its geometry are set.
        mCropMode = CROP_MODE.NONE;
        mCropRect = null;
        mDrawRect = null;
        if (mCropPoints != null) {
            mCropPoints.clear();
            mCropPoints = null;
        }
        if (mDrawPoints != null) {
            mDrawPoints.clear();
            mDrawPoints = null;
        }
        if (mQuadCropPoints != null)
            mQuadCropPoints = null;
        if (mQuadDrawPoints != null)
            mQuadDrawPoints = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws the image through the matrix first, and the overlay is painted on
        // top.
        super.onDraw(canvas);

        if (mCropMode == CROP_MODE.RECT_ENTIRE && mDrawRect != null) {
            // Shades the part of the image outside the rectangle; save and restore keep the
            // DIFFERENCE clip from affecting the outline and handles drawn afterward.
            mPath.reset();
            mPath.addRect(mDrawRect, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            canvas.drawRect(mImagePosRect, mOutCropPaint);
            canvas.restore();
            canvas.drawRect(mDrawRect, mInCropPaint);
            // All eight handles are drawn; every code path that assigns mDrawRect also calls
            // setGuideRect.
            for (int i=0; i<mGuideRects.length; i++) {
                canvas.drawRect(mGuideRects[i], mGuidePaint);
            }
        }
        else if (mCropMode == CROP_MODE.QUADRANGLE && mQuadDrawPoints != null) {
            // The path is closed explicitly back to corner 0 so the dashed outline has all four
            // sides.
            mPath.reset();
            mPath.moveTo(mQuadDrawPoints[0].x, mQuadDrawPoints[0].y);
            mPath.lineTo(mQuadDrawPoints[1].x, mQuadDrawPoints[1].y);
            mPath.lineTo(mQuadDrawPoints[2].x, mQuadDrawPoints[2].y);
            mPath.lineTo(mQuadDrawPoints[3].x, mQuadDrawPoints[3].y);
            mPath.lineTo(mQuadDrawPoints[0].x, mQuadDrawPoints[0].y);
            canvas.save();
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            canvas.drawRect(mImagePosRect, mOutCropPaint);
            canvas.restore();
            canvas.drawPath(mPath, mInCropLassoPaint);
            for (int i=0; i<4; i++) {
                canvas.drawCircle(mQuadGuideRects[i].centerX(), mQuadGuideRects[i].centerY(),
                        mQuadGuideRects[i].width()/2, mGuidePaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes the fit only when the view's bounds change. It saves the fitted matrix as the
        // drag snapshot, tunes it and applies the result.
        if (changed) {
            initImgPos();

            mSavedMatrix.set(mBaseMatrix);
            matrixTuning(mBaseMatrix);
            setImageMatrix(mCompMatrix);
        }
    }

    /**
     * check the two points to be close or not
     *
     * @param p1           first point
     * @param p2           second point
     */
    private boolean comparePoint(PointF p1, PointF p2) {
        // True when p1 lies strictly inside a box reaching about 3 px each way around p2, with the
        // bounds truncated to int. Example: p2 (100.7, 50.2) gives the x range 97 to 103 and the y
        // range 47 to 53, both exclusive. Reads mCropPoints, so it needs lasso data to exist.
        float x = p2.x;
        float y = p2.y;
        int x1 = (int) (x - 3);
        int x2 = (int) (x + 3);
        int y1 = (int) (y - 3);
        int y2 = (int) (y + 3);

        float xn = p1.x;
        float yn = p1.y;
        boolean isCompleted = (x1 < xn && xn < x2) && (y1 < yn && yn < y2);

        // the lasso is regarded as closed only after at least 10 points
        if (isCompleted && mCropPoints.size() < 10)
            isCompleted = false;

        return isCompleted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true, even when touch is disabled.
        if (!mIsTouchable)
            return true;

        PointF curP = new PointF(event.getX(), event.getY());
        float[] matrixValues = new float[9];
        // Values come from mBaseMatrix. matrixTuning writes its result back into mBaseMatrix, so
        // outside an active drag these match the displayed matrix.
        mBaseMatrix.getValues(matrixValues);

        // Masking removes the pointer-index bits so the POINTER_DOWN and POINTER_UP cases match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 드로잉 사각형 체크
                RectF innerRect = null;
                RectF outerRect = null;
                if (mDrawRect != null) {
                    if (mCropMode == CROP_MODE.RECT_ENTIRE) {
                        // In rectangle mode the hit zone extends 2 * mRegionBorderSize beyond the
                        // rectangle on every side, e.g. 72 px with a 36 px border.
                        innerRect = new RectF(mDrawRect.left + 2 * mRegionBorderSize, mDrawRect.top + 2 * mRegionBorderSize,
                                mDrawRect.right - 2 * mRegionBorderSize, mDrawRect.bottom - 2 * mRegionBorderSize);
                        outerRect = new RectF(mDrawRect.left - 2 * mRegionBorderSize, mDrawRect.top - 2 * mRegionBorderSize,
                                mDrawRect.right + 2 * mRegionBorderSize, mDrawRect.bottom + 2 * mRegionBorderSize);
                    }

                    // A touch inside that zone records the start point and leaves the state NONE,
                    // so the following MOVE events change nothing.
                    if (mCropMode == CROP_MODE.RECT_ENTIRE && outerRect != null && outerRect.contains(curP.x, curP.y)) {
                        mTouchMode = TOUCH_STATE.NONE;
                        mStartP.set(curP.x, curP.y);
                    }
                    else {
                        // Any other touch begins an image drag from a snapshot of the current
                        // matrix.
                        mSavedMatrix.set(mBaseMatrix);
                        mStartP.set(curP.x, curP.y);
                        mTouchMode = TOUCH_STATE.DRAG_IMAGE;
                        matrixTuning(mBaseMatrix);
                        setImageMatrix(mCompMatrix);
                    }
                }
                else if (mCropMode == CROP_MODE.QUADRANGLE) {
                    boolean cancel = false;
                    Path quadPath = new Path();
                    RectF[] quadRectFs = new RectF[4];
                    // Each corner's hit zone is a square 4 * mRegionBorderSize wide. When zones
                    // overlap, the lowest index wins because of the break.
                    for (int i=0; i<4; i++) {
                        quadRectFs[i] = new RectF(mQuadDrawPoints[i].x - 2 * mRegionBorderSize, mQuadDrawPoints[i].y - 2 * mRegionBorderSize,
                                mQuadDrawPoints[i].x + 2 * mRegionBorderSize, mQuadDrawPoints[i].y + 2 * mRegionBorderSize);
                        if (quadRectFs[i].contains(curP.x, curP.y)) {
                            mTouchMode = TOUCH_STATE.DRAG_QUAD_GUIDE;
                            mSelectedQuadGuideIdx = i;
                            mStartP.set(curP.x, curP.y);
                            cancel = true;
                            break;
                        }
                    }

                    if (!cancel) {
                        for (int i=0; i<4; i++) {
                            if (i == 0)
                                quadPath.moveTo(mQuadDrawPoints[i].x, mQuadDrawPoints[i].y);
                            else
                                quadPath.lineTo(mQuadDrawPoints[i].x, mQuadDrawPoints[i].y);
                        }
                        quadPath.lineTo(mQuadDrawPoints[0].x, mQuadDrawPoints[0].y);
                        RectF rF = new RectF();
                        quadPath.computeBounds(rF, true);
                        rF.offset(2*mRegionBorderSize, 2*mRegionBorderSize);

                        // A touch that misses every corner starts an image drag.
                        mSavedMatrix.set(mBaseMatrix);
                        mStartP.set(curP.x, curP.y);
                        mTouchMode = TOUCH_STATE.DRAG_IMAGE;
                        matrixTuning(mBaseMatrix);
                        setImageMatrix(mCompMatrix);
                    }
                }
                else {
                    // With no crop geometry, a touch always starts an image drag.
                    mSavedMatrix.set(mBaseMatrix);
                    mStartP.set(curP.x, curP.y);
                    mTouchMode = TOUCH_STATE.DRAG_IMAGE;
                    matrixTuning(mBaseMatrix);
                    setImageMatrix(mCompMatrix);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; the state becomes NONE below, so moves by a
            // finger still down are ignored.
            case MotionEvent.ACTION_POINTER_UP:
                if (mTouchMode == TOUCH_STATE.DRAG_IMAGE) {
                    // Reapplies and retunes the matrix so the dragged image ends up clamped and
                    // centered.
                    restore(mBaseMatrix);
                    matrixTuning(mBaseMatrix);
                    setImageMatrix(mCompMatrix);
                }
                else if (mTouchMode == TOUCH_STATE.DRAW_LASSO) {
                    // 1. update mLastP
                    if (curP.x < matrixValues[Matrix.MTRANS_X])
                        curP.x = matrixValues[Matrix.MTRANS_X];
                    if (curP.y < matrixValues[Matrix.MTRANS_Y])
                        curP.y = matrixValues[Matrix.MTRANS_Y];
                    if (curP.x > matrixValues[Matrix.MTRANS_X] + mImagePosRect.width())
                        curP.x = matrixValues[Matrix.MTRANS_X] + mImagePosRect.width();
                    if (curP.y > matrixValues[Matrix.MTRANS_Y] + mImagePosRect.height())
                        curP.y = matrixValues[Matrix.MTRANS_Y] + mImagePosRect.height();
                    mLastP = curP;

                    if (!comparePoint(mStartP, curP)) { // 시작점 종료점 다른경우 마지막에 시작좌표 추가
                        // Converts from view to image coordinates as (view - translate) / scale,
                        // the inverse of the projection used elsewhere.
                        PointF cropPt = new PointF((mStartP.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X],
                                (mStartP.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
                        mCropPoints.add(cropPt);
                        mDrawPoints.add(new PointF(mStartP.x, mStartP.y));
                        setDrawRect();
                        mIsLassoCropping = false;
                    }
                    invalidate();
                }
                else if (mTouchMode == TOUCH_STATE.DRAG_QUAD_GUIDE) {
                    // reorder the points so that the quadrangle does not cross itself
                    for (int i=0; i<4; i++) {
                        for (int j=0; j<4; j++) {
                            if (j == i)
                                continue;
                            for (int k=0; k<4; k++) {
                                if(k == j || k == i)
                                    continue;
                                for (int l=0; l<4; l++) {
                                    if(l == k || l == j || l == i)
                                        continue;

                                    // Each pass tests the turn of triangles 0-1-2, 0-2-3 and 0-1-3
                                    // and swaps one pair. The four nested loops repeat this body
                                    // once for each of the 24 orderings of i, j, k and l, and the
                                    // body reads only fixed indices. Example: tl(0,0), tr(10,0),
                                    // br(10,10), bl(0,10): 0-1-2 = 100 and 0-2-3 = 100, so the
                                    // last branch swaps 0 and 2. Both tests are then -100, and
                                    // later passes make no swap.
                                    if (orientation(mQuadCropPoints[0], mQuadCropPoints[1], mQuadCropPoints[2]) < 0) {
                                        if (!(orientation(mQuadCropPoints[0], mQuadCropPoints[2], mQuadCropPoints[3]) < 0)) {
                                            if (orientation(mQuadCropPoints[0], mQuadCropPoints[1], mQuadCropPoints[3]) < 0) {
                                                PointF tmp = mQuadCropPoints[3];
                                                mQuadCropPoints[3] = mQuadCropPoints[2];
                                                mQuadCropPoints[2] = tmp;
                                            }
                                            else {
                                                PointF tmp = mQuadCropPoints[0];
                                                mQuadCropPoints[0] = mQuadCropPoints[3];
                                                mQuadCropPoints[3] = tmp;
                                            }
                                        }
                                    }
                                    else if (orientation(mQuadCropPoints[0], mQuadCropPoints[2], mQuadCropPoints[3]) < 0) {
                                        if (orientation(mQuadCropPoints[0], mQuadCropPoints[1], mQuadCropPoints[3]) < 0) {
                                            PointF tmp = mQuadCropPoints[1];
                                            mQuadCropPoints[1] = mQuadCropPoints[2];
                                            mQuadCropPoints[2] = tmp;
                                        }
                                        else {
                                            PointF tmp = mQuadCropPoints[0];
                                            mQuadCropPoints[0] = mQuadCropPoints[1];
                                            mQuadCropPoints[1] = tmp;
                                        }
                                    }
                                    else {
                                        PointF tmp = mQuadCropPoints[0];
                                        mQuadCropPoints[0] = mQuadCropPoints[2];
                                        mQuadCropPoints[2] = tmp;
                                    }
                                }
                            }
                        }
                    }
                    // Sorts a copy by y; the top-left corner is whichever of the two topmost
                    // points has the smaller x.
                    ArrayList<PointF> listPoints = new ArrayList<>(Arrays.asList(mQuadCropPoints));
                    Collections.sort(listPoints, yCoordComparator);
                    PointF first = listPoints.get(0).x < listPoints.get(1).x ? listPoints.get(0) : listPoints.get(1);
                    // Finds that corner's position in the array by comparing coordinates.
                    int startIdx = 0;
                    for (int i=0; i<4; i++) {
                        if (mQuadCropPoints[i].x == first.x && mQuadCropPoints[i].y == first.y) {
                            startIdx = i;
                            break;
                        }
                    }
                    ArrayList<PointF> origPoints = new ArrayList<>(Arrays.asList(mQuadCropPoints));
                    // Walks backward from the top-left index, wrapping from -1 to 3, which
                    // reverses the winding. Continuing the example, the order br, tr, tl, bl with
                    // start index 2 becomes tl, tr, br, bl.
                    for (int i=0; i<4; i++) {
                        if(startIdx < 0) startIdx = 3;
                        mQuadCropPoints[i] = origPoints.get(startIdx);
                        startIdx--;

                        // Clamps each corner into [padding, image size - padding] in image
                        // coordinates, where image size = displayed size / scale.
                        if (mQuadCropPoints[i].x < mPaddingWidth)
                            mQuadCropPoints[i].x = mPaddingWidth;
                        else if (mQuadCropPoints[i].x > mImagePosRect.width()/matrixValues[0] - mPaddingWidth)
                            mQuadCropPoints[i].x = mImagePosRect.width()/matrixValues[0] - mPaddingWidth;

                        if (mQuadCropPoints[i].y < mPaddingHeight)
                            mQuadCropPoints[i].y = mPaddingHeight;
                        else if (mQuadCropPoints[i].y > mImagePosRect.height()/matrixValues[4] - mPaddingHeight)
                            mQuadCropPoints[i].y = mImagePosRect.height()/matrixValues[4] - mPaddingHeight;
                    }

                    // Reprojects all four corners, since reordering and clamping may have changed
                    // any of them.
                    for (int i=0; i<4; i++) {
                        mQuadDrawPoints[i].x = matrixValues[Matrix.MTRANS_X] + mQuadCropPoints[i].x * matrixValues[Matrix.MSCALE_X];
                        mQuadDrawPoints[i].y = matrixValues[Matrix.MTRANS_Y] + mQuadCropPoints[i].y * matrixValues[Matrix.MSCALE_Y];
                    }
                    setQuadGuideRect();
                    invalidate();
                }

                mTouchMode = TOUCH_STATE.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement converted to image units. Example: 27 px at scale 0.54 is
                // 50 image pixels.
                float dX = (curP.x - mStartP.x) / matrixValues[Matrix.MSCALE_X]; // dX
                float dY = (curP.y - mStartP.y) / matrixValues[Matrix.MSCALE_Y]; // dY

                if (mTouchMode == TOUCH_STATE.DRAW_LASSO) {
                    // 0. clamp curP to the image area
                    if (curP.x < matrixValues[Matrix.MTRANS_X])
                        curP.x = matrixValues[Matrix.MTRANS_X];
                    if (curP.y < matrixValues[Matrix.MTRANS_Y])
                        curP.y = matrixValues[Matrix.MTRANS_Y];
                    if (curP.x > matrixValues[Matrix.MTRANS_X] + mImagePosRect.width())
                        curP.x = matrixValues[Matrix.MTRANS_X] + mImagePosRect.width();
                    if (curP.y > matrixValues[Matrix.MTRANS_Y] + mImagePosRect.height())
                        curP.y = matrixValues[Matrix.MTRANS_Y] + mImagePosRect.height();
                    // The clamped point, converted to image coordinates.
                    PointF cropPt = new PointF((curP.x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X],
                            (curP.y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);

                    if (comparePoint(mStartP, curP)) { // 종료되었나 확인
                        // Once the path returns near its start, the display point snaps to the
                        // start point while the image point keeps the actual position.
                        mCropPoints.add(cropPt);
                        mDrawPoints.add(new PointF(mStartP.x, mStartP.y));
                    }
                    else {
                        mCropPoints.add(cropPt);
                        mDrawPoints.add(new PointF(curP.x, curP.y));
                    }
                    invalidate();
                }
                else if (mTouchMode == TOUCH_STATE.DRAG_QUAD_GUIDE) {
                    // Moves only the selected corner by the increment since the last MOVE.
                    mQuadCropPoints[mSelectedQuadGuideIdx].x += dX;
                    mQuadCropPoints[mSelectedQuadGuideIdx].y += dY;

                    // Same clamp to the padded image bounds as on ACTION_UP.
                    if (mQuadCropPoints[mSelectedQuadGuideIdx].x < mPaddingWidth)
                        mQuadCropPoints[mSelectedQuadGuideIdx].x = mPaddingWidth;
                    else if (mQuadCropPoints[mSelectedQuadGuideIdx].x > mImagePosRect.width()/matrixValues[0]-mPaddingWidth)
                        mQuadCropPoints[mSelectedQuadGuideIdx].x = mImagePosRect.width()/matrixValues[0]-mPaddingWidth;

                    if (mQuadCropPoints[mSelectedQuadGuideIdx].y < mPaddingHeight)
                        mQuadCropPoints[mSelectedQuadGuideIdx].y = mPaddingHeight;
                    else if (mQuadCropPoints[mSelectedQuadGuideIdx].y > mImagePosRect.height()/matrixValues[4]-mPaddingHeight)
                        mQuadCropPoints[mSelectedQuadGuideIdx].y = mImagePosRect.height()/matrixValues[4]-mPaddingHeight;

                    mQuadDrawPoints[mSelectedQuadGuideIdx].x = matrixValues[Matrix.MTRANS_X] + mQuadCropPoints[mSelectedQuadGuideIdx].x * matrixValues[Matrix.MSCALE_X];
                    mQuadDrawPoints[mSelectedQuadGuideIdx].y = matrixValues[Matrix.MTRANS_Y] + mQuadCropPoints[mSelectedQuadGuideIdx].y * matrixValues[Matrix.MSCALE_Y];
                    // Resetting the start point makes the next dX and dY incremental.
                    mStartP.set(curP.x, curP.y);

                    setQuadGuideRect();
                    invalidate();
                }
                else if (mTouchMode == TOUCH_STATE.DRAG_IMAGE) {
                    // Applies the total offset since DOWN to the snapshot, so each MOVE replaces
                    // the previous translation instead of adding to it.
                    mBaseMatrix.set(mSavedMatrix);
                    mBaseMatrix.postTranslate(curP.x - mStartP.x, curP.y - mStartP.y);
                    matrixTuning(mBaseMatrix);
                    setImageMatrix(mCompMatrix);
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts as a pinch only when more than 10 px from the first; then
                // the current matrix is saved as the snapshot.
                mOldDist = spacing(event);

                if (mOldDist > 10f) { // pinch to zoom
                    mSavedMatrix.set(mBaseMatrix);
                }

                matrixTuning(mBaseMatrix);
                setImageMatrix(mCompMatrix);
                break;
        }
        return true;
    }

    /**
     * Orders points by ascending y and returns -1 for equal y values.
     */
    private static final Comparator<PointF> yCoordComparator = new Comparator<PointF>() {
        @Override
        public int compare(PointF o1, PointF o2) {
            if (o1.y > o2.y)
                return 1;
            else
                return -1;
        }
    };

    /**
     * set the image and recalculate the matrix
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // After the new image is set, it is refitted. initImgPos then reprojects any crop geometry
        // through matrixTuning; before layout it returns early and onLayout repeats the fit.
        super.setImageBitmap(bm);
        initImgPos();
    }

    /**
     * set the image and recalculate the matrix
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initImgPos();
    }

    /**
     * set the image and recalculate the matrix
     */
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initImgPos();
    }

    /**
     * rotate the image bitmap by the given angle
     *
     * @param angle angle
     * @return rotated bitmap
     */
    public Bitmap rotateImage(int angle) {
        // The cast requires a BitmapDrawable. The rotated bitmap goes through setImageBitmap, so
        // it is refitted; crop geometry keeps its image coordinates and is reprojected, not
        // rotated.
        Bitmap origBitmap = ((BitmapDrawable)mDrawable).getBitmap();
        Bitmap rotatedBitmap = Utils.rotateImage(origBitmap, angle, true);
        setImageBitmap(rotatedBitmap);

        return rotatedBitmap;
    }

    /**
     * calculate the spacing between two points
     *
     * @param event MotionEvent
     * @return spacing value between two points
     */
    private float spacing(MotionEvent event) {
        // Distance between pointers 0 and 1. ACTION_POINTER_DOWN guarantees at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * convert dp to pixel (density pixel)
     */
    private float convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi / 160 is the pixels-per-dp factor. Example: 12 dp at 480 dpi gives 12 * 3 =
        // 36 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * convert pixel to dp (density pixel)
     */
    private float convertPixelsToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Inverse of convertDpToPixel. Example: 36 px at 480 dpi is 12 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
