/*
 * Shows a flat menu on an expandable list, with each DrawerMenuItem as a group and no children.
 * getGroupView builds each row, reusing a TextView when one is offered. The host comes in as
 * MenuActions and is cast to Context, so a host that is not a Context throws ClassCastException in
 * the constructor.
 */
package com.calrenor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrenor.activities.MenuActions;
import com.calrenor.models.DrawerMenuItem;

import java.util.ArrayList;

/**
 * Drawer rows: one group per item, with its icon and, when above zero, its badge count. No item
 * has child rows.
 */
public class DrawerAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * This is the caller's own list, held by reference, so changes to it appear once the list view
     * redraws.
     */
    private final ArrayList<DrawerMenuItem> items;

    public DrawerAdapter(MenuActions host, ArrayList<DrawerMenuItem> items) {
        this.context = (Context) host;
        this.items = items;
    }

    /** Collapses every group and clears the list's selection. */
    public void resetSelection(ExpandableListView list) {
        // Collapses every group up to the current item count.
        for (int i = 0; i < items.size(); i++) {
            list.collapseGroup(i);
        }
        list.clearChoices();
    }

    @Override public int getGroupCount() { return items.size(); }
    @Override public int getChildrenCount(int group) { return 0; }
    @Override public Object getGroup(int group) { return items.get(group); }
    @Override public Object getChild(int group, int child) { return null; }
    /**
     * Group ids are the positions themselves, which hasStableIds then reports as stable.
     */
    @Override public long getGroupId(int group) { return group; }
    @Override public long getChildId(int group, int child) { return child; }
    @Override public boolean hasStableIds() { return true; }
    @Override public boolean isChildSelectable(int group, int child) { return true; }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced with a new one. The
        // padding values are raw pixels.
        TextView row = view instanceof TextView ? (TextView) view : new TextView(context);
        DrawerMenuItem item = items.get(group);
        row.setPadding(32, 24, 32, 24);
        // A count of 3 shows "Inbox (3)"; a count of zero or less shows the title alone.
        row.setText(item.getBadgeCount() > 0 ? item.getTitle() + " (" + item.getBadgeCount() + ")" : item.getTitle());
        // The icon goes on the left, and 0 leaves the other sides without a drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        return row;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        // With zero children per group, the list view has no child rows to ask for.
        return view;
    }
}
