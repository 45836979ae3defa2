/*
 * Builds a leaderboard row with rank, avatar, name and score from a DataProvider. The views are
 * cached in a tag holder. On each bind every field is reset, typeface included, so recycled rows
 * never keep another entry's styling.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.smarty.sdk.R;

import java.text.NumberFormat;

public class LeaderItemViewProvider implements ItemViewProvider {
	
	public interface DataProvider {
		int getRank();
		boolean isHighlighted();
		Drawable getAvatarDrawable();
		String getName();
		long getScore();
		boolean isRankInPercent();
	}
	
	private DataProvider dataProvider;
	
	public LeaderItemViewProvider(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public ItemViewProvider.Type getItemViewType() {
		return ItemViewProvider.Type.LEADER;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, Runnable onDataSetChanged) {
		View view;
		ViewHolder viewHolder;
		
		if (convertView != null) {
			view = convertView;
			// The tag is cast to this holder, so a recycled view must have been built by this
			// provider.
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarty_list_item_leader, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.rank = (TextView)view.findViewById(R.id.smarty__list_item_leader__text_rank);
			viewHolder.avatar = (ImageView)view.findViewById(R.id.smarty__list_item_leader__image_avatar);
			viewHolder.name = (TextView)view.findViewById(R.id.smarty__list_item_leader__text_name);
			viewHolder.score = (TextView)view.findViewById(R.id.smarty__list_item_leader__text_score);
			
			view.setTag(viewHolder);
		}
		
		// Bold marks the highlighted entry; NORMAL is set explicitly so a recycled row that was
		// bold gets reset.
		viewHolder.rank.setTypeface(null, dataProvider.isHighlighted() ? Typeface.BOLD : Typeface.NORMAL);
		viewHolder.name.setTypeface(null, dataProvider.isHighlighted() ? Typeface.BOLD : Typeface.NORMAL);
		viewHolder.score.setTypeface(null, dataProvider.isHighlighted() ? Typeface.BOLD : Typeface.NORMAL);
		
		// A plain rank uses the default locale's number grouping, so 12345 shows as "12,345" in an
		// English locale. A percent rank is passed as the argument of the "top" string resource.
		if (!dataProvider.isRankInPercent()) {
			viewHolder.rank.setText(NumberFormat.getInstance().format(dataProvider.getRank()));
		} else {
			viewHolder.rank.setText(view.getContext().getString(R.string.smarty__leaderboard__text_rank_top, dataProvider.getRank()));
		}

		viewHolder.avatar.setImageDrawable(dataProvider.getAvatarDrawable());
		
		viewHolder.name.setText(dataProvider.getName());
		// The score is formatted the same way as the plain rank, with locale grouping.
		viewHolder.score.setText(NumberFormat.getInstance().format(dataProvider.getScore()));
		
		return view;
	}
	
	private class ViewHolder {
		TextView rank;
		ImageView avatar;
		TextView name;
		TextView score;
	}
	
}
