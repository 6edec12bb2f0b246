/*
 * Holds a capture width and height plus an enabled flag, all set once in the constructor from w, h
 * and hd and read through getters.
 */
package com.allanor.igp.camera.effect;

public class CaptureSettings {

    private int width = 0;
    private int height = 0;
    private boolean enabled = false;

    public CaptureSettings(int w, int h, boolean hd) {
        this.width = w;
        this.height = h;
        this.enabled = hd;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
