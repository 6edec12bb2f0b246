/*
 * Drives the camera capture screen's on-screen controls. It inflates view stubs lazily, shows and
 * hides the control bar, zoom bar, settings drawers, effects panel and the share, like, save and
 * camera-mode buttons, and rotates them to match the device orientation. The order of calls
 * matters: the constructor inflates the effect controls; initCaptureViews inflates and looks up
 * the views once, then shows the capture UI; initListeners wires listeners, drawers and popups and
 * only then sets initialized. Until initialized is set, orientation changes are only recorded, and
 * capture show or hide is skipped. The current orientation is kept both in a field and in the
 * static OrientationUtils state, which decides whether a new orientation still needs to be
 * applied.
 */
package com.allanor.igp.camera.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.ArrayRes;
import com.allanor.igp.camera.CameraParams;
import com.allanor.igp.camera.DimenIds;
import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.billing.BillingConfig;
import com.allanor.igp.camera.effect.CameraEffect;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.ui.anim.Animations;
import com.allanor.igp.camera.ui.settings.SettingsPanel;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;
import com.allanor.igp.camera.ui.rotate.RotateImageView;
import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;
import com.allanor.igp.camera.ui.widget.Panel;
import com.allanor.igp.camera.ui.widget.ShareItem;
import com.allanor.igp.camera.ui.widget.ShareTarget;
import com.allanor.igp.camera.ui.widget.SlidingDrawer;
import com.allanor.igp.camera.ui.widget.SubmenuPopup;
import com.allanor.igp.camera.ui.widget.VideoTimeView;
import com.allanor.igp.camera.ui.widget.ZoomBar;
import com.allanor.igp.camera.utils.CameraSensorListener;
import com.allanor.igp.camera.utils.FeatureUtils;
import com.allanor.igp.camera.utils.LastMediaFinder;
import com.allanor.igp.camera.utils.MediaInfo;
import com.allanor.igp.camera.utils.OrientationListener;
import com.allanor.igp.camera.utils.Preferences;
import com.allanor.igp.camera.StringIds;
import android.app.AlertDialog;
import com.allanor.igp.camera.utils.ShareHelper;
import com.allanor.igp.camera.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the UI items on the capture screen.
 */
public class CaptureUiController implements OrientationListener {
  /**
   * Log tag for the verbose message in hideCaptureUI.
   */
  private static final String TAG = "CameraUI";
  /**
   * Owning activity. Nearly every method calls back into it for mode queries, settings, resources,
   * media sharing and its handler.
   */
  AbstractCameraActivity activity;
  CameraSensorListener sensorListener;
  /**
   * Its density turns the dp offsets used here (50, 70, 5) into pixels.
   */
  private DisplayMetrics displayMetrics;
  // Animation time in ms.
  private static final int FADE_DURATION = 300;
  /**
   * Duration of the control bar slide in setBottomBarVisible.
   */
  private static final int SLIDE_DURATION = 200;
  /**
   * Duration of each control rotation in rotateControls.
   */
  private static final int ROTATE_DURATION = 400;


  // Surrounding panel views for control panel and various submenus access.
  private View panelsView;
  // View for the control bar, container for controls below.
  private View controlBarView;
  // Touch event receivers for the control bar items.
  View receiverControlBar;
  // Itemized controls for the control bar.
  private View itemControlBar;

  // The big capture button.
  ImageView captureButton;
  // Other views for each component, used for animation.
  private View videoView;
  private View photoView;
  private View selectPictureView;
  private View selectVideoView;
  private View effectView;
  private View openPhotoSubmenuView;
  private View openVideoSubmenuView;
  // Buttons for each component, which depend on the mode.
  private View videoViewButton;
  private View photoViewButton;
  private View selectPictureButton;
  private View selectVideoButton;
  private ImageView recordingSwitchIcon;
  private View recordingSwitchButton;
  private View effectControlView;
  /**
   * Effect-control toggle button. BACK restores its plain selector background when it turns the
   * effect panel off.
   */
  View modeButton;
  View openPhotosSubmenuButton;
  View openVideosSubmenuButton;
  View effectButton;

  // Submenus.
  private View photoSubmenuView;
  private View videoSubmenuView;
  private SubmenuPopup photoSubmenuPopup;
  private SubmenuPopup videoSubmenuPopup;

  /**
   * Both drawers and the settings menu stay null until initListeners builds them from the overlay,
   * so every use before that must null-check.
   */
  SlidingDrawer settingsDrawer = null;
  SlidingDrawer childSettingsDrawer = null;
  SettingsPanel settingsMenu = null;

  /**
   * Settings list layouts and the recording-time layout, which applyOrientation resizes and
   * re-orients.
   */
  private RotateLinearLayout settingsLayout = null;
  private RotateLinearLayout childSettingsLayout = null;
  private RotateLinearLayout recordingTimeLayout = null;
  private TextView recordingTimeText = null;
  /**
   * Wraps the video time layout. Created in initCaptureViews; several public methods call it
   * without a null check.
   */
  private VideoTimeView videoTimeView = null;

  // Effect panel.
  Panel effectsPanel = null;
  /**
   * zoomView is inflated in initCaptureViews. zoomControlView is inflated from a stub inside it on
   * the first initZoomBar. zoomControl is the part that holds the bar and the in/out buttons.
   */
  View zoomView = null;
  View zoomControlView = null;
  View zoomControl = null;
  /**
   * When true, the next updateZoomBar reapplies zoom visibility, flash enablement, switch
   * visibility and the zoom range. setCameraSettings sets it again after each camera change.
   */
  private boolean zoomBarNeedsUpdate = true;
  ZoomBar zoomBar = null;
  private RotateImageView zoomInButton = null;
  private RotateImageView zoomOutButton = null;
  private RotateImageView flashButton = null;
  private RotateImageView switchButton = null;

  private View controlsView = null;
  /**
   * Container and item list for share buttons. The list is filled once in initShareButtons, and
   * the container is rebuilt from it each time it is shown.
   */
  RelativeLayout shareContainer = null;
  private List<ShareItem> shareItems = null;
  private View likeView = null;
  private RotateImageView likeButton = null;

  private View savePictureView = null;
  private RotateImageView savePictureButton = null;
  
  private View cameraModeView = null;
  private RotateImageView cameraModeButton = null;

  AbstractEffectControls effectController;
  /**
   * Gates handleTouch and handleEffectToggle, and decides in setCaptureActive whether the UI is
   * shown or hidden.
   */
  private boolean captureActive = false;
  /**
   * Makes showCaptureUI and hideCaptureUI do their work only on an actual state change.
   */
  private boolean captureUiShown = false;

  /**
   * Set on ACTION_DOWN when the touch falls outside the panels view's hit rectangle.
   */
  private boolean touchOutside = false;

  /**
   * One-shot guards: firstInit for initCaptureViews and listenersPending for initListeners.
   */
  private boolean firstInit = true;
  private boolean listenersPending = true;

  /**
   * Set as the last step of initListeners. Orientation changes and capture show or hide wait for
   * it.
   */
  private boolean initialized = false;
  /**
   * Raw value from the last onOrientationChanged, -1 until the first call. It is converted with
   * getOrientationFromDegrees before it is applied.
   */
  private int orientation = -1;
  int downX = 0;
  int downY = 0;
  /**
   * Snapshot of orientation taken by saveRotation when the capture button is pressed.
   */
  private int savedOrientation = -1;
  boolean focusLocked = false;
  private boolean zoomAvailable = false;
  private boolean flashAvailable = false;
  private boolean showVideoControls = false;
  /**
   * Image put back on the capture button when hideCaptureUI runs.
   */
  int captureIconRes = DrawableRes.capture_btn;
  /**
   * Pressed-state capture image, loaded in initListeners.
   */
  Drawable pressedDrawable = null;

  // for effects & share buttons
  private boolean topInsetEnabled = false;

  /**
   * One callback instance is created per controller and handed out unchanged by
   * getAutoFocusCallback.
   */
  private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

  /**
   * Orientation snapshot taken from OrientationUtils by storeRotation and written back by
   * restoreRotation.
   */
  private int rotationState;

  /**
   * The effect controls come from the activity's overlay and are inflated into their stub before
   * any other capture view exists. The activity's sensor listener is also stored.
   */
  public CaptureUiController(AbstractCameraActivity newActivity, DisplayMetrics metrics) {
    activity = newActivity;
    displayMetrics = metrics;

    shareItems = new ArrayList<ShareItem>();

    // start with 0 rotation
    rotationState = 0;
    // Resets the shared orientation to 0. A later applyOrientation(0) is then skipped as already
    // current, while any other value rotates the controls.
    OrientationUtils.setOrientation(0);

    // The field has no initializer, so this branch runs on every construction.
    if (effectController == null) {

      effectController = activity.getUiOverlay();
      // Inflate the effect control view.
      final ViewStub effectControlViewStub =
          (ViewStub) activity.findViewById(ViewIds.effect_control_stub);

      effectController.inflateControls(effectControlViewStub);
    }

    sensorListener = activity.getSensorListener();
  }

  /**
   * Records the orientation at press time before the activity handles the button. The capture icon
   * spins only when the activity reports that it handled the press.
   */
  final void onCaptureButton() {

    saveRotation();

    if (activity.handleCameraButton()) {
      rotateCaptureIcon();
    }
  }

  private void resetPendingState() {
  }

  /**
   * Shows an interstitial only when social features are locked and ads are not hidden; in every
   * case the activity then finishes.
   */
  final void exitWithAd() {
    if (!BillingConfig.isSocialUnlocked() && !BillingConfig.areAdsHidden()) {
      com.appbrain.AppBrain.getAds().maybeShowInterstitial(activity);
    }
    activity.finish();
  }

  private void rotateCaptureIcon() {
    if (captureButton != null) {
      Animations.rotateAroundCenter(captureButton);
    }
  }


  /**
   * Only the top margin changes. Example at density 2: with the inset on, the effects panel and
   * zoom bar get 100 px and the like button 100 + 140 = 240 px. With the inset off they get 0 and
   * 140 px. The effects panel and zoom bar lose any other margins, but the like button keeps its
   * left, right and bottom margins.
   */
  private void updateMargins() {
    final float topInset = topInsetEnabled ? 50f * displayMetrics.density : 0;
    if (effectsPanel != null) {
      final RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) effectsPanel.getLayoutParams();
      params.setMargins(0, (int) topInset, 0, 0);
      effectsPanel.setLayoutParams(params);
    }
    if (zoomControlView != null) {
      final RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) zoomControlView.getLayoutParams();
      params.setMargins(0, (int) topInset, 0, 0);
      zoomControlView.setLayoutParams(params);
    }
    if (likeButton != null) {
      final RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) likeButton.getLayoutParams();
      params.setMargins(params.leftMargin, (int) (topInset + 70f * displayMetrics.density),
          params.rightMargin, params.bottomMargin);
      likeButton.setLayoutParams(params);
    }
  }

  /**
   * Inflates the effects panel once. It needs panelsView from initCaptureViews; without it,
   * nothing happens and effectsPanel stays null. Margins are applied right after inflation so the
   * current inset takes effect at once, and the panel is handed to the effect controller.
   */
  final void initEffectsPanel() {
    if (effectsPanel == null && panelsView != null) {
      final ViewStub effectsViewStub = (ViewStub) panelsView.findViewById(ViewIds.effects_stub);
      effectsPanel = (Panel) effectsViewStub.inflate();
      updateMargins();
      effectsPanel.setOnPanelListener(new PanelListener(this));
      if (effectController != null) {
        effectController.attachPanel(effectsPanel);
      }
    }
  }

  /**
   * Computes the vertical start for the video time view so that it sits below whatever occupies
   * the top. Example at density 2 with the inset off: spacing is 10 and the default is 10. If the
   * like view is visible, its top margin of 140 gives yTop 150, and the result is the like
   * button's layout height plus 150. If instead the effects panel is open, the result is 140 + 10
   * = 150.
   */
  private int getTopOffset() {
    final float spacing = 5.0f * displayMetrics.density;
    final float topInset = topInsetEnabled ? 50f * displayMetrics.density : 0;
    int offset = (int) (topInset + spacing);
    if (likeButton != null) {
      if (likeView != null && likeView.getVisibility() == View.VISIBLE) {
        final int margin = ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).topMargin;
        final int yTop = (int) spacing + margin;
        offset =
            ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).height
                + yTop;
      } else if (effectsPanel != null && effectsPanel.isOpen()) {
        offset = ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).topMargin + (int) spacing;
      }
    }
    return offset;
  }

  /**
   * Only repositions in video pick mode, where the time view is shown.
   */
  final void updateVideoTimeLayout() {
    if (activity.isVideoPickMode()) {
      int yTop = getTopOffset();
      videoTimeView.setTopMargin(yTop);
    }
  }

  /**
   * Every present control view rotates from the old angle to the new one over ROTATE_DURATION with
   * no delay.
   */
  private void rotateControls(float fromDegrees, float toDegrees) {
    if (videoView != null) {
      Animations.rotate(videoView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }
    if (photoView != null) {
      Animations.rotate(photoView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }
    if (selectPictureView != null) {
      Animations.rotate(selectPictureView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }
    if (selectVideoView != null) {
      Animations.rotate(selectVideoView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }
    if (effectView != null) {
      Animations.rotate(effectView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }

    if (openPhotoSubmenuView != null) {
      Animations.rotate(openPhotoSubmenuView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }
    if (openVideoSubmenuView != null) {
      Animations.rotate(openVideoSubmenuView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }


    // An animation still running on the capture button, such as the spin from onCaptureButton, is
    // not cut short by a rotation; the button just skips this rotation.
    if (captureButton != null
        && (captureButton.getAnimation() == null || captureButton.getAnimation().hasEnded())) {
      Animations.rotate(captureButton, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }

    if (recordingSwitchIcon != null) {
      Animations.rotate(recordingSwitchIcon, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }

    if (effectControlView != null) {
      Animations.rotate(effectControlView, fromDegrees, toDegrees, 0, ROTATE_DURATION, true);
    }
  }

  /**
   * Zoom moves one step, +1 or -1 from the volume keys, only when the zoom view, the zoom control
   * view and the zoom control are all visible. Otherwise the key press does nothing here.
   */
  private void adjustZoom(int sign) {
    if (zoomView != null && zoomView.getVisibility() == View.VISIBLE && zoomControlView != null
        && zoomControlView.getVisibility() == View.VISIBLE && zoomControl != null
        && zoomControl.getVisibility() == View.VISIBLE) {
      zoomBar.moveBy(sign);
    }
  }

  /**
   * The receiver's drawing rectangle is measured at call time. Touches inside it are then
   * forwarded to the button, which gives the button a larger hit area. Calling this again on the
   * same receiver replaces its delegate.
   */
  private void attachTouchArea(View receiver, View button) {
    if (receiver != null && button != null) {
      final Rect bounds = new Rect();
      receiver.getDrawingRect(bounds);
      receiver.setTouchDelegate(new TouchDelegate(bounds, button));
    }
  }

  /**
   * Does nothing when OrientationUtils already holds this orientation, so repeated sensor events
   * with the same value are cheap. Otherwise it rotates the controls, resizes and re-orients the
   * settings lists and recording time, sets the drawer heights, notifies the effect controller,
   * redraws the rotating buttons and finally stores the orientation.
   */
  private void applyOrientation(int newOrientation) {
    if (!OrientationUtils.isOrientation(newOrientation)) {
      rotateControls(OrientationUtils.getRotationAngle(newOrientation),
          OrientationUtils.getInverseRotationAngle(newOrientation));

      // The settings drawer exists only after initListeners, and the child drawer is created there
      // too, so it is used below without its own null check.
      if (settingsDrawer != null) {
        if (settingsMenu != null) {
          settingsMenu.setPanelWidth(newOrientation);
        }

        final Resources res = activity.getResources();

        ViewGroup.LayoutParams para;

        int panelHeight;

        // Orientations 1 and 3 use the list-width dimension as the list height and the landscape
        // panel height. 0 and 2 use the list-height dimension and the portrait panel height.
        if (newOrientation != 0 && newOrientation != 2) {

          if (settingsLayout != null) {
            para = settingsLayout.getLayoutParams();
            para.height = (int) res.getDimension(DimenIds.settings_list_width);
            settingsLayout.setLayoutParams(para);
            settingsLayout.setOrientation(newOrientation);
          }
          if (childSettingsLayout != null) {
            para = childSettingsLayout.getLayoutParams();
            para.height = (int) res.getDimension(DimenIds.settings_list_width);
            childSettingsLayout.setLayoutParams(para);
            childSettingsLayout.setOrientation(newOrientation);
          }
          if (recordingTimeLayout != null) {
            // The recording time corner follows the rotation: 1 gives top-right, 3 bottom-left, 0
            // bottom-right and 2 top-left.
            if (newOrientation == 1) {
              recordingTimeText.setGravity(Gravity.TOP | Gravity.RIGHT);
            } else {
              recordingTimeText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            }
            recordingTimeLayout.setOrientation(newOrientation);
          }
          panelHeight = (int) res.getDimension(DimenIds.settings_height_landscape);
        } else {

          if (settingsLayout != null) {
            para = settingsLayout.getLayoutParams();
            para.height = (int) res.getDimension(DimenIds.settings_list_height);
            settingsLayout.setLayoutParams(para);
            settingsLayout.setOrientation(newOrientation);
          }
          if (childSettingsLayout != null) {
            para = childSettingsLayout.getLayoutParams();
            para.height = (int) res.getDimension(DimenIds.settings_list_height);
            childSettingsLayout.setLayoutParams(para);
            childSettingsLayout.setOrientation(newOrientation);
          }
          if (recordingTimeLayout != null) {
            if (newOrientation == 0) {
              recordingTimeText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            } else {
              recordingTimeText.setGravity(Gravity.TOP | Gravity.LEFT);
            }
            recordingTimeLayout.setOrientation(newOrientation);
          }
          panelHeight = (int) res.getDimension(DimenIds.settings_height_portrait);
        }

        // Set the height of the sliding drawer.
        para = childSettingsDrawer.getLayoutParams();
        para.height = panelHeight;
        childSettingsDrawer.setLayoutParams(para);

        para = settingsDrawer.getLayoutParams();
        para.height = panelHeight;
        settingsDrawer.setLayoutParams(para);
      }

      if (effectController != null) {
        effectController.onOrientationChanged(newOrientation);
      }

      // invalidate only schedules a redraw. That redraw runs after the next line has stored the
      // new orientation.
      invalidateButtons(newOrientation);

      // Remember the applied orientation.
      OrientationUtils.setOrientation(newOrientation);
    }
  }

  /**
   * Acts only while the controls view is visible. On show, the container is cleared and refilled
   * after the activity updates the items for the current media. Only resolved items are added,
   * with consecutive indexes so there are no gaps. Example: if flickr and picasa are unresolved,
   * share, facebook, youtube and twitter take indexes 0 to 3. The visibility changes only on an
   * actual transition. Hiding uses INVISIBLE, which keeps the layout space.
   */
  private void showShareItems(boolean show, boolean fade) {
    if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
      initShareButtons();

      shareContainer.clearAnimation();
      if (show && shareContainer.getVisibility() != View.VISIBLE) {
        shareContainer.removeAllViews();
        // Show buttons...
        activity.shareCurrentMedia(shareItems);
        // The inset offset passed to each item is the raw 50, not scaled by density.
        float offset = topInsetEnabled ? 50f : 0;
        int idx = 0;
        for (ShareItem item : shareItems) {
          if (item.isResolved()) {
            item.addToLayout(shareContainer, idx++, offset);
          }
        }
        if (fade) {
          Animations.fade(shareContainer, 0f, 1f, 0, FADE_DURATION);
        }
        shareContainer.setVisibility(View.VISIBLE);
      } else if (!show && shareContainer.getVisibility() == View.VISIBLE) {
        if (fade) {
          Animations.fade(shareContainer, 1f, 0f, 0, FADE_DURATION);
        }
        shareContainer.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Inflates the container once. The item list is filled only when it is empty, so repeated calls
   * never add duplicates. The order of adds is the on-screen order before unresolved items are
   * skipped.
   */
  private void initShareButtons() {
    if (shareContainer == null) {
      final ViewStub shareViewStub = (ViewStub) controlsView.findViewById(ViewIds.share_btn_stub);
      shareContainer = (RelativeLayout) shareViewStub.inflate();
      if (shareItems.isEmpty()) {
        shareItems.add(new ShareItem(activity, (List<ShareTarget>) null, DrawableRes.igp_share_icon, "common_share"));
        shareItems.add(new ShareItem(activity, "com.facebook.katana", null, DrawableRes.igp_facebook_btn_icon, "facebook"));
        shareItems.add(new ShareItem(activity, "com.yahoo.mobile.client.android.flickr", null, DrawableRes.igp_flickr_icon, "flickr"));
        shareItems.add(new ShareItem(activity, "com.google.android.apps.uploader", "com.google.android.apps.uploader.clients.picasa.PicasaSettingsActivity", DrawableRes.igp_picasa_icon, "picasa"));

        // The YouTube item lists two possible targets, the uploader's YouTube settings screen and
        // the YouTube app.
        List<ShareTarget> youtubeTargets = new ArrayList<ShareTarget>();
        youtubeTargets.add(new ShareTarget("com.google.android.apps.uploader", "com.google.android.apps.uploader.clients.youtube.YouTubeSettingsActivity"));
        youtubeTargets.add(new ShareTarget("com.google.android.youtube", null));
        shareItems.add(new ShareItem(activity, youtubeTargets, DrawableRes.igp_youtube_icon, "youtube"));
        shareItems.add(new ShareItem(activity, "com.twitter.android", null, DrawableRes.igp_twitter_icon, "twitter"));
      }
    }
  }

  /**
   * Forces a redraw of every rotating button that exists, so each one draws with the orientation
   * in effect at draw time.
   */
  private void invalidateButtons(int newOrientation) {
    if (zoomInButton != null) {
      zoomInButton.invalidate();
    }
    if (zoomOutButton != null) {
      zoomOutButton.invalidate();
    }
    if (flashButton != null) {
      flashButton.invalidate();
    }
    if (shareItems != null) {
      for (ShareItem shareItem : shareItems) {
        shareItem.invalidate();
      }
    }
    if (likeButton != null) {
      likeButton.invalidate();
    }
    if (savePictureButton != null) {
      savePictureButton.invalidate();
    }
    if (cameraModeButton != null) {
      cameraModeButton.invalidate();
    }
  }

  /**
   * Inflated on first use. It is not focusable, so key navigation never lands on it.
   */
  private void initLikeButton() {
    if (likeView == null) {
      final ViewStub likeViewStub = (ViewStub) controlsView.findViewById(ViewIds.like_btn_stub);
      likeView = likeViewStub.inflate();
      likeButton = (RotateImageView) likeView.findViewById(ViewIds.btn_like);
      likeButton.setFocusable(false);
      likeButton.setOnClickListener(new LikeClickListener(this));
    }
  }

  /**
   * Buttons are toggled only if the control bar item layout was found in initCaptureViews.
   */
  private void setControlBarEnabled(boolean enable) {
    if (itemControlBar != null) {
      if (modeButton != null) {
        modeButton.setEnabled(enable);
      }
      if (openPhotosSubmenuButton != null) {
        openPhotosSubmenuButton.setEnabled(enable);
      }
      if (openVideosSubmenuButton != null) {
        openVideosSubmenuButton.setEnabled(enable);
      }
      if (recordingSwitchButton != null) {
        recordingSwitchButton.setEnabled(enable);
      }
      if (effectButton != null) {
        effectButton.setEnabled(enable);
      }
    }
  }

  /**
   * Same show or hide pattern as the share items. The button is inflated on first use, any running
   * fade is cleared, and a fade runs only when the visibility actually changes.
   */
  private void setSaveVisible(boolean show, boolean fade) {
    if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
      initSavePictureButton();
      savePictureView.clearAnimation();
      if (show && savePictureView.getVisibility() != View.VISIBLE) {
        if (fade) {
          Animations.fade(savePictureView, 0f, 1f, 0, FADE_DURATION);
        }
        savePictureView.setVisibility(View.VISIBLE);
      } else if (!show && savePictureView.getVisibility() == View.VISIBLE) {
        if (fade) {
          Animations.fade(savePictureView, 1f, 0f, 0, FADE_DURATION);
        }
        savePictureView.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Inflated once from its stub under controlsView, which must already exist.
   */
  private void initSavePictureButton() {
    if (savePictureView == null) {
      final ViewStub savePictureViewStub = (ViewStub) controlsView.findViewById(ViewIds.save_picture_btn_stub);
      savePictureView = savePictureViewStub.inflate();
      savePictureButton = (RotateImageView) savePictureView.findViewById(ViewIds.btn_save_picture);
      savePictureButton.setFocusable(false);
      savePictureButton.setOnClickListener(new SavePictureClickListener(this));
    }
  }
  
  /**
   * Same pattern as setSaveVisible, applied to the camera-mode button.
   */
  private void setCameraModeVisible(boolean show, boolean fade) {
    if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
      initCameraModeButton();
      cameraModeView.clearAnimation();
      if (show && cameraModeView.getVisibility() != View.VISIBLE) {
        if (fade) {
          Animations.fade(cameraModeView, 0f, 1f, 0, FADE_DURATION);
        }
        cameraModeView.setVisibility(View.VISIBLE);
      } else if (!show && cameraModeView.getVisibility() == View.VISIBLE) {
        if (fade) {
          Animations.fade(cameraModeView, 1f, 0f, 0, FADE_DURATION);
        }
        cameraModeView.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Inflated once; needs controlsView from initCaptureViews.
   */
  private void initCameraModeButton() {
    if (cameraModeView == null) {
      final ViewStub cameraModeViewStub = (ViewStub) controlsView.findViewById(ViewIds.camera_mode_btn_stub);
      cameraModeView = cameraModeViewStub.inflate();
      cameraModeButton = (RotateImageView) cameraModeView.findViewById(ViewIds.btn_camera_mode);
      cameraModeButton.setFocusable(false);
      cameraModeButton.setOnClickListener(new CameraModeClickListener(this));
    }
  }

  final void updateImageModeButtons(boolean enable, boolean fade) {
    // The camera mode and save buttons are shown only in image mode, and only while they are
    // enabled.
    setCameraModeVisible(enable && activity.isImageMode(), fade);
    setSaveVisible(enable && activity.isImageMode(), fade);
  }

  /**
   * When hiding, an open or sliding drawer is first closed without animation, so it never
   * reappears half open. Showing only changes visibility and leaves the drawer closed.
   */
  private void setSettingsVisible(boolean enable) {
    if (settingsDrawer != null) {
      if (!enable) {
        if (settingsDrawer.isOpened() || settingsDrawer.isMoving()) {
          settingsDrawer.closeImmediately();
        }
        settingsDrawer.setVisibility(View.INVISIBLE);
      } else {
        settingsDrawer.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Zoom is offered only in photo mode or video filter mode. The view is made visible before
   * resetZoomControls because showZoomControls checks that the zoom view is visible.
   */
  final void showZoomView(boolean fade) {
    if (activity.isPhotoMode() || activity.isVideoFilterMode()) {
      if (zoomView != null && zoomView.getVisibility() != View.VISIBLE) {
        zoomView.clearAnimation();
        if (fade) {
          Animations.fade(zoomView, 0f, 1f, 0, FADE_DURATION);
        }
        zoomView.setVisibility(View.VISIBLE);

        resetZoomControls();
      }
    }
  }

  /**
   * Acts only if the zoom view is currently visible; a fade, if requested, runs over
   * FADE_DURATION.
   */
  final void hideZoomView(boolean fade) {
    if (zoomView != null && zoomView.getVisibility() == View.VISIBLE) {
      zoomView.clearAnimation();
      if (fade) {
        Animations.fade(zoomView, 1f, 0f, 0, FADE_DURATION);
      }
      zoomView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Shows the zoom bar without a fade; the first call also inflates it.
   */
  private void resetZoomControls() {
    showZoomControls(false);
  }

  /**
   * The first call inflates the zoom bar, looks up its parts, makes them non-focusable and
   * attaches the flash, switch and touch listeners. It needs zoomView from initCaptureViews. Every
   * call ends in updateZoomBar, so the bar always reflects the current settings when shown.
   */
  private void initZoomBar() {
    if (zoomControlView == null) {
      final ViewStub zoombarViewStub = (ViewStub) zoomView.findViewById(ViewIds.zoombar_stub);
      zoomControlView = zoombarViewStub.inflate();
      updateMargins();
      zoomControl = zoomControlView.findViewById(ViewIds.zoom_control);

      zoomBar = (ZoomBar) zoomControl.findViewById(ViewIds.zoombar_track);
      zoomBar.setOnPositionChangeListener(new ZoomPositionListener(this));
      zoomBar.setFocusable(false);

      zoomInButton = (RotateImageView) zoomControl.findViewById(ViewIds.zoombar_in);
      zoomOutButton = (RotateImageView) zoomControl.findViewById(ViewIds.zoombar_out);
      flashButton = (RotateImageView) zoomControlView.findViewById(ViewIds.btn_flash);
      switchButton = (RotateImageView) zoomControlView.findViewById(ViewIds.btn_switch);

      zoomInButton.setFocusable(false);
      zoomOutButton.setFocusable(false);
      flashButton.setFocusable(false);
      switchButton.setFocusable(false);

      flashButton.setOnClickListener(new FlashClickListener(this));
      switchButton.setOnClickListener(new SwitchCameraClickListener(this));
      zoomControl.setOnTouchListener(new ZoomTouchListener(this));
    }
    updateZoomBar();
  }

  /**
   * The costly setup runs only while zoomBarNeedsUpdate is set. The flash icon and bar position
   * are refreshed on every call. Example: min 0, max 30, current zoom 10 sets the bar range to
   * 0..30 and then the position to 10.
   */
  private void updateZoomBar() {
    if (zoomBar != null) {
      if (zoomBarNeedsUpdate) {
        // The zoom control stays visible without camera zoom support if ShareHelper forces it.
        zoomControl.setVisibility(zoomAvailable || ShareHelper.isZoomControlForced() ? View.VISIBLE
            : View.INVISIBLE);
        flashButton.setEnabled(flashAvailable);
        switchButton.setVisibility(showVideoControls ? View.VISIBLE : View.GONE);
        // Initialize zoom bar.
        int max = activity.getSettings().getZoomMax();
        int min = activity.getSettings().getZoomMin();
        zoomBar.setMinMaxValue(min, max);
        zoomBarNeedsUpdate = false;
      }
      updateFlashIcon();
      int zoom = activity.getSettings().getZoom();
      zoomBar.setPosition(zoom);
    }
  }

  private void showZoomControls(boolean fade) {
    if (zoomView != null && zoomView.getVisibility() == View.VISIBLE) {
      initZoomBar();
      zoomControlView.clearAnimation();
      if (zoomControlView.getVisibility() != View.VISIBLE) {
        if (fade) {
          Animations.fade(zoomControlView, 0f, 1f, 0, FADE_DURATION);
        }
        zoomControlView.setVisibility(View.VISIBLE);
      }
    }
  }


  /**
   * Returns 0 until initCaptureViews has created the time view.
   */
  public int getSeekPosition() {
    return videoTimeView != null ? videoTimeView.getProgress() : 0;
  }

  /**
   * The image-mode buttons are shown only while the effects panel is open, so they are
   * re-evaluated only then.
   */
  public void enterImageMode() {
    if (effectsPanel != null && effectsPanel.isOpen()) {
      updateImageModeButtons(true, true);
    }
    if (recordingSwitchIcon != null) {
      recordingSwitchIcon.setImageResource(DrawableRes.icon_camera);
    }
  }

  /**
   * Besides the icon, the recording time is hidden and the video time shown in its place.
   */
  public void enterVideoPickMode() {
    if (effectsPanel != null && effectsPanel.isOpen()) {
      updateImageModeButtons(true, true);
    }
    if (recordingSwitchIcon != null) {
      recordingSwitchIcon.setImageResource(DrawableRes.icon_recording);
    }
    if (recordingTimeLayout != null) {
      recordingTimeLayout.setVisibility(View.GONE);
    }
    if (videoTimeView != null) {
      videoTimeView.setTimeVisibility(View.VISIBLE);
    }
    // A picked video has no camera to zoom; its seek bar takes the zoom bar's place.
    hideZoomView(false);
  }

  /**
   * Hides the video submenu, the recording switcher and the receivers that forward touches to
   * them, so filtering cannot be interrupted from the bar. The time view shows the play icon and
   * disables its controls until onFilteringFinished restores them.
   */
  public void prepareFiltering() {
    if (controlBarView != null) {
      controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.INVISIBLE);
      controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.INVISIBLE);
      controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.INVISIBLE);
      controlBarView.findViewById(ViewIds.receiver_recording_switcher)
          .setVisibility(View.INVISIBLE);
      
    }
    if (videoTimeView != null) {
      videoTimeView.showPlayIcon();
      videoTimeView.setControlsEnabled(false);
    }
  }

  /**
   * Restores the four bar items hidden by prepareFiltering and re-enables the time controls.
   */
  public void onFilteringFinished() {
    if (controlBarView != null) {
      controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(
          View.VISIBLE);
    }
    if (videoTimeView != null) {
      videoTimeView.setControlsEnabled(true);
    }
  }



  /**
   * Ignored while the drawer is hidden or still sliding, so a toggle never fights a running
   * animation.
   */
  private void toggleSettingsDrawer() {
    if (settingsDrawer != null && settingsDrawer.getVisibility() == View.VISIBLE
        && !settingsDrawer.isMoving()) {
      // The list follows the mode, which may have changed since it was built.
      if (settingsMenu != null) {
        settingsMenu.showIfNeeded();
      }
      settingsDrawer.toggle();
    }
  }

  /**
   * @return String name of currently selected effect.
   */
  public String getEffectTag() {
    // Returns "unknown" when there is no effect controller or no current effect.
    if (effectController == null) {
      return "unknown";
    } else {
      CameraEffect effect = effectController.getCurrentEffect();
      return (effect == null) ? "unknown" : effect.getDisplayName();
    }
  }

  // Initializes the capture view after inflate.
  public void initCaptureViews() {
    if (firstInit) {
      firstInit = false;

      final Resources res = activity.getResources();

      final ViewStub panelsViewStub = (ViewStub) activity.findViewById(ViewIds.panels_stub);
      panelsView = panelsViewStub.inflate();

      // Both submenus are inflated without a parent. They are attached later by the SubmenuPopup
      // objects built in initListeners.
      photoSubmenuView = activity.getLayoutInflater().inflate(LayoutIds.photo_submenu, null);
      videoSubmenuView = activity.getLayoutInflater().inflate(LayoutIds.video_submenu, null);

      panelsView.setVisibility(View.VISIBLE);

      // Inflate view for zoom input control.
      if (zoomView == null) {
        final ViewStub zoomViewStub = (ViewStub) activity.findViewById(ViewIds.zoom_stub);
        zoomView = zoomViewStub.inflate();
      }
      // Starts invisible so that showZoomView, called from showCaptureUI below, fades it in and
      // resets its controls.
      zoomView.setVisibility(View.INVISIBLE);

      if (controlsView == null) {
        final ViewStub controlsViewStub = (ViewStub) activity.findViewById(ViewIds.controls_stub);
        controlsView = controlsViewStub.inflate();
      }
      controlsView.setVisibility(View.VISIBLE);

      final ViewStub controlBarViewStub =
          (ViewStub) panelsView.findViewById(ViewIds.control_bar_stub);
      controlBarView = controlBarViewStub.inflate();

      // All button receivers.
      receiverControlBar = controlBarView.findViewById(ViewIds.receiver_control_bar);

      // All button layouts.
      itemControlBar = controlBarView.findViewById(ViewIds.item_control_bar);

      // Obtain recording time layouts.
      recordingTimeLayout =
          (RotateLinearLayout) controlBarView.findViewById(ViewIds.recording_time_layout);
      recordingTimeText = (TextView) recordingTimeLayout.findViewById(ViewIds.recording_time);

      videoTimeView = new VideoTimeView(activity, (RotateLinearLayout)
              controlBarView.findViewById(ViewIds.video_time_layout));

      openPhotoSubmenuView = controlBarView.findViewById(ViewIds.view_open_photo_submenu);
      openPhotosSubmenuButton = controlBarView.findViewById(ViewIds.btn_open_photos_submenu);

      openVideoSubmenuView = controlBarView.findViewById(ViewIds.view_open_video_submenu);
      openVideosSubmenuButton = controlBarView.findViewById(ViewIds.btn_open_videos_submenu);

      effectView = controlBarView.findViewById(ViewIds.view_effect);
      effectButton = controlBarView.findViewById(ViewIds.btn_effect);

      // Obtain the capture button.
      captureButton = (ImageView) controlBarView.findViewById(ViewIds.receiver_capture);

      recordingSwitchIcon =
          (ImageView) controlBarView.findViewById(ViewIds.view_recording_switcher);
      recordingSwitchButton = controlBarView.findViewById(ViewIds.btn_recording_switcher);

      effectControlView = controlBarView.findViewById(ViewIds.view_effect_control);
      modeButton = controlBarView.findViewById(ViewIds.btn_mode);

      photoView = photoSubmenuView.findViewById(ViewIds.view_photo);
      photoViewButton = photoSubmenuView.findViewById(ViewIds.btn_view_photo);
      selectPictureView = photoSubmenuView.findViewById(ViewIds.view_select_picture);
      selectPictureButton = photoSubmenuView.findViewById(ViewIds.btn_select_picture);

      videoView = videoSubmenuView.findViewById(ViewIds.view_video);
      videoViewButton = videoSubmenuView.findViewById(ViewIds.btn_view_video);
      selectVideoView = videoSubmenuView.findViewById(ViewIds.view_select_video);
      selectVideoButton = videoSubmenuView.findViewById(ViewIds.btn_select_video);

      if (openPhotosSubmenuButton != null) {
        openPhotosSubmenuButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (photoViewButton != null) {
        photoViewButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (selectPictureButton != null) {
        selectPictureButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (openVideosSubmenuButton != null) {
        openVideosSubmenuButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (videoViewButton != null) {
        videoViewButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (selectVideoButton != null) {
        selectVideoButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (effectButton != null) {
        effectButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (recordingSwitchButton != null) {
        recordingSwitchButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }
      if (modeButton != null) {
        modeButton.setBackgroundDrawable(res.getDrawable(DrawableRes.icon_control_bar_selector));
      }

      // The settings drawer does not exist yet, so setSettingsVisible does nothing here. The
      // drawer becomes visible the next time the UI is shown after initListeners.
      showCaptureUI();

      // Sent rather than handled directly, so it is processed after this method returns.
      activity.getHandler().sendEmptyMessage(1003);
    }
  }

  /**
   * Update the display of the configured recording time.
   *
   * @param timeMs time in milliseconds since the recording started.
   */
  public void setRecordingTime(long timeMs) {
    if (recordingTimeText != null) {
      recordingTimeText.setText(TimeFormatter.format(timeMs));
    }
  }

  /**
   * A null event counts as a tap; of real events, only ACTION_UP acts. It does nothing before
   * initListeners or while capture is inactive. Each tap flips the effects panel: opening presses
   * the effect button and shows the image-mode buttons, and closing reverses both.
   */
  public void handleEffectToggle(MotionEvent event) {
    if (!initialized || !captureActive) {
      return;
    }
    if (event == null || event.getAction() == MotionEvent.ACTION_UP) {
      if (effectsPanel == null) {
        initEffectsPanel();
      }
      if (!effectsPanel.isOpen()) {
        effectController.showPanel(true, true);
        ((Button)effectButton).setPressed(true);
        updateImageModeButtons(true, true);
      } else {
        effectController.showPanel(false, true);
        ((Button)effectButton).setPressed(false);
        updateImageModeButtons(false, true);
      }
    }
  }

  /**
   * Apply the active camera parameters view this control set.
   *
   * @param params The {@link CameraParams} to use for this capture UI.
   */
  public void setCameraSettings(CameraParams params, boolean showVideoControls) {
    // Records the camera's zoom and flash support and whether video controls show, then forces a
    // full zoom bar refresh. If the bar is not inflated yet, the flag stays set and initZoomBar
    // applies it later.
    zoomAvailable = params.isZoomSupported();
    flashAvailable = params.isFlashSupported();
    this.showVideoControls = showVideoControls;

    resetPendingState();

    zoomBarNeedsUpdate = true;
    updateZoomBar();
  }

  /**
   * Sets the flag whether the capture view should be displayed.
   *
   * @param show Set to true if the capture view should be displayed.
   */
  public void setCaptureActive(boolean show) {
    // The panels view follows the flag even before initialization. The full show or hide runs only
    // after initListeners. On hide, any control bar animation is cleared and the settings menu is
    // hidden as well.
    captureActive = show;
    if (captureActive) {
      if (panelsView != null) {
        panelsView.setVisibility(View.VISIBLE);
      }
      if (initialized) {
        showCaptureUI();
      }
    } else {
      if (panelsView != null) {
        panelsView.setVisibility(View.INVISIBLE);
      }
      if (initialized) {
        hideCaptureUI();
        if (itemControlBar != null) {
          itemControlBar.clearAnimation();
        }
        if (settingsMenu != null) {
          settingsMenu.hide();
        }
      }
    }
  }

  /**
   * The top offset is taken from the current like button and effects panel state; see
   * getTopOffset.
   */
  public void setupVideoSeekBar(boolean horizontal, long position, long duration) {
    int yTop = getTopOffset();
    videoTimeView.showPlayIcon();
    videoTimeView.updateLayout(horizontal, yTop, displayMetrics, position, duration);
  }

  /**
   * Shows or hides the like button.
   */
  public void updateLikeButton(boolean enable, boolean fade) {
    // The icon shows only when it is enabled, the like has not been recorded and the feature is
    // supported. The video time layout is updated in every case, because its offset depends on
    // whether the like view is visible.
    boolean shownIcon = enable &&
            !BillingConfig.isFbLiked() &&
            FeatureUtils.isLikeSupported(activity);

    if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
      initLikeButton();
      likeView.clearAnimation();
      if (shownIcon && likeView.getVisibility() != View.VISIBLE) {
        if (fade) {
          Animations.fade(likeView, 0f, 1f, 0, FADE_DURATION);
        }
        likeView.setVisibility(View.VISIBLE);
      } else if (!shownIcon && likeView.getVisibility() == View.VISIBLE) {
        if (fade) {
          Animations.fade(likeView, 1f, 0f, 0, FADE_DURATION);
        }
        likeView.setVisibility(View.INVISIBLE);
      }
    }
    updateVideoTimeLayout();
  }

  /**
   * Shows the photo submenu opener and hides the video one. The shared photos-submenu receiver is
   * re-pointed at the photos button, so one touch area serves whichever submenu is active.
   */
  public void showPhotoSubmenu() {
    if (effectsPanel != null && effectsPanel.isOpen()) {
      updateImageModeButtons(true, true);
    }
    if (controlBarView != null) {
      controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.open_photo_submenu_layout).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.GONE);
      if (openPhotosSubmenuButton != null) {
        attachTouchArea(controlBarView.findViewById(ViewIds.receiver_photos_submenu),
            openPhotosSubmenuButton);
      }
    }

    if (recordingSwitchIcon != null) {
      recordingSwitchIcon.setImageResource(DrawableRes.icon_switch_to_recording);
    }
    if (recordingTimeLayout != null) {
      recordingTimeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Mirror of showPhotoSubmenu: the same photos-submenu receiver now forwards to the videos
   * button. The video time is hidden and the recording time shown.
   */
  public void showVideoSubmenu() {
    if (effectsPanel != null && effectsPanel.isOpen()) {
      updateImageModeButtons(true, true);
    }
    if (controlBarView != null) {
      controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.open_photo_submenu_layout).setVisibility(View.GONE);
      controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.VISIBLE);
      if (openVideosSubmenuButton != null) {
        attachTouchArea(controlBarView.findViewById(ViewIds.receiver_photos_submenu),
            openVideosSubmenuButton);
      }
    }

    if (recordingSwitchIcon != null) {
      recordingSwitchIcon.setImageResource(DrawableRes.icon_switch_to_camera);
    }
    if (videoTimeView != null) {
      videoTimeView.setTimeVisibility(View.GONE);
    }
    // Back from a picked video: the zoom hidden there returns, unless the effects panel covers it.
    if (effectsPanel == null || !effectsPanel.isOpen()) {
      showZoomView(false);
    }
    if (recordingTimeLayout != null) {
      recordingTimeLayout.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Hides the same four bar items as prepareFiltering while recording; resetVideoControls shows
   * them again.
   */
  public void onRecordingStarted() {
    if (controlBarView != null) {
      controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.INVISIBLE);
      controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.INVISIBLE);
      controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.INVISIBLE);
      controlBarView.findViewById(ViewIds.receiver_recording_switcher)
          .setVisibility(View.INVISIBLE);
    }
  }

  public void resetVideoControls() {
    if (controlBarView != null) {
      controlBarView.findViewById(ViewIds.open_video_submenu_layout)
          .setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.recording_switcher_layout)
          .setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.VISIBLE);
      controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(
          View.VISIBLE);
    }
  }

  @Override
  public void onOrientationChanged(int newOrientation) {

    // The raw value is always stored. Before initialization it is not applied, but initListeners
    // applies the stored value at its end, so no change is lost.
    orientation = newOrientation;
    if (initialized) {
      final int gravityOrientation = OrientationUtils.getOrientationFromDegrees(newOrientation);
      applyOrientation(gravityOrientation);
    }
  }

  public void setVideoPosition(long timeMs) {
    if (videoTimeView != null) {
      videoTimeView.setPosition(timeMs);
    }
  }

  /**
   * The like button is left alone while the effects panel is open, since that panel's state
   * decides the top area there.
   */
  public void setCaptureUiVisible(boolean visible) {
    showShareItems(visible, true);
    if (effectsPanel == null || !effectsPanel.isOpen()) {
      updateLikeButton(visible, true);
    }
  }

  /**
   * Since && binds tighter than ||, the lookup runs when there is no pending photo or it has
   * neither a path nor a URI. A found photo becomes the pending one. If none is found, nothing is
   * shared.
   */
  protected void loadLastPhoto() {
    MediaInfo mi = activity.getPendingPhoto();
    if (mi == null || mi.getPath() == null && mi.getUri() == null) {
      mi = LastMediaFinder.findLastPhoto();
      if (mi != null && (mi.getPath() != null || mi.getUri() != null)) {
        activity.setPendingPhoto(mi);
      } else {
        return;
      }
    }
    activity.shareMediaResult(mi);
  }

  /**
   * Same lookup as loadLastPhoto for videos, but the result goes to shareMedia instead of
   * shareMediaResult.
   */
  protected void loadLastVideo() {
    MediaInfo mi = activity.getPendingVideo();
    if (mi == null || mi.getPath() == null && mi.getUri() == null) {
      mi = LastMediaFinder.findLastVideo();
      if (mi != null && (mi.getPath() != null || mi.getUri() != null)) {
        activity.setPendingVideo(mi);
      } else {
        return;
      }
    }
    activity.shareMedia(mi);
  }

  /**
   * Shows or hides the control bar.
   *
   * @param shown true if the control bar should be shown
   * @param animate true if an animated transition is preferred
   */
  public final void setBottomBarVisible(boolean shown, boolean animate) {
    // Does nothing before the bar is found. Hiding also closes both submenu popups. Visibility is
    // set before any animation starts.
    if (itemControlBar == null) {
      return;
    }
    if (!shown) {
      if (photoSubmenuPopup != null) {
        photoSubmenuPopup.hide();
      }
      if (videoSubmenuPopup != null) {
        videoSubmenuPopup.hide();
      }
      if (itemControlBar.getVisibility() == View.VISIBLE) {
        itemControlBar.setVisibility(View.INVISIBLE);
        if (!animate) {
          itemControlBar.clearAnimation();
        } else {
          Animations.slideOut(itemControlBar, 3, 0, SLIDE_DURATION);
        }
      }
    } else {
      if (itemControlBar.getVisibility() != View.VISIBLE) {
        itemControlBar.setVisibility(View.VISIBLE);
        // When showing, slideIn runs in both cases; a false animate only clears any running
        // animation first.
        if (!animate) {
          itemControlBar.clearAnimation();
        }
        Animations.slideIn(itemControlBar, 3, 0, SLIDE_DURATION);
      }
    }
  }

  /**
   * Any key first closes both submenu popups. The volume keys are always reported as handled, even
   * when the zoom is not visible. MENU toggles the settings only on the first press, not on
   * repeats.
   */
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (photoSubmenuPopup != null) {
      photoSubmenuPopup.hide();
    }
    if (videoSubmenuPopup != null) {
      videoSubmenuPopup.hide();
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        adjustZoom(1);
        handled = true;
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        adjustZoom(-1);
        handled = true;
        break;
      case KeyEvent.KEYCODE_MENU:
        if (event.getRepeatCount() < 1) {
          if (settingsDrawer != null && settingsDrawer.getVisibility() == View.VISIBLE) {
            toggleSettingsDrawer();
            handled = true;
          }
        }
        break;
      // BACK unwinds one layer at a time, in order: open settings drawer, open effects panel,
      // enabled effect panel mode, video filter recording, image mode, video pick mode, and
      // finally leaving the activity.
      case KeyEvent.KEYCODE_BACK:
        if (settingsDrawer != null && settingsDrawer.getVisibility() == View.VISIBLE && 
            settingsDrawer.isOpened() && !settingsDrawer.isMoving()) {
          // The sliding drawer with all the settings is shown.
          if (settingsMenu != null) {
            // An expanded child settings list collapses first; the drawer closes only when there
            // was nothing to collapse.
            handled = settingsMenu.collapseChildSettings(true);
          }
          if (!handled) {
            settingsDrawer.animateClose();
            handled = true;
          }
        } else if (effectController != null && effectsPanel != null && effectsPanel.isOpen()) {
          effectController.showPanel(false, true);
          ((Button)effectButton).setPressed(false);
          updateImageModeButtons(false, true);
          handled = true;
        } else if (effectController != null && effectController.isPanelEnabled()) {
          effectController.setPanelEnabled(false);
          hideEffectControls();
          modeButton.setBackgroundDrawable(activity.getResources().getDrawable(
              DrawableRes.icon_control_bar_selector));
          handled = true;
        } else if (activity.isVideoFilterMode()) {
          
          // While video filtering, BACK cancels encoding that is stopping, stops a running
          // recording, or otherwise returns to photo mode.
          if (activity.isVideoStopping()) {
            CameraJni.cancelEncoding();
          } else if (activity.isRecording()) {
            activity.toggleRecording();
          } else {
            // Return to photo mode and bring the camera back on, if necessary.
            activity.switchToPhotoMode();
          }
          handled = true;
        } else if (activity.isImageMode()) {
          // Return to photo mode and bring the camera back on, if necessary.
          activity.switchToPhotoMode();
          handled = true;
        } else if (activity.isVideoPickMode()) {
          // In pick mode, BACK asks filtering to finish, shows the play icon while the filter
          // timer runs, or otherwise toggles filter mode.
          if (activity.isFiltering()) {
            CameraJni.requestFinishFiltering();
          } else if (activity.isFilterTimerRunning()) {
            if (videoTimeView != null) {
              videoTimeView.showPlayIcon();
            }
          } else {
            activity.toggleFilterMode();
          }
          handled = true;
        } else {
          // An offer's buttons leave the app themselves.
          if (Preferences.getBoolean("shouldOfferRate", true) &&
              !BillingConfig.isSocialUnlocked()) {
            new AlertDialog.Builder(activity).setTitle(StringIds.rate_offer_title)
                .setMessage(StringIds.rate_offer_message)
                .setPositiveButton(StringIds.yes, new RateOfferYesListener(this))
                .setNeutralButton(StringIds.no, new RateOfferNoListener(this))
                .setNegativeButton(StringIds.never, new RateDialogNeverListener(this)).show();
            return true;
          }
          if (Preferences.getBoolean("shouldOfferShare", true) &&
              !BillingConfig.isSocialUnlocked()) {
            new AlertDialog.Builder(activity).setTitle(StringIds.share_offer_title)
                .setMessage(StringIds.share_offer_message)
                .setPositiveButton(StringIds.yes, new ShareOfferYesListener(this, activity))
                .setNeutralButton(StringIds.no, new ShareOfferNoListener(this))
                .setNegativeButton(StringIds.never, new ShareOfferNeverListener(this)).show();
            return true;
          }
          exitWithAd();
          handled = true;
        }
        break;
      default:
        break;
    }
    return handled;
  }

  /**
   * Runs once and needs initCaptureViews first, because controlBarView and captureButton are used
   * without null checks. It wires the button listeners and touch areas, builds the submenu popups,
   * inflates the overlay that holds the settings drawers, creates the settings panel and finally
   * applies the stored orientation before setting initialized.
   */
  public void initListeners() {
    if (listenersPending) {
      listenersPending = false;

      final Resources res = activity.getResources();

      if (photoViewButton != null) {
        photoViewButton.setOnClickListener(new ViewPhotoClickListener(this));
      }

      if (selectPictureButton != null) {
        selectPictureButton.setOnClickListener(new SelectPictureClickListener(this));
      }

      if (videoViewButton != null) {
        videoViewButton.setOnClickListener(new ViewVideoClickListener(this));
      }

      if (selectVideoButton != null) {
        selectVideoButton.setOnClickListener(new SelectVideoClickListener(this));
      }

      if (effectButton != null) {
        effectButton.setOnClickListener(new PanelToggleClickListener(this));
      }

      if (recordingSwitchButton != null) {
        recordingSwitchButton.setOnClickListener(new RecordingSwitchClickListener(this));
      }

      if (modeButton != null) {
        modeButton.setOnClickListener(new EffectToggleClickListener(this));
      }

      attachTouchArea(controlBarView.findViewById(ViewIds.receiver_photos_submenu),
          openPhotosSubmenuButton);
      attachTouchArea(controlBarView.findViewById(ViewIds.receiver_effect), effectButton);
      attachTouchArea(controlBarView.findViewById(ViewIds.receiver_recording_switcher),
          recordingSwitchButton);
      attachTouchArea(controlBarView.findViewById(ViewIds.receiver_effect_control), modeButton);
      photoSubmenuPopup =
          new SubmenuPopup(activity, photoSubmenuView, panelsView, new PhotoSubmenuHost(this));
      videoSubmenuPopup =
          new SubmenuPopup(activity, videoSubmenuView, panelsView, new VideoSubmenuHost(this));

      final ViewStub overlayStub = (ViewStub) controlBarView.findViewById(ViewIds.overlay_stub);
      final View captureBarOverlay = overlayStub.inflate();
      captureBarOverlay.setVisibility(View.VISIBLE);
      // The inflated overlay takes the place of the plain capture bar image, which is removed from
      // the layout.
      controlBarView.findViewById(ViewIds.capture_bar_imageview)
          .setVisibility(View.GONE);

      // Get the layout containing the settings panel.
      settingsLayout =
          (RotateLinearLayout) captureBarOverlay.findViewById(ViewIds.settings_layout);

      // Get the child settings panel with sliding drawer.
      childSettingsDrawer =
          (SlidingDrawer) captureBarOverlay.findViewById(ViewIds.child_settings_panel);
      childSettingsLayout =
          (RotateLinearLayout) captureBarOverlay.findViewById(ViewIds.child_settings_layout);
      childSettingsDrawer
          .setDrawables(res.getDrawable(DrawableRes.child_settings_bar_open),
                  res.getDrawable(DrawableRes.child_settings_bar_open),
                  res.getDrawable(DrawableRes.child_settings_bar), res
                          .getDrawable(DrawableRes.child_settings_bar_open_pressed), res
                          .getDrawable(DrawableRes.child_settings_bar_pressed));
      childSettingsDrawer.setOnDrawerOpenListener(new FocusRequester(this));

      // Create settings panel layout for menu items.
      settingsMenu = new SettingsPanel();
      settingsMenu.init(activity, this, captureBarOverlay);

      settingsDrawer = (SlidingDrawer) captureBarOverlay.findViewById(ViewIds.setting_panel);
      settingsDrawer.setDrawables(res.getDrawable(DrawableRes.capture_bar),
              res.getDrawable(DrawableRes.settings_bar_open),
              res.getDrawable(DrawableRes.settings_bar), res
              .getDrawable(DrawableRes.settings_bar_open_pressed), res
              .getDrawable(DrawableRes.settings_bar_pressed));
      settingsDrawer.setOnDrawerOpenListener(new SettingsOpenListener(this));
      settingsDrawer.setOnDrawerCloseListener(new SettingsCloseListener(this));
      settingsDrawer.setOnDrawerScrollListener(new SettingsScrollListener(this));

      // The slop is an eighth of the capture button's current width; for example 96 px gives 12
      // px. The hit rectangle is taken now, in the button's parent coordinates.
      final int touchSlop = captureButton.getWidth() / 8;
      final Rect captureRect = new Rect();
      captureButton.getHitRect(captureRect);
      pressedDrawable = res.getDrawable(DrawableRes.capture_btn_pressed);
      settingsDrawer.setOnCaptureListener(new ButtonTouchListener(this, captureRect));

      childSettingsDrawer.setOnCaptureListener(new SwipeDismissListener(this, touchSlop));

      if (settingsMenu != null) {
        settingsMenu.refresh();
      }


      // Applies any orientation reported before initialization; see onOrientationChanged.
      applyOrientation(OrientationUtils.getOrientationFromDegrees(orientation));

      initialized = true;
    }
  }

  /**
   * Margins are recomputed only on a real change. Share items pick up the new offset the next time
   * they are shown.
   */
  public void setTopInsetEnabled(boolean enabled) {
    if (topInsetEnabled != enabled) {
      topInsetEnabled = enabled;
      updateMargins();
    }
  }

  /**
   * Needs initCaptureViews first, since the time view is used without a null check.
   */
  public void addFilterTime(long value) {
    videoTimeView.seekBy(value);
  }

  /**
   * Returns false while capture is inactive, so the touch goes elsewhere. Otherwise every event
   * first closes the settings drawer and is consumed.
   */
  public boolean handleTouch(MotionEvent event) {
    if (!captureActive) {
      return false;
    }
    closeSettingsDrawer();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchOutside = false;
        if (panelsView != null) {
          final Rect controlBarRect = new Rect();
          panelsView.getHitRect(controlBarRect);
          if (!controlBarRect.contains((int) event.getX(), (int) event.getY())) {
            touchOutside = true;
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        if (!touchOutside) {
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (!touchOutside) {
        }
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Stored only; read back through isFocusLocked.
   */
  public void setFocusLocked(boolean locked) {
    focusLocked = locked;
  }

  /**
   * Stores the raw, unconverted orientation.
   */
  public void saveRotation() {
    savedOrientation = orientation;
  }

  public int getSavedOrientation() {
    return savedOrientation;
  }

  public int getOrientation() {
    return orientation;
  }

  /**
   * Update the on-screen capture and control-bar button visibility, placement and contents
   * (pressed state and icon selection).
   */
  public void showCaptureUI() {
    // Runs only when the UI is not already shown. It enables and slides in the control bar without
    // animation, shows the settings drawer, fades in the zoom view and shows the effect controls.
    if (!captureUiShown) {
      if (captureButton != null) {
        captureButton.setVisibility(View.VISIBLE);
      }
      if (controlBarView != null) {
        controlBarView.setVisibility(View.VISIBLE);
      }

      setControlBarEnabled(true);
      setBottomBarVisible(true, false);
      // Show the settings strips.
      setSettingsVisible(true);

      // Show zoom.
      showZoomView(true);
      showEffectControls();

      captureUiShown = true;
    }
  }

  /**
   * Hide all on-screen capture and control-bar buttons and views.
   */
  public void hideCaptureUI() {
    // Hides the same pieces that showCaptureUI shows and also closes the share, like and effects
    // views. The submenu popups are used without null checks, so initListeners must have run
    // first.
    if (captureUiShown) {
      Log.v(TAG, "hideCaptureUI()");
      // Close the drawer
      setSettingsVisible(false);
      // The panel is closed without animation even when it is only partly closed, for example
      // mid-slide.
      if (effectsPanel != null && (effectsPanel.isOpen() || !effectsPanel.isClosed())) {
        effectController.showPanel(false, false);
        updateImageModeButtons(false, false);
      }
      showShareItems(false, false);
      updateLikeButton(false, false);

      hideEffectControls();

      // Hide all buttons.
      if (controlBarView != null) {
        controlBarView.setVisibility(View.INVISIBLE);
      }

      if (captureButton != null) {
        captureButton.setImageResource(captureIconRes);
      }
      // Hide zoom GUI.
      hideZoomView(false);

      // Hide overlays.
      photoSubmenuPopup.hide();
      videoSubmenuPopup.hide();

      captureUiShown = false;
    }
  }

  /**
   * Hides the effect controls and, in video pick mode, shows the video time.
   */
  public void hideEffectControls() {
    // The video time is made visible only in video pick mode, and only if it was not visible
    // already.
    if (effectController != null) {
      effectController.hideControls();
    }

    if (activity.isVideoPickMode()) {
      if (videoTimeView != null && videoTimeView.getTimeVisibility() != View.VISIBLE) {
        videoTimeView.setTimeVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Shows the effect controls and, when the effect panel is enabled in video pick mode, hides
   * the video time.
   */
  public void showEffectControls() {
    // The video time is hidden only when the panel mode is on in video pick mode, because the
    // controls then take its place.
    if (effectController != null) {
      effectController.showControls();
      if (effectController.isPanelEnabled() && activity.isVideoPickMode()
          && videoTimeView != null && videoTimeView.getTimeVisibility() != View.GONE) {
        videoTimeView.setTimeVisibility(View.GONE);
      }
    }
  }

  /**
   * Update the flash icon to match the current setting.
   */
  public void updateFlashIcon() {
    // The TypedArray is indexed by the flash mode code. An index with no resource yields 0.
    // recycle returns the array to the system once it has been read.
    if (flashButton != null) {

      final TypedArray iconIds =
          activity.getResources().obtainTypedArray(ArrayRes.pref_flash_icons);
      final int resId = iconIds.getResourceId(activity.getSettings().getFlashModeCode(), 0);
      flashButton.setImageResource(resId);
      iconIds.recycle();
    }
  }

  /**
   * @return If capture utilities (settings) are shown.
   */
  public boolean isSettingsShown() {
    // Reports the drawer's visibility, not whether it is open.
    return (settingsDrawer != null && settingsDrawer.getVisibility() == View.VISIBLE);
  }

  /**
   * Release any of the capture model and related front-end resources.
   */
  public void release() {
    // Releases the settings menu and then the zoom bar. An exception from the first release skips
    // the second; it is swallowed either way.
    try {
      if (settingsMenu != null) {
        settingsMenu.release();
        settingsMenu = null;
      }
      if (zoomBar != null) {
        zoomBar.release();
        zoomBar = null;
      }
    } catch (Exception e) {
      // Don't care about exceptions here.
    }
  }

  /**
   * Closes the settings drawer if it is open or still moving.
   */
  public void closeSettingsDrawer() {
    // A drawer that is moving but not yet open closes at once. An open, resting drawer animates
    // closed. An open drawer that is still moving is left alone.
    if (settingsDrawer != null) {
      if (settingsDrawer.getVisibility() == View.VISIBLE) {
        if (!settingsDrawer.isOpened() && settingsDrawer.isMoving()) {
          settingsDrawer.closeImmediately();
        } else if (settingsDrawer.isOpened() && !settingsDrawer.isMoving()) {
          settingsDrawer.animateClose();
        }
      }
    }
  }

  public boolean isCaptureActive() {
    return captureActive;
  }

  /**
   * Writes back the snapshot taken by storeRotation, which is 0 if storeRotation was never called.
   */
  public void restoreRotation() {
    OrientationUtils.setOrientation(rotationState);
  }

  public void storeRotation() {
    this.rotationState = OrientationUtils.getOrientation();
  }

  /**
   * Clearing the capture button's animation lets the next rotateControls rotate it again, because
   * a running animation makes that method skip the button.
   */
  public void refreshControls() {
    if (captureButton != null) {
      captureButton.clearAnimation();
    }
  }

  /**
   * False before initListeners has created the drawer.
   */
  public boolean isSettingsAtRest() {
    return settingsDrawer != null && !settingsDrawer.isMoving();
  }

  public Camera.AutoFocusCallback getAutoFocusCallback() {
    return autoFocusCallback;
  }

  public boolean isFocusLocked() {
    return focusLocked;
  }
}
