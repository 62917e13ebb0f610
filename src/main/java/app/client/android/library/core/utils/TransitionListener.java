package app.client.android.library.core.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import app.client.android.library.core.view.MainActivity;
import m.client.android.library.core.customview.MPWebView;

/**
 * 페이지 전환 애니메이션이 끝났을 때 호출된다. index 2 는 탭의 이전 페이지로 돌아가는 전환이라
 * 맨 위 페이지를 flipper 에서 빼고 그 아래 페이지를 현재 웹뷰로 둔다.
 */
public class TransitionListener implements Animation.AnimationListener {

	private final MainActivity activity;
	private final int index;

	public TransitionListener(MainActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (index != 2) {
			return;
		}
		ViewFlipper flipper = activity.getTabFlipper();
		int last = flipper.getChildCount() - 1;
		if (last > 0) {
			View top = flipper.getChildAt(last);
			flipper.setDisplayedChild(last - 1);
			flipper.removeView(top);
			activity.setWebView((MPWebView) flipper.getChildAt(last - 1));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
