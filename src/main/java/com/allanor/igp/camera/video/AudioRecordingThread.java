package com.allanor.igp.camera.video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.allanor.igp.camera.jni.CameraJni;

/**
 * Captures mono 16-bit PCM at 44100 Hz and hands each chunk to native code; the thread starts
 * itself on construction.
 */
public class AudioRecordingThread extends Thread {

	private int bufferSize = 0;

	private AudioRecord audioRecord = null;

	private byte[] audioBuffer;

	/**
	 * Read by the recording loop and written by the caller, so a stop may take one more read to be
	 * noticed; volatile, so the loop sees it.
	 */
	private volatile boolean stopRequested = false;

	public AudioRecordingThread(int bufferSize) {
		this.bufferSize = bufferSize;
		setName("AudioRecordingThread");
		start();
	}

	/**
	 * Signals the thread to stop and waits for it to finish.
	 */
	public void stopRecording() {
		// Blocks the caller until the current read and native write return and the recorder is
		// released.
		stopRequested = true;
		try {
			join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		final int sampleRate = 44100;
		// The recorder buffer is at least 88200 bytes, one second of mono 16-bit audio at 44100
		// Hz.
		final int minBufferSize = Math.max(88200, AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT));
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			// initialization failed, just stop
			audioRecord = null;
			// Forcing a stop skips the read loop, which would fail on a null recorder.
			stopRequested = true;
		} else {

			audioBuffer = new byte[bufferSize];

			// start the audio recording
			audioRecord.startRecording();

		}

		while (!stopRequested) {

			// Reads up to bufferSize bytes; the returned count, not the array length, is passed to
			// native code.
			int bytesRead = audioRecord.read(audioBuffer, 0, bufferSize);

			// native function which writes the given frames to the video file; a negative count is
			// a read error, not audio
			if (bytesRead > 0) {
				CameraJni.writeAudio(audioBuffer, bytesRead);
			}

		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}

	}

}
