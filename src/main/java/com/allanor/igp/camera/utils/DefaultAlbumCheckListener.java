/*
 * Hides the album choice while the default-album box is checked and shows it when unchecked, by
 * passing the inverse to updateAlbumVisibility.
 */
package com.allanor.igp.camera.utils;

import android.widget.CompoundButton;

class DefaultAlbumCheckListener implements CompoundButton.OnCheckedChangeListener {

	final FacebookUploadDialog dialog;

	DefaultAlbumCheckListener(FacebookUploadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		dialog.updateAlbumVisibility(!checked);
	}
}
