/*
 * Wraps backgrounds passed to setBackground or setBackgroundDrawable in a ripple effect on
 * Lollipop and later. Older releases get the drawable unchanged.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("NewApi")
public class RippleButton extends Button {

    public RippleButton(Context context) {
        super(context);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // The ripple takes its color from the third argument and has no mask
    private static Drawable createRipple(int pressedColor, Drawable backgroundDrawable, int rippleMaskColor) {
        // A null background still yields a ripple, just with no content drawn beneath it.
        return new RippleDrawable(ColorStateList.valueOf(rippleMaskColor), backgroundDrawable, null);
    }


    /**
     * Both colors work out to opaque black: Color.BLACK has red, green and blue of 0, so argb(255,
     * 0, 0, 0) gives 0xFF000000 again. Only maskColor reaches the ripple.
     */
    private Drawable wrapWithRipple(Drawable background) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return background;
        }

        int clickColor = Color.BLACK;
        int  alpha = 255;
        clickColor = Color.argb(alpha, Color.red(clickColor), Color.green(clickColor),
                Color.blue(clickColor));
        int rippleColor = clickColor;

        int maskAlpha = 255;
        int maskColor = Color.argb(maskAlpha, Color.red(Color.BLACK), Color.green(Color.BLACK),
                Color.blue(Color.BLACK));
        return  createRipple(rippleColor, background, maskColor);
    }

    @Override
    public void setBackground(Drawable background) {
        // On Lollipop and later, the wrapping happens before the drawable reaches View, so
        // getBackground returns the RippleDrawable rather than the drawable passed in.
        super.setBackground(wrapWithRipple(background));
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(wrapWithRipple(drawable));
    }

}
