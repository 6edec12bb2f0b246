package com.allanor.igp.camera.utils;

/**
 * Receives the device orientation in degrees, or -1 when it is unknown.
 */
public interface OrientationListener {
    /**
     * Implementations must accept -1 as well as an angle.
     */
    void onOrientationChanged(int degrees);
}
