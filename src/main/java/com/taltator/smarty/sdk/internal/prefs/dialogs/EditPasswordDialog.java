/*
 * Provides a FormDialog for changing a password, whose layout carries fields tagged old, new and
 * repeated new password. setPasswordSetAction wraps a caller's PasswordSetAction into the form's
 * SubmitAction. The wrapper checks that the two new entries match before calling the action, then
 * relays its success or failure to the form. onStart picks the first field to focus, and
 * setOldPasswordOpen fills the old field in readable form.
 */
package com.taltator.smarty.sdk.internal.prefs.dialogs;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.taltator.smarty.sdk.R;

import java.util.Map;

public class EditPasswordDialog extends FormDialog {

    /**
     * Caller-supplied operation that stores the password. It reports back through
     * CompletionHandler, whose viewTag chooses the field that shows an error.
     */
    public interface PasswordSetAction {
        public interface CompletionHandler {

            public void passwordSetSuccess();

            public void passwordSetFailed(String errorMsg, String viewTag);
        }

        public void setPassword(String oldPassword, String newPassword, CompletionHandler completionHandler);
    }

    public static final String TAG_OLD_PASSWORD = "oldPassword";
    public static final String TAG_NEW_PASSWORD = "newPassword";
    public static final String TAG_NEW_PASSWORD_REPEATED = "newPasswordRepeated";

    /**
     * When disallowToClearPassword is true, the dialog gets no Clear button.
     */
    public EditPasswordDialog(Context context, boolean disallowToClearPassword) {
        super(context, R.layout.smarty_dialog_edit_password, disallowToClearPassword);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EditText oldPassword = (EditText) getView(TAG_OLD_PASSWORD);
        // Focus goes to the first field still to fill. An empty old-password field gets it;
        // otherwise the new-password field does.
        if (oldPassword.length() == 0) {
            oldPassword.requestFocus();
        } else {
            getView(TAG_NEW_PASSWORD).requestFocus();
        }
    }

    /**
     * Switches the old-password field to plain text input so the given password is readable, fills
     * it, and moves focus to the new-password field.
     */
    public void setOldPasswordOpen(String openPassword) {
        ((EditText) getView(TAG_OLD_PASSWORD)).setInputType(InputType.TYPE_CLASS_TEXT);
        setValue(TAG_OLD_PASSWORD, openPassword);
        View inputNewPassword = getView(TAG_NEW_PASSWORD);
        inputNewPassword.requestFocus();
    }

    public void setPasswordSetAction(final PasswordSetAction passwordSetAction) {
        setSubmitAction(new SubmitAction() {
            @Override
            public void submit(Map<String, Object> values, final CompletionHandler completionHandler) {
                String oldPassword = (String) values.get(TAG_OLD_PASSWORD);
                String newPassword = (String) values.get(TAG_NEW_PASSWORD);
                String repeatedPassword = (String) values.get(TAG_NEW_PASSWORD_REPEATED);
                // values are null when the form is cleared
                boolean passwordsMatches = newPassword == null ? repeatedPassword == null : newPassword.equals(repeatedPassword);
                // Entries such as "abc" and "abd" fail this check. Both being null, as after
                // Clear, counts as a match, and the nulls go on to setPassword along with a null
                // old password.
                if (passwordsMatches) {
                    passwordSetAction.setPassword(oldPassword, newPassword, new PasswordSetAction.CompletionHandler() {
                        @Override
                        public void passwordSetSuccess() {
                            completionHandler.onSubmitSuccess();
                        }

                        @Override
                        public void passwordSetFailed(String errorMsg, String viewTag) {
                            completionHandler.onSubmitFailed(errorMsg, viewTag);
                        }
                    });
                } else {
                    // The mismatch is reported under TAG_NEW_PASSWORD without calling the action,
                    // so the form can mark that field.
                    String msg = getContext().getString(R.string.smarty__edit_password__text_error_passwords_doesnt_match);
                    completionHandler.onSubmitFailed(msg, TAG_NEW_PASSWORD);
                }
            }
        });
    }
}
