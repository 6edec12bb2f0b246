package com.allanor.igp.camera.utils;

/**
 * One logged action and the time it happened, in milliseconds.
 */
class ActionEvent {
    private final String action;
    private final Long time;

    ActionEvent(String action, long time) {
        this.action = action;
        this.time = time;
    }

    String getAction() {
        return action;
    }

    Long getTime() {
        return time;
    }
}
