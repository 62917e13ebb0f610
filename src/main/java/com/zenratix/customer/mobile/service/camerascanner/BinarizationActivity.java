/*
 * Shows the first image passed in the intent as a black-and-white result and saves that result as
 * a TIFF. onCreate reads the image list and starts LoadThread, which decodes and downsizes the
 * bitmap, allocates an output bitmap of the same size, and signals imageLoadHandler on the UI
 * thread. In auto mode, ImageCorrection.auto fills the output bitmap. In manual mode, the seek bar
 * and the plus and minus buttons choose a 0–255 threshold for ImageCorrection.binarization. Done
 * and Add start SaveThread, whose result goes to saveHandler, and finishOnSave then decides
 * whether the activity finishes or capture restarts.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zenratix.customer.mobile.R;
import com.rallelix.documentcapture.ImageCorrection;
import com.rallelix.documentcapture.ImageInfo;
import com.rallelix.documentcapture.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.client.android.library.core.utils.Logger2;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BinarizationActivity extends CameraBaseActivity {

    private static String TAG = "ms_bin";
    /**
     * Static, so it keeps the value from the last Done or Add press. Both buttons set it before
     * starting SaveThread, which is how saveHandler knows which exit path to take.
     */
    private static boolean finishOnSave = true;

    /**
     * midProgress becomes 255 / 2 = 127 by integer division, and valueText shows that threshold as
     * 0.
     */
    private static int maxProgress = 255;
    private static int stepSize = 10;  // 한번 증가시 변화량
    private static int midProgress = maxProgress/2;

    /**
     * The first step up from a threshold of 0, set in initViews.
     */
    private int initialStep;
    /**
     * The step used by a minus press from the maximum, so that press lands back on the step grid.
     */
    private int nextStep;
    private ImageView resultImageView;

    private SeekBar seekBar;
    EditText valueText;
    RelativeLayout seekerLayout;
    Button minusButton;
    Button plusButton;
    private int currentValue;   // current value relative to midProgress (may be negative)

    CheckBox autoModeCheckBox;
    Button doneButton, addButton, retryButton;

    private PhotoViewAttacher photoAttacher;

    // 받은 이미지 Info 리스트
    private ArrayList<MSImageInfo> imageInfos;

    /**
     * Starts as true, so the first loaded image is shown auto-corrected.
     */
    private boolean autoMode = true;

    private Activity hostActivity;


    /**
     * Created as a field initializer, so it runs on the UI thread. LoadThread sends 2 when it
     * ends, whether or not decoding worked. The handler always dismisses the progress dialog, but
     * it applies the mode only if a bitmap exists.
     */
    private Handler imageLoadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Utils.progressDialog(null, false, null);
            if (msg.what == 2 && currentBitmap != null) {
                if (!ImageProcessor.isBelowApi16()) {
                    photoAttacher = new PhotoViewAttacher(resultImageView);

                    // This ratio is only logged, and the minimum zoom stays at 1.0.
                    float mMinScale = currentBitmap.getHeight() / (float) resultImageView.getHeight();
                    Logger2.debug(TAG, "minScale : " + String.valueOf(mMinScale));
                    photoAttacher.setMinimumScale(1.0F);
                }
                setAutoMode(autoMode);
            }
            return false;
        }
    });


    /**
     * SaveThread sends its mode, which is 1 here, after a successful write, and sends 0 when the
     * TIFF write fails. Any value other than 1 clears processing so Done or Add can be pressed
     * again.
     */
    private Handler saveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Utils.progressDialog(null, false, null);
            if (msg.what == 1) {
                // This is the attempt count that initViews checks against 9, and it rises only on
                // a successful save.
                if (session.getImageInfo() != null) {
                    session.getImageInfo().incrementAttemptCount();
                }
                // The view drops the bitmap before recycleBitmaps, so it never draws a recycled
                // bitmap.
                resultImageView.setImageDrawable(null);
                recycleBitmaps();
                if (finishOnSave) {
                    finishWithResult2();
                } else restartCapture();
            } else {
                processing = false;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mscanner_activity_binarization);
        hostActivity = this;
        initViews();

        // A null or empty list cancels the activity at once. Otherwise LoadThread uses only
        // element 0.
        imageInfos = getIntent().getParcelableArrayListExtra("imageinfo");
        if (imageInfos == null || imageInfos.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else new LoadThread().start();
    }


    @Override
    protected void onDestroy() {
        resultImageView.destroyDrawingCache();

        // Clear the displayed image and release the PhotoViewAttacher
        if (resultImageView != null) resultImageView.setImageDrawable(null);
        if (photoAttacher != null) {
            photoAttacher.cleanup();
            photoAttacher = null;
        }

        recycleBitmaps();
        super.onDestroy();
    }


    /**
     * applyAutoCorrection and updatePreview start this thread again when currentBitmap is null.
     * Each run ends by sending 2, which re-applies the current mode once a bitmap exists.
     */
    private class LoadThread extends Thread {
        public LoadThread() {
            super();
        }

        @Override
        public void run() {
            currentBitmap = null;
            tempBitmap = null;

            // 이미지파일 loading
            ImageInfo info = imageInfos.get(0);
            imageFileName = info.getFileName();
            currentBitmap = ImageProcessor.loadBitmap(hostActivity, imageFileName);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                int bw = currentBitmap.getWidth();
                int bh = currentBitmap.getHeight();

                // limit the longer side to 2388 px
                if (ImageProcessor.maxAsInt(bw, bh) > 2388) {
                    float newWidth;
                    float newHeight;
                    if (bw > bh) {
                        newWidth = 2388;
                        newHeight = newWidth / bw * bh;
                    } else {
                        newHeight = 2388;
                        newWidth = newHeight / bh * bw;
                    }

                    currentBitmap = Utils.resizeImage(currentBitmap, (int) newWidth, (int) newHeight);
                }
                // The output bitmap has the size and config of the possibly resized source. The
                // source stays separate, so each new threshold is applied to the loaded image and
                // not to an earlier result.
                tempBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
            }

            // Sent even when decoding failed, in which case the handler only closes the progress
            // dialog.
            imageLoadHandler.sendEmptyMessage(2);
        }
    }


    private void finishWithResult2() {
        setResult(1736);
        finish();
    }


    private void initViews() {
        resultImageView = (ImageView) findViewById(R.id.iv_result);
        resultImageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);

        autoModeCheckBox = (CheckBox) findViewById(R.id.btn_auto_mode);

        // Below API 17, the check box gets 15 dp of extra left padding, converted with the display
        // density: at density 2.0 that is 30 px.
        if (ImageProcessor.isBelowApi17()) {
            float scale = getResources().getDisplayMetrics().density;
            autoModeCheckBox.setPadding(autoModeCheckBox.getPaddingLeft() + (int) (scale * 15),
                    autoModeCheckBox.getPaddingTop(),
                    autoModeCheckBox.getPaddingRight(),
                    autoModeCheckBox.getPaddingBottom());
        }
        autoModeCheckBox.setPadding(autoModeCheckBox.getPaddingLeft(),
                autoModeCheckBox.getPaddingTop(),
                autoModeCheckBox.getPaddingRight(),
                autoModeCheckBox.getPaddingBottom());

        autoModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAutoMode(isChecked);
            }
        });

        minusButton = (Button) findViewById(R.id.btn_bin_minus);
        minusButton.setBackgroundResource(R.drawable.edit_mius_btn);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementThreshold();
            }
        });

        plusButton = (Button) findViewById(R.id.btn_bin_plus);
        plusButton.setBackgroundResource(R.drawable.edit_plus_btn);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementThreshold();
            }
        });

        valueText = (EditText) findViewById(R.id.lbl_seek_val);
        valueText.setText("0");
        valueText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change, whether from the user or from setProgress in the button
                // and mode code, re-thresholds the whole source into tempBitmap.
                ImageCorrection.binarization(currentBitmap, tempBitmap, i);
                resultImageView.postInvalidate();
                // Passing 0 makes updatePreview read the seek bar's current progress.
                updatePreview(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        doneButton = (Button) findViewById(R.id.btn_bin_done);
        doneButton.setBackgroundResource(R.drawable.ms_bg2);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While processing is set, a second press does nothing, until saveHandler reports
                // a failure. Done shows no progress dialog, but saveHandler dismisses the dialog
                // in either case.
                if (!processing) {
                    processing = true;
                    // With false, a successful save goes to restartCapture.
                    finishOnSave = false;
                    new SaveThread(1).start();
                }
            }
        });

        addButton = (Button) findViewById(R.id.btn_bin_add);
        addButton.setBackgroundResource(R.drawable.ms_bg1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!processing) {
                    processing = true;
                    Utils.progressDialog(hostActivity, true, "이미지 저장하기");
                    // With true, a successful save goes to finishWithResult2.
                    finishOnSave = true;
                    new SaveThread(1).start();
                }
            }
        });


        // 연속 촬영시 10장 이하로 처리
        if (session.getImageInfo() != null && session.getImageInfo().getAttemptCount() >= 9) {
            // A count of 9 means nine saves have succeeded and this is the tenth image, so Add is
            // hidden and only Done can save it. This matches the maxCount of 10 in the dialog
            // text.
            addButton.setVisibility(View.GONE);
            showContinuousLimitDialog();
        }

        retryButton = (Button) findViewById(R.id.btn_bin_retry);
        retryButton.setBackgroundResource(R.drawable.ms_bg1);
        retryButton.setText(isAlternateMode() ? "재선택" : "재촬영");
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishForRetry();
            }
        });

        seekerLayout = (RelativeLayout) findViewById(R.id.layout_bin_seeker);
        // Hidden at first because auto mode is the default, and setAutoMode shows it in manual
        // mode.
        seekerLayout.setVisibility(View.GONE);

        currentValue = 0;
        // 127 % 10 gives initialStep 7 and nextStep 8. Plus presses from 0 then go 7, 17, … 127, …
        // 247, and the last step is clamped to reach 255. A minus press from 255 subtracts 8 and
        // returns to 247, so the midpoint stays on the grid in both directions.
        initialStep = (maxProgress / 2) % stepSize;
        nextStep = initialStep + 1;
    }


    private void showContinuousLimitDialog() {
        int maxCount = 10;
        String strMode = isAlternateMode() ? "선택" : "촬영";
        String message = "연속 " + strMode + "은 최대 " + String.valueOf(maxCount)
                + "장까지 가능합니다.\n추가 " + strMode + "이 필요한 경우 '추가+' 선택 후 계속하시기 바랍니다.";
        AlertHelper.showMessage(hostActivity, message);
    }

    // 추가 촬영, 선택을 위해 종료시 사용
    private void finishForRetry() {
        setResult(1736);
        finish();
    }


    /**
     * mode is sent to saveHandler as the message code after the write, so 1 selects the success
     * branch.
     */
    private class SaveThread extends Thread {
        private int mode;

        public SaveThread(int mode) {
            super();
            this.mode = mode;
        }

        @Override
        public void run() {
            Logger2.debug(TAG, "tiff save start ");
            // Resolved on this background thread, and it may store a new path and file name in the
            // session image info.
            String filePath = resolveOutputPath();
            File dir = new File("/sdcard/ .DocumentCaptureApp/");

            // mkdirs returns false when the directory already exists, so the isDirectory check
            // covers that case.
            if (dir.mkdirs() || dir.isDirectory()) {
                boolean savedStatus = Utils.saveBitmapToTiff(tempBitmap, filePath);
                if (!savedStatus) {
                    Logger2.debug(TAG, "=== Fail: save TIFF");
                    saveHandler.sendEmptyMessage(0);
                    return;
                } else {
                    String imagePathList = ImageProcessor.addTiffPath(getApplicationContext(), filePath);
                    Logger2.debug(TAG, "=== OK: save TIFF list : " + imagePathList);
                }
            } else {
                Logger2.debug(TAG, "=== Fail: save TIFF");
            }

            saveHandler.sendEmptyMessage(mode);
        }
    }

    /**
     * Reuses the session's original path when one is set, so later saves of the same image use the
     * same path. Otherwise it builds a hidden name from a ten-digit month-day-hour-minute-second
     * stamp and the note, stores the name back into the image info, and returns it. The result is
     * an empty string when the session has no image info.
     */
    private String resolveOutputPath() {
        String filePath = "";
        if (session.getImageInfo() != null) {
            filePath = session.getImageInfo().getOriginalPath();
            if (filePath == null || filePath.equalsIgnoreCase("")) {
                SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
                String fileName = ".AppMS" + format.format(new Date()) + "IT" + session.getImageInfo().getNote() + ".tiff";
                filePath = "/sdcard/ .DocumentCaptureApp/" + fileName;
                session.getImageInfo().setOriginalPath(filePath);
                session.getImageInfo().setFileName(fileName);
            }

            Logger2.debug(TAG, "filePath : " + filePath);
        }
        return filePath;
    }

    /**
     * setChecked fires the listener only when the checked state changes, so the call made from the
     * check box listener does not recurse. Entering manual mode resets the threshold to
     * midProgress, which is shown as 0.
     */
    private void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        if (autoMode) {
            seekerLayout.setVisibility(View.GONE);
            autoModeCheckBox.setText("자동");
            autoModeCheckBox.setChecked(autoMode);
            applyAutoCorrection();
        } else {
            seekerLayout.setVisibility(View.VISIBLE);
            autoModeCheckBox.setText("자동");
            seekBar.setProgress(midProgress);
            updatePreview(midProgress);
        }
    }

    /**
     * From 7 a press goes to 0, because a progress below 10 clamps the step. From 255 it subtracts
     * nextStep and lands on 247. Otherwise it subtracts 10, for example 127 to 117, which
     * valueText shows as -10.
     */
    private void decrementThreshold() {
        int progress = seekBar.getProgress();
        if (progress == 0) {
            return;
        }
        int value = stepSize;
        if (progress < stepSize) {
            value = progress;
        }

        int next = progress - value;
        if (progress == maxProgress) {
            value = nextStep;
            next = progress - value;
        }
        seekBar.setProgress(next);
        updatePreview(next);
        currentValue = next - midProgress;
        valueText.setText(String.valueOf(currentValue));
    }

    /**
     * From 0 it jumps to initialStep, which is 7. Near the top the step is clamped, so 247 goes to
     * 255, and at 255 the press is ignored.
     */
    private void incrementThreshold() {
        int progress = seekBar.getProgress();
        if (progress >= maxProgress) {
            return;
        }
        int value = stepSize;
        if (value > (maxProgress - progress)) {
            value = (maxProgress - progress);
        }
        int next = progress + value;
        if (progress == 0) {
            value = initialStep;
            next = value;
        }
        seekBar.setProgress(next);
        updatePreview(next);
        currentValue = next - midProgress;
        valueText.setText(String.valueOf(currentValue));
    }

    /**
     * With no bitmap yet, it starts a load and returns. When that load sends 2, the handler calls
     * setAutoMode, which comes back here with the bitmap.
     */
    private void applyAutoCorrection() {
        if (currentBitmap == null) {
            Logger2.debug(TAG, "bin mCurrentBitmap : null");
        }
        if (currentBitmap == null) {
            new LoadThread().start();
            return;
        }
        ImageCorrection.auto(currentBitmap, tempBitmap);
        resultImageView.setImageBitmap(tempBitmap);
    }


    /**
     * Shows tempBitmap as the last correction left it, without thresholding the bitmap itself.
     * When progress is 0 the seek bar's value is used, so currentValue always reflects the bar.
     */
    private void updatePreview(int progress) {
        if (seekBar == null || resultImageView == null) {
            return;
        }
        if (currentBitmap == null) {
            new LoadThread().start();
        }
        if (progress == 0) {
            progress = seekBar.getProgress();
        }
        resultImageView.setImageBitmap(tempBitmap);
        currentValue = progress - midProgress;
        valueText.setText(String.valueOf(currentValue));
    }


    /**
     * Reached after a Done save, when finishOnSave is false.
     */
    private void restartCapture() {
        new FinishThread().start();
    }
}
