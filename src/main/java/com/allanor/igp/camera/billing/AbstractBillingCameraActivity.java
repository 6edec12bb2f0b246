/*
 * Adds in-app purchasing to a camera activity. onCreate registers the subclass's billing items by
 * SKU and, for users without pro, starts an asynchronous helper setup. The setup and query
 * listeners then fill in prices and purchase flags, set billingReady and wake billingLock.
 * Purchases start from the showUnlockOffer dialog or from showUpgradePrompt, which wait on
 * billingLock while billing is not ready, record pendingSku and launch the purchase flow. The
 * result reaches PurchaseListener through onActivityResult and is reported to the BillingCallback
 * that a dialog button last stored.
 */
package com.allanor.igp.camera.billing;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.StringIds;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBillingCameraActivity extends AbstractCameraActivity {
    private static final String TAG = "BillingActivity";
    static String PRO_UPGRADE_SKU = "pro_upgrade";

    //helper
    BillingHelper billingHelper;

    /**
     * Items keyed by whatever getSku returned when each was registered; the listeners look
     * products up by the SKU of a purchase or of pendingSku.
     */
    Map<String, BillingEvent> products = new HashMap<String, BillingEvent>();
    /**
     * Shown in the unlock offer until a successful inventory query replaces it with the store's
     * price.
     */
    String proPrice = "$0.99";
    /**
     * SKU of the flow last launched; PurchaseListener prefers it over the purchase's own SKU when
     * choosing the product.
     */
    String pendingSku;

    /**
     * Set once setup fails or the inventory query ends, whatever its result; volatile so any
     * thread reading it sees the write.
     */
    protected volatile boolean billingReady = false;
    /**
     * Monitor the purchase methods wait on, and the setup and query listeners notifyAll on after
     * setting billingReady.
     */
    protected Object billingLock = new Object();

    BillingCallback billingCallback;
    /**
     * Shows a non-cancelable dialog to buy the item, get pro instead, or decline; the message
     * takes the title twice, then the item price, then proPrice. Each button gets callback through
     * its own listener.
     */
    public void showUnlockOffer(final BillingEvent event,
                                final BillingCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = getString(StringIds.unlock_effect_offer, new Object[]{event.getTitle(getResources()),event.getTitle(getResources()), event.getPrice(), proPrice});
        String title = getString(StringIds.unlock_effect_offer_title, event.getTitle(getResources()));
        builder.setMessage(msg).setCancelable(false).setPositiveButton(getString(StringIds.unlock), new UnlockListener(this, callback, event))
                .setNeutralButton(getString(StringIds.get_pro_offer), new GetProListener(this, callback, event)).
                setNegativeButton(getString(StringIds.notnow), new UnlockNotNowListener(this, callback, event)).setTitle(title);
        builder.create().show();
        logEvent("unlock_" + event.getProductId() + "/offer");
    }

    QueryInventoryFinishedListener queryListener = new QueryInventoryListener(this);
    ConsumeFinishedListener consumeListener = new ConsumeListener(this);
    ConsumeMultiFinishedListener consumeMultiListener = new ConsumeMultiListener(this);
    PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    /**
     * Marks the purchase provisioned and returns true; both the purchase and the inventory
     * listeners treat false as a purchase that must not be granted.
     */
    boolean provisionPurchase(final Purchase purchase) {
        purchase.markProvisioned();
        return true;
    }

    /**
     * Skips the intro and blocks the calling thread on billingLock while billing is not ready; an
     * interrupt only ends the wait, and the purchase flow is launched anyway.
     */
    protected void showUpgradePrompt() {
        Log.d(TAG, "Buy pro upgrade button clicked.");
        if (isProUser()) {
            showShortToast(getString(StringIds.already_pro_version));
        } else {
            if (!billingReady) {
                setSkipIntro(true);
                try {
                    // wait until the inventory query has finished
                    synchronized (billingLock) {
                        billingLock.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            logEvent("in_app/request_pro_upgrade");
            setSkipIntro(true);
            Log.d(TAG, "Launching purchase flow for pro upgrade.");
            pendingSku = PRO_UPGRADE_SKU;
            billingHelper.launchPurchaseFlow(this, PRO_UPGRADE_SKU, 4001, purchaseListener, "");
        }
    }

    /**
     * Same sequence as showUpgradePrompt, but for the given item's SKU; a pro user only gets a
     * toast.
     */
    protected void startPurchase(BillingEvent event) {
        Log.d(TAG, "purchaseProduct " + event.getProductId() + " clicked.");
        if (isProUser()) {
            showShortToast(getString(StringIds.already_pro_version));
        } else {
            if (!billingReady) {
                setSkipIntro(true);
                try {
                    // wait until the inventory query has finished
                    synchronized (billingLock) {
                        billingLock.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            logEvent("in_app/request_product_" + event.getProductId());
            setSkipIntro(true);
            Log.d(TAG, "Launching purchase flow for " + event.getProductId());
            pendingSku = event.getSku();
            billingHelper.launchPurchaseFlow(this, event.getSku(), 4001, purchaseListener, "");
        }
    }


    protected void notifyUnlockAccepted(BillingEvent event) {

        if (billingCallback != null)
            billingCallback.onUnlockAccepted(event);
    }

    protected void notifyUnlockDeclined(BillingEvent event) {

        if (billingCallback != null)
            billingCallback.onUnlockDeclined(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper is null for pro users and after onDestroy; results it does not claim go to
        // the superclass.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    protected void registerProduct(BillingEvent product) {
        products.put(product.getSku(), product);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that went to the licence check is finishing and has no products to sell.
        if (isFinishing()) {
            return;
        }
        // Products must be registered before startSetup, since SetupListener builds its SKU list
        // from this map.
        for (BillingEvent product : collectBillingItems()) {
            registerProduct(product);
        }
        // Pro users get no helper, so billingReady stays false for them; both purchase methods
        // return on isProUser before they would wait.
        if(!isProUser())
        {
            String base64EncodedPublicKey = getPublicKey();
            billingHelper = new BillingHelper(this, base64EncodedPublicKey);
            // disable debug logging
            billingHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            billingHelper.startSetup(new SetupListener(this));
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }
}
