package com.allanor.igp.camera.utils;

import android.content.Context;
import android.view.OrientationEventListener;

import com.allanor.igp.camera.gl2.GLES2View;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;

/**
 * Hands the device orientation, relative to the display's natural orientation, to the capture UI
 * and, as portrait or landscape, to the renderer.
 */
public class OrientationSensor extends OrientationEventListener {
    private OrientationListener uiController;
    private GLES2View glView;
    /**
     * null means nothing has been sent yet, so the first known reading always reaches the
     * renderer.
     */
    private Boolean landscape;

    public OrientationSensor(Context context) {
        super(context);
    }

    public void setUiController(OrientationListener uiController) {
        this.uiController = uiController;
    }

    public void setGlView(GLES2View glView) {
        this.glView = glView;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Unknown readings reach neither listener, so both keep the last angle.
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int relative = OrientationUtils.getRelativeDegrees(degrees);
        if (uiController != null) {
            uiController.onOrientationChanged(relative);
        }
        int snapped = OrientationUtils.snapToRightAngle(relative);
        // Only 90 and 270 count as landscape; 0 and 180 are portrait.
        final boolean isLandscape = snapped == 90 || snapped == 270;
        // The renderer hears only about a change between portrait and landscape, and nothing
        // before a GL view is set.
        if (glView != null && (landscape == null || landscape != isLandscape)) {
            landscape = isLandscape;
            // queueEvent runs the native call on the GL view's thread. The final copy carries the
            // value into the runnable.
            glView.queueEvent(new Runnable() {
                public void run() {
                    CameraJni.orientationChange(isLandscape);
                }
            });
        }
    }
}
