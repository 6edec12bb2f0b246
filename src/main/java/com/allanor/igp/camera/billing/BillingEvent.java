package com.allanor.igp.camera.billing;

import android.content.res.Resources;

/**
 * A product that can be bought in the app: an effect or the video capture function.
 */
public interface BillingEvent {
    String getProductId();

    String getSku();

    String getTitle(Resources resources);

    String getPrice();

    /**
     * Price and purchase state can be changed on the item after it is created.
     */
    void setPrice(String price);

    boolean isPurchased();

    void setPurchased(boolean purchased);
}
