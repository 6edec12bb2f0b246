/*
 * Declares an empty final class with no fields or methods.
 */
package com.allanor.igp.camera;

public final class CameraDefaults {
}
