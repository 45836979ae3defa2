/*
 * Builds a button-like row from the platform single-line list item layout, with centred text
 * supplied by a DataProvider.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ButtonItemViewProvider implements ItemViewProvider {
	
	public interface DataProvider {
		String getText();
	}

	private DataProvider dataProvider;
	
	public ButtonItemViewProvider(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public ItemViewProvider.Type getItemViewType() {
		return ItemViewProvider.Type.BUTTON;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, Runnable onDataSetChanged) {
		View view;
		ButtonItemViewHolder viewHolder;
		
		if (convertView != null) {
			view = convertView;
			viewHolder = (ButtonItemViewHolder)convertView.getTag();
		} else {
			// Inflated with attachToRoot false, because the list adds the returned view to its
			// parent itself.
			view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			
			viewHolder = new ButtonItemViewHolder();
			viewHolder.text = (TextView)view.findViewById(android.R.id.text1);			
			view.setTag(viewHolder);
			// Centring is applied only when the view is created; a recycled view keeps it.
			viewHolder.text.setGravity(Gravity.CENTER);
		}
		
		// The text is set on every bind, because a recycled row may still show another item's
		// text.
		viewHolder.text.setText(dataProvider.getText());
		
		return view;
	}
	
	private class ButtonItemViewHolder {
		TextView text;
	}
	
}
