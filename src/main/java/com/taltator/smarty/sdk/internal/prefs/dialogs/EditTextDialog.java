/*
 * Provides a FormDialog with a single text field that gets focus when the dialog starts. setText
 * fills the field, and setInputTypeVariation changes what kind of text it accepts.
 * setTextSetAction adapts a TextSetAction into the form's SubmitAction, forwarding the text and
 * relaying success or failure back to the form.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.taltator.smarty.sdk.R;

import java.util.Map;

public class EditTextDialog extends FormDialog {

    public interface TextSetAction {
        public interface CompletionHandler {

            public void textSetSuccess(String text);

            public void textSetFailed(String errorMsg, String viewTag);
        }

        public void setText(String text, CompletionHandler completionHandler);
    }

    public static final String TAG_TEXT = "text";

    /**
     * When disallowClearText is true, the dialog has no Clear button.
     */
    public EditTextDialog(Context context, boolean disallowClearText) {
        super(context, R.layout.smarty_dialog_edit_text, disallowClearText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getView(TAG_TEXT).requestFocus();
    }

    public void setText(String text) {
        setValue(TAG_TEXT, text);
    }

    /**
     * Keeps the field's class and flags and swaps only the variation bits. For example, plain text
     * 0x01 with TYPE_TEXT_VARIATION_EMAIL_ADDRESS (0x20) becomes 0x21. Bits of the argument
     * outside TYPE_MASK_VARIATION are ignored, and a layout without the text view is left alone.
     */
    public void setInputTypeVariation(int inputTypeVariation) {
        EditText inputText = (EditText) getView(TAG_TEXT);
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
                // This is null after Clear, otherwise the field's current text.
                String text = (String) values.get(TAG_TEXT);
                textSetAction.setText(text, new TextSetAction.CompletionHandler() {
                    @Override
                    public void textSetSuccess(String text) {
                        // The text reported back is not needed; success alone closes the form.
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
