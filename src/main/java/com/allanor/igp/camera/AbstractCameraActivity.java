/*
 * Runs the camera screen: it opens the hardware camera, passes preview frames to a GLES2View that
 * applies the current CameraEffect, and saves or shares the filtered photo or video. cameraMode
 * chooses between live photo (0), a picked picture (1), live video (2) and a picked video (3). The
 * flags captureBusy, videoStopping, filtering, recording and reviewSeconds decide which frames,
 * touches and button presses get through. Camera parameter changes are queued on PreviewThread,
 * while UI steps run through uiHandler messages and the run() loop that openCamera posts.
 * resumeActivity uses the wake lock, sensors and views that setUpActivity creates from onCreate,
 * and subclasses supply the licensing details, overlay, configuration and pro version.
 */
package com.allanor.igp.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.facebook.Session;
import com.allanor.igp.camera.billing.AbstractBillingCameraActivity;
import com.allanor.igp.camera.billing.BillingConfig;
import com.allanor.igp.camera.billing.BillingEvent;
import com.allanor.igp.camera.billing.VideoCaptureProduct;
import com.allanor.igp.camera.effect.BitmapWrapper;
import com.allanor.igp.camera.effect.CameraEffect;
import com.allanor.igp.camera.effect.ImageEngine;
import com.allanor.igp.camera.gl2.GLES2View;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.licensing.LicensingActivity;
import com.allanor.igp.camera.ui.AbstractEffectControls;
import com.allanor.igp.camera.ui.CaptureUiController;
import com.allanor.igp.camera.ui.PreferenceHelper;
import com.allanor.igp.camera.ui.anim.Animations;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;
import com.allanor.igp.camera.ui.widget.ShareItem;
import com.allanor.igp.camera.utils.ActionLogger;
import com.allanor.igp.camera.utils.BootstrapHelper;
import com.allanor.igp.camera.utils.CameraHelper;
import com.allanor.igp.camera.utils.CameraSensorListener;
import com.allanor.igp.camera.utils.DialogHelper;
import com.allanor.igp.camera.utils.FacebookHelper;
import com.allanor.igp.camera.utils.LastMediaFinder;
import com.allanor.igp.camera.utils.LogConfig;
import com.allanor.igp.camera.utils.MediaInfo;
import com.allanor.igp.camera.utils.OrientationSensor;
import com.allanor.igp.camera.utils.Preferences;
import com.allanor.igp.camera.utils.ShareHelper;
import com.allanor.igp.camera.utils.TwitterConfig;
import com.allanor.igp.camera.video.AudioRecordingThread;
import com.allanor.igp.camera.video.EncodingProgressDialog;
import com.allanor.igp.camera.video.VideoFilteringListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the camera preview, picture, error and shutter callbacks itself, Runnable for the
 * loading loop, and VideoFilteringListener so the native filter can report progress to it.
 */
public abstract class AbstractCameraActivity extends Activity implements Camera.PreviewCallback, Camera.PictureCallback,
        Camera.ErrorCallback, Camera.ShutterCallback, Runnable, VideoFilteringListener {

    /**
     * Screen dim wake lock, acquired on each resume and released once loading finishes or when
     * camera resources are released.
     */
    private PowerManager.WakeLock wakeLock;
    UiHandler uiHandler;
    /**
     * 0 = live photo, 1 = picked still picture, 2 = live video, 3 = picked video, as read by
     * isPhotoMode, isImageMode, isVideoFilterMode and isVideoPickMode.
     */
    private int cameraMode = 0;
    CaptureUiController previewUi;
    private Camera camera;
    /**
     * Logical camera choice, 0 back and 1 front; it keys settingsByCamera, and findCameraId maps
     * it to a hardware index.
     */
    private int cameraId = 0;
    private SurfaceView previewSurface;
    private SurfaceHolder previewHolder;

    protected GLES2View glView;
    private OrientationSensor orientationSensor;
    private CameraSensorListener cameraSensorListener;
    private View protectionArea;
    private ImageView progressView;

    private int screenWidth;
    private int screenHeight;
    /**
     * imagePicked and videoPicked record that the picked media is already in the GL view, so
     * finishLoading and onActivityResult do not load it twice; resumeActivity clears both.
     */
    private boolean imagePicked = false;
    private Uri pickedImageUri = null;
    private boolean videoPicked = false;
    private Uri pickedVideoUri = null;
    private boolean previewRunning = false;
    /**
     * Last saved photo and video, kept for sharing until the review countdown runs out, the mode
     * changes or a resume clears them.
     */
    private MediaInfo pendingPhoto = null;
    MediaInfo pendingVideo = null;

    CameraEffect currentEffect;
    private DialogHelper dialogHelper;

    private AppBrainBanner adBanner;
    private LinearLayout adContainer;

    private long eventTime = 0L;
    /**
     * One CameraParams per logical camera id, filled in the constructor so getSettings has an
     * entry for both 0 and 1.
     */
    private SparseArray<CameraParams> settingsByCamera = new SparseArray<CameraParams>();
    private PreviewThread previewThread;
    private VideoCaptureProduct billingGate;
    /**
     * Callback buffer for buffered preview, created on the first startPreview and reused on every
     * later start.
     */
    private byte[] previewBuffer;

    /**
     * frameIntervalMs paces the run() loop, recordingTickMs the recording clock and filterTickMs
     * the picked-video play clock; the two review values bound the countdown in reviewSeconds.
     */
    private static int frameIntervalMs = 50;
    private static int recordingTickMs = 1000;
    private static int filterTickMs = 66;
    private static float maxReviewSeconds = 10.0f;
    private static float minReviewSeconds = 2.0f;
    /**
     * startPreview, releaseCamera, takePhoto and onPreviewFrame all branch on this flag, so the
     * buffered and unbuffered callback paths must stay matched.
     */
    private static boolean useBufferedPreview = false;

    private boolean paused = false;
    private boolean captureBusy = false;    // taking a picture
    private boolean videoStopping = false;  // stopping video recording
    private boolean filtering = false;      // filtering video is running
    private boolean recording = false;
    /**
     * Wall-clock start of the running recording, read by updateRecordingTime; zero when no
     * recording runs.
     */
    private long recordStartMillis = 0;

    private long lastTickMillis = 0;
    private boolean timerRunning = false;
    /**
     * Set to -1 by setCameraMode and to 0 by the reset methods; while it lies between 0 and
     * minReviewSeconds, triggerCapture, handleCameraButton and onPreviewFrame hold back.
     */
    private float reviewSeconds = -1;
    /**
     * True from initViews until the first finishLoading; while set, onActivityResult leaves
     * loading the picked media to finishLoading.
     */
    private boolean loadingPending = false;
    private boolean launched = false;
    private boolean skipIntro = false;
    private AudioRecordingThread audioEncoder;

    public AbstractCameraActivity() {
        // settings for the back (0) and front (1) camera
        settingsByCamera.put(0, new CameraParams());
        settingsByCamera.put(1, new CameraParams());
    }

    protected abstract Class<?> getMainActivityClass();

    protected boolean isProBuild() {
        return false;
    }

    protected abstract boolean requiresLicense();

    protected abstract String getPublicKey();

    protected abstract void openProVersion();

    /**
     * Sizes the GL view to the full screen width and a height of width times aspect; for example
     * screenWidth 720 and aspect 1.5 give a 720 x 1080 view.
     */
    private void setPreviewAspect(float aspect) {
        int previewHeight = (int) (screenWidth * aspect);
        ViewGroup.LayoutParams layoutParams = glView.getLayoutParams();
        layoutParams.height = previewHeight;
        layoutParams.width = screenWidth;
        glView.setLayoutParams(layoutParams);
    }

    /**
     * Loads the picked picture scaled against the current preview size and shows it with the
     * picture's own width-to-height ratio; when loadScaled returns null the view stays as it was.
     */
    private void loadImageFromUri(Uri imageUri) {
        BitmapWrapper bitmapWrapper = ImageEngine.getInstance().loadScaled(this, imageUri, getSettings().getPreviewWidth(), getSettings().getPreviewHeight());
        if (bitmapWrapper != null) {
            float aspect = bitmapWrapper.getWidth() / (float) bitmapWrapper.getHeight();
            setPreviewAspect(aspect);
            glView.setPreviewConfig(bitmapWrapper.getWidth(), bitmapWrapper.getHeight(), false);
            glView.setImageData(bitmapWrapper);
            glView.requestImage();
        }
    }

    /**
     * Sends the intent to the pro gallery app when it is installed, otherwise to the free one;
     * with neither installed the intent has no explicit class and Android resolves a handler from
     * the action and data.
     */
    private void setPickerClassName(Intent intent, PickerInfo pickerInfo) {
        if (pickerInfo.viewPicsProInfo != null) {
            intent.setClassName("com.allanor.igp.viewpicspro", "com.allanor.igp.viewpicspro.ViewPicsActivity");
        } else if (pickerInfo.viewPicsInfo != null) {
            intent.setClassName("com.allanor.igp.viewpics", "com.allanor.igp.viewpics.ViewPicsActivity");
        }
    }

    /**
     * Request code 3001 routes the chosen picture back to onActivityResult.
     */
    void startPicker(PickerInfo pickerInfo) {
        Intent pickIntent = new Intent();
        setPickerClassName(pickIntent, pickerInfo);
        pickIntent.setAction(Intent.ACTION_PICK);
        pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 3001);
    }

    /**
     * Uses the same explicit-class choice as the picker, applied to the view intent for a saved
     * file.
     */
    void startShareActivity(MediaInfo media, PickerInfo pickerInfo) {
        Intent shareIntent = LastMediaFinder.createViewIntent(media);
        setPickerClassName(shareIntent, pickerInfo);
        startActivity(shareIntent);
    }

    /**
     * Runs from onCreate only when no license check is pending. requestWindowFeature has to come
     * before initViews calls setContentView, as Android requires. The sensors stay null when
     * ShareHelper turns them off, so every later use checks for null. Without mounted external
     * storage initViews is skipped, so glView stays null and resumeActivity never opens the
     * camera.
     */
    private void setUpActivity() {
        launched = true;
        AppBrain.init(this);
        // Counts launches; showLikePromptIfDue reads this counter.
        Preferences.putInt("launchCounter", Preferences.getInt("launchCounter", 0) + 1);
        if (isProUser()) {
            BillingConfig.setSocialUnlocked();
        }
        BillingConfig.loadSettings();
        billingGate = new VideoCaptureProduct();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setUpOrientation();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Keeps the screen on while loading; resumeActivity acquires it, and finishLoading or
        // releaseCameraResources releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "FunCam Loading");
        uiHandler = new UiHandler(this);
        dialogHelper = new DialogHelper(this);
        if (!ShareHelper.shouldDisableSensors()){
            this.orientationSensor = new OrientationSensor(this);
        }
        if (!ShareHelper.shouldDisableSensors()){
            this.cameraSensorListener = new CameraSensorListener(this);
        }
        previewThread = new PreviewThread(this);
        // Started here and quit in onDestroy; camera parameter changes are queued on it through
        // its request methods.
        previewThread.start();
        // Everything that needs the layout waits for mounted external storage; otherwise only the
        // error dialog is shown.
        if (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0) {
            initViews(displayMetrics);
            // Billing and ads start only while social features are locked; once they are unlocked,
            // the ad area is hidden at once.
            if (!BillingConfig.isSocialUnlocked()) {
                BillingConfig.start(this);
            } else if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            BootstrapHelper.init(this);
            logEvent("start");
        } else {
            showNoSdCardError();
        }
    }

    /**
     * Works out the display's natural size by undoing the current rotation, gives OrientationUtils
     * a 90 degree base orientation when that size is wider than tall, and then locks the activity
     * to portrait. For example, at ROTATION_90 with a current 1280 x 800 display the natural size
     * is 800 x 1280, which is not wider than tall, so no base offset is set.
     */
    private void setUpOrientation() {
        int displayWidth = 0;
        int displayHeight = 0;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        switch (display.getRotation()) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
            break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
            displayWidth = display.getHeight();
            displayHeight = display.getWidth();
            break;
        default:
            break;
        }

        if (displayWidth > displayHeight) {
            OrientationUtils.setBaseOrientation(90);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Called by onPause: super.onPause runs first, then everything tied to the camera is released,
     * and paused stops the run() loop from posting itself again.
     */
    private void pauseActivity() {
        super.onPause();
        releaseCameraResources();
        paused = true;
    }

    /**
     * Turns the sensors off, drops any focus lock, stores the UI rotation, pauses the GL view and
     * closes the camera. stopPreview runs before releaseCamera so the preview is stopped while the
     * camera is still open. onDestroy also calls this when paused is false.
     */
    private void releaseCameraResources() {
        if (orientationSensor != null) {
            orientationSensor.disable();
        }
        if (cameraSensorListener != null) {
            cameraSensorListener.unregister();
        }
        cancelFocus();
        if (previewUi != null) {
            previewUi.storeRotation();
        }
        if (glView != null) {
            glView.onPause();
        }
        if (camera != null) {
            stopPreview();
            releaseCamera();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Returns null when that gallery app is not installed; getPickerInfo uses this result and the
     * pro one to choose the picker class and whether to offer the download.
     */
    private ApplicationInfo findViewPicsInfo() {
        try {
            return getPackageManager().getApplicationInfo("com.allanor.igp.viewpics", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private ApplicationInfo findViewPicsProInfo() {
        try {
            return getPackageManager().getApplicationInfo("com.allanor.igp.viewpicspro", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Called by onResume. Every per-session flag and pending result is cleared before the camera
     * reopens, so a capture, stop or filter that was running at pause time no longer blocks input.
     * The camera is opened only when initViews ran and glView exists.
     */
    private void resumeActivity() {
        Preferences.context = getApplicationContext();
        paused = false;
        if (orientationSensor != null) {
            orientationSensor.enable();
        }
        previewRunning = false;
        imagePicked = false;
        videoPicked = false;
        captureBusy = false;
        videoStopping = false;
        filtering = false;
        pendingPhoto = null;
        pendingVideo = null;
        if (previewUi != null) {
            previewUi.restoreRotation();
        }
        super.onResume();
        if (glView != null) {
            glView.onResume();
            openCamera(cameraId);
        }
        // Motion-triggered focus listens only while auto focus is on in the current camera's
        // settings.
        if (getSettings().isAutoFocusEnabled() && cameraSensorListener != null) {
            cameraSensorListener.register();
        }
        wakeLock.acquire();
    }

    /**
     * Cancels a running auto focus only when the UI holds the focus lock, then always clears the
     * lock so startAutoFocus can request focus again.
     */
    private void cancelFocus() {
        if (camera != null && previewUi != null) {
            boolean focusLocked = previewUi.isFocusLocked();
            if (focusLocked) {
                camera.cancelAutoFocus();
            }
        }
        if (previewUi != null) {
            previewUi.setFocusLocked(false);
        }
    }

    /**
     * Builds the banner once; later calls do nothing until hideAdBanner clears it. The UI's top
     * inset is turned on and off with the banner.
     */
    private void showAdBanner() {
        if (adBanner == null) {
            adBanner = new AppBrainBanner(this);
            adContainer.addView(adBanner);
            adBanner.requestAd();
            if (previewUi != null) {
                previewUi.setTopInsetEnabled(true);
            }
        }
    }

    final void hideAdBanner() {
        if (adBanner != null) {
            adContainer.removeView(adBanner);
            adBanner = null;
            if (previewUi != null) {
                previewUi.setTopInsetEnabled(false);
            }
        }
    }

    /**
     * Asks where filtering should start only when the user has not chosen to always filter from
     * the seek position and the seek bar is past 0; each button goes to its own listener.
     * Otherwise filtering starts from the seek position when it is past 0, and from the start when
     * it is 0.
     */
    private void showFilterPrompt() {
        previewUi.prepareFiltering();
        boolean askFirst = !PreferenceHelper.getBooleanPreferenceOrDefault(this, "pref_video_filter_from_seek_pos", false)
                && previewUi.getSeekPosition() > 0;
        if (askFirst) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.video_filtering_dialog_title).setMessage(StringIds.video_filtering_dialog_message)
                    .setPositiveButton(StringIds.yes, new FilterFromStartListener(this))
                    .setNeutralButton(StringIds.no, new FilterFromSeekPosListener(this))
                    .setNegativeButton(StringIds.always, new EnableVideoFilterSeekListener(this));
            AlertDialog dialog = builder.create();
            dialog.setOwnerActivity(this);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            startFiltering(previewUi.getSeekPosition() > 0);
        }
    }

    private void showNoCameraError() {
        dialogHelper.showError(getString(StringIds.no_camera_title), getString(StringIds.no_camera_message));
        logEvent("error/nocamera");
    }

    private void showNoSdCardError() {
        dialogHelper.showError(getString(StringIds.no_sd_card_title), getString(StringIds.no_sd_card_message));
        logEvent("error/sdcard");
    }
    /**
     * Shows the text from CameraJni.getGlErrorMessage; finishLoading calls this on every tick
     * where CameraJni.hasGlErrors is true.
     */
    private void showGraphicsError() {
        dialogHelper.showErrorWithEmail(getString(StringIds.graphics_error_title), CameraJni.getGlErrorMessage(), "support@mail.example");
        logEvent("error/graphics");
    }

    /**
     * Passes the main activity class name and public key to LicensingActivity and finishes this
     * activity, so onCreate skips setUpActivity and no camera state is built.
     */
    private void openLicensing() {
        Intent licensingIntent = new Intent().setClass(this, LicensingActivity.class);
        licensingIntent.putExtra("main_activity_class", getMainActivityClass().getName());
        licensingIntent.putExtra("base_64_public_key", getPublicKey());
        startActivity(licensingIntent);
        finish();
    }

    /**
     * The number 10 is the format argument of the message string.
     */
    void showPhotoLikesUpgradePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringIds.photo_likes_upgrade_to_pro_message, 10)).setCancelable(false)
                .setPositiveButton(getString(StringIds.ok), new ProUpgradeListener(this)).setTitle(StringIds.photo_likes_upgrade_to_pro_title);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The native decoder needs a file path, so a content URI that gives no path leaves the preview
     * unchanged, just as an unreadable file does.
     */
    private void processVideoUri(Uri videoUri) {
        String path = ImageEngine.getFilePath(this, videoUri);
        // A video that cannot be opened has no size to show.
        if (path != null && CameraJni.setupSourceVideo(path)) {
            int videoWidth = CameraJni.getSrcVideoWidth();
            int videoHeight = CameraJni.getSrcVideoHeight();
            ViewGroup.LayoutParams layoutParams = glView.getLayoutParams();
            // The aspect is the long side over the short side, so it is at least 1 whichever way
            // the video is turned. For example, 1920 x 1080 gives 1.778; on a 720 x 1184 screen
            // the height 1280 is too tall, so the view becomes 1184 high and 1184 / 1.778 = 666
            // wide.
            float aspect = videoWidth > videoHeight ? videoWidth / (float) videoHeight : videoHeight / (float) videoWidth;
            int previewHeight = (int) (screenWidth * aspect);
            int previewWidth = screenWidth;
            if (previewHeight > screenHeight) {
                previewHeight = screenHeight;
                previewWidth = (int) (screenHeight / aspect);
            }
            layoutParams.height = previewHeight;
            layoutParams.width = previewWidth;
            glView.setLayoutParams(layoutParams);
            glView.startVideoPreview();
            // A video as tall as it is wide counts as portrait.
            boolean portrait = videoWidth <= videoHeight;
            previewUi.setupVideoSeekBar(portrait, 0L, CameraJni.getSrcVideoDuration());
        }
    }

    /**
     * Maps logical 0 (back) or 1 (front) to the hardware index of the first camera facing that
     * way; below API 10, or when no camera faces that way, it returns 0.
     */
    private int findCameraId(int currentCamera) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if ((currentCamera == 0 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                        || (currentCamera == 1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void shareMediaFile(MediaInfo file) {
        startActivity(LastMediaFinder.createViewIntent(file));
    }

    /**
     * The mode is stored even without an open camera, but the UI, GL preview and restart are
     * applied only when one is open. Switching to live video (2) first discards the native
     * filtering state of a picked video. The GL view goes back to the camera's preview size and
     * the preview restarts, and the new mode's pending result and the review countdown are
     * cleared.
     */
    private void setCameraMode(int mode) {
        cameraMode = mode;
        if (camera != null) {
            if (cameraMode == 0) {
                previewUi.showPhotoSubmenu();
            } else if (cameraMode == 2) {
                CameraJni.destroyVideoFilteringState();
                previewUi.showVideoSubmenu();
            }
            float aspect = getSettings().getPreviewWidth() / (float) getSettings().getPreviewHeight();
            glView.setPreviewConfig(getSettings().getPreviewWidth(), getSettings().getPreviewHeight(), getSettings().isFrontFacing());
            setPreviewAspect(aspect);
            previewThread.requestStartPreview();
            if (cameraMode == 0) {
                pendingPhoto = null;
            } else if (cameraMode == 2) {
                pendingVideo = null;
            }
            reviewSeconds = -1;
        }
    }

    /**
     * filtering is set before the native call so onPreviewFrame and the touch handlers hold back
     * at once. The output path, audio, size limit and watermark come from the current camera's
     * settings, and CameraJni reports back through this activity's VideoFilteringListener methods.
     */
    final void startFiltering(boolean useSeekPos) {
        logEvent("filter_video_started/" + previewUi.getEffectTag());
        filtering = true;
        boolean videoWatermark = getSettings().isVideoWatermark();
        boolean videoHasAudio = getSettings().isAudioEnabled();
        int videoMaxSize = getSettings().getVideoMaxSize();
        CameraJni.startFiltering(LastMediaFinder.getOutputVideoPath(), videoHasAudio, useSeekPos, videoMaxSize, videoWatermark, glView, this);
    }

    /**
     * Acts only after billing has loaded and while features are still locked.
     */
    public void checkBillingState() {
        if (BillingConfig.isInitialized() && !BillingConfig.isSocialUnlocked()) {
            // The remote settings may turn the ads off.
            if (BillingConfig.areAdsHidden()) {
                hideAdContainer();
            }
        }
    }

    /**
     * Called on each run() tick while loading. Once, it turns capture off and blacks out the
     * protection area; on every tick it keeps the spinner visible, and the getAnimation check
     * stops a new spin around the screen centre from starting on each tick.
     */
    void updateLoadingView() {
        if (previewUi.isCaptureActive()) {
            previewUi.setCaptureActive(false);
            protectionArea.setBackgroundColor(Color.BLACK);
        }
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (progressView.getAnimation() == null) {
            Animations.spinForever(progressView, screenWidth / 2, screenHeight / 2);
        }
    }

    public void hideAdContainer() {
        if (adBanner != null) {
            hideAdBanner();
        }
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Sets previewRunning first, then binds the surface, registers the callbacks and starts the
     * preview; any failure shows the no-camera error. In buffered mode the buffer holds width *
     * height * bits-per-pixel / 8 bytes, for example 640 x 480 in NV21 (12 bits) gives 460800
     * bytes, and it is created only once.
     */
    public void startPreview() {
        previewRunning = true;
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.setErrorCallback(this);
            if (useBufferedPreview) {
                camera.setPreviewCallbackWithBuffer(this);
                if (previewBuffer == null) {
                    Camera.Size previewSize = camera.getParameters().getPreviewSize();
                    int width = previewSize.width;
                    int height = previewSize.height;
                    previewBuffer = new byte[(int) (width * height * (ImageFormat.getBitsPerPixel(camera.getParameters().getPreviewFormat()) / 8.0))];
                }
                camera.addCallbackBuffer(previewBuffer);
            } else {
                camera.setPreviewCallback(this);
            }
            camera.startPreview();
            startAutoFocus();
        } catch (Exception e) {
            showNoCameraError();
        }
    }

    /**
     * Does nothing unless a camera is open and previewing; focus is cancelled before the preview
     * stops.
     */
    public void stopPreview() {
        if (camera != null && previewRunning) {
            cancelFocus();
            camera.stopPreview();
            previewRunning = false;
        }
    }

    /**
     * Advances the stored flash mode; the change reaches the camera through the preview thread's
     * request.
     */
    public void nextFlashMode() {
        if (camera != null) {
            getSettings().nextFlashMode();
            previewThread.requestApplyFlashMode();
        }
    }

    public int getZoomLevel() {
        return getSettings().getZoom();
    }

    public List<Camera.Size> getPictureSizes() {
        return getSettings().getPictureSizes();
    }

    /**
     * applyPictureSize, applyZoom, applyShutterSound and applyFlashMode each write the current
     * camera's stored setting to the open camera.
     */
    public void applyPictureSize() {
        CameraHelper.setPictureSize(camera, getSettings().getPictureSize());
    }

    public void applyZoom() {
        CameraHelper.setZoom(camera, getSettings().getZoom(), getSettings().isTakingPictureZoomSupported());
    }

    public void applyShutterSound() {
        CameraHelper.setShutterSound(camera, getSettings().isShutterSound());
    }

    public void applyFlashMode() {
        CameraHelper.setFlashMode(camera, getSettings().getFlashMode());
    }

    /**
     * When no gallery app is installed and the offer is still wanted, the download offer comes
     * first, with DownloadMyPics as its positive action; otherwise the picker opens straight away.
     */
    public void openPicker() {
        PickerInfo pickerInfo = getPickerInfo();
        if (pickerInfo.offerDownload) {
            showGalleryDownloadOffer(new DownloadMyPics(this, pickerInfo));
        } else {
            startPicker(pickerInfo);
        }
    }

    /**
     * Request code 3005 brings the chosen video back to onActivityResult.
     */
    public void pickVideo() {
        Intent pickIntent = new Intent();
        pickIntent.setAction(Intent.ACTION_PICK);
        pickIntent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 3005);
    }

    /**
     * Acts only after a picked picture has been loaded (imagePicked); the capture runs on the
     * preview thread.
     */
    public void triggerCapture() {
        boolean canCapture = (previewThread != null) && !captureBusy;
        // Capture is blocked during the first minReviewSeconds of a running countdown. A
        // value of -1 (no countdown) always allows it.
        canCapture = canCapture && ((reviewSeconds < 0) || (reviewSeconds > minReviewSeconds));
        if (canCapture && imagePicked) {
            previewUi.hideCaptureUI();
            captureBusy = true;
            previewThread.requestCaptureImage();
        }
    }

    /**
     * Reloads the picked picture, with its orientation applied, at up to half the GL maximum
     * texture size (a 4096 limit gives 2048), then starts the GL capture. An unreadable picture
     * sends message 1001 and starts nothing.
     */
    public void loadPickedImage() {
        int maxSize = CameraJni.getMaxTextureSize() / 2;
        BitmapWrapper bitmapWrapper = ImageEngine.getInstance().loadOriented(this, pickedImageUri, maxSize);
        // A picture that can no longer be read gives the capture controls back.
        if (bitmapWrapper == null) {
            uiHandler.sendEmptyMessage(1001);
            return;
        }
        bitmapWrapper.setEvenSized(true);
        glView.setImageData(bitmapWrapper);
        glView.startCapture();
    }

    public void switchToPhotoMode() {
        setCameraMode(0);
    }

    public void toggleFilterMode() {
        // From a picked picture or live video this returns to photo mode; from photo or
        // picked-video mode it goes to live video.
        int resultMode = (cameraMode == 1) || (cameraMode == 2) ? 0 : 2;
        setCameraMode(resultMode);
    }

    /**
     * Stops the live preview so the GL view can show a picked picture; the mode is set even
     * without a camera.
     */
    public void switchToImageMode() {
        cameraMode = 1;
        previewUi.enterImageMode();
        if (camera != null) {
            stopPreview();
        }
    }

    /**
     * Same as switchToImageMode, for a picked video.
     */
    public void switchToVideoPickMode() {
        cameraMode = 3;
        previewUi.enterVideoPickMode();
        if (camera != null) {
            stopPreview();
        }
    }

    /**
     * Starts or stops a recording and returns whether the press was handled. A start goes ahead
     * only when billingGate.hasEnoughTries() returns false; otherwise a billing subclass shows its
     * unlock offer, and false is returned. Starting sends message 1008, the message
     * updateRecordingTime schedules again, and gives the native recorder the preview size, frame
     * rate and image rotation. Stopping ends native and audio recording, starts encoding with a
     * progress dialog and stops the preview; videoStopping stays set until resetRecordingState or
     * resetCaptureView clears it.
     */
    public boolean toggleRecording() {
        boolean result;
        if (!recording) {
            if (!billingGate.hasEnoughTries()) {
                logEvent("record_video_started/" + previewUi.getEffectTag());
                billingGate.unlock();
                recording = true;
                recordStartMillis = System.currentTimeMillis();
                previewUi.onRecordingStarted();
                uiHandler.sendEmptyMessage(1008);
                int rotation = OrientationUtils.getImageRotation(previewUi.getOrientation());
                Camera.Parameters params = camera.getParameters();
                boolean withAudio = getSettings().isAudioEnabled();
                boolean videoWatermark = getSettings().isVideoWatermark();
                int videoMaxSize = getSettings().getVideoMaxSize();
                CameraJni.startRecording(LastMediaFinder.getRecordingPath(), LastMediaFinder.getOutputVideoPath(), params.getPreviewSize().width,
                        params.getPreviewSize().height, params.getPreviewFrameRate(), rotation, withAudio, videoMaxSize, videoWatermark);
                // The audio thread exists only when audio is on and uses the frame size the native
                // recorder reports; the stop branch checks it for null.
                if (withAudio) {
                    audioEncoder = new AudioRecordingThread(CameraJni.getAudioFrameSize());
                }
                result = true;
            } else if (this instanceof AbstractBillingCameraActivity) {
                ((AbstractBillingCameraActivity) this).showUnlockOffer(billingGate, new RecordingUnlockListener(this));
                result = false;
            } else {
                result = false;
            }
        } else {
            CameraJni.stopRecording();
            if (getSettings().isAudioEnabled() && audioEncoder != null) {
                audioEncoder.stopRecording();
            }
            CameraJni.clenupRecordingStartEncoding(new EncodingProgressDialog(this));
            recording = false;
            recordStartMillis = 0;
            previewUi.hideCaptureUI();
            videoStopping = true;
            stopPreview();
            result = true;
        }
        return result;
    }

    /**
     * Leaves the recording flags unchanged; it only sends message 1007 and logs the cancel.
     */
    public void cancelRecording() {
        uiHandler.sendEmptyMessage(1007);
        logEvent("record_video_canceled/" + previewUi.getEffectTag());
    }

    /**
     * Uses the same billing gate as toggleRecording. While filtering runs, a second call asks the
     * native side to finish; filtering stays true until resetFilteringState clears it.
     */
    public boolean toggleFiltering() {
        boolean result;
        if (!filtering) {
            if (!billingGate.hasEnoughTries()) {
                billingGate.unlock();
                showFilterPrompt();
                result = true;
            } else if (this instanceof AbstractBillingCameraActivity) {
                ((AbstractBillingCameraActivity) this).showUnlockOffer(billingGate, new FilteringUnlockListener(this));
                result = false;
            } else {
                result = false;
            }
        } else {
            CameraJni.requestFinishFiltering();
            result = true;
        }
        return result;
    }

    /**
     * Refused while a capture, recording stop or filter is in progress. Flipping cameraId also
     * changes which CameraParams getSettings returns, so each camera keeps its own settings.
     */
    public void switchCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            boolean busy = captureBusy || videoStopping || filtering;
            if (!busy) {
                stopPreview();
                releaseCamera();
                cameraId = (cameraId == 0) ? 1 : 0;
                openCamera(cameraId);
            }
        }
    }

    public boolean isImageMode() {
        return cameraMode == 1;
    }

    public boolean isPhotoMode() {
        return cameraMode == 0;
    }

    /**
     * Picks a supported preview size no larger than 640 in either dimension. The first pass keeps
     * sizes whose width/height is within 0.1 of heightParam/widthParam and takes the one closest
     * in height to heightParam; only if none match, the second pass takes the closest in height of
     * any size within 640. The winner is written to the camera and its width/height returned. For
     * example, a 1280 x 720 screen gives 1.778: 640 x 480 (1.333) fails, 640 x 360 (1.778) passes
     * and is set.
     */
    float chooseBestPreviewSize(Camera camera, int heightParam, int widthParam) {
        float ratio = (float) heightParam / (float) widthParam;
        float result = ratio;
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> resolutions = params.getSupportedPreviewSizes();
            double delta = Double.MAX_VALUE;
            if (resolutions != null) {
                Camera.Size bestSize = null;
                for (Camera.Size size : resolutions) {
                    if (size.height > 640 || size.width > 640) {
                        continue;
                    }
                    double aspectDelta = Math.abs(size.width / (double) size.height - ratio);
                    if (aspectDelta > 0.1) {
                        continue;
                    }
                    double heightDelta = Math.abs(size.height - heightParam);
                    if (heightDelta < delta) {
                        delta = heightDelta;
                        bestSize = size;
                    }
                }
                if (bestSize == null) {
                    delta = Double.MAX_VALUE;
                    for (Camera.Size size : resolutions) {
                        if (size.height > 640 || size.width > 640) {
                            continue;
                        }
                        double heightDelta = Math.abs(size.height - heightParam);
                        if (heightDelta < delta) {
                            delta = heightDelta;
                            bestSize = size;
                        }
                    }
                }
                if (bestSize != null) {
                    params.setPreviewSize(bestSize.width, bestSize.height);
                    camera.setParameters(params);
                    result = bestSize.width / (float) bestSize.height;
                }
            }
        } catch (Exception e) {
            // With no supported list, no size within 640, or any exception, the caller gets the
            // requested ratio and the camera keeps its size.
            result = ratio;
        }
        return result;
    }

    /**
     * Subclasses may override this; the base list holds only the video capture product.
     */
    protected List<BillingEvent> collectBillingItems() {
        List<BillingEvent> billingList = new ArrayList<BillingEvent>();
        billingList.add(billingGate);
        return billingList;
    }

    /**
     * The preview thread is asked to apply the size only when selectPictureSize reports that a
     * restart is needed.
     */
    public void setPreviewResolution(int width, int height) {
        if (camera != null) {
            boolean restart = getSettings().selectPictureSize(width, height);
            if (restart) {
                previewThread.requestApplyResolution();
            }
        }
    }

    public void seekVideo(int pos, boolean update) {
        CameraJni.seekVideoToPos(pos, update);
        glView.requestRender();
    }

    /**
     * Every button wraps the given listener, and setCancelable(false) stops the back key from
     * closing the dialog without a choice.
     */
    public void showGalleryDownloadOffer(DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringIds.gallery_download_offer)).setCancelable(false)
                .setPositiveButton(getString(StringIds.download), new GalleryDownloadListener(this, positiveListener))
                .setNeutralButton(getString(StringIds.no), new GalleryNoListener(this, positiveListener))
                .setNegativeButton(getString(StringIds.never), new DownloadDeclineListener(this, positiveListener))
                .setTitle(StringIds.gallery_download_offer_title);
        AlertDialog dialog = builder.create();
        dialog.show();
        logEvent("gallery_download/offer");
    }

    /**
     * Picked pictures (mode 1) are saved without rotation because they were loaded through
     * loadOriented; live captures are turned by the orientation previewUi saved. The file is named
     * after the current effect, and message 1001 follows the save.
     */
    public void saveBitmap(Bitmap bitmap) {
        int deviceOrientation = previewUi.getSavedOrientation();
        int rotation = isImageMode() ? 0 : OrientationUtils.getImageRotation(deviceOrientation);
        bitmap = ImageEngine.getInstance().rotate(bitmap, rotation);
        if (getSettings().isWatermark()) {
            bitmap = ImageEngine.getInstance().applyWatermark(bitmap, getResources());
        }
        pendingPhoto = LastMediaFinder.saveImage(bitmap, this, currentEffect.getName(getResources()));
        uiHandler.sendEmptyMessage(1001);
        logEvent("save/" + previewUi.getEffectTag());
    }

    /**
     * Sets the highest frame rate the camera lists; any failure leaves the camera's rate
     * unchanged.
     */
    void setMaxPreviewFrameRate(Camera camera) {
        try {
            Camera.Parameters params = camera.getParameters();
            List<Integer> frameRates = params.getSupportedPreviewFrameRates();
            if (frameRates != null) {
                params.setPreviewFrameRate(Collections.max(frameRates));
                camera.setParameters(params);
            }
        } catch (Exception e) {
        }
    }

    abstract protected void initOverlay();

    /**
     * Binds the layout views, builds the CaptureUiController, links it to the orientation sensor
     * when sensors exist and then lets the subclass build its overlay. loadingPending makes the
     * first finishLoading send message 1002, and SURFACE_TYPE_PUSH_BUFFERS is the surface type
     * camera preview needs on older Android versions.
     */
    void initViews(DisplayMetrics displayMetrics) {
        setContentView(LayoutIds.main);
        this.loadingPending = true;
        progressView = (ImageView) findViewById(ViewIds.progressBar);
        previewSurface = (SurfaceView) findViewById(ViewIds.cameraPreviewSurface);
        glView = (GLES2View) findViewById(ViewIds.gl2View);
        protectionArea = findViewById(ViewIds.protection_area);
        adContainer = (LinearLayout) findViewById(ViewIds.admobLayout);
        previewUi = new CaptureUiController(this, displayMetrics);
        if (orientationSensor != null) {
            orientationSensor.setUiController(previewUi);
            orientationSensor.setGlView(glView);
        }

        previewHolder = previewSurface.getHolder();
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.initOverlay();
    }

    /**
     * The effect name is shown as a toast only while capture is active, so no toast appears during
     * loading.
     */
    public void setEffect(CameraEffect effect) {
        currentEffect = effect;
        glView.setCurrentEffect(currentEffect);
        if (previewUi != null && previewUi.isCaptureActive()) {
            Toast.makeText(this, currentEffect.getLocalizedName(getResources()), Toast.LENGTH_SHORT).show();
        }
        logEvent("change_effect/" + currentEffect.getDisplayName());
    }

    /**
     * Same download-offer check as openPicker, with sharing as the action that follows.
     */
    public void shareMediaResult(MediaInfo media) {
        PickerInfo pickerInfo = getPickerInfo();
        if (pickerInfo.offerDownload) {
            showGalleryDownloadOffer(new DownloadAndSharePics(this, media, pickerInfo));
        } else {
            startShareActivity(media, pickerInfo);
        }
    }

    /**
     * Saves the encoded video under the current effect's name and sends message 1006.
     */
    public void setRecordedVideo(String originalPath) {
        pendingVideo = LastMediaFinder.saveVideo(originalPath, this, currentEffect.getName(getResources()));
        uiHandler.sendEmptyMessage(1006);
        logEvent("record_video_finished/" + previewUi.getEffectTag());
    }

    protected void showToast(String msg, int duration) {
        if (previewUi != null && previewUi.isCaptureActive()) {
            Toast.makeText(this, msg, duration).show();
        }
    }

    public void showProOffer(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text).setCancelable(false).setPositiveButton(getString(StringIds.ok), new ProOfferYesListener(this))
                .setNegativeButton(getString(StringIds.notnow), new ProOfferNotNowListener(this)).setTitle(title);
        builder.create().show();
        logEvent("get_pro_offer/offer");
    }

    public void showUpdateOffer(String packageName, String versionName, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.update_available) + " - " + versionName);
        builder.setMessage(text).setCancelable(false).setPositiveButton(getString(StringIds.download), new UpdateMarketListener(this, packageName))
                .setNegativeButton(getString(StringIds.notnow), new UpdateNotNowListener(this));
        builder.create().show();
        logEvent("update/offer");
    }

    /**
     * Shares the video only in a video mode (2 or 3) with a saved video; in every other case it
     * shares the pending photo if there is one and otherwise does nothing.
     */
    public void shareCurrentMedia(List<ShareItem> shareItems) {
        if ((!isVideoFilterMode() && !isVideoPickMode()) || pendingVideo == null) {
            if (pendingPhoto != null) {
                ShareHelper.sharePhoto(this, pendingPhoto.getPath(), getOutputDirectory(), pendingPhoto.getTitle(), shareItems);
            }
        } else {
            ShareHelper.shareVideo(this, pendingVideo.getPath(), getOutputDirectory(), pendingVideo.getTitle(), shareItems);
        }
    }

    public void setShutterSound(boolean enabled) {
        if (camera != null) {
            getSettings().setShutterSound(enabled);
            previewThread.requestApplyShutterSound();
        }
    }

    public boolean isVideoFilterMode() {
        return cameraMode == 2;
    }

    public boolean isVideoPickMode() {
        return cameraMode == 3;
    }

    public boolean isAnyVideoFilterMode() {
        return cameraMode == 2 || cameraMode == 3;
    }

    public boolean isVideoStopping() {
        return videoStopping;
    }

    public boolean isFiltering() {
        return filtering;
    }

    public boolean isRecording() {
        return recording;
    }

    public void requestGlRender() {
        glView.requestRender();
    }

    String getOutputDirectory() {
        return LastMediaFinder.getOutputDirectory();
    }

    /**
     * Looked up by logical camera id, so switchCamera changes which settings every caller sees.
     */
    public CameraParams getSettings() {
        return settingsByCamera.get(cameraId);
    }

    public CameraSensorListener getSensorListener() {
        return cameraSensorListener;
    }

    public MediaInfo getPendingPhoto() {
        return pendingPhoto;
    }

    public MediaInfo getPendingVideo() {
        return pendingVideo;
    }

    /**
     * Each button shows a cancel label once BillingConfig records that service as liked, and a
     * like option otherwise.
     */
    public void showLikeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (BillingConfig.isFbLiked()) {
            builder.setPositiveButton(getString(StringIds.cancel), new CancelDialogListener(this));
        } else {
            builder.setPositiveButton(getString(StringIds.facebook), new CancelDialogLikeFacebookListener(this));
        }

        if (BillingConfig.isTwLiked()) {
            builder.setNegativeButton(getString(StringIds.cancel), new DismissDialogListener(this));
        } else {
            builder.setNegativeButton(getString(StringIds.twitter), new CancelDialogLikeTwitterListener(this));
        }

        builder.setTitle(StringIds.select_source).create().show();
    }

    /**
     * Turns the offer preference off before the attempt, so the like offer is not repeated even if
     * the attempt fails.
     */
    public void likeOnFacebook() {
        Preferences.putBoolean("shouldOfferFacebookLike", false);
        loginFacebookForLike();
        logEvent("like/fb_try");
    }

    public void likeOnTwitter() {
        Preferences.putBoolean("shouldOfferTwitterLike", false);
        loginTwitterForLike();
        logEvent("like/tw_try");
    }

    public void loginFacebookForLike() {
        FacebookHelper.shareLink(this, new FbLikeRunnable(this), new FbLikeFailRunnable(this));
    }

    public void loginTwitterForLike() {
        new TwitterConfig(this).shareTweet(new TwLikeRunnable(this), new TwLikeFailRunnable(this));
    }

    /**
     * The visit is logged even when no app could open the page.
     */
    public void openGalleryDownloadPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.allanor.igp.viewpics")));
        } catch (ActivityNotFoundException e) {
            // No app on this device opens market: links.
        }
        logEvent("gallery_download/page");
    }

    public void offerProUpgrade() {
        showProOffer(getString(StringIds.get_pro_offer_title), getString(StringIds.get_pro_offer_message));
    }

    /**
     * Shows the prompt on every fourth launch from the eighth on (8, 12, 16 and so on); launch 6
     * passes the first test, but 6 % 4 is 2.
     */
    protected void showLikePromptIfDue() {
        int launchCounter = Preferences.getInt("launchCounter", 0);
        if (launchCounter >= 6 && launchCounter % 4 == 0) {
            showLikeDialog();
        }
    }

    /**
     * The argument is a logical id (0 back, 1 front) turned into a hardware index, and an already
     * open camera is reused. The preview size is matched to the screen, the frame rate set to its
     * highest, flash turned off, and then the stored settings are initialized, applied and
     * committed. The GL view is resized only when the chosen aspect differs from the screen's
     * height over width.
     */
    public void openCamera(int cameraId) {
        cameraId = findCameraId(cameraId);
        if (camera == null) {
            camera = CameraHelper.open(cameraId);
        }
        if (camera == null) {
            showNoCameraError();
        } else {
            CameraHelper.setDisplayOrientation(this, cameraId, camera);
            float aspect = (float) screenHeight / (float) screenWidth;
            float previewAspect = chooseBestPreviewSize(camera, screenHeight, screenWidth);
            setMaxPreviewFrameRate(camera);
            CameraHelper.setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
            Camera.Parameters params = camera.getParameters();
            boolean frontFacing = CameraHelper.isFrontFacing(cameraId);
            glView.setPreviewConfig(params.getPreviewSize().width, params.getPreviewSize().height, frontFacing);
            if (previewAspect != aspect) {
                setPreviewAspect(previewAspect);
            }
            getSettings().initialize(this, camera, frontFacing);
            // Two cameras means both a back and a front camera; otherwise the UI is told only one
            // exists.
            boolean hasTwoCameras = true;
            if (!CameraHelper.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK) || !CameraHelper.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                hasTwoCameras = false;
            }
            previewUi.setCameraSettings(getSettings(), hasTwoCameras);
            CameraHelper.setZoom(camera, getSettings().getZoom(), getSettings().isTakingPictureZoomSupported());
            CameraHelper.setPictureSize(camera, getSettings().getPictureSize());
            CameraHelper.setShutterSound(camera, getSettings().isShutterSound());
            CameraHelper.setFlashMode(camera, getSettings().getFlashMode());
            CameraHelper.commitParameters(camera);
            // This starts the run() loop that drives loading and the preview; it is posted after
            // the camera is configured, in place of a loop already running.
            uiHandler.removeCallbacks(this);
            uiHandler.post(this);
        }
    }

    public void shareMedia(MediaInfo media) {
        shareMediaFile(media);
    }

    public void logEvent(String action) {
        ActionLogger.logEvent(this, action);
    }

    /**
     * setWatermark, setVideoRecordSound, setVideoMaxSize and setVideoWatermark store their value
     * only while a camera is open.
     */
    public void setWatermark(boolean enabled) {
        if (camera != null) {
            getSettings().setWatermark(enabled);
        }
    }

    protected void checkPhotoLikes() {
        FacebookHelper.loginForLikeCount(this, new PhotoLikesListener(this));
    }

    /**
     * Any runtime failure from the settings or the request is ignored, which keeps the previous
     * zoom.
     */
    public void setZoom(int level) {
        try {
            if (camera != null) {
                getSettings().setZoom(level);
                previewThread.requestApplyZoom();
            }
        } catch (RuntimeException e) {
        }
    }

    public void setPendingPhoto(MediaInfo pendingPhoto) {
        this.pendingPhoto = pendingPhoto;
    }

    public void showShortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void setVideoRecordSound(boolean enabled) {
        if (camera != null) {
            getSettings().setVideoRecordSound(enabled);
        }
    }

    /**
     * Shown on each call while the preference is true, which is its default.
     */
    protected void showPhotoContest() {
        if (Preferences.getBoolean("shouldOfferFacebookPhotoContest", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(StringIds.photo_likes_contest_message, 10)).setCancelable(false)
                    .setPositiveButton(getString(StringIds.ok), new DismissOnlyListener(this))
                    .setNegativeButton(getString(StringIds.dont_show_again), new DisableFbContestListener(this))
                    .setTitle(StringIds.photo_likes_contest_title);
            builder.create().show();
        }
    }

    public void setVideoMaxSize(int maxSize) {
        if (camera != null) {
            getSettings().setVideoMaxSize(maxSize);
        }
    }

    public void setPendingVideo(MediaInfo pendingVideo) {
        this.pendingVideo = pendingVideo;
    }

    public void setVideoWatermark(boolean enabled) {
        if (camera != null) {
            getSettings().setVideoWatermark(enabled);
        }
    }

    /**
     * offerDownload is set false once features are unlocked, and true only when they are locked,
     * neither gallery app is installed and the offer preference is on; otherwise it keeps
     * PickerInfo's starting value.
     */
    public PickerInfo getPickerInfo() {
        PickerInfo pickerInfo = new PickerInfo(this);
        pickerInfo.viewPicsProInfo = findViewPicsProInfo();
        pickerInfo.viewPicsInfo = findViewPicsInfo();
        if (BillingConfig.isSocialUnlocked()) {
            pickerInfo.offerDownload = false;
        } else if (pickerInfo.viewPicsInfo == null && pickerInfo.viewPicsProInfo == null
                && Preferences.getBoolean("shouldOfferDownloadMyPics", true)) {
            pickerInfo.offerDownload = true;
        }
        return pickerInfo;
    }

    /**
     * Stores the choice in the current camera's settings, then stops or starts motion-triggered
     * focus and clears or requests the focus lock to match.
     */
    public void setSensorsEnabled(boolean enabled) {
        getSettings().setAutoFocus(enabled);
        if (!enabled) {
            if (cameraSensorListener != null) {
                cameraSensorListener.unregister();
            }
            cancelFocus();
        } else {
            if (cameraSensorListener != null) {
                cameraSensorListener.register();
            }
            startAutoFocus();
        }
    }

    /**
     * Ends a photo or picked-picture capture: captureBusy is cleared, and the review countdown
     * starts at 0 and runs until finishLoading passes 10 s. Photo mode restarts the preview; image
     * mode marks the picture as not loaded, so the next finishLoading tick loads pickedImageUri
     * again.
     */
    public void resetCaptureState() {
        captureBusy = false;
        reviewSeconds = 0;
        if (camera != null) {
            if (isPhotoMode()) {
                previewThread.requestStartPreview();
            } else if (isImageMode()) {
                imagePicked = false;
            }
            previewUi.showCaptureUI();
            previewUi.refreshControls();
        }
        LastMediaFinder.cleanUp(this);
    }

    public void setSkipIntro(boolean skipIntro) {
        this.skipIntro = skipIntro;
    }

    /**
     * Ends a recording after encoding: clears videoStopping, starts the review countdown and
     * restarts the preview.
     */
    public void resetRecordingState() {
        videoStopping = false;
        reviewSeconds = 0;
        if (camera != null) {
            previewThread.requestStartPreview();
            previewUi.resetVideoControls();
            previewUi.showCaptureUI();
            previewUi.refreshControls();
        }
        LastMediaFinder.cleanUp(this);
    }

    /**
     * Same as resetRecordingState but leaves the review countdown and the temporary files alone.
     */
    public void resetCaptureView() {
        videoStopping = false;
        if (camera != null) {
            previewThread.requestStartPreview();
            previewUi.resetVideoControls();
            previewUi.showCaptureUI();
            previewUi.refreshControls();
        }
    }

    /**
     * Ends filtering: clears filtering, starts the review countdown and marks the picked video as
     * not loaded, so finishLoading prepares it again.
     */
    public void resetFilteringState() {
        filtering = false;
        reviewSeconds = 0;
        if (camera != null) {
            videoPicked = false;
            previewUi.onFilteringFinished();
            previewUi.refreshControls();
        }
        LastMediaFinder.cleanUp(this);
    }

    public UiHandler getHandler() {
        return uiHandler;
    }

    public abstract AbstractEffectControls getUiOverlay();

    public abstract CameraConfig getCameraConfig();

    /**
     * Removes the frame callback and surface before release so no frame arrives for a released
     * camera, and clearing this.camera lets openCamera open a new one. Exceptions are only
     * printed, and then the field keeps the old camera.
     */
    public void releaseCamera() {
        Camera camera = this.camera;
        try {
            if (camera != null) {
                if (useBufferedPreview) {
                    camera.setPreviewCallbackWithBuffer(null);
                } else {
                    camera.setPreviewCallback(null);
                }
                camera.setPreviewDisplay(null);
                camera.release();
                previewRunning = false;
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture size is first checked against the GL maximum texture size. When that limit is
     * below 1 or the size does not fit, it tries 1024 x 768, then 2048 x 1536, then 1280 x 960,
     * and reads the size back. In buffered mode a buffer of width * height * 1.03125 bytes is
     * queued, for example 811008 bytes for 1024 x 768.
     */
    public void takePhoto() {
        cancelFocus();
        Camera camera = this.camera;
        if (camera != null) {
            Camera.Size s = camera.getParameters().getPictureSize();
            int maxSize = CameraJni.getMaxTextureSize();
            if (maxSize < 1 || !CameraParams.fitsLimit(s, maxSize)) {
                if (!CameraHelper.setPictureSize(camera, 1024, 768)
                        && !CameraHelper.setPictureSize(camera, 2048, 1536)) {
                    CameraHelper.setPictureSize(camera, 1280, 960);
                }
                s = camera.getParameters().getPictureSize();
            }
            if (useBufferedPreview) {
                camera.setPreviewCallbackWithBuffer(null);
                byte[] picBuffer = new byte[(int) (s.width * s.height * 1.03125)];
                camera.addCallbackBuffer(picBuffer);
            } else {
                camera.setPreviewCallback(null);
            }
            // This activity is both the shutter callback and the JPEG callback, and the raw
            // callback is null; the JPEG arrives in onPictureTaken.
            camera.takePicture(this, null, this);
        }
    }

    /**
     * Queues an auto focus only when it is enabled, the preview runs and no lock is held. The lock
     * is set at once, so repeated calls queue at most one request until something clears it.
     */
    public void startAutoFocus() {
        if (getSettings().isAutoFocusEnabled() && previewRunning && previewThread != null && !previewUi.isFocusLocked()) {
            previewThread.requestAutoFocus();
            previewUi.setFocusLocked(true);
        }
    }

    /**
     * Runs the actual autofocus; if it cannot start, or no preview runs, the lock is released so
     * startAutoFocus can try again.
     */
    public void focusCamera() {
        if (previewRunning && camera != null) {
            try {
                camera.autoFocus(previewUi.getAutoFocusCallback());
            } catch (Exception e) {
                previewUi.setFocusLocked(false);
            }
        } else {
            previewUi.setFocusLocked(false);
        }
    }

    /**
     * This handles camera buttons.
     * 
     * @return true to consume this key.
     */
    public boolean handleCameraButton() {
        // In live video mode the button toggles recording, but only while the preview runs; in
        // picked-video mode it toggles filtering; in the other modes it asks the preview thread to
        // take a picture, which needs a running preview.
        if (cameraMode == 2) {
            return previewRunning ? toggleRecording() : false;
        }
        if (cameraMode == 3) {
            return toggleFiltering();
        }
        // Same gate as triggerCapture, but it also needs an open camera. While a countdown runs,
        // capture waits until more than minReviewSeconds (2 s) have passed.
        boolean canCapture = (previewThread != null) && !captureBusy && (camera != null);
        canCapture = canCapture && ((reviewSeconds < 0) || (reviewSeconds > minReviewSeconds));
        if (canCapture && previewRunning) {
            previewUi.hideCaptureUI();
            captureBusy = true;
            previewThread.requestTakePicture();
            return true;
        }

        return false;
    }

    @Override
    public void run() {
        // The loading spinner stays until the GL view reports 100 progress, and while skipIntro
        // is set: a purchase flow sets it and the billing listener that ends the flow clears it.
        if (!skipIntro && glView.getProgress() >= 100) {
            finishLoading();
        } else {
            updateLoadingView();
        }
        // Posts itself again every frameIntervalMs (50 ms) until the activity finishes or pauses;
        // openCamera posts it again after a resume.
        if (!isFinishing() && !paused) {
            uiHandler.postDelayed(this, frameIntervalMs);
        }
    }

    /**
     * Shows the time since recordStartMillis and schedules message 1008 again after
     * recordingTickMs; for example, a start 3500 ms ago shows 3500. Once recording is false it
     * shows 0 and schedules nothing more.
     */
    void updateRecordingTime() {
        if (recording) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - recordStartMillis;
            previewUi.setRecordingTime(timeDiff);
            uiHandler.sendEmptyMessageDelayed(1008, recordingTickMs);
        } else {
            previewUi.setRecordingTime(0L);
        }
    }

    /**
     * Adds the time since the last tick to the filter clock and schedules message 1009 every
     * filterTickMs (66 ms) while the timer runs, filtering is off and a picked video is shown;
     * stopFilterTimer ends the chain at the next tick.
     */
    void updateFilterTime() {
        if (timerRunning && !filtering && isVideoPickMode()) {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTickMillis;
            previewUi.addFilterTime(timeDiff);
            lastTickMillis = System.currentTimeMillis();
            uiHandler.sendEmptyMessageDelayed(1009, filterTickMs);
        }
    }

    public void startFilterTimer() {
        if (!filtering && isVideoPickMode()) {
            // The start time is reset so the time spent stopped is not added to the clock.
            lastTickMillis = System.currentTimeMillis();
            timerRunning = true;
            // A tick still queued from an earlier play would run a second chain.
            uiHandler.removeMessages(1009);
            updateFilterTime();
        }
    }

    public void stopFilterTimer() {
        timerRunning = false;
    }

    /**
     * The native filter reports through these four methods, and each one hands its work to
     * uiHandler so the views are changed on the handler's thread.
     */
    @Override
    public void videoFilteringCanceled() {
        uiHandler.sendEmptyMessage(1010);
    }

    @Override
    public void videoFilteringFinished(String originalPath) {
        uiHandler.post(new VideoFilterFinishedRunnable(this, originalPath));
    }

    @Override
    public void videoFilteringStarted() {
        uiHandler.post(new VideoFilterStartRunnable(this));
    }

    @Override
    public void videoFilteringTimeProgress(long videoPosition) {
        uiHandler.post(new VideoPosRunnable(this, videoPosition));
    }

    public boolean isFilterTimerRunning() {
        return timerRunning;
    }

    /**
     * Runs on each run() tick once loading is complete. It starts the preview when needed and
     * loads picked media once. Also once, it stops the spinner and shows the capture controls, ads
     * and effect name. On every tick it updates the result controls and advances the review
     * countdown.
     */
    void finishLoading() {
        // The preview starts only in the live modes, with an open camera, when it is not already
        // running and no recording is being stopped.
        if (camera != null && !previewRunning && (isPhotoMode() || isVideoFilterMode()) && !videoStopping) {
            previewThread.requestStartPreview();
        }
        if (isImageMode() && !imagePicked) {
            imagePicked = true;
            loadImageFromUri(pickedImageUri);
        }
        if (isVideoPickMode() && !videoPicked) {
            videoPicked = true;
            processVideoUri(pickedVideoUri);
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (progressView.getAnimation() != null) {
            progressView.clearAnimation();
            progressView.setAnimation(null);
        }
        // Runs only on the first tick after loading, since it sets capture active at its end.
        if (!previewUi.isCaptureActive()) {
            progressView.setVisibility(View.INVISIBLE);
            protectionArea.setBackgroundColor(Color.TRANSPARENT);
            if (!BillingConfig.isSocialUnlocked() && !BillingConfig.areAdsHidden()) {
                showAdBanner();
            } else {
                hideAdBanner();
            }
            previewUi.setCaptureActive(true);
            if (currentEffect != null) {
                Toast.makeText(this, currentEffect.getLocalizedName(getResources()), Toast.LENGTH_SHORT).show();
            }
        }
        // The result controls show only while a photo or video is pending.
        if (pendingPhoto == null && pendingVideo == null) {
            previewUi.setCaptureUiVisible(false);
        } else {
            previewUi.setCaptureUiVisible(true);
        }
        // reviewSeconds is -1 when idle and counts seconds once a reset sets it to 0. This method
        // runs once per frameIntervalMs tick, so it adds 50 / 1000 = 0.05 s per tick. After more
        // than maxReviewSeconds (10 s, about 200 ticks) it goes back to -1 and both pending
        // results are dropped.
        if (reviewSeconds >= 0) {
            reviewSeconds += frameIntervalMs / 1000.0f;
            if (reviewSeconds > maxReviewSeconds) {
                reviewSeconds = -1;
                pendingPhoto = null;
                pendingVideo = null;
            }
        }
        // Message 1002 goes out only once after each initViews.
        if (loadingPending) {
            loadingPending = false;
            uiHandler.sendEmptyMessage(1002);
        }
        // The GL error check runs on every tick, so the error dialog is shown on each tick while
        // errors are reported.
        if (CameraJni.hasGlErrors()) {
            showGraphicsError();
        }
    }

    public void initCaptureViews() {
        previewUi.initCaptureViews();
    }

    /**
     * The effects panel opens by itself only the first time, after which the preference turns that
     * off.
     */
    public void initCaptureListeners() {
        previewUi.initListeners();
        if (Preferences.getBoolean("shouldShowEffectsPanel", true)) {
            previewUi.handleEffectToggle(null);
            Preferences.putBoolean("shouldShowEffectsPanel", false);
        }
    }

    /**
     * When a license is required but not recorded, the licensing screen replaces this activity and
     * nothing else is set up; otherwise the prompts for non-pro users run after setUpActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences.context = getApplicationContext();
        if (requiresLicense() && !Preferences.getBoolean("isLicensed", false)) {
            openLicensing();
        } else {
            setUpActivity();
            if (!isProUser()) {
                showLikePromptIfDue();
                showPhotoContest();
                checkPhotoLikes();
            }
        }
    }

    /**
     * A user counts as pro when the build says so or the upgrade preference is set.
     */
    public boolean isProUser() {
        return isProBuild() || Preferences.getBoolean("isProUpgrade", false);
    }

    /**
     * Releases camera resources only when onPause has not already done so, then releases the
     * sensor listener and the UI and quits the preview thread.
     */
    @Override
    protected void onDestroy() {
        if (!paused) {
            releaseCameraResources();
        }
        if (cameraSensorListener != null) {
            cameraSensorListener.release();
        }
        if (previewUi != null) {
            previewUi.release();
        }
        if (previewThread != null) {
            previewThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public void onError(int error, Camera camera) {
        if (LogConfig.isLoggable(Log.ERROR)) {
            Log.e(AbstractCameraActivity.class.getSimpleName(), "Camera error : " + error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return ((previewUi != null) && previewUi.handleKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        pauseActivity();
    }

    /**
     * Decodes the JPEG and hands it to the GL view to run the effect capture; a null JPEG is
     * ignored.
     */
    @Override
    public void onPictureTaken(byte[] jpeg, Camera camera) {
        if (jpeg != null) {
            BitmapWrapper bitmapWrapper = ImageEngine.getInstance().decodeBytes(jpeg, 0);
            glView.setImageData(bitmapWrapper);
            glView.startCapture();
        }
    }

    @Override
    public void onPreviewFrame(byte[] imageData, Camera camera) {
        // Frames reach the GL view only while the activity is active and neither stopping a
        // recording nor filtering. A review countdown that is running blocks them too until it
        // passes minReviewSeconds. A value of -1 means no countdown, so frames pass.
        boolean passFrame = !paused && (!videoStopping) && (!filtering);
        passFrame = passFrame && ((reviewSeconds < 0) || (reviewSeconds > minReviewSeconds));
        if (passFrame) {
            glView.setPreviewData(imageData);
        }
        // In buffered mode the buffer goes back to the camera only while no capture, stop or
        // filter runs; without a queued buffer the camera has nothing to fill and sends no frames.
        if (useBufferedPreview && !captureBusy && !videoStopping && !filtering) {
            camera.addCallbackBuffer(imageData);
        }
    }

    @Override
    protected void onResume() {
        resumeActivity();
    }

    @Override
    public void onShutter() {

    }

    /**
     * Touches reach the UI only while no capture, stop or filter runs. If the base activity does
     * not consume the event, it goes to handleEffectToggle, and the event is always reported as
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (previewUi != null && !captureBusy && !videoStopping && !filtering) {
            previewUi.handleTouch(event);
        }
        if (!super.onTouchEvent(event) && !captureBusy && !videoStopping && previewUi != null) {
            previewUi.handleEffectToggle(event);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2777, 2778 and 2779 each record a like; only 2777 also updates the like
        // button.
        if (requestCode == 2777) {
            BillingConfig.setFlag(this, "isFbLiked", true);
            previewUi.updateLikeButton(false, true);
            logEvent("like/fb");
        }
        if (requestCode == 2778) {
            BillingConfig.setFlag(this, "isTwLiked", true);
            logEvent("like/tw");
        }
        if (requestCode == 2779) {
            BillingConfig.setFlag(this, "isTwLiked", true);
            logEvent("like/tw");
        }
        // A picked picture switches photo mode to image mode and loads at once unless it is
        // already loaded or loading is still pending; while loading is pending, finishLoading
        // loads it on a later tick.
        if (requestCode == 3001 && data != null && resultCode == RESULT_OK) {
            if (isPhotoMode()) {
                switchToImageMode();
            }
            pickedImageUri = data.getData();
            boolean doLoading = !imagePicked && !loadingPending;
            if (doLoading) {
                loadImageFromUri(pickedImageUri);
                imagePicked = true;
            }
        } else if (requestCode == 3005 && data != null && resultCode == RESULT_OK) {
            if (isVideoFilterMode()) {
                switchToVideoPickMode();
            }
            pickedVideoUri = data.getData();
            boolean doLoading = !videoPicked && !loadingPending;
            if (doLoading) {
                processVideoUri(pickedVideoUri);
                videoPicked = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

}
