// Stand-in for the store's in-app billing service (version 3), reached by binding
// com.android.vending.billing.InAppBillingService.BIND. No store can be had here: nothing is
// owned and every buy flow is canceled, unless a test's own call adds a purchase.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();

    /** A test's own call: the user owns this item from now on. */
    public static synchronized void addPurchase(String packageName, String sku) throws Exception {
        String token = "token-" + sku;
        owned.put(token, new JSONObject().put("packageName", packageName).put("productId", sku)
                .put("purchaseToken", token).toString());
    }

    public static synchronized void reset() {
        owned.clear();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        int version = data.readInt();
        data.readString();
        String item = data.readString();
        String type = data.readString();
        data.readBundle(getClass().getClassLoader());
        Bundle result = new Bundle();
        synchronized (InAppBillingService.class) {
            if (version != 3 || !"inapp".equals(type)) {
                result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            } else if (code == IBinder.FIRST_CALL_TRANSACTION + 1) {
                result.putInt("RESPONSE_CODE", OK);
                result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            } else if (code == IBinder.FIRST_CALL_TRANSACTION + 2) {
                // This stub never returns a BUY_INTENT; the store's getBuyIntent answers OK with a
                // PendingIntent for the purchase screen.
                result.putInt("RESPONSE_CODE", owned.containsKey("token-" + item) ? ITEM_ALREADY_OWNED : USER_CANCELED);
            } else if (code == IBinder.FIRST_CALL_TRANSACTION + 3) {
                result.putInt("RESPONSE_CODE", OK);
                // Only the data list is filled here; the store's getPurchases also returns the
                // item and signature lists.
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
            } else if (code == IBinder.FIRST_CALL_TRANSACTION + 4) {
                result.putInt("RESPONSE_CODE", owned.remove(item) != null ? OK : ITEM_NOT_OWNED);
            } else {
                result.putInt("RESPONSE_CODE", OK);
            }
        }
        reply.writeNoException();
        reply.writeBundle(result);
        return true;
    }
}
