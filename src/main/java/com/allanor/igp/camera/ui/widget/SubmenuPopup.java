/*
 * PopupWindow for a submenu whose placement comes from a ControlBarHost. The constructor makes the
 * anchor view toggle the popup and installs a touch interceptor that hides it on touches outside
 * the anchor and content. show places the window relative to parentView using the host's gravity
 * and offsets. It then measures the content and resizes to the host's width and the measured
 * height. show and hide each notify the host, but only when the showing state actually changes.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class SubmenuPopup extends PopupWindow
{
	ControlBarHost host;
	Rect anchorBounds;
	Rect contentBounds;
    private View parentView;

	public SubmenuPopup(Context context, View contentView, View parentView, ControlBarHost host)
	{
		super(context);

		this.setContentView(contentView);

		this.setOutsideTouchable(true);
		this.setTouchable(true);

		this.setTouchInterceptor(new PopupTouchInterceptor(this));

		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.parentView = parentView;
		this.host = host;
		
		host.getAnchorView().setOnClickListener(new PopupAnchorClickListener(this));
	}
	
	/**
	 * Screen rectangle from getLocationOnScreen plus the view's size: a 200x80 view at (100, 40)
	 * gives (100, 40, 300, 120).
	 */
	final Rect getScreenBounds(View view)
	{
		Rect bounds = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		bounds.left = location[0];
		bounds.top = location[1];
		bounds.right = bounds.left + view.getWidth();
		bounds.bottom = bounds.top + view.getHeight();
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
		// The guard keeps host.onShown from firing twice for a popup already on screen.
		if (!isShowing())
        {
            showAtLocation(parentView, host.getGravity(), host.getOffsetX(), host.getOffsetY());

            // measure(0, 0) passes unspecified specs, so the content reports its natural height,
            // which is then used with the host's width.
            getContentView().measure(0, 0);
            int height = getContentView().getMeasuredHeight();
            update(host.getWidth(), height);
            
            host.onShown();
        }
	}
	
	public void hide()
	{
		// Only a showing popup is dismissed, so onDismissed matches an earlier onShown.
		if (isShowing())
        {
			dismiss();
			host.onDismissed();
        }
	}
}
