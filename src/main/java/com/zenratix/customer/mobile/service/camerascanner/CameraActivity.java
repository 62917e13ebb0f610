/*
 * Runs a camera screen that captures a document photo in one of two modes: automatically, once
 * detection keeps finding a matching document outline, or manually, inside a fixed guide
 * rectangle. Preview frames arrive in previewCallback, which scores blur, schedules autofocus
 * through the Handler and, in auto mode, hands a copy of the frame to AreaDetectThread; the
 * handler then draws or clears the outline on the overlay. A capture starts in onCaptureBtnClick
 * and goes through a HANDLE_VIEW_FOCUSING message, possibly an autofocus round, then takePicture.
 * PictureSaveThread then rotates and saves the bitmap, maps the document corners to picture
 * coordinates and posts HANDLE_PREVIEW_PICTURE to open the crop screen. The atomic flags
 * focusBusy, capturing and processing2 are shared by the camera callbacks, the worker threads and
 * the UI-thread handler, and they decide which of these steps may start.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratix.customer.mobile.R;
import com.rallelix.camera.ui.CameraView;
import com.rallelix.documentcapture.DocumentAreaController;
import com.rallelix.documentcapture.ImageInfo;
import com.rallelix.documentcapture.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import app.client.android.library.core.utils.Logger2;

public class CameraActivity extends CameraBaseActivity {
    private TextView topText;
    private TextView bottomText;
    private CameraView cameraView;
    private Paint clearPaint;
    private Paint strokePaint;
    private Button captureButton;
    private TextView modeButton;
    private ImageView targetImage;
    /**
     * Set just before an autofocus request is queued and cleared at the end of the autofocus
     * callback; while it is set, preview frames skip document detection and no further automatic
     * focus is requested.
     */
    private AtomicBoolean focusBusy = new AtomicBoolean(false);
    /**
     * Set by onCaptureBtnClick and cleared only by the out-of-focus error path or onRestart; while
     * set it blocks a second capture, mode switching and touch focusing.
     */
    private AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * In auto mode, true while one preview frame is being analysed; the UI thread clears it on
     * HANDLE_AREA_EDGE or HANDLE_RESET_COMPLETE, so at most one detection result is pending at a
     * time.
     */
    private AtomicBoolean processing2 = new AtomicBoolean(false);
    private boolean created = false;
    private Thread detectThread;
    private boolean firstFrame = true;
    /**
     * Eight ints read as four x,y corner pairs in preview coordinates; AreaDetectThread creates it
     * lazily and reuses it as the output array for every detection.
     */
    private int[] detectedCorners;
    /**
     * Guide rectangle in preview-size coordinates, recomputed in viewChanged and used for the
     * manual overlay, the default focus points and manual cropping.
     */
    private Rect documentRect = new Rect();
    /**
     * Blur score of the latest preview frame; a value below 0.3 that is not NaN counts as sharp
     * enough to shoot.
     */
    private double blurValue = 1.0;
    /**
     * Counts consecutive failed autofocus rounds outside a capture; its value modulo 3 picks the
     * next default focus point.
     */
    private int focusAttempts = 0;
    private long lastFocusTime = 0;
    private boolean autoMode = true;
    /**
     * Consecutive detection results that matched the previous area; reset whenever a frame is
     * blurred, detection fails or focus is busy.
     */
    private int similarCount = 0;
    private ArrayList<MSImageInfo> capturedImages = new ArrayList<>();
    /**
     * Set when the captured files are handed to the crop screen, so onDestroy does not delete
     * them.
     */
    private boolean keepImages = false;
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Stored so previewCallback waits more than 1000 ms after any focus result before it
            // requests another.
            lastFocusTime = Calendar.getInstance().getTimeInMillis();
            if (capturing.get()) {
                // During a capture, the picture is taken if focus succeeded or the last frame was
                // sharp; the explicit NaN check is needed because !(NaN >= 0.3) is true.
                if (success || (!(blurValue >= 0.3) && !Double.isNaN(blurValue))) {
                    if (cameraView != null) {
                        cameraView.takePicture(pictureCallback);
                    }
                } else {
                    // Otherwise another focusing message follows after 200 ms; because focusBusy
                    // is cleared at the end of this callback, that message takes the capture
                    // branch and either shoots or shows the out-of-focus error.
                    focusBusy.set(true);
                    handler.sendEmptyMessageDelayed(MessageHandler.HANDLE_VIEW_FOCUSING, 200);
                }
            } else if (success) {
                focusAttempts = 0;
            } else {
                // Each failure moves the default focus point: attempts 1 and 2 aim at the upper
                // and lower quarter of the guide, and the third wraps to the centre and resets the
                // count.
                focusAttempts++;
                focusBusy.set(true);
                handler.sendEmptyMessageDelayed(MessageHandler.HANDLE_VIEW_FOCUSING, 300);
            }
            // Cleared last, so every path leaves focus free for the next request, including the
            // paths above that set it.
            focusBusy.set(false);
        }
    };
    private final CameraView.CameraViewCallback cameraViewCallback = new CameraView.CameraViewCallback() {

        @Override
        public void viewCreated() {
            // Focus is driven by explicit autoFocus calls from the handler, so the view is put in
            // auto focus mode and starts feeding preview frames.
            if (cameraView != null) {
                cameraView.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                cameraView.setPreviewCallback(previewCallback);
            }
        }

        @Override
        public void viewChanged(int width, int height) {
            if (cameraView != null && cameraView.getVisibility() == View.VISIBLE) {

                Canvas canvas = cameraView.getOvelayCanvas();
                if (canvas != null) {
                    cameraView.clearOvelayCanvas();

                    Camera.Size previewSize = cameraView.getPreviewSize();
                    // Without a preview size the guide cannot be computed, so the overlay stays
                    // cleared.
                    if (previewSize == null) return;

                    // Landscape example with a 1280x720 preview: vGap is 90, the height is 540,
                    // the width is 540/1.359 ≈ 397 and left is 640-198.7 ≈ 441, giving the
                    // rectangle (441, 90, 838, 630).
                    if (width > height) {
                        float vGap = previewSize.height / 8.f;

                        float wHeight = previewSize.height - vGap * 2.f;
                        float wWidth = wHeight / 1.359f;

                        float left = previewSize.width / 2 - wWidth / 2.f;
                        float top = vGap;

                        documentRect.set((int) left, (int) top, (int) (left + wWidth), (int) (top + wHeight));

                    } else {
                        // Portrait example with a 1280x720 preview: hGap 160 gives width 960 and
                        // height ≈ 706, so top ≈ 6.8; that is under 72 (a tenth of 720), so the
                        // guide is refitted to height 576, width ≈ 782.8 and left ≈ 248.6, and the
                        // rectangle becomes (72, 248, 648, 1031).
                        float hGap = previewSize.width / 8.f;

                        float wWidth = previewSize.width - hGap * 2.f;
                        float wHeight = wWidth / 1.359f;

                        float top = previewSize.height / 2 - wHeight / 2.f;
                        float left = hGap;

                        if (top < previewSize.height / 10.f) {
                            top = previewSize.height / 10.f;
                            wHeight = previewSize.height - top * 2.f;
                            wWidth = wHeight * 1.359f;
                            left = previewSize.width / 2 - wWidth / 2.f;
                        }

                        // the rectangle is set with its axes swapped
                        documentRect.set((int) top, (int) left, (int) (top + wHeight), (int) (left + wWidth));
                    }

                    // Auto mode leaves the preview undimmed and only darkens the top label; manual
                    // mode dims the whole overlay, cuts the guide out with the CLEAR paint and
                    // outlines it in yellow.
                    if (autoMode) {
                        topText.setBackgroundColor(Color.argb(200, 0, 0, 0));
                    } else {
                        canvas.drawARGB(200, 0, 0, 0);
                        canvas.drawRect(documentRect, clearPaint);
                        canvas.drawRect(documentRect, strokePaint);
                        cameraView.invalidateOvelay();
                    }

                    // The guide height is converted to overlay scale and the two labels are pushed
                    // half of it plus a tenth above and below centre; a height of 540 at scale 1.5
                    // gives 810, so the top label moves up by 486.
                    PointF scales = cameraView.getOverlayCanvasScaleValue();
                    float tHeight = documentRect.height() * scales.y;
                    topText.setTranslationY(-tHeight / 2.f - tHeight / 10.f);
                    bottomText.setTranslationY(tHeight / 2.f + tHeight / 10.f);

                }
            }
        }

        @Override
        public void viewDestroyed() {
            //nothing
        }
    };
    private final CameraView.PictureCallback pictureCallback = new CameraView.PictureCallback() {
        @Override
        public void onPictureTaken(Bitmap bmp, Camera camera) {
            if (bmp == null) {
                return;
            }

            // The progress dialog is skipped in silent mode; saving runs on a new
            // PictureSaveThread rather than in this callback.
            if (!ImageProcessor.isSilentMode()) {
                Utils.progressDialog(activity, true, "이미지 저장중");
            }
            new PictureSaveThread(bmp).start();
        }

    };
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Manual mode analyses every frame; auto mode skips frames while a previous one is
            // still being detected.
            if (!autoMode || ((autoMode) && (!processing2.get()))) {
                if (data != null) {
                    Camera.Size size = cameraView.getPreviewSize();
                    blurValue = Utils.getBlurValue(data, size.width, size.height);
                } else {
                    // A null frame counts as blurred (1.0 is at or above 0.3), which can trigger a
                    // refocus below.
                    blurValue = 1.0;
                }

                // The first frame always schedules a focus round 300 ms later, so the camera
                // focuses once at start.
                if (firstFrame) {
                    focusBusy.set(true);
                    handler.sendEmptyMessageDelayed(MessageHandler.HANDLE_VIEW_FOCUSING, 300);
                    firstFrame = false;
                } else {
                    // Later frames request focus at once only when the frame is blurred, over a
                    // second has passed since the last focus result, no focus is pending and no
                    // capture is running.
                    if ((Calendar.getInstance().getTimeInMillis() - lastFocusTime > 1000) && (!focusBusy.get()) && (blurValue >= 0.3) && (!capturing.get())) {
                        focusBusy.set(true);
                        handler.sendEmptyMessage(MessageHandler.HANDLE_VIEW_FOCUSING);
                    }
                }

                if (autoMode) {
                    // Set before the branch so that later frames are skipped until the handler
                    // clears it after the reset or area message.
                    processing2.set(true);
                    // A busy focus, a blurred frame or missing data drops the streak and clears
                    // the drawn outline; only sharp frames reach detection.
                    if (focusBusy.get() || !(blurValue < 0.3) || data == null) {
                        similarCount = 0;
                        resetDetection();
                    } else {
                        Camera.Size size = camera.getParameters().getPreviewSize();
                        // Each sharp frame gets its own thread; processing2 keeps another from
                        // starting before this one's message is handled.
                        detectThread = new AreaDetectThread(data, size.width, size.height);
                        detectThread.start();
                    }
                }
            }
        }

    };
    private Handler handler = new Handler(new MessageHandler());

    /**
     * Analyses one preview frame away from the preview callback and reports back through the
     * handler.
     */
    public class AreaDetectThread extends Thread {
        private byte[] data = null;
        private int width, height;

        public AreaDetectThread(byte[] data, int width, int height) {
            if (data != null) {
                // The frame is copied so the thread works on its own array, independent of the one
                // passed to the preview callback.
                this.data = Arrays.copyOf(data, data.length);
                this.width = width;
                this.height = height;
            } else {
                this.data = null;
            }
        }

        @Override
        public void run() {
            int result;

            if (data != null) {
                int orientation = Utils.getCameraOrientation(activity);

                // The corner array is shared with PictureSaveThread, which scales the latest
                // values after a capture.
                int[] corners = detectedCorners;
                if (corners == null) {
                    corners = new int[8];
                    detectedCorners = corners;
                }
                // The corner array is passed as the output; the result decides whether this frame
                // counts toward capture, clears the outline or gets drawn.
                result = DocumentAreaController.checkAreaSimilar(ImageInfo.TYPE_DOCUMENT, data, width, height, orientation, corners);

                // 1 counts toward an automatic capture, 0 clears the drawn area
                if (result == DocumentAreaController.FIND_AREA_SIMILAR) {
                    similarCount++;
                } else {
                    similarCount = 0;
                }

                // The fourth similar result in a row fires the capture on the UI thread unless a
                // focus round is pending; this path sends neither handler message, so processing2
                // stays set and frame analysis pauses during the capture.
                if ((similarCount > 3) && (!focusBusy.get())) {
                    similarCount = 0;
                    CameraActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCaptureBtnClick(null);
                        }
                    });
                } else if (result == DocumentAreaController.FIND_AREA_FAIL) {
                    similarCount = 0;
                    resetDetection();

                } else {
                    // Any other result, including a similar one below the streak threshold, sends
                    // the corners to the UI thread for drawing.
                    Bundle bundle = new Bundle();
                    bundle.putIntArray("output", detectedCorners);

                    Message msg = handler.obtainMessage(MessageHandler.HANDLE_AREA_EDGE);
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }
            } else {
                similarCount = 0;
                resetDetection();
            }
        }
    }

    /**
     * Turns a taken picture into a saved file plus document corners in picture coordinates.
     */
    public class PictureSaveThread extends Thread {
        private Bitmap bmp;

        public PictureSaveThread(Bitmap bmp) {
            this.bmp = bmp;
        }

        @Override
        public void run() {
            Logger2.debug(TAG, "camera : save : ");
            int orientation = Utils.getCameraOrientation(activity);
            // The bitmap is rotated by the camera orientation before it is saved and searched.
            Bitmap rotated = Utils.rotateImage(bmp, orientation, true);
            bmp = null;

            String fileName = Utils.saveBitmapToInternal(activity, rotated);
            Camera.Size previewSize = cameraView.getPreviewSize();
            Camera.Size captureSize = cameraView.getPictureSize();

            // Corners and the guide are in preview coordinates, so they are scaled by the width
            // ratio; a 4000-wide picture from a 1280-wide preview gives 3.125, mapping x 400 to
            // 1250.
            float ratio = captureSize.width / (float) previewSize.width;
            int[] output = new int[8];

            if (autoMode) {
                // Auto mode reuses the last detected corners, scaled to picture size.
                for(int i = 0; i < detectedCorners.length; i++) {
                    output[i] = (int) (detectedCorners[i] * ratio);
                }
            } else {
                // Manual mode scales the guide rectangle and lets findArea search inside it on the
                // rotated bitmap, which must happen before that bitmap is recycled below.
                Rect rect = new Rect((int)(documentRect.left * ratio), (int)(documentRect.top * ratio),
						(int)(documentRect.right * ratio), (int)(documentRect.bottom * ratio));
				output = DocumentAreaController.findArea(ImageInfo.TYPE_DOCUMENT, rotated, rect);
            }

            bmp = null;
            Utils.recycleBitmap(rotated);

            // The record joins the list passed to the crop screen; onDestroy deletes its file
            // unless that hand-off happened.
            MSImageInfo info = new MSImageInfo(ImageInfo.TYPE_DOCUMENT, fileName, output);
            capturedImages.add(info);
            if (session.getCaptureListener() != null) {
                session.getCaptureListener().onDocumentArea(output);
            }

            // Opening the crop screen is left to the handler so that it runs on the UI thread.
            handler.sendEmptyMessage(MessageHandler.HANDLE_PREVIEW_PICTURE);
        }
    }

    /**
     * The handler is created while the activity is built, so these callbacks run on the UI thread
     * and may touch views; every message is ignored once onDestroy has cleared cameraView.
     */
    private class MessageHandler implements Handler.Callback {
        public final static int HANDLE_NOTIFY_FOCUS = 1;
        public final static int HANDLE_VIEW_FOCUSING = 2;
        public final static int HANDLE_AREA_EDGE = 3;
        public final static int HANDLE_RESET_COMPLETE = 4;
        public final static int HANDLE_PREVIEW_PICTURE = 5;

        @Override
        public boolean handleMessage(Message message) {
            if (cameraView != null) {
                switch (message.what) {
                    case HANDLE_NOTIFY_FOCUS: // 포커스 안내 문구를 지운다.
                        topText.setVisibility(View.GONE);
                        bottomText.setVisibility(View.GONE);
                        break;
                    case HANDLE_VIEW_FOCUSING: // 포커스를 맞춘다.
                        // The capture button, disabled by initViews and by onCaptureBtnClick, is
                        // re-enabled by every focusing message.
                        captureButton.setEnabled(true);
                        // During a capture with no focus round pending, the current blur decides
                        // at once: a blurred or NaN score shows the error and resets the capture,
                        // and a sharp one shoots without refocusing.
                        if (capturing.get() && !focusBusy.get()) {
                            if ((blurValue >= 0.3) || Double.isNaN(blurValue)) {
                                showErrorToast(R.string.error_not_focus);
                            } else {
                                if (cameraView != null) {
                                    cameraView.takePicture(pictureCallback);
                                }
                            }
                        } else {
                            // Otherwise a new focus round starts, also during a capture while
                            // focus is busy; the autofocus callback then finishes the capture.
                            if (cameraView != null) {
                                float x = -1.f, y = -1.f;
                                Bundle b = message.getData();

                                if (b != null) {
                                    float[] pos = b.getFloatArray("touchevent");

                                    if (pos != null) {
                                        x = pos[0];
                                        y = pos[1];
                                    }
                                }
                                // With no touch position, a point on the guide is chosen from
                                // focusAttempts and multiplied by the overlay scale values; touch
                                // positions are used as they are.
                                if (x < 0.f || y < 0.f) {
                                    switch (focusAttempts % 3) {
                                        case 0:
                                            x = documentRect.centerX();
                                            y = documentRect.centerY();
                                            focusAttempts = 0;
                                            break;
                                        case 1:
                                            x = documentRect.centerX();
                                            y = documentRect.top + documentRect.height() / 4;
                                            break;
                                        case 2:
                                            x = documentRect.centerX();
                                            y = documentRect.bottom - documentRect.height() / 4;
                                            break;
                                    }
                                    PointF scales = cameraView.getOverlayCanvasScaleValue();
                                    x *= scales.x;
                                    y *= scales.y;
                                }

                                // Any running focus is cancelled before the new focus area is set
                                // and focusing restarts.
                                cameraView.cancelAutoFocus();
                                cameraView.setFocusArea(x, y);
                                cameraView.autoFocus(autoFocusCallback);
                            }
                        }
                        break;
                    case HANDLE_AREA_EDGE: // 문서 영역을 화면에 그린다.
                        if (autoMode) {
                            Bundle b = message.getData();
                            if (b != null) {
                                int[] points = b.getIntArray("output");
                                if (points != null) {
                                    // The four corner pairs are joined in order into a closed
                                    // outline, which is cut out of the overlay and stroked in
                                    // yellow.
                                    Path path = new Path();
                                    path.moveTo(points[0], points[1]);
                                    path.lineTo(points[2], points[3]);
                                    path.lineTo(points[4], points[5]);
                                    path.lineTo(points[6], points[7]);
                                    path.close();

                                    Canvas canvas = cameraView.getOvelayCanvas();
                                    if (canvas != null) {
                                        cameraView.clearOvelayCanvas();
                                        canvas.drawPath(path, clearPaint);
                                        canvas.drawPath(path, strokePaint);
                                        cameraView.invalidateOvelay();
                                    }
                                }
                            }
                        }
                        // Cleared whether or not anything was drawn, which lets the next auto-mode
                        // frame be analysed.
                        processing2.set(false);
                        break;
                    case HANDLE_RESET_COMPLETE: // 문서 영역을 지운다.
                        if (autoMode) {

                            cameraView.clearOvelayCanvas();
                            cameraView.invalidateOvelay();

                        }
                        processing2.set(false);
                        break;
                    case HANDLE_PREVIEW_PICTURE:
                        // Drops the base class's currentBitmap reference before the activity
                        // leaves for the crop screen.
                        currentBitmap = null;
                        cameraView.clearOvelayCanvas();
                        cameraView.invalidateOvelay();
                        openCropScreen();
                        break;

                    default:
                        cameraView.clearOvelayCanvas();
                        cameraView.invalidateOvelay();
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    }

    /**
     * Posted rather than done directly because it is also called from AreaDetectThread; the
     * handler clears processing2 too.
     */
    private void resetDetection() {
        Message msg = handler.obtainMessage(MessageHandler.HANDLE_RESET_COMPLETE);
        handler.sendMessage(msg);
    }

    private void switchMode(boolean auto) {
        // Ignored when the mode is unchanged, the preview is hidden or a capture is running; the
        // caller still stores the resulting autoMode.
        if (auto != autoMode) {
            if (cameraView.getVisibility() == View.VISIBLE) {
                if (capturing.get()) return;
                // Frames are detached during the switch and detection state is dropped, so no
                // frame is analysed while the mode state is half updated.
                cameraView.setPreviewCallback(null);

                captureButton.setEnabled(false);
                if (detectThread != null && !detectThread.isInterrupted()) {
                    detectThread.interrupt();
                }
                detectedCorners = null;
                similarCount = 0;

                autoMode = auto;

                cameraView.clearOvelayCanvas();

                if (autoMode) {
                    topText.setBackgroundColor(Color.argb(200, 0, 0, 0));
                    topText.setText(getText(R.string.noti_focus_auto_doc));

                    bottomText.setVisibility(View.GONE);
                    captureButton.setVisibility(View.GONE);
                    targetImage.setVisibility(View.VISIBLE);
                    modeButton.setBackgroundColor(Color.argb(200, 0, 0, 0));

                    updateModeLabel(true);
                } else {
                    topText.setBackgroundColor(Color.TRANSPARENT);
                    topText.setText(getString(R.string.noti_focus_doc_01));
                    bottomText.setText(getString(R.string.noti_focus_doc_02));
                    bottomText.setVisibility(View.VISIBLE);
                    captureButton.setVisibility(View.VISIBLE);
                    targetImage.setVisibility(View.GONE);
                    Canvas canvas = cameraView.getOvelayCanvas();
                    if (canvas != null) {
                        // Manual mode redraws the dimmed overlay with the guide cut out, as
                        // viewChanged does.
                        canvas.drawARGB(200, 0, 0, 0);
                        canvas.drawRect(documentRect, clearPaint);
                        canvas.drawRect(documentRect, strokePaint);
                    }
                    modeButton.setBackgroundColor(Color.TRANSPARENT);

                    updateModeLabel(false);
                }

                cameraView.invalidateOvelay();
                cameraView.setPreviewCallback(previewCallback);
                captureButton.setEnabled(true);

                // Cleared last, so the first frame after frames are re-attached is analysed.
                processing2.set(false);
            }
        }
    }

    private void showErrorToast(final int errorCode) {
        // Dismisses any save progress dialog before the message is shown.
        Utils.progressDialog(null, false, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL,
                0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.mscanner_layout_noti_focus, null, false);
        TextView text = (TextView) v.findViewById(R.id.tv_error_text_top);
        text.setText(errorCode);
        toast.setView(v);
        toast.show();

        // Only the out-of-focus error restores the idle state: the guidance text returns, all
        // three flags are cleared and the buttons are enabled, so the user can try again.
        if (errorCode == R.string.error_not_focus) {
            topText.setVisibility(View.VISIBLE);

            if (!autoMode) {
                bottomText.setVisibility(View.VISIBLE);
            } else {
                captureButton.setVisibility(View.GONE);
            }
            capturing.set(false);
            focusBusy.set(false);
            processing2.set(false);

            captureButton.setEnabled(true);
            modeButton.setEnabled(true);
        }
    }

    private void openCropScreen() {
        Intent intent = new Intent(activity, CropActivity.class);

        // FLAG_ACTIVITY_FORWARD_RESULT passes the crop screen's result to whatever started this
        // activity, since this one finishes right away.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putParcelableArrayListExtra("imageinfo", capturedImages);

        startActivity(intent);
        // Set before finish so that onDestroy leaves the saved files for the crop screen.
        keepImages = true;
        finish();
    }

    /**
     * Only the auto layout is applied here; for manual mode only the label is updated.
     */
    private void updateModeViews(boolean auto) {
        if (auto) {
            topText.setText(getText(R.string.noti_focus_auto_doc));

            bottomText.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            targetImage.setVisibility(View.VISIBLE);
            modeButton.setBackgroundColor(Color.argb(200, 0, 0, 0));

            updateModeLabel(true);
        } else {
            updateModeLabel(false);
        }
    }

    private void initViews() {
        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setCameraViewCallback(cameraViewCallback);

        topText = (TextView) findViewById(R.id.tv_camera_text_top);
        bottomText = (TextView) findViewById(R.id.tv_camera_text_bottom);

        clearPaint = new Paint();
        clearPaint.setColor(Color.argb(100, 0, 0, 0));
        clearPaint.setStyle(Paint.Style.FILL);
        // Under the CLEAR mode the paint erases overlay pixels to transparent whatever its colour,
        // which opens a window in the dimmed overlay.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint();
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStrokeWidth(7);
        strokePaint.setStyle(Paint.Style.STROKE);

        captureButton = (Button) findViewById(R.id.btn_capture);
        // Stays disabled until the first focusing message arrives.
        captureButton.setEnabled(false);
        captureButton.setBackgroundResource(R.drawable.photo_btn);

        targetImage = (ImageView) findViewById(R.id.iv_preview_recog_target);
        modeButton = (TextView) findViewById(R.id.btn_camera_mode);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written from autoMode after the call, so a rejected switch
                // stores the unchanged mode.
                switchMode(!autoMode);
                ImageProcessor.writePreference(getApplicationContext(), "kStoreAutoMode", autoMode ? "Y" : "N");
            }
        });

        updateModeViews(autoMode);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    private void updateModeLabel(boolean isAuto) {
        String text = "자동" + " / " + "수동";
        SpannableString sText = new SpannableString(text);
        // The label has seven characters: in auto mode the span shrinks index 2 to the end,
        // leaving the first word full size; in manual mode it shrinks indices 0 to 5, leaving the
        // last word full size.
        if (isAuto) {
            sText.setSpan(new RelativeSizeSpan(0.7f), 2, text.length(), 0);
        } else {
            sText.setSpan(new RelativeSizeSpan(0.7f), 0, 5, 0);
        }
        modeButton.setText(sText);

    }

    public void onCaptureBtnClick(View v) {
        // The capturing flag makes repeated taps and automatic triggers start at most one capture.
        if (capturing.get()) return;

        modeButton.setEnabled(false);
        handler.sendEmptyMessage(MessageHandler.HANDLE_NOTIFY_FOCUS);
        captureButton.setEnabled(false);
        capturing.set(true);
        // Pending delayed focusing messages are removed, so this immediate message decides the
        // capture instead of a stale refocus.
        handler.removeMessages(MessageHandler.HANDLE_VIEW_FOCUSING);
        handler.sendEmptyMessage(MessageHandler.HANDLE_VIEW_FOCUSING);
    }

    // Activity override methods
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the camera display orientation for the new window state.
        if (cameraView != null) {
            cameraView.setCameraDisplayOrientationByWindow(getWindowManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mscanner_activity_camera);
        activity = this;

        // Read before initViews, which sets up the views for this mode.
        autoMode = session.isAutoMode();
        initViews();
        created = true;
    }

    @Override
    protected void onDestroy() {
        Utils.progressDialog(null, false, null);

        if (cameraView != null) {
            cameraView.setPreviewCallback(null);
            cameraView.destroyDrawingCache();
            cameraView = null;
        }
        // Unless the images went to the crop screen, the files saved by PictureSaveThread are
        // deleted along with the activity.
        if (!keepImages) {
            if (capturedImages != null) {
                for (int i = 0; i < capturedImages.size(); i++) {
                    Utils.deleteInternalBitmap(activity, capturedImages.get(i).getFileName());
                }
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        topText.setVisibility(View.VISIBLE);
        if (!autoMode) {
            bottomText.setVisibility(View.VISIBLE);
        }

        // The flags are reset so that a capture interrupted by leaving the screen does not block
        // the next one.
        if (created) {
            focusBusy.set(false);
            capturing.set(false);
            processing2.set(false);
			similarCount = 0;
        }
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraView != null) {
            // The camera is paused on stop and resumed in onRestart.
            cameraView.onPause();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch focusing is allowed only when idle; focusBusy is set at once, so detection and
        // automatic focus pause until the autofocus callback clears it.
        if ((!capturing.get()) && (!focusBusy.get())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                focusBusy.set(true);
                Message msg = new Message();
                msg.what = MessageHandler.HANDLE_VIEW_FOCUSING;
                Bundle bundle = new Bundle();
                float[] touchPos = {event.getX(), event.getY()};
                bundle.putFloatArray("touchevent", touchPos);
                msg.setData(bundle);
                // The raw touch coordinates are sent after 100 ms and used as the focus point
                // without scaling.
                handler.sendMessageDelayed(msg, 100);

            }
        }
        return super.onTouchEvent(event);
    }

    private static String TAG = "ms_camera";
}
