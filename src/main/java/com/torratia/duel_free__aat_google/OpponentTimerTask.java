package com.torratia.duel_free__aat_google;

import java.util.TimerTask;

/**
* Class used to update the animation driving the opponent timer progressbar.
*/
class OpponentTimerTask extends TimerTask {
  /**
  * Counts the opponent timer down on the UI thread and fires the opponent action when it runs out.
  */
  @Override
  public void run() {
    try {
      final GameScreen current_active_activity = (GameScreen) MyApplication.getInstance()
          .getCurrentActivity();
      // TimerTask runs off the UI thread, so every view change is posted. The activity is read
      // again inside, since it may have changed. A failed cast or missing activity lands in the
      // catch and skips the tick; inside, a current activity that is no GameScreen skips it.
      MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
        public void run() {
          if (!(MyApplication.getInstance().getCurrentActivity() instanceof GameScreen)) return;
          GameScreen gs = (GameScreen) MyApplication.getInstance().getCurrentActivity();
          if (gs != null) {
            gs.opponentTimerCounter--;
            if (gs.opponentTimerCounter <= 0) {
              gs.setTopProgress(0.0F);
              if (gs.opponentTimer != null) {
                // The timer is cancelled and cleared before the action, so the action fires once.
                gs.opponentTimer.cancel();
                gs.opponentTimer = null;
              }
              gs.timerActionOpponent();
            }
            else {
              // A counter of 40 fills the bar, and 20 gives 0.5.
              gs.setTopProgress(gs.opponentTimerCounter / 40.0F);
            }
          }
        }
      });
    } catch (Exception e) {
      return;
    }
  }
}
