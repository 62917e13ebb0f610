/*
 * Static helpers for the capture flow: bitmap encoding, cropping, rotation and scaling, saving and
 * loading images in app-private storage, blur scoring, camera orientation, and UI feedback. Most
 * helpers first call LicenseChecker.isValidLicense with a null context and return null, false, 0
 * or 1.0 when it fails. Crop and rotate hand the bitmap to a native BitmapEdit buffer, optionally
 * recycle the source, transform, read a new bitmap back and release the buffer. The only shared
 * state is one progress dialog and a main-thread handler for toasts.
 */
package com.rallelix.documentcapture.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.cylazo.dioimage.BitmapEdit;
import com.cylazo.dioimage.BlurDetection;
import com.cylazo.dioimage.ColorEnhancement;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    /**
     * The one dialog shown by progressDialog; holding it statically lets a later call dismiss it.
     */
    private static ProgressDialog mDialog;
    /**
     * Bound to the main looper so showToast can be called from worker threads.
     */
    private static Handler UIHandler = new Handler( Looper.getMainLooper() );

    /**
     * Encodes as JPEG at quality 80; returns null for a null or recycled bitmap.
     */
    public static byte[] bitmapToByteArray(Bitmap image) {
        // With a null context the license check skips its revision log line.
        if (!LicenseChecker.isValidLicense( null ))
            return null;
        if (image == null || image.isRecycled())
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    public static Bitmap cropBitmap(Bitmap image, Rect rect, boolean isRecycle) {
        if (!LicenseChecker.isValidLicense( null ))
            return null;
        if (image == null || image.isRecycled())
            return null;
        Bitmap result = null;
        BitmapEdit bitmapEdit = new BitmapEdit();
        bitmapEdit.saveBitmapToNative(image);

        // The source is recycled only after being handed to the native buffer; with isRecycle true
        // the caller must not reuse it.
        if (isRecycle)
            recycleBitmap(image);

        // A null or empty rect skips cropping, so the whole image comes back.
        if(rect != null && !rect.isEmpty())
            bitmapEdit.cropNativeImage(rect);

        result = bitmapEdit.getBitmapFromNativeImage();

        // The native buffer is released only after the bitmap has been read back from it.
        bitmapEdit.releaseNativeImage();
        return result;
    }

    public static boolean deleteInternalBitmap(Context context, String name) {
        if (!LicenseChecker.isValidLicense( null )) {
            return false;
        }
        if (name != null && !name.isEmpty()) {
            return context.deleteFile(name);
        }
        return false;
    }

    /**
     * Returns 1.0 when the license check fails or the frame or its size is unusable; otherwise the
     * score comes from BlurDetection on the raw preview bytes.
     */
    public static double getBlurValue(byte[] dataStream, int previewWidth, int previewHeight) {
        if (!LicenseChecker.isValidLicense( null ))
            return 1.0;

        if (dataStream != null && previewWidth > 0 && previewHeight > 0) {
            return BlurDetection.getBlurValue2(dataStream, previewWidth, previewHeight, true, false);
        }
        else
            return 1.0;
    }

    /**
     * Combines camera 0's mounting angle with the display rotation. Back camera: (orientation -
     * rotation + 360) % 360, so 90 and 90 give 0; front camera: (orientation + rotation) % 360, so
     * 270 and 90 give 0. Before Gingerbread a back camera at 90 degrees is assumed.
     */
    public static int getCameraOrientation(Activity activity) {
        if (!LicenseChecker.isValidLicense( null ))
            return 0;
        int rotation = getDisplayRotation( activity );
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.getCameraInfo( 0, info );
        } else {
            info.facing = 0;
            info.orientation = 90;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
        } else {  // back-facing camera
            result = (info.orientation - rotation + 360) % 360;
        }

        return result;
    }

    /**
     * Maps the Surface rotation constant to degrees; any other value gives 0.
     */
    private static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Returns null on a missing file, an empty name or a failed license check; the stream is
     * closed in finally even if decoding throws.
     */
    public static Bitmap loadInternalBitmap(Context context, String name) {
        if (!LicenseChecker.isValidLicense( null ))
            return null;

        if (name != null && !name.isEmpty()) {
            try {
                FileInputStream stream = context.openFileInput( name );
                Bitmap output;
                try {
                    output = BitmapFactory.decodeStream( stream );
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return output;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    /**
     * Any showing dialog is dismissed first; a new indeterminate, non-cancelable one appears only
     * when isShow is true and context is non-null, so passing false just hides it.
     */
    public static void progressDialog(Context context, boolean isShow, String message) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (isShow && context != null)
            mDialog = ProgressDialog.show( context, null, message, true, false );
    }

    public static void recycleBitmap(Bitmap image) {
        if (image != null && !image.isRecycled())
            image.recycle();
    }

    /**
     * Scales without filtering. When the result matches the source in size, config and pixels, a
     * mutable copy is returned instead, so the caller gets a separate bitmap.
     */
    public static Bitmap resizeImage(Bitmap image, int width, int height) {
        if (!LicenseChecker.isValidLicense( null ))
            return null;

        if (image == null || image.isRecycled() || width <= 0 || height <= 0)
            return null;
        Bitmap output = Bitmap.createScaledBitmap( image, width, height, false );
        if (output.sameAs( image ))
            output = image.copy( image.getConfig(), true );
        return output;
    }

    public static Bitmap rotateImage(Bitmap image, int angle, boolean isRecycle) {
        if (!LicenseChecker.isValidLicense( null ))
            return null;

        if (image == null || image.isRecycled())
            return null;

        Bitmap result = null;
        // -90 becomes 270 and 450 becomes 90; for angles of -360 and above the result falls in
        // 0..359.
        if (angle < 0)
            angle = 360 + angle;
        angle = angle % 360;
        BitmapEdit bitmapEdit = new BitmapEdit();
        bitmapEdit.saveBitmapToNative(image);

        if (isRecycle)
            recycleBitmap(image);

        // A zero angle skips rotation, so the image comes back unrotated.
        if(angle != 0)
            bitmapEdit.rotateNativeImage(angle);

        result = bitmapEdit.getBitmapFromNativeImage();

        bitmapEdit.releaseNativeImage();
        return result;
    }

    /**
     * Names the file from the current month, day and time, adding _1, _2, ... until the name is
     * free, so saves within one second don't overwrite. Writes JPEG at quality 80 in private mode
     * (0) and returns the name, or null on failure.
     */
    public static String saveBitmapToInternal(Context context, Bitmap image) {
        if (!LicenseChecker.isValidLicense( null ))
            return null;

        if (image != null && !image.isRecycled()) {
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat( "MMdd_HHmmss" );
            String baseName = simpleTimeFormat.format( new Date() );
            String filename = baseName + ".jpg";
            for (int i = 1; context.getFileStreamPath( filename ).exists(); i++)
                filename = baseName + "_" + i + ".jpg";

            FileOutputStream out = null;
            try {
                out = context.openFileOutput( filename, 0 );
                image.compress( Bitmap.CompressFormat.JPEG, 80, out );
                out.close();
                return filename;
            } catch (IOException e) {
                Log.e( "SELVAS AI", e.getMessage() );
            }
        }
        return null;
    }

    /**
     * Writes JPEG at quality 100 under the given name, replacing any file of that name; failures
     * are only logged.
     */
    public static void saveBitmapToInternal(Context context, Bitmap image, String name) {
        if (!LicenseChecker.isValidLicense( null ))
            return;

        if (name != null && !name.isEmpty() && image != null && !image.isRecycled()) {
            FileOutputStream out = null;
            try {
                out = context.openFileOutput( name, 0 );
                image.compress( Bitmap.CompressFormat.JPEG, 100, out );
                out.close();
            } catch (IOException e) {
                Log.e( "SELVAS AI", e.getMessage() );
            }
        }
    }

    /**
     * Saves a binary TIFF at 96 dpi in both directions; false for invalid input or a failed
     * license check.
     */
    public static boolean saveBitmapToTiff(Bitmap image, String internalPath) {
        if (!LicenseChecker.isValidLicense( null ))
            return false;

        if (image != null && !image.isRecycled() && internalPath != null && !internalPath.isEmpty())
            return ColorEnhancement.imageProcessSaveToTiff(image, internalPath, ColorEnhancement.TIFF_SAVE_BINARY_IMAGE, 96f, 96f);
        else {
            return false;
        }
    }

    /**
     * Posts the toast to the main thread, so both overloads work from any thread.
     */
    public static void showToast(final Context context, final int resid, final int duration) {
        UIHandler.post( new Runnable() {
            public void run() {
                Toast.makeText( context, resid, duration ).show();
            }
        } );
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        UIHandler.post( new Runnable() {
            public void run() {
                Toast.makeText( context, text, duration ).show();
            }
        } );
    }
}
