/*
 * Runs one duel match screen: it hides the title and system bars, registers itself with the
 * application and with the GameManager singleton, fills the top bar with player two and the bottom
 * bar with player one, and starts the match once the first layout pass has measured the screen.
 * The manager then drives the UI through the public methods here: score, type, avatar and progress
 * setters, move indicators, and the rock-paper-scissors (PSR) and tic-tac-toe (TTT) input and
 * animation helpers. Three java.util.Timer countdowns (opponent, PSR, TTT) tick every 500 ms off
 * the UI thread; the PSR and TTT timeout actions lock input and report a default choice. Every
 * timer is cancelled when the player quits or the activity is destroyed.
 */
package com.torratia.duel_free__aat_google;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.smarty.sdk.SmartyProvider;

import java.util.Timer;

public class GameScreen extends Activity {
    public TTTBoard tttBoard;
    public PSRBottomBoard bottomPSR;
    public PSRBoard topPSR;
    public TextView topBarNameView;
    public TextView bottomBarNameView;
    public TextView topBarCountryView;
    public TextView bottomBarCountryView;
    /**
     * popTileAnimated skips the tile pop while this is null.
     */
    public AnimationManager am;

    private AbsoluteLayout mainLayout;
    private GameManager gm;

    protected MyApplication mMyApp;

    private LinearLayout  mLayout;
    
    /**
     * Stays 0 until the global layout callback in onCreate stores the measured size of the main
     * layout.
     */
    public int screenW = 0;
    public int screenH = 0;
    private Button testBtn;

    public PlayGround pg;

    /**
     * Each counter is reset to 40 whenever its matching start method runs; each timer field is
     * null whenever no countdown is active.
     */
    public Timer opponentTimer;
    public Integer opponentTimerCounter = 40;
    public Timer psrTimer;
    public Integer psrTimerCounter = 40;
    public Timer tttTimer;
    public Integer tttTimerCounter = 40;
    
    /**
     * Hold the last value given to itsYourMove and itsOpponentMove; the blink methods read them.
     */
    private Boolean yourMove = false;
    private Boolean opponentMove = false;
    
    private Integer topBarType = 0;
    private Integer bottomBarType = 0;
    
    private Integer topBarScore = 0;
    private Integer bottomBarScore = 0;
    

    /**
     * Guards GameManager.start so it runs at most once for this activity instance.
     */
    private Boolean gameStarted = false;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive and hide-navigation flags are applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    	getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        
        // The cast assumes the application object is a MyApplication; any other class throws
        // ClassCastException here.
        mMyApp = (MyApplication)this.getApplicationContext();
        mMyApp.setCurrentActivity(this);
        
        setContentView(R.layout.activity_game_screen);
        
        pg = (PlayGround) findViewById(R.id.playGround);
        
        gm = GameManager.getInstance();
        
        // Gives the manager a back-reference so it can call this screen's setters and timer
        // methods.
        gm.gs = this;
        
        mLayout = (LinearLayout)findViewById(R.id.game_screen_layout_main);
        
        mLayout.setBackgroundColor(Color.WHITE);

    	// Sizes are not measured yet inside onCreate, so the listener waits for the first layout
    	// pass before reading them and starting the game.
    	ViewTreeObserver vto = mLayout.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override 
            public void onGlobalLayout() {
                // Removed first so later relayouts neither overwrite the size nor reach the start
                // logic again; this call needs API 16, hence the TargetApi annotation.
                mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
                screenW = mLayout.getMeasuredWidth();
                screenH = mLayout.getMeasuredHeight();
                
                if(!gameStarted) {
                    gameStarted = true;
                    GameManager.getInstance().start();
                }
            } 
        });
        
        // Runs before any measure pass, so it normally prints 0 for both values.
        System.out.println("\n\n width: "+mLayout.getMeasuredWidth()+" height: "+mLayout.getMeasuredHeight());
        
        PlayerBar topBar = (PlayerBar)findViewById(R.id.topPlayerBar);
        PlayerBar bottomBar = (PlayerBar)findViewById(R.id.bottomPlayerBar);
        
        // Top bar is the opponent (P2), bottom bar the local player (P1); the opponent's color
        // also tints the playground's opponent PSR.
        topBar.setName(gm.getP2().name);
        topBar.setCountry(gm.getP2().country);
        
        bottomBar.setName(gm.getP1().name);
        bottomBar.setCountry(gm.getP1().country);
        
        topBar.setPlayerColor(gm.getP2().color);
        bottomBar.setPlayerColor(gm.getP1().color);
        
        pg.setOpponrntPSRColor(gm.getP2().color);
        // Initial state: type 0, score 0, full progress 1.0 and no move indicator on either bar.
        setTopBarType(0);
        setBottomBarType(0);
        setBottomBarScore(0);
        setTopBarScore(0);
        
        setTopAvatar(gm.getP2().avatar);
        setBottomAvatar(gm.getP1().avatar);
        
        setTopProgress(1.0f);
        setBottomProgress(1.0f);
        
        itsYourMove(false);
        itsOpponentMove(false);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	}

    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-registers on every resume because another activity may have become current while this
        // one was paused.
        mMyApp.setCurrentActivity(this);
        AdsHelper.getInstance().onActivityInGameResume(this);
        
        // Quiet mode is set for the whole time the game is in front and cleared again in onPause.
        SmartyProvider.getSmarty().setQuiet(true);
    }
    @Override
    protected void onPause() {
        AdsHelper.getInstance().onActivityInGamePause(this);

        super.onPause();
        
        SmartyProvider.getSmarty().setQuiet(false);
    }
    @Override
    protected void onDestroy() {
        // Cancels the timers so no tick reaches this activity after it is gone.
        AnimationPSR.getInstance().close();

        if(opponentTimer != null) {
            opponentTimer.cancel();
            opponentTimer = null;
        }

        if(psrTimer != null) {
            psrTimer.cancel();
            psrTimer = null;
        }
        if(tttTimer != null) {
            tttTimer.cancel();
            tttTimer = null;
        }
        
        super.onDestroy();  
    }
    
    /**
     * Clears the application's current activity only if it still points here, so a newer
     * activity's registration is left intact.
     */
    private void clearReferences(){
        Activity currActivity = mMyApp.getCurrentActivity();
        if (currActivity != null && currActivity.equals(this))
        	mMyApp.setCurrentActivity(null);
    }
    
    public void onBackPressed() {
    	backButtonHandler();
    }
    
    /**
     * Shows a confirm dialog: "no" only closes it; "yes" stops all three timers first so no
     * timeout fires while the game is ending.
     */
    public void backButtonHandler() {
    	
    	final ConfirmDialog quitDialog = new ConfirmDialog(GameScreen.this);
		quitDialog.setNegativeButton(getString(R.string.confirm_dialog_no_button_text), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quitDialog.cancel();
			}
		});
		
		quitDialog.setPositiveButton(getString(R.string.confirm_dialog_yes_button_text), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stopOpponentTimer();
				stopTTTTimer();
				stopPSRTimer();
				
				// Set before endGame so the manager can treat the end as the local player leaving.
				GameManager.getInstance().p1LeftGame = true;
				GameManager.getInstance().endGame();
				
				quitDialog.cancel();
			}
		});
		
		quitDialog.setTitle(getString(R.string.quiet_game_confirm_dialog_title_text));
		quitDialog.setMessage(getString(R.string.quiet_game_confirm_dialog_message_text));
		
		quitDialog.show();
    }

    public void preparePSR() {

        bottomPSR.reset();
    }
    
    /**
     * Each bar setter looks its PlayerBar up by id on every call instead of caching it.
     */
    public void setTopBarScore(int score) {
    	PlayerBar pb =(PlayerBar)findViewById(R.id.topPlayerBar);
    	
    	pb.setScore(score);
    }
    public void setBottomBarScore(int score) {
    	PlayerBar pb =(PlayerBar)findViewById(R.id.bottomPlayerBar);
    	
    	pb.setScore(score);
    }

    public void setTopBarType(int type) {
    	PlayerBar pb = (PlayerBar)findViewById(R.id.topPlayerBar);
    	
    	pb.setPlayerType(type);
    }
    public void setBottomBarType(int type) {
    	PlayerBar pb = (PlayerBar)findViewById(R.id.bottomPlayerBar);
    	
    	pb.setPlayerType(type);
    }


    public void setTopAvatar(Drawable drawable) {
    	PlayerBar pb = (PlayerBar)findViewById(R.id.topPlayerBar);
    	
    	pb.setPlayerAvatar(drawable);
    }
    public void setBottomAvatar(Drawable drawable) {
    	PlayerBar pb = (PlayerBar)findViewById(R.id.bottomPlayerBar);
    	
    	pb.setPlayerAvatar(drawable);
    }

    public void setTopProgress(float progress)
    {
    	PlayerBar pb = (PlayerBar)findViewById(R.id.topPlayerBar);
    	
    	pb.setProgress(progress);
    }
    public void setBottomProgress(float progress)
    {
    	PlayerBar pb = (PlayerBar)findViewById(R.id.bottomPlayerBar);
    	
    	pb.setProgress(progress);
    }

    /**
     * Drawing into an ALPHA_8 bitmap keeps only the source alpha, dropping all color.
     */
    private Bitmap convertToAlphaMask(Bitmap mask)
    {
    	Bitmap bitmapAlpha = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Config.ALPHA_8);
    	
    	Canvas canvas = new Canvas(bitmapAlpha);
    	
    	canvas.drawBitmap(mask, 0.f, 0.f, null);
    	
    	return bitmapAlpha;
    }
    
    /**
     * The timebar_full image is decoded only for its size, then recycled. The wedge is drawn in a
     * rect three times that size and centred on the bitmap, so it reaches past the corners. It
     * starts at 12 o'clock and sweeps counter-clockwise by 360·(1−progress): progress 0.75 gives
     * −90°, a quarter from 12 to 9 o'clock; 1.0 draws nothing; 0 covers everything.
     */
    private Bitmap alphaMaskWithProgress(float progress)
    {
    	Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.timebar_full);
    	Bitmap circleMask = Bitmap.createBitmap(bmCircle.getWidth(), bmCircle.getHeight(), Config.ALPHA_8);
    	
    	// prepare paint for the pie-shaped mask
    	Paint paint = new Paint();
    	paint.setColor(Color.BLACK);
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.FILL);
    			
    	RectF rect = new RectF(0, 0, bmCircle.getWidth(), bmCircle.getHeight());
    	rect.set(-bmCircle.getWidth(), -bmCircle.getHeight(),
    			bmCircle.getWidth() * 2, bmCircle.getHeight() * 2);
    	
    	Canvas canvas = new Canvas(circleMask);
    	
    	canvas.drawArc(rect, -90, -(360.f - 360.f * progress), true, paint);
    	
    	bmCircle.recycle();
    	
    	return circleMask;
    }
    
    /**
     * Both rings are decoded and the empty one is scaled to the full ring's size so they line up
     * pixel for pixel before the mask is applied.
     */
    private Bitmap progressCircleWithProgress(float progress)
    {
    	Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.timebar_full);
    	Bitmap bmCircleEmpty = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.timebar_empty),
    			bmCircle.getWidth(), bmCircle.getHeight(), false);
    	
    	Bitmap bmResult = Bitmap.createBitmap(bmCircle.getWidth(), bmCircle.getHeight(), Config.ARGB_8888);
    	
    	// alpha taken from the red channel of the mask
    	ColorMatrix sRedToAlphaMatrix = new ColorMatrix(new float[]{
    	        0, 0, 0, 0, 0,
    	        0, 0, 0, 0, 0,
    	        0, 0, 0, 0, 0,
    	        1.f, 0, 0, 0, 0});

    	ColorMatrixColorFilter sRedToAlphaFilter = new ColorMatrixColorFilter(sRedToAlphaMatrix);
    	
    	Paint paint = new Paint();
    	// DST_OUT clears the already-drawn empty ring where the mask covers the spent part.
    	paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) );
    	
    	Canvas canvas = new Canvas(bmResult);
    	// With no density set, drawBitmap copies pixels one to one instead of rescaling them by
    	// screen density.
    	canvas.setDensity(Bitmap.DENSITY_NONE);
 	
    	canvas.drawBitmap(bmCircleEmpty, 0, 0, null);
    	
    	// DST_OUT keeps the destination only where the mask's alpha is zero, so the pie wedge cuts
    	// its share out of the ring.
    	canvas.drawBitmap(alphaMaskWithProgress(progress), 0, 0, paint);
    	
    	bmCircle.recycle();
    	bmCircleEmpty.recycle();
    	
    	return bmResult;
    }
    
    /**
     * LightingColorFilter multiplies each RGB channel by the matching channel of color over 255
     * and then adds 1 to blue, tinting the masked ring. For example, 0xFF0000 keeps red and zeroes
     * green and blue except for that +1.
     */
    private Bitmap progresCircleWithColorAndProgress(int color, float progress)
    {
    	Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.timebar_full);
    	Bitmap bmResult = Bitmap.createBitmap(bmCircle.getWidth(), bmCircle.getHeight(), Config.ARGB_8888);
    	
    	Paint paint = new Paint();
    	
    	ColorFilter filter = new LightingColorFilter(color, 1);
    	paint.setColorFilter(filter);
    	
    	Canvas canvas = new Canvas(bmResult);
    	
    	canvas.drawBitmap(progressCircleWithProgress(progress), 0, 0, paint);
    	
    	bmCircle.recycle();
    	
    	return bmResult;
    }
    
    /**
     * A cancelled Timer cannot be reused, so any running one is cancelled and a new one is built;
     * the first tick comes after 500 ms, then every 500 ms on the timer's own thread.
     */
    public void startOpponentTimer() {
    	if(opponentTimer != null) {
        	opponentTimer.cancel();
        	opponentTimer = null;
    	}
    	
    	opponentTimerCounter = 40;
    	opponentTimer = new Timer();
    	OpponentTimerTask ott = new OpponentTimerTask();
    	opponentTimer.schedule(ott, 500, 500);
    }
    
	/**
	 * Nulling the field lets the start methods and onDestroy tell that no countdown is running.
	 */
	public void stopOpponentTimer() {
		
		if(opponentTimer != null) {
			opponentTimer.cancel();
			opponentTimer = null;
		}
	}
    
    /**
     * Same restart pattern as the opponent timer, for the PSR choice.
     */
    public void startPSRTimer() {
    	if(psrTimer != null) {
        	psrTimer.cancel();
        	psrTimer = null;
    	}
    	
    	psrTimerCounter = 40;
    	psrTimer = new Timer();
    	PSRTimerTask ptt = new PSRTimerTask();
    	psrTimer.schedule(ptt, 500, 500);
    }
    
	public void stopPSRTimer() {
		
		if(psrTimer != null) {
			psrTimer.cancel();
			psrTimer = null;
		}
	}
    
    /**
     * Same restart pattern, for the TTT move.
     */
    public void startTTTTimer() {
    	if(tttTimer != null) {
        	tttTimer.cancel();
        	tttTimer = null;
    	}
    	
    	tttTimerCounter = 40;
    	tttTimer = new Timer();
    	TTTTimerTask ttt= new TTTTimerTask();
    	tttTimer.schedule(ttt, 500, 500);
    }
    
	public void stopTTTTimer() {
		
		if(tttTimer != null) {
			tttTimer.cancel();
			tttTimer = null;
		}
	}

	/**
	 * On PSR timeout, input is dimmed and locked before choice 0 is reported, so the player cannot
	 * also pick.
	 */
	public void timerActionPSR() {
    	
        setPSRDimmed(true);
        setPSREnabled(false);
        
        GameManager.getInstance().onPSRSelect(0);
	}
	
	/**
	 * On TTT timeout, the pending move is hidden and the board locked, then tile −1 is reported
	 * with 0.
	 */
	public void timerActionTTT() {

    	pg.hidePlayerMoveTTT();
        setTTTEnabled(false);
        GameManager.getInstance().onTTTSelect(-1, 0);
	}
	
	public void timerActionOpponent() {
		
	}

	/**
	 * Shows or hides the bottom bar's progress ring and records the flag.
	 */
	public void itsYourMove(Boolean move) {
		yourMove = move;
		PlayerBar pb =(PlayerBar)findViewById(R.id.bottomPlayerBar);
		pb.showProgress(move);
	}
	
	public void itsOpponentMove(Boolean move) {
		opponentMove = move;
		PlayerBar pb =(PlayerBar)findViewById(R.id.topPlayerBar);
        Log.d("DD-game-ui", "show opponents progress " + move);
        pb.showProgress(move);
	}
	
	public void blinkYourMove() {
		if(yourMove) {
			
		}
	}
	
	public void blinkOpponentMove() {
		if(opponentMove) {
			
		}
	}

	public void showTopAnimated() {
		pg.showTopAnimated();
	}
	
	public void popTileAnimated(int tileIdx) {
		if(am != null) {
			am.playPopTile(tileIdx);
		}
	}
	
	/**
	 * Logs the state, then has the playground board redraw it.
	 */
	public void showTTTState(TTTBoardState boardState) {
		System.out.println("Refreshing \n" + boardState.toString() + "\n");
        pg.tttGameBoard.showState(boardState);
    }
	
	/**
	 * Only exactly 1.0 selects the normal-size animator; any other value plays the small one, so
	 * the number itself is never applied. Both play for 300 ms with no delay.
	 */
	public void showTTTScaledAnimated(float scale) {
        ObjectAnimator animator1;
        if (scale == 1.0f) {
                animator1 = pg.tttBoardScaleNormalAnimator;
        } else {
                animator1 = pg.tttBoardScaleSmallAnimator;
        }
        animator1.setStartDelay(0);
        animator1.setDuration(300);
        animator1.start();
	}

	/**
	 * Dims all five PSR buttons, including the opponent's, to 0.2 alpha, or restores them to full
	 * opacity.
	 */
	public void setPSRDimmed(Boolean dimmed) {
		
		if(dimmed) {
	    	pg.opponentButton.setAlpha(0.2f);
	    	pg.randomButton.setAlpha(0.2f);
	    	pg.rockButton.setAlpha(0.2f);
	    	pg.paperButton.setAlpha(0.2f);
	    	pg.scissorsButton.setAlpha(0.2f);
		}
		else {
	    	pg.opponentButton.setAlpha(1.0f);
	    	pg.randomButton.setAlpha(1.0f);
	    	pg.rockButton.setAlpha(1.0f);
	    	pg.paperButton.setAlpha(1.0f);
	    	pg.scissorsButton.setAlpha(1.0f);
		}
	}

	public void setTTTDimmed(Boolean dimmed) {
		pg.tttGameBoard.setDimmed(dimmed);
	}
	
	/**
	 * Posted to the UI thread so it can be called from a timer thread.
	 */
	public void resetPSR() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        pg.am.stopPSRAnimations();
		        pg.resetOpponentPSR();
		        pg.resetPlayerPSR();
			}
		});
	}
	
	/**
	 * Toggles clickability of the four player choices only; opponentButton is left as it is.
	 */
	public void setPSREnabled(Boolean enabled) {
		pg.randomButton.setClickable(enabled);
		pg.rockButton.setClickable(enabled);
		pg.paperButton.setClickable(enabled);
		pg.scissorsButton.setClickable(enabled);
	}
	
	public void setTTTEnabled(Boolean enabled) {
		pg.tttGameBoard.setClickable(enabled);
	}

}
