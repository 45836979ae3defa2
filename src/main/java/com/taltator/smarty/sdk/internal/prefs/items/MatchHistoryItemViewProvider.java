/*
 * Builds a match-history row showing the match date, one sub-row per player and the duration. The
 * outer row and each player sub-row use their own tag holders for reuse. On each bind the player
 * container is reconciled with the current player list: existing sub-rows are rebound, missing
 * ones are inflated and added, and extra ones are removed. The row background alternates with
 * position parity.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.smarty.sdk.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatchHistoryItemViewProvider implements ItemViewProvider {
	
	/**
	 * SLF4J logger for this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MatchHistoryItemViewProvider.class);
	
	/**
	 * Plain data for one player line in a match row.
	 */
	public static class PlayerItem {
		public String displayName;
		public Drawable avatar;
		public boolean winner;
		public long score;
	}
	
	
	/**
	 * Supplies the players, the match time and the duration, in seconds, for one row.
	 */
	public interface DataProvider {
		public List<PlayerItem> getPlayers();
		public Timestamp getMatchDate();
        public Integer getDuration();
	}
	
	
	private DataProvider dataProvider;
	
	
	public MatchHistoryItemViewProvider(DataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	

	@Override
	public Type getItemViewType() {
		return Type.MATCH_HISTORY;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getItemView(int position, View convertView, ViewGroup parent, Runnable onDataSetChanged) {
		View view;
		ViewHolder viewHolder;
		
		if (convertView != null) {
			view = convertView;
			// The tag is cast to this holder, so a recycled view must have been built by this
			// provider.
			viewHolder = (ViewHolder)convertView.getTag();
		} else {			
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarty_list_item_match, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView)view.findViewById(R.id.smarty__list_item_match__text_date);
			viewHolder.playersContainer = (LinearLayout)view.findViewById(R.id.smarty__list_item_match__container_players);
            viewHolder.duration = (TextView)view.findViewById(R.id.smarty__list_item_match__text_duration);
			
			view.setTag(viewHolder);
		}
		
		// configure striped background
		if (position % 2 == 0) {
			// Even positions (0, 2, 4 and so on) get the even drawable and odd positions the odd
			// one. Both branches set a background, so a recycled row never keeps its old stripe.
			view.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.smarty_listview_bg_even));
		} else {
			view.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.smarty_listview_bg_odd));
		}
		
		// configure match date
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
		// Timestamp extends java.util.Date, so DateFormat formats it directly in the default
		// locale's medium date and time style.
		viewHolder.date.setText(formatter.format(dataProvider.getMatchDate()));
		
		// add/update player rows
		List<PlayerItem> players = dataProvider.getPlayers();
		// Counted before the loop, so rows added inside it are not compared again.
		int rowsCount = viewHolder.playersContainer.getChildCount();
		// With 3 existing rows and 5 players, rows 0 to 2 are rebound and 2 new rows are inflated
		// and appended.
		for (int i = 0; i < players.size(); i++) {
			PlayerItem player = players.get(i);
			
			if (i < rowsCount) {
				getPlayerRowView(player, viewHolder.playersContainer.getChildAt(i), viewHolder.playersContainer);
			} else {
				View row = getPlayerRowView(player, null, viewHolder.playersContainer);
				viewHolder.playersContainer.addView(row);
			}
		}
		
		// cleanup redundant rows
		if (rowsCount > players.size()) {
			// With 4 existing rows and 2 players, removeViews(2, 2) drops the last two rows, so
			// the container ends up with exactly one row per player.
			viewHolder.playersContainer.removeViews(players.size(), rowsCount - players.size());
		}

        // configure duration
        String durationString = String.format(
                Locale.US,
                "%s %s %s",
                parent.getContext().getString(R.string.smarty__match_history__text_duration),
                NumberFormat.getInstance().format(dataProvider.getDuration()),
                parent.getContext().getString(R.string.smarty__common__text_abbreviation_second)
        );
        // The String.format call is pinned to Locale.US while the number inside uses the default
        // locale, giving text such as "label 95 abbreviation".
        viewHolder.duration.setText(durationString);
		
		return view;
	}
	
	/**
	 * Public helper that binds one player line. With a null convertView it inflates a new,
	 * unattached row that the caller must add to the parent. Otherwise it rebinds the given row,
	 * whose tag must be a PlayerViewHolder.
	 */
	public View getPlayerRowView(final PlayerItem player, View convertView, ViewGroup parent) {
		View view;
		PlayerViewHolder viewHolder;
		
		if (convertView != null) {
			view = convertView;
			viewHolder = (PlayerViewHolder)convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.smarty_list_item_match_player, parent, false);
			
			viewHolder = new PlayerViewHolder();
			viewHolder.avatar = (ImageView)view.findViewById(R.id.smarty__list_item_match_player__image_avatar);
			viewHolder.displayName = (TextView)view.findViewById(R.id.smarty__list_item_match_player__text_display_name);
			viewHolder.winnerFlag = (ImageView)view.findViewById(R.id.smarty__list_item_match_player__image_winner_flag);
			viewHolder.score = (TextView)view.findViewById(R.id.smarty__list_item_match_player__text_score);
			
			view.setTag(viewHolder);
		}
		
		viewHolder.avatar.setImageDrawable(player.avatar);
		viewHolder.displayName.setText(player.displayName);
		// INVISIBLE, unlike GONE, keeps the flag's space, so non-winner rows keep the same layout
		// width.
		viewHolder.winnerFlag.setVisibility(player.winner ? View.VISIBLE : View.INVISIBLE);
		// The score is shown with the default locale's grouping, for example 1500 as "1,500".
		viewHolder.score.setText(NumberFormat.getInstance().format(player.score));
		
		return view;
	}

	private class ViewHolder {
		TextView date;
		LinearLayout playersContainer;
        TextView duration;
	}

	private class PlayerViewHolder {
		ImageView avatar;
		TextView displayName;
		ImageView winnerFlag;
		TextView score;
	}

}
