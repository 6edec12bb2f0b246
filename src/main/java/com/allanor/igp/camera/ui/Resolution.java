/*
 * Describes one camera picture size: its width and height, a wide flag, a display label, and a
 * preference key of the form resolution_W_x_H, which parseKey turns back into numbers. Ordering
 * puts higher sort groups first. Within a group, sizes sort by pixel area, smallest first, and
 * then by width.
 */
package com.allanor.igp.camera.ui;

import android.hardware.Camera;

import com.allanor.igp.camera.CameraParams;

public class Resolution implements Comparable {
    boolean wide = false;
    int height = 0;
    int sortGroup = 0;
    String key;
    String label;
    int width = 0;

    protected Resolution() {
    }

    protected Resolution(Camera.Size size) {
        this.width = size.width;
        this.height = size.height;
        this.wide = CameraParams.isWideAspect(size);
        this.sortGroup = 0;
        // Area in megapixels, rounded up. 2592 x 1944 gives 5.04, so the label reads 6 M (2592 x
        // 1944). 640 x 480 gives 0.31 and reads 1 M.
        int megapixel = (int) Math.ceil((double) ((((float) this.width) * ((float) this.height)) / 1000000.0f));
        this.label = (megapixel > 0 ? Integer.valueOf(megapixel) : "<1") + " M (" + this.width + " x " + this.height + ")";
        this.key = "resolution_" + this.width + "_x_" + this.height;
    }

    /**
     * For resolution_640_x_480, the width is the text between the prefix end at 11 and the
     * separator at 14, and the height is the text after the separator, giving {640, 480}. A null,
     * blank or unprefixed key gives {-1, -1}, and so does a key with no separator.
     */
    public static int[] parseKey(String key) {
        int[] res = new int[]{-1, -1};
        if (key == null || key.trim().equals("") || !key.startsWith("resolution_")) {
            return res;
        }
        int value, parsedWidth;
        String h;
        String w;
        int start = "resolution_".length();
        String sep = "_x_";
        int separatorIndex = key.indexOf(sep);
        if (separatorIndex > -1) {
            w = key.substring(start, separatorIndex);
            h = key.substring(sep.length() + separatorIndex);
        } else {
            w = "";
            h = "";
        }
        try {
            value = Integer.parseInt(w);
            res[0] = value;
            parsedWidth = value;
            value = Integer.parseInt(h);
            res[1] = value;
            return res;
        } catch (Exception ex) {
            // A bad width leaves both slots -1; a bad height keeps the parsed width.
            parsedWidth = res[0];
            value = -1;
        }
        return new int[]{parsedWidth, value};
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Within one group, 1280 x 720 and 960 x 960 have the same area, so width decides: the result
     * is 320 and 1280 x 720 sorts after.
     */
    public int compareResolution(Resolution other) {
        if (this.sortGroup == other.sortGroup) {
            int res = (this.width * this.height) - (other.width * other.height);
            if (res == 0) {
                res = this.width - other.width;
            }
            return res;
        }
        return other.sortGroup - this.sortGroup;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public int compareTo(Object o) {
        return compareResolution((Resolution) o);
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isWide() {
        return this.wide;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        Resolution other = (Resolution) o;
        if (!(this.width == other.width && this.height == other.height && this.label.equals(other.label))) {
            equal = false;
        }
        return equal;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height + ", " + this.label;
    }
}
