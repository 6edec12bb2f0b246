/*
 * Builds the settings list for the settings panel as a PreferenceCategory, loads the stored values
 * and pushes each change to the camera activity. attach must come first: it stores the activity
 * and the panel and creates a PreferenceManager by reflection. createPreferenceScreen then adds
 * the preferences for the current mode, photo or video filter, and bindPreferences looks them up,
 * loads the cached flags and fills the resolution list. The PreferenceUpdateListener callbacks
 * route clicks, list choices and checkbox changes by key to handlers, which update a cached flag
 * and the activity. detach drops the activity, the category and the resolution list.
 */
package com.allanor.igp.camera.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.CameraParams;
import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.billing.BillingConfig;
import com.allanor.igp.camera.ui.settings.SettingsPanel;
import com.allanor.igp.camera.ui.widget.PreferenceUpdateListener;
import com.allanor.igp.camera.ui.widget.SeekBarPreference;
import com.allanor.igp.camera.utils.LogConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.util.LinkedList;
import java.util.List;

public class SettingsPreferences implements PreferenceUpdateListener {
    private AbstractCameraActivity activity;
    /**
     * Package-visible so MethodInvokeAction can attach it to preferenceManager. It is null until
     * createPreferenceScreen runs and again after detach.
     */
    PreferenceCategory category = null;
    /**
     * Stays null when the reflective construction in attach fails.
     */
    PreferenceManager preferenceManager = null;
    /**
     * Each Enabled flag caches the last value loaded or pushed to the activity. Each Pref field
     * stays null when its preference was not added or not looked up, and the handlers skip null
     * fields.
     */
    private boolean autofocusEnabled = false;
    private CheckBoxPreference autofocusPref = null;
    private boolean imageRatioEnabled = false;
    private CheckBoxPreference imageRatioPref = null;
    private SettingsPanel settingsPanel;
    private int maxVideoSize = 0;
    private SeekBarPreference maxVideoSizePref = null;
    /**
     * Entries are kept in the same order as the list's labels, so a list position indexes this
     * list directly.
     */
    private LinkedList<ResolutionEntry> resolutions = null;
    private boolean shutterSoundEnabled = false;
    private CheckBoxPreference shutterSoundPref = null;
    private CheckBoxPreference recordSoundPref = null;
    private boolean recordSoundEnabled = false;
    private CheckBoxPreference watermarkPref = null;
    private boolean watermarkEnabled = false;
    private CheckBoxPreference videoWatermarkPref = null;
    private boolean videoWatermarkEnabled = false;

    /**
     * Lookups are skipped for unsupported features and for non-pro users. findPreference also
     * returns null for keys not added in the current mode, such as the record sound entry in photo
     * mode. Values must be loaded before populateResolutions, because its filter reads
     * imageRatioEnabled.
     */
    private void bindPreferences(PreferenceCategory prefCat) {
        if (this.activity.getSettings().isImageRatioSupported()) {
            this.imageRatioPref = (CheckBoxPreference) prefCat.findPreference("pref_camera_image_ratio");
        }
        if (this.activity.getSettings().isAutofocusSupported()) {
            this.autofocusPref = (CheckBoxPreference) prefCat.findPreference("pref_autofocus");
        }
        if (this.activity.getSettings().isShutterSoundSupported()) {
            this.shutterSoundPref = (CheckBoxPreference) prefCat.findPreference("pref_play_shutter_sound");
        }
        this.recordSoundPref = (CheckBoxPreference) prefCat.findPreference("pref_video_record_sound");
        if (this.activity.isProUser()) {
            this.watermarkPref = (CheckBoxPreference) prefCat.findPreference("pref_watermark");
            this.videoWatermarkPref = (CheckBoxPreference) prefCat.findPreference("pref_video_watermark");
        }
        this.maxVideoSizePref = (SeekBarPreference) prefCat.findPreference("pref_video_max_out_size");
        loadPreferenceValues();
        populateResolutions(prefCat);
    }

    /**
     * The list reports the label it has chosen, and that label's position among the entries is
     * also its position in resolutions. A label that is not found falls back to position 0.
     */
    private void onResolutionSelected(Preference pref) {
        ListPreference lpref = (ListPreference) pref;
        CharSequence selectedValue = lpref.getEntry();
        CharSequence[] values = lpref.getEntries();
        int i = 0;
        for (; i < values.length; i++) {
            if (selectedValue.equals(values[i])) {
                break;
            }
        }
        if (i >= values.length) {
            i = 0;
        }
        Resolution res = this.resolutions.get(i).resolution;
        // The key is committed synchronously. A failed write is only logged, and the preview is
        // still switched.
        if (!PreferenceHelper.writePreference(this.activity, "pref_set_resolution", res.getKey(), true) && LogConfig.isLoggable(Log.ERROR)) {
            Log.e("OnScreenPreference", "Write preference failed");
        }
        this.activity.setPreviewResolution(res.width, res.height);
    }

    /**
     * Rebuilds resolutions from scratch on each call. A size is kept only when its wide flag
     * matches imageRatioEnabled, so toggling the ratio swaps the whole set.
     */
    private void populateResolutions(PreferenceCategory prefCat) {
        if (prefCat != null) {
            ListPreference list = (ListPreference) prefCat.findPreference("pref_set_resolution");
            if (list != null) {
                this.resolutions = new LinkedList<ResolutionEntry>();
                List<Camera.Size> sizes = this.activity.getPictureSizes();
                // With no picture sizes, the list is disabled and resolutions stays empty.
                if (sizes == null || sizes.size() == 0) {
                    list.setEnabled(false);
                    return;
                }
                // readPreference returns the string null when nothing is stored, and that matches
                // no key, since every key starts with resolution_.
                String selectedResolution = PreferenceHelper.readPreference(this.activity, "pref_set_resolution");

                // Each size becomes a Resolution whose label and key are computed from its width
                // and height.
                for (int i = 0; i < sizes.size(); i++) {
                    Camera.Size size = sizes.get(i);
                    Resolution resolution = new Resolution(size);
                    if ((this.imageRatioEnabled && resolution.isWide()) || (!this.imageRatioEnabled && !resolution.isWide())) {
                        ResolutionEntry entry = new ResolutionEntry(resolution, resolution.getLabel());
                        this.resolutions.add(entry);
                    }
                }
                int selectedIndex = -1;
                CharSequence[] labels = new CharSequence[this.resolutions.size()];
                CharSequence[] values = new CharSequence[this.resolutions.size()];
                for (int j = 0; j < this.resolutions.size(); j++) {
                    ResolutionEntry entry = this.resolutions.get(j);
                    labels[j] = entry.label;
                    values[j] = entry.resolution.getKey();
                    if (selectedResolution.equals(entry.resolution.getKey())) {
                        selectedIndex = j;
                    }
                }
                // If the stored key is not among the filtered sizes,
                // CameraParams.findBestSizeIndex picks one. A result of -1 from it falls back to
                // the first entry.
                if (selectedIndex == -1) {
                    selectedIndex = CameraParams.findBestSizeIndex(this.resolutions);
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    }
                }
                list.setEntries(labels);
                list.setEntryValues(values);
                // When the filter leaves no sizes, no value is selected and the preview size is
                // left unchanged.
                if (labels.length > 0) {
                    list.setValueIndex(selectedIndex);
                    Resolution res = this.resolutions.get(selectedIndex).resolution;
                    // The choice is written only when it differs from the stored key, so a
                    // fallback choice becomes the stored one.
                    if (!res.getKey().equals(selectedResolution) && !PreferenceHelper.writePreference(this.activity, "pref_set_resolution", res.getKey(), true) && LogConfig.isLoggable(Log.ERROR)) {
                        Log.e("OnScreenPreference", "Write preference for resolution is fail");
                    }
                    // The preview is set on every rebuild, even when the stored key was kept.
                    this.activity.setPreviewResolution(res.width, res.height);
                }
            }
        }
    }

    private void applyDefaults() {
    }

    /**
     * Unsupported features get fixed values: image ratio and autofocus false, shutter sound true.
     * Non-pro users get both watermarks true. Stored booleans default to false, and the maximum
     * video size defaults to 480.
     */
    private void loadPreferenceValues() {
        if (this.activity.getSettings().isImageRatioSupported()) {
            this.imageRatioEnabled = PreferenceHelper.getBooleanPreference(this.activity, "pref_camera_image_ratio").booleanValue();
        } else {
            this.imageRatioEnabled = false;
        }
        if (this.activity.getSettings().isAutofocusSupported()) {
            this.autofocusEnabled = PreferenceHelper.getBooleanPreference(this.activity, "pref_autofocus").booleanValue();
        } else {
            this.autofocusEnabled = false;
        }
        if (this.activity.getSettings().isShutterSoundSupported()) {
            this.shutterSoundEnabled = PreferenceHelper.getBooleanPreference(this.activity, "pref_play_shutter_sound").booleanValue();
        } else {
            this.shutterSoundEnabled = true;
        }
        this.recordSoundEnabled = PreferenceHelper.getBooleanPreference(this.activity, "pref_video_record_sound").booleanValue();
        if (this.activity.isProUser()) {
            this.watermarkEnabled = PreferenceHelper.getBooleanPreference(this.activity, "pref_watermark").booleanValue();
            this.videoWatermarkEnabled = PreferenceHelper.getBooleanPreference(this.activity, "pref_video_watermark").booleanValue();
        } else {
            this.watermarkEnabled = true;
            this.videoWatermarkEnabled = true;
        }
        this.maxVideoSize = PreferenceHelper.getIntPreference(this.activity, "pref_video_max_out_size", 480);
    }

    /**
     * The list is rebuilt because the wide filter depends on this flag.
     */
    private void onImageRatioChanged() {
        if (this.imageRatioPref != null) {
            this.imageRatioEnabled = this.imageRatioPref.isChecked();
        } else {
            this.imageRatioEnabled = false;
        }
        populateResolutions(this.category);
    }

    /**
     * The activity's sensors are switched along with the autofocus flag.
     */
    private void onAutofocusChanged() {
        if (this.autofocusPref != null) {
            this.autofocusEnabled = this.autofocusPref.isChecked();
            this.activity.setSensorsEnabled(this.autofocusEnabled);
        }
    }

    private void onShutterSoundChanged() {
        if (this.shutterSoundPref != null) {
            this.shutterSoundEnabled = this.shutterSoundPref.isChecked();
            this.activity.setShutterSound(this.shutterSoundEnabled);
        }
    }

    private void onWatermarkChanged() {
        if (this.watermarkPref != null) {
            this.watermarkEnabled = this.watermarkPref.isChecked();
            this.activity.setWatermark(this.watermarkEnabled);
        }
    }

    private void onRecordSoundChanged() {
        if (this.recordSoundPref != null) {
            this.recordSoundEnabled = this.recordSoundPref.isChecked();
            this.activity.setVideoRecordSound(this.recordSoundEnabled);
        }
    }

    private void onVideoWatermarkChanged() {
        if (this.videoWatermarkPref != null) {
            this.videoWatermarkEnabled = this.videoWatermarkPref.isChecked();
            this.activity.setVideoWatermark(this.videoWatermarkEnabled);
        }
    }

    /**
     * Reads the seek bar's current value, and is reached from onPreferenceClicked and
     * restoreDefaults.
     */
    private void onMaxVideoSizeChanged() {
        if (this.maxVideoSizePref != null) {
            this.maxVideoSize = this.maxVideoSizePref.getValue();
            this.activity.setVideoMaxSize(this.maxVideoSize);
        }
    }

    /**
     * Video filter mode resets only the video entries, and photo mode resets only the photo
     * entries. The panel is notified in both cases.
     */
    private void restoreDefaults() {
        if (this.activity.isAnyVideoFilterMode()) {
            if (this.maxVideoSizePref != null) {
                // 480 matches the default given when the preference is created and when values are
                // loaded.
                this.maxVideoSizePref.setValue(480);
                onMaxVideoSizeChanged();
            }
            if (this.recordSoundPref != null) {
                this.recordSoundPref.setChecked(true);
                onRecordSoundChanged();
            }
            if (this.videoWatermarkPref != null) {
                this.videoWatermarkPref.setChecked(true);
                onVideoWatermarkChanged();
            }
        } else {
            // Disabled autofocus and shutter sound entries are left as they are. The handler runs
            // only when the cached flag was off, so a value that has not changed is not pushed
            // again.
            if (this.autofocusPref != null && this.autofocusPref.isEnabled()) {
                this.autofocusPref.setChecked(true);
                if (!this.autofocusEnabled) {
                    onAutofocusChanged();
                }
            }
            if (this.shutterSoundPref != null && this.shutterSoundPref.isEnabled()) {
                this.shutterSoundPref.setChecked(true);
                if (!this.shutterSoundEnabled) {
                    onShutterSoundChanged();
                }
            }
            if (this.imageRatioPref != null) {
                // No ratio handler runs here, because onImageRatioChanged below reads this checked
                // state when it rebuilds the list.
                this.imageRatioPref.setChecked(true);
            }
            if (this.watermarkPref != null) {
                this.watermarkPref.setChecked(true);
                onWatermarkChanged();
            }
            // An empty stored key matches no resolution, so the rebuild below falls back to the
            // best size and stores it. The write must therefore come first.
            PreferenceHelper.writePreference(this.activity, "pref_set_resolution", "", true);
            onImageRatioChanged();
        }
        this.settingsPanel.dispatchSettingsChanged();
    }

    /**
     * The panel is notified and then collapsed after the dialog is requested.
     */
    private void showLikeDialog() {
        this.activity.showLikeDialog();
        this.settingsPanel.dispatchSettingsChanged();
        this.settingsPanel.collapse();
    }

    private void openMoreApps() {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\"")));
        } catch (ActivityNotFoundException e) {
            // No app on this device opens market: links.
        }
        // The event is logged even when no activity handled the view intent.
        this.activity.logEvent("free_apps_offer/pref");
    }

    /**
     * The offer is logged as an event and the panel is told that settings changed.
     */
    private void openProOffer() {
        this.activity.offerProUpgrade();
        this.activity.logEvent("get_pro_offer/pref");
        this.settingsPanel.dispatchSettingsChanged();
    }

    public void init() {
        applyDefaults();
    }

    @Override
    public void onPreferenceClicked(Preference pref) {
        // Each key is tested on its own, but the keys differ, so one click runs at most one
        // action. The maximum video size is applied here, on click, by reading the seek bar's
        // current value.
        String key = pref.getKey();
        if ("pref_set_default".equals(key)) {
            restoreDefaults();
        }
        if ("pref_like".equals(key)) {
            showLikeDialog();
        }
        if ("pref_more_free_apps".equals(key)) {
            openMoreApps();
        }
        if ("pref_get_pro".equals(key)) {
            openProOffer();
        }
        if ("pref_video_max_out_size".equals(key)) {
            onMaxVideoSizeChanged();
        }
    }

    @Override
    public void onListPreferenceChanged(Preference pref, int index) {
        // onResolutionSelected finds the position from the preference's current entry rather than
        // from index.
        if (pref.getKey().equals("pref_set_resolution")) {
            onResolutionSelected(pref);
        }
    }

    @Override
    public void onCheckBoxPreferenceChanged(Preference pref, boolean checked) {
        // The cast requires a CheckBoxPreference. The checked state is set before dispatch because
        // every handler reads isChecked().
        CheckBoxPreference cb = (CheckBoxPreference) pref;
        cb.setChecked(checked);
        String key = cb.getKey();
        if (key.equals("pref_camera_image_ratio")) {
            onImageRatioChanged();
        } else if (key.equals("pref_autofocus")) {
            onAutofocusChanged();
        } else if (key.equals("pref_play_shutter_sound")) {
            onShutterSoundChanged();
        } else if (key.equals("pref_watermark")) {
            onWatermarkChanged();
        } else if (key.equals("pref_video_record_sound")) {
            onRecordSoundChanged();
        } else if (key.equals("pref_video_watermark")) {
            onVideoWatermarkChanged();
        }
    }

    /**
     * Must run before createPreferenceScreen, which dereferences activity and attaches
     * preferenceManager. A failure to build the manager is only logged.
     */
    public void attach(AbstractCameraActivity activity, CaptureUiController ui, SettingsPanel settingsPanel) {
        this.activity = activity;
        this.settingsPanel = settingsPanel;
        try {
            // PreferenceManager's constructor is hidden, so it is created through reflection
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, Integer.TYPE);
            // doPrivileged runs PreferenceManagerAction, whose result is the new manager.
            this.preferenceManager = (PreferenceManager) AccessController.doPrivileged(new PreferenceManagerAction(this, constructor, activity));
        } catch (Exception e) {
            if (LogConfig.isLoggable(Log.ERROR)) {
                Log.e("OnScreenPreference", "Unable to start preferece manager", e);
            }
        }
    }

    public PreferenceCategory createPreferenceScreen() {
        try {
            // The method is looked up before the category is created, so if the lookup fails the
            // category field is not replaced.
            Method method = Preference.class.getDeclaredMethod("onAttachedToHierarchy", PreferenceManager.class);
            this.category = new PreferenceCategory(this.activity);

            // The title follows the mode, and the same mode check decides further down which
            // entries are added.
            if (this.activity.isAnyVideoFilterMode()) {
                this.category.setTitle(StringIds.video_settings_title);
            } else {
                this.category.setTitle(StringIds.settings_title);
            }

            this.category.setKey("group");
            // The category needs its manager before any child is added, since addPreference
            // attaches each child through the category's manager.
            AccessController.doPrivileged(new MethodInvokeAction(this, method));
            Preference pref;
            if (!this.activity.isProUser()) {
                pref = new Preference(this.activity);
                pref.setTitle(StringIds.get_pro_offer);
                pref.setKey("pref_get_pro");
                this.category.addPreference(pref);
            }

            // The like entry is shown unless both like flags from BillingConfig are set.
            if (!BillingConfig.isFbLiked() || !BillingConfig.isTwLiked()) {
                pref = new Preference(this.activity);
                pref.setTitle(StringIds.like_us);
                pref.setKey("pref_like");
                this.category.addPreference(pref);
            }
            pref = new Preference(this.activity);
            pref.setTitle(StringIds.more_apps);
            pref.setKey("pref_more_free_apps");
            this.category.addPreference(pref);
            // Video filter mode offers max output size, record sound and, for pro users, the video
            // watermark. Photo mode offers resolution, image ratio, autofocus, shutter sound and,
            // for pro users, the watermark.
            if (this.activity.isAnyVideoFilterMode()) {
                pref = new SeekBarPreference(this.activity, 180, 640, 10, "", " " + this.activity.getString(StringIds.pixels));
                pref.setPersistent(true);
                pref.setTitle(StringIds.max_out_video_size);
                pref.setKey("pref_video_max_out_size");
                pref.setDefaultValue(480);
                pref.setSummary(StringIds.max_out_video_size_summary);
                this.category.addPreference(pref);
                pref = new CheckBoxPreference(this.activity);
                pref.setPersistent(true);
                pref.setTitle(StringIds.record_sound);
                pref.setKey("pref_video_record_sound");
                pref.setDefaultValue(true);
                ((CheckBoxPreference) pref).setSummaryOn(StringIds.enabled);
                ((CheckBoxPreference) pref).setSummaryOff(StringIds.disabled);
                this.category.addPreference(pref);
                if (this.activity.isProUser()) {
                    pref = new CheckBoxPreference(this.activity);
                    pref.setPersistent(true);
                    pref.setTitle(StringIds.enable_watermark);
                    pref.setKey("pref_video_watermark");
                    pref.setDefaultValue(true);
                    ((CheckBoxPreference) pref).setSummaryOn(StringIds.enabled);
                    ((CheckBoxPreference) pref).setSummaryOff(StringIds.disabled);
                    this.category.addPreference(pref);
                }
            } else {
                // Added without entries, which bindPreferences fills through populateResolutions.
                pref = new ListPreference(this.activity);
                pref.setTitle(StringIds.capture_image_resolution);
                pref.setKey("pref_set_resolution");
                ((ListPreference) pref).setDialogTitle(StringIds.capture_image_resolution);
                this.category.addPreference(pref);
                // Feature checkboxes default to checked, and each appears only when the activity's
                // settings report the feature, matching the checks in bindPreferences.
                if (this.activity.getSettings().isImageRatioSupported()) {
                    pref = new CheckBoxPreference(this.activity);
                    pref.setPersistent(true);
                    pref.setTitle(StringIds.wide_image_format);
                    pref.setKey("pref_camera_image_ratio");
                    pref.setDefaultValue(true);
                    ((CheckBoxPreference) pref).setSummaryOn(StringIds.wide_image_format_on);
                    ((CheckBoxPreference) pref).setSummaryOff(StringIds.wide_image_format_off);
                    this.category.addPreference(pref);
                }
                if (this.activity.getSettings().isAutofocusSupported()) {
                    pref = new CheckBoxPreference(this.activity);
                    pref.setPersistent(true);
                    pref.setTitle(StringIds.enable_autofocus);
                    pref.setKey("pref_autofocus");
                    pref.setDefaultValue(true);
                    ((CheckBoxPreference) pref).setSummaryOn(StringIds.autofocus_on);
                    ((CheckBoxPreference) pref).setSummaryOff(StringIds.autofocus_off);
                    this.category.addPreference(pref);
                }
                if (this.activity.getSettings().isShutterSoundSupported()) {
                    pref = new CheckBoxPreference(this.activity);
                    pref.setPersistent(true);
                    pref.setTitle(StringIds.shutter_sound);
                    pref.setKey("pref_play_shutter_sound");
                    pref.setDefaultValue(true);
                    ((CheckBoxPreference) pref).setSummaryOn(StringIds.enabled);
                    ((CheckBoxPreference) pref).setSummaryOff(StringIds.disabled);
                    this.category.addPreference(pref);
                }
                if (this.activity.isProUser()) {
                    pref = new CheckBoxPreference(this.activity);
                    pref.setPersistent(true);
                    pref.setTitle(StringIds.enable_watermark);
                    pref.setKey("pref_watermark");
                    pref.setDefaultValue(true);
                    ((CheckBoxPreference) pref).setSummaryOn(StringIds.enabled);
                    ((CheckBoxPreference) pref).setSummaryOff(StringIds.disabled);
                    this.category.addPreference(pref);
                }
            }
            pref = new Preference(this.activity);
            pref.setTitle(StringIds.restore_default_settings);
            pref.setKey("pref_set_default");
            this.category.addPreference(pref);
            // Runs after every entry has been added, so each findPreference lookup can see them.
            bindPreferences(this.category);
        } catch (Exception e) {
            if (LogConfig.isLoggable(Log.ERROR)) {
                Log.e("OnScreenPreference", "Unable to construct preferences", e);
            }
        }
        return this.category;
    }

    /**
     * The handlers and createPreferenceScreen dereference activity, so attach has to run again
     * before they are used.
     */
    public void detach() {
        this.activity = null;
        this.category = null;
        this.resolutions = null;
    }
}
