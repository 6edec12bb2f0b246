package com.allanor.igp.camera.ui.widget;

/**
 * An app that a share button sends to: its package and, when only one activity fits, its class.
 */
public class ShareTarget {
    private final String packageName;
    private final String className;

    /**
     * A null class name matches any activity of the package.
     */
    public ShareTarget(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
