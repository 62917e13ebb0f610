/*
 * Static helpers that turn layout strings into Gravity flags and ARGB colours, round floats, and
 * convert sizes against the screen. dpToPx goes through scaleByWidth, so its sizes grow with the
 * screen's width in dp as well as with density. Nothing here keeps state except a reused
 * DisplayMetrics buffer.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import java.math.BigDecimal;

public class DisplayUtil
{
	private static DisplayMetrics metrics = null;

	public static int getGravity(String gravity)
	{
		// Null or empty input becomes "", and any unknown name falls through to TOP|LEFT; matching
		// ignores case, e.g. "bottomright" gives BOTTOM|RIGHT.
		gravity = (WMPCommon.isNotEmpty(gravity)) ? gravity.toUpperCase() : "";

		int shadow = Gravity.TOP | Gravity.LEFT;
		if (gravity.equals("TOPLEFT"))
		{
			shadow = Gravity.TOP | Gravity.LEFT;
		}
		else if (gravity.equals("TOPRIGHT"))
		{
			shadow = Gravity.TOP | Gravity.RIGHT;
		}
		else if (gravity.equals("TOPCENTER"))
		{
			shadow = Gravity.TOP | Gravity.CENTER;
		}
		else if (gravity.equals("MIDDLELEFT"))
		{
			shadow = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		}
		else if (gravity.equals("MIDDLERIGHT"))
		{
			shadow = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		}
		else if (gravity.equals("MIDDLECENTER"))
		{
			shadow = Gravity.CENTER;
		}
		else if (gravity.equals("BOTTOMLEFT"))
		{
			shadow = Gravity.BOTTOM | Gravity.LEFT;
		}
		else if (gravity.equals("BOTTOMRIGHT"))
		{
			shadow = Gravity.BOTTOM | Gravity.RIGHT;
		}
		else if (gravity.equals("BOTTOMCENTER"))
		{
			shadow = Gravity.BOTTOM | Gravity.CENTER;
		}
		return shadow;
	}

	public static int getColor(String color)
	{
		// Only the text after the last "/" is matched, ignoring case, so "color/Red" gives
		// 0xFFFF0000; unknown names give opaque black.
		color = (WMPCommon.isNotEmpty(color)) ? color.substring(color.lastIndexOf("/") + 1) : "";

		int code = 0xFF000000;
		if (color.toUpperCase().equals("BLACK"))
		{
			code = 0xFF000000;
		}
		else if (color.toUpperCase().equals("BLUE"))
		{
			code = 0xFF0000FF;
		}
		else if (color.toUpperCase().equals("CYAN"))
		{
			code = 0xFF00FFFF;
		}
		else if (color.toUpperCase().equals("DARKGRAY"))
		{
			code = 0xFF444444;
		}
		else if (color.toUpperCase().equals("GRAY"))
		{
			code = 0xFF888888;
		}
		else if (color.toUpperCase().equals("GREEN"))
		{
			code = 0xFF00FF00;
		}
		else if (color.toUpperCase().equals("LITEGRAY"))
		{
			code = 0xFFCCCCCC;
		}
		else if (color.toUpperCase().equals("MAGENTA"))
		{
			code = 0xFFFF00FF;
		}
		else if (color.toUpperCase().equals("RED"))
		{
			code = 0xFFFF0000;
		}
		else if (color.toUpperCase().equals("TRANSPARENT"))
		{
			code = 0x00000000;
		}
		else if (color.toUpperCase().equals("WHITE"))
		{
			code = 0xFFFFFFFF;
		}
		else if (color.toUpperCase().equals("YELLOW"))
		{
			code = 0xFFFFFF00;
		}
		return code;
	}

	/**
	 * roundingMode 1 rounds down, 2 rounds half up and 3 rounds up at decimalPlace digits, and
	 * intValue then drops any fraction; e.g. 2.5f with 0 places and mode 2 gives 3.
	 */
	public static int roundToScale(float decimal, int decimalPlace, int roundingMode)
	{
		BigDecimal result;

		BigDecimal value = new BigDecimal(decimal);

		switch (roundingMode)
		{
		case 1:
			result = value.setScale(decimalPlace, BigDecimal.ROUND_DOWN);
			break;
		case 2:
			result = value.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
			break;
		case 3:
			result = value.setScale(decimalPlace, BigDecimal.ROUND_UP);
			break;
		default:
			result = null;
		}

		return result.intValue();
	}

	public static int dpToPx(Context context, int dp)
	{
		// Scales dp by screen width against a 960 dp guide, then by density; e.g. 1080 px at
		// density 3 (480 dpi) is 360 dp wide, so 500 gives 187.5 times 3, which is 562.
		return (int) (scaleByWidth(context, dp) * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static int dipToPx(Context context, float dip)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics));
	}

	public static int getScreenHeight(Context context)
	{
		DisplayMetrics dmetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dmetrics);
		int height = dmetrics.heightPixels;

		return height;
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable)
		{
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		else
		{
			int width = drawable.getIntrinsicWidth();
			// Drawables with no intrinsic size, such as colours, report -1, and createBitmap
			// rejects sizes below 1.
			width = (width > 0) ? width : 1;
			int height = drawable.getIntrinsicHeight();
			height = (height > 0) ? height : 1;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static int getWidthByRatio(Context context, float divisor)
	{
		int realWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Float division: dividing 1080 px by 3 gives 360, and a divisor of 0 gives Infinity,
		// which casts to Integer.MAX_VALUE.
		return (int) (realWidth / divisor);
	}

	public static int getScreenWidth(Context context)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float height = displayMetrics.heightPixels;
		float width = displayMetrics.widthPixels;
		return (int) width;
	}

	private static float scaleByWidth(Context context, float size)
	{

		float density = context.getResources().getDisplayMetrics().density;

		// Sizes are designed for a screen 960 dp wide.
		float guideWidthDp = 960;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (metrics == null)
		{
			metrics = new DisplayMetrics();
		}
		// The shared metrics object is refilled on every call, so earlier values are never used.
		display.getMetrics(metrics);
		float screenWidthDp = metrics.widthPixels / density;
		float operation = (1.f) * ((size * screenWidthDp) / guideWidthDp);

		return operation;
	}

	public static boolean isThreeFourRatio(Context context)
	{

		DisplayMetrics metrixDM = context.getResources().getDisplayMetrics();

		boolean isThreeming = true;

		int deviceWidth = metrixDM.widthPixels;
		int deviceHeight = metrixDM.heightPixels;
		int gongyaksu = 1;
		// The larger side goes into nomu so the loop starts from a fixed order.
		if (deviceWidth < deviceHeight)
		{
			int temp = deviceWidth;
			deviceWidth = deviceHeight;
			deviceHeight = temp;
		}
		int nomu = deviceWidth;
		int jase = deviceHeight;

		// Euclid's algorithm: nomu ends up as the greatest common divisor
		while (true)
		{
			gongyaksu = jase % nomu;

			if (gongyaksu == 0)
			{
				break;
			}
			else
			{
				jase = nomu;
				nomu = gongyaksu;
				continue;
			}
		}
		// The ratio uses the unswapped sizes, so only a portrait screen matches; e.g. 768 by 1024
		// has divisor 256 and gives 3 by 4, while 1024 by 768 gives 4 by 3 and returns false.
		int w = metrixDM.widthPixels / nomu;
		int h = metrixDM.heightPixels / nomu;

		if ((w == 3) && (h == 4))
		{
			isThreeming = true;
		}
		else
		{
			isThreeming = false;
		}
		return isThreeming;
	}

	public static int getScaledSize(Context context, int size)
	{
		// Divides by 1.5 and rounds half up to a whole number; e.g. 10 gives 6.67, which becomes
		// 7.
		return DisplayUtil.roundToScale(((float) size) / 1.5f, 0, 2);

	}
}
