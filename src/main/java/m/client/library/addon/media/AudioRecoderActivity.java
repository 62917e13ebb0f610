/*
 * Records audio into a file described by the caller's "path", "FileName" and "overwrite"
 * parameters and returns the saved file to the caller. The start button begins recording through
 * VoiceRecorder. The stop button ends it and hands the file to the inner MediaScanner, which sets
 * RESULT_OK with the file's path and scan URI and finishes the activity once the scan completes.
 * Backing out while recording stops the recorder, deletes the partial file and its emptied parent
 * folders, and sets RESULT_CANCELED. The first two children of the menu container act as a toggle:
 * the first is shown while idle and the second while recording.
 */
package m.client.library.addon.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.PayloadBuffer;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.VoiceRecorder;
import app.client.android.library.core.view.AbstractActivity;
import external.library.bridge.web.shared.model.ErrorDetail;

public class AudioRecoderActivity extends AbstractActivity {
	private int layoutId = 0;
	private int menuId = 0;
	private int startButtonId = 0;
	private int stopButtonId = 0;
	private int cancelButtonId = 0;

	private String pathParam		= null;
	private String fileNameParam	= null;
	private String overwriteParam 	= "";

	private VoiceRecorder recorder;
	private ViewGroup buttonContainer = null;

	private String recordedPath;

	/**
	 * Looks up resource ids by name at runtime in the app's package; getIdentifier returns 0 for a
	 * name it cannot find. This must run before setContentView, which uses layoutId.
	 */
	private void loadResourceIds(Context a_context) {
		Resources res = a_context.getResources();

		layoutId = res.getIdentifier("addon_media_audiorecorder", "layout", a_context.getPackageName());
		menuId = res.getIdentifier("menu", "", a_context.getPackageName());
		startButtonId = res.getIdentifier("start", "", a_context.getPackageName());
		stopButtonId = res.getIdentifier("stop", "", a_context.getPackageName());
		cancelButtonId = res.getIdentifier("cancel", "", a_context.getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadResourceIds(this);

		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		buttonContainer = (ViewGroup) findViewById(menuId);
		buttonContainer.getChildAt(0).setVisibility(View.VISIBLE);
		buttonContainer.getChildAt(1).setVisibility(View.GONE);

		pathParam 		= (String) mParams.get("path");
		fileNameParam 	= (String) mParams.get("FileName");
		overwriteParam 	= (String) mParams.get("overwrite");

		// The recorder is configured from the three parameters once, here.
		recorder = new VoiceRecorder(this, pathParam, fileNameParam, overwriteParam);

		findViewById(startButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The returned path is kept for the scanner and for cleanup in onBackPressed.
					// The buttons switch only if start() does not throw.
					recordedPath = recorder.start();
					buttonContainer.getChildAt(0).setVisibility(View.GONE);
					buttonContainer.getChildAt(1).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Logger2.printException(e);
				}
			}
		});

		findViewById(stopButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					finishRecording();
				} catch (IOException e) {
					Logger2.printException(e);
				}
			}
		});

		findViewById(cancelButtonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Stops recording, starts a media scan of the file, then clears recordedPath and shows the
	 * idle button again. MediaScanner keeps its own copy of the path, so clearing the field does
	 * not affect the scan. The activity stays open until the scan completes.
	 */
	private void finishRecording() throws IOException {
		recorder.stop();

		new MediaScanner(this, recordedPath);
		recordedPath = null;

		buttonContainer.getChildAt(0).setVisibility(View.VISIBLE);
		buttonContainer.getChildAt(1).setVisibility(View.GONE);
	}

	/**
	 * Connects to the media scanner when constructed, scans filePath once connected, and on
	 * completion finishes the owning activity with the result. The context must be an Activity,
	 * since it is cast to one.
	 */
	class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private String filePath;
		private MediaScannerConnection scannerConnection;
		private Context context;

		public MediaScanner(Context context, String path) {
			this.context = null;
			filePath = path;
			this.context = context;
			scannerConnection = new MediaScannerConnection(context, this);
			scannerConnection.connect();
		}

		public void onMediaScannerConnected() {
			scannerConnection.scanFile(filePath, null);
		}

		public void onScanCompleted(String path, Uri uri) {
			scannerConnection.disconnect();

			// Doubled separators are collapsed before the path is returned.
			path = path.replace("//", "/");

			final String senderMailBody = path;

			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							context,
							CoreUtils.getStringResource(context, "mp_addon_audiorecoder_save_complete"),
							Toast.LENGTH_SHORT).show();
				}
			});

			String voiceLog = "voice::path: " + senderMailBody + "  uri:: " + uri;

			// The caller gets the path under "TakeVoice_PATH" and the URI string under
			// "TakeVoice_URI"; that string is null if the scan gave no URI.
			Intent intent = new Intent();
			intent.putExtra("TakeVoice_PATH", senderMailBody);
			intent.putExtra("TakeVoice_URI", uri != null ? uri.toString() : null);
			((Activity) context).setResult(Activity.RESULT_OK, intent);
			((Activity) context).finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// A recording still in progress is treated as abandoned: it is stopped and its file
		// removed.
		if (recorder.isRecording()) {
			try {
				recorder.stop();

				File f = new File(recordedPath);
				String tempPath = MorpheusConfig.getInstance().internalVoiceDir;
				// Drops the last character of internalVoiceDir so the string can equal a File
				// path, which File normalizes without a trailing separator.
				String mDirPath = tempPath.substring(0, tempPath.length() - 1);

				// Deletes the file, then each parent in turn, stopping at that directory. For
				// example, with a voice directory "/v/" and a recording "/v/a/b", it deletes b,
				// then a, and stops at /v. Parents that still hold other files stay, since
				// File.delete fails on non-empty directories.
				while (!mDirPath.equals(f.getPath())) {
					f.delete();
					f = f.getParentFile();
				}
			} catch (Exception e) {
				Logger2.printException(e);
			}
		}

		setResult(RESULT_CANCELED);
	}

	@Override
	public void onRestoreActivity(RequestParams params) {

	}

	@Override
	public void onApplicationWillTerminate() {

	}

	@Override
	public void onFinishedCaptureView() {

	}

	@Override
	public void requestData(String servicename, String identifier, PayloadBuffer data, ErrorDetail errorDetail) {

	}
}
