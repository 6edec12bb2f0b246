/*
 * Makes the settings view visible again whenever a drawer scroll ends. The start of a scroll is
 * ignored.
 */
package com.allanor.igp.camera.ui.widget;

class DrawerScrollListener implements OnDrawerScrollListener {
	final SettingsView settingsView;

    DrawerScrollListener(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

    @Override
    public void onScrollStarted() {
	}

    @Override
    public void onScrollEnded() {
		settingsView.setVisibility(SettingsView.VISIBLE);
	}
}
