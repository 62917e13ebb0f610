/*
 * Shows a live camera preview on this SurfaceView and restarts it, rotated to match the display,
 * each time the surface changes. The constructor stores an already opened Camera, the frame and
 * autofocus callbacks and a flash flag, then registers this view as its holder's callback.
 * surfaceCreated attaches the camera to the surface, and surfaceChanged stops the preview and
 * posts a task that computes the rotation, applies parameters, restarts the preview and starts one
 * autofocus. The flash flag is shared state: "Y" turns the torch on once, on a device with flash,
 * and is then reset to "N".
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.LogUtil;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;

    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Only the exact value "Y" requests the torch; any other value leaves the flash mode
     * untouched.
     */
    private String mIsFlashOn = "N";
    private boolean mIsTablet = false;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb, String isFlashOn) {
        super(context);
        this.mCamera = camera;

        this.previewCallback = previewCb;
        this.autoFocusCallback = autoFocusCb;

        this.mIsFlashOn = isFlashOn;

        mIsTablet = isTablet(context);

        mHolder = getHolder();
        mHolder.addCallback(this);

        // Camera preview needed push buffers on older Android releases; newer ones set the surface
        // type themselves.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public boolean isTablet(Context context) {
        // The size bits of screenLayout are masked out and compared with LARGE, so large and
        // xlarge screens give true and small or normal ones give false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The camera draws into this holder's surface; the preview itself starts only in
            // surfaceChanged.
            mCamera.setPreviewDisplay(holder);

        } catch (Exception e) {
            String message = "Error setting camera preview: " + e.getMessage();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a surface there is nothing to show frames on, so reconfiguring is skipped.
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Stopping a preview that was never started can throw; ignoring that lets the restart
            // below go ahead.
            mCamera.stopPreview();

        } catch (Exception e) {
        }

        // A Handler built here uses the calling thread's Looper, so the reconfiguration runs later
        // on the same thread, after surfaceChanged has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                try {
                    Camera.CameraInfo camInfo =
                            new android.hardware.Camera.CameraInfo();
                    // Orientation and facing are read for camera id 0.
                    android.hardware.Camera.getCameraInfo(0, camInfo);
                    WindowManager windowManager =
                            (WindowManager)getContext().getSystemService(
                                    Context.WINDOW_SERVICE);
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    int degrees = 0;
                    switch (rotation) {
                        case Surface.ROTATION_0:{
                            degrees = 0; break;
                        }
                        case Surface.ROTATION_90:{
                            degrees = 90; break;
                        }
                        case Surface.ROTATION_180:{
                            degrees = 180; break;
                        }
                        case Surface.ROTATION_270:{
                            degrees = 270; break;
                        }
                    }

                    int rotate = 0;

                    // The sensor angle is combined with the display angle; for example a back
                    // camera with orientation 90 on a display at 270 gives (90 - 270 + 360) % 360
                    // = 180, and the added 360 keeps the sum from going negative.
                    if (camInfo.facing ==
                            Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        rotate = (camInfo.orientation + degrees) % 360;
                        // Front camera images are mirrored, so the sum is turned the other way:
                        // orientation 270 on a display at 0 gives 270, then (360 - 270) % 360 =
                        // 90.
                        rotate = (360 - rotate) % 360;
                    } else {
                        rotate = (camInfo.orientation - degrees + 360) % 360;
                    }
                    LogUtil.logInfo("display rotation [" + rotate + "]");

                    mCamera.setDisplayOrientation(rotate);
                    // start preview with new settings
                    mCamera.setPreviewDisplay(mHolder);
                    // Each preview frame is handed to the callback from the constructor.
                    mCamera.setPreviewCallback(previewCallback);

                    Camera.Parameters parameters = mCamera.getParameters();

                    // This rotation applies to captured pictures, while setDisplayOrientation
                    // above only turns the on-screen preview.
                    parameters.setRotation(rotate);

                    if (mIsFlashOn.equals("Y")) {
                        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            // Resetting the flag makes later surface changes skip the torch
                            // request.
                            mIsFlashOn = "N";
                        } else {
                            String msg = CoreUtils.getStringResource(getContext(), "mp_plugin_qrcode_not_supported_flash");
                            Toast toast = null;
                            // When the string resource yields empty text, a fixed fallback text is
                            // shown instead.
                            if (TextUtils.isEmpty(msg)) {
                                toast = Toast.makeText(getContext(), "not_supported_flash", Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }

                    // Parameters must be set before startPreview so the new rotation and flash
                    // mode take effect with the restarted preview.
                    mCamera.setParameters(parameters);

                    mCamera.startPreview();
                    // Autofocus runs once per restart, and its result goes to the callback from
                    // the constructor.
                    mCamera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    String msg = "Error starting camera preview: " + e.getMessage();
                    Log.e("CameraPreview", msg, e);
                }
            }
        });
    }
}
