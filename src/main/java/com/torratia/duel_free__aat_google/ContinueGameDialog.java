package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;

/**
 * The continue question: X (no) and the counting yes button. When dissmissAfter runs out the
 * dialog presses yes, so the host always gets this player's answer.
 */
public class ContinueGameDialog extends ConfirmAcceptDialog {

    public ContinueGameDialog(Activity activity) {
        super(activity);
    }

    /** Not counting: an empty label gives the X image button, darker while pressed. */
    @Override
    public void setNegativeButton(String label, View.OnClickListener listener) {
        View button = showButton(label.isEmpty() ? R.id.confirmDialogCancelImageButton
                : R.id.confirmDialogNoButton, label, listener);
        if (button instanceof ImageButton) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed},
                    getContext().getResources().getDrawable(R.drawable.button_x_1));
            states.addState(new int[0], getContext().getResources().getDrawable(R.drawable.button_x_0));
            ((ImageButton) button).setImageDrawable(states);
        }
    }

    @Override
    public void setPositiveButton(String label, View.OnClickListener listener) {
        countingButton = showButton(label.isEmpty() ? R.id.confirmDialogProgressYesButton
                : R.id.confirmDialogYesButton, label, listener);
    }
}
