/*
 * Receives the outcome of an unlock offer: accepted after a granted purchase, declined otherwise.
 */
package com.allanor.igp.camera.billing;

public interface BillingCallback {
    void onUnlockAccepted(BillingEvent event);
    void onUnlockDeclined(BillingEvent event);
}
