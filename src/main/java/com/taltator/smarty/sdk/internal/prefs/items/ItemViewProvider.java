/*
 * Contract for one row of the preference list: a row kind from Type and a view, built or recycled,
 * for a given position.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.view.View;
import android.view.ViewGroup;

/**
 * Defines item view for preference list.
 */
public interface ItemViewProvider {
	
	public enum Type {

		AVATAR,
		TEXT_WITH_SUBTEXT,
		BUTTON,
		HORIZONTAL_LINE,
		ACTIVITY_INDICATOR,
		LEADER,
		LEADER_GAP,
		MATCH_HISTORY
		
	}
	
	public Type getItemViewType();
	
	public View getItemView(int position, View convertView, ViewGroup parent, Runnable onDataSetChanged);
	
}
