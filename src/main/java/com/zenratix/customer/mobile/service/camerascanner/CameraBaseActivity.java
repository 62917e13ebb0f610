/*
 * Shared base for the scanner's capture screens. It holds the working bitmaps, the internal image
 * file name and the process-wide CaptureSession, and offers bitmap recycling, file deletion, a
 * centered custom toast and finishing with RESULT_OK. A back press and a what==2 message on
 * finishHandler both end the activity with RESULT_OK, and back also deletes the internal image
 * first. Subclasses set activity and imageFileName, which deleteImageFile needs before it does
 * anything, and onDestroy recycles both bitmaps.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import external.library.bridge.web.shared.model.ErrorDetail;

import client.android.library.core.common.PayloadBuffer;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import com.zenratix.customer.mobile.R;
import com.rallelix.documentcapture.util.Utils;

import java.io.File;

public class CameraBaseActivity extends AbstractActivity {

    protected Activity activity;
    // 캡처 이미지의 중간 처리 데이터 상태를 관리하기 위함
    protected Bitmap tempBitmap, currentBitmap;
    protected String imageFileName;
    /**
     * Guard flag that subclasses set to stop a second processing thread from starting while one is
     * running.
     */
    protected boolean processing = false;
    protected CaptureSession session = CaptureSession.getInstance();

    /**
     * Recycles only a live bitmap and then drops the reference, so repeated calls do nothing
     * further.
     */
    public void recycleTempBitmap() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = null;
    }

    public void recycleBitmaps() {
        recycleCurrentBitmap();
        recycleTempBitmap();
    }

    public void recycleCurrentBitmap() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
    }

    protected void finishWithResult() {
        Logger2.debug("mobileScanner", "imageInfoReturn ");
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected boolean isAlternateMode() {
        // True when the session image's preview path is "2", the value for which MSMainActivity
        // opens the gallery picker instead of the camera. It expects previewPath to be non-null
        // whenever image info is set.
        return session.getImageInfo() != null && session.getImageInfo().getPreviewPath().equalsIgnoreCase("2");
    }

    protected void deleteImageFile() {
        // Does nothing when no file name is set or activity is still null. The file lives in
        // app-internal storage and is resolved through getFileStreamPath.
        if (imageFileName != null && !imageFileName.equalsIgnoreCase("") && activity != null) {
            File path = activity.getFileStreamPath(imageFileName);
            Logger2.debug("mobileScanner", "rm will : " + path.getAbsolutePath());
            if (path.exists()) {
                activity.deleteFile(imageFileName);
            } else {
                Logger2.debug("mobileScanner", "jpg file not exist");
            }
        }
    }

    public void showToast(String msg) {

        // Inflates a custom layout into the toast so the message appears in its own text view,
        // vertically centered.
        Toast dialog = new Toast(getApplicationContext());
        dialog.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        dialog.setDuration(Toast.LENGTH_SHORT);

        LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.mscanner_layout_noti_focus, null, false);

        TextView errorText = layout.findViewById(R.id.tv_error_text_top);
        errorText.setText(msg);

        dialog.setView(layout);
        dialog.show();
    }


    @Override
    public void onRestoreActivity(RequestParams params) { }

    @Override
    public void onFinishedCaptureView() { }

    @Override
    public void onApplicationWillTerminate() { }

    /**
     * 액티비티에서 Back(종료)버튼을 눌렀을 때 처리
     */
    @Override
    public void onBackPressed() {
        // Removes the internal image file before finishing, so a backed-out capture leaves no file
        // behind.
        deleteImageFile();
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * 액티비티가 호출되었을 때의 처리.
     *
     * @param savedInstanceState 이전 상태를 저장한 Bundle 객체
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        recycleBitmaps();
        super.onDestroy();
    }

    protected Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Hides the progress dialog for every message. Only what==2 then finishes the
            // activity, on a new thread.
            Utils.progressDialog(null, false,null);
            switch (msg.what) {
                case 2:
                    new FinishThread().start();
                    break;
            }
            return false;
        }
    });

    @Override
    public void requestData(String strMethodNm, String strURI, PayloadBuffer payloadbuffer,
                            ErrorDetail errordetail) { }

    protected class FinishThread extends Thread {
        @Override
        public void run() {
            finishWithResult();
            super.run();
        }
    }
}
