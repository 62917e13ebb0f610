/*
 * Records microphone audio to an AAC file in MPEG-4 while driving three views found by resource
 * name: a file-name label, a time label and a blinking indicator. start prepares MediaRecorder and
 * sends the first timer message. The handler then reschedules itself about once per second until
 * stop clears the recording flag, releases the recorder and shows the next file name.
 */
package app.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import client.android.library.core.common.MorpheusConfig;

/**
 * @info 음성 녹음 및 파일 생성
 */

public class VoiceRecorder {

	/**
	 * Message code for the timer tick. Because it is a constant variable, it can serve as the case
	 * label in the handler.
	 */
	private final int state = 0;
	private Handler timerHandler = null;
	private boolean recording = false;
	private int nameResId, timeResId, recResId;
	private Activity activity = null;
	private MediaRecorder recorder = null;
	private TextView timeText = null, nameView = null, blinkView = null;
	private String fileName = null, recordKey = "", folder = null, userId = null, maxTime = null;
	private long startTime = 0;
	
	/**
	 * getIdentifier returns 0 for an unknown name, so findViewById yields null and the
	 * constructor's first setText throws.
	 */
	private void loadResourceIds(Context context) {
		Resources resource = context.getResources();
		String resPackage = context.getPackageName();
		nameResId = resource.getIdentifier("name", "", resPackage);
		timeResId = resource.getIdentifier("time", "", resPackage);
		recResId = resource.getIdentifier("rec", "", resPackage);
	}

	final String basePath = MorpheusConfig.getInstance().internalVoiceDir;
	/**
	 * Nine hours in milliseconds, 60*60*9*1000 = 32,400,000. It is subtracted before the time is
	 * placed in the calendar.
	 */
	final int tzOffsetMs = 60 * 60 * 9 * 1000;

	public VoiceRecorder(Activity activity, String dir, String uid, String key) {
		this.activity = activity;
		this.folder = dir;
		if(TextUtils.isEmpty(this.folder) || this.folder.startsWith("/media/voice")) {
			this.folder = "";
		 }
		this.userId = uid;
		this.recordKey = key;
		loadResourceIds(activity);
		timeText = (TextView) activity.findViewById(timeResId);
		nameView = (TextView) activity.findViewById(nameResId);
		blinkView = (TextView) activity.findViewById(recResId);
		
		timeText.setText("");
		blinkView.setVisibility(View.INVISIBLE);
		this.fileName = getFileName(recordKey);
		nameView.setText(fileName);
		
		// Handler() binds to the constructing thread's Looper, so the recorder must be built on a
		// looper thread such as the UI thread.
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case state:
					// Once stop clears the flag, the pending tick returns without rescheduling,
					// which ends the loop.
					if (recording == false)
						return;
					
					timeText.setText((String) msg.obj);

					Calendar nowCal = Calendar.getInstance();
					long nowMillis = nowCal.getTimeInMillis() - startTime;
					SimpleDateFormat sdf = new SimpleDateFormat("");
					// Without maxTime the calendar holds the elapsed time. With it, maxTime is
					// parsed as milliseconds and the remaining time is used instead.
					if(TextUtils.isEmpty(maxTime)) {
						final Calendar limitCal = nowCal;
						limitCal.setTimeInMillis(nowMillis - tzOffsetMs);
					} else {
						int limitTime = Integer.parseInt(maxTime);
						final Calendar limitCal = nowCal;
						limitCal.setTimeInMillis(limitTime - nowMillis - tzOffsetMs);
					}
					
					Message myMsg = obtainMessage(state);
					myMsg.obj = sdf.format(nowCal.getTime());
					// Delays until the next whole second of elapsed time, so at 2,350 ms elapsed
					// the next tick comes 650 ms later.
					sendMessageDelayed(myMsg, 1000 - (nowMillis % 1000));
					
					blinkView.setVisibility(blinkView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
					break;
				}
			}
		};
	}

	private String getFileName(String key) {
		String voiceFileName = CoreUtils.buildMediaPathWithType(folder, "VOICE", userId, key);
		return voiceFileName.substring(voiceFileName.lastIndexOf("/") + 1);
	}

	/**
	 * Joins basePath, folder and file name, throws IOException when external storage is not
	 * mounted, and creates any missing parent directories.
	 */
	private String buildPath() throws IOException {
		StringBuffer sb = new StringBuffer(basePath);
		sb.append(folder);
		sb.append("/");
		sb.append(fileName);

		String ret = sb.toString();
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state + ".");
		}

		File directory = new File(ret).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}

		return ret;
	}

	public boolean isRecording() {
		return recording;
	}

	public void releaseRecorder() {
		if (recorder != null) {
			if (this.recording == true) {
				recorder.stop();
			}
			recorder.release();
		}
		recorder = null;
	}

	public String start() throws IOException {
		
		String path = buildPath();
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, format, encoder, output file, prepare, then
		// start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		recorder.prepare();
		
		Message myMsg = timerHandler.obtainMessage(state);
		myMsg.obj = "";
		startTime = Calendar.getInstance().getTimeInMillis();
		recorder.start();
		// The flag must be set before the first message is sent, or the handler would drop that
		// message.
		recording = true;
		timerHandler.sendMessage(myMsg);		
		
		return path;
	}

	/**
	 * recording is cleared before releaseRecorder, so that method does not call stop a second
	 * time, which MediaRecorder would reject. The file name is then recomputed, so the label shows
	 * the path the next start will record to.
	 */
	public void stop() {
		
		if(recording == false)
			return;
		
		if(recorder != null) {
			recorder.stop();
		}
		
		recording = false;
		
		if(recorder != null) {
			recorder.reset();
		}
		
		releaseRecorder();
		
		timeText.setText("");
		this.fileName = getFileName(this.recordKey);
		nameView.setText(fileName);
		blinkView.setVisibility(View.INVISIBLE);
	}
}
