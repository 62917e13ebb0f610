/*
 * Builds the default screen skeleton in its constructor and keeps no fields. The root is a white
 * full-screen RelativeLayout holding three children: a vertical content column (header, weighted
 * body, hidden banner frame), an inflated list layout and a hidden floating button anchored
 * bottom-right. The views get fixed ids (0–4, 600, 700, 800), and no reference to any of them is
 * kept. Those ids are the only handle for finding and filling them later, so renumbering one
 * changes what any lookup by that id returns.
 */
package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * 디폴트 Activity Template Layout 클라스
 *
 */
public class DefalutTemplateLayout extends RelativeLayout {
	private static final String TAG = DefalutTemplateLayout.class.getSimpleName(); 

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public DefalutTemplateLayout(Context context) {
		super(context);
		initLayout(context);
	}
	
	/**
	 * Template Layout 초기화
	 * @param context Application Context
	 */
	private void initLayout(Context context) {
		//default template layout
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));//화면전체
		// Pure white, so any area the content column leaves uncovered shows white.
		setBackgroundColor(Color.rgb(255, 255, 255));
		
		//content layout
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));//화면전체
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBaselineAligned(false);
		contentLayout.setId(2);
		

		//header layout
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 150)));
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setId(0);

		//body layout
		LinearLayout bodyLayout = new LinearLayout(context);
		// Height 0 with weight 1.0 gives the body all vertical space the header and banner frame
		// leave. For example, with a 150-dp header and a hidden banner frame, the body gets the
		// full height minus 150 dp.
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);		
		bodyLayout.setId(1);

		//banner
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		FrameLayout bannerLayout = new FrameLayout(context);
		bannerLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 140)));
		bannerLayout.setId(600);
		// The frame starts hidden, so the body stretches to the bottom until the frame is made
		// visible.
		bannerLayout.setVisibility(View.GONE);
		
		// The layout is resolved by the name "banner" against the host package at runtime. The
		// cast requires its root to be a LinearLayout, or this throws ClassCastException.
		LinearLayout banner = (LinearLayout) inflater.inflate( 
				WMPCommon.getResourceIdFromPackage(context.getPackageName(), "layout", "banner"), null);
	    RelativeLayout.LayoutParams bannerLayoutParams = new 
	    		RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 140));
	    bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    banner.setLayoutParams(bannerLayoutParams);
	    banner.setId(3);
	    banner.setVisibility(View.GONE);
	    // The banner is added before bannerBodyLayout, so the frame draws bannerBodyLayout above
	    // it when both are visible.
	    bannerLayout.addView(banner);
	    
	    //banner body layout
		LinearLayout bannerBodyLayout = new LinearLayout(context);
		bannerBodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		bannerBodyLayout.setId(700);

		bannerLayout.setVisibility(View.GONE);
		bannerLayout.addView(bannerBodyLayout);
		
		//dialog list layout
		

		LinearLayout dialog = (LinearLayout) inflater.inflate( 
				WMPCommon.getResourceIdFromPackage(context.getPackageName(), "layout", "d_listview_main"), null);
		// MATCH_PARENT both ways lets the inflated list layout cover the whole root once shown.
		// Until then it is GONE and takes no space.
		RelativeLayout.LayoutParams dialogLayoutParams = new 
	    		RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
	    				RelativeLayout.LayoutParams.MATCH_PARENT);
		dialogLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		dialog.setLayoutParams(dialogLayoutParams);
		dialog.setVisibility(View.GONE);
	    dialog.setId(4);
	    
	    Button floatingBtn = new CustomButton(context);
		RelativeLayout.LayoutParams btnParams = new
        		RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 110),
        				DisplayUtil.dpToPx(context, 110));
		// The 140-dp bottom margin matches the banner height, keeping the button above the banner
		// strip. The right margin keeps it 13 dp off the edge.
		btnParams.setMargins(0, 0, DisplayUtil.dpToPx(context, 13), DisplayUtil.dpToPx(context, 140));
		
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        floatingBtn.setLayoutParams(btnParams);
        floatingBtn.setId(800);
        floatingBtn.setVisibility(View.GONE);
        
		contentLayout.addView(headerLayout);
		contentLayout.addView(bodyLayout);
		contentLayout.addView(bannerLayout);
		
		// Adding order sets drawing order in the RelativeLayout: the content column lowest, the
		// list layout over it, and the floating button on top of both.
		addView(contentLayout);
		addView(dialog);
		addView(floatingBtn);
		
	}

	
}
