/*
 * Keeps the list of camera effects, the active one and three parameter sliders in step. Subclasses
 * fill the effects list in initLayout, which the constructor calls before selecting index 0; the
 * sliders come later from inflateControls and the effect list from attachPanel. Choosing an effect
 * whose trial has expired goes to the billing activity's unlock offer, and the accept or decline
 * comes back through the BillingCallback methods. Moving a slider writes a parameter into the
 * current effect and, in picked image or video mode, asks for a redraw.
 */
package com.allanor.igp.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.billing.AbstractBillingCameraActivity;
import com.allanor.igp.camera.billing.BillingCallback;
import com.allanor.igp.camera.billing.BillingEvent;
import com.allanor.igp.camera.effect.CameraEffect;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;
import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;
import com.allanor.igp.camera.ui.widget.ControlBar;
import com.allanor.igp.camera.ui.widget.Panel;
import com.allanor.igp.camera.ui.widget.ControlBarListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEffectControls implements BillingCallback, ControlBarListener {
	AbstractCameraActivity activity;
	protected List<CameraEffect> effects = new ArrayList<CameraEffect>();
	private View resetEffectLayout = null;
	private View resetEffectButton = null;
	private ControlBar controlBar1 = null;
	private ControlBar controlBar2 = null;
	private ControlBar controlBar3 = null;
	private RotateLinearLayout effectsLayout = null;
	private ListView effectsList = null;
	EffectAdapter effectAdapter;
	Panel panel = null;
	/**
	 * Index of the effect waiting on an unlock offer; set to -1 when the offer is declined.
	 */
	int pendingIndex = 0;
	/**
	 * Index of the applied effect; it changes only in setEffect, and only for an effect whose
	 * trial has not expired.
	 */
	int currentIndex = 0;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * True while the sliders are shown; setEffect and showControls redo their layout only in that
	 * state.
	 */
	private boolean barVisible = false;
	/**
	 * While this is false, showControls does nothing.
	 */
	private boolean panelEnabled = false;

	public AbstractEffectControls(AbstractCameraActivity activity_) {
		activity = activity_;
		// initLayout must fill effects here, because setEffect(0) right below reads effects.get(0)
		// and an empty list would throw.
		initLayout();
		itemClickListener = new ItemClickListener(this);
		setEffect(currentIndex);
	}

	/**
	 * Multiplies by the display density and truncates; for example, 60 dp at density 1.5 gives 90
	 * px.
	 */
	private int toPixels(int dp, Context context) {
		Resources r = context.getResources();
		return (int) (dp * r.getDisplayMetrics().density);
	}

	/**
	 * Applies the effect at index. If its trial has expired, it instead remembers the index, asks
	 * a billing activity to offer an unlock and returns with the current effect unchanged; any
	 * other activity gets no offer and the choice is dropped.
	 */
	void setEffect(int index) {
		CameraEffect effect = effects.get(index);
		if (effect.isTrialExpired()) {
			if (activity instanceof AbstractBillingCameraActivity) {
				pendingIndex = index;
				AbstractBillingCameraActivity billingActivity = (AbstractBillingCameraActivity) activity;
				billingActivity.showUnlockOffer(effect, this);
			}
			return;
		}
		effect.resetUsage();
		currentIndex = index;
		// The bars are null until inflateControls runs, so each one is checked before it takes the
		// effect's stored parameter.
		if (controlBar1 != null) {
			controlBar1.setValue(effect.getParam0());
		}
		if (controlBar2 != null) {
			controlBar2.setValue(effect.getParam1());
		}
		if (controlBar3 != null) {
			controlBar3.setValue(effect.getParam2());
		}
		// Visibility and margins depend on which parameters the new effect enables, so they are
		// redone, but only while the bars are shown.
		if (barVisible) {
			updateControlBars();
		}
		activity.setEffect(effect);
	}

	/**
	 * Rotations 0 and 3 map to 3, rotations 1 and 2 map to 1, and any other value maps to -1.
	 */
	private int toOrientation(int rotation) {
		int orientation = 3;
		switch (rotation) {
			case 0:
			case 3:
				orientation = 3;
				break;
			case 1:
				orientation = 1;
				break;
			case 2:
				orientation = 1;
				break;
			default:
				orientation = -1;
		}
		return orientation;
	}

	/**
	 * Stacks the enabled bars upward from 60 dp, 40 dp apart, in the order bar 3, bar 2, bar 1,
	 * and places the reset layout above them. For example, with parameters 0 and 2 enabled, bar 3
	 * sits at 60, bar 1 at 100 and the reset layout at 140.
	 */
	private void updateControlBars() {
		CameraEffect effect = effects.get(currentIndex);
		controlBar1.setVisibility(effect.isParamEnabled(0) ? View.VISIBLE : View.INVISIBLE);
		controlBar2.setVisibility(effect.isParamEnabled(1) ? View.VISIBLE : View.INVISIBLE);
		controlBar3.setVisibility(effect.isParamEnabled(2) ? View.VISIBLE : View.INVISIBLE);
		int margin = 60;
		if (effect.isParamEnabled(2)) {
			setBottomMargin(margin, controlBar3.getView());
			margin += 40;
		}
		if (effect.isParamEnabled(1)) {
			setBottomMargin(margin, controlBar2.getView());
			margin += 40;
		}
		if (effect.isParamEnabled(0)) {
			setBottomMargin(margin, controlBar1.getView());
			margin += 40;
		}
		setBottomMargin(margin, this.resetEffectLayout);
	}

	protected abstract void initLayout();

	/**
	 * The panel layout gets the mapped orientation, while the adapter receives the raw value.
	 */
	public void onOrientationChanged(int orientation) {
		if (effectsLayout != null) {
			effectsLayout.setOrientation(toOrientation(orientation));
		}
		if (effectAdapter != null) {
			effectAdapter.updateOrientation(orientation);
		}
	}

	/**
	 * The casts need the view to be a RelativeLayout inside a RelativeLayout parent; bottom is
	 * given in dp.
	 */
	public void setBottomMargin(int bottom, View view) {
		RelativeLayout layout = (RelativeLayout) view;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.bottomMargin = toPixels(bottom, view.getContext());
		view.requestLayout();
	}

	/**
	 * Loads the bar values from the current effect, so the bars match an effect that was chosen
	 * before inflation.
	 */
	public void inflateControls(ViewStub stub) {
		View view = stub.inflate();
		resetEffectLayout = view.findViewById(ViewIds.reset_effect_layout);
		resetEffectButton = view.findViewById(ViewIds.reset_effect_btn);

		controlBar1 = new ControlBar(view.findViewById(ViewIds.control_bar1));
		controlBar2 = new ControlBar(view.findViewById(ViewIds.control_bar2));
		controlBar3 = new ControlBar(view.findViewById(ViewIds.control_bar3));
		controlBar1.setListener(this);
		controlBar2.setListener(this);
		controlBar3.setListener(this);
		CameraEffect effect = effects.get(currentIndex);
		controlBar1.setValue(effect.getParam0());
		controlBar2.setValue(effect.getParam1());
		controlBar3.setValue(effect.getParam2());

		resetEffectButton.setOnClickListener(new ResetEffectClickListener(this));
	}

	@Override
	public void onUnlockAccepted(BillingEvent event) {
		// The refresh runs on the UI thread through runOnUiThread, whichever thread delivered the
		// event.
		activity.runOnUiThread(new RefreshRunnable(this));
	}

	/**
	 * onOrientationChanged skips the layout and the adapter until this method sets them.
	 */
	public void attachPanel(Panel panel) {
		this.panel = panel;
		effectsLayout = ((RotateLinearLayout) this.panel.findViewById(ViewIds.effects_layout));
		effectsLayout.setOrientation(toOrientation(OrientationUtils.getOrientation()));
		effectsList = ((ListView) this.panel.findViewById(ViewIds.effects_list));
		effectAdapter = new EffectAdapter(this);
		effectsList.setAdapter(effectAdapter);
		effectsList.setDividerHeight(0);
		effectsList.setOnItemClickListener(itemClickListener);
		effectsList.setSelector(DrawableRes.transparent_selector);
	}

	@Override
	public void onValueChanged(ControlBar controlBar, int percent) {
		// Percent becomes a parameter at 50 per unit: 50 gives 1.0, and 100 gives 2.0.
		float value = percent / 50.0F;
		CameraEffect effect = effects.get(currentIndex);
		if (controlBar == controlBar1) {
			effect.setParam(0, value);
		} else if (controlBar == controlBar2) {
			effect.setParam(1, value);
		} else if (controlBar == controlBar3) {
			effect.setParam(2, value);
		}
		effect.updateParams();
		// Only the picked image and video modes need an explicit redraw request after a parameter
		// change.
		if ((activity.isImageMode()) || (activity.isVideoPickMode())) {
			activity.requestGlRender();
		}
	}

	public void setPanelEnabled(boolean flag) {
		this.panelEnabled = flag;
	}

	public void showPanel(boolean show, boolean needsAnimation) {
		if (panel != null) {
			panel.setOpen(show, needsAnimation);
		}
	}

	@Override
	public void onUnlockDeclined(BillingEvent event) {
		// No effect is waiting for an unlock any more; the current effect stays as it was.
		pendingIndex = -1;
	}

	public boolean isPanelEnabled() {
		return this.panelEnabled;
	}

	public void showControls() {
		// Shows nothing while effect mode is off or the bars are already up.
		if ((barVisible) || (!panelEnabled)) {
			return;
		}
		resetEffectLayout.setVisibility(View.VISIBLE);
		updateControlBars();
		barVisible = true;
	}

	public void hideControls() {
		if (!barVisible) {
			return;
		}
		// Unlike showing, hiding sets all three bars invisible, whichever parameters are enabled.
		resetEffectLayout.setVisibility(View.INVISIBLE);
		controlBar1.setVisibility(View.INVISIBLE);
		controlBar2.setVisibility(View.INVISIBLE);
		controlBar3.setVisibility(View.INVISIBLE);
		barVisible = false;
	}

	/**
	 * Needs inflateControls to have run, since it writes to the bars without null checks.
	 */
	public void resetEffectParams() {
		CameraEffect effect = effects.get(currentIndex);
		effect.resetParams();
		controlBar1.setValue(effect.getParam0());
		controlBar2.setValue(effect.getParam1());
		controlBar3.setValue(effect.getParam2());
	}

	public CameraEffect getCurrentEffect() {
		// Returns null rather than throwing when the list is empty or the index is out of range.
		if ((effects == null) || (effects.size() == 0) || (this.currentIndex < 0) || (this.currentIndex >= this.effects.size())) {
			return null;
		}
		return this.effects.get(this.currentIndex);
	}
}
