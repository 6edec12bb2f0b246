/*
 * Lists the entries of one ListPreference as single-choice rows in the child list, and applies a
 * tap on a row. Rows are built through the settings view's inflate helper. A tap on a new entry
 * stores its index in the preference and tells the settings view's listener. It then refreshes
 * this list and the main list, so the main row's summary can show the new entry.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.LayoutIds;

class ListPreferenceAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private final ListPreference listPreference;
	private final Context context;
	final SettingsView settingsView;

	public ListPreferenceAdapter(SettingsView settingsView, Context context,
								 ListPreference listPreference) {
		this.settingsView = settingsView;
		this.listPreference = listPreference;
		this.context = context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return listPreference.getEntries().length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CharSequence[] entries = this.listPreference.getEntries();
		// Reuses convertView when one is given. There is only one view type, so any recycled row
		// already has the single-choice layout.
		View view = this.settingsView.getOrInflateView(convertView, LayoutIds.singlechoice_item, parent, false);
		CheckedTextView textView = (CheckedTextView) view.findViewById(ViewIds.text1);
		textView.setText(entries[position]);
		if (!this.isEnabled(position)) {
			Drawable d = context.getResources().getDrawable(DrawableRes.common_radiobutton_off);
			// mutate gives this drawable its own state, so the alpha of 128 (about half of 255)
			// does not change other users of the same resource.
			Drawable wrapper = d.mutate();
			wrapper.setAlpha(128);
			textView.setCheckMarkDrawable(wrapper);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		CharSequence[] entryValues = this.listPreference.getEntryValues();
		int index = position;
		// findIndexOfValue returns -1 when the current value is not among the entry values, so any
		// tap then counts as a change.
		int currentIndex = this.listPreference.findIndexOfValue(this.listPreference.getValue());
		// Picking the already selected value only closes the panel
		if (index == currentIndex) {
			if (this.settingsView.settingsPanel != null) {
				this.settingsView.settingsPanel.collapse();
			}
		} else {
			// The preference is updated before the listener is told, so the listener reads the new
			// value. The main adapter refresh then redraws the row whose summary may fall back to
			// getEntry().
			this.listPreference.setValueIndex(index);
			this.notifyDataSetChanged();
			settingsView.notifyListPreferenceChanged(this.listPreference, index);
			settingsView.mainAdapter.notifyDataSetChanged();
		}

	}
}
