/*
 * Lists level names as checkable rows and tracks the checked names in selectedLevels.
 * setSelectedLevels loads a starting selection. Each tap flips one name in or out, updates that
 * row's check mark and asks the ChangeLevelOfAssurance host to refresh its options menu.
 */
package com.calrenor.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenor.sdk.activities.ChangeLevelOfAssurance;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Check list of levels of assurance; each toggle refreshes the host's Save item.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.Holder> {
    private final ChangeLevelOfAssurance activity;
    private final String[] levels;
    /**
     * Holds level names, not positions, so row checks are decided by name matching.
     */
    private final ArrayList<String> selectedLevels = new ArrayList<>();

    public LevelAdapter(ChangeLevelOfAssurance activity, String[] levels) {
        this.activity = activity;
        this.levels = levels;
    }

    /**
     * A null array clears the selection; the full notify redraws the check state of every row.
     */
    public void setSelectedLevels(String[] selected) {
        selectedLevels.clear();
        if (selected != null) {
            selectedLevels.addAll(Arrays.asList(selected));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    public ArrayList<String> getSelectedLevels() {
        return selectedLevels;
    }

    public boolean canSave() {
        return !selectedLevels.isEmpty();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String level = levels[position];
        holder.text.setText(level);
        holder.text.setChecked(selectedLevels.contains(level));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true when the level was checked, so one call unchecks it, and a
                // false result leads to adding it. For example, with ["A"] selected, tapping A
                // empties the list and canSave turns false.
                if (!selectedLevels.remove(level)) {
                    selectedLevels.add(level);
                }
                holder.text.setChecked(selectedLevels.contains(level));
                activity.refreshOptionsMenu();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null levels array shows no rows.
        return levels == null ? 0 : levels.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }
}
