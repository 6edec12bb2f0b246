/*
 * Get Pro button of the unlock offer: closes the dialog and stores the offer's callback on the
 * activity, so the upgrade's outcome reaches it. It then starts the pro purchase and logs the
 * choice under the offered item's id.
 */
package com.allanor.igp.camera.billing;

import android.content.DialogInterface;

class GetProListener implements DialogInterface.OnClickListener {
    final AbstractBillingCameraActivity activity;
    final BillingCallback callback;
    final BillingEvent product;

    GetProListener(AbstractBillingCameraActivity activity, BillingCallback callback, BillingEvent product)
    {
        this.activity = activity;
        this.callback = callback;
        this.product = product;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.billingCallback = callback;
        activity.showUpgradePrompt();
        this.activity.logEvent("unlock_" + product.getProductId() + "/getpro");
    }
}
