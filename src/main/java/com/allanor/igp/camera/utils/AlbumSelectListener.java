/*
 * Shows the dialog's create-album fields only while the selected position equals newAlbumIndex,
 * the slot appended after the loaded albums, and hides them otherwise.
 */
package com.allanor.igp.camera.utils;

import android.view.View;
import android.widget.AdapterView;

class AlbumSelectListener implements AdapterView.OnItemSelectedListener {

	final FacebookUploadDialog dialog;

	AlbumSelectListener(FacebookUploadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == dialog.newAlbumIndex) {
			dialog.createAlbumLayout.setVisibility(View.VISIBLE);
		} else {
			dialog.createAlbumLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clearing the selection leaves the visibility as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
