/*
 * Filters touches reaching the popup window. Screen bounds of the anchor and the content are
 * computed on the first touch and cached. A touch outside both hides the popup and is consumed; a
 * touch inside the content returns false so the popup handles it; a touch on the anchor is
 * consumed without hiding.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchInterceptor implements View.OnTouchListener
{
	final SubmenuPopup popup;

	PopupTouchInterceptor(SubmenuPopup submenuPopup)
	{
		popup = submenuPopup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Bounds are filled once and kept for later touches; they are not recomputed if the views
		// move.
		if (popup.anchorBounds == null)
			popup.anchorBounds = popup.getScreenBounds(popup.host.getAnchorView());
		if (popup.contentBounds == null)
			popup.contentBounds = popup.getScreenBounds(popup.getContentView());
		
		if (!popup.anchorBounds.contains((int) event.getRawX(), (int) event.getRawY()))
		{
			if (!popup.contentBounds.contains((int) event.getRawX(), (int) event.getRawY()))
				popup.hide();
			else
				return false;
		}
		return true;
	}
}
