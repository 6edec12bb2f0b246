/*
 * Told on the main thread how consuming one purchase went.
 */
package com.allanor.igp.camera.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
