/*
 * Plays a video from the "url" parameter in a CustomVideoView with a MediaController, a buffering
 * dialog and an overlay menu of fullscreen, original-size and close buttons. onCreate sets the
 * layout, then playVideo finds the views and registers the player listeners. On prepare, the view
 * is sized, seeks to savedPosition, and either starts or stays paused. Touching the screen shows
 * the menu and HideHandler hides it three seconds later, with the static isShowLayout flag
 * tracking its visibility. The playback position is saved with the instance state and restored
 * into savedPosition.
 */
package m.client.library.addon.media;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;

import client.android.library.core.common.PayloadBuffer;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.view.AbstractActivity;
import external.library.bridge.web.shared.model.ErrorDetail;

public class MediaPlayActivity extends AbstractActivity
{
	/**
	 * Static, so it is shared by every instance of the activity. It records whether menuLayout is
	 * currently visible.
	 */
	private static boolean isShowLayout = false;

	private CustomVideoView videoView;
	private MediaController mediaController;

	private ImageButton fullscreenButton;
	private ImageButton originScreenButton;
	private ImageButton cancelButton;

	/**
	 * Zero means play from the start. Any other value, set on restore, makes onPrepared pause at
	 * that position.
	 */
	private int savedPosition = 0;
	private ProgressDialog progressDialog;
	private LinearLayout menuLayout;
	private Handler hidelayoutHandler;
	/**
	 * Set only by the error listener; the completion listener finishes the activity only when it
	 * is true.
	 */
	private boolean videoRun = false;

	private void playVideo(String path)
	{
		// The controller is created once and reused if playVideo runs again.
		if (mediaController == null)
		{
			mediaController = new MediaController(this);
		}
		
		videoView = (CustomVideoView) findViewById(this.getResources().getIdentifier("customVideoView", "",
				this.getPackageName()));

		// Opaque black covers the view while the video loads; onPrepared clears it to transparent
		// so the frames show.
		videoView.setBackgroundColor(0xff000000);

		menuLayout = (LinearLayout) findViewById(this.getResources().getIdentifier("menuLayout", "",
				this.getPackageName()));

		hidelayoutHandler = new HideHandler(menuLayout);
		// Non-cancelable; it stays up until the player is prepared or reports an error.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Buffering...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		try
		{
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(Uri.parse(path));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		videoView.requestFocus();
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				videoRun = true;
				progressDialog.dismiss();
				// Returning false leaves the error to VideoView's default handling.
				return false;
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				if (videoRun)
				{
					finish();
				}
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Later size changes re-measure the view through setVideoSize.
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
				{
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
					{
						videoView.setVideoSize(width, height);
					}
				});
				videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
				progressDialog.dismiss();
				videoView.setBackgroundColor(0x00000000);
				// savedPosition is read here, so a value restored before preparation takes effect.
				// A restored nonzero position is shown paused rather than played.
				videoView.seekTo(savedPosition);
				if (savedPosition == 0)
				{
					videoView.start();
				} else
				{
					videoView.pause();
				}

				mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
				{
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra)
					{
						// The dialog reappears while the player buffers during playback and goes
						// away when buffering ends.
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
						{
							progressDialog.show();
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
						{
							progressDialog.dismiss();
						}
						return false;
					}
				});

			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String url = (String) mParams.get("url");
		String mode = (String) mParams.get("mode");
		// The layout must be set before playVideo, which looks up views in it.
		setContentView(this.getResources().getIdentifier("activity_media_player", "layout", this.getPackageName()));
		playVideo(url);

		fullscreenButton = (ImageButton) findViewById(this.getResources().getIdentifier("fullscreenBtn", "",
				this.getPackageName()));
		// originScreenButton is assigned below, but it is only used when this listener runs, after
		// onCreate has finished.
		fullscreenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides the status bar with FLAG_FULLSCREEN, switches the view to FULL_SCREEN and
				// swaps which size button is visible.
				MediaPlayActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				videoView.setFitsSystemWindows(true);
				videoView.setDisplayMode(CustomVideoView.DisplayMode.FULL_SCREEN);
				fullscreenButton.setVisibility(View.GONE);
				originScreenButton.setVisibility(View.VISIBLE);
			}
		});

		originScreenButton = (ImageButton) findViewById(this.getResources().getIdentifier("originscreenBtn", "",
				this.getPackageName()));
		originScreenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reverses the fullscreen button's changes and returns to KEEP_ASPECT_RATIO.
				MediaPlayActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				videoView.setDisplayMode(CustomVideoView.DisplayMode.KEEP_ASPECT_RATIO);
				fullscreenButton.setVisibility(View.VISIBLE);
				originScreenButton.setVisibility(View.GONE);
			}
		});

		cancelButton = (ImageButton) findViewById(this.getResources().getIdentifier("cancelBtn", "",
				this.getPackageName()));
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void requestData(String servicename, String identifier, PayloadBuffer data, ErrorDetail errorDetail)
	{
	}

	/**
	 * Static and holding only the layout, so queued messages keep no reference to the activity.
	 * Message 1 hides the menu and clears isShowLayout.
	 */
	private static class HideHandler extends Handler
	{
		private final LinearLayout layout;

		HideHandler(LinearLayout layout)
		{
			this.layout = layout;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				layout.setVisibility(View.GONE);
				MediaPlayActivity.isShowLayout = false;
			}
		}
	}

	/**
	 * Replaces any pending hide message with one due after timeout milliseconds, e.g. 3000 after a
	 * touch. A timeout of 0 schedules nothing and leaves any pending hide in place.
	 */
	public void hideControlsDelayed(int timeout)
	{
		Message msg = hidelayoutHandler.obtainMessage(1);
		if (timeout != 0)
		{
			hidelayoutHandler.removeMessages(1);
			hidelayoutHandler.sendMessageDelayed(msg, timeout);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate)
	{
		super.onSaveInstanceState(outstate);
		// Stores the current position under "Position" and pauses playback.
		outstate.putInt("Position", videoView.getCurrentPosition());
		videoView.pause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so videoView already exists. The position is used both for an
		// immediate seek and later by onPrepared.
		savedPosition = savedInstanceState.getInt("Position");
		videoView.seekTo(savedPosition);
	}

	@Override
	public void onRestoreActivity(RequestParams params)
	{
	}

	@Override
	public void onApplicationWillTerminate()
	{
	}

	@Override
	public void onFinishedCaptureView()
	{

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// Only a touch while the menu is hidden shows it and starts the timer; touches while it is
		// shown do not extend it.
		if (!MediaPlayActivity.isShowLayout)
		{
			menuLayout.setVisibility(View.VISIBLE);
			hideControlsDelayed(3000);
			MediaPlayActivity.isShowLayout = true;
		}
		return super.onTouchEvent(motionEvent);
	}

}
