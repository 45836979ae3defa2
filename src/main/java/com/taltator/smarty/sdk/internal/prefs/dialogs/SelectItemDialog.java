/*
 * Shows a list of names with single-choice rows in a form dialog. Callers fill the list, preselect
 * a value with setSelection and register a SelectionSetAction. On submit, the value stored under
 * the list tag goes to that action, and its success or failure is mapped onto the form's
 * completion handler.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltator.smarty.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectItemDialog extends FormDialog {
	
	public interface SelectionSetAction {
		
		public interface CompletionHandler {
			public void selectionSetSuccess(Integer selection);
			public void selectionSetFailed(String errorMsg);
		}
		
		public void setSelection(Integer selection, CompletionHandler completionHandler);
		
	}
	
	private static final String TAG_LIST = "list";

	public SelectItemDialog(Context context, boolean disallowClearSelection) {
		super(context, R.layout.smarty_dialog_select_item, disallowClearSelection);
	}
		
	/**
	 * Sets list of possible selections names.
	 */
	public void setSelectionsNames(List<String> selectionsNames) {
		// The names are copied, so later changes to the caller's list do not reach the adapter.
		List<String> list = new ArrayList<String>(selectionsNames);
		
		// The platform single-choice row layout shows a radio-style indicator beside each name.
		ArrayAdapter<String> listAdapterSelections = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice,
				list);

		ListView listSelections = (ListView) getView(TAG_LIST);
		listSelections.setAdapter(listAdapterSelections);
	}
		
	/**
	 * Sets selected value.
	 */
	public void setSelection(Integer selection) {
		// Stored under the list tag; null is passed to the form as is.
		setValue(TAG_LIST, selection);
	}
	
	public void setSelectionSetAction(final SelectionSetAction selectionSetAction) {
		setSubmitAction(new SubmitAction() {			
			@Override
			public void submit(Map<String, Object> data, final CompletionHandler completionHandler) {
				// The cast expects the form to report the list value as an Integer; a missing
				// entry gives null.
				Integer selection = (Integer)data.get(TAG_LIST);
				selectionSetAction.setSelection(selection, new SelectionSetAction.CompletionHandler() {					
					@Override
					public void selectionSetSuccess(Integer selection) {
						// The selection reported back is ignored; success alone completes the
						// submission.
						completionHandler.onSubmitSuccess();
					}
					
					@Override
					public void selectionSetFailed(String errorMsg) {
						// Only the message is forwarded, and null fills the second argument.
						completionHandler.onSubmitFailed(errorMsg, null);
					}
				});
			}
		});
	}

}
