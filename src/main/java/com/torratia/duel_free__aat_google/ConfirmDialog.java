package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Question dialog on layout confirmdialog: title, message and the No and Yes text buttons. The
 * buttons only call the given listeners, which close the dialog themselves.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirmdialog);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.confirmDialogTitleText)).setText(title);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.confirmDialogMessageText)).setText(message);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        showButton(R.id.confirmDialogNoButton, label, listener);
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        showButton(R.id.confirmDialogYesButton, label, listener);
    }

    /**
     * Shows the button with the given id (all start GONE) and gives it the label, when it has
     * text, and the listener.
     */
    protected View showButton(int id, String label, View.OnClickListener listener) {
        View button = findViewById(id);
        if (button instanceof TextView) {
            ((TextView) button).setText(label);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
        return button;
    }
}
