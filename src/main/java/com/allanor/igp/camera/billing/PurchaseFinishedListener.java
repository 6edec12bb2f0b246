/*
 * Gets a purchase outcome; the purchase is null unless it succeeded.
 */
package com.allanor.igp.camera.billing;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
