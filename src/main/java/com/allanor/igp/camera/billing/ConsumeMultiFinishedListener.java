/*
 * Gets consume results, in purchase order, on the main thread.
 */
package com.allanor.igp.camera.billing;

import java.util.List;

public interface ConsumeMultiFinishedListener {
    void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
}
