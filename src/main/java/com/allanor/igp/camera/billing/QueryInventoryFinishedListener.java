/*
 * Gets owned items and details on the query's own thread.
 */
package com.allanor.igp.camera.billing;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
