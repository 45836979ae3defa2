/*
 * Adapts a list of PreferencesItem rows, where each item decides through its ItemViewProvider how
 * it looks, and through its own flag whether it can be tapped. Row views are built by the
 * provider, which also receives a callback that refreshes the whole list.
 */
package com.taltator.smarty.sdk.internal.prefs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taltator.smarty.sdk.internal.prefs.items.ItemViewProvider;

import java.util.List;

public class PreferencesArrayAdapter extends ArrayAdapter<PreferencesItem> {

    /**
     * Handed to every row view, so a provider can ask the list to redraw after it changes data.
     */
    private Runnable onDataSetChanged = new Runnable() {
        @Override
        public void run() {
            PreferencesArrayAdapter.this.notifyDataSetChanged();
        }
    };

    public PreferencesArrayAdapter(Context context, List<PreferencesItem> item) {
        super(context, android.R.layout.simple_list_item_2, item);
    }

    /**
     * There is one view type per ItemViewProvider.Type constant, and the ordinal is a row's type.
     * Every value therefore falls in 0..count-1, as view recycling requires, and convertView comes
     * from a row of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return ItemViewProvider.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        PreferencesItem item = getItem(position);
        return item.getViewProvider().getItemViewType().ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        PreferencesItem item = getItem(position);
        return item.isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreferencesItem item = getItem(position);
        return item.getViewProvider().getItemView(position, convertView, parent, onDataSetChanged);
    }
}
