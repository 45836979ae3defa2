/*
 * Provides a FormDialog that edits one text value and asks for a password alongside it, with a
 * label view that repeats the dialog title. Setters fill the text and password fields and adjust
 * how the password field accepts input. setTextSetAction adapts a TextSetAction into the form's
 * SubmitAction, passing the text and password on and relaying the outcome back to the form.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.taltator.smarty.sdk.R;

import java.util.Map;

public class EditTextAndConfirmWithPasswordDialog extends FormDialog {

    public interface TextSetAction {
        public interface CompletionHandler {

            public void textSetSuccess(String text);

            public void textSetFailed(String errorMsg, String viewTag);
        }

        void setText(String text, String password, CompletionHandler completionHandler);
    }

    public static final String TAG_TEXT_LABEL = "textLabel";
    public static final String TAG_TEXT = "text";
    public static final String TAG_PASSWORD = "password";

    /**
     * When disallowClearText is true, the Clear button is left out.
     */
    public EditTextAndConfirmWithPasswordDialog(Context context, boolean disallowClearText) {
        super(context, R.layout.smarty_dialog_edit_text_and_confirm_with_password, disallowClearText);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is also written to the label view. setValue accepts only String or null, so a
        // CharSequence of another type is logged and the label keeps its old text.
        super.setTitle(title);
        setValue(TAG_TEXT_LABEL, title);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getView(TAG_TEXT).requestFocus();
    }

    public void setText(String text) {
        setValue(TAG_TEXT, text);
    }

    public void setPassword(String password) {
        setValue(TAG_PASSWORD, password);
    }

    /**
     * Replaces only the variation bits of the password field's input type, keeping its class and
     * flags. For example, TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD is 0x81; 0x81 & ~0xff0
     * gives 0x01, and OR-ing in TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90) gives 0x91. It does
     * nothing if the layout has no password view.
     */
    public void setPasswordInputTypeVariation(int inputTypeVariation) {
        EditText inputText = (EditText) getView(TAG_PASSWORD);
        if (inputText != null) {
            int inputType = inputText.getInputType();
            inputType &= ~InputType.TYPE_MASK_VARIATION;
            inputType |= inputTypeVariation & InputType.TYPE_MASK_VARIATION;
            inputText.setInputType(inputType);
        }
    }


    public void setTextSetAction(final TextSetAction textSetAction) {
        setSubmitAction(new SubmitAction() {
            @Override
            public void submit(Map<String, Object> values, final CompletionHandler completionHandler) {
                String text = (String) values.get(TAG_TEXT);
                String password = (String) values.get(TAG_PASSWORD);
                // After Clear, text and password arrive as null. The text passed to textSetSuccess
                // is dropped, since the form only needs the success signal to close.
                textSetAction.setText(text, password, new TextSetAction.CompletionHandler() {
                    @Override
                    public void textSetSuccess(String text) {
                        completionHandler.onSubmitSuccess();
                    }

                    @Override
                    public void textSetFailed(String errorMsg, String viewTag) {
                        completionHandler.onSubmitFailed(errorMsg, viewTag);
                    }
                });
            }
        });
    }
}
