package com.allanor.igp.camera.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final AbstractEffectControls controls;

    ButtonClickListener(AbstractEffectControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        // Every button click only refreshes the control bars.
        this.controls.refreshControlBars();
    }
}
