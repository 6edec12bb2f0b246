/*
 * Handles taps on the effect list. A tap on a different effect selects it through setEffect and
 * redraws the highlight. A tap on the current effect calls showPanel(false, true), but only while
 * the panel exists and is shown.
 */
package com.allanor.igp.camera.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractEffectControls controls;

    ItemClickListener(AbstractEffectControls controls) {
        this.controls = controls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = (Integer) view.getTag();
        if (this.controls.currentIndex != index) {
            this.controls.setEffect(index);
            this.controls.effectAdapter.notifyDataSetChanged();
        } else if (this.controls.panel != null && this.controls.panel.isShown()) {
            this.controls.showPanel(false, true);
        }
    }
}
