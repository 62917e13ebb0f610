/*
 * Shows the first captured image in a crop view with a four-point quadrangle and lets the user
 * adjust it. It then warps the image, saves it over the same internal file and forwards the list
 * to BinarizationActivity. Loading, cropping and saving each run on a worker thread that posts to
 * workHandler: 2 after load shows the bitmap and frame, 0 after crop shows the result and starts
 * saving, and 1 after save opens binarization. Retry returns result code 1736, and an empty image
 * list cancels at once.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import app.client.android.library.core.utils.Logger2;

import com.zenratix.customer.mobile.R;
import com.rallelix.documentcapture.ImageInfo;
import com.rallelix.documentcapture.util.Utils;
import com.rallelix.imagecrop.ui.ImageCropView;
import com.rallelix.imagecrop.ui.ImageCropView.CROP_MODE;

import java.util.ArrayList;

public class CropActivity extends CameraBaseActivity {
    /**
     * Four corners in bitmap pixels. When built by setDefaultCropArea they run top-left,
     * top-right, bottom-right, bottom-left.
     */
    private PointF[] cropQuadPoints;
    private ImageCropView cropView;
    private Button doneButton, retryButton;
    private boolean useDefaultCrop = true;
    private ArrayList<MSImageInfo> imageInfos;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == doneButton) {
                // processing is set and never cleared in this class, so later taps on done are
                // ignored until the activity finishes.
                if (!processing) {
                    processing = true;
                    new CropThread().start();
                }
            } else if (v == retryButton) {
                retryCapture();
            }
        }
    };

    private Handler workHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Utils.progressDialog(null, false,null);
            switch (msg.what) {
                case 0:
                    // 변경된 비트맵을 cropView에 반영
                    cropView.setImageBitmap(currentBitmap);
                    // Turns off the frame so the corrected image is shown without handles while it
                    // is saved.
                    cropView.setCropMode(CROP_MODE.NONE, null);

                    Utils.progressDialog(CropActivity.this, true, "이미지 저장중");
                    new SaveCropThread().start();
                    break;
                case 1:
                    currentBitmap = null;
                    openBinarization();
                    break;
                case 2:
                    cropView.setImageBitmap(currentBitmap);
                    applyCropMode(useDefaultCrop);
                    break;
            }
            return false;
        }
    });

    private static String logTag = "ms_crop";

    /**
     * 크롭 영역이 없거나 대체 모드이면 가장자리에서 30dp 안쪽의 사각형을 기본 크롭 영역으로 설정
     */
    private void setDefaultCropArea() {
        Logger2.debug(logTag, "doCrop");
        int margin = 30;

        doneButton.setVisibility(View.VISIBLE);

        // Used when no usable corners arrived (null or fewer than four) or in alternate mode,
        // which ignores any stored corners. Example: 30dp at density 3.0 gives 90px, so a
        // 1000x1500 bitmap gets corners (90,90), (910,90), (910,1410) and (90,1410).
        if ((cropQuadPoints == null || cropQuadPoints.length < 4) ||
                isAlternateMode()) {
            int cropMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                    getResources().getDisplayMetrics());

            cropQuadPoints = new PointF[4];
            cropQuadPoints[0] = new PointF(cropMargin, cropMargin);
            cropQuadPoints[1] = new PointF(currentBitmap.getWidth() - cropMargin, cropMargin);
            cropQuadPoints[2] = new PointF(currentBitmap.getWidth() - cropMargin, currentBitmap.getHeight()
                    - cropMargin);
            cropQuadPoints[3] = new PointF(cropMargin, currentBitmap.getHeight() - cropMargin);
        }

        cropView.setCropMode(CROP_MODE.QUADRANGLE, cropQuadPoints);
    }

    private void applyCropMode(boolean isFixedMode) {
        if (!isFixedMode)
            cropView.setCropMode(CROP_MODE.NONE, null);
        else
            setDefaultCropArea();
    }

    private void retryCapture() {
        // 이미지를 촬영해 현재 메인창으로 되돌아가서 이미지 촬영을 다시 요청
        setResult(1736);
        finish();
    }

    private void openBinarization() {
        Intent intent = new Intent(activity, BinarizationActivity.class);
        // Forwarding passes BinarizationActivity's eventual result to the activity that started
        // this one, since this one finishes immediately.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putParcelableArrayListExtra("imageinfo", imageInfos);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mscanner_activity_crop);
        activity = this;
        // 이미지 뷰 초기화
        initViews();
        // Without image info there is nothing to crop, so the screen cancels.
        imageInfos = getIntent().getParcelableArrayListExtra("imageinfo");
        if (imageInfos != null && !imageInfos.isEmpty()) {
            Utils.progressDialog(activity, true, "이미지 불러오기");
            // load the image in a different thread
            new LoadImageThread().start();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void initViews() {
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setBackgroundResource(R.drawable.ms_bg2);

        retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setText(isAlternateMode() ? "재선택" : "재촬영");
        retryButton.setBackgroundResource(R.drawable.ms_bg1);

        doneButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
        cropView = (ImageCropView) findViewById(R.id.image_crop_view);
        cropView.setBackgroundColor(Color.BLACK);
        cropView.setImageBitmap(currentBitmap);
    }

    @Override
    protected void onDestroy() {
        cropView.destroyDrawingCache();
        if (cropView != null) {
            cropView.setImageDrawable(null);
        }
        recycleBitmaps();
        super.onDestroy();
    }

    private class LoadImageThread extends Thread {
        @Override
        public void run() {
            // Only the first entry is loaded and cropped; any further entries are passed on
            // unchanged.
            ImageInfo imageInfo = imageInfos.get(0);

            imageFileName = imageInfo.getFileName();
            currentBitmap = Utils.loadInternalBitmap(activity, imageFileName);

            if (session.getImageInfo() != null) {
                // Preview path "1" takes the corners from the image info's document area.
                // Otherwise the session info's stored corners are used, and these may be null,
                // which leads to the default rectangle.
                if (session.getImageInfo().getPreviewPath().equalsIgnoreCase("1"))
                    cropQuadPoints = imageInfo.getDocumentAreaToPointF();
                else
                    cropQuadPoints = session.getImageInfo().getCornerPoints();
            }
            workHandler.sendEmptyMessage(2);
        }
    }

    private class CropThread extends Thread {
        @Override
        public void run() {
            // Crop이 된 후 전처리 영역을 반환 받는다.
            PointF[] resultQuadPoints = cropView.getCroppedQuadPoints();
            // 반환된 크롭 영역을 이용해 기존 비트맵을 전처리함
            Bitmap postBitmap = ImageProcessor.cropAndCorrectBitmap(ImageInfo.TYPE_DOCUMENT, currentBitmap, null, resultQuadPoints,
                    true);
            // A null or recycled result keeps the uncropped bitmap, which is then saved as is.
            if (postBitmap != null && !postBitmap.isRecycled()) {
                currentBitmap = postBitmap;
                cropQuadPoints = null;

            }
            workHandler.sendEmptyMessage(0);
        }
    }

    private class SaveCropThread extends Thread {

        @Override
        public void run() {
            // Overwrites the same internal file the image was loaded from, so the forwarded image
            // info still points to the cropped result.
            Utils.saveBitmapToInternal(activity, currentBitmap, imageFileName);
            workHandler.sendEmptyMessage(1);
        }
    }
}
