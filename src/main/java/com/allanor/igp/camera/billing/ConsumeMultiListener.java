/*
 * Handles a batch consumption started by the inventory query. It logs each purchase with the
 * result at the same index, then clears skip-intro once for the whole batch.
 */
package com.allanor.igp.camera.billing;

import android.util.Log;

import java.util.List;

class ConsumeMultiListener implements ConsumeMultiFinishedListener
{
    private static final String TAG = "BillingActivity";

    final AbstractBillingCameraActivity activity;

    ConsumeMultiListener(AbstractBillingCameraActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results) {

        // Purchases and results are paired by index, so results must be at least as long as
        // purchases.
        for (int i = 0; i < purchases.size(); ++i) {
            Purchase purchase = purchases.get(i);
            BillingResult result = results.get(i);

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                Log.w(TAG, "Error while consuming: " + result);
            }
        }


        Log.d(TAG, "End consumption flow.");
        activity. setSkipIntro(false);
    }
}
