/*
 * Wraps a legacy android.hardware.Camera in a SurfaceView and runs its lifecycle from the surface
 * callbacks: surfaceCreated opens the camera, binds it to the holder, reapplies saved parameters
 * and starts the preview, and surfaceDestroyed stops the preview and releases the camera. While
 * previewing, each frame goes through a default callback that stores it in one of two buffer slots
 * and then forwards it, and getCameraFrame alternates which slot it reads. takePicture routes the
 * result through a default callback that freezes the preview and sets a flag that blocks
 * cameraStart until restart clears it. The parameter setters check the value against the supported
 * list and write it through getParameters/setParameters; several of them stop and restart the
 * preview around the write. Methods that touch the camera do nothing, or return false or null,
 * while no camera is open.
 */
package com.rallelix.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The surface holder's callbacks drive this view, and all camera state lives in the fields below;
 * each public method reads mCamera afresh, so they are safe to call before open or after release.
 */
@SuppressWarnings(
    {"deprecation", "SameParameterValue"}) class CameraPreviewView extends SurfaceView
    implements SurfaceHolder.Callback {
  // When false, frames are written to buffer 1 and the next getCameraFrame returns buffer 1; each
  // getCameraFrame call flips it.
  private boolean mIsSwitchedFrameBuffer = false;
  private Context mContext;
  private SurfaceHolder mHolder;
  // Rebuilt on every setFocusArea call from the current view size and orientation.
  private Matrix mViewToCamera;
  // Holds the last frame array the camera delivered while the flag was false; the camera's array
  // is stored as is.
  private byte[] mPreviewFrameBuffer1;
  private byte[] mPreviewFrameBuffer2;
  private Camera mCamera;
  private boolean mIsPreviewing = false;
  private boolean mIsSurfaceCreated = false;
  // Set when a picture arrives while previewing; it makes cameraStart a no-op until restart clears
  // it.
  private boolean mIsTakePicture = false;
  // Last orientation given to setDisplayOrientation; setFocusArea rotates by its negative to map
  // touches back to sensor space.
  private int mCameraOrientationDegree = 0;
  private boolean mIsSetPreviewSize = false;
  private CameraView.CameraViewCallback mCameraViewCallback;
  // Snapshot taken in cameraRelease and reapplied in cameraOpen, so settings survive a surface
  // destroy and recreate.
  private Camera.Parameters mSavedParameters;
  private Camera.PictureCallback mUserPictureCallback;
  private Camera.PreviewCallback mPreviewCallback;
  private Camera.PreviewCallback mOneShotPreviewCallback;
  private DioAutoFocusCallback mDefaultDioAutoFocusCallback;
  // Installed on every cameraStart; it stores the frame in the slot chosen by the flag before the
  // user callback runs, so getCameraFrame and the user see the same data.
  private android.hardware.Camera.PreviewCallback mDefaultPreviewCallback = new Camera.PreviewCallback() {
    @Override public void onPreviewFrame(byte[] data, Camera camera) {
      if (!mIsSwitchedFrameBuffer) {
        mPreviewFrameBuffer1 = data;
      } else {
        mPreviewFrameBuffer2 = data;
      }

      if (mPreviewCallback != null) {
        mPreviewCallback.onPreviewFrame(data, camera);
      }
    }
  };
  // Same buffering as the continuous callback, but registered only through
  // setOneShotPreviewCallback.
  private Camera.PreviewCallback mDefaultOneShotPreviewCallback = new Camera.PreviewCallback() {
    @Override public void onPreviewFrame(byte[] data, Camera camera) {
      if (!mIsSwitchedFrameBuffer) {
        mPreviewFrameBuffer1 = data;
      } else {
        mPreviewFrameBuffer2 = data;
      }

      if (mOneShotPreviewCallback != null) {
        mOneShotPreviewCallback.onPreviewFrame(data, camera);
      }
    }
  };
  private Camera.ShutterCallback mDefaultShutterCallback = new Camera.ShutterCallback() {
    @Override public void onShutter() {
    }
  };
  private Camera.PictureCallback mDefaultRawPictureCallback = new Camera.PictureCallback() {
    @Override public void onPictureTaken(byte[] data, Camera camera) {
    }
  };
  // Stops the preview so the view stays frozen on the shot, then hands the JPEG to the user
  // callback once and clears it, so each takePicture delivers to its own callback only.
  private Camera.PictureCallback mDefaultPictureCallback = new Camera.PictureCallback() {
    @Override public void onPictureTaken(byte[] data, Camera camera) {
      if (mIsPreviewing) {
        cameraStop();
        mIsTakePicture = true;
      }

      if (mUserPictureCallback != null) {
        mUserPictureCallback.onPictureTaken(data, camera);
        mUserPictureCallback = null;
      }
    }
  };

  public CameraPreviewView(Context context) {
    super(context);
    init(context);
  }

  public CameraPreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  // Filters the list in place, so the caller's list is changed. Walking backwards keeps indices
  // that have not been visited yet valid after a remove. Example: a 4000x3000 picture (ratio
  // 1.333) is kept if a 640x480 preview (1.333) exists, but removed if every preview is 16:9
  // (1.778, off by 0.44). With no camera the preview list is null and nothing is removed.
  private void checkSupportedPictureSizeAtPreviewSize(List<Camera.Size> pictureSizes) {
    List<Camera.Size> previewSizes = getSupportedPreviewSizes();
    if (previewSizes != null) {
      double aspectTolerance = 0.05D;

      for (int i = pictureSizes.size() - 1; i >= 0; --i) {
        Camera.Size pictureSize = pictureSizes.get(i);
        double pictureRatio = (double) pictureSize.width / (double) pictureSize.height;
        boolean hasMatchingPreview = false;

        for (int j = previewSizes.size() - 1; j >= 0; --j) {
          Camera.Size previewSize = previewSizes.get(j);
          double ratioDiff = Math.abs(pictureRatio - (double) previewSize.width / (double) previewSize.height);
          if (ratioDiff < aspectTolerance) {
            hasMatchingPreview = true;
            break;
          }
        }

        if (!hasMatchingPreview) {
          pictureSizes.remove(i);
        }
      }
    }
  }

  // Uses camera id 0 only. Example: a back camera with orientation 90 on a display rotated 90
  // gives (90 - 90 + 360) % 360 = 0; a front camera with orientation 270 at rotation 90 gives (270
  // + 90) % 360 = 0. An unrecognised rotation value leaves degrees at 0.
  private int getCameraDisplayOrientation(WindowManager windowManager) {
    int sdkInt = Build.VERSION.SDK_INT;
    int degrees = 0;
    Display display = windowManager.getDefaultDisplay();
    int rotation;
    if (sdkInt >= Build.VERSION_CODES.FROYO) {
      rotation = display.getRotation();
    } else {
      rotation = display.getOrientation();
    }

    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
    }

    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    int cameraId = 0;
    if (sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
      Camera.getCameraInfo(cameraId, cameraInfo);
    } else {
      // Before camera info can be queried, a back camera mounted at 90 degrees is assumed.
      cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
      cameraInfo.orientation = 90;
    }

    return (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? cameraInfo.orientation + degrees
        : cameraInfo.orientation - degrees + 360) % 360;
  }

  // Registering the holder callback here is what lets surfaceCreated open the camera; the
  // push-buffers type is deprecated and ignored on newer platforms.
  private void init(Context context) {
    this.mContext = context;
    this.mHolder = this.getHolder();
    this.mHolder.addCallback(this);
    this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    this.mDefaultDioAutoFocusCallback = new DioAutoFocusCallback();
  }

  // One list serves as both focus and metering areas, each set only when the device reports at
  // least one area of that kind. A null list returns false and leaves existing areas unchanged.
  private boolean setArea(List<Camera.Area> areas) {
    if (this.mCamera == null) {
      return false;
    } else if (areas == null) {
      return false;
    } else {
      Camera.Parameters parameters = this.mCamera.getParameters();
      int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
      int maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();
      if (maxNumFocusAreas > 0) {
        parameters.setFocusAreas(areas);
      }

      if (maxNumMeteringAreas > 0) {
        parameters.setMeteringAreas(areas);
      }

      this.mCamera.setParameters(parameters);
      return true;
    }
  }

  // The wrapper instance is shared, so a second call before a pending focus completes redirects
  // that result to the newer callback. Exceptions from the camera, for example when preview is not
  // running, turn into false.
  public boolean autoFocus(Camera.AutoFocusCallback callback) {
    if (this.mCamera != null && callback != null) {
      this.mDefaultDioAutoFocusCallback.setAutoFocusCallback(callback);

      try {
        this.mCamera.autoFocus(this.mDefaultDioAutoFocusCallback);
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }

      return true;
    }
    return false;
  }

  // Needs the surface to exist first, because the camera is bound to this holder before any
  // preview. Camera.open() opens the first back-facing camera; on an IOException from binding, the
  // camera is released and mCamera goes back to null.
  public boolean cameraOpen() {
    this.mIsPreviewing = false;
    if (!this.mIsSurfaceCreated) {
      return false;
    } else {
      try {
        this.mCamera = Camera.open();
      } catch (Exception e) {
        return false;
      }

      if (this.mCamera != null) {
        try {
          this.mCamera.setPreviewDisplay(this.mHolder);
          if (this.mSavedParameters != null) {
            this.mCamera.setParameters(this.mSavedParameters);
          }
        } catch (IOException e) {
          e.printStackTrace();
          this.mCamera.release();
          this.mCamera = null;
          return false;
        }
      }

      this.mHolder.addCallback(this);
      return true;
    }
  }

  // Parameters are read before release, since they can't be read afterwards; cameraOpen restores
  // them.
  public void cameraRelease() {
    if (this.mCamera != null) {
      this.mSavedParameters = this.mCamera.getParameters();
      this.mCamera.release();
      this.mCamera = null;
    }
  }

  // The view's context must be an Activity or the cast throws. Orientation is recomputed on every
  // start, so a rotation between stop and start is picked up.
  public void cameraStart() {
    if (this.mCamera != null) {
      if (!this.mIsPreviewing && !this.mIsTakePicture) {
        this.setCameraDisplayOrientationByWindow(((Activity) this.getContext()).getWindowManager());
        this.mCamera.startPreview();
        this.mCamera.setPreviewCallback(this.mDefaultPreviewCallback);
        this.mIsPreviewing = true;
      }
    }
  }

  // The frame callback is detached before stopping so no frame arrives half way through the stop.
  public void cameraStop() {
    if (this.mCamera != null) {
      if (this.mIsPreviewing) {
        this.mCamera.setPreviewCallback(null);
        this.mCamera.stopPreview();
        this.mIsPreviewing = false;
      }
    }
  }

  public boolean cancelAutoFocus() {
    if (this.mCamera == null) {
      return false;
    } else {
      this.mCamera.cancelAutoFocus();
      return true;
    }
  }

  // Returns the slot the flag points to and then flips the flag so new frames go to the other
  // slot. Example: flag false returns buffer 1 and sets true; frames now fill buffer 2, which the
  // next call returns. Returns null before any frame has arrived.
  public byte[] getCameraFrame() {
    byte[] frame;
    if (!this.mIsSwitchedFrameBuffer) {
      this.mIsSwitchedFrameBuffer = true;
      frame = this.mPreviewFrameBuffer1;
    } else {
      this.mIsSwitchedFrameBuffer = false;
      frame = this.mPreviewFrameBuffer2;
    }

    return frame;
  }

  public String getFlashMode() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getFlashMode();
  }

  public String getFocusMode() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getFocusMode();
  }

  // Among sizes within 0.05 of width/height, picks the one whose height is closest to the target;
  // on a tie the earlier entry wins because the test is strict. Example: target 1280x720 (1.778)
  // with 1920x1080, 1280x720 and 640x480 yields 1280x720 (height difference 0); 640x480 is off by
  // 0.44 in ratio and is skipped. An empty list gives null.
  public Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
    double aspectTolerance = 0.05D;
    double targetRatio = (double) width / (double) height;
    Camera.Size optimalSize = null;
    if (sizes == null) {
      return null;
    } else {
      double minDiffAnyRatio = Double.MAX_VALUE;
      double minDiff = Double.MAX_VALUE;

      for (Camera.Size size : sizes) {
        double ratio = (double) size.width / (double) size.height;
        if (Math.abs(ratio - targetRatio) <= aspectTolerance && Math.abs((double) size.height - (double) height) < minDiff) {
          minDiff = Math.abs((double) size.height - (double) height);
          optimalSize = size;
        }
      }

      // No size matches the aspect ratio, so take the closest height
      if (optimalSize == null) {
        for (Camera.Size size : sizes) {
          if (Math.abs((double) size.height - (double) height) < minDiffAnyRatio) {
            minDiffAnyRatio = Math.abs((double) size.height - (double) height);
            optimalSize = size;
          }
        }
      }

      return optimalSize;
    }
  }

  public Integer getPictureFormat() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getPictureFormat();
  }

  public Camera.Size getPictureSize() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getPictureSize();
  }

  public Integer getPreviewFormat() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getPreviewFormat();
  }

  public Camera.Size getPreviewSize() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getPreviewSize();
  }

  public List<String> getSupportedFlashModes() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getSupportedFlashModes();
  }

  public List<String> getSupportedFocusModes() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getSupportedFocusModes();
  }

  public List<Integer> getSupportedPictureFormats() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getSupportedPictureFormats();
  }

  // Returns only picture sizes whose aspect ratio some preview size also has, so the frozen
  // preview matches the shot.
  public List<Camera.Size> getSupportedPictureSizes() {
    if (this.mCamera == null) {
      return null;
    } else {
      List<Camera.Size> pictureSizes = this.mCamera.getParameters().getSupportedPictureSizes();
      this.checkSupportedPictureSizeAtPreviewSize(pictureSizes);
      return pictureSizes;
    }
  }

  public List<Integer> getSupportedPreviewFormats() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getSupportedPreviewFormats();
  }

  public List<Camera.Size> getSupportedPreviewSizes() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getSupportedPreviewSizes();
  }

  public List<String> getSupportedSceneModes() {
    return this.mCamera == null ? null : this.mCamera.getParameters().getSupportedSceneModes();
  }

  // Frame references are dropped, the preview is stopped and unbound from the surface, then the
  // camera is released; release also saves the parameters for the next open.
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    this.mPreviewFrameBuffer1 = null;
    this.mPreviewFrameBuffer2 = null;
    this.cameraStop();
    if (this.mCamera != null) {
      try {
        this.mCamera.setPreviewDisplay(null);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    this.cameraRelease();
  }

  // If the surface was destroyed earlier, surfaceDestroyed removed this callback, so it is
  // registered again when the view becomes visible.
  protected void onVisibilityChanged(View changedView, int visibility) {
    if (!this.mIsSurfaceCreated && visibility == View.VISIBLE) {
      this.getHolder().addCallback(this);
    }

    super.onVisibilityChanged(changedView, visibility);
  }

  // Same re-registration as onVisibilityChanged, triggered by the window becoming visible.
  protected void onWindowVisibilityChanged(int visibility) {
    if (!this.mIsSurfaceCreated && visibility == View.VISIBLE) {
      this.getHolder().addCallback(this);
    }

    super.onWindowVisibilityChanged(visibility);
  }

  // Clearing the picture flag here is the only way the preview resumes after takePicture.
  public void restart() {
    if (this.mCamera != null) {
      this.mIsTakePicture = false;
      if (this.mIsPreviewing) {
        this.cameraStop();
      }

      this.cameraStart();
    }
  }

  // Records the value so setFocusArea maps touches with the orientation actually shown.
  public boolean setCameraDisplayOrientation(int degrees) {
    if (this.mCamera == null) {
      return false;
    } else {
      this.mCamera.setDisplayOrientation(degrees);
      this.mCameraOrientationDegree = degrees;
      return true;
    }
  }

  public boolean setCameraDisplayOrientationByWindow(WindowManager windowManager) {
    if (this.mCamera != null && windowManager != null) {
      int orientation = this.getCameraDisplayOrientation(windowManager);

      this.mCamera.setDisplayOrientation(orientation);
      this.mCameraOrientationDegree = orientation;
      return true;
    }
    return false;
  }

  // Parameters.setRotation changes the orientation of captured pictures, not of the preview; the
  // preview is stopped and restarted around the write if it was running.
  public boolean setCameraRotation(int orientation) {
    boolean wasPreviewing = false;
    if (this.mCamera == null) {
      return false;
    } else {
      if (this.mIsPreviewing) {
        wasPreviewing = true;
        this.cameraStop();
      }

      Camera.Parameters parameters = this.mCamera.getParameters();

      parameters.setRotation(orientation);
      this.mCamera.setParameters(parameters);
      if (wasPreviewing) {
        this.cameraStart();
      }

      return true;
    }
  }

  // Passes the display-derived orientation (see getCameraDisplayOrientation) as the capture
  // rotation.
  public boolean setCameraRotationByWindow(WindowManager windowManager) {
    if (this.mCamera == null) {
      return false;
    } else {
      this.setCameraRotation(this.getCameraDisplayOrientation(windowManager));
      return true;
    }
  }

  public void setCameraViewCallback(CameraView.CameraViewCallback cameraViewCallback) {
    this.mCameraViewCallback = cameraViewCallback;
  }

  // A device with no flash reports a null mode list, which returns false. Otherwise the preview is
  // paused around the write.
  public boolean setFlashMode(String flashMode) {
    boolean wasPreviewing = false;
    if (this.mCamera == null) {
      return false;
    } else if (this.getSupportedFlashModes() == null || !this.getSupportedFlashModes().contains(flashMode)) {
      return false;
    } else {
      if (this.mIsPreviewing) {
        wasPreviewing = true;
        this.cameraStop();
      }

      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setFlashMode(flashMode);
      this.mCamera.setParameters(parameters);
      if (wasPreviewing) {
        this.cameraStart();
      }

      return true;
    }
  }

  // Focus areas need API 14. A touch at negative x or y yields a null list, so the call returns
  // false without changing the areas.
  public boolean setFocusArea(float x, float y) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return false;
    } else if (this.mCamera == null) {
      return false;
    } else {
      List<Camera.Area> areas = null;
      if (x >= 0.0F && y >= 0.0F) {
        Rect focusRect = new Rect();
        // Map view coordinates into the camera's -1000..1000 area space
        this.mViewToCamera = new Matrix();
        // Scale to 0..2000, rotate back around the centre (1000,1000), then shift to -1000..1000.
        // Example: a 1000x2000 view at orientation 0, touch (500,1000) → scaled (1000,1000) →
        // (0,0). At orientation 90, the right-edge middle (2000,1000) rotates to (1000,0) and
        // lands at (0,-1000).
        this.mViewToCamera.postScale(2000.0F / (float) this.getWidth(), 2000.0F / (float) this.getHeight());
        this.mViewToCamera.postRotate((float) (-this.mCameraOrientationDegree), 1000.0F, 1000.0F);
        this.mViewToCamera.postTranslate(-1000.0F, -1000.0F);
        float[] point = new float[]{x, y};
        this.mViewToCamera.mapPoints(point);
        // The box is 100x100 around the mapped point. Near an edge it is shifted back inside,
        // keeping its size: a touch at (0,0) maps to (-1000,-1000), so left -1050 becomes -1000
        // and right becomes -900.
        focusRect.left = (int) point[0] - 50;
        focusRect.top = (int) point[1] - 50;
        focusRect.right = (int) point[0] + 50;
        focusRect.bottom = (int) point[1] + 50;
        int rectWidth = focusRect.width();
        int rectHeight = focusRect.height();
        if (focusRect.left < -1000) {
          focusRect.left = -1000;
          focusRect.right = focusRect.left + rectWidth;
        } else if (focusRect.right > 1000) {
          focusRect.right = 1000;
          focusRect.left = focusRect.right - rectWidth;
        }

        if (focusRect.top < -1000) {
          focusRect.top = -1000;
          focusRect.bottom = focusRect.top + rectHeight;
        } else if (focusRect.bottom > 1000) {
          focusRect.bottom = 1000;
          focusRect.top = focusRect.bottom - rectHeight;
        }

        ArrayList<Camera.Area> focusAreas = new ArrayList<>();
        // 1000 is the highest weight a Camera.Area accepts.
        focusAreas.add(new Camera.Area(focusRect, 1000));
        areas = focusAreas;
      }

      return this.setArea(areas);
    }
  }

  // Unlike flash or format, focus mode is written without pausing the preview.
  public boolean setFocusMode(String focusMode) {
    if (this.mCamera == null) {
      return false;
    } else if (!this.getSupportedFocusModes().contains(focusMode)) {
      return false;
    } else {
      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setFocusMode(focusMode);
      this.mCamera.setParameters(parameters);
      return true;
    }
  }

  // The wrapper is registered with the camera only if preview is running now; cameraStart does not
  // install the one-shot wrapper, so a callback stored while stopped waits until a later call.
  public boolean setOneShotPreviewCallback(Camera.PreviewCallback oneShotPreviewCallback) {
    if (this.mCamera == null) {
      return false;
    } else {
      this.mOneShotPreviewCallback = oneShotPreviewCallback;
      if (this.mIsPreviewing) {
        this.mCamera.setOneShotPreviewCallback(this.mDefaultOneShotPreviewCallback);
      }

      return true;
    }
  }

  // Format changes pause and resume the preview around the parameter write.
  public boolean setPictureFormat(Integer pictureFormat) {
    if (this.mCamera == null) {
      return false;
    } else if (!this.getSupportedPictureFormats().contains(pictureFormat)) {
      return false;
    } else {
      boolean wasPreviewing = false;
      if (this.mIsPreviewing) {
        wasPreviewing = true;
        this.cameraStop();
      }

      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setPictureFormat(pictureFormat);
      this.mCamera.setParameters(parameters);
      if (wasPreviewing) {
        this.cameraStart();
      }

      return true;
    }
  }

  // Checked against the filtered list, so a supported size whose ratio has no matching preview
  // size is rejected.
  public boolean setPictureSize(Camera.Size size) {
    if (this.mCamera == null) {
      return false;
    } else if (!this.getSupportedPictureSizes().contains(size)) {
      return false;
    } else {
      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setPictureSize(size.width, size.height);
      this.mCamera.setParameters(parameters);
      return true;
    }
  }

  // The user callback is stored either way; cameraStart installs the wrapper, so a callback set
  // while stopped takes effect on the next start.
  public boolean setPreviewCallback(Camera.PreviewCallback previewCallback) {
    if (this.mCamera == null) {
      return false;
    } else {
      this.mPreviewCallback = previewCallback;
      if (this.mIsPreviewing) {
        this.mCamera.setPreviewCallback(this.mDefaultPreviewCallback);
      }

      return true;
    }
  }

  public boolean setPreviewFormat(Integer previewFormat) {
    if (this.mCamera == null) {
      return false;
    } else if (!this.getSupportedPreviewFormats().contains(previewFormat)) {
      return false;
    } else {
      boolean wasPreviewing = false;
      if (this.mIsPreviewing) {
        wasPreviewing = true;
        this.cameraStop();
      }

      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setPreviewFormat(previewFormat);
      this.mCamera.setParameters(parameters);
      if (wasPreviewing) {
        this.cameraStart();
      }

      return true;
    }
  }

  // Membership uses Camera.Size equality on width and height.
  public boolean setPreviewSize(Camera.Size size) {
    if (this.mCamera == null) {
      return false;
    } else if (!this.getSupportedPreviewSizes().contains(size)) {
      return false;
    } else {
      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setPreviewSize(size.width, size.height);
      this.mCamera.setParameters(parameters);
      this.mIsSetPreviewSize = true;
      return true;
    }
  }

  public boolean setSceneMode(String sceneMode) {
    if (this.mCamera == null) {
      return false;
    } else if (!this.getSupportedSceneModes().contains(sceneMode)) {
      return false;
    } else {
      Camera.Parameters parameters = this.mCamera.getParameters();
      parameters.setSceneMode(sceneMode);
      this.mCamera.setParameters(parameters);
      return true;
    }
  }

  // Only forwards the new surface size; camera parameters aren't touched here.
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    if (this.mCameraViewCallback != null) {
      this.mCameraViewCallback.viewChanged(width, height);
    }
  }

  // Order matters: the camera is open before viewCreated, so the listener can configure it before
  // cameraStart begins the preview.
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    this.mIsSurfaceCreated = true;
    this.cameraOpen();
    if (this.mCameraViewCallback != null) {
      this.mCameraViewCallback.viewCreated();
    }

    this.cameraStart();
  }

  // The callback is removed here and re-added by the visibility hooks or by cameraOpen.
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    this.mIsSurfaceCreated = false;
    this.cameraStop();
    this.cameraRelease();
    if (surfaceHolder != null) {
      surfaceHolder.removeCallback(this);
    }

    if (this.mCameraViewCallback != null) {
      this.mCameraViewCallback.viewDestroyed();
    }
  }

  /**
   * @param cameraCallback 사진 촬영이 끝나면 불리는 callback
   * @return 촬영 요청이 제대로 되었는지 여부
   */
  public boolean takePicture(Camera.PictureCallback cameraCallback) {
    // A request is made only while previewing; otherwise false is returned and the callback isn't
    // stored. The frame callback is removed first so capture doesn't overwrite the frame buffers.
    boolean requested = false;
    if (this.mCamera != null && cameraCallback != null) {
      try {
        if (this.mIsPreviewing) {
          this.mCamera.setPreviewCallback(null);
          this.mUserPictureCallback = cameraCallback;
          this.mCamera
              .takePicture(this.mDefaultShutterCallback, this.mDefaultRawPictureCallback, this.mDefaultPictureCallback);
          requested = true;
        }
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }

    return requested;
  }

  // One reusable AutoFocusCallback given to the camera; autoFocus swaps its target, and a null
  // target drops the result.
  private class DioAutoFocusCallback implements Camera.AutoFocusCallback {
    private Camera.AutoFocusCallback mAutoFocusCallback;

    private DioAutoFocusCallback() {
    }

    public void onAutoFocus(boolean success, Camera camera) {
      if (this.mAutoFocusCallback != null) {
        this.mAutoFocusCallback.onAutoFocus(success, camera);
      }
    }

    public void setAutoFocusCallback(Camera.AutoFocusCallback autoFocusCallback) {
      this.mAutoFocusCallback = autoFocusCallback;
    }
  }
}
