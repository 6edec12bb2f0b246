/*
 * Handles the inventory query started by SetupListener. It first marks billing ready and wakes any
 * purchase waiting on billingLock, whatever the result. On success it stores the pro price, and a
 * provisioned pro purchase saves the pro flag. Without that purchase, each registered product's
 * price and purchased flag are updated, and purchases of products already marked purchased are
 * collected for consumption.
 */
package com.allanor.igp.camera.billing;

import android.util.Log;

import com.allanor.igp.camera.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

class QueryInventoryListener implements  QueryInventoryFinishedListener
{
    private static final String TAG = "BillingActivity";

    final AbstractBillingCameraActivity activity;

    QueryInventoryListener(AbstractBillingCameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d(TAG, "Query inventory finished.");
        // Set before the notify, so a purchase method that checks the flag afterwards does not
        // start waiting.
        activity. billingReady = true;
        synchronized (activity.billingLock) {
            activity.billingLock.notifyAll();
        }

        // Is it a failure?
        if (result.isFailure()) {
            Log.w(TAG, "Failed to query inventory: " + result);
            return;
        }
        else
        {
            Log.d(TAG, "Query inventory was successful.");

            // Do we have the "pro" feature?
            List<Purchase> needConsume = new ArrayList<>();
            Purchase proUpgradePurchase = inventory.getPurchase(activity.PRO_UPGRADE_SKU);
            SkuDetails proUpgradeDetails = inventory.getSkuDetails(activity.PRO_UPGRADE_SKU);
            if(proUpgradeDetails!=null)
            {
                activity.proPrice = proUpgradeDetails.price;
            }
            // With a provisioned pro purchase, product prices and flags are left untouched.
            if (proUpgradePurchase != null && activity.provisionPurchase(proUpgradePurchase)) {
                Log.d(TAG, "We have pro upgrade. Saving it.");
                Preferences.putBoolean("isProUpgrade", true);
                BillingConfig.setSocialUnlocked();
            }
            else
            {

                for (BillingEvent product : activity.products.values()) {
                    Purchase pendingUnlock = inventory.getPurchase(product.getSku());
                    SkuDetails details = inventory.getSkuDetails(product.getSku());
                    if(details!=null)
                    {
                        product.setPrice(details.price);
                    }
                    // An owned purchase consumes only when its product is already marked
                    // purchased; otherwise it just marks the product purchased.
                    if (pendingUnlock != null && activity.provisionPurchase(pendingUnlock)) {
                        if(product.isPurchased())
                            needConsume.add(pendingUnlock);
                        else
                            product.setPurchased(true);
                    }
                }
            }




            // An empty list clears skip-intro now; otherwise ConsumeMultiListener clears it once
            // consumption ends.
            if (!needConsume.isEmpty()) {
                // consume purchases of products that are already marked as purchased
                activity.billingHelper.consumeAsync(needConsume, activity.consumeMultiListener);
            }
            else
            {
                activity. setSkipIntro(false);
            }
        }

        Log.d(TAG, "Initial inventory query finished; enabling main UI.");
    }

}
