/*
 * Supplies a popup's anchor view, its gravity, offsets and width, and receives callbacks after the
 * popup is shown or dismissed.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

public interface ControlBarHost
{
    public View getAnchorView();
    
    public void onShown();
    public void onDismissed();
    
    public int getGravity();
    public int getOffsetY();
    public int getOffsetX();

	public int getWidth();
}
