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
        LinearLayout funcLayout = (LinearLayout) this.getBaseInstance().getTemplateLayout()
                .findViewById(1);

        ImageView image = CommonUtil2.createImageView(this.appContext, funcLayout, this.getBaseInstance().getTemplateData(), this.getBaseInstance().getResourceAppId(), clickListener);
        int newWidth = image.getLayoutParams().width;
        int newHeight = image.getLayoutParams().height;

        if (this.getBaseInstance().getTemplateData().getEntryValue(0).equals("RESULT_IMG")){
            Bitmap bitmap = null;
            Bundle bundle = launchIntent.getBundleExtra("RESULT_IMG");
            if(bundle != null){
                bitmap = (Bitmap) bundle.getParcelable("BARCODE_BIT");
            }

            this.getBaseInstance().setResultPath(launchIntent.getStringExtra("RESULT_IMG_URL"));

            if(WMPCommon.isNotEmpty(this.getBaseInstance().getResultPath())){
                BitmapFactory.Options options = new BitmapFactory.Options();
                Build.BRAND.contains("samsung");
                options.inSampleSize = 2;
                Bitmap bitmap2 = BitmapFactory.decodeFile(this.getBaseInstance().getResultPath(), options);
                if(bitmap2 != null){
                    if(WiseSingleton.label.equals("gallery") || WiseSingleton.label.equals("camera")){
                        bitmap = Bitmap.createScaledBitmap(bitmap2, newWidth, newHeight, true);
                    }else{
                        bitmap = Bitmap.createScaledBitmap(CommonUtil2.rotateBitmap(bitmap2, 90), newWidth, newHeight, true);
                    }
                }

            }

            long videoId = launchIntent.getLongExtra("RESULT_VIDEO", 0);
            if(videoId != 0){
                this.getBaseInstance().setResultPath(launchIntent.getStringExtra("RESULT_VIDEO_URL"));
                Bitmap bitmap2 = loadVideoThumbnail(videoId);
                if(bitmap2 != null){
                    bitmap = Bitmap.createScaledBitmap(bitmap2, newWidth, newHeight, true);
                }
                this.getBaseInstance().setFileName(String.format("video_%s_%s%s", this.getBaseInstance().getFilePrefix(), CommonUtil2.getCurrentDateString("yyyyMMddHHmmss"), ".mp4"));
            }
            image.setImageBitmap(bitmap);

        }
    }

    @Override
    public void initContentView() {
        this.getBaseInstance().setTemplateLayout(new DefalutTemplateLayout(this));
        this.setContentView(this.getBaseInstance().getTemplateLayout());
        this.getBaseInstance().setTemplateNumber("15");
    }

    public Bitmap loadVideoThumbnail(long videoId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
        WiseLog.logError("wisemobile [ Template15 ] class", "bitmap = " + bitmap + " || id = " + videoId);
        return bitmap;
    }

}
