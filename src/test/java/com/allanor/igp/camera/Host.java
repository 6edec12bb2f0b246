package com.allanor.igp.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.allanor.igp.camera.billing.BillingConfig;
import com.allanor.igp.camera.gl2.GLES2View;
import com.android.vending.billing.InAppBillingService;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the device around the app under Robolectric: two cameras, mounted storage, an
 * accelerometer, the GL thread that calls the view's renderer, and the JPEG the camera takes.
 */
public class Host {
    /** The picture the camera hands over when a photo is taken. */
    static byte[] jpeg;
    /**
     * glThread is null until startGl runs; stop() checks for that.
     */
    private Thread glThread;
    /**
     * This is volatile so the GL thread sees stop() clear it.
     */
    private volatile boolean glRunning;

    /**
     * The camera takes the host's JPEG; Robolectric's own camera hands over no bytes.
     */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * realCamera is the Camera the app opened, and it is passed back to the picture callback.
         */
        @RealObject
        Camera realCamera;

        /** Each camera has a flash, a zoom up to 20 and three picture sizes. */
        @Implementation
        protected static Camera open(int id) {
            // Robolectric's camera is used as is, with flash, zoom and picture sizes added.
            Camera camera = ShadowCamera.open(id);
            Camera.Parameters params = camera.getParameters();
            shadowOf(params).setSupportedFlashModes("off", "on", "auto");
            params.set("zoom-supported", "true");
            params.set("max-zoom", "20");
            params.set("zoom", "0");
            params.set("picture-size-values", "640x480,1024x768,1280x720");
            // 640x480, the first listed size, is the size the app finds set.
            params.setPictureSize(640, 480);
            return camera;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Null callbacks are skipped, and the raw callback is never called.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpegCallback != null) {
                // Every camera hands over the same static jpeg, so a test can set Host.jpeg before
                // taking a picture.
                jpegCallback.onPictureTaken(jpeg, realCamera);
            }
        }
    }

    /**
     * The device's media store: keeps the rows inserted into it and answers queries for a row or
     * for all of them.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A row's id is its 1-based place in this list; nothing is ever removed, so ids stay
         * fixed.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // The values are stored as a copy, so later changes by the caller leave the row as it
            // was.
            rows.add(new ContentValues(values));
            // The first insert into .../media gives .../media/1, the second .../media/2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            for (int i = 0; i < rows.size(); i++) {
                // A numeric last segment selects that one row; any other URI lists every row.
                // Selection, arguments and order are not applied.
                if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // A column a row lacks reads as null.
                        row[c] = rows.get(i).get(projection[c]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The camera can't be reached when the device has none. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            // Every open fails, whichever id is asked for.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    Host() throws Exception {
        // The app keeps these for the life of its process; each test is a new process.
        setStatic(com.allanor.igp.camera.utils.Preferences.class, "instance", null);
        setStatic(BillingConfig.class, "socialUnlocked", false);
        setStatic(BillingConfig.class, "showAds", true);
        setStatic(BillingConfig.class, "initialized", false);
        InAppBillingService.reset();
        org.robolectric.shadows.ShadowDialog.reset();
        setStatic(com.allanor.igp.camera.utils.ActionLogger.class, "appPackage", null);
        setStatic(com.facebook.Session.class, "activeSession", null);
        ((Map<?, ?>) field(com.facebook.LocalGraph.class, "objects")).clear();
        // Binding to the billing service reaches the local InAppBillingService.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(context()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService());
        // "media" is MediaStore's authority, so the content resolver's media calls reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Cleared first so that camera infos from an earlier Host do not add up.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // This is a 64x48 picture, red on both halves.
        jpeg = jpeg(64, 48, Color.rgb(200, 40, 40), Color.rgb(200, 40, 40));
    }

    static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a granted licence stores. */
    static void grantLicence() {
        // commit() writes at once, so the licence is stored before an activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("isLicensed", true).commit();
    }

    /** A picture whose left and right halves have these colours. */
    static byte[] jpeg(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // Only the right half gets the second colour: for width 64 that is x 32 to 63.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy, so decoded pixels may differ a little from the colours given.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Camera.CameraInfo cameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        info.canDisableShutterSound = true;
        return info;
    }

    /**
     * Starts the launcher as the system does: an activity that finishes in onCreate goes no
     * further.
     */
    CameraActivity start() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).create();
        // An activity finishing in onCreate is not started, resumed or shown.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Starts the camera screen and waits until its controls are set up. */
    AbstractCameraActivity open() throws Exception {
        AbstractCameraActivity activity = start();
        // GL frames are drawn while the wait below idles the main looper.
        startGl(activity.glView);
        await(() -> activity.previewUi.isCaptureActive() && (Boolean) field(activity.previewUi, "initialized")
                && (Boolean) field(activity, "previewRunning"));
        return activity;
    }

    /** The effects panel opens by itself on the first start only. */
    static void skipEffectsPanel() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("shouldShowEffectsPanel", false).commit();
    }

    /**
     * Plays the GL thread: the surface is created and sized once, then frames are drawn until
     * the host stops.
     */
    void startGl(final GLES2View view) {
        glRunning = true;
        glThread = new Thread(new Runnable() {
            public void run() {
                // The renderer is called without GL objects, with null for GL10 and the config.
                view.onSurfaceCreated(null, null);
                // The surface is sized 320x480 before the first frame.
                view.onSurfaceChanged(null, 320, 480);
                while (glRunning) {
                    view.onDrawFrame(null);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread.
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
            // The join means no frame is drawn after the test ends.
            glThread.join();
        }
    }

    /** Runs the main looper in 50 ms steps until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once;
        // otherwise it fails after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The looper's clock moves 50 ms per step, and the short sleep lets the GL thread run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The latest shown dialog with this title. */
    static AlertDialog dialog(String title) {
        AlertDialog found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Later matches replace earlier ones, so the last shown dialog is kept; a null title
            // compares as "null".
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class reads a static field; otherwise the field is searched up from the object's
        // class.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    // Past Object the field does not exist, and the lookup error is thrown.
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
        // An NV21 frame takes 12 bits per pixel: a 640x480 preview is 640 * 480 * 3 / 2 = 460800
        // bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, value);
        shadowOf(camera(activity)).invokePreviewCallback(frame);
    }

    /** A finger's tap on the middle of the view, through the activity's touch dispatch. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap at this point of the window. */
    static void tap(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it reads as a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handlers the touch posted.
        idle();
    }

    /** The middle of the pixels of this colour that the screen shows in the view's place, or null. */
    static PointF drawn(Activity activity, View area, int color) {
        Bitmap screen = render(activity.getWindow().getDecorView());
        // What the drawing started runs before the test goes on.
        idle();
        int[] at = new int[2];
        area.getLocationInWindow(at);
        float x = 0, y = 0;
        int n = 0;
        // This scans the view's rectangle in window coordinates and counts only exact colour
        // matches.
        for (int i = at[0]; i < at[0] + area.getWidth(); i++) {
            for (int j = at[1]; j < at[1] + area.getHeight(); j++) {
                if (screen.getPixel(i, j) == color) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        // The result is the mean of the matching pixels, or null when none match.
        return n == 0 ? null : new PointF(x / n, y / n);
    }

    /** Taps a picture where the screen shows it within the view: where its lower middle colour is. */
    static void tapDrawn(Activity activity, View area, int drawable) {
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), drawable);
        // The colour is sampled at the middle of the width and 7/8 of the height: a 40x80 picture
        // gives (20, 70).
        PointF at = drawn(activity, area, picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 7 / 8));
        if (at == null) {
            throw new AssertionError("the picture is not on the screen");
        }
        tap(activity, at.x, at.y);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture in the gallery: a JPEG file on the storage, listed in the media store. */
    static Uri galleryImage(byte[] jpeg) throws Exception {
        // Every call writes the same file, replacing the last picture.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put("orientation", "0");
        return context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Installs an app whose activity takes what is sent with this type. */
    static ComponentName installShareApp(String packageName, String type) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(activity, filter);
        return activity;
    }

    /** What the view shows, drawn into a bitmap. */
    static Bitmap render(View view) {
        // Bitmap.createBitmap rejects a zero size, so an unlaid view renders as 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void savePng(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        render(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
