/*
 * Toggles its submenu popup on each anchor click, showing it when hidden and hiding it when shown.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

class PopupAnchorClickListener implements View.OnClickListener
{
	final SubmenuPopup popup;

	PopupAnchorClickListener(SubmenuPopup submenuPopup)
	{
		popup = submenuPopup;
	}

	@Override
	public void onClick(View v)
	{
		popup.toggle();
	}
}
