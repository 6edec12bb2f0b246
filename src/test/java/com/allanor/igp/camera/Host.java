package com.allanor.igp.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.allanor.igp.camera.gl2.GLES2View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Plays the device around the app under Robolectric: two cameras, mounted storage, an
 * accelerometer, the GL thread that calls the view's renderer, and the JPEG the camera takes.
 */
public class Host {
    /** The picture the camera hands over when a photo is taken. */
    static byte[] jpeg;
    private Thread glThread;
    private volatile boolean glRunning;

    /**
     * The camera takes the host's JPEG; Robolectric's own camera hands over no bytes.
     */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        @RealObject
        Camera realCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpegCallback != null) {
                jpegCallback.onPictureTaken(jpeg, realCamera);
            }
        }
    }

    Host() {
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        jpeg = jpeg(64, 48, Color.rgb(200, 40, 40));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a granted licence stores. */
    static void grantLicence() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("isLicensed", true).commit();
    }

    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Camera.CameraInfo cameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        return info;
    }

    /**
     * Starts the launcher as the system does: an activity that finishes in onCreate goes no
     * further.
     */
    CameraActivity start() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /**
     * Plays the GL thread: the surface is created and sized once, then frames are drawn until
     * the host stops.
     */
    void startGl(final GLES2View view) {
        glRunning = true;
        glThread = new Thread(new Runnable() {
            public void run() {
                view.onSurfaceCreated(null, null);
                view.onSurfaceChanged(null, 320, 480);
                while (glRunning) {
                    view.onDrawFrame(null);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GLThread host");
        glThread.start();
    }

    void stop() throws InterruptedException {
        glRunning = false;
        if (glThread != null) {
            glThread.join();
        }
    }

    /** Runs the main looper in 50 ms steps until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    static Camera camera(Activity activity) throws Exception {
        return (Camera) field(activity, "camera");
    }

    /** Hands the app a preview frame, as the camera does. */
    static void previewFrame(Activity activity, byte value) throws Exception {
        Camera.Size size = camera(activity).getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, value);
        shadowOf(camera(activity)).invokePreviewCallback(frame);
    }

    static void savePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
