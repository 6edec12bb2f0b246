/*
 * Reacts when the child drawer finishes opening. If the drawer is not visible it is shut at once;
 * otherwise the main settings view is hidden behind it.
 */
package com.allanor.igp.camera.ui.widget;

class DrawerOpenListener implements OnDrawerOpenListener {
    final SettingsView settingsView;

    DrawerOpenListener(SettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onDrawerOpened() {
        if (settingsView.childDrawer.getVisibility() != SettingsView.VISIBLE) {
            settingsView.childDrawer.closeImmediately();
        } else {
            settingsView.setVisibility(SettingsView.GONE);
        }
    }
}
