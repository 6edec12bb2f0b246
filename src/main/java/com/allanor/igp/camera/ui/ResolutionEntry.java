/*
 * Pairs a Resolution with the label shown in the resolution list, and sorts exactly as the wrapped
 * Resolution does.
 */
package com.allanor.igp.camera.ui;

public class ResolutionEntry implements Comparable {
    public String label = "";
    public Resolution resolution;

    public ResolutionEntry(Resolution resolution, String label) {
        this.resolution = resolution;
        this.label = label;
    }

    public int compareEntry(ResolutionEntry other) {
        return this.resolution.compareResolution(other.resolution);
    }

    @Override
    public int compareTo(Object o) {
        return compareEntry((ResolutionEntry) o);
    }
}
