/*
 * Call order matters: startSetup must connect the service before any other request, because call()
 * throws while service is null and each caller turns that into an ERROR result. Between
 * launchPurchaseFlow and handleActivityResult the helper holds one pending request code and
 * listener, so only one purchase can be in flight at a time. dispose unbinds and clears that
 * state. Inventory queries and consumes run on new threads; purchase calls run on the caller's
 * thread.
 */
package com.allanor.igp.camera.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3): binds it by intent, asks for the owned
 * items and their details, starts the buy flow and consumes items. Listeners are called on the
 * main thread, but for the inventory's: a purchase that waits for it on the main thread is woken
 * by that listener, so it runs on the query's own thread.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /**
     * Transaction codes follow the service interface's method order, starting at
     * FIRST_CALL_TRANSACTION; a wrong number would call a different method.
     */
    static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    static final int GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;

    /**
     * The application context, so the service binding does not keep an activity alive.
     */
    private final Context context;
    /**
     * Used to send consume results back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Controls only the purchase result log line in handleActivityResult.
     */
    private boolean debugLogging = true;
    private IBinder service;
    private ServiceConnection connection;
    /**
     * Set by launchPurchaseFlow and compared in handleActivityResult to claim the result.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    /**
     * The key is kept by the caller for the store; no signature is checked here.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stored before the support check, because call() reads this field.
                service = binder;
                int response;
                try {
                    response = call(IS_BILLING_SUPPORTED, null, "inapp", null).getInt("RESPONSE_CODE");
                } catch (Exception e) {
                    response = BillingResult.ERROR;
                }
                // onServiceConnected runs on the main thread, so the listener is called there too.
                listener.onSetupFinished(new BillingResult(response, IS_BILLING_SUPPORTED, "setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Until the service connects again, every call fails as ERROR.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which newer Android versions require to
        // bind a service.
        intent.setPackage("com.android.vending");
        // If binding fails, the listener is called at once inside startSetup, and connection is
        // cleared so that dispose will not unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, 0, "no billing service"));
        }
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        // With the fields cleared, a second dispose does nothing.
        connection = null;
        service = null;
        purchaseListener = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // The listener is called on this new thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    Bundle owned = call(GET_PURCHASES, null, "inapp", null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == BillingResult.OK) {
                        for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                            Purchase purchase = new Purchase(data);
                            // Purchases are keyed by SKU, so a later entry with the same SKU
                            // replaces an earlier one.
                            inventory.purchases.put(purchase.getSku(), purchase);
                        }
                    }
                    // Details are asked for only after the owned query succeeded and there are
                    // SKUs to look up; otherwise the inventory has purchases but no details.
                    if (response == BillingResult.OK && querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                        Bundle skus = new Bundle();
                        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                        Bundle details = call(GET_SKU_DETAILS, null, "inapp", skus);
                        // This replaces the owned query's code, so if owned returns OK and details
                        // returns ERROR, the result is ERROR but the purchases already read stay
                        // in the inventory.
                        response = details.getInt("RESPONSE_CODE");
                        if (response == BillingResult.OK) {
                            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                                SkuDetails d = new SkuDetails("inapp", json);
                                inventory.details.put(d.getProductId(), d);
                            }
                        }
                    }
                    result = new BillingResult(response, GET_PURCHASES, "inventory");
                } catch (Exception e) {
                    // Any failure, from the service or from JSON parsing, becomes ERROR with the
                    // exception text; the inventory filled so far is still passed on.
                    result = new BillingResult(BillingResult.ERROR, GET_PURCHASES, String.valueOf(e));
                }
                listener.onQueryInventoryFinished(result, inventory);
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        BillingResult result;
        try {
            // A blocking binder call on the caller's thread.
            Bundle buy = call(GET_BUY_INTENT, sku, "inapp", null);
            int response = buy.getInt("RESPONSE_CODE");
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            // On success the listener is not called here; handleActivityResult calls it later,
            // once the store screen returns.
            if (response == BillingResult.OK && intent != null) {
                this.requestCode = requestCode;
                this.purchaseListener = listener;
                // The store's answer comes to the activity's onActivityResult under this request
                // code.
                activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new BillingResult(response, GET_BUY_INTENT, sku);
        } catch (Exception e) {
            result = new BillingResult(BillingResult.ERROR, GET_BUY_INTENT, String.valueOf(e));
        }
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Returns false for a request this helper did not start.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener also covers the state before any purchase and after the result was
        // already delivered, so each purchase is reported at most once.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback, so a second result with the same code is refused.
        purchaseListener = null;
        // Null data counts as ERROR, while data with no RESPONSE_CODE extra counts as OK.
        int response = data == null ? BillingResult.ERROR : data.getIntExtra("RESPONSE_CODE", BillingResult.OK);
        // For example, a user who backs out gives RESULT_CANCELED with no code, which reads as OK
        // and is turned into USER_CANCELED here.
        if (resultCode != Activity.RESULT_OK && response == BillingResult.OK) {
            response = BillingResult.USER_CANCELED;
        }
        Purchase purchase = null;
        if (response == BillingResult.OK) {
            try {
                // A missing or malformed data extra throws here, and the result becomes ERROR with
                // a null purchase.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            } catch (Exception e) {
                response = BillingResult.ERROR;
            }
        }
        if (debugLogging) {
            Log.d(TAG, "Purchase result " + response);
        }
        listener.onPurchaseFinished(new BillingResult(response, requestCode, "purchase"), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, final ConsumeFinishedListener listener) {
        consume(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, ConsumeMultiFinishedListener listener) {
        consume(purchases, null, listener);
    }

    /**
     * Exactly one of single and multi is set. Purchases are consumed one by one, and a failure
     * goes into its own result without stopping the rest, so results follow the order of
     * purchases.
     */
    private void consume(final List<Purchase> purchases, final ConsumeFinishedListener single,
                         final ConsumeMultiFinishedListener multi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BillingResult> results = new ArrayList<BillingResult>();
                for (Purchase purchase : purchases) {
                    int response;
                    try {
                        response = call(CONSUME_PURCHASE, purchase.token, "inapp", null).getInt("RESPONSE_CODE");
                    } catch (Exception e) {
                        response = BillingResult.ERROR;
                    }
                    results.add(new BillingResult(response, CONSUME_PURCHASE, purchase.getSku()));
                }
                // Both listeners are called on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (single != null) {
                            // The single path always gets a one-item list, from consumeAsync.
                            single.onConsumeFinished(purchases.get(0), results.get(0));
                        } else {
                            multi.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * One call to the service: API version 3, this package, then the call's own arguments. Every
     * answer is a bundle holding at least RESPONSE_CODE.
     */
    private Bundle call(int code, String item, String type, Bundle extra) throws Exception {
        // Every caller catches this and reports it as an ERROR result.
        if (service == null) {
            throw new IllegalStateException("billing service not connected");
        }
        // Parcels come from a shared pool and are recycled in finally, even when the call throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Arguments are written by position; the service reads them back in this same order,
            // with item being the SKU or the purchase token.
            data.writeInt(3);
            data.writeString(context.getPackageName());
            data.writeString(item);
            data.writeString(type);
            data.writeBundle(extra);
            // Flags 0 make a blocking call that waits for the service's reply.
            service.transact(code, data, reply, 0);
            // Throws again any exception the service wrote into the reply.
            reply.readException();
            Bundle result = reply.readBundle(getClass().getClassLoader());
            // A null reply becomes an empty bundle, in which RESPONSE_CODE reads as 0, the OK
            // code.
            return result == null ? new Bundle() : result;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
