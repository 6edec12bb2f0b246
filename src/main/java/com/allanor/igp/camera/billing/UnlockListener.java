/*
 * Unlock button of the offer: closes the dialog and stores the offer's callback on the activity so
 * PurchaseListener reports to it. It then starts buying the offered item, which may block until
 * billing is ready, and logs the choice.
 */
package com.allanor.igp.camera.billing;

import android.content.DialogInterface;

class UnlockListener implements DialogInterface.OnClickListener {
    final AbstractBillingCameraActivity activity;
    final BillingCallback callback;
    final BillingEvent product;

    UnlockListener(AbstractBillingCameraActivity activity, BillingCallback callback, BillingEvent product)
    {
        this.activity = activity;
        this.callback = callback;
        this.product = product;
    }
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
        activity.billingCallback = callback;
        activity.startPurchase(product);
        activity.logEvent("unlock_" + product.getProductId() + "/unlock");
    }
}
