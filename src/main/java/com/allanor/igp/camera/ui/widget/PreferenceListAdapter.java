/*
 * Backs the main settings list with a flat list of preferences and routes taps on its rows. Each
 * row's layout is picked by the kind of preference: group header, list, checkbox, seek bar or
 * plain preference. Tapping a list preference opens the child drawer with a ListPreferenceAdapter.
 * A checkbox tap toggles and reports the new state, and a custom preference opens the child panel
 * without its list. Other preferences, and changes on enabled seek bars, are reported through the
 * SettingsView's notify methods. Each time the adapter receives a list, it registers itself as
 * listener on every seek bar preference in it.
 */
package com.allanor.igp.camera.ui.widget;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.LayoutIds;

import java.util.Iterator;
import java.util.List;

class PreferenceListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener, SeekBarPreferenceListener {
    final SettingsView settingsView;
    /**
     * Replaced whole by setPreferences. Positions index straight into it, which is why item ids
     * equal positions.
     */
    private List<Preference> preferences;

    public PreferenceListAdapter(SettingsView settingsView, List<Preference> list) {
        super();
        this.settingsView = settingsView;
        this.preferences = list;
        // Registered at construction, so seek bar changes are routed before any row is bound.
        this.registerSeekBarListeners();
    }

    private void registerSeekBarListeners() {
        Iterator<Preference> iter = this.preferences.iterator();

        while (iter.hasNext()) {
            Preference p = iter.next();
            if (p instanceof SeekBarPreference) {
                ((SeekBarPreference) p).setListener(this);
            }
        }

    }

    @Override
    public void onPreferenceChanged(SeekBarPreference preference) {
        if (preference.isEnabled()) {
            settingsView.notifyPreferenceClicked(preference);
        }

    }

    /**
     * Registers listeners on the new list's seek bar preferences before redrawing, so rows bound
     * after the refresh already report changes.
     */
    public void setPreferences(List<Preference> list) {
        this.preferences = list;
        this.registerSeekBarListeners();
        this.notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because group header rows are not selectable (see isEnabled).
        return false;
    }

    @Override
    public int getCount() {
        return this.preferences.size();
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
        // The numbers 0 to 4 must stay below getViewTypeCount (5) and match the branches in
        // getView, so recycled views have the right layout. A class matching several tests takes
        // the first matching branch; groups are tested first.
        Preference p = this.preferences.get(position);
        int type;
        if (p instanceof PreferenceGroup) {
            type = 0;
        } else if (p instanceof ListPreference) {
            type = 1;
        } else if (p instanceof CheckBoxPreference) {
            type = 2;
        } else if (p instanceof SeekBarPreference) {
            type = 3;
        } else {
            // A null entry fails this instanceof test and throws IllegalStateException.
            if (!(p instanceof Preference)) {
                throw new IllegalStateException();
            }
            type = 4;
        }

        return type;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        Preference p = this.preferences.get(position);
        View v;
        if (p instanceof PreferenceGroup) {
            // Header rows show only the group title.
            v = this.settingsView.getOrInflateView(oldView, LayoutIds.settings_header, parent, false);
            PreferenceGroup group = (PreferenceGroup) p;
            ((TextView) v.findViewById(android.R.id.title)).setText(group.getTitle());
        } else if (p instanceof ListPreference) {
            ListPreference preference = (ListPreference) p;
            v = this.settingsView.getOrInflateView(oldView, LayoutIds.settings_list_item, parent, false);
            ((TextView) v.findViewById(android.R.id.title)).setText(p.getTitle());
            TextView textView = (TextView) v.findViewById(android.R.id.summary);
            CharSequence summary = preference.getSummary();
            // A missing or empty summary falls back to the entry text of the current value, so the
            // row shows what is chosen.
            if (summary == null || summary.equals("")) {
                summary = preference.getEntry();
            }

            textView.setText(summary);
        } else if (p instanceof CheckBoxPreference) {
            CheckBoxPreference preference = (CheckBoxPreference) p;
            v = this.settingsView.getOrInflateView(oldView, LayoutIds.settings_checkbox, parent, false);
            ((TextView) v.findViewById(android.R.id.title)).setText(p.getTitle());
            // The check box and the on/off summary both follow the stored state of the preference.
            boolean checked = preference.isChecked();
            ((CheckBox) v.findViewById(ViewIds.check_box)).setChecked(checked);
            ((TextView) v.findViewById(android.R.id.summary)).setText(checked ? preference.getSummaryOn() : preference.getSummaryOff());
        } else if (p instanceof SeekBarPreference) {
            SeekBarPreference preference = (SeekBarPreference) p;
            v = this.settingsView.getOrInflateView(oldView, LayoutIds.seek_bar_preference, parent, false);
            ((TextView) v.findViewById(android.R.id.title)).setText(p.getTitle());
            ((TextView) v.findViewById(android.R.id.summary)).setText(p.getSummary());
            // Runs after title and summary are set, so the seek bar preference binds its own
            // widgets in the row last.
            preference.onBindView(v);
        } else if (p instanceof Preference) {
            v = this.settingsView.getOrInflateView(oldView, LayoutIds.settings_list_item, parent, false);
            ((TextView) v.findViewById(android.R.id.title)).setText(p.getTitle());
            TextView summaryView = (TextView) v.findViewById(android.R.id.summary);
            CharSequence summary = p.getSummary();
            // Custom preferences take their summary from the settings panel instead of from the
            // preference itself.
            if (p instanceof CustomPreference) {
                summary = this.settingsView.settingsPanel.summaryOf(p);
            }

            // The summary line is hidden when there is nothing to show, so the row shrinks to its
            // title.
            if (summary != null && !summary.equals("")) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(summary);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        } else {
            v = oldView;
        }

        // Also sets every descendant, so a disabled preference greys out its title, summary and
        // controls together.
        this.settingsView.setEnabledRecursive(v, p.isEnabled());
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return this.preferences.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Group header rows are not clickable; every other row is.
        return !(this.preferences.get(position) instanceof PreferenceGroup);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Preference preference = this.preferences.get(position);
        // Taps on disabled preferences do nothing.
        if (preference.isEnabled()) {
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                ListPreferenceAdapter listPreferenceAdapter = new ListPreferenceAdapter(this.settingsView, this.settingsView.getContext(), listPreference);
                this.settingsView.childList.setAdapter(listPreferenceAdapter);
                this.settingsView.childList.setOnItemClickListener(listPreferenceAdapter);
                // Marks the current value as checked in the child list. findIndexOfValue gives -1
                // for a value not in the list.
                int checkedIndex = listPreference.findIndexOfValue(listPreference.getValue());
                this.settingsView.childList.setItemChecked(checkedIndex, true);
                ((TextView) this.settingsView.childSettings.findViewById(ViewIds.child_title)).setText(listPreference.getDialogTitle());
                this.settingsView.showChildSettings();
            } else if (preference instanceof CheckBoxPreference) {
                // Computes the opposite of the current state. It reports that state to the
                // settings view, then writes it straight into the tapped row's check box and
                // summary.
                boolean checked = false;
                CheckBoxPreference checkBox = (CheckBoxPreference) preference;
                if (!checkBox.isChecked()) {
                    checked = true;
                } else {
                    checked = false;
                }

                this.settingsView.notifyCheckBoxChanged(checkBox, checked);
                ((CheckBox) view.findViewById(ViewIds.check_box)).setChecked(checked);
                ((TextView) view.findViewById(android.R.id.summary)).setText(checked ? checkBox.getSummaryOn() : checkBox.getSummaryOff());
                this.notifyDataSetChanged();
            } else if (preference instanceof CustomPreference) {
                ((TextView) this.settingsView.childSettings.findViewById(ViewIds.child_title)).setText(preference.getTitle());
                // Detaches the child list adapter and removes the list from the child panel before
                // opening it, so only the title is shown.
                this.settingsView.childList.setAdapter(null);
                this.settingsView.childSettings.removeView(this.settingsView.childList);
                this.settingsView.showChildSettings();
            } else {
                this.settingsView.notifyPreferenceClicked(preference);
            }
        }

    }
}
