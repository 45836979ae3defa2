package com.taltator.smarty.sdk.internal.prefs.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.smarty.sdk.R;

/**
 * Separator row for the HORIZONTAL_LINE type. It has no data, so a recycled view is returned as is.
 */
public class HorizontalLineItemViewProvider implements ItemViewProvider {

	@Override
	public ItemViewProvider.Type getItemViewType() {
		return Type.HORIZONTAL_LINE;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent,
			Runnable onDataSetChanged) {
		if (convertView != null) {
			return convertView;
		}
		return LayoutInflater.from(parent.getContext()).inflate(
				R.layout.smarty_list_item_horizontal_line, parent, false);
	}

}
