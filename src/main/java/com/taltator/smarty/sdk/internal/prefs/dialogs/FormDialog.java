/*
 * Builds an AlertDialog around an inflated form layout, finds its input views by their String
 * tags, and turns the form into a map of tag to value for a pluggable SubmitAction. The
 * constructor collects tagged views, wires error clearing on each EditText, prepares a progress
 * dialog and an error dialog, and adds OK, Cancel and optionally Clear buttons. OK reads every
 * tagged view; Clear sends every tag mapped to null. Both go through submit, which shows progress
 * and waits for the action's CompletionHandler. Success closes the form, while failure marks the
 * named field or shows the error dialog. Subclasses fill and read fields through setValue and
 * getView.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltator.smarty.sdk.R;
import com.taltator.smarty.sdk.internal.utils.DialogPresenter;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormDialog extends AlertDialog {

    /**
     * Contract for whatever applies the form. The progress dialog stays up and the form stays open
     * until one of the handler's methods is called.
     */
    public interface SubmitAction {
        public interface CompletionHandler {

            public void onSubmitSuccess();

            /**
             * viewTag selects where the error appears. The tag of an EditText gets an inline
             * error; any other tag, including null, goes to the error dialog.
             */
            public void onSubmitFailed(String errorMsg, String viewTag);
        }

        public void submit(Map<String, Object> values, CompletionHandler handler);
    }

    private static final Logger logger = LoggerFactory.getLogger(FormDialog.class);

    /**
     * Holds the FrameLayout returned by inflate, because a non-null root makes inflate attach the
     * layout to it and return the root.
     */
    private ViewGroup mainView;
    /**
     * Maps each String-tagged view in the layout by its tag. Its key set is also the set of fields
     * that every submit reports.
     */
    private Map<String, View> taggedViews;
    private ProgressDialog progressDialog;
    private AlertDialog errorDialog;
    private SubmitAction submitAction;
    private DialogPresenter dialogPresenter;

    public FormDialog(Context context, int layoutResId, boolean disallowClearSelection) {
        super(context);

        mainView = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId, new FrameLayout(context));
        // Every EditText found gets a watcher, so an inline error set by presentError disappears
        // at the next edit.
        taggedViews = findTaggedViews(mainView);
        for (View view : taggedViews.values()) {
            if (view != null && view instanceof EditText) {
                setupClearErrorWhenTextChanged((EditText) view);
            }
        }

        dialogPresenter = new DialogPresenter();

        // The progress dialog is created once and reused for every submit. Making it
        // non-cancelable keeps the back key from closing it while an action is pending.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getContext().getString(R.string.smarty__common__dialog__text_sending));
        progressDialog.setCancelable(false);

        AlertDialog.Builder builder = new Builder(getContext());
        builder.setTitle(getContext().getString(R.string.smarty__common__dialog__title_error));
        // A null listener means OK simply closes the error dialog and returns to the form.
        builder.setPositiveButton(android.R.string.ok, null);
        errorDialog = builder.create();

        // The view must be set before the dialog is shown; the buttons are added next.
        setView(mainView);

        // buttons
        setupDialogButtons(disallowClearSelection);
    }

    /**
     * Starts the recursive walk with an empty HashMap. When two views share a tag, the one visited
     * last wins.
     */
    private Map<String, View> findTaggedViews(ViewGroup root) {
        return findTaggedViews(root, new HashMap<String, View>());
    }

    /**
     * The walk is depth-first: a child ViewGroup is searched before that child's own tag is
     * recorded, and every level writes into the same map, which is then returned. The root's own
     * tag is not checked.
     */
    private Map<String, View> findTaggedViews(ViewGroup root, Map<String, View> views) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.putAll(findTaggedViews((ViewGroup) child, views));
            }
            Object tagObj = child.getTag();
            if (tagObj != null && tagObj instanceof String) {
                views.put((String) tagObj, child);
            }
        }
        return views;
    }

    private void setupClearErrorWhenTextChanged(final EditText inputText) {
        TextWatcher clearErrorWhenChangedTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputText.setError(null);
            }
        };
        inputText.addTextChangedListener(clearErrorWhenChangedTextWatcher);
    }

    /**
     * The click listeners given here do nothing. Setting them makes AlertDialog create the
     * buttons, whose default handling would otherwise dismiss the dialog on every click.
     */
    private void setupDialogButtons(final boolean disallowClearSelection) {
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // When disallowClearSelection is true, no Clear button is added, and the onShow code skips
        // it in the same way.
        if (!disallowClearSelection) {
            setButton(BUTTON_NEUTRAL, getContext().getString(R.string.smarty__common__dialog__button_clear), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // button listeners are replaced once shown so that clicks don't dismiss the dialog automatically
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // This runs once the dialog's views exist, so getButton can reach the button
                // views. OK and Clear both end in submit, and Cancel ends in dismiss.
                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmitClick();
                    }
                });
                getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClick();
                    }
                });
                if (!disallowClearSelection) {
                    getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClearClick();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Also dismisses through dialogPresenter, the same call submit uses to take down the
        // progress dialog, before closing the form itself. Cancel and a successful submit both end
        // here.
        dialogPresenter.dismiss();
        super.dismiss();
    }

    /**
     * OK sends the current value of every tagged view under its tag, including read-only label
     * views that carry a tag.
     */
    private void onSubmitClick() {
        submit(getValues());
    }

    /**
     * Clear sends every tag mapped to null without touching the views. For example, the password
     * form yields {oldPassword=null, newPassword=null, newPasswordRepeated=null}.
     */
    private void onClearClick() {
        Map<String, Object> values = new HashMap<String, Object>();
        for (String viewTag : taggedViews.keySet()) {
            values.put(viewTag, null);
        }
        submit(values);
    }

    private void onCancelClick() {
        dismiss();
    }

    /**
     * An EditText under the tag is focused and gets an inline error, which its text watcher
     * removes at the next edit. An unknown, null or non-EditText tag shows the message in
     * errorDialog instead. The form stays open either way.
     */
    private void presentError(String errorMsg, String viewTag) {
        View view = taggedViews.get(viewTag);
        if (view != null && view instanceof EditText) {
            EditText input = (EditText) view;
            input.requestFocus();
            input.setError(errorMsg);
        } else {
            errorDialog.setMessage(errorMsg);
            dialogPresenter.show(errorDialog);
        }
    }

    /**
     * Shows the progress dialog first, then hands the values to the action; the form closes only
     * from onSubmitSuccess. Without an action, the form logs an error and simply closes.
     */
    private void submit(Map<String, Object> values) {
        if (submitAction != null) {
            dialogPresenter.show(progressDialog);

            submitAction.submit(values, new SubmitAction.CompletionHandler() {
                @Override
                public void onSubmitSuccess() {
                    dialogPresenter.dismiss();
                    dismiss();
                }

                @Override
                public void onSubmitFailed(String errorMsg, String viewTag) {
                    dialogPresenter.dismiss();
                    presentError(errorMsg, viewTag);
                }
            });
        } else {
            logger.error("Submit action is null");
            dismiss();
        }
    }

    /**
     * Produces one entry per tagged view. A view that can't be read still appears, with a null
     * value.
     */
    private Map<String, Object> getValues() {
        Map<String, Object> values = new HashMap<String, Object>();
        for (String viewTag : taggedViews.keySet()) {
            values.put(viewTag, getValue(viewTag));
        }
        return values;
    }

    /**
     * Applies entries one by one through setValue. Unknown tags or wrong value types are logged
     * and skipped, while the remaining entries still apply.
     */
    public void setValues(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String viewTag = entry.getKey();
            Object value = entry.getValue();
            setValue(viewTag, value);
        }
    }

    /**
     * Reads by view type. Text views give their text as a String, an AbsListView gives the checked
     * position as an Integer, and a NumberPicker gives its Integer value. Anything else yields
     * null with an error logged.
     */
    private Object getValue(String viewTag) {
        Object o;
        if (taggedViews.containsKey(viewTag)) {
            View view = taggedViews.get(viewTag);
            if (view != null) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    o = textView.getText().toString();
                } else if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    o = editText.getText().toString();
                } else if (view instanceof AbsListView) {
                    AbsListView absListView = (AbsListView) view;
                    // getCheckedItemPosition returns INVALID_POSITION (-1) when nothing is
                    // checked, and that maps to null. So a checked row 2 gives 2, and no choice
                    // gives null.
                    o = absListView.getCheckedItemPosition() == AbsListView.INVALID_POSITION ? null : absListView.getCheckedItemPosition();
                } else if (view instanceof NumberPicker) {
                    NumberPicker numberPicker = (NumberPicker) view;
                    o = numberPicker.getValue();
                } else {
                    o = null;
                    logger.error("Get value failed. Unsupported view type. tag: {}, type: {}", viewTag, view.getClass().getName());
                }
            } else {
                o = null;
                logger.error("Get value failed. View under tag is null. tag: {}", viewTag);
            }
        } else {
            o = null;
            logger.error("Get value failed. View with tag doesn't exist. tag: {}", viewTag);
        }
        return o;
    }

    /**
     * Writes a value by view type, as the counterpart of getValue. Text views take a String or
     * null; AbsListView and NumberPicker take an Integer or null. Mismatched types, unsupported
     * views and unknown tags are logged and leave the view unchanged.
     */
    public void setValue(String viewTag, Object value) {
        if (taggedViews.containsKey(viewTag)) {
            View view = taggedViews.get(viewTag);
            if (view != null) {
                // EditText has to be tested before TextView because it is a TextView subclass.
                // Only this branch moves the cursor to the end of the new text.
                if (view instanceof EditText) {
                    if (value == null || value instanceof String) {
                        String text = (String) value;
                        EditText editText = (EditText) view;
                        editText.setText(text);
                        editText.setSelection(editText.getText().length());
                    } else {
                        logger.error("Set value failed. Invalid value type. Expected String, is {}", value.getClass().getName());
                    }
                } else if (view instanceof TextView) {
                    if (value == null || value instanceof String) {
                        String text = (String) value;
                        TextView textView = (TextView) view;
                        textView.setText(text);
                    } else {
                        logger.error("Set value failed. Invalid value type. Expected String, is {}", value.getClass().getName());
                    }
                } else if (view instanceof AbsListView) {
                    if (value == null || value instanceof Integer) {
                        Integer id = (Integer) value;
                        AbsListView absListView = (AbsListView) view;
                        // Choices are cleared first, so null leaves nothing checked, and an index
                        // such as 3 ends up as the only checked and selected row.
                        absListView.clearChoices();
                        if (id != null) {
                            absListView.setItemChecked(id, true);
                            absListView.setSelection(id);
                        }
                    } else {
                        logger.error("Set value failed. Invalid value type. Expected Integer, is {}", value.getClass().getName());
                    }
                } else if (view instanceof NumberPicker) {
                    if (value == null || value instanceof Integer) {
                        Integer integer = (Integer) value;
                        NumberPicker numberPicker = (NumberPicker) view;
                        // NumberPicker holds an int, so a null value is written as 0.
                        if (integer == null) {
                            numberPicker.setValue(0);
                            logger.warn("Can't set null for NumberPicker. Setting to 0.");
                        } else {
                            numberPicker.setValue(integer);
                        }
                    } else {
                        logger.error("Set value failed. Invalid value type. Expected Integer, is {}", value.getClass().getName());
                    }
                } else {
                    logger.error("Set value failed. Unsupported view type. tag: {}, type: {}", viewTag, view.getClass().getName());
                }
            } else {
                logger.error("Set value failed. View under tag is null. tag: {}", viewTag);
            }
        } else {
            logger.error("Set value failed. View with tag doesn't exist. tag: {}", viewTag);
        }
    }

    /**
     * Returns null for a tag not found in the layout. Subclasses cast the result to the view type
     * they expect.
     */
    public View getView(String viewTag) {
        return taggedViews.get(viewTag);
    }

    public SubmitAction getSubmitAction() {
        return submitAction;
    }

    /**
     * Replaces any previous action. The action is read at click time, so it can be set after
     * construction, and a form without one closes on submit.
     */
    public void setSubmitAction(SubmitAction submitAction) {
        this.submitAction = submitAction;
    }
}
