/*
 * Handles the result of a purchase flow launched by the activity. A failure or an unprovisioned
 * purchase is reported to the stored callback as a decline, and success as an accept. Each outcome
 * logs an event and shows a toast, and every path clears skip-intro. A pro upgrade is saved as a
 * preference and unlocks social features; any other SKU marks its product purchased.
 */
package com.allanor.igp.camera.billing;

import android.util.Log;

import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.utils.Preferences;

class PurchaseListener implements PurchaseFinishedListener
{
    private static final String TAG = "BillingActivity";

    final AbstractBillingCameraActivity activity;

    PurchaseListener(AbstractBillingCameraActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        BillingEvent product = null;
        if (purchase!=null) {
            product = activity.products.get(purchase.getSku());
        }
        // A set pendingSku overrides the purchase's SKU, so a failed flow with no purchase still
        // finds its product; with neither known, callbacks receive null.
        if(activity.pendingSku!=null)
        {
            product = activity.products.get(activity.pendingSku);
        }
        if (result.isFailure()) {
            // For product id video_capture and response code 3 this builds
            // in_app/purchase_failed/video_capture/3/ followed by the description.
            String failureEventMsg = product != null ? "in_app/purchase_failed/" + product.getProductId() : "in_app/purchase_failed" + "/unknown_product";
            failureEventMsg = failureEventMsg  + "/" + result.getResponseCode();
            failureEventMsg = failureEventMsg  + "/" + result.getDescription();
            activity.logEvent(failureEventMsg);
            if(product!=null)
            {
                product.setPurchased(false);
            }
            activity.notifyUnlockDeclined(product);
            activity.showShortToast(activity.getString(StringIds.purchase_error,result));
            activity. setSkipIntro(false);
            return;
        }
        // A refused provisioning is reported like a failure but with the authenticity message; for
        // the pro SKU only the event is logged.
        if (!activity.provisionPurchase(purchase)) {
            if(purchase.getSku().equals(activity.PRO_UPGRADE_SKU)) {
                activity.logEvent("in_app/request_pro_payload_failed");
            }
            else if(product!=null) {
                activity.logEvent("in_app/request_product_" + product.getProductId() + "_payload_failed");
                product.setPurchased(false);
            }
            activity.notifyUnlockDeclined(product);
            activity.showShortToast(activity.getString(StringIds.purchase_error_authenticity));
            activity. setSkipIntro(false);
            return;
        }
        else
        {
            Log.d(TAG, "Purchase successful.");

            // The pro check uses the purchase's own SKU, not pendingSku.
            if (purchase.getSku().equals(activity.PRO_UPGRADE_SKU)) {
                Log.d(TAG, "Pro upgrade is purchased.");
                Preferences.putBoolean("isProUpgrade", true);
                BillingConfig.setSocialUnlocked();
                activity.logEvent("in_app/request_pro_success");
                activity.showShortToast(activity.getString(StringIds.upgrade_to_pro_success));
            }
            else if(product!=null)
            {
                Log.d(TAG, "Product " + product.getProductId() + " is purchased.");

                product.setPurchased(true);
                activity.logEvent("in_app/request_product_" + product.getProductId() + "_success");
                activity.showShortToast(activity.getString(StringIds.purchase_product_success,product.getTitle(activity.getResources())));

            }
            // Called for the pro upgrade too, with whatever product was found, which may be null.
            activity.notifyUnlockAccepted(product);
            activity. setSkipIntro(false);
            return;
        }
    }

}
