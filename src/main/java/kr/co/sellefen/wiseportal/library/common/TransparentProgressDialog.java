/*
 * Builds, shows and returns a dialog that cannot be dismissed by touching outside it, using the
 * "NewDialog" style looked up by name. If simpleMode is set it holds a plain ProgressBar.
 * Otherwise it holds a spinner animated from four drawables looked up by name.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class TransparentProgressDialog extends Dialog
{

	static String[] frameNames = { "nh_loading_01", "nh_loading_02", "nh_loading_03", "nh_loading_04", };

	static int frameDuration = 300;

	/**
	 * Static and never assigned in this class, so it stays false and the animated path runs unless
	 * other code sets it.
	 */
	static boolean simpleMode;

	public TransparentProgressDialog(Context context) {
		super(context, WMPCommon.getResourceIdFromPackage(context.getApplicationContext().getPackageName(), "style", "NewDialog"));
	}

	public static TransparentProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		TransparentProgressDialog dialog;
		if (simpleMode == true)
		{
			dialog = new TransparentProgressDialog(context);
			dialog.setTitle(title);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);

			ProgressBar progressBar = new ProgressBar(context);

			dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else
		{
			dialog = new TransparentProgressDialog(context);
			dialog.setTitle(title);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);

			AnimationDrawable animation = new AnimationDrawable();

			// Frame drawables are resolved by name at run time; four frames of 300 ms loop every
			// 1200 ms.
			for (int frameIndex = 0; frameIndex < frameNames.length; frameIndex++)
			{
				int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", frameNames[frameIndex]);

				animation.addFrame(context.getResources().getDrawable(resId), frameDuration);
			}

			animation.setOneShot(false);

			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			progressBar.setIndeterminateDrawable(animation);

			// The size scales with screen width through dpToPx; on a 1080 px, 3x screen that is
			// about 562 px square.
			dialog.addContentView(progressBar, new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 500), DisplayUtil.dpToPx(context, 500)));
		}

		dialog.show();
		return dialog;
	}
}
