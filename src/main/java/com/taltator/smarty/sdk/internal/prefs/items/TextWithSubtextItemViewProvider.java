/*
 * Builds a two-line preference row with main text and subtext from a DataProvider. A flag can
 * switch the subtext to password display. Views are cached in a tag holder, and the flag is
 * applied on every bind.
 */
package com.taltator.smarty.sdk.internal.prefs.items;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.smarty.sdk.R;

public class TextWithSubtextItemViewProvider implements ItemViewProvider {
	
	public interface DataProvider {
		String getText();
		String getSubtext();
	}

	/**
	 * Read on each bind, so a change through setPassword appears only when the row is bound again.
	 */
	private boolean isPassword;
	private DataProvider dataProvider;
	
	public TextWithSubtextItemViewProvider(boolean isPassword, DataProvider dataProvider) {
		this.isPassword = isPassword;
		this.dataProvider = dataProvider;
	}

	@Override
	public ItemViewProvider.Type getItemViewType() {
		return ItemViewProvider.Type.TEXT_WITH_SUBTEXT;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, Runnable onDataSetChanged) {
		View view;
		Text2ItemViewHolder viewHolder;
		
		if (convertView != null) {
			view = convertView;
			// The tag is cast to this holder, so a recycled view must have been built by this
			// provider.
			viewHolder = (Text2ItemViewHolder)convertView.getTag();
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smarty_list_item_text_with_subtext, parent, false);
			
			viewHolder = new Text2ItemViewHolder();
			viewHolder.textMain = (TextView)view.findViewById(R.id.smarty__list_item_text_with_subtext__text);
			viewHolder.textSub = (TextView)view.findViewById(R.id.smarty__list_item_text_with_subtext__subtext);
			
			view.setTag(viewHolder);
		}
		
		// The input type is set in both branches because a recycled row may have been bound with
		// the other setting. Adding the password variation to the text class makes the TextView
		// mask the subtext.
		if (isPassword) {
			viewHolder.textSub.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			viewHolder.textSub.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		viewHolder.textMain.setText(dataProvider.getText());
		viewHolder.textSub.setText(dataProvider.getSubtext());
		
		return view;
	}
	
	public boolean isPassword() {
		return isPassword;
	}

	/**
	 * The new value affects only later getItemView calls; rows already on screen keep their
	 * current input type.
	 */
	public void setPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}
	
	private class Text2ItemViewHolder {
		TextView textMain;
		TextView textSub;
	}
	
}
