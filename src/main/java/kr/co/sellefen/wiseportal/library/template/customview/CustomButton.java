/*
 * A Button whose every constructor runs init, which on API 21 and later removes the state list
 * animator, so the button shows no animated change on state changes such as pressing.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * FILE_DESCRIPTION
 * [버튼 기능 재구현 ]
 **/
@SuppressLint("NewApi")
public class CustomButton extends Button {

    /**생성자*/
    public CustomButton(Context context) {
        super(context);
        init();
    }

    /**생성자*/
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**생성자*/
    public CustomButton(Context context, AttributeSet attrs, int styleResId) {
        super(context, attrs, styleResId);
        init();
    }

    private void init() {
        disableStateAnimator();
    }

    private void disableStateAnimator() {
        // setStateListAnimator exists only from Lollipop on, so older devices skip it; this check
        // is what makes the class-level NewApi suppression hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null);
        }
    }
}
