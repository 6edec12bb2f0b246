/*
 * Callback that receives the selected view and its integer position.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

public interface OnItemSelectedListener
{
	public abstract void onSelected(View view, int position);
}
