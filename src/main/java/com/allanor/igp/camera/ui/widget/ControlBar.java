/*
 * Wraps an inflated bar layout that holds a seek bar and two step buttons, found by id when the
 * bar is constructed. The bar registers itself as the seek bar's change listener and as the touch
 * listener on both the outer view and the seek bar. Every progress change, whether from a touch or
 * from setProgress, is reported to the ControlBarListener with the raw progress. Both buttons
 * share one StepClickListener created with this bar.
 */
package com.allanor.igp.camera.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.ui.rotate.RotateImageView;

public class ControlBar implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private ControlBarListener listener;
    private View view;
    private View.OnClickListener clickListener;
    private int leftMargin = 0;
    public boolean touching = false;
    RotateImageView addButton;
    RotateImageView decButton;

    public ControlBar(View view) {
        seekBar = null;
        addButton = null;
        decButton = null;
        this.view = view;
        // The view must already carry MarginLayoutParams or this cast throws; a zero left margin
        // leaves the field at 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
        if(layoutParams.leftMargin != 0) {
            leftMargin = layoutParams.leftMargin;
        }
        bindViews(view);
    }

    private void bindViews(View view) {
        this.view.setOnTouchListener(this);
        seekBar = (SeekBar) view.findViewById(ViewIds.seek);
        seekBar.setOnSeekBarChangeListener(this);

        addButton = (RotateImageView) view.findViewById(ViewIds.add);
        decButton = (RotateImageView) view.findViewById(ViewIds.dec);

        // fully transparent white
        ColorDrawable progressDrawable = new ColorDrawable(16777215);
        seekBar.setProgressDrawable(progressDrawable);
        // The seek bar shares onTouch with the outer view, but only events on the outer view are
        // forwarded, so the seek bar's own touches are not fed to it twice.
        seekBar.setOnTouchListener(this);

        clickListener = new StepClickListener(this);
        addButton.setOnClickListener(clickListener);
        decButton.setOnClickListener(clickListener);
    }

    public int getProgress() {
        return (seekBar != null) ? seekBar.getProgress() : 0;
    }

    public void setValue(float fraction) {
        // Maps a fraction from 0 to 2 onto progress 0..100, so 1.0 gives 50 and 0.5 gives 25; the
        // cast truncates.
        setProgress((int) (fraction * 1.0f / 2 * 100));
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setListener(ControlBarListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void setVisibility(int visibility) {
        if(view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onValueChanged(this, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touching flag runs from DOWN until UP or CANCEL. While it is set, events on the
        // outer view are replayed on the seek bar, so dragging anywhere on the bar moves it.
        // Returning false leaves each event to normal handling.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            touching = true;
        }
        if (MotionEvent.ACTION_UP == event.getAction()
                || MotionEvent.ACTION_CANCEL == event.getAction()) {
            touching = false;
        }
        if(touching) {
            if (v == view) {
                seekBar.dispatchTouchEvent(event);
            }
        }
        return false;
    }
}
