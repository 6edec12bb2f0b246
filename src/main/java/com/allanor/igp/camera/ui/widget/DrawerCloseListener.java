package com.allanor.igp.camera.ui.widget;

class DrawerCloseListener implements OnShowCallback {
    final SettingsView settingsView;

    DrawerCloseListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    /**
     * After the drawer closes it is made invisible (4 is INVISIBLE) and the main settings view is
     * shown again.
     */
    @Override
    public void onClose() {
        settingsView.childDrawer.setVisibility(4);
        settingsView.setVisibility(SettingsView.VISIBLE);
    }
}
