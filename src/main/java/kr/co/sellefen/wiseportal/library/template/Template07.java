/*
 * Shows a TYPE=07 image screen. populateLayout builds an image gallery inside container view id 1,
 * then picks the bitmap: when the first page title is RESULT_IMG it shows a temp image named by
 * the first record (data flag set) or a barcode bitmap from the launch intent, replaced by a
 * rotated, downsampled image when an image path is stored. Any other title is loaded as a resource
 * file from the site directory. A gallery build failure opens ConnectErrorActivity with type 1 and
 * finishes this screen.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Intent;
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
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 
 * @ClassName : Template07
 * @Description : 이 [ Template07 ] 클래스는 TYPE=07 Image Template 입니다.
 * 
 */
public class Template07 extends BaseTemplate {

	ImageView imageView;

	/**
	 * Template의 View를 생성하는 함수
	 * 
	 * @see kr.co.sellefen.wiseportal.library.template.BaseTemplate#populateLayout()
	 */
	@Override
	public void populateLayout() {
		// 기본레이아웃의 컨테이너를 가져온다.
		LinearLayout linearLayout = (LinearLayout) getBaseInstance2().getLayoutView().findViewById(1);

		// 데이터 처리
		if (getBaseInstance2().getRecordList() == null) {
			// A null record list is replaced by an empty one before it reaches the gallery builder
			// and the toArray call below.
			getBaseInstance2().setRecordList(new ArrayList<String>());
		}

		try {
			imageView = CommonUtil2.buildImageGallery(appContext, linearLayout,
					getBaseInstance2().getTemplateInfo(), getBaseInstance2().getSiteDir(), clickListener,
					getBaseInstance2().getRecordList(), getBaseInstance2().isDataFlag());
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(getApplicationContext(), ConnectErrorActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("type", 1);
			startActivity(i);
			// finish and return stop the method before imageView, left unset by the failed build,
			// is used.
			finish();
			return;
		}

		String resultType = getBaseInstance2().getTemplateInfo().getPageTitle(0);
		if (resultType.equals("RESULT_IMG")) {
			if (getBaseInstance2().isDataFlag()) {
				// The first record is a file name inside the wisemobile temp directory; the file
				// is deleted once its bitmap is set, and a read failure only prints a stack trace.
				Object showResult[] = getBaseInstance2().getRecordList().toArray();

				String revSdcardDir = String.valueOf(CommonUtil2.buildWisemobileDirUrl("temp"));
				File imgFile = new File(revSdcardDir + (String) showResult[0]);
				Uri tempImg = Uri.fromFile(imgFile);

				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), tempImg);
					imageView.setImageBitmap(bitmap);
					CommonUtil2.deleteRecursive(imgFile.getPath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// The view's layout-param width and height are the target size for scaling the
				// stored image.
				int viewWidth = imageView.getLayoutParams().width;
				int viewHeight = imageView.getLayoutParams().height;

				// The barcode bitmap is the BARCODE_BIT parcelable in the RESULT_IMG bundle;
				// without the bundle bm stays null and the view is cleared unless the image path
				// yields a bitmap.
				Bundle b = launchIntent.getBundleExtra("RESULT_IMG");
				Bitmap bm = null;

				if (b != null) {
					bm = b.getParcelable("BARCODE_BIT");
				}

				getBaseInstance2().setImageUrl(launchIntent.getStringExtra("RESULT_IMG_URL"));

				if (WMPCommon.isNotEmpty(getBaseInstance2().getImagePath())) {
					Bitmap bitMap;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 decodes at half width and half height, a quarter of the
					// pixels, before the 90-degree rotation and scaling.
					options.inSampleSize = 2;
					bitMap = BitmapFactory.decodeFile(getBaseInstance2().getImagePath(), options);
					if (bitMap != null) {
						Bitmap bit = CommonUtil2.rotateBitmap(bitMap, 90);
						bm = Bitmap.createScaledBitmap(bit, viewWidth, viewHeight, true);
					}
				}
				imageView.setImageBitmap(bm);
			}
		} else {
			// The first page title is resolved as a resource file under the site directory; a
			// missing file leaves the view as the builder created it.
			String image = String.valueOf(CommonUtil2.buildResourcePath(getBaseInstance2().getSiteDir(),
					getBaseInstance2().getTemplateInfo().getPageTitle(0)));

			File file = new File(image);
			if (file.exists()) {
				Bitmap bitMap;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel instead of four.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				options.inBitmap = bitMap = BitmapFactory.decodeFile(image, options);
				imageView.setImageBitmap(bitMap);
			}
		}
	}

	@Override
	public void initContentView() {
		// 레이아웃 처리
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getLayoutView());

		getBaseInstance2().setTemplateId("7");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
