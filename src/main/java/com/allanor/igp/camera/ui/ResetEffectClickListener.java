/*
 * Resets the current effect's parameters through the shared controls whenever the attached view is
 * clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class ResetEffectClickListener implements View.OnClickListener {
    final AbstractEffectControls controls;

    ResetEffectClickListener(AbstractEffectControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        this.controls.resetEffectParams();
    }
}
