/*
 * Callback that receives a ControlBar together with an integer progress value.
 */
package com.allanor.igp.camera.ui.widget;

public interface ControlBarListener 
{
	public void onValueChanged(ControlBar bar, int progress);
}
