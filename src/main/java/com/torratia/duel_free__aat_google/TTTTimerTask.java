package com.torratia.duel_free__aat_google;

import java.util.TimerTask;

/**
 * Each tick decrements GameScreen's counter on the UI thread and shows counter/40 as progress; for
 * example, 20 shows 0.5. At 0 or below, the timer is cancelled and cleared before timerActionTTT
 * runs, so the action fires once.
 */
class TTTTimerTask extends TimerTask {

    @Override
    public void run() {
        // Any exception, including a current activity that is not a GameScreen, is swallowed and
        // that tick is skipped. A posted tick that runs when the current activity is no GameScreen
        // does nothing.
        try {
            GameScreen currentActivity = (GameScreen) MyApplication.getInstance().getCurrentActivity();
            MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (!(MyApplication.getInstance().getCurrentActivity() instanceof GameScreen)) return;
                    GameScreen gs = (GameScreen) MyApplication.getInstance().getCurrentActivity();
                    gs.tttTimerCounter -= 1;

                    if (gs.tttTimerCounter <= 0) {
                        gs.setBottomProgress(0);
                        if(gs.tttTimer != null) {
                            gs.tttTimer.cancel();
                            gs.tttTimer = null;
                        }
                        gs.timerActionTTT();
                    } else {
                        gs.setBottomProgress((float)gs.tttTimerCounter / 40.f);
                    }
                }
            });
        } catch (Exception e) {}

    }
}
