/*
 * Keeps the raw JSON only for toString and parses just the SKU and the consume token. JSON that
 * cannot be parsed throws from the constructor, while missing fields become empty strings. The
 * token is read from purchaseToken and falls back to token.
 */
package com.allanor.igp.camera.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the store's purchase data.
 */
public class Purchase {
    final String json;
    final String sku;
    final String token;
    boolean provisioned = false;

    Purchase(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        token = o.optString("purchaseToken", o.optString("token"));
    }

    public String getSku() {
        return sku;
    }

    public void markProvisioned() {
        provisioned = true;
    }

    @Override
    public String toString() {
        return "Purchase:" + json;
    }
}
