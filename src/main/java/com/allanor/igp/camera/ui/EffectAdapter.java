/*
 * Feeds the effect list held by the shared AbstractEffectControls into a list widget, with one
 * inflated tile per CameraEffect showing an icon, a name and a cover image. Each tile's
 * RotateLinearLayout gets an orientation value derived from the device orientation, and
 * updateOrientation redraws all tiles when that changes. The tile at controls.currentIndex is
 * drawn selected. Each tile carries its position as its tag, which ItemClickListener reads on a
 * tap.
 */
package com.allanor.igp.camera.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.effect.CameraEffect;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;
import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;

class EffectAdapter extends BaseAdapter {
    final AbstractEffectControls controls;
    /**
     * Runs before the constructor body, so the value comes from the orientation reported when the
     * adapter is created.
     */
    int orientation = orientationFor(OrientationUtils.getOrientation());

    EffectAdapter(AbstractEffectControls controls) {
        this.controls = controls;
    }

    /**
     * Maps codes 0 and 2 to 1, codes 1 and 3 to 0, and anything else to -1. For example, a
     * reported 3 gives 0.
     */
    private int orientationFor(int o) {
        int a;
        switch (o) {
            case 0:
            case 2:
                a = 1;
                break;
            case 1:
            case 3:
                a = 0;
                break;
            default:
                a = -1;
                break;
        }
        return a;
    }

    public void updateOrientation(int o) {
        this.orientation = orientationFor(o);
        // Redraws the visible tiles so each RotateLinearLayout receives the new value.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.controls.effects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.controls.effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, and the position travels in the view tag instead.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A recycled tile is filled in again below rather than inflated anew.
        if (contentView == null) {
            contentView = this.controls.activity.getLayoutInflater().inflate(LayoutIds.effect, null);
        }
        CameraEffect effect = this.controls.effects.get(position);
        if (contentView == null) {
            return contentView;
        }
        Resources res = this.controls.activity.getResources();
        ((RotateLinearLayout) contentView.findViewById(ViewIds.effect_item_view)).setOrientation(this.orientation);
        ImageView imageView = (ImageView) contentView.findViewById(ViewIds.icon);
        TextView nameView = (TextView) contentView.findViewById(ViewIds.name);
        // The icon is set only for a non-negative drawable id, and a pro-locked effect shows its
        // badge bitmap instead of the plain resource.
        if (!(imageView == null || effect.getDrawableId() <= -1)) {
            if (effect.isProLocked()) {
                imageView.setImageBitmap(effect.getBadgeBitmap(res));
            } else {
                imageView.setImageResource(effect.getDrawableId());
            }
        }
        if (nameView != null) {
            nameView.setText(effect.getName(res));
        }
        ImageView bg = (ImageView) contentView.findViewById(ViewIds.icon_cover);
        if (bg != null && nameView != null) {
            if (this.controls.currentIndex == position) {
                bg.setImageDrawable(res.getDrawable(DrawableRes.effect_frame_selected));
                nameView.setSelected(true);
                contentView.setSelected(true);
            } else {
                bg.setImageDrawable(res.getDrawable(DrawableRes.effect_background_selector));
                nameView.setSelected(false);
                contentView.setSelected(false);
            }
        }
        contentView.setTag(position);
        return contentView;
    }
}
