/*
 * Passes a selected position to the activity as the zoom level. This happens only while the zoom
 * view, the zoom control view and the zoom control are all non-null and visible. A selection made
 * while any of them is missing or hidden is dropped.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.ui.widget.OnItemSelectedListener;

class ZoomPositionListener implements OnItemSelectedListener {
    final CaptureUiController overlay;

    ZoomPositionListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onSelected(View view, int position) {
        if (overlay.zoomView != null && overlay.zoomView.getVisibility() == View.VISIBLE
                && overlay.zoomControlView != null && overlay.zoomControlView.getVisibility() == View.VISIBLE
                && overlay.zoomControl != null && overlay.zoomControl.getVisibility() == View.VISIBLE) {
            overlay.activity.setZoom(position);
        }
    }
}
