/*
 * Presents a non-cancelable dialog for posting a photo or video to Facebook: the user sets
 * privacy, caption, target album and whether to also post to the fun cam page, and startUpload
 * hands these to the UploadCallback. The album list is fetched only when first needed, through an
 * async request whose callback leads to showAlbumSpinners or showAlbumError. Progress and results
 * come back through the public status and result methods, which post runnables to the dialog's
 * handler; the close button appears only once albumUploadDone and funCamUploadDone are both set.
 */
package com.allanor.igp.camera.utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.ui.widget.ActionStatusBar;

public class FacebookUploadDialog extends Dialog {

    /**
     * Each value is sent to the server unchanged.
     */
    public enum PrivacyParam {
        /**
         * Declaration order sets the order of privacyOptions, so PUBLIC at index 0 is what the
         * constructor's setSelection(0) picks.
         */
        PUBLIC("EVERYONE", StringIds.publicPrivacy),
        FRIENDS("ALL_FRIENDS", StringIds.friendsPrivacy),
        FRIENDS_OF_FRIENDS("FRIENDS_OF_FRIENDS", StringIds.friendsOfFriendsPrivacy),
        PRIVATE("SELF", StringIds.privatePrivacy);

        /**
         * Server value, paired with a string resource id for the label shown in the spinners.
         */
        String value;
        int displayResId;

        PrivacyParam(String value, int displayResId) {
            this.value = value;
            this.displayResId = displayResId;
        }

        public String getValue() {
            return value;
        }

        public int getDisplayResId() {
            return displayResId;
        }
    }

    private ImageView titleIcon;
    private TextView titleText;
    ProgressBar thumbLoadBar;
    ImageView mediaThumbView;
    private TextView mediaFileText;
    private Spinner privacySpinner;
    private CheckBox defaultAlbumCheckbox;
    private CheckBox funCamCheckbox;
    private PrivacyOption[] privacyOptions;
    private EditText captionText;

    private ActionStatusBar prepareAlbumProgress;

    private LinearLayout selectAlbumLayout;
    private Spinner selectAlbumSpinner;
    /**
     * Not assigned in this class; showAlbumSpinners builds its adapter from it, so it must be
     * filled before that call.
     */
    AlbumInfo[] albums;
    /**
     * Spinner position that means a new album: when selectAlbumSpinner is at this position,
     * startUpload builds an AlbumInfo from the name field instead of using the selected item. It
     * is 0 until assigned.
     */
    int newAlbumIndex;
    LinearLayout createAlbumLayout;
    private EditText albumNameText;
    private Spinner albumPrivacySpinner;

    private Button uploadButton;
    private Button cancelButton;
    private Button closeButton;
    ActionStatusBar uploadAlbumProgress;
    ActionStatusBar uploadFunCamProgress;

    private LinearLayout uploadSettingsLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout closeButtonLayout;

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * dialog; every view update from upload callbacks is posted through it.
     */
    Handler handler;
    /**
     * Set once showAlbumSpinners completes; until then, updateAlbumVisibility(true) starts a new
     * album request.
     */
    private boolean albumsLoaded = false;

    /**
     * Both flags must be true before showCloseButtonIfDone reveals the close button.
     */
    boolean albumUploadDone = false;
    boolean funCamUploadDone = false;

    boolean isImage;
    private Session session;
    UploadCallback uploader;
    AbstractCameraActivity activity;

    public FacebookUploadDialog(
            final AbstractCameraActivity activity,
            final Uri uri, final String path, final String fileName,
            final boolean isImage, String caption, final UploadCallback uploader,
            final Session session) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, since window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.facebook_upload_dialog);
        // The back key does not dismiss the dialog.
        setCancelable(false);

        this.isImage = isImage;
        this.uploader = uploader;
        this.session = session;

        handler = new Handler();

        titleIcon = (ImageView) findViewById(ViewIds.title_icon);
        titleText = (TextView) findViewById(ViewIds.title_text);
        titleText.setSingleLine(false);

        thumbLoadBar = (ProgressBar) findViewById(ViewIds.mediaThumbLoadBar);
        mediaThumbView = (ImageView) findViewById(ViewIds.mediaThumbView);
        mediaFileText = (TextView) findViewById(ViewIds.mediaFileText);
        mediaFileText.setText(fileName);

        privacySpinner = (Spinner) findViewById(ViewIds.selectPhotoPrivacySpinner);
        defaultAlbumCheckbox = (CheckBox) findViewById(ViewIds.uploadToDefaultAlbumCheckbox);
        funCamCheckbox = (CheckBox) findViewById(ViewIds.uploadToFunCamCheckbox);
        // One PrivacyOption per PrivacyParam, holding the server value and the localized label;
        // the same array backs both privacy spinners.
        privacyOptions
                = new PrivacyOption[PrivacyParam.values().length];
        for (int i = 0; i < PrivacyParam.values().length; i++) {
            PrivacyParam privacyParam
                    = PrivacyParam.values()[i];
            privacyOptions[i]
                    = new PrivacyOption(privacyParam.getValue(),
                    getContext().getString(privacyParam.getDisplayResId()));
        }
        ArrayAdapter<PrivacyOption> privacyAdapter
                = new ArrayAdapter<PrivacyOption>(getContext(),
                android.R.layout.simple_spinner_item, privacyOptions);
        privacyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        privacySpinner.setAdapter(privacyAdapter);
        // default to public
        privacySpinner.setSelection(0);

        captionText = (EditText) findViewById(ViewIds.photoCaptionText);

        // Photos and videos differ only in their texts, except that videos hide the default-album
        // checkbox; a given caption is formatted into a default message.
        if (isImage) {
            // Set default title and caption
            titleText.setText(StringIds.uploadPhotoToFacebookTitle);
            ((TextView) findViewById(ViewIds.photoCaptionLabel)).setText(StringIds.photoCaptionText);
            defaultAlbumCheckbox.setText(StringIds.uploadPhotoToDefaultAlbum);
            funCamCheckbox.setText(StringIds.uploadPhotoToFunCamPage);
            privacySpinner.setPromptId(StringIds.selectPhotoPrivacy);
            if (caption != null) {
                captionText.setText(getContext().getString(
                        StringIds.photoCaptionDefaultMessage, caption));
            }
        } else {
            // Set default title and caption
            titleText.setText(StringIds.uploadVideoToFacebookTitle);
            ((TextView) findViewById(ViewIds.photoCaptionLabel)).setText(StringIds.videoTitleText);
            defaultAlbumCheckbox.setVisibility(View.GONE);
            funCamCheckbox.setText(StringIds.uploadVideoToFunCamPage);
            privacySpinner.setPromptId(StringIds.selectVideoPrivacy);
            if (caption != null) {
                captionText.setText(getContext().getString(
                        StringIds.videoCaptionDefaultMessage, caption));
            }
        }
        titleIcon.setImageResource(DrawableRes.igp_facebook_icon);

        prepareAlbumProgress
                = (ActionStatusBar) findViewById(ViewIds.prepareSelectAlbumProgress);
        selectAlbumLayout = (LinearLayout) findViewById(ViewIds.selectAlbumLayout);
        selectAlbumSpinner = (Spinner) findViewById(ViewIds.selectAlbumSpinner);
        createAlbumLayout = (LinearLayout) findViewById(ViewIds.createAlbumLayout);
        albumNameText = (EditText) findViewById(ViewIds.albumNameText);
        albumPrivacySpinner = (Spinner) findViewById(ViewIds.selectAlbumPrivacySpinner);

        uploadButton = (Button) findViewById(ViewIds.uploadButton);
        cancelButton = (Button) findViewById(ViewIds.cancelButton);
        closeButton = (Button) findViewById(ViewIds.closeButton);
        uploadAlbumProgress
                = (ActionStatusBar) findViewById(ViewIds.uploadToAlbumProgress);
        uploadFunCamProgress
                = (ActionStatusBar) findViewById(ViewIds.uploadToFunCamPageProgress);

        uploadSettingsLayout = (LinearLayout) findViewById(ViewIds.uploadSettingsLayout);
        buttonsLayout = (LinearLayout) findViewById(ViewIds.layout_buttons);
        closeButtonLayout = (LinearLayout) findViewById(ViewIds.layout_close_button);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        uploadButton.setOnClickListener(new UploadClickListener(this));

        defaultAlbumCheckbox.setOnCheckedChangeListener(new DefaultAlbumCheckListener(this));

        // Starts loading the preview in the background. The bitmap comes back through showBitmap
        // and is shown on the handler.
        new LoadThumbnailTask(this, getContext(),
                uri, path, isImage).execute();
    }

    /**
     * Posts rather than setting the bitmap directly, so the views are touched on the handler's
     * thread.
     */
    void showBitmap(Bitmap bitmap) {
        handler.post(new ShowBitmapRunnable(this, bitmap));
    }

    /**
     * With true, the first call starts loadAlbums and later calls just show the album layout; with
     * false the layout is hidden. No request is repeated once albumsLoaded is set.
     */
    void updateAlbumVisibility(boolean isDefaultAlbum) {
        if (isDefaultAlbum) {
            if (!albumsLoaded) {
                loadAlbums();
            } else if (selectAlbumLayout.getVisibility() == View.GONE) {
                selectAlbumLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectAlbumLayout.getVisibility() == View.VISIBLE) {
                selectAlbumLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The checkbox stays disabled until showAlbumSpinners or showAlbumError re-enables it. The
     * request runs asynchronously with this session and reports to AlbumsRequestCallback.
     */
    private void loadAlbums() {
        defaultAlbumCheckbox.setEnabled(false);
        prepareAlbumProgress.showProgress();
        new Request(session, "me/albums", null, HttpMethod.GET,
                new AlbumsRequestCallback(this)).executeAsync();
    }

    /**
     * Fills both album spinners from the loaded albums, opens the new-album fields when position 0
     * equals newAlbumIndex, and marks the albums loaded.
     */
    final void showAlbumSpinners() {
        prepareAlbumProgress.hideProgress();

        ArrayAdapter<AlbumInfo> adapter = new ArrayAdapter<AlbumInfo>(getContext(),
                android.R.layout.simple_spinner_item, albums);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectAlbumSpinner.setAdapter(adapter);
        selectAlbumSpinner.setPromptId(StringIds.selectFacebookAlbum);
        selectAlbumSpinner.setSelection(0);
        selectAlbumSpinner.setOnItemSelectedListener(new AlbumSelectListener(this));

        // Album privacy reuses privacyOptions and likewise defaults to PUBLIC at position 0.
        ArrayAdapter<PrivacyOption> privacyAdapter = new ArrayAdapter<PrivacyOption>(getContext(),
                android.R.layout.simple_spinner_item, privacyOptions);
        privacyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        albumPrivacySpinner.setAdapter(privacyAdapter);
        albumPrivacySpinner.setPromptId(StringIds.selectAlbumPrivacy);
        albumPrivacySpinner.setSelection(0);

        if (selectAlbumSpinner.getSelectedItemPosition() == newAlbumIndex) {
            createAlbumLayout.setVisibility(View.VISIBLE);
        }

        if (selectAlbumLayout.getVisibility() == View.GONE) {
            selectAlbumLayout.setVisibility(View.VISIBLE);
        }

        albumsLoaded = true;
        defaultAlbumCheckbox.setEnabled(true);
    }

    /**
     * albumsLoaded stays false here, so a later true passed to updateAlbumVisibility retries the
     * request. setChecked fires the checkbox listener only if the state actually changes.
     */
    final void showAlbumError(String msg) {
        prepareAlbumProgress.showMessage(msg);

        // Fall back to the default album.
        defaultAlbumCheckbox.setChecked(true);

        defaultAlbumCheckbox.setEnabled(true);
    }

    /**
     * Reads the dialog's choices and hands them to the uploader; returns without uploading or
     * logging when a new album is chosen with an empty name. Example: default album unchecked,
     * spinner at newAlbumIndex and name "Trip" give a new AlbumInfo carrying the album privacy
     * choice.
     */
    final void startUpload() {
        boolean uploadToFunCam = funCamCheckbox.isChecked();
        AlbumInfo album = null;
        if (!defaultAlbumCheckbox.isChecked()) {
            album = (AlbumInfo) selectAlbumSpinner.getSelectedItem();
            if (selectAlbumSpinner.getSelectedItemPosition() == newAlbumIndex) {
                // New album selected: take its name from the text field.
                if ((albumNameText.getText() == null) || (albumNameText.getText().length() == 0)) {
                    Toast.makeText(getContext(), StringIds.albumNameWarningText, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                String name = albumNameText.getText().toString();
                album = new AlbumInfo(name);
                album.setPrivacy((PrivacyOption) albumPrivacySpinner.getSelectedItem());
            }
        }

        // An empty caption field yields "" rather than null.
        String caption = "";
        if (captionText.getText() != null && captionText.getText().length() > 0) {
            caption = captionText.getText().toString();
        }

        PrivacyOption selectedPrivacy = (PrivacyOption) privacySpinner.getSelectedItem();

        // Without a fun cam upload there is no result to wait for, so that half is marked done now
        // and only the album result gates the close button.
        if (!uploadToFunCam) {
            funCamUploadDone = true;
        }

        // For example, a photo logs fb_upload_image/try before the uploader is called.
        String type = isImage ? "image" : "video";
        activity.logEvent("fb_upload_" + type + "/try");
        if (isImage) {
            uploader.onPhotoUpload(this, album, caption, selectedPrivacy, uploadToFunCam);
        } else {
            // The video call takes no album, so any album choice is dropped for videos.
            uploader.onVideoUpload(this, caption, selectedPrivacy, uploadToFunCam);
        }
    }

    final void showCloseButtonIfDone() {
        if (albumUploadDone && funCamUploadDone
                && (closeButtonLayout.getVisibility() == View.GONE)) {
            closeButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideUploadControls() {
        if (uploadSettingsLayout.getVisibility() == View.VISIBLE) {
            uploadSettingsLayout.setVisibility(View.GONE);
        }

        if (buttonsLayout.getVisibility() == View.VISIBLE) {
            buttonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the handler so the status text is applied on the handler's thread.
     */
    public void onUserUploadStatus(String status) {
        handler.post(new UploadStatusRunnable(this, status));
    }

    /**
     * The view update is posted, but the event is logged at once on the calling thread. Example: a
     * failed video with error code 100 logs fb_user_upload_video/failed/100; with a null error the
     * code suffix is omitted.
     */
    public void onUserUploadResult(String postId, boolean success, FacebookRequestError error) {
        handler.post(new UploadResultRunnable(this, postId));

        String type = isImage ? "image" : "video";

        if (success) {
            activity.logEvent("fb_user_upload_" + type + "/success");
        } else {
            String errCode = error != null ? "/" + error.getErrorCode() : "";
            activity.logEvent("fb_user_upload_" + type + "/failed" + errCode);
        }
    }

    public void onFunCamUploadStatus(String status) {
        handler.post(new FunCamStatusRunnable(this, status));
    }

    /**
     * Mirrors onUserUploadResult for the fun cam page; its posted FunCamResultRunnable sets
     * funCamUploadDone.
     */
    public void onFunCamUploadResult(String postId, boolean success, FacebookRequestError error) {
        handler.post(new FunCamResultRunnable(this, postId));

        String type = isImage ? "image" : "video";

        if (success) {
            activity.logEvent("fb_funcam_upload_" + type + "/success");
        } else {
            String errCode = error != null ? "/" + error.getErrorCode() : "";
            activity.logEvent("fb_funcam_upload_" + type + "/failed" + errCode);
        }
    }
}
