/*
 * A frame layout that shows a main settings list built from a preference category, and a sliding
 * child drawer for detail choices. The constructor inflates the layout, binds the main and child
 * views, hides the drawer and attaches the drawer open, close and scroll listeners. It then
 * flattens the category's nested groups into one list for a PreferenceListAdapter. The adapters
 * call back through the package-private notify methods. These forward to one
 * PreferenceUpdateListener, or log an error if none is set. Visibility of the drawer and of this
 * view is switched in turn by the drawer listeners and by setVisible.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.ui.settings.SettingsPanel;
import com.allanor.igp.camera.utils.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingsView extends FrameLayout {

	private ListView mainList;
	PreferenceListAdapter mainAdapter;
	LinearLayout mainMenu;
	private TextView mainTitle;
	SlidingDrawer childDrawer;
	ListView childList;
	SettingsPanel settingsPanel;
	LinearLayout childSettings;
	private PreferenceUpdateListener preferenceListener;
	/**
	 * Set in the constructor. inflateView uses it for every row that has no recycled view.
	 */
	LayoutInflater layoutInflater = null;

	/**
	 * Last state given to setVisible. It starts false, so the first setVisible(true) refreshes the
	 * list.
	 */
	private boolean visible = false;

	public SettingsView(Context context, SettingsPanel controller, PreferenceCategory rootScreen, SlidingDrawer childDrawer) {
		super(context);
		layoutInflater= (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(LayoutIds.settings, this);
		this.settingsPanel = controller;
		this.mainMenu = (LinearLayout) super.findViewById(ViewIds.main_menu);
		this.mainList = (ListView) super.findViewById(ViewIds.main_list);
		this.mainTitle = (TextView) super.findViewById(ViewIds.main_title);
		this.childDrawer = childDrawer;
		this.childSettings = (LinearLayout) childDrawer.findViewById(ViewIds.child_settings);
		this.childList = (ListView) childDrawer.findViewById(ViewIds.child_list);
		this.childList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Must follow the childDrawer assignment. Starts the drawer closed and invisible.
		this.setChildSettingsPanelVisible(false);
		this.childDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		this.childDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		this.childDrawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
		this.mainMenu.setDrawingCacheEnabled(true);
		this.childSettings.setDrawingCacheEnabled(true);
		// Runs last because it needs mainList and mainTitle, and it creates mainAdapter.
		this.setPreferenceCategory(rootScreen);
	}

	final View getOrInflateView(View oldConvertView, int layout, ViewGroup root, boolean attachToRoot) {
		// Passes a null description, so rows inflated through this path get no tag.
		return this.inflateView(oldConvertView, layout, root, attachToRoot, null);
	}

	private View inflateView(View oldConvertView, int layout,
	                         ViewGroup root, boolean attachToRoot, String description) {
		// A non-null convertView is returned unchanged; only a null one triggers inflation.
		if (oldConvertView == null) {
			oldConvertView = layoutInflater.inflate(layout, root, attachToRoot);
			if (description != null) {
				oldConvertView.setTag(description);
			}
		}
		return oldConvertView;
	}

	void notifyPreferenceClicked(Preference preference) {
		if (this.preferenceListener == null) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("SettingsView", "updateCheckBoxPreference - mPreferenceListener = null");
			}
		} else {
			this.preferenceListener.onPreferenceClicked(preference);
		}
	}

	void notifyListPreferenceChanged(Preference preference, int value) {
		if (this.preferenceListener == null) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("SettingsView", "updateListPreference - mPreferenceListener = null");
			}
		} else {
			this.preferenceListener.onListPreferenceChanged(preference, value);
		}
	}

	// Flattens nested preference groups into a single list of leaf preferences.
	private static void collectPreferences(Preference preference, List<Preference> list) {
		// Walks depth first. A category holding A and a group [B, C] yields A, B, C; the group
		// itself is not added.
		if (preference instanceof PreferenceGroup) {
			PreferenceGroup group = (PreferenceGroup) preference;

			for (int i = 0; i < group.getPreferenceCount(); ++i) {
				collectPreferences(group.getPreference(i), list);
			}
		} else {
			list.add(preference);
		}
	}


	void notifyCheckBoxChanged(Preference preference, boolean value) {
		if (this.preferenceListener == null) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("SettingsView", "updateCheckBoxPreference - mPreferenceListener = null");
			}
		} else {
			this.preferenceListener.onCheckBoxPreferenceChanged(preference, value);
		}
	}

	/**
	 * Visits children from last to first. The order does not change the result.
	 */
	void setEnabledRecursive(View root, boolean enabled) {
		root.setEnabled(enabled);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = group.getChildCount() - 1; i >= 0; --i) {
				View child = group.getChildAt(i);
				this.setEnabledRecursive(child, enabled);
			}
		}
	}

	final void showChildSettings() {
		// Opens only when the drawer is hidden. A visible drawer is left as it is, so repeated
		// taps do not restart the animation.
		if (this.childDrawer.getVisibility() != VISIBLE) {
			this.childDrawer.setVisibility(VISIBLE);
			this.childDrawer.animateOpen();
		}
	}

	private void setChildSettingsPanelVisible(boolean visible) {
		if (!visible) {
			// Closes an open drawer first, so the next show starts from the closed state.
			if (this.childDrawer.isOpened()) {
				this.childDrawer.closeImmediately();
			}
			this.childDrawer.setVisibility(INVISIBLE);
		} else {
			this.childDrawer.setVisibility(VISIBLE);
		}
	}

	private void setPreferenceCategory(PreferenceCategory category) {
		if (this.mainTitle != null) {
			this.mainTitle.setText(category.getTitle());
		}
		List<Preference> preferences = new ArrayList<Preference>();
		for (int i = 0; i < category.getPreferenceCount(); ++i) {
			collectPreferences(category.getPreference(i), preferences);
		}
		this.mainAdapter = new PreferenceListAdapter(this, preferences);
		this.mainList.setAdapter(this.mainAdapter);
		this.mainList.setOnItemClickListener(this.mainAdapter);
	}

	public void refresh() {
		if (this.mainAdapter != null) {
			this.mainAdapter.notifyDataSetChanged();
		}

	}

	public void setChildSettingsWidth(int width) {
		if (this.childSettings != null) {
			// Assumes childSettings sits inside a LinearLayout, since its params are cast to
			// LinearLayout.LayoutParams.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.childSettings.getLayoutParams();
			layoutParams.width = width;
			this.childSettings.setLayoutParams(layoutParams);
		}

	}

	public void updatePreferences(PreferenceCategory root) {
		if (this.mainTitle != null) {
			this.mainTitle.setText(root.getTitle());
		}
		if (this.mainAdapter == null) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("SettingsView", "updatePreferenceScreen failed, mMainAdapter = null");
			}
		} else if (this.mainMenu == null) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("SettingsView", "updatePreferenceScreen failed, mMainMenu = null");
			}
		} else {
			// Builds a fresh flat list the same way as setPreferenceCategory, but keeps the
			// existing adapter and its click listener.
			List<Preference> preferences = new ArrayList<Preference>();
			for (int i = 0; i < root.getPreferenceCount(); ++i) {
				collectPreferences(root.getPreference(i), preferences);
			}
			this.mainAdapter.setPreferences(preferences);
		}

	}

	public boolean collapseChildSettings(boolean animate) {
		// Returns false and does nothing when the drawer is hidden. Otherwise it closes the
		// drawer, and the close listener then hides it and shows this view.
		if (this.childDrawer.getVisibility() != VISIBLE) {
			return false;
		} else {
			if (!animate) {
				this.childDrawer.closeImmediately();
			} else {
				this.childDrawer.animateClose();
			}

			return true;
		}
	}

	public void setOnPreferenceUpdatedListener(PreferenceUpdateListener listener) {
		this.preferenceListener = listener;
	}

	public void setVisible(boolean visible) {
		// Acts only on a change of state. Hiding detaches the child list adapter, then closes and
		// hides the drawer. Showing refreshes the rows and moves the main list back to its first
		// item.
		if (this.visible != visible) {
			this.visible = visible;
			if (!visible) {
				this.childList.setAdapter(null);
				this.setChildSettingsPanelVisible(false);
			} else if (this.mainAdapter != null) {
				this.mainAdapter.notifyDataSetChanged();
				this.mainList.setSelectionAfterHeaderView();
			}

		}
	}
}
