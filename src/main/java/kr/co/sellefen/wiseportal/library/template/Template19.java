/*
 * Shows a barcode image page and, when the first page title is RESULT_IMG, fills its ImageView
 * with the received image. populateLayout builds the page through CommonUtil2.buildImagePage and
 * then picks the image source. If the data flag is set, the image is a file in the temp directory
 * named by the first result-list entry. Otherwise it comes from a launch-intent bundle, and an
 * image path, if set, replaces it. resultCallback keeps the name of the last loaded file in
 * resultValue, and onReady forwards that name as the send data.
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
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;

/**
 * 바코드 이미지 탬플릿
 */
public class Template19 extends BaseTemplate {

	/**
	 * Starts empty and is overwritten by resultCallback, so onReady sends an empty string until a
	 * page load has reported a file name.
	 */
	String resultValue = "";

	/** 특정 동작이 완료된 후 처리 */
	@Override
	public void onReady() {
		
		getBaseInstance2().setSendData(resultValue);
	}

	/** view component들 생성 */
	@Override
	public void populateLayout() {

		LinearLayout mainLayout = (LinearLayout) getBaseInstance2()
				.getContentLayout().findViewById(1);

		// The result list is created here if missing, because buildImagePage and the file branch
		// below both read it.
		if (getBaseInstance2().getResultList() == null) {
			getBaseInstance2().setResultList(new ArrayList<String>());
		}

		ImageView imageLayout = null;

		// Image layout 생성
		imageLayout = CommonUtil2.buildImagePage(this, mainLayout,
				getBaseInstance2().getTemplateInfo(),
				getBaseInstance2().getSiteDir(),
				clickListener, resultCallback,
				getBaseInstance2().getResultList(),
				getBaseInstance2().isDataFlag());

		// 수신 데이터 처리
		String resultType = getBaseInstance2().getTemplateInfo().getPageTitle(0);
		// Only the RESULT_IMG page title triggers loading an image; any other title leaves the
		// built page as it is.
		if (resultType.equals("RESULT_IMG")) {

			Bitmap bitmap = null;
			
			// 파일로 수신
			if (getBaseInstance2().isDataFlag()) {
				Object[] strArr = getBaseInstance2().getResultList().toArray();
				// Converts whatever buildWisemobileDirUrl returns to a String; the file name from
				// the first result entry is appended to it with no separator added.
				String tempPath = CommonUtil2.buildWisemobileDirUrl("temp") + "";
				if (strArr.length > 0) {
					File obj = new File(tempPath + (String) strArr[0]);
					if (obj.exists()) {
						Uri uri = Uri.fromFile(obj);
						try {
							// If decoding fails, the stack trace is printed and the image view
							// keeps what buildImagePage put there.
							bitmap = MediaStore.Images.Media.getBitmap(
									getContentResolver(), uri);
							imageLayout.setImageBitmap(bitmap);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {		// 스트림으로 수신
				// The view's layout-param size is read now and is later the target size for
				// scaling the decoded file.
				int width = imageLayout.getLayoutParams().width;
				int height = imageLayout.getLayoutParams().height;
				
				// The bundle is looked up under the page title ("RESULT_IMG"), and the bitmap
				// inside it under the key BARCODE_BIT.
				Bundle bundle = launchIntent.getBundleExtra(resultType);
				if (bundle != null) {
					bitmap = bundle.getParcelable("BARCODE_BIT");
				}
				
				getBaseInstance2().setResultImageUrl(launchIntent.getStringExtra("RESULT_IMG_URL"));
				
				// A non-empty image path replaces the bundle bitmap. With inSampleSize 2 a
				// 4000x3000 file decodes as 2000x1500, turns into 1500x2000 after the 90-degree
				// rotation, and is then scaled to the view's width and height.
				if(WMPCommon.isNotEmpty(getBaseInstance2().getImagePath())) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(getBaseInstance2().getImagePath(), options);
					if (bitmap != null) {
						bitmap = CommonUtil2.rotateBitmap(bitmap, 90);
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
				}
				// If neither the bundle nor the file gives a bitmap, null is set and the view
				// shows no image.
				imageLayout.setImageBitmap(bitmap);
				
			}
		}

	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		// The layout must be set before setContentView, which reads it back through
		// getContentLayout.
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateId("19");
	}

	/** Page load 가 끝났을 때 동작하는 listener */
	PageLoadListener resultCallback = new PageLoadListener() {

		@Override
		public void onPageLoaded(String fileName, int id) {
			// Keeps the loaded file name so that a later onReady call passes it on as the send
			// data.
			resultValue = fileName;
		}
	};
}
