package com.taltator.smarty.sdk.internal.utils;

import android.app.Dialog;

/**
 * Shows one dialog at a time. show closes the current dialog before showing the new one, and
 * dismiss closes the current one, if any, and forgets it. Both may be called at any time: closing
 * a dialog that is already closed does nothing.
 */
public class DialogPresenter {

    private Dialog dialog;

    public void show(Dialog dialog) {
        dismiss();
        this.dialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        // The reference is dropped before closing, because a dialog's dismiss listener may call
        // back into this presenter.
        Dialog current = dialog;
        dialog = null;
        if (current != null) {
            current.dismiss();
        }
    }

}
