/*
 * Process-wide singleton that holds the current scan's image info and the auto-capture flag. Every
 * scanner activity shares it through getInstance.
 */
package com.zenratix.customer.mobile.service.camerascanner;

public class CaptureSession {

    private static volatile CaptureSession instance = null;
    private MSImageInfo imageInfo;
    private boolean autoMode = false;
    private CaptureListener captureListener;

    private CaptureSession() {
    }

    public static CaptureSession getInstance() {
        // Uses double-checked locking. The volatile field makes the constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (CaptureSession.class) {
                if (instance == null) {
                    instance = new CaptureSession();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the original path on the old info before dropping it, and also clears
     * ImageProcessor's shared data.
     */
    public void reset() {
        if (imageInfo != null) {
            imageInfo.setOriginalPath(null);
        }
        imageInfo = null;
        ImageProcessor.setSharedData(null);
    }

    public CaptureListener getCaptureListener() {
        return captureListener;
    }

    public MSImageInfo getImageInfo() {
        return imageInfo;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public void setImageInfo(MSImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }
}
