/*
 * Logs the outcome of a single consumption and then turns skip-intro off on the activity, whatever
 * the result.
 */
package com.allanor.igp.camera.billing;

import android.util.Log;

class ConsumeListener implements ConsumeFinishedListener
{
    private static final String TAG = "BillingActivity";

    final AbstractBillingCameraActivity activity;

    ConsumeListener(AbstractBillingCameraActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

        if (result.isSuccess()) {
            Log.d(TAG, "Consumption successful. Provisioning.");
        } else {
            Log.w(TAG, "Error while consuming: " + result);
        }
        Log.d(TAG, "End consumption flow.");
        // Reached on both branches, so a failed consumption still ends the skip.
        activity. setSkipIntro(false);
    }

}
