/*
 * Parses one store product entry from JSON, keeping the SKU and the raw text. Missing keys become
 * empty strings, and malformed JSON makes the constructor throw JSONException.
 */
package com.allanor.igp.camera.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId()
    {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
