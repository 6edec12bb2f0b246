package com.allanor.igp.camera.utils;

/**
 * Các trạng thái của Sensor
 */
enum CameraSensorState {
    /**
     * Waiting for movement. A detected shift resets the reference, and autofocus is not started.
     */
    CHECK_SENSOR,

    /**
     * Trạng thái bất kỳ, nhưng vẫn chưa ổn định
     */
    NON_STABLE,

    /**
     * Paused. Each reading only overwrites the stable and focus references.
     */
    STABLE_WAIT_FOCUS,

    /**
     * Armed, so the next detected movement starts autofocus once it has come to rest.
     */
    STABLE_WITH_FOCUS
}
