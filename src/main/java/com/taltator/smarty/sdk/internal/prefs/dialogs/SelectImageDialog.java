/*
 * Shows a grid of drawables in a form dialog and submits the chosen image id through an action the
 * caller supplies. Callers fill the grid with setImagesDrawables, preselect an id with setImageId
 * and register setImageSetAction. On submit, the value stored under the grid tag in the form data
 * goes to that action, and its success or failure is mapped onto the form's own completion
 * callbacks. ImageAdapter draws each drawable as the background of a checkable cell.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.taltator.smarty.sdk.R;

import java.util.List;
import java.util.Map;

/**
 * Dialog with images grid asking user to select one.
 */
public class SelectImageDialog extends FormDialog {
	
	/**
	 * Operation the caller supplies to apply the chosen image id; it reports the outcome through
	 * the handler it is given.
	 */
	public interface ImageSetAction {
		
		public interface CompletionHandler {
			public void imageSetSuccess(Integer imageId);
			public void imageSetFailed(String errorMsg);
		}
		
		public void setImageId(Integer imageId, CompletionHandler completionHandler);
		
	}
	
	/**
	 * Key used both to look up the grid view and to read its value from the submitted form data.
	 */
	private static final String TAG_GRID = "grid";

	public SelectImageDialog(Context context, boolean disallowClearSelection) {
		super(context, R.layout.smarty_dialog_select_image, disallowClearSelection);
	}
	
	/**
	 * Sets dialog's images drawables.
	 * 
	 * @param imagesDrawables 
	 * 		images drawables to be put to the dialog's grid
	 */
	public void setImagesDrawables(List<Drawable> imagesDrawables) {
		GridView gridImages = (GridView)getView(TAG_GRID);		
		// A new adapter is built on every call, so calling again replaces the whole image set.
		ImageAdapter imageAdapter = new ImageAdapter(getContext(), imagesDrawables);
		gridImages.setAdapter(imageAdapter);
	}
	
	public void setImageId(Integer selectedImageId) {
		setValue(TAG_GRID, selectedImageId);
	}
	
	public void setImageSetAction(final ImageSetAction imageSetAction) {
		setSubmitAction(new SubmitAction() {			
			@Override
			public void submit(Map<String, Object> data, final CompletionHandler completionHandler) {
				// The cast expects the form to store the grid value as an Integer; a missing entry
				// gives null, which is passed on unchanged.
				Integer imageId = (Integer)data.get(TAG_GRID);
				imageSetAction.setImageId(imageId, new ImageSetAction.CompletionHandler() {					
					@Override
					public void imageSetSuccess(Integer imageId) {
						completionHandler.onSubmitSuccess();
					}
					
					@Override
					public void imageSetFailed(String errorMsg) {
						// Only the message is forwarded, and null fills the form callback's second
						// argument.
						completionHandler.onSubmitFailed(errorMsg, null);
					}
				});
			}
		});
	}
	
	private static class ImageAdapter extends ArrayAdapter<Drawable> {

		public ImageAdapter(Context context, List<Drawable> objects) {
			super(context, 0 /* unused */, objects);
		}

		@Override
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView view = null;
			
			if (convertView == null) {
				view = new CheckedTextView(getContext());				
				int w = (int)getContext().getResources().getDimension(R.dimen.smarty__dimension__avatar_normal_width);
				int h = (int)getContext().getResources().getDimension(R.dimen.smarty__dimension__avatar_normal_height);
				view.setLayoutParams(new AbsListView.LayoutParams(w, h));
				// These padding values are raw pixels and are not scaled for screen density.
				view.setPadding(8, 8, 8, 8);
			} else {				
				view = (CheckedTextView)convertView;
			}
			
			// The single-choice indicator is read from the current theme each time a cell is
			// bound, and the TypedArray is recycled once its one value is read.
			TypedArray ta = getContext().getTheme().obtainStyledAttributes(new int[]{ android.R.attr.listChoiceIndicatorSingle });
			int resId = ta.getResourceId(0, 0);
			ta.recycle();
			Drawable selectorDrawable = getContext().getResources().getDrawable(resId);
			
			// The image becomes the cell background, so the check mark is drawn over it as the
			// selection indicator.
			setBackground(view, getItem(position));
			view.setCheckMarkDrawable(selectorDrawable);
			
			return view;
		}
		
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		private void setBackground(CheckedTextView view, Drawable d) {
			// setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(d);
			} else {
				view.setBackground(d);
			}
		}
	
	}
	
}
