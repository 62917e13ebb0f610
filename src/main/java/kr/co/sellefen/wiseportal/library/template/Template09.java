/*
 * Shows a TYPE=09 flipper screen whose pages change on horizontal swipes. populateLayout builds
 * the ViewFlipper inside container view id 1 and hands touchListener2 to the builder; the listener
 * stores the touch-down x in a field and compares it with the touch-up x to pick a direction. A
 * build failure opens ConnectErrorActivity with type 1 and finishes this screen.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.ParsedData;

/**
 * 
 * @ClassName : Template09
 * @Description : 이 [ Template09 ] 클래스는 TYPE=09 Flipper Template 입니다.
 * 
 */
public class Template09 extends BaseTemplate {

	/**
	 * touchDownX is written on ACTION_DOWN and read on the following ACTION_UP, in the touched
	 * view's coordinates.
	 */
	float touchDownX;
	float touchUpX;
	ViewFlipper flipper;

	View.OnTouchListener touchListener2 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touchUpX = event.getX();

				// A leftward move of more than 100 shows the next page, e.g. down at 300 and up at
				// 150 gives 150; the new page slides in from +100 while the old one slides out to
				// -100, both fading over 300 ms.
				if ((touchUpX < touchDownX) && (Math.abs(touchDownX - touchUpX) > 100)) {
					AnimationSet setIn = new AnimationSet(false);
					TranslateAnimation moveIn = new TranslateAnimation(100, 0, 0, 0);
					moveIn.setDuration(300);
					AlphaAnimation visibleIn = new AlphaAnimation(0, 1);
					visibleIn.setDuration(300);
					setIn.addAnimation(moveIn);
					setIn.addAnimation(visibleIn);
					flipper.setInAnimation(setIn);

					AnimationSet setOut = new AnimationSet(false);
					TranslateAnimation moveOut = new TranslateAnimation(0, -100, 0, 0);
					moveOut.setDuration(300);
					AlphaAnimation visibleOut = new AlphaAnimation(1, 0);
					visibleOut.setDuration(300);
					setOut.addAnimation(moveOut);
					setOut.addAnimation(visibleOut);
					flipper.setOutAnimation(setOut);

					flipper.showNext();
				} else if ((touchUpX > touchDownX) && (Math.abs(touchUpX - touchDownX) > 100)) {
					AnimationSet setIn = new AnimationSet(false);
					TranslateAnimation moveIn = new TranslateAnimation(-100, 0, 0, 0);
					moveIn.setDuration(300);
					AlphaAnimation visibleIn = new AlphaAnimation(0, 1);
					visibleIn.setDuration(300);
					setIn.addAnimation(moveIn);
					setIn.addAnimation(visibleIn);
					flipper.setInAnimation(setIn);

					AnimationSet setOut = new AnimationSet(false);
					TranslateAnimation moveOut = new TranslateAnimation(0, 100, 0, 0);
					moveOut.setDuration(300);
					AlphaAnimation visibleOut = new AlphaAnimation(1, 0);
					visibleOut.setDuration(300);
					setOut.addAnimation(moveOut);
					setOut.addAnimation(visibleOut);
					flipper.setOutAnimation(setOut);

					flipper.showPrevious();
				}
			}

			// The event is reported as handled only when it was delivered to the flipper itself.
			return (view == flipper);
		}
	};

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
		if (getBaseInstance2().getParsedData() == null) {
			getBaseInstance2().setParsedData(new ParsedData());
		}

		try {
			flipper = CommonUtil2
					.buildInfoFlipper(appContext, linearLayout, getBaseInstance2().getTemplateInfo(),
							getBaseInstance2().getParsedData(), getBaseInstance2().getSiteDir(),
							clickListener, touchListener2, getBaseInstance2().isDataFlag());
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(getApplicationContext(), ConnectErrorActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("type", 1);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void initContentView() {
		// 레이아웃 처리
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getLayoutView());

		getBaseInstance2().setTemplateId("9");
	}
}
