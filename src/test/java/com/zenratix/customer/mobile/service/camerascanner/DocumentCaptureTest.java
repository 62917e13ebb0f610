package com.zenratix.customer.mobile.service.camerascanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.rallelix.documentcapture.ImageInfo;
import com.rallelix.documentcapture.util.LicenseChecker;
import com.zenratix.customer.mobile.PhoneMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MSImageInfo request(String inputType) {
        MSImageInfo info = new MSImageInfo(ImageInfo.TYPE_DOCUMENT, null, null);
        info.setExtractedText("cbScan");
        info.setNote("0");
        info.setPreviewPath(inputType);
        info.title = "user-1";
        info.category = "TALK";
        CaptureSession.getInstance().setImageInfo(info);
        return info;
    }

    /** A small PNG of the user's. */
    private File picture() throws Exception {
        File picture = folder.newFile("receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The screen that the album starts once it has read the picked picture on its thread. */
    private static Intent nextScreen(ShadowActivity album) throws Exception {
        for (int i = 0; i < 100 && album.peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return album.getNextStartedActivityForResult().intent;
    }

    @After
    public void clearSession() {
        CaptureSession.getInstance().setImageInfo(null);
    }

    @Test
    public void captureOpensCameraOrAlbumAndTheImageLibraryRefusesItsLicence() {
        request("1");
        ShadowActivity camera = shadowOf(Robolectric.buildActivity(MSMainActivity.class).setup().get());
        ShadowActivity.IntentForResult opened = camera.getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), opened.intent.getComponent().getClassName());

        request("2");
        ShadowActivity album = shadowOf(Robolectric.buildActivity(MSMainActivity.class).setup().get());
        opened = album.getNextStartedActivityForResult();
        assertEquals(1735, opened.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) opened.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertFalse(LicenseChecker.isValidLicense(null));
    }

    @Test
    public void aPickedImageGoesToTheCropScreenUnsavedBehindTheLicence() throws Exception {
        request("2");
        File picture = picture();
        PhoneMediaProvider media = Robolectric.buildContentProvider(PhoneMediaProvider.class).create("media").get();
        ShadowActivity album = shadowOf(Robolectric.buildActivity(MSMainActivity.class).setup().get());
        album.receiveResult(album.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(media.add(picture)));
        Intent crop = nextScreen(album);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // the image library refuses its licence, so no copy of the picture is saved for the crop
        assertNull(((MSImageInfo) crop.getParcelableArrayListExtra("imageinfo").get(0)).getFileName());
    }

    @Test
    public void aPictureThePickerHandsOnAsAFileGoesThroughTheCropScreen() throws Exception {
        request("2");
        File picture = picture();
        MSMainActivity main = Robolectric.buildActivity(MSMainActivity.class).setup().get();
        ShadowActivity album = shadowOf(main);
        album.receiveResult(album.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextScreen(album);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // the crop and binarization screens end with RESULT_OK and no data; the scan is over
        album.receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void scanResultCarriesTheRequestAndTheSavedImage() throws Exception {
        assertNull(ImageProcessor.buildScanJson());
        MSImageInfo info = request("2");
        File tiff = folder.newFile("scan.tiff");
        Files.write(tiff.toPath(), new byte[] {73, 73, 42, 0});
        info.setOriginalPath(tiff.getPath());
        info.setFileName("scan.tiff");
        info.incrementAttemptCount();

        JSONObject result = ImageProcessor.buildScanJson();
        assertEquals("cbScan", result.getString("cbFunc"));
        assertEquals("0", result.getString("docType"));
        assertEquals("2", result.getString("inputType"));
        assertEquals("1", result.getString("count"));
        assertEquals("user-1", result.getString("userInfo"));
        assertEquals("TALK", result.getString("target"));
        assertEquals(Base64.encodeToString(new byte[] {73, 73, 42, 0}, Base64.NO_WRAP), result.getString("data"));
        assertEquals(tiff.getPath(), result.getString("filePath"));
    }
}
