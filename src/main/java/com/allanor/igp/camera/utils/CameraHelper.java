package com.allanor.igp.camera.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import java.util.List;

/**
 * Camera calls that check what the camera supports and swallow its failures. Each setter applies
 * its change at once.
 */
public class CameraHelper {

    /**
     * Returns null when the camera cannot be opened.
     */
    public static Camera open(int id) {
        try {
            // Camera.open throws when the id is out of range or the camera is busy, so callers
            // must handle a null camera.
            return Camera.open(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An id whose info cannot be read counts as not front-facing.
     */
    public static boolean isFrontFacing(int id) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * facing is one of the CameraInfo.CAMERA_FACING_* values. There is no catch here, so a failing
     * getCameraInfo reaches the caller.
     */
    public static boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            // The same CameraInfo is refilled for each id.
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the preview so that it stands upright on the display, mirrored for the front camera.
     */
    public static void setDisplayOrientation(Activity activity, int id, Camera camera) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            int degrees = 0;
            // An unknown rotation is treated as ROTATION_0.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: break;
            }
            // Front: (360 - (orientation + degrees) % 360) % 360 undoes the mirroring; for example
            // 270 and 0 give 90, and 270 and 90 give 0, with the outer % 360 turning 360 into 0.
            // Back: orientation 90 with display 90 gives 0.
            int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            // The preview keeps its orientation.
        }
    }

    public static void setFlashMode(Camera camera, String mode) {
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // getSupportedFlashModes returns null on a camera without flash; nothing is written
            // back then.
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            // No flash.
        }
    }

    /**
     * Applies the zoom, through the vendor's taking-picture zoom where the camera has it.
     */
    public static void setZoom(Camera camera, int zoom, boolean takingPictureZoom) {
        try {
            Camera.Parameters params = camera.getParameters();
            if (takingPictureZoom) {
                // The vendor key is passed as given, with no check against getMaxZoom.
                params.set("taking-picture-zoom", zoom);
            } else if (params.isZoomSupported()) {
                // e.g. zoom 12 with getMaxZoom 10 is applied as 10.
                params.setZoom(Math.min(zoom, params.getMaxZoom()));
            } else {
                // Without zoom support the parameters are not written back at all.
                return;
            }
            camera.setParameters(params);
        } catch (Exception e) {
            // The zoom stays.
        }
    }

    /**
     * Applies the chosen picture size; null leaves the camera's own.
     */
    public static void setPictureSize(Camera camera, Camera.Size pictureSize) {
        if (pictureSize != null) {
            setPictureSize(camera, pictureSize.width, pictureSize.height);
        }
    }

    /**
     * Turns the shutter sound on or off where the system lets the app do so.
     */
    public static void setShutterSound(Camera camera, boolean shutterSound) {
        try {
            // enableShutterSound exists from API 17 on; older devices keep the system's sound. Its
            // boolean result is ignored.
            if (Build.VERSION.SDK_INT >= 17) {
                camera.enableShutterSound(shutterSound);
            }
        } catch (Exception e) {
            // The sound stays as the system wants it.
        }
    }

    /**
     * Returns true when the camera supports the size and it was set.
     */
    public static boolean setPictureSize(Camera camera, int width, int height) {
        try {
            Camera.Parameters params = camera.getParameters();
            // Only an exact width-and-height match is applied; there is no nearest size. A null
            // size list ends in the catch and gives false.
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                if (size.width == width && size.height == height) {
                    params.setPictureSize(width, height);
                    camera.setParameters(params);
                    return true;
                }
            }
        } catch (Exception e) {
            // Unsupported.
        }
        return false;
    }

    /**
     * Writes the camera's parameters back once more, so that they all take effect together.
     */
    public static void commitParameters(Camera camera) {
        try {
            // A failure here leaves each earlier setter's change as it was applied.
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            // Nothing to apply.
        }
    }
}
