/*
 * Entry screen of the scanner. It stays hidden, reads the auto-mode preference, and opens the
 * camera, or the gallery when the session's preview path is "2". A gallery pick is decoded,
 * rotated by its EXIF orientation and saved to internal storage on a worker thread, which then
 * opens CropActivity with the new list. onActivityResult dispatches on the codes: success from
 * 1733 finishes, 1736 restarts capture, 1735 handles a gallery pick and anything else finishes.
 * Listed image files are deleted on destroy.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.client.android.library.core.utils.Logger2;

import com.zenratix.customer.mobile.R;
import com.rallelix.documentcapture.ImageInfo;
import com.rallelix.documentcapture.util.LicenseChecker;
import com.rallelix.documentcapture.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MSMainActivity extends CameraBaseActivity {

    /**
     * Filled by SaveBitmapThread and passed to CropActivity. onDestroy deletes each file it lists.
     */
    private ArrayList<MSImageInfo> imageInfos = new ArrayList<>();
    private static String logTag = "ms_main";
    private RelativeLayout mainLayout;

    private Handler cropHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Hides the progress dialog, then on what==1 drops the saved bitmap reference and
            // opens the crop screen.
            Utils.progressDialog(null, false, null);
            switch (msg.what) {
                case 1:
                    currentBitmap = null;
                    openCropActivity();
                    break;
            }
            return false;
        }
    });

    private void openCamera() {
        Intent i = new Intent(getApplicationContext(), CameraActivity.class);
        // A result with request code 1 is handled only by the result-code branches: 1736 restarts
        // capture, and anything else finishes.
        startActivityForResult(i, 1);
    }

    private void openCropActivity() {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putParcelableArrayListExtra("imageinfo", imageInfos);
        startActivityForResult(intent, 1);
    }

    public void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1735);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1733 && resultCode == RESULT_OK) {
            imageInfos = data.getParcelableArrayListExtra("imageinfo");
            finish();
        } else if (resultCode == 1736) {
            // A retry from crop starts a fresh list and reopens the same source: the gallery for
            // preview path "2", the camera otherwise.
            imageInfos = new ArrayList<>();
            if (session.getImageInfo() != null) {
                if (session.getImageInfo().getPreviewPath().equalsIgnoreCase("2")){
                    openGalleryPicker();
                }else {
                    openCamera();
                }
            } else {
                Logger2.debug(logTag, "main : add imageInfo : null !!");
            }
        } else if (requestCode == 1735){

            String imagePath = "";
            // A cancelled picker returns no data, so the activity finishes with RESULT_OK on a new
            // thread.
            if (data == null){
                new FinishThread().start();
                return;
            }
            Uri pickedImage = data.getData();
            // Let's read picked image path using content resolver
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            // Tries the DATA column first; some providers return no file path, which leaves
            // imagePath null.
            imagePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    // columnIndex is -1 when the provider lacks the column.
                    if (cursor.moveToFirst() && columnIndex != -1) {
                        imagePath = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Without a file path the image is read from a stream for content or file URIs. An
            // unopenable URI or one with another scheme leaves the stream null, so decoding yields
            // null and a toast is shown before finishing.
            if (imagePath == null){
                Uri uri = data.getData();
                InputStream in = null;
                try {
                    if ("content".equals(uri.getScheme())) {
                        in = getContentResolver().openInputStream(uri);
                    } else if ("file".equals(uri.getScheme())) {
                        in = new FileInputStream(uri.getPath());
                    }
                }catch (FileNotFoundException e){
                }

                currentBitmap = BitmapFactory.decodeStream(in);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (currentBitmap == null){
                    showToast("갤러리에서 사진을 가져오지 못했습니다.\n다시 시도해 주세요.");
                    new FinishThread().start();
                    return;
                }
            }else {
                currentBitmap = BitmapFactory.decodeFile(imagePath);
            }
            try {
                ExifInterface exif;
                // On API 24 and above, EXIF is read from the content stream when there is no path;
                // otherwise the URI path is used. Any IOException skips rotation and keeps the
                // bitmap as decoded.
                if (imagePath == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    InputStream exifIn = getContentResolver().openInputStream(pickedImage);
                    if (exifIn == null) {
                        throw new IOException("No input stream");
                    }
                    try {
                        exif = new ExifInterface(exifIn);
                    } finally {
                        exifIn.close();
                    }
                } else {
                    exif = imagePath == null ? new ExifInterface(pickedImage.getPath()):new ExifInterface(imagePath);
                }
                int orientation =
                        exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                boolean is_rotate = false;
                // Only 90, 180 and 270 rotations are applied; flips and other orientations leave
                // the bitmap unchanged. Example: ROTATE_90 on a 4000x3000 image yields 3000x4000.
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        is_rotate = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        is_rotate = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        is_rotate = true;
                        break;
                    default:
                        break;
                }
                if (is_rotate){
                    currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                            currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Saving runs off the UI thread. SaveBitmapThread then messages cropHandler to open
            // the crop screen.
            new SaveBitmapThread(currentBitmap).start();

        }else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LicenseChecker.isValidLicense(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mscanner_activity_main);

        mainLayout = findViewById(R.id.relative_layout_mainactivity);
        // The layout is hidden; this activity only launches the camera, gallery and crop screens
        // and routes between them.
        mainLayout.setVisibility(View.GONE);

        activity = MSMainActivity.this;

        // auto capture 여부를 결정
        String autoStatus = ImageProcessor.readPreference(this, "kStoreAutoMode");
        // Empty or "N" turns auto capture off, and any other value turns it on. readPreference
        // must not return null here.
        if (autoStatus .equalsIgnoreCase("") || autoStatus.equalsIgnoreCase("N")){
            session.setAutoMode(false);
        } else {
            session.setAutoMode(true);
        }

        // Without session image info nothing is opened, and the hidden screen just waits.
        if (session.getImageInfo() != null) {
            if (session.getImageInfo().getPreviewPath().equalsIgnoreCase("2"))
                openGalleryPicker();
            else
                openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes each listed image file from internal storage, using activity as the context.
        if (imageInfos != null) {
            for (int i = 0; i < imageInfos.size(); ++i) {
                Utils.deleteInternalBitmap(activity, imageInfos.get(i).getFileName());
            }
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Request code 0 reopens the camera only if the first permission was granted.
                // Otherwise a long toast asks for permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    openCamera();
                } else {
                    // permission denied
                    Toast.makeText(this, "Please allow app permission", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves one bitmap to a newly named internal file, recycles it, records the file in imageInfos
     * and signals cropHandler.
     */
    public class SaveBitmapThread extends Thread {

        private Bitmap bitmap;

        public SaveBitmapThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (bitmap == null)
                return;
            String path = Utils.saveBitmapToInternal(activity, bitmap);
            Utils.recycleBitmap(bitmap);
            MSImageInfo imageInfo = new MSImageInfo(ImageInfo.TYPE_DOCUMENT, path, null);
            imageInfos.add(imageInfo);

            cropHandler.sendEmptyMessage(1);
        }
    }
}
