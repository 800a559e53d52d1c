/*
 * Drives a MediaRecorder from touch. A press starts AMR narrow-band recording, and a release or
 * cancel stops it, measures the elapsed time and calls the listener. recorder is non-null only
 * while recording, which is how finishRecording knows whether there is anything to stop.
 */
package com.calmeria.shuoditeacher.div;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.calmeria.shuoditeacher.util.FileHelp;

import java.io.IOException;

/**
 * Records the voice intro to FileHelp.getVoiceFilePath while it is held; on release it reports the
 * finished recording, whose length getDuration gives in ms.
 */
public class RecordButton extends Button {

	private MediaRecorder recorder;
	private long startTime;
	/**
	 * Milliseconds of the last finished recording. It keeps its old value when a stop fails.
	 */
	private long duration;
	private OnFinishedRecordListener listener;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		this.listener = listener;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishRecording();
			break;
		}
		// Consumes every touch event without calling super, so ordinary click listeners on this
		// button never run.
		return true;
	}

	private void startRecording() {
		String path = FileHelp.getVoiceFilePath(getContext());
		// The directory is made first, so the recorder can open its output file.
		FileHelp.checkOrCreateDirectory(path);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
			recorder.start();
			// Timed only after start succeeds. elapsedRealtime does not jump when the wall clock
			// is changed.
			startTime = SystemClock.elapsedRealtime();
		} catch (IOException e) {
			// A failed prepare leaves recorder null, so the following release does nothing.
			recorder.release();
			recorder = null;
		}
	}

	private void finishRecording() {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when little or nothing was captured. The listener is then not called and
			// duration keeps its old value, while finally still frees the recorder.
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing was recorded
			return;
		} finally {
			recorder.release();
			recorder = null;
		}
		// Example: a press at 10000 ms and a release at 13500 ms of elapsed time gives 3500.
		duration = SystemClock.elapsedRealtime() - startTime;
		if (listener != null) {
			listener.onFinishedRecord();
		}
	}

	public interface OnFinishedRecordListener {
		void onFinishedRecord();
	}
}
