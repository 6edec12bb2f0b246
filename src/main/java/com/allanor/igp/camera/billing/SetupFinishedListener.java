/*
 * Told whether setup succeeded, either inside startSetup or on connecting.
 */
package com.allanor.igp.camera.billing;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
