/*
 * Billing item for video capture, product id video_capture. The purchased flag is kept in a field
 * and mirrored to Preferences under the key video_captureFunction. A launch count under the same
 * key records trial uses, which hasEnoughTries compares with the remote video capture try count.
 */
package com.allanor.igp.camera.billing;

import android.content.res.Resources;

import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.utils.Preferences;

public class VideoCaptureProduct implements BillingEvent{

    private boolean purchased = false;
    private String price = "$0.99";
    public VideoCaptureProduct()
    {
    }

    @Override
    public String getProductId() {
        return "video_capture";
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(StringIds.video_capture_name);
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
        Preferences.setUnlocked(getProductId() + "Function", purchased);
    }

    @Override
    public String getSku() {
        // The SKU changes with the purchased flag, so the key in the activity's products map is
        // the SKU current at registration.
        return purchased ? "android.test.purchased" : "function." + getProductId();
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public String getPrice() {
        return price;
    }



    private int readUsageCount()
    {
        return Preferences.getLaunchCount(getProductId()+"Function");
    }

    public boolean isVideoCaptureUnlocked()
    {
        return Preferences.isUnlocked(getProductId() + "Function");
    }

    public boolean canUnlock()
    {
        return !isVideoCaptureUnlocked() && !BillingConfig.isSocialUnlocked();
    }

    /**
     * Counts a trial use only while the feature is locked and social unlock is off.
     */
    public void unlock()
    {
        if(canUnlock())
        Preferences.incrementLaunchCount(getProductId()+"Function");
    }

    /**
     * With the default try count of 2, this turns true at the second recorded use, as long as the
     * item is still locked.
     */
    public boolean hasEnoughTries() {
        return canUnlock() && readUsageCount() >= BillingConfig.getVideoCaptureTryCount();
    }
}
