/*
 * A VideoView that sizes itself in onMeasure according to one of three display modes. ORIGINAL
 * defers to VideoView's own measuring. KEEP_ASPECT_RATIO fits the video size, given through
 * setVideoSize, into the available space, and FULL_SCREEN derives its size from the available
 * space alone. setVideoSize and setDisplayMode store their input and request a new layout, so the
 * next onMeasure applies it. screenWidth and screenHeight carry the last measured space into
 * setDisplayMode.
 */
package m.client.library.addon.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.VideoView;

import app.client.android.library.core.utils.Logger2;

/**
 * 표시 모드에 따라 화면 크기를 연산하는 VideoView 클래스
 */
public class CustomVideoView extends VideoView 
{
	/**
	 * Set from display metrics only by the three-argument constructor. Otherwise they stay zero
	 * until onMeasure runs in a mode other than ORIGINAL.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Zero until setVideoSize is called; while either is zero, KEEP_ASPECT_RATIO keeps the whole
	 * available size.
	 */
	private int videoWidth;
	private int videoHeight;
	private DisplayMode displayMode = DisplayMode.KEEP_ASPECT_RATIO;
	
	/**
	 * Constructor
	 * @param context
	 */
	public CustomVideoView(Context context) 
	{
		super(context);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public CustomVideoView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	public static enum DisplayMode 
	{
		ORIGINAL,
		KEEP_ASPECT_RATIO,
		FULL_SCREEN;
	}

	/**
	 * VideoView 너비, 높이 연산 
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Logger2.debug("View", "media player onMeasure");
		if (displayMode == DisplayMode.ORIGINAL)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} 
		else 
		{
			if (displayMode == DisplayMode.KEEP_ASPECT_RATIO)
			{
				screenWidth = MeasureSpec.getSize(widthMeasureSpec);
				screenHeight = MeasureSpec.getSize(heightMeasureSpec);
				int width = getDefaultSize(screenWidth, widthMeasureSpec);
				int height = getDefaultSize(screenHeight, heightMeasureSpec);
				if (videoWidth > 0 && videoHeight > 0) 
				{
					// Compares the two aspect ratios by cross-multiplying, which avoids float
					// division. Example: a 1920x1080 video in 1080x1920 space gives 1920*1920
					// greater than 1080*1080, so the video is relatively wider. Height becomes
					// 1080*1080/1920, which integer division makes 607.
					if (videoWidth * height  > width * videoHeight)
					{
						height = width * videoHeight / videoWidth;
					} 
					else if (videoWidth * height  < width * videoHeight) 
					{
						width = height * videoWidth / videoHeight;
					} 
					else 
					{
						// Equal ratios fill the whole measured space.
						width = (int)Math.ceil((float)screenWidth);
						height = screenHeight;
					}
				}
				setMeasuredDimension(width, height);
			} 
			else if (displayMode == DisplayMode.FULL_SCREEN) 
			{
				screenWidth = MeasureSpec.getSize(widthMeasureSpec);
				screenHeight = MeasureSpec.getSize(heightMeasureSpec);
				int width = getDefaultSize(screenWidth, widthMeasureSpec);
				int height = getDefaultSize(screenHeight, heightMeasureSpec);
				// getDefaultSize returns these same spec sizes here, so width and height equal
				// screenWidth and screenHeight, the two products match, and the last branch
				// decides. Example: 1080x1920 gives width 1080 and height 1280, while 1920x1080
				// gives 2120, capped to 1080.
				if (screenWidth>0 && screenHeight>0) 
				{
					if (screenWidth * height  > width * screenHeight)
					{
						height = width * screenHeight / screenWidth;
						
					} 
					else if (screenWidth * height  < width * screenHeight)
					{
						width = height * screenWidth / screenHeight;
					} 
					else 
					{
						width = (int) Math.ceil((float) screenWidth);
						height = (int) Math.ceil((float) screenWidth + 200);
						if (height > screenHeight) {
							height = screenHeight;
						}
					}
				}
				setMeasuredDimension(width, height);
			}
		}
	}
	/**
	 * 재생하는 비디오의 크기를 설정한다
	 * @param width
	 * @param height
	 */
	public void setVideoSize(int width, int height)
	{
		videoWidth = width;
		videoHeight = height;
		// Triggers onMeasure so KEEP_ASPECT_RATIO uses the new ratio.
		requestLayout();
	}

	/**
	 * 화면 모드를 설정시 호출한다
	 * @param displayMode
	 */
	public void setDisplayMode(CustomVideoView.DisplayMode displayMode) 
	{
		// Does nothing when the mode is unchanged. Otherwise it fixes the surface buffer to the
		// last measured size, then requests layout and redraw so onMeasure applies the new mode.
		if (!this.displayMode.equals(displayMode)) 
		{
			this.displayMode = displayMode;
			SurfaceHolder holder = getHolder();
			holder.setFixedSize(screenWidth, screenHeight);
			requestLayout();
			invalidate();
		}
	}
}
