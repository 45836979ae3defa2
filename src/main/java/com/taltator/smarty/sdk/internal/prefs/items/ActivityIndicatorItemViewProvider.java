/*
 * Builds a list row that shows progress text. The row is inflated once, its TextView is cached in
 * a tag holder, and on each bind only the text from the DataProvider is refreshed.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.smarty.sdk.R;

public class ActivityIndicatorItemViewProvider implements ItemViewProvider {
	
	public interface DataProvider {
		String getText();
	}

	private DataProvider dataProvider;
	
	public ActivityIndicatorItemViewProvider(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public ItemViewProvider.Type getItemViewType() {
		return Type.ACTIVITY_INDICATOR;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent,
			Runnable onDataSetChanged) {
		View view;
		ViewHolder viewHolder;
		if (convertView != null) {
			view = convertView;
			// Reuse expects the recycled view to come from this provider, because its tag is cast
			// to this holder class.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			view = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.smarty_list_item_activity_indicator,
							parent, false);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view
					.findViewById(R.id.smarty__list_item_activity_indicator__text);
			view.setTag(viewHolder);
		}
		// The text is fetched again on each bind, so changes in the provider appear when the list
		// redraws.
		viewHolder.text.setText(dataProvider.getText());
		return view;
	}

	private class ViewHolder {
		TextView text;
	}

}
