/*
 * Wraps a camera preview view and an overlay view in one layout, and keeps both centred and
 * letterboxed to the preview's aspect ratio. The constructor builds the two children unless
 * LicenseChecker rejects; in that case both stay null, and most public methods return false or
 * null or do nothing. When the preview surface is first created, calcPreviewSize picks a picture
 * size near 10 megapixels and a matching preview size, and setPreviewSize re-lays out the children
 * through setOptimalLayout. Most public methods forward to the preview child. takePicture routes
 * raw capture bytes through an internal callback that decodes them into a Bitmap for the caller.
 */
package com.rallelix.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.rallelix.documentcapture.util.LicenseChecker;

import java.util.Collections;
import java.util.List;

public class CameraView extends RelativeLayout {

    public static final String BUILD_VERSION = "1.0.1980";

    /**
     * Pixel-count threshold for picture sizes: (int)10e6 is 10,000,000, and calcPreviewSize only
     * considers sizes whose width times height is strictly above it.
     */
    private static final int MINIMUM_CAMERA_SIZE_FOR_DOCUMENT = (int)10e6;

    private CameraOverlayView mCameraOverlayView;
    private CameraPreviewView mCameraPreviewView;
    private CameraViewCallback mCameraViewCallback;
    /**
     * Stays false until calcPreviewSize succeeds, so each viewCreated retries the size selection
     * after a failure and skips it after a success.
     */
    private boolean mIsInitPreviewSize = false;

    /**
     * Holds the caller's callback from the latest takePicture call; a later call replaces it, so
     * only the most recent caller receives the next decoded image.
     */
    private PictureCallback mUserPictureCallback;
    private boolean mIsScreenOn = true; // screen on/off check
    private boolean mHasWindowFocus = true;
    
    /**
     * Listens to the preview child's surface events and forwards each one to the caller's callback
     * when one is set, so callers can register or clear theirs at any time without touching the
     * child.
     */
    private final CameraViewCallback mDefaultCameraCallback = new CameraViewCallback() {
        @Override
        public void viewChanged(int width, int height) {
            if (mCameraViewCallback != null) {
                mCameraViewCallback.viewChanged(width, height);
            }
        }
        @Override
        public void viewCreated() {
            // Size selection runs before forwarding, so when the caller's viewCreated fires, the
            // picture and preview sizes are already applied if selection succeeded.
            if(mIsInitPreviewSize == false){
                mIsInitPreviewSize = calcPreviewSize();
            }

            if (mCameraViewCallback != null) {
                mCameraViewCallback.viewCreated();
            }
        }
        @Override
        public void viewDestroyed() {
            if (mCameraViewCallback != null) {
                mCameraViewCallback.viewDestroyed();
            }
        }
    };

    /**
     * Bridges the platform's raw-byte picture callback to the caller's Bitmap-based one; it
     * decodes only when a caller callback is set, so a capture with none just drops the data.
     */
    private android.hardware.Camera.PictureCallback mDefaultPictureCallback = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (mUserPictureCallback != null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();        
                // Requests 32-bit ARGB output; decodeByteArray returns null when the bytes cannot
                // be decoded, and that null is passed to the caller unchanged.
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888; 
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                mUserPictureCallback.onPictureTaken(bitmap, camera);
            }
        }
    };

    public interface CameraViewCallback {
        void viewChanged(int width, int height);
        void viewCreated();
        void viewDestroyed();
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap, Camera camera);
    }

    public CameraView(Context context) {
        super(context);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Picks a picture size, then a preview size for it, and returns true only when the preview
     * child accepted both. False covers no child, no supported sizes, or either setter refusing.
     * The view's context must be an Activity because of the cast used to read display metrics.
     */
    private boolean calcPreviewSize() {
      DisplayMetrics metrics = new DisplayMetrics();
      ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int fullHeight = metrics.heightPixels;
      int fullWidth = metrics.widthPixels;

      boolean setPreviewSucceeded = false;
      List<Camera.Size> pictureSizes = getSupportedPictureSizes();
      if (pictureSizes != null && pictureSizes.size() > 0) {
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Gives long side over short side in either orientation, so it can be compared with
        // picture width/height; for example, a 1080x1920 portrait screen gives 1920/1080 ≈ 1.78,
        // the same as in landscape.
        final float fldisplayRatio =
            isLandscape ?
                (float) fullWidth / (float) fullHeight :
                (float) fullHeight / (float) fullWidth;

        // Make sure the list of picture sizes are sorted from large to small resolution.
        Camera.Size firstSize = pictureSizes.get(0);
        Camera.Size lastSize = pictureSizes.get(pictureSizes.size() - 1);
        // Only the first and last entries are compared, so a list in ascending order is reversed
        // whole; the loop below relies on descending order.
        if (firstSize.width * firstSize.height
            < lastSize.width * lastSize.height) {
          Collections.reverse(pictureSizes);
        }

        // Find size closest to 10 Mpix that matches display ratio, if possible.
        int closestDimensionIndex = 0;
        float leastPixelDifference = Float.MAX_VALUE;
        float closestDisplayRatioDifference = Float.MAX_VALUE;
        // Walking from largest to smallest, every size above the threshold and smaller than the
        // last one accepted lowers leastPixelDifference. Its index is kept if its aspect ratio is
        // at least as close as the best so far. Example with 16M, 12M and 8M sizes at ratios 1.33,
        // 1.78 and 1.78 on a 1.78 display: 16M is taken (diff 0.44), then 12M (diff 0), and 8M is
        // skipped, giving 12M. If no size exceeds 10,000,000, the index stays 0, the largest size.
        for (int pictureSizeIndex = 0; pictureSizeIndex < pictureSizes.size(); pictureSizeIndex++) {
          Camera.Size pictureSize = pictureSizes.get(pictureSizeIndex);
          int pictureDimension = pictureSize.width * pictureSize.height;
          if (pictureDimension > MINIMUM_CAMERA_SIZE_FOR_DOCUMENT
              && pictureDimension < leastPixelDifference) {
            leastPixelDifference = pictureDimension;
            float pictureSizeRatio = (float) pictureSize.width / (float) pictureSize.height;
            float displayRatioDifference = Math.abs(fldisplayRatio - pictureSizeRatio);
            if (displayRatioDifference <= closestDisplayRatioDifference) {
              closestDisplayRatioDifference = displayRatioDifference;
              closestDimensionIndex = pictureSizeIndex;
            }
          }
        }

        Camera.Size closestMatchingPictureSize =
            pictureSizes.get(closestDimensionIndex);

        // The preview size is chosen only after the picture size is accepted, using the preview
        // child's getOptimalSize against the chosen picture dimensions; setPreviewSize also
        // re-lays out the children.
        setPreviewSucceeded = setPictureSize(closestMatchingPictureSize);

        if (setPreviewSucceeded) {
          // Choose the best preview size for the picture size chosen above.
          setPreviewSucceeded =
              setPreviewSize(
                  getOptimalSize(
                      getSupportedPreviewSizes(),
                      closestMatchingPictureSize.width,
                      closestMatchingPictureSize.height));
        }
      }

      return setPreviewSucceeded;
    }
    
    /**
     * When LicenseChecker.isValidLicense(null) returns false, this returns before creating either
     * child, which leaves both fields null for the life of the view.
     */
    private void init(Context context) {
    	Log.i("CameraView", "SELVAS AI CameraView Version : " + CameraView.BUILD_VERSION);
        if (!LicenseChecker.isValidLicense(null)) {
            return;
        }

        // create a CameraPreviewView
    	mCameraPreviewView = new CameraPreviewView(context);
    	addView(mCameraPreviewView);
    	// This hookup is what runs calcPreviewSize on surface creation and relays the other
    	// surface events to the caller.
    	mCameraPreviewView.setCameraViewCallback(mDefaultCameraCallback);
    	
    	// create a CameraOverlayView
    	mCameraOverlayView = new CameraOverlayView(context);
    	// Added after the preview, so the layout draws it above the preview.
    	addView(mCameraOverlayView);
    	
    	// set a background color;
    	setBackgroundColor(Color.BLACK);
    }

    /**
     * Fits a box with the preview's aspect ratio inside the width x height area, centres it, and
     * gives the same bounds to both children. The overlay also gets a scale matrix from preview
     * pixels to on-screen pixels.
     */
    private void setOptimalLayout(int width, int height, int previewWidth, int previewHeight) {
        // swap the preview width/height when the view is portrait
        int rotation = 0;
        if(getContext() != null){
            rotation = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }
        boolean swappedDimensions = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);

        // The swap happens only when the view is taller than wide, which turns the camera's
        // width-first size into the view's orientation.
        if( (swappedDimensions || width < height) && (width < height) ) {
            int tmpw = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmpw;
        }

        // not yet initialized
        float previewW = previewWidth == 0 ? width : previewWidth;
        float previewH = previewHeight == 0 ? height : previewHeight;

        float surfaceW = width;
        float surfaceH = height;

        float ratioSurface = (surfaceW / surfaceH);
        float ratioPreview = previewW / previewH;

        int sw;
        int sh;

        // A preview wider than the view fills the width and leaves bars above and below; otherwise
        // it fills the height. Example: a 1080x1920 view with a 1280x960 preview swapped to
        // 960x1280 gives ratio 0.75 > 0.5625, so sw=1080, sh=1440, l=0 and t=240.
        if ( ratioPreview > ratioSurface ) {
            sw = width;
            sh = (int) (surfaceW / ratioPreview);
        } else {
            sw = (int) (surfaceH * ratioPreview);
            sh = height;
        }

        int l = (width - sw) / 2;
        int t = (height - sh) / 2;

        mCameraOverlayView.layout(l, t, l + sw, t + sh);
        Matrix canvasMatrix = new Matrix(mCameraOverlayView.getMatrix());
        // setScale replaces whatever the copied matrix held with a pure scale; in the example
        // above both factors are 1080/960 = 1440/1280 = 1.125.
        canvasMatrix.setScale(sw / previewW, sh / previewH);
        mCameraOverlayView.setMatrix(canvasMatrix);

        mCameraPreviewView.layout(l, t, l + sw, t + sh);
    }
    
    //---------------------------------------------------------------------------------------------
    // Public Camera Features 
    //---------------------------------------------------------------------------------------------

	public boolean autoFocus(Camera.AutoFocusCallback callback) {    
	    if (mCameraPreviewView == null) {
	        return false;
	    }
	    return mCameraPreviewView.autoFocus(callback);
	}
	
    public boolean cancelAutoFocus() {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.cancelAutoFocus();
    }
    
    public void clearOvelayCanvas() {
    	if (mCameraOverlayView != null) {
    		mCameraOverlayView.clearOverlayCanvas();
    	}
    }

    public byte[] getCameraFrame() {
    	if (mCameraPreviewView == null) {
    		return null;
    	}
    	return mCameraPreviewView.getCameraFrame();
    }
    
    public String getFlashMode() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getFlashMode();
    }
    
    public String getFocusMode() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getFocusMode();
    }
    
    public Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getOptimalSize(sizes, width, height);
    }
    
    public Canvas getOvelayCanvas() {
    	if (mCameraOverlayView == null) {
    		return null;
    	}
    	else {
    		return mCameraOverlayView.getOverlayCanvas();
    	}
    }
    
    public PointF getOverlayCanvasScaleValue() {
    	PointF pt = null;
    	if (mCameraOverlayView == null) {
    		return pt;
    	}
    	// Reads only the X and Y scale entries; the result is null when there is no overlay or it
    	// has no canvas matrix.
    	Matrix m = mCameraOverlayView.getCanvasMatrix();
    	if (m != null) {
    		float[] f = new float[9];
    		m.getValues(f);
    		pt = new PointF(f[Matrix.MSCALE_X], f[Matrix.MSCALE_Y]);
    	}
		return pt;
    }
    
    public Integer getPictureFormat() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getPictureFormat();
    }
    
    public Camera.Size getPictureSize() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getPictureSize();
    }
    
    public Integer getPreviewFormat() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getPreviewFormat();
    }
    
    public Camera.Size getPreviewSize() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getPreviewSize();
    }
    
    public List<String> getSupportedFlashModes() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getSupportedFlashModes();
    }
    
    public List<String> getSupportedFocusModes() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getSupportedFocusModes();
    }

    public List<Integer> getSupportedPictureFormats() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getSupportedPictureFormats();
    }
    
    public List<Camera.Size> getSupportedPictureSizes() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getSupportedPictureSizes();
    }
    
    public List<Integer> getSupportedPreviewFormats() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getSupportedPreviewFormats();
    }
    
    public List<Camera.Size> getSupportedPreviewSizes() {
        if (mCameraPreviewView == null) {
            return null;
        }
        return mCameraPreviewView.getSupportedPreviewSizes();
    }
    
    public void invalidateOvelay() {
    	if (mCameraOverlayView != null) {
    		mCameraOverlayView.invalidateOverlay();
    	}
    }

    public boolean setCameraDisplayOrientation(int degrees) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setCameraDisplayOrientation(degrees);
    }
    
    public boolean setCameraDisplayOrientationByWindow(WindowManager windowManager) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setCameraDisplayOrientationByWindow(windowManager);
    }

    public boolean setCameraRotation(int rotation) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setCameraRotation(rotation);
    }

    public boolean setCameraRotationByWindow(WindowManager windowManager) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setCameraRotationByWindow(windowManager);
    }

    public void setCameraViewCallback(CameraViewCallback callback) {
    	mCameraViewCallback = callback;
    }

    public boolean setFlashMode(String flashMode) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setFlashMode(flashMode);
    }
    
    public boolean setFocusArea(float x, float y) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setFocusArea(x, y);
    }
    
    public boolean setFocusMode(String focusMode) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setFocusMode(focusMode);
    }
    
    public boolean setOneShotPreviewCallback(Camera.PreviewCallback paramPreviewCallback) {
        if (mCameraPreviewView == null) {
            return false;
        }
    	// Returns true whenever the preview child exists, regardless of what the child does with
    	// the callback.
    	mCameraPreviewView.setOneShotPreviewCallback(paramPreviewCallback);
    	return true;
    }
    
    public boolean setPictureFormat(Integer pictureFormat) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setPictureFormat(pictureFormat);
    }
    
    public boolean setPictureSize(Camera.Size pictureSize) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setPictureSize(pictureSize);
    }

    public boolean setPreviewCallback(Camera.PreviewCallback paramPreviewCallback) {
        if (mCameraPreviewView == null) {
            return false;
        }
    	mCameraPreviewView.setPreviewCallback(paramPreviewCallback);
    	return true;
    }
    
    public boolean setPreviewFormat(Integer previewFormat) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setPreviewFormat(previewFormat);
    }

    public boolean setPreviewSize(Camera.Size previewSize) {
        if (mCameraPreviewView == null) {
            return false;
        }
        // Children are re-laid out with the current view size before the preview child applies the
        // size, so the layout follows the requested size even if the child then returns false.
        setOptimalLayout(this.getWidth(), this.getHeight(), previewSize.width, previewSize.height);
        return mCameraPreviewView.setPreviewSize(previewSize);
    }
    
    public boolean setSceneMode(String sceneMode) {
        if (mCameraPreviewView == null) {
            return false;
        }
        return mCameraPreviewView.setSceneMode(sceneMode);
    }

    public void startPreview() {
    	if (mCameraPreviewView != null) {
    		mCameraPreviewView.restart();
    	}
    }
    
    public boolean takePicture(PictureCallback callback) {
        if (mCameraPreviewView == null) {
            return false;
        }
        
        // Stored before the capture starts because mDefaultPictureCallback reads it when the
        // platform delivers the picture.
        mUserPictureCallback = callback;
        return mCameraPreviewView.takePicture(mDefaultPictureCallback);
    }

    //---------------------------------------------------------------------------------------------
    // Override View Methods
    //---------------------------------------------------------------------------------------------
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// super.onLayout is not called, so both children are placed only by setOptimalLayout, and
    	// only when the bounds changed and a preview child exists.
    	if (changed && mCameraPreviewView != null) {
    		Camera.Size previewSize = mCameraPreviewView.getPreviewSize();
    		int vw = r - l;
    		int vh = b - t;

    		if (previewSize != null) {
    			setOptimalLayout(vw, vh, previewSize.width, previewSize.height);
    		}
    		else {
    			setOptimalLayout(vw, vh, 0, 0);
    		}
    	}
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Callbacks are cleared before the children are dropped, so surface and frame events
        // arriving afterwards no longer reach this view or the caller.
        if (mCameraPreviewView != null) {
            mCameraPreviewView.setCameraViewCallback(null);
            mCameraPreviewView.setPreviewCallback(null);
        }
        removeView(mCameraPreviewView);
        removeView(mCameraOverlayView);
        // With both fields null, every forwarding method takes its fallback path; since the
        // children are created only in the constructor, this instance stays inert even if it is
        // attached again.
        mCameraPreviewView = null;
        mCameraOverlayView = null;
    }
    
    /**
     * These are not View callbacks, so they run only when the host calls them. Stop comes before
     * release, and on resume open comes before start.
     */
    public void onPause() {
        if(mCameraPreviewView != null){
            mCameraPreviewView.cameraStop();
            mCameraPreviewView.cameraRelease();
        }
    }
    
    public void onResume() {
        if(mCameraPreviewView != null){
    		mCameraPreviewView.cameraOpen();
            mCameraPreviewView.cameraStart();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mHasWindowFocus = hasFocus;
        if (mCameraPreviewView != null) {
            // using keyguard or screen lock
            if (hasFocus == true) {
                mCameraPreviewView.setVisibility(View.VISIBLE);
            }
            else {
                if (mIsScreenOn == false) {
                    mCameraPreviewView.setVisibility(View.INVISIBLE);
                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
