/*
 * Shows an image template and, when the first page title is RESULT_IMG, fills it with a result
 * passed in the launch intent. populateLayout creates the image view and then picks a bitmap in
 * order. It starts with a BARCODE_BIT bitmap from the RESULT_IMG bundle, replaces it with a
 * decoded file from RESULT_IMG_URL, and replaces it again with a video thumbnail when RESULT_VIDEO
 * holds a nonzero id. Whichever source ran last wins. The result path and, for videos, the file
 * name are stored on the base instance.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template15 extends BaseTemplate{

    @Override
    public void populateLayout() {
        LinearLayout funcLayout = (LinearLayout) this.getBaseInstance2().getTemplateLayout()
                .findViewById(1);

        ImageView image = CommonUtil2.createImageLayout(this.appContext, funcLayout, this.getBaseInstance2().getTemplateData(), this.getBaseInstance2().getResourceAppId(), clickListener);
        // The view's layout width and height are the target size for every scaled bitmap below.
        int newWidth = image.getLayoutParams().width;
        int newHeight = image.getLayoutParams().height;

        if (this.getBaseInstance2().getTemplateData().getPageTitle(0).equals("RESULT_IMG")){
            Bitmap bitmap = null;
            Bundle bundle = launchIntent.getBundleExtra("RESULT_IMG");
            if(bundle != null){
                bitmap = (Bitmap) bundle.getParcelable("BARCODE_BIT");
            }

            this.getBaseInstance2().setResultPath(launchIntent.getStringExtra("RESULT_IMG_URL"));

            if(WMPCommon.isNotEmpty(this.getBaseInstance2().getResultPath())){
                BitmapFactory.Options options = new BitmapFactory.Options();
                Build.BRAND.contains("samsung");
                // A sample size of 2 decodes at half width and half height, so a 4000x3000 photo
                // is read as 2000x1500 before scaling.
                options.inSampleSize = 2;
                Bitmap bitmap2 = BitmapFactory.decodeFile(this.getBaseInstance2().getResultPath(), options);
                if(bitmap2 != null){
                    // Images labelled gallery or camera are scaled as they are; any other label
                    // rotates the decoded bitmap 90 degrees first.
                    if(WiseSingleton.label.equals("gallery") || WiseSingleton.label.equals("camera")){
                        bitmap = Bitmap.createScaledBitmap(bitmap2, newWidth, newHeight, true);
                    }else{
                        bitmap = Bitmap.createScaledBitmap(CommonUtil2.rotateBitmap(bitmap2, 90), newWidth, newHeight, true);
                    }
                }

            }

            // Zero is the default when the extra is absent, so only a nonzero id switches to video
            // handling, which also overwrites the image result path.
            long videoId = launchIntent.getLongExtra("RESULT_VIDEO", 0);
            if(videoId != 0){
                this.getBaseInstance2().setResultPath(launchIntent.getStringExtra("RESULT_VIDEO_URL"));
                Bitmap bitmap2 = loadVideoThumbnail(videoId);
                if(bitmap2 != null){
                    bitmap = Bitmap.createScaledBitmap(bitmap2, newWidth, newHeight, true);
                }
                // Produces a name of the form video_<prefix>_<14-digit timestamp>.mp4 from the
                // file prefix and the current time.
                this.getBaseInstance2().setFileName(String.format("video_%s_%s%s", this.getBaseInstance2().getFilePrefix(), CommonUtil2.formatNow("yyyyMMddHHmmss"), ".mp4"));
            }
            // bitmap stays null when no source produced one, which leaves the view without an
            // image.
            image.setImageBitmap(bitmap);

        }
    }

    @Override
    public void initContentView() {
        this.getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
        this.setContentView(this.getBaseInstance2().getTemplateLayout());
        this.getBaseInstance2().setTemplateNumber("15");
    }

    /**
     * Fetches the MediaStore mini thumbnail for the given video id at full sample size; the result
     * can be null, and populateLayout checks for that before scaling.
     */
    public Bitmap loadVideoThumbnail(long videoId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
        WiseLog.logError("wisemobile [ Template15 ] class", "bitmap = " + bitmap + " || id = " + videoId);
        return bitmap;
    }

}
