/*
 * Shows video encoding progress and reacts to the encoder's callbacks. Each listener method posts
 * a Runnable to the handler made in the constructor, so the views change on that handler's thread
 * and not on the caller's. Started sets the maximum and shows the dialog, progress updates the
 * count, and finished or canceled dismiss it. The finished flag decides whether dismiss closes the
 * dialog or only cancels native encoding.
 */
package com.allanor.igp.camera.video;

import android.app.Dialog;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.jni.CameraJni;

public class EncodingProgressDialog extends Dialog implements VideoEncodingListener {

	AbstractCameraActivity activity;

	private ProgressBar progressBar;
	private TextView infoText;
	private Button cancelButton;

	private int max = 0;
	private int progress = 0;

	boolean finished = false;

	private Handler handler;

	public EncodingProgressDialog(AbstractCameraActivity activity) {
		super(activity);
		this.activity = activity;
		setTitle(StringIds.encoding_dialog_title);
		setContentView(LayoutIds.video_encoding_dialog);
		infoText = (TextView) findViewById(ViewIds.info);
		progressBar = (ProgressBar) findViewById(ViewIds.status_progress);

		cancelButton = (Button) findViewById(ViewIds.cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		handler = new Handler();
		refreshProgressText();
	}

	private void refreshProgressText() {

		int percent = 0;
		String percentString = "0 %";
		if (max > 0) {
			// Float division keeps the ratio from truncating to zero before scaling, so 45 of 120
			// frames gives 0.375 * 100 = 37 %.
			percent = (int) ((((float) progress) / max) * 100);
			percentString = percent + " %";
		}
		final String progressString = getContext().getResources().getString(StringIds.progress_pattern, percentString,
				progress, max);
		infoText.setText(progressString);
		progressBar.setMax(max);
		progressBar.setProgress(progress);
	}

	public void setMax(int max) {
		this.max = max;
		refreshProgressText();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		refreshProgressText();
	}

	@Override
	public void dismiss() {
		// While encoding is still running, a dismiss only cancels native encoding and keeps the
		// dialog open, and a later posted task closes it.
		if (finished) {
			super.dismiss();
		} else {
			finished = true;
			CameraJni.cancelEncoding();
		}
	}

	@Override
	public void videoEncodedFramesProgress(int frames) {
		handler.post(new UpdateProgressTask(this, frames));
	}

	@Override
	public void videoEncodingCanceled() {
		handler.post(new CanceledTask(this));
	}

	@Override
	public void videoEncodingFinished(String resultFilePath) {
		// Set on the caller's thread before posting, so the dismiss in FinishedTask closes the
		// dialog instead of cancelling.
		finished = true;
		handler.post(new FinishedTask(this, resultFilePath));
	}

	@Override
	public void videoEncodingStarted(int maxFrames) {
		handler.post(new ShowProgressTask(this, maxFrames));
	}
}
