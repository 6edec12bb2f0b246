/*
 * Builds and manages the settings list inside the child settings drawer. init must run first: it
 * stores the activity and controller, looks up the drawer and content layout, reads the list width
 * and attaches a SettingsPreferences that supplies preference screens and receives updates.
 * showIfNeeded and refresh create the SettingsView on first use and afterwards only feed it a
 * fresh screen. release drops every reference, after which showIfNeeded and refresh need init
 * again.
 */
package com.allanor.igp.camera.ui.settings;

import android.content.res.Resources;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.DimenIds;
import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.ui.CaptureUiController;
import com.allanor.igp.camera.ui.SettingsPreferences;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;
import com.allanor.igp.camera.ui.widget.SettingsView;
import com.allanor.igp.camera.ui.widget.SlidingDrawer;

public class SettingsPanel {
    private CaptureUiController overlay;
    private AbstractCameraActivity activity;
    private SlidingDrawer drawer;
    private LinearLayout contentLayout;
    private Resources resources;
    private int panelWidth;
    private SettingsView settingsView = null;
    private SettingsPreferences settingsController;

    // orientations 0 and 2 fill the parent, the others use the fixed list width
    private int widthFor(int orientation) {
        // Example: orientation 1 gives the settings_list_width dimension, and orientation 2 gives
        // MATCH_PARENT.
        return (orientation == 0 || orientation == 2) ?
                ViewGroup.LayoutParams.MATCH_PARENT : panelWidth;
    }

    /**
     * Does nothing before the view exists. Otherwise the width goes to both the list and its child
     * settings.
     */
    private void applyWidth(int w) {
        if (settingsView != null) {
            ViewGroup.LayoutParams params = settingsView.getLayoutParams();
            params.width = w;
            settingsView.setLayoutParams(params);
            settingsView.setChildSettingsWidth(w);
        }
    }

    private void showPanel() {
        if (settingsView != null) {
            settingsView.updatePreferences(settingsController.createPreferenceScreen());
        } else {
            // On first show, the view is created with this panel and the drawer and gets the
            // preferences as its update listener. It is sized from the current orientation at full
            // height. Later shows reuse it.
            settingsView = new SettingsView(activity, this,  settingsController.createPreferenceScreen(), drawer);
            settingsView.setOnPreferenceUpdatedListener(settingsController);
            
            int width = widthFor(OrientationUtils.getOrientation());
            settingsView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.addView(settingsView);
            contentLayout.refreshDrawableState();
        }
        // Both new and reused views are always cycled from hidden to visible here, even if the
        // view was already visible.
        settingsView.setVisible(false);
        settingsView.setVisible(true);
        
    }

    public String summaryOf(Preference preference) {
        // Gives null for a null preference; otherwise it formats summary_of with the preference's
        // key.
        return preference != null ? activity.getString(StringIds.summary_of, preference.getKey()) : null;
    }

    public void collapse() {
        if (overlay != null) {
            // Closing is delegated to the controller; after release, overlay is null and this does
            // nothing.
            overlay.closeSettingsDrawer();
        }
    }

    public void setPanelWidth(int orientation) {
        // Has no effect until showPanel has created the view.
        applyWidth(widthFor(orientation));
    }

    public void init(AbstractCameraActivity activity, CaptureUiController overlay, View ui) {
        this.activity = activity;
        this.overlay = overlay;
        resources = activity.getResources();
        drawer = (SlidingDrawer) ui.findViewById(ViewIds.child_settings_panel);
        contentLayout = (LinearLayout) ui.findViewById(ViewIds.content_layout);
        panelWidth = (int) resources.getDimension(DimenIds.settings_list_width);
        settingsController = new SettingsPreferences();
        // The preferences receive the activity, the controller and this panel.
        settingsController.attach(activity, overlay, this);
    }

    public boolean collapseChildSettings(boolean animate) {
        // Gives false when no view exists yet; otherwise it gives whatever the view reports.
        return settingsView == null ? false : settingsView.collapseChildSettings(animate);
    }

    public void refresh() {
        // The preferences are reinitialized before showIfNeeded builds the next screen from them.
        if (settingsController != null)
            settingsController.init();
        showIfNeeded();
    }

    public void showIfNeeded() {
        // Shows only while the controller reports the settings as shown. This needs overlay to be
        // set, which holds between init and release.
        if (overlay.isSettingsShown()) {
            showPanel();
        }
    }

    public void release() {
        activity = null;
        overlay = null;
        resources = null;
        drawer = null;
        contentLayout = null;
        settingsView = null;
        if (settingsController != null) {
            // The preferences are detached before the reference to them is cleared.
            settingsController.detach();
            settingsController = null;
        }
    }

    public void hide() {
        // This is a no-op before the view has been created.
        if (settingsView != null)
            settingsView.setVisible(false);
    }

    public void dispatchSettingsChanged() {
        // This is a no-op before the view has been created.
        if (settingsView != null)
            settingsView.refresh();
    }
}
