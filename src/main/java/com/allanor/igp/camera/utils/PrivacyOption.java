package com.allanor.igp.camera.utils;

/**
 * A Facebook privacy setting as a spinner item: the value sent to Facebook and the label shown.
 */
public class PrivacyOption {
    private final String value;
    private final String label;

    public PrivacyOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        // This value is what goes to Facebook.
        return value;
    }

    @Override
    public String toString() {
        // Adapters that render items with toString() show the label.
        return label;
    }
}
