package com.allanor.igp.camera.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned items and the item details, each by SKU.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    /**
     * This returns null when the SKU is not owned or when the query failed.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * This returns null when details were not asked for, not returned, or the query failed.
     */
    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
