package com.allanor.igp.camera.ui.widget;

class DrawerCloseListener implements OnDrawerCloseListener {
    final SettingsView settingsView;

    DrawerCloseListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    /**
     * After the drawer closes it is made invisible and the main settings view is shown again.
     */
    @Override
    public void onDrawerClosed() {
        settingsView.childDrawer.setVisibility(SettingsView.INVISIBLE);
        settingsView.setVisibility(SettingsView.VISIBLE);
    }
}
