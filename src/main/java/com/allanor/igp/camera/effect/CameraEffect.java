/*
 * Describes one filter effect: its shader and texture ids, three tunable parameters, a name that
 * doubles as the billing product id, and a pro badge drawn over its icon. applyEffect pushes the
 * shader, textures and parameters to the native layer through CameraJni. updateParams resends only
 * the parameters and, when lookup is on, swaps the second texture. Unlock and trial state live in
 * Preferences under the product id followed by "Effect", so isUsed, isProLocked, isTrialExpired,
 * resetUsage and setPurchased all read or write the same key.
 */
package com.allanor.igp.camera.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.billing.BillingConfig;
import com.allanor.igp.camera.billing.BillingEvent;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.utils.Preferences;

public class CameraEffect implements BillingEvent {
    private Bitmap cachedBadge;
    private float[] defaultParams;
    private int drawableId;
    private boolean[] paramEnabled;
    private float[] params;
    private String name;
    private int nameResId;
    private int shaderId;
    private int texture0Id;
    private int texture1Id;
    private int[] textureIds;

    private boolean lookupEnabled;
    private boolean proOnly;
    private boolean purchased;

    public CameraEffect(int nameResId, String name, int drawableId, int shaderId, int texture0Id, float param0, float param1, float param2) {
        this(nameResId, name, drawableId, shaderId, texture0Id, param0, param1, param2, false);
    }

    /**
     * A parameter passed as -1 is disabled and stored as 0. texture1Id starts at -1, so
     * applyEffect binds no second texture until updateParams picks one.
     */
    public CameraEffect(int nameResId, String name, int drawableId, int shaderId, int texture0Id, float param0, float param1, float param2, boolean proOnly) {
        this.defaultParams = new float[3];
        this.params = new float[3];
        this.lookupEnabled = false;
        this.paramEnabled = new boolean[]{true, true, true};
        this.proOnly = false;
        this.purchased = false;
        this.price = "$0.99";
        this.nameResId = nameResId;
        this.name = name;
        this.shaderId = shaderId;
        this.texture0Id = texture0Id;
        this.texture1Id = -1;
        this.drawableId = drawableId;
        initParam(0, param0);
        initParam(1, param1);
        initParam(2, param2);
        this.proOnly = proOnly;
    }

    // Maps a parameter value onto an index into textureIds
    private int toLookupIndex(float u) {
        // Splits the range 0 to 2 into textureIds.length equal buckets. With 4 textures the bucket
        // width is 0.5, so u = 1.2 gives 2.4 - 0.5 = 1.9, which truncates to 1. u = 0 gives -0.5,
        // which truncates to 0. The index is not clamped, so params[2] must keep it inside
        // textureIds.
        return (int) ((u / (2.0f / this.textureIds.length)) - 0.5f);
    }

    // A value of -1 marks the parameter as unused
    private void initParam(int i, float value) {
        // Both the current and the default copy get the value, so resetParams restores it.
        if (value == -1.0f) {
            this.paramEnabled[i] = false;
            value = 0.0f;
        }
        this.params[i] = value;
        this.defaultParams[i] = value;
    }

    private int getUseCount() {
        // Reads the per-effect counter that resetUsage increments.
        return Preferences.getLaunchCount(new StringBuilder(String.valueOf(getProductId())).append("Effect").toString());
    }

    @Override
    public String getProductId() {
        // Lowercases the display name and replaces spaces with underscores, e.g. "Old Film"
        // becomes "old_film". The result feeds the preference keys and the SKU.
        return this.name.replace(' ', '_').toLowerCase();
    }

    @Override
    public String getTitle(Resources res) {
        return getLocalizedName(res);
    }

    public String getLocalizedName(Resources res) {
        // Formats the effect_name string resource with the localized name as its argument.
        return res.getString(StringIds.effect_name, getName(res));
    }

    public void setParam(int i, float value) {
        // i must be 0, 1 or 2. The new value reaches the renderer only on the next updateParams or
        // applyEffect.
        this.params[i] = value;
    }

    private String price;

    @Override
    public void setPrice(final String price) {
        this.price = price;
    }

    @Override
    public void setPurchased(boolean used) {
        // The flag goes to Preferences, not to the purchased field, so isUsed and isProLocked see
        // it while isPurchased does not.
        Preferences.setUnlocked(new StringBuilder(String.valueOf(getProductId())).append("Effect").toString(), used);
    }

    public boolean isParamEnabled(int i) {
        return this.paramEnabled[i];
    }

    @Override
    public String getSku() {
        return this.purchased ? "android.test.purchased" : "effect." + getProductId();
    }

    public String getName(Resources res) {
        return res.getString(this.nameResId);
    }

    public Bitmap getBadgeBitmap(Resources res) {
        // The badge is built once per instance and cached, so later calls ignore res.
        if (this.cachedBadge == null) {
            Bitmap image = ((BitmapDrawable) res.getDrawable(this.drawableId)).getBitmap();
            int width = image.getWidth();
            int height = image.getHeight();
            float w = (float) width;
            float h = (float) height;

            this.cachedBadge = Bitmap.createBitmap(width, height, image.getConfig());

            Canvas c = new Canvas(this.cachedBadge);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            p.setFilterBitmap(true);
            c.drawBitmap(image, new Rect(0, 0, width, height), new Rect(0, 0, width, height), p);

            // The filled band crosses the top-left corner between the diagonals at one third and
            // four fifths of the width and height, inset by one pixel.
            Path path = new Path();
            path.moveTo(1.0f, (h * 4.0f) / 5.0f);
            path.lineTo(1.0f, (h * 1.0f) / 3.0f);
            path.lineTo((w * 1.0f) / 3.0f, 1.0f);
            path.lineTo((w * 4.0f) / 5.0f, 1.0f);
            path.lineTo(1.0f, (h * 4.0f) / 5.0f);
            p.setColor(Color.parseColor("#42870b"));
            p.setStyle(Paint.Style.FILL);
            c.drawPath(path, p);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setTextSize(15.0f);
            p.setTypeface(Typeface.DEFAULT);
            path.reset();
            path.moveTo(1.0f, (h * 4.0f) / 5.0f);
            path.lineTo((w * 4.0f) / 5.0f, 1.0f);
            // The text follows the outer diagonal, 12.5 px along it and 3 px above it.
            c.drawTextOnPath("PRO", path, 12.5f, -3.0f, p);
            p.setColor(Color.BLACK);
            p.setStrokeWidth(1.0f);
            c.drawLine(1.0f, (h * 4.0f) / 5.0f, (w * 4.0f) / 5.0f, 1.0f, p);
            c.drawLine(1.0f, (h * 1.0f) / 3.0f, (w * 1.0f) / 3.0f, 1.0f, p);
        }
        return this.cachedBadge;
    }

    @Override
    public boolean isPurchased() {
        return this.purchased;
    }

    @Override
    public String getPrice() {
        return this.price;
    }

    public void applyEffect() {
        CameraJni.setEffectShaderId(this.shaderId);
        // An id of -1 means no texture, so no call is made for that unit.
        if (this.texture0Id != -1) {
            CameraJni.setEffectTextureId(this.texture0Id, 0);
        }
        if (this.texture1Id != -1) {
            CameraJni.setEffectTextureId(this.texture1Id, 1);
        }
        CameraJni.setEffectParameters(this.params[0], this.params[1], this.params[2]);
    }

    public void updateParams() {
        CameraJni.setEffectParameters(this.params[0], this.params[1], this.params[2]);

        // With lookup on, params[2] selects a texture from textureIds, and it is sent only when
        // the selection changes.
        if (this.lookupEnabled) {
            int newTextureId = this.textureIds[toLookupIndex(this.params[2])];
            if (this.texture1Id != newTextureId) {
                this.texture1Id = newTextureId;
                CameraJni.setEffectTextureId(this.texture1Id, 1);
            }
        }
    }

    public boolean isProOnly() {
        return this.proOnly;
    }

    public boolean isProLocked() {
        // An effect is locked only when it is pro-only, not unlocked in Preferences, and not
        // globally unlocked through BillingConfig.
        return this.proOnly && !isUsed() && !BillingConfig.isSocialUnlocked();
    }

    public void resetUsage() {
        // A use is counted only while the effect is locked, so unlocked effects never advance
        // their trial counter.
        if (isProLocked()) {
            Preferences.incrementLaunchCount(new StringBuilder(String.valueOf(getProductId())).append("Effect").toString());
        }
    }

    public boolean isTrialExpired() {
        // A try count of 3, for example, expires the effect once three locked uses have been
        // counted.
        return isProLocked() && getUseCount() >= BillingConfig.getEffectTryCount();
    }

    public boolean isUsed() {
        return Preferences.isUnlocked(new StringBuilder(String.valueOf(getProductId())).append("Effect").toString());
    }

    public int getTexture0Id() {
        return this.texture0Id;
    }

    public int getTexture1Id() {
        return this.texture1Id;
    }

    public boolean isLookupEnabled() {
        return this.lookupEnabled;
    }

    public int[] getTextureIds() {
        return this.textureIds;
    }

    public int getDrawableId() {
        return this.drawableId;
    }

    public String getDisplayName() {
        return this.name;
    }

    public float getParam0() {
        return this.params[0];
    }

    public float getParam1() {
        return this.params[1];
    }

    public float getParam2() {
        return this.params[2];
    }

    public void resetParams() {
        // Defaults are copied back but not sent; call updateParams or applyEffect afterwards.
        for (int i = 0; i < this.params.length; i++) {
            this.params[i] = this.defaultParams[i];
        }
    }
}
