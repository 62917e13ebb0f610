/*
 * Shows an image-upload page: populateLayout creates a FileUploader handler by reflection,
 * registers resultCallback and builds the upload button. onActivityResult passes activity results
 * to the handler along with the stored output Uri. The handler reports back through
 * resultCallback, where id 0 gives a file path that becomes the new output Uri and id 1 gives the
 * uploaded image URL.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import java.io.File;

import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 이미지 올림 템플릿.
 */
public class Template25 extends BaseTemplate {

	private PortalController serviceHandler;

	/** view component들 생성 */
	@Override
	public void populateLayout() {

		LinearLayout mainLayout = (LinearLayout) getBaseInstance2()
				.getContentLayout().findViewById(1);

		try {
			// If creation fails, only the stack trace is printed and the following calls run on a
			// null handler.
			serviceHandler = (PortalController)FileUploader.class.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		serviceHandler.setPageListener(resultCallback);
		serviceHandler.createButton(this, mainLayout, getBaseInstance2().getSiteDir(), getBaseInstance2().getPhoneNumber(), clickListener, getBaseInstance2().getTemplateInfo());
	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateId("25");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The handler receives the output Uri as stored in the base instance at the moment the
		// result arrives.
		serviceHandler.handleResult(requestCode, resultCode, data, getBaseInstance2().getOutputUri());
	}

	/** Page load 가 끝났을 때 동작하는 listener */
	PageLoadListener resultCallback = new PageLoadListener() {

		@Override
		public void onPageLoaded(String data, int id) {

			// 0: 파일 경로, 1: 이미지 URL
			switch (id) {
			case 0:
				File obj = new File(data);
				getBaseInstance2().setOutputUri(Uri.fromFile(obj));
				break;

			case 1:
				getBaseInstance2().setResultImageUrl(data);
				break;

			// Any id other than 0 or 1 is ignored.
			default:
				break;
			}
		}
	};
}
