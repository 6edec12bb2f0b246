/*
 * Handles the end of billing setup. On failure it clears skip-intro and releases purchases waiting
 * on billingLock. On success it queries the inventory, with details, for the pro SKU plus every
 * registered SKU, and QueryInventoryListener takes over.
 */
package com.allanor.igp.camera.billing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class SetupListener implements SetupFinishedListener
{
    private static final String TAG = "BillingActivity";

    final AbstractBillingCameraActivity activity;

    SetupListener(AbstractBillingCameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(TAG, "Setup finished.");
        if (!result.isSuccess()) {
            Log.w(TAG, "Problem setting up in-app billing: " + result);
            activity.setSkipIntro(false);
            // Nothing more will come, so a purchase waiting for the inventory goes on at once.
            activity.billingReady = true;
            synchronized (activity.billingLock) {
                activity.billingLock.notifyAll();
            }
            return;
        }

        Log.d(TAG, "Setup successful. Querying inventory.");
        List<String> allSkus = new ArrayList<String>();
        // The list is built from the products map, so products must be registered before setup
        // completes, which onCreate ensures.
        allSkus.add(AbstractBillingCameraActivity.PRO_UPGRADE_SKU);
        for (String sku : activity.products.keySet()) {
            allSkus.add(sku);
        }
        activity.billingHelper.queryInventoryAsync(true, allSkus, activity.queryListener);
    }

}
