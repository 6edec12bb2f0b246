package com.allanor.igp.camera;

import com.allanor.igp.camera.billing.BillingEvent;
import com.allanor.igp.camera.effect.CameraEffect;
import com.allanor.igp.camera.ui.AbstractEffectControls;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's effects: the first is free, the last is for pro users and uses the pencil strokes
 * texture (texture 0).
 */
class CameraEffectControls extends AbstractEffectControls {

    CameraEffectControls(AbstractCameraActivity activity) {
        super(activity);
    }

    @Override
    protected void initLayout() {
        effects.add(new CameraEffect(StringIds.effect_funky, "Funky", DrawableRes.igp_camera_funky, 0, -1, 1.0f, 1.0f, 1.0f));
        effects.add(new CameraEffect(StringIds.effect_halloween, "Halloween", DrawableRes.igp_camera_halloween, 1, -1, 1.0f, 1.0f, -1.0f));
        effects.add(new CameraEffect(StringIds.effect_love, "Love", DrawableRes.igp_camera_love, 2, -1, 1.0f, -1.0f, -1.0f));
        // Only this effect passes texture index 0, which selects the first entry of GLES2View's
        // effect textures; the others pass -1. The trailing true marks it as pro only.
        effects.add(new CameraEffect(StringIds.effect_retro, "Retro", DrawableRes.igp_camera_retro, 3, 0, 1.0f, 1.0f, 1.0f, true));
    }

    /**
     * The pro effects, which are also sold one by one.
     */
    List<BillingEvent> getProEffects() {
        // A new list is built on each call and only pro-only effects go into it, so the list is
        // empty when no effect is marked pro only.
        List<BillingEvent> proEffects = new ArrayList<BillingEvent>();
        for (CameraEffect effect : effects) {
            if (effect.isProOnly()) {
                proEffects.add(effect);
            }
        }
        return proEffects;
    }
}
