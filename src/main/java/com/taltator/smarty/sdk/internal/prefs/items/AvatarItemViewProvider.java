/*
 * Builds a preference row with an avatar image and a caption, both taken from a DataProvider.
 * Views are cached in a tag holder for reuse, and a tap on the image is handed to the provider
 * together with the list's data-changed callback.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.smarty.sdk.R;

public class AvatarItemViewProvider implements ItemViewProvider {
	
	public interface DataProvider {
		Drawable getDrawable();
		String getText();
		void onClick(Context context, Runnable onDataSetChanged);
	}
	
	private DataProvider dataProvider;
	
	public AvatarItemViewProvider(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public ItemViewProvider.Type getItemViewType() {
		return ItemViewProvider.Type.AVATAR;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, final Runnable onDataSetChanged) {
		View view;
		ViewHolder viewHolder;
		
		if (convertView != null) {
			view = convertView;
			// The tag is cast to this holder, so a recycled view must have been built by this
			// provider.
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarty_list_item_avatar, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView)view.findViewById(R.id.smarty__list_item_avatar__image);
			viewHolder.text = (TextView)view.findViewById(R.id.smarty__list_item_avatar__text);
			
			view.setTag(viewHolder);
		}

		viewHolder.image.setImageDrawable(dataProvider.getDrawable());
		
		// The view is captured as final so the click listener can reach its Context.
		final View itemView = view;
		// The listener is set again on each bind so that it always uses the current
		// onDataSetChanged callback, including on recycled views.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dataProvider.onClick(itemView.getContext(), onDataSetChanged);
			}
		});
		
		viewHolder.text.setText(dataProvider.getText());
		
		return view;
	}
	
	private class ViewHolder {
		ImageView image;
		TextView text;
	}
	
}
