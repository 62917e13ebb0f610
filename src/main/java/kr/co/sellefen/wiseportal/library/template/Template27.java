/*
 * Shows an image for template 27, sized to the space left below the template's rows.
 * populateLayout creates the page helper and builds an image button through it. It fills the
 * button only when the template has items with a non-empty first page title and the first parsed
 * value is RESULT_IMG, using an uploaded temp file or the launch intent. onReady starts the helper
 * created here, and resultListener maps load result 0 to setReady and result 1 to posting the page
 * name.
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
import java.util.Collection;
import java.util.List;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template27 extends BaseTemplate {
	
	private PortalController contentHelper;
	
	PageLoadListener resultListener = new PageLoadListener() {
		@Override
		public void onPageLoaded(String pageName, int result) {
			// Other result codes are ignored.
			switch(result){
				case 0 :
					getBaseInstance2().setReady(true);
					break;
				case 1 :
					getBaseInstance2().postMessage(pageName);
					break;
			}
		}
	};
	
	@Override
	public void populateLayout() {
		LinearLayout drawLayout = (LinearLayout) getBaseInstance2().getContentLayout().findViewById(1);
		
		try {
			// The helper is created by reflection from FileUploader and then used only through the
			// PortalController interface.
			contentHelper = (PortalController) FileUploader.class.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		contentHelper.removePageListener(resultListener);
		
		ImageView targetView = contentHelper.createImageButton(this,
		                                                 drawLayout,
		                                                 getBaseInstance2().getSiteKey(),
		                                                 clickListener,
		                                                 getBaseInstance2().getTemplateData(),
		                                                 getBaseInstance2().getParsedData(),
		                                                 getBaseInstance2().isDataAvailable());
				
		// the first key of the parsed data selects the image source
		String imageViewSrc = "";
		List<String> keyInfoList = new ArrayList<String>();
		// With no data or no parsed data the source stays empty, so no image is loaded below.
		if (getBaseInstance2().isDataAvailable()) {
			if (getBaseInstance2().getParsedData() != null) {
				// Copies the first row of parsed data; its first value is taken as the image
				// source.
				keyInfoList.addAll((Collection) getBaseInstance2().getParsedData()
						.getRows().get(0));
				imageViewSrc =  keyInfoList.get(0);
			} else {
				imageViewSrc = "";
			}
		} else {
			imageViewSrc =  "";
		}

		// target layout 의 크기 
		if(getBaseInstance2().getTemplateData().getItemCount() != 0)
		{
		    WiseLog.logError("wisemobile [ Template27 ] class","===========>ImageViewSrc : "+getBaseInstance2().getTemplateData().getPageTitle(0) );

		    if(getBaseInstance2().getTemplateData() != null && getBaseInstance2().getTemplateData().getPageTitle(0).length() > 0)
		    {
		    int contentLayoutHeight = DisplayUtil.dpToPx(appContext, 470);    
		    int dataInfoCount = getBaseInstance2().getTemplateData().getRowCount();
		    int detailsLayoutHeight = DisplayUtil.dpToPx(appContext, 61);
	        // Space left for the image: 470 minus 61 per row minus a 13 margin, each passed
	        // through dpToPx; with 3 rows that is 470 − 183 − 13 = 274 before conversion.
	        int imgLayoutHeight = contentLayoutHeight - (detailsLayoutHeight * dataInfoCount) - DisplayUtil.dpToPx(appContext, 13);
	                
	        int imgViewHeight = imgLayoutHeight;
	        int imWdith = DisplayUtil.dpToPx(appContext, 267);
	        int suitHeight = 0;
	        int suitWidth = 0;
	              
	        int realImgHeight = 0;
	        int realImgWidth = 0;
	        
	        
		    // 이미지 파일 높이 & 너비 구하기
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // Decodes only the bounds, which fills outWidth and outHeight without allocating the
	        // bitmap.
	        options.inJustDecodeBounds = true;
	        // The bounds come from the resource file named by the first page title, not from the
	        // image shown below.
	        String filePath = String.valueOf(CommonUtil2.buildResourcePath(getBaseInstance2().getSiteKey(),getBaseInstance2().getTemplateData().getPageTitle(0)));
	        BitmapFactory.decodeFile(filePath, options);
	        
	        suitHeight = DisplayUtil.getScaledSize(appContext, options.outHeight);
	        realImgHeight = DisplayUtil.dpToPx(appContext,suitHeight);
	      
	        
		    WiseLog.logError("wisemobile [ Template27 ] class","===========>imgLayoutHeight : "+imgLayoutHeight );
		    WiseLog.logError("wisemobile [ Template27 ] class","===========>realImgHeight : "+realImgHeight );
	        
		    // Height is raised to at least the image space minus another 13 and is never lowered.
		    if(realImgHeight < imgViewHeight-DisplayUtil.dpToPx(appContext, 13))
		    {
		    	realImgHeight = imgViewHeight-DisplayUtil.dpToPx(appContext, 13);	
		    }
		    
		       
		    suitWidth = DisplayUtil.getScaledSize(appContext, options.outWidth);
	        realImgWidth = DisplayUtil.dpToPx(appContext,suitWidth);
		    
		    WiseLog.logError("wisemobile [ Template27 ] class","===========>imgWidth : "+imWdith );
		    WiseLog.logError("wisemobile [ Template27 ] class","===========>realImgWidth : "+realImgWidth );
		    
	        // Width is raised to at least 267 in dpToPx terms.
	        if(realImgWidth < imWdith)
	        {
	        	realImgWidth = imWdith;	
	        }
		           
	
			Bitmap bitmap = null;
			
			if (imageViewSrc.equals("RESULT_IMG")) {
				/* new file upload result */
				if (getBaseInstance2().isDataAvailable()) {
					// Uses the first name in the image list and reads that file from the temp
					// folder.
					Object[] tmpData = getBaseInstance2().getImageList().toArray();
					String tempDir = String.valueOf(CommonUtil2
							.buildWisemobileDirUrl("temp"));
					String filePath1 = tempDir + (String) tmpData[0];
					File imgFile = new File(filePath1);
					Uri imageURI = Uri.fromFile(imgFile);
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), imageURI);
						targetView.setImageBitmap(bitmap);
						// The file is deleted only after the bitmap has loaded; on an exception it
						// stays in place.
						CommonUtil2.deleteRecursive(imgFile.getPath());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
	
					int smpSize = 2;
					// Without upload data, the bitmap comes from the intent's RESULT_IMG bundle
					// and is replaced by the decoded result path when one is set.
					Bundle extra = launchIntent
							.getBundleExtra("RESULT_IMG");
					if (extra != null) {
						bitmap = (Bitmap) extra
								.getParcelable("BARCODE_BIT");
					}
		
					getBaseInstance2().setResultUrl(
							launchIntent
									.getStringExtra("RESULT_IMG_URL"));
		
					if (WMPCommon.isNotEmpty(getBaseInstance2().getResultPath())) {
						BitmapFactory.Options options1 = new BitmapFactory.Options();
						// inSampleSize 2 decodes at half width and height, then createScaledBitmap
						// stretches the result to the computed size.
						options1.inSampleSize = smpSize;
						Bitmap resultbmp = BitmapFactory.decodeFile(
								getBaseInstance2().getResultPath(), options1);
						bitmap = Bitmap.createScaledBitmap(resultbmp, realImgWidth,realImgHeight,
								true);
					}
		
					targetView.setImageBitmap(bitmap);
				}
			}
		    }
		}
	}
	
	@Override
	public void onReady() {
		super.onReady();
		// Starts the helper created in populateLayout, so populateLayout must have run first.
		contentHelper.start();
	}

	@Override
	public void initContentView() {
		getBaseInstance2().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateName("27");
		getBaseInstance2().setLoaded(true);
	}
}
