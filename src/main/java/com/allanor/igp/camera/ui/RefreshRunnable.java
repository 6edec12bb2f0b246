/*
 * Redraws the effect list, applies the index held in pendingIndex through setEffect, and then
 * clears it to -1. The clear must come after setEffect has read it.
 */
package com.allanor.igp.camera.ui;

class RefreshRunnable implements Runnable {
    final AbstractEffectControls controls;

    RefreshRunnable(AbstractEffectControls controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        this.controls.effectAdapter.notifyDataSetChanged();
        this.controls.setEffect(this.controls.pendingIndex);
        this.controls.pendingIndex = -1;
    }
}
