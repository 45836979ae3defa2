package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * Notice with one button. An empty label gives the ProgressButton, whose ring counts down
 * dissmissAfter; when the time runs out the dialog presses its counting button, so the button's
 * listener runs either way. The game moves on only through that listener (GameManager
 * prepareBoards), so back and outside touches don't close it.
 */
public class ConfirmAcceptDialog extends ConfirmDialog {

    /** Time in ms until the counting button is pressed; 0 counts nothing. */
    public int dissmissAfter = 0;

    /** The button pressed when the time runs out. */
    protected View countingButton;

    private final Handler handler = new Handler();
    private long end;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = end - SystemClock.uptimeMillis();
            if (countingButton instanceof ProgressButton) {
                ((ProgressButton) countingButton).setProgress(Math.max(0f, (float) left / dissmissAfter));
            }
            if (left > 0) {
                handler.postDelayed(this, 100);
            } else {
                countingButton.performClick();
            }
        }
    };

    public ConfirmAcceptDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    public void setNegativeButton(String label, View.OnClickListener listener) {
        countingButton = showButton(label.isEmpty() ? R.id.confirmDialogProgressYesButton
                : R.id.confirmDialogNoButton, label, listener);
    }

    @Override
    public void show() {
        super.show();
        if (countingButton != null && dissmissAfter > 0) {
            end = SystemClock.uptimeMillis() + dissmissAfter;
            handler.post(tick);
        }
    }

    /**
     * Closed by a button: the countdown stops, so the listener runs only once.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }
}
