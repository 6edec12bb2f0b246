/*
 * The launcher activity fills in what AbstractBillingCameraActivity leaves open: which activity is
 * the main one, that a licence is needed, the store key, the pro version's store page, the effect
 * overlay and the sharing settings. getUiOverlay makes the CameraEffectControls and keeps it in a
 * field, so that collectBillingItems can add its pro effects to the base class's billing items.
 */
package com.allanor.igp.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.allanor.igp.camera.billing.AbstractBillingCameraActivity;
import com.allanor.igp.camera.billing.BillingEvent;
import com.allanor.igp.camera.ui.AbstractEffectControls;
import com.allanor.igp.camera.utils.LastMediaFinder;

import java.util.List;

/**
 * The app's launcher: the camera with its effects, behind the licence check.
 */
public class CameraActivity extends AbstractBillingCameraActivity {
    /**
     * Set by getUiOverlay and null before that runs; collectBillingItems checks for null.
     */
    private CameraEffectControls effectControls;

    @Override
    protected Class<?> getMainActivityClass() {
        return CameraActivity.class;
    }

    @Override
    protected boolean requiresLicense() {
        return true;
    }

    /**
     * The store's key for this app goes here; none is made.
     */
    @Override
    protected String getPublicKey() {
        return "PLACEHOLDER_PUBLIC_KEY";
    }

    @Override
    protected void openProVersion() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName() + "pro")));
        } catch (ActivityNotFoundException e) {
            // No app on this device opens market: links.
        }
    }

    @Override
    protected void initOverlay() {
    }

    @Override
    public AbstractEffectControls getUiOverlay() {
        // Every call makes new controls and replaces the field, so billing items come from the
        // most recent overlay.
        effectControls = new CameraEffectControls(this);
        return effectControls;
    }

    /**
     * The video capture and the pro effects; without storage no effects were made.
     */
    @Override
    protected List<BillingEvent> collectBillingItems() {
        // The base class's items come first and the pro effects are added after them.
        List<BillingEvent> items = super.collectBillingItems();
        if (effectControls != null) {
            items.addAll(effectControls.getProEffects());
        }
        return items;
    }

    @Override
    public CameraConfig getCameraConfig() {
        // Each call returns a new config; the share message reuses getLink, the store URL for this
        // package.
        return new CameraConfig() {
            public String getLink() {
                return LastMediaFinder.getPlayStoreUrl(getPackageName());
            }

            public String getMessage() {
                return "Photos and videos with live effects";
            }

            public String getShareMessage() {
                return "I take my photos with live effects: " + getLink();
            }

            public String getConsumerKey() {
                return "camera-consumer-key";
            }

            public String getConsumerSecret() {
                return "camera-consumer-secret";
            }

            public String getUrlScheme() {
                return "igpcamera";
            }
        };
    }
}
