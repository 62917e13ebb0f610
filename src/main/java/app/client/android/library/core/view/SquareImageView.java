/*
 * An ImageView whose measured height is forced to equal its measured width. It keeps a checked
 * flag for the Checkable interface, and nothing in the class reads that flag for drawing.
 */
package app.client.android.library.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 가로/세로 이미지를 동일한 너비의 정방향 사각형 이미지로 생성
 */
public class SquareImageView extends ImageView implements Checkable {
	private boolean checked = false;
	
	public SquareImageView(Context context) {
		super(context);
	}

    public SquareImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width, e.g. a width measured as 300 px gives a 300x300 view whatever the
        // image's aspect ratio.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }

	@Override
	public void setChecked(boolean newState) {
		// Only the flag changes; nothing is redrawn or notified.
		if(checked == newState) return;
		checked = newState;
	}


	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
