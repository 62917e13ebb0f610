/*
 * A full-screen overlay layout that starts hidden. When created in code it adds itself to the
 * activity window's content, while one declared in a layout is added by the inflater. The context
 * must be an Activity, since init casts it.
 */
package app.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Indicator extends RelativeLayout {

	private boolean attached = false;
	private Context activity = null;
	private LayoutParams layoutParams = null;
	
	public Indicator(Context context) {
		super(context);
		init(context, null);
	}
	
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		activity = (Activity) context;
		layoutParams = new LayoutParams(100, 100);
		layoutParams.addRule(CENTER_IN_PARENT);
		// These match-parent params must be set before addContentView, which reuses them through
		// getLayoutParams.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		
		// one declared in a layout is added by the inflater
		if (attrs == null) {
			((Activity)activity).getWindow().addContentView(this, getLayoutParams());
		}
 	}
	
	/**
	 * Sets the background drawable's alpha, from 0 to 255. It overloads View.setAlpha(float) and
	 * needs a background to be set first.
	 */
	public void setAlpha(int number) {
		this.getBackground().setAlpha(number);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}
	
	@Override
	public void setClickable(boolean able) {
		super.setClickable(able);
	}
	
	public void setSize(int w, int h) {
		layoutParams.height = h;
		layoutParams.width = w;
	}
	
}
