/*
 * Handles clicks on the drawer handle: while the drawer is unlocked and has no capture listener, a
 * click toggles it, animated or at once as animateOnClick selects.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

class HandleClickListener implements View.OnClickListener {
    final SlidingDrawer drawer;

    HandleClickListener(SlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View view) {
        if (!drawer.locked && drawer.captureListener == null) {
            if (drawer.animateOnClick) {
                drawer.toggle();
            } else {
                drawer.toggleImmediately();
            }
        }
    }
}
