/*
 * Holds a decoded bitmap together with a width and height that can be trimmed to even numbers
 * without touching the pixels, and hands the bitmap back to ImageEngine when it is recycled.
 */
package com.allanor.igp.camera.effect;

import android.graphics.Bitmap;

public class BitmapWrapper {
    private Bitmap bitmap;
    private boolean evenSized = false;
    private int height;
    private int width;

    public BitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setEvenSized(boolean evenSized) {
        if (evenSized) {
            // Subtracting the remainder rounds down, e.g. 1023x767 becomes 1022x766. The bitmap
            // itself keeps its size, and calling with false later does not bring back the odd
            // values.
            this.height -= this.height % 2;
            this.width -= this.width % 2;
        }
        this.evenSized = evenSized;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isEvenSized() {
        return this.evenSized;
    }

    public void recycle() {
        ImageEngine.getInstance().recycleBitmap(this.bitmap);
        // After this call getBitmap returns null.
        this.bitmap = null;
    }
}
