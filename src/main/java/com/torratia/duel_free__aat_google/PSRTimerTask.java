package com.torratia.duel_free__aat_google;

import java.util.TimerTask;

/**
 * Each tick lowers the counter on the UI thread. At 0 it stops the timer and calls timerActionPSR.
 * A tick that runs when the current activity is no GameScreen does nothing.
 */
class PSRTimerTask extends TimerTask {
	
	@Override
	public void run() {
		try {
			GameScreen currentActivity = (GameScreen)MyApplication.getInstance().getCurrentActivity();

				MyApplication.getInstance().getCurrentActivity().runOnUiThread (new Runnable () {
					@Override
					public void run () {
						if(!(MyApplication.getInstance().getCurrentActivity() instanceof GameScreen)) return;
						GameScreen gs=(GameScreen)MyApplication.getInstance().getCurrentActivity();
						gs.psrTimerCounter-=1;
	    		        if(gs.psrTimerCounter<=0) {//time is up
	    		        	gs.setBottomProgress(0f);
	    		        	if(gs.psrTimer!=null) {
		    		        	gs.psrTimer.cancel();
		    		        	gs.psrTimer=null;
	    		        	}
	    		        	gs.timerActionPSR();
	    		        }else{
	    		        	
	    		        	// A full bar means the counter starts at 40. For example, 20 ticks
	    		        	// left gives 0.5.
	    		        	gs.setBottomProgress(gs.psrTimerCounter/40.0f);
	    		        	
	    		        	if(gs.psrTimerCounter==37 || gs.psrTimerCounter==28 ||gs.psrTimerCounter==20 ||gs.psrTimerCounter==10) {
	    		        		gs.showTopAnimated();
	    		        	}
	    		        }
					}
				});
		}catch(Exception ex) {}
   }
}
