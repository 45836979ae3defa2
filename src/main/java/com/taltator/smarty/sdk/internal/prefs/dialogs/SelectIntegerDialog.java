/*
 * Wraps a NumberPicker in a form dialog. Callers set the range and the initial value, then
 * register an IntegerSetAction; on submit it receives the picked number, and its result is mapped
 * onto the form's completion handler.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.content.Context;
import android.widget.NumberPicker;

import com.taltator.smarty.sdk.R;

import java.util.Map;

public class SelectIntegerDialog extends FormDialog {
	
	public interface IntegerSetAction {
		
		public interface CompletionHandler {
			public void integerSetSuccess(Integer integer);
			public void integerSetFailed(String errorMsg);
		}
		
		public void setInteger(Integer integer, CompletionHandler completionHandler);
		
	}
	
	private static final String TAG_PICKER = "picker";

	public SelectIntegerDialog(Context context, boolean disallowClearNumber) {
		super(context, R.layout.smarty_dialog_select_integer, disallowClearNumber);
	}
	
	/**
	 * Sets minimum selectable value.
	 */
	public void setMinValue(int minValue) {
		NumberPicker picker = (NumberPicker)getView(TAG_PICKER);
		picker.setMinValue(minValue);
		// Wrapping is turned off after each bound change because NumberPicker recomputes its wrap
		// setting whenever its range changes.
		picker.setWrapSelectorWheel(false);
	}
	
	/**
	 * Sets maximum selectable value.
	 */
	public void setMaxValue(int maxValue) {
		NumberPicker picker = (NumberPicker)getView(TAG_PICKER);
		picker.setMaxValue(maxValue);
		picker.setWrapSelectorWheel(false);
	}
	
	/**
	 * Sets selected value.
	 */
	public void setValue(Integer integerValue, int defaultIntegerValue) {
		// A null value falls back to the default, so setValue(null, 5) preselects 5.
		if (integerValue != null) {
			setValue(TAG_PICKER, integerValue);
		} else {
			setValue(TAG_PICKER, defaultIntegerValue);
		}
	}
	
	public void setIntegerSetAction(final IntegerSetAction integerSetAction) {
		setSubmitAction(new SubmitAction() {			
			@Override
			public void submit(Map<String, Object> data, final CompletionHandler completionHandler) {
				// Read from the form data under the picker tag and passed on without any range
				// check.
				Integer integer = (Integer)data.get(TAG_PICKER);
				integerSetAction.setInteger(integer, new IntegerSetAction.CompletionHandler() {					
					@Override
					public void integerSetSuccess(Integer integer) {
						// The integer reported back is ignored; success alone completes the
						// submission.
						completionHandler.onSubmitSuccess();
					}
					
					@Override
					public void integerSetFailed(String errorMsg) {
						// Only the message is forwarded, and null fills the second argument.
						completionHandler.onSubmitFailed(errorMsg, null);
					}
				});
			}
		});
	}

}
