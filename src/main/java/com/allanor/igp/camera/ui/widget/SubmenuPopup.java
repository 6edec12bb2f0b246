package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Submenu popup placed where the host says, toggled by clicks on the host's anchor view.
 */
public class SubmenuPopup extends PopupWindow
{
	ControlBarHost callbacks;
	Rect anchorBounds;
	Rect contentBounds;
    private View parentView;

	public SubmenuPopup(Context context, View contentView, View parentView, ControlBarHost callback)
	{
		super(context);

		this.setContentView(contentView);

		this.setOutsideTouchable(true);
		this.setTouchable(true);

		this.setTouchInterceptor(new PopupTouchInterceptor(this));

		// A background is set so outside touches reach the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.parentView = parentView;
		callbacks = callback;
		
		// Replaces any click listener already set on the anchor.
		callbacks.getAnchorView().setOnClickListener(new PopupAnchorClickListener(this));
	}
	
	/**
	 * Screen rectangle of a view, from its on-screen location and current size.
	 */
	final Rect getScreenBounds(View pView)
	{
		Rect bounds = new Rect();
		int[] l = new int[2];
		pView.getLocationOnScreen(l);
		bounds.left = l[0];
		bounds.top = l[1];
		bounds.right = bounds.left + pView.getWidth();
		bounds.bottom = bounds.top + pView.getHeight();
		return bounds;
	}
	
	final void toggle()
	{
		if (isShowing())
			hide();
		else
			show();
	}
	
	public void show()
	{
		if (!isShowing())
        {
            showAtLocation(parentView, callbacks.getGravity(), callbacks.getOffsetX(), callbacks.getOffsetY());

            // Measured after showing with unspecified specs, so the natural height is applied with
            // the host's width.
            SubmenuPopup.this.getContentView().measure(0, 0);
            int height = SubmenuPopup.this.getContentView().getMeasuredHeight();
            update(callbacks.getWidth(), height);
            
            callbacks.onShown();
        }
	}
	
	public void hide()
	{
		if (isShowing())
        {
			dismiss();
			callbacks.onDismissed();
        }
	}
}
