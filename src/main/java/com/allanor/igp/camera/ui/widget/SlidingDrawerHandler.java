package com.allanor.igp.camera.ui.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SlidingDrawerHandler extends Handler
{
	final SlidingDrawer drawer;
	
	SlidingDrawerHandler(SlidingDrawer drawer)
	{
		this.drawer = drawer;
	}

	@Override
	public void handleMessage(Message m)
	{
		// Message code 1000 runs the drawer's next animation frame and MSG_PERFORM_CLICK its delayed
		// fling; any other code is ignored.
		switch (m.what)
		{
			case 1000:
				drawer.stepAnimation();
			break;

			case SlidingDrawer.MSG_PERFORM_CLICK:
				drawer.handleFling();
			break;
		}
	}
}
