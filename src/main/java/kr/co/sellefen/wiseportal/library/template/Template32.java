/*
 * Shows one image for template 32, chosen by the template's first page title. The value RESULT_IMG
 * shows a result image, taken from the uploaded temp file when data is available or else from the
 * launch intent. Any other title is loaded as a resource file of the site, if that file exists.
 * The image list gets an empty default before the view is built.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template32 extends BaseTemplate {
			
	@Override
	public void populateLayout(){
		
		LinearLayout drawLayout = (LinearLayout) getBaseInstance2().getContentLayout().findViewById(1);
		
		if(getBaseInstance2().getImageList() == null)
			getBaseInstance2().setImageList(new ArrayList<String>());
	
		ImageView targetView = CommonUtil2.createImageView(appContext,
	                                                     drawLayout,
	                                                     getBaseInstance2().getTemplateData(),
	                                                     getBaseInstance2().getSiteKey(),
	                                                     clickListener,
	                                                     getBaseInstance2().getImageList(),
	                                                     getBaseInstance2().isDataAvailable());
		
		int smpSize = 2;
		String imageViewSrc = getBaseInstance2().getTemplateData().getPageTitle(0);
		Bitmap bitmap = null;
		if (imageViewSrc.equals("RESULT_IMG")) {
			/* new file upload result */
			if (getBaseInstance2().isDataAvailable()) {
				// Takes the first uploaded name, loads it from the temp folder, and deletes the
				// file once it is shown.
				Object[] tmpData = getBaseInstance2().getImageList().toArray();
				String tempDir = String.valueOf(CommonUtil2.buildWisemobileDirUrl("temp"));
				String filePath = tempDir + (String) tmpData[0];
				File imgFile = new File(filePath);
				Uri imageURI = Uri.fromFile(imgFile);
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), imageURI);
					targetView.setImageBitmap(bitmap);
					CommonUtil2.deleteRecursive(imgFile.getPath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				// The target size comes from the view's layout params and is used below to scale
				// the rotated result image.
				int viewWdith = targetView.getLayoutParams().width;
				int viewHeight = targetView.getLayoutParams().height;

				Bundle extra = launchIntent
						.getBundleExtra("RESULT_IMG");
				if (extra != null) {
					bitmap = (Bitmap) extra
							.getParcelable("BARCODE_BIT");
				}

				getBaseInstance2().setResultUrl(launchIntent
								.getStringExtra("RESULT_IMG_URL"));

				if (WMPCommon.isNotEmpty(getBaseInstance2().getResultPath())) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 halves width and height while decoding.
					options.inSampleSize = smpSize;

					Bitmap resultbmp = BitmapFactory.decodeFile(getBaseInstance2().getResultPath(), options);
					
					// If the result file cannot be decoded, the bundle bitmap, which may be null,
					// is kept.
					if (resultbmp != null) {
						// Rotated by 90 before scaling, so the view's width and height apply to
						// the rotated image.
						Bitmap rotatedBitmap  = CommonUtil2.rotateBitmap(resultbmp, 90);
					
						bitmap = Bitmap.createScaledBitmap(rotatedBitmap, viewWdith,
								viewHeight, true);
					}
				}

				targetView.setImageBitmap(bitmap);
			}
		} else {
			String filePath = String.valueOf(CommonUtil2.buildResourcePath(getBaseInstance2().getSiteKey(),getBaseInstance2().getTemplateData().getPageTitle(0)));
			File target = new File(filePath);
			// A missing resource file leaves the view without an image.
			if (target.exists()) {
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at full size with 32-bit ARGB pixels.
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inJustDecodeBounds = false;
				Bitmap img = BitmapFactory.decodeFile(filePath, options);
				targetView.setImageBitmap(img);
			}
		}
	
	}
	
	
	@Override
	public void initContentView() {
		getBaseInstance2().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateName("32");
	}

}
