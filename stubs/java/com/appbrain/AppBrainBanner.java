// Stand-in for the AppBrain ad SDK's banner (com.appbrain): a plain box that says "Ad".
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {

    public AppBrainBanner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Loads an ad; the stand-in shows its box as it is.
     */
    public void requestAd() {
    }
}
