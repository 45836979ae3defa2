/*
 * Custom ViewGroup for the rock-paper-scissors duel around a tic-tac-toe board. setup builds the
 * board, the guest's single button, the local player's four buttons, three move banners and a
 * cloud overlay, and onMeasure and onLayout place them. A player click disables the row and then
 * goes one of two ways. The random button shuffles rock, paper and scissors four times and takes
 * the middle one; any other button is used directly. Both paths end in showSelectedAnimated, which
 * reports the pick to the game manager. The draw and win methods return unstarted AnimatorSets for
 * the two picked buttons, and the reset methods prepare the next round.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Child z-order follows the addView order in setup, so the cloud, added last, draws above the
 * rest. Banners and the cloud are removed and re-added at runtime, and re-adding places a view at
 * the end of the child list, on top of the children present.
 */
public class PlayGround extends ViewGroup {
	/**
	 * Created in setup with types 4, 1, 2 and 3 in this order; buttonClick treats type 4 as the
	 * random pick.
	 */
	public PSRButton randomButton;
	public PSRButton rockButton;
	public PSRButton paperButton;
	public PSRButton scissorsButton;
	/**
	 * Current pick of the local player. It is null from setup and again after showFour, and the
	 * draw and win animations, setPlayerBroken and playerToCenterBackStepAnimatorObject read it
	 * without a null check.
	 */
	public PSRButton selectedButton;
	/**
	 * Guest's button, placed alone above the board; its X is the column the player's pick slides
	 * to in showSelectedAnimated.
	 */
	public PSRButton opponentButton;
	private OpponentMoveBanner opponentMoveBanner;
	private PlayerMoveBanner playerMovePSRBanner;
	private PlayerMoveBanner playerMoveTTTBanner;
	public TTTGameBoard tttGameBoard;
	
	/**
	 * X positions of the four player buttons, recorded by buttonClick at the moment the random
	 * button is clicked.
	 */
	private float randomNormalX = 0;
	private float rockNormalX = 0;
	private float paperNormalX = 0;
	private float scissorsNormalX = 0;
	
	/**
	 * Halves of the final measured size, written on each onMeasure and used as the meeting line by
	 * the helper animators that move buttons to and from the center.
	 */
	private Integer screenCenterY = 0;
	private Integer screenCenterX = 0;
	/**
	 * Y positions captured at the start of each draw or win animation; the ToStart helper
	 * animators move buttons back to them.
	 */
	private Integer playerStartY = 0;
	private Integer opponentStartY = 0;
	/**
	 * opponentBackStep is set by drawGameAnimation to two guest-button heights above
	 * screenCenterY.
	 */
	private Integer opponentBackStep = 0;
	private Integer playerBackStep = 0;
	
	/**
	 * opponentCenterY is set by drawGameAnimation to screenCenterY minus the guest button height,
	 * which puts the button's bottom edge on the center line. opponentToCenterAnimatorObject
	 * targets it, and it stays 0 until that call.
	 */
	private Integer opponentCenterY = 0;
	private Integer playerCenterY = 0;
	
	private AnimationCloud animationCloud;
	
	/**
	 * Reusable draw animators, four Y steps per side. setup builds them, and drawGameAnimation
	 * re-targets and re-times them on each call.
	 */
	private ObjectAnimator dgOpponent1;
	private ObjectAnimator dgOpponent2;
	private ObjectAnimator dgOpponent3;
	private ObjectAnimator dgOpponent4;

	private ObjectAnimator dgPlayer1;
	private ObjectAnimator dgPlayer2;
	private ObjectAnimator dgPlayer3;
	private ObjectAnimator dgPlayer4;
	private AnimatorSet dgTotal;
	
	/**
	 * Scale the board to full size or to 0.6 on both axes. No duration is set here, so they run
	 * with the library default unless the caller sets one.
	 */
	public ObjectAnimator tttBoardScaleNormalAnimator;
	public ObjectAnimator tttBoardScaleSmallAnimator;
	
	/**
	 * Prebuilt pieces of opponentWinGameAnimation on the guest button: three X moves for the
	 * wiggle and a scale to 0.6.
	 */
	private ObjectAnimator opponentWiggle1;
	private ObjectAnimator opponentWiggle2;
	private ObjectAnimator opponentWiggle3;
	private ObjectAnimator opponentScaleAnim;
	
	/**
	 * Y steps of the guest button in opponentWinGameAnimation; values and timing are filled in on
	 * each call.
	 */
	private ObjectAnimator opponentWinOpponent1;
	private ObjectAnimator opponentWinOpponent2;
	private ObjectAnimator opponentWinOpponent3;
	private ObjectAnimator opponentWinOpponent4;
	
	/**
	 * Y steps of the player's pick in opponentWinGameAnimation. setup targets selectedButton while
	 * it is still null, so the real target is assigned in that method on every call.
	 */
	private ObjectAnimator opponentWinPlayer1;
	private ObjectAnimator opponentWinPlayer2;
	private ObjectAnimator opponentWinPlayer4;
	
	/**
	 * Wiggle and scale of the player's pick for playerWinGameAnimation. Because selectedButton is
	 * null during setup, their target is assigned in that method on every call.
	 */
	private ObjectAnimator playerWiggle1;
	private ObjectAnimator playerWiggle2;
	private ObjectAnimator playerWiggle3;
	private ObjectAnimator playerScaleAnim;
	
	/**
	 * Receives the four player buttons in setup; showTopAnimated delegates the row's top animation
	 * to it.
	 */
	public AnimationManager am;
	
	/**
	 * Every constructor ends in setup, so all children and animators exist before the first
	 * measure or layout pass. onLayout and onMeasure use them without null checks.
	 */
	public PlayGround(Context context) {
		super(context);
		setup(context);
	}

	public PlayGround(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public PlayGround(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}
	
	/**
	 * This constructor form exists only from API 21, as the annotation marks, and it also ends in
	 * setup.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PlayGround(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setup(context);
	}	
	
	/**
	 * Places children by hand from sizes measured in this same call. The board is centered
	 * vertically, the guest button sits in the band above it and the player row in the band below.
	 * resetOpponentPSR, showFour and opponentToStartAnimatorObject recompute the same band
	 * formulas.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child area inside the padding; each child is measured AT_MOST this size before it is
		// placed.
		final int childLeft = this.getPaddingLeft();
        final int childTop = this.getPaddingTop();
        final int childRight = this.getMeasuredWidth() - this.getPaddingRight();
        final int childBottom = this.getMeasuredHeight() - this.getPaddingBottom();
        final int childWidth = childRight - childLeft;
        final int childHeight = childBottom - childTop;
 
        // measure the children
        tttGameBoard.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
        opponentButton.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
		opponentMoveBanner.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
		playerMovePSRBanner.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
		playerMoveTTTBanner.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
		animationCloud.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
		
		// The board is vertically centered, and below it is laid out at x 0 across the full
		// measured width, padding included.
		final int tttDY = ((this.getMeasuredHeight() - tttGameBoard.getMeasuredHeight())/2); //Default Board place
		final int tttDX = 0;

		//OpponentButton
		final int opponentDX = (r - l - opponentButton.getMeasuredWidth())/2;
		// The slot is 1.3 times the guest button height. It serves both as the band height a
		// button needs and as the horizontal slot width of each player button. opponentDY centers
		// a button inside one slot.
		final int opponentMaxHeight = (int) (opponentButton.getMeasuredHeight() * 1.3f); 
        int opponentDY =  (opponentMaxHeight - opponentButton.getMeasuredHeight())/2; //Distance between button height diff
        // By default the player row sits one slot above the bottom edge. When the band below the
        // board is taller than a slot, the row is centered in that band and playerDY takes this
        // value. Example: height 1000, board 600, button 100 give tttDY 200, slot 130, opponentDY
        // 15 and band 200, so centerDY = (200-130)/2 + 15 + 800 = 850.
        int centerDY = (this.getMeasuredHeight() - opponentMaxHeight); //Max height on center row
		if (this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) > opponentMaxHeight) {
			centerDY = ((this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) - opponentMaxHeight)/2) + opponentDY + (tttGameBoard.getMeasuredHeight() + tttDY);			
		} 
		// The guest Y defaults to opponentDY near the top. When the band above the board is taller
		// than a slot, the button is centered there: (200-100)/2 + 15 = 65 in the example above.
		int opponentDY2 = opponentDY + 0;
		if (tttDY > opponentMaxHeight) {
			opponentDY2 = ((tttDY - opponentButton.getMeasuredHeight())/2) + opponentDY;
		} 

		//Player Buttons
		final int playerDY = centerDY;
	
		tttGameBoard.layout(tttDX, tttDY, tttDX + this.getMeasuredWidth(), tttDY + tttGameBoard.getMeasuredHeight());
		opponentButton.layout(opponentDX, opponentDY2, opponentDX + opponentButton.getMeasuredWidth(), opponentDY2 + opponentButton.getMeasuredHeight());
        int spareSpace;
		// Three-button state, with random GONE: three slots centered with spareSpace split evenly,
		// and random stacked on rock's slot. Width 600 with slot 130 gives spareSpace 210 and x
		// 105, 235, 365.
		if ((randomButton.getVisibility() == View.GONE) && (rockButton.getVisibility() == View.VISIBLE) && (paperButton.getVisibility() == View.VISIBLE) && (scissorsButton.getVisibility() == View.VISIBLE)) {
			spareSpace = (r - l) - ((opponentMaxHeight + 0) * 3);
			spareSpace = ((this.getMeasuredWidth()) - ((opponentMaxHeight + 0) * 3));
			randomButton.layout(spareSpace/2 + (opponentMaxHeight + 0)*0, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*0 + randomButton.getMeasuredWidth(), playerDY + randomButton.getMeasuredHeight());
			rockButton.layout(spareSpace/2 + (opponentMaxHeight + 0)*0, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*0 + rockButton.getMeasuredWidth(), playerDY + rockButton.getMeasuredHeight());
			paperButton.layout(spareSpace/2 + (opponentMaxHeight + 0)*1, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*1 + paperButton.getMeasuredWidth(), playerDY + paperButton.getMeasuredHeight());
			scissorsButton.layout(spareSpace/2 + (opponentMaxHeight + 0)*2, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*2 + scissorsButton.getMeasuredWidth(), playerDY + scissorsButton.getMeasuredHeight());
		} else if ((randomButton.getVisibility() == View.VISIBLE) && (rockButton.getVisibility() == View.VISIBLE) && (paperButton.getVisibility() == View.VISIBLE) && (scissorsButton.getVisibility() == View.VISIBLE)) {
			spareSpace = (r - l) - ((opponentMaxHeight + 0) * 4);
			randomButton.layout(spareSpace/2 + (opponentMaxHeight)*0, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*0 + randomButton.getMeasuredWidth(), playerDY + randomButton.getMeasuredHeight());
			rockButton.layout(spareSpace/2 + (opponentMaxHeight)*1, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*1 + rockButton.getMeasuredWidth(), playerDY + rockButton.getMeasuredHeight());
			paperButton.layout(spareSpace/2 + (opponentMaxHeight)*2, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*2 + paperButton.getMeasuredWidth(), playerDY + paperButton.getMeasuredHeight());
			scissorsButton.layout(spareSpace/2 + (opponentMaxHeight)*3, playerDY, spareSpace/2 + (opponentMaxHeight + 0)*3 + scissorsButton.getMeasuredWidth(), playerDY + scissorsButton.getMeasuredHeight());
		}
    
		// The guest move banner spans the full width and is centered vertically in the band
		// between the board's bottom and the view's bottom.
		if (opponentMoveBanner.getVisibility() != View.GONE) {	
			int opponentMoveDY = tttDY + tttGameBoard.getMeasuredHeight();
			opponentMoveDY = opponentMoveDY + ((this.getMeasuredHeight() - opponentMoveBanner.getMeasuredHeight() - tttDY - tttGameBoard.getMeasuredHeight())/2);
			opponentMoveBanner.layout(0, opponentMoveDY, r - l, opponentMoveDY + opponentMoveBanner.getMeasuredHeight());
		}
		
		// The player's tic-tac-toe banner starts exactly at the board's bottom edge.
		if (playerMoveTTTBanner.getVisibility() != View.GONE) {
			final int psr = playerMovePSRBanner.getMeasuredHeight();
			
			int playerMoveDY = tttDY + tttGameBoard.getMeasuredHeight();
			playerMoveDY = playerMoveDY + ((getMeasuredHeight() - psr - tttDY - tttGameBoard.getMeasuredHeight())/2);
			playerMoveTTTBanner.layout(0, tttDY + tttGameBoard.getMeasuredHeight(), r - l, tttDY + tttGameBoard.getMeasuredHeight() + playerMoveTTTBanner.getMeasuredHeight());
		}
		// The player's rock-paper-scissors banner sits directly above the player row, with its
		// bottom edge at playerDY.
		if (playerMovePSRBanner.getVisibility() != View.GONE) {
			playerMovePSRBanner.layout(0, playerDY - playerMovePSRBanner.getMeasuredHeight(), r - l, playerDY);
		}
		// The cloud covers the whole view.
		if (animationCloud.getVisibility() != View.GONE) {
			animationCloud.layout(0,0,r - l,b - t);
		}
	}

	/**
	 * Builds every child and animator once. It runs from the constructors, before any measure, so
	 * nothing here may rely on sizes. Button colors are read from Player.getGuest() and
	 * Player.getLocal() at this point.
	 */
	private void setup(Context context) {
        this.setAnimationCacheEnabled(true);

		tttGameBoard = new TTTGameBoard(context);
		this.addView(tttGameBoard);
		
		// The guest button starts with type 4, the same type as the random button;
		// resetOpponentPSR later sets it to 0.
		opponentButton = new PSRButton(context, 4);
		opponentButton.setId(R.id.psrOpponentButton);
		this.addView(opponentButton);
        opponentButton.initForColor(Player.getGuest().color);
        opponentButton.setColor(Player.getGuest().color);
		
		randomButton = new PSRButton(context, 4);
		rockButton = new PSRButton(context, 1);
		paperButton = new PSRButton(context, 2);
		scissorsButton = new PSRButton(context, 3);
		randomButton.setId(R.id.psrRandomButton);
		rockButton.setId(R.id.psrRockButton);
		paperButton.setId(R.id.psrPaperButton);
		scissorsButton.setId(R.id.psrScissorsButton);
		this.addView(randomButton);
        this.addView(rockButton);
        this.addView(paperButton);
        this.addView(scissorsButton);

        randomButton.initForColor(Player.getLocal().color);
        rockButton.initForColor(Player.getLocal().color);
        paperButton.initForColor(Player.getLocal().color);
        scissorsButton.initForColor(Player.getLocal().color);

        randomButton.setColor(Player.getLocal().color);
        rockButton.setColor(Player.getLocal().color);
        paperButton.setColor(Player.getLocal().color);
        scissorsButton.setColor(Player.getLocal().color);

		// Each listener passes its own button to buttonClick. That call first makes all four
		// non-clickable, so only one pick is taken per round until resetPlayerPSR re-enables them.
		randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(randomButton);
            }
        });
        rockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(rockButton);
            }
        });
        paperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(paperButton);
            }
        });
        scissorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(scissorsButton);
            }
        });

		// Each banner is added, shown and then hidden in this same pass, so they start detached
		// and GONE; the show methods re-add them when needed.
		opponentMoveBanner = new OpponentMoveBanner(context);
		this.addView(opponentMoveBanner);
		opponentMoveBanner.setVisibility(View.VISIBLE);
		playerMovePSRBanner = new PlayerMoveBanner(context, true);
		this.addView(playerMovePSRBanner);
		playerMovePSRBanner.setVisibility(View.VISIBLE);
		playerMoveTTTBanner = new PlayerMoveBanner(context, false);
		this.addView(playerMoveTTTBanner);
		playerMoveTTTBanner.setVisibility(View.VISIBLE);
		showOpponentsMove();
		showPlayerMoveTTT();
		showPlayerMovePSR();

		am = new AnimationManager(randomButton, rockButton, paperButton, scissorsButton);
        hideOpponentsMove();
		hidePlayerMoveTTT();
		hidePlayerMovePSR();

		//Cloud
		animationCloud = new AnimationCloud(context);
		// Added after the banners were removed, so the cloud is the last child and draws on top.
		this.addView(animationCloud);		
		
		//Game Animation
		long dgDurration = 900;
		// The 900 ms draw timeline is cut into steps at 0-300, 300-500, 500-600 and 600-900 ms,
		// because 900/3/3 is 100. drawGameAnimation later sets the same numbers explicitly.
		dgOpponent1 = new ObjectAnimator();
		dgOpponent1.setPropertyName("Y");
		dgOpponent1.setTarget(opponentButton); 
		dgOpponent1.setInterpolator(new AccelerateInterpolator());
		dgOpponent1.setStartDelay(0);
		dgOpponent1.setDuration(dgDurration/3);
		dgOpponent2 = new ObjectAnimator();
		dgOpponent2.setPropertyName("Y");
		dgOpponent2.setTarget(opponentButton); 
		dgOpponent2.setInterpolator(new DecelerateInterpolator());
		dgOpponent2.setStartDelay(dgDurration/3);
		dgOpponent2.setDuration(2*(dgDurration/3/3));
		dgOpponent3 = new ObjectAnimator();
		dgOpponent3.setTarget(opponentButton); 
		dgOpponent3.setStartDelay(dgDurration/3 + 2*(dgDurration/3/3));
		dgOpponent3.setDuration(dgDurration/3/3);
		dgOpponent3.setInterpolator(new AccelerateInterpolator());
		dgOpponent4 = new ObjectAnimator();
		dgOpponent4.setTarget(opponentButton); 
		dgOpponent4.setStartDelay(dgDurration - dgDurration/3);
		dgOpponent4.setDuration(dgDurration/3);
		dgOpponent4.setInterpolator(new AccelerateDecelerateInterpolator());
		// The player steps copy the guest timing, but they get their target and property only in
		// drawGameAnimation, when selectedButton is known.
		dgPlayer1 = new ObjectAnimator();
		dgPlayer1.setStartDelay(0);
		dgPlayer1.setDuration(dgDurration/3);
		dgPlayer1.setInterpolator(new AccelerateInterpolator());
		dgPlayer2 = new ObjectAnimator();
		dgPlayer2.setStartDelay(dgDurration/3);
		dgPlayer2.setDuration(2*(dgDurration/3/3));
		dgPlayer2.setInterpolator(new AccelerateInterpolator());
		dgPlayer3 = new ObjectAnimator();
		dgPlayer3.setStartDelay(dgDurration/3 + 2*(dgDurration/3/3));
		dgPlayer3.setDuration(dgDurration/3/3);
		dgPlayer3.setInterpolator(new AccelerateInterpolator());
		dgPlayer4 = new ObjectAnimator();
		dgPlayer4.setStartDelay(dgDurration - dgDurration/3);
		dgPlayer4.setDuration(dgDurration/3);
		dgPlayer4.setInterpolator(new AccelerateDecelerateInterpolator());
		dgTotal = new AnimatorSet();

		tttBoardScaleNormalAnimator = ObjectAnimator.ofPropertyValuesHolder(tttGameBoard,
				PropertyValuesHolder.ofFloat(View.SCALE_X,1),
				PropertyValuesHolder.ofFloat( View.SCALE_Y, 1));
		tttBoardScaleSmallAnimator = ObjectAnimator.ofPropertyValuesHolder(tttGameBoard,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f),
				PropertyValuesHolder.ofFloat( View.SCALE_Y, 0.6f));

		opponentWiggle1 = new ObjectAnimator();
		opponentWiggle1.setTarget(opponentButton);
		opponentWiggle1.setPropertyName("X");
		opponentWiggle1.setInterpolator(new LinearInterpolator());
		opponentWiggle2 = new ObjectAnimator();
		opponentWiggle2.setTarget(opponentButton);
		opponentWiggle2.setPropertyName("X");
		opponentWiggle2.setInterpolator(new LinearInterpolator());
		opponentWiggle3 = new ObjectAnimator();
		opponentWiggle3.setTarget(opponentButton);
		opponentWiggle3.setPropertyName("X");
		opponentWiggle3.setInterpolator(new LinearInterpolator());
		opponentScaleAnim = ObjectAnimator.ofPropertyValuesHolder(opponentButton,
				PropertyValuesHolder.ofFloat(View.SCALE_X,0.6f),
				PropertyValuesHolder.ofFloat( View.SCALE_Y, 0.6f));
		opponentScaleAnim.setInterpolator(new LinearInterpolator());

		opponentWinOpponent1 = new ObjectAnimator();
		opponentWinOpponent1.setPropertyName("Y");
		opponentWinOpponent1.setTarget(opponentButton);
		opponentWinOpponent1.setInterpolator(new AccelerateInterpolator());
		opponentWinOpponent2 = new ObjectAnimator();
		opponentWinOpponent2.setPropertyName("Y");
		opponentWinOpponent2.setTarget(opponentButton);
		opponentWinOpponent2.setInterpolator(new LinearInterpolator());
		opponentWinOpponent3 = new ObjectAnimator();
		opponentWinOpponent3.setPropertyName("Y");
		opponentWinOpponent3.setTarget(opponentButton);
		opponentWinOpponent4 = new ObjectAnimator();
		opponentWinOpponent4.setPropertyName("Y");
		opponentWinOpponent4.setTarget(opponentButton);
		opponentWinOpponent4.setInterpolator(new AccelerateDecelerateInterpolator());

		opponentWinPlayer1 = new ObjectAnimator();
		opponentWinPlayer1.setPropertyName("Y");
		opponentWinPlayer1.setTarget(selectedButton);
		opponentWinPlayer1.setInterpolator(new AccelerateInterpolator());
		opponentWinPlayer2 = new ObjectAnimator();
		opponentWinPlayer2.setPropertyName("Y");
		opponentWinPlayer2.setTarget(selectedButton);
		opponentWinPlayer2.setInterpolator(new LinearInterpolator());
		opponentWinPlayer4 = new ObjectAnimator();
		opponentWinPlayer4.setPropertyName("Y");
		opponentWinPlayer4.setTarget(selectedButton);
		opponentWinPlayer4.setInterpolator(new AccelerateDecelerateInterpolator());

		playerWiggle1 = new ObjectAnimator();
		playerWiggle1.setTarget(selectedButton);
		playerWiggle1.setPropertyName("X");
		playerWiggle1.setInterpolator(new LinearInterpolator());
		playerWiggle2 = new ObjectAnimator();
		playerWiggle2.setTarget(selectedButton);
		playerWiggle2.setPropertyName("X");
		playerWiggle2.setInterpolator(new LinearInterpolator());
		playerWiggle3 = new ObjectAnimator();
		playerWiggle3.setTarget(selectedButton);
		playerWiggle3.setPropertyName("X");
		playerWiggle3.setInterpolator(new LinearInterpolator());
		playerScaleAnim = ObjectAnimator.ofPropertyValuesHolder(selectedButton,
				PropertyValuesHolder.ofFloat(View.SCALE_X,0.6f),
				PropertyValuesHolder.ofFloat( View.SCALE_Y, 0.6f));
		playerScaleAnim.setInterpolator(new LinearInterpolator());
	}
	

	/**
	 * Takes the larger of the offered size and the board's measured size and raises it to the
	 * suggested minimum. resolveSize then fits it to the parent's spec, and the halves of the
	 * result become screenCenterX and screenCenterY.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
         tttGameBoard.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));
         
	     int maxWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec), tttGameBoard.getMeasuredWidth());
	     int maxHeight = Math.max(tttGameBoard.getMeasuredHeight(), MeasureSpec.getSize(heightMeasureSpec));
	     // Report our final dimensions.
	     maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
	     maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
	     maxWidth = resolveSize(maxWidth, widthMeasureSpec);
	     maxHeight = resolveSize(maxHeight, heightMeasureSpec);
	     
	     screenCenterX = maxWidth / 2;
	     screenCenterY = maxHeight / 2;
	     this.setMeasuredDimension(maxWidth, maxHeight);
	}
	
	/**
	 * Re-adds the banner if hideOpponentsMove detached it, then lifts it above the other children
	 * before animating it in.
	 */
	public void showOpponentsMove() {
		if (opponentMoveBanner.getParent() == null) {
			this.addView(opponentMoveBanner);
		}
		opponentMoveBanner.setVisibility(View.VISIBLE);
		opponentMoveBanner.bringToFront();
		opponentMoveBanner.showAnimated();
	}
	
	/**
	 * Hiding also removes the banner from this view, so it is no longer a child until
	 * showOpponentsMove re-adds it.
	 */
	public void hideOpponentsMove() {
		opponentMoveBanner.hide();
		opponentMoveBanner.setVisibility(View.GONE);
		if (opponentMoveBanner.getParent() != null) {
			this.removeView(opponentMoveBanner);
		} 
	}
	
	/**
	 * Same re-add-and-show pattern as showOpponentsMove, but without bringToFront. Only a re-add
	 * moves the banner above the children present.
	 */
	public void showPlayerMoveTTT() {
		if (playerMoveTTTBanner.getParent() == null) {
			this.addView(playerMoveTTTBanner);
		}
		playerMoveTTTBanner.setVisibility(View.VISIBLE);
		playerMoveTTTBanner.showAnimated();
	}
	
	public void hidePlayerMoveTTT() {
		playerMoveTTTBanner.hide();
		playerMoveTTTBanner.setVisibility(View.GONE);
		if (playerMoveTTTBanner.getParent() != null) {
			this.removeView(playerMoveTTTBanner);
		} 
	}

	/**
	 * Same pattern as showPlayerMoveTTT, for the banner placed above the player row.
	 */
	public void showPlayerMovePSR() {
		if (playerMovePSRBanner.getParent() == null) {
			this.addView(playerMovePSRBanner);
		}
		playerMovePSRBanner.setVisibility(View.VISIBLE);
		playerMovePSRBanner.showAnimated();
	}
	
	public void hidePlayerMovePSR() {
		playerMovePSRBanner.hide();
		playerMovePSRBanner.setVisibility(View.GONE);
		playerMovePSRBanner.hide();
		if (playerMovePSRBanner.getParent() != null) {
			this.removeView(playerMovePSRBanner);
		} 
	}

	/**
	 * Runs for every player button click. The current activity is cast to GameScreen to stop the
	 * PSR timer, so this expects that screen to be current.
	 */
	private void buttonClick(PSRButton newButton) {
		setAllPSREnabled(false);

		GameScreen gs = (GameScreen)MyApplication.getInstance().getCurrentActivity();
		gs.stopPSRTimer();

		System.out.println("PSR clicked " + newButton.getType());
		// Type 4 is the random button. It becomes invisible, and the other three slide in 300 ms
		// to the three-slot positions onLayout uses for that state. The shuffle starts in the
		// slide's end callback.
		if (newButton.getType() == 4) {
			randomNormalX = randomButton.getX();
			rockNormalX = rockButton.getX();
			paperNormalX = paperButton.getX();
			scissorsNormalX = scissorsButton.getX();
			randomButton.setVisibility(View.INVISIBLE);
			randomButton.setClickable(false);
            // Same slot math as onLayout's three-button branch: width 600 and slot 130 give x 105,
            // 235, 365.
            int opponentMaxHeight = (int) (opponentButton.getMeasuredHeight() * 1.3f);
            int spareSpace = (getMeasuredWidth()) - ((opponentMaxHeight + 0) * 3);
            AnimatorSet posAnim = new AnimatorSet ();
            posAnim.playTogether(
                    ObjectAnimator.ofFloat(rockButton, "x", spareSpace/2 + (opponentMaxHeight + 0)*0),
                    ObjectAnimator.ofFloat(paperButton, "x", spareSpace/2 + (opponentMaxHeight + 0)*1),
                    ObjectAnimator.ofFloat(scissorsButton, "x", spareSpace/2 + (opponentMaxHeight + 0)*2)
                    );
            posAnim.setDuration(300);
            posAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showRandomSelection();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            posAnim.start();

			MyApplication.getInstance().getCurrentActivity();
			
		} else { //Selected Button
			 // Direct pick of rock, paper or scissors.
			 showSelectedAnimated(newButton);
		}
	}
	
	/**
	 * Changes only clickability; visibility and the enabled state stay as they are.
	 */
	private void setAllPSREnabled(boolean state) {
		randomButton.setClickable(state);
		rockButton.setClickable(state);
		paperButton.setClickable(state);
		scissorsButton.setClickable(state);
	}
	
	/**
	 * Restores the four-button row for a new round and clears the current pick.
	 */
	public void showFour() {
		selectedButton = null;
        // centerDY uses onLayout's formula, but starts from the guest button's laid-out height
        // rather than its measured one.
        int opponentMaxHeight = (int) (opponentButton.getHeight() * 1.3f); 
        int opponentDY =  (opponentMaxHeight - opponentButton.getMeasuredHeight())/2; //Distance between button height diff
        int centerDY = (this.getMeasuredHeight() - opponentMaxHeight); //Max height on center row
        int tttDY = ((this.getMeasuredHeight() - tttGameBoard.getMeasuredHeight())/2); //Default Board place
		if (this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) > opponentMaxHeight) {
			centerDY = ((this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) - opponentMaxHeight)/2) + opponentDY + (tttGameBoard.getMeasuredHeight() + tttDY);
		}

		//Player Buttons
		int spareSpace;
		spareSpace = ((this.getMeasuredWidth()) - ((opponentMaxHeight + 0) * 4));
		
		randomButton.setY(centerDY);
		rockButton.setY(centerDY);
		paperButton.setY(centerDY);
		scissorsButton.setY(centerDY);

		// After a random shuffle the three buttons can hold each other's X. Sorting the current X
		// values and handing them out in random, rock, paper, scissors order puts the row back in
		// order from left to right.
		float posxs[] = {randomButton.getX(), rockButton.getX(), paperButton.getX(), scissorsButton.getX()};
		Arrays.sort(posxs);
		randomButton.setX(posxs[0]);
		rockButton.setX(posxs[1]);
		paperButton.setX(posxs[2]);
		scissorsButton.setX(posxs[3]);
				
		randomButton.setVisibility(View.VISIBLE);
		randomButton.setClickable(true);
		rockButton.setVisibility(View.VISIBLE);
		paperButton.setVisibility(View.VISIBLE);
		scissorsButton.setVisibility(View.VISIBLE);

        // requestLayout makes onLayout run on a later pass, which can move each button's left
        // edge. setX stores an offset from the current left, so the positions set next can shift
        // after that pass.
        this.requestLayout();
        this.invalidate();
		
		// Even spacing uses five equal gaps around four buttons. Width 600 with four 100-pixel
		// buttons gives psrW 400 and dx2 40, so the buttons land at x 40, 180, 320 and 460.
		float psrW = randomButton.getWidth() + rockButton.getWidth() + paperButton.getWidth() + scissorsButton.getWidth();
		float dx2 = (getWidth() - psrW)/5;
		
		randomButton.setX(dx2);
		rockButton.setX(randomButton.getX() + randomButton.getWidth() + dx2);
		paperButton.setX(rockButton.getX() + rockButton.getWidth() + dx2);
		scissorsButton.setX(paperButton.getX() + paperButton.getWidth() + dx2);

        Log.d("DD-game-ui", "master width = " + getWidth() + " random width = " + randomButton.getWidth() + " dx2= " + dx2 + " rockW= " + rockButton.getWidth() + " paperW= " + paperButton.getWidth() + " scW= " + scissorsButton.getWidth());

        // Repeat the spacing once the requested layout has been applied
        new Handler().postDelayed(new Runnable() {
            public void run() {
                randomButton.setX(dx2);
                rockButton.setX(randomButton.getX() + randomButton.getWidth() + dx2);
                paperButton.setX(rockButton.getX() + rockButton.getWidth() + dx2);
                scissorsButton.setX(paperButton.getX() + paperButton.getWidth() + dx2);
            }
        }, 100);
	}

	/**
	 * Sets the pick, then plays in one 400 ms set the fade-out of the other buttons, the pick's
	 * own popAnim and a slide to the guest button's X. The set's duration and interpolator are
	 * applied to every child, replacing the 300 ms given to otherButtons and trX.
	 */
	public void showSelectedAnimated(final PSRButton selectedPSR) {
		selectedButton = selectedPSR;
		
		AnimatorSet currentAnimation = new AnimatorSet();
		currentAnimation.setDuration(400);
		currentAnimation.setStartDelay(0);
		currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		AnimatorSet otherButtons = new AnimatorSet();
		otherButtons.setDuration(300);
		otherButtons.setInterpolator(new AccelerateDecelerateInterpolator());
		otherButtons.setStartDelay(0);
		List<Animator> otherItems = new ArrayList<Animator>();
		final List<PSRButton> otherButtonsList = new ArrayList<PSRButton>();
		// Random's fade-out is added on every call, but random is never put in otherButtonsList,
		// so it fades and is not set GONE at the end.
		otherItems.add(randomButton.fadeOutAnim);
		randomButton.clearAnimation();
		rockButton.clearAnimation();
		paperButton.clearAnimation();
		scissorsButton.clearAnimation();
		// Reference comparison decides which of rock, paper and scissors fade; the pick's own
		// fadeOutAnim is left out.
		if (selectedPSR != rockButton) {
			otherItems.add(rockButton.fadeOutAnim);
			otherButtonsList.add(rockButton);
		}
		if (selectedPSR != paperButton) {
			otherItems.add(paperButton.fadeOutAnim);
			otherButtonsList.add(paperButton);
		}
		if (selectedPSR != scissorsButton) {
			otherItems.add(scissorsButton.fadeOutAnim);
			otherButtonsList.add(scissorsButton);
		}

		otherButtons.playTogether(otherItems);
		 
        int buttonHeight = randomButton.getMeasuredHeight();
		int opponentDX =  randomButton.getMeasuredWidth();
		int dy = Math.max(80, buttonHeight + 10);
		
		// The pick ends in the guest button's column, so the two face each other vertically for
		// the result animations.
		final int centerX = (int)opponentButton.getX();
		int selectedX = (int)selectedButton.getX();
		
		ObjectAnimator trX = ObjectAnimator.ofFloat(selectedButton, "x", centerX);
		trX.setDuration(300);
		currentAnimation.playTogether(otherButtons, selectedButton.popAnim, trX);		
		currentAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end the unpicked buttons go GONE, and the pick's X is set once more to
				// the target before its type is reported. GONE also makes onLayout skip both
				// player-row branches.
				for (PSRButton b : otherButtonsList) {
					b.setVisibility(View.GONE);
				}
				selectedButton.setX(centerX);
				buttonSelected(selectedButton);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});	
		currentAnimation.start();
	}
	
	/**
	 * Four shuffle rounds run one after another, each in the previous round's onAnimationEnd. Each
	 * round moves rock, paper and scissors over the three fixed slots in 300 ms. The first round
	 * waits 350 ms, so the pick is known about 350 + 4 × 300 = 1550 ms after this call.
	 */
	private void showRandomSelection() {
        System.out.println("Random selection begin");
		// These are the same three slots as buttonClick's slide, recomputed so both agree on the X
		// values.
		final int opponentMaxHeight = (int) (opponentButton.getMeasuredHeight() * 1.3f);
        final int spareSpace = (getMeasuredWidth()) - ((opponentMaxHeight + 0) * 3);
        final int dx1 = spareSpace/2 + (opponentMaxHeight + 0)*0;
		final int dx2 = spareSpace/2 + (opponentMaxHeight + 0)*1;
		final int dx3 = spareSpace/2 + (opponentMaxHeight + 0)*2;
		final ArrayList<PSRButton> buttons = new ArrayList<PSRButton>();
		final ArrayList<Integer> positions = new ArrayList<Integer>();
		positions.add(dx1);
		positions.add(dx2);
		positions.add(dx3);
		buttons.add(rockButton);
		buttons.add(paperButton);
		buttons.add(scissorsButton);
		// Shuffle the three buttons across the fixed positions several times in a row
		Collections.shuffle(buttons);
		// A button shuffled into the slot it already holds gets a zero-distance move, so a round
		// need not visibly move all three.
		ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0), "x", positions.get(0));
		trX1.setDuration(300);
		ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1), "x", positions.get(1));
		trX2.setDuration(300);
		ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2), "x", positions.get(2));
		trX3.setDuration(300);
		AnimatorSet aset = new AnimatorSet();
		aset.playTogether(trX1, trX2, trX3);
		aset.setStartDelay(350);
		aset.start();
		aset.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				Collections.shuffle(buttons);
				ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0), "x", positions.get(0));
				trX1.setDuration(300);
				ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1), "x", positions.get(1));
				trX2.setDuration(300);
				ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2), "x", positions.get(2));
				trX3.setDuration(300);
				AnimatorSet aset = new AnimatorSet();
				aset.playTogether(trX1, trX2, trX3);
				aset.start();
				aset.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						Collections.shuffle(buttons);
						ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0), "x", positions.get(0));
						trX1.setDuration(300);
						ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1), "x", positions.get(1));
						trX2.setDuration(300);
						ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2), "x", positions.get(2));
						trX3.setDuration(300);
						AnimatorSet aset = new AnimatorSet();
						aset.playTogether(trX1, trX2, trX3);
						aset.start();
						aset.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}
							@Override
							public void onAnimationRepeat(Animator animation) {
							}
							
							@Override
							public void onAnimationEnd(Animator animation) {
								Collections.shuffle(buttons);
								ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0), "x", positions.get(0));
								trX1.setDuration(300);
								ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1), "x", positions.get(1));
								trX2.setDuration(300);
								ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2), "x", positions.get(2));
								trX3.setDuration(300);
								AnimatorSet aset = new AnimatorSet();
								aset.playTogether(trX1, trX2, trX3);
								aset.start();
								aset.addListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}
									@Override
									public void onAnimationRepeat(Animator animation) {
									}
									
									@Override
									public void onAnimationEnd(Animator animation) {
										// The button in the middle position is the random pick
										selectedButton = buttons.get(1);
										// The pick slides toward the guest's X here and again
										// inside showSelectedAnimated; both animate x to that same
										// value.
										ObjectAnimator trX = ObjectAnimator.ofFloat(buttons.get(1), "x", opponentButton.getX());
										trX.setDuration(300);
										trX.start();
										showSelectedAnimated(selectedButton);
									}
		
									@Override
									public void onAnimationCancel(Animator animation) {
									}
								});
							}
		
							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Reports only the numeric type to the game manager; in the paths shown it is 1, 2 or 3.
	 */
	private void buttonSelected(PSRButton type) {
		System.out.println("Selected: "  + type.getType());
		MyApplication.getInstance().gm.onPSRSelect(type.getType());
	}

	/**
	 * Clears any view Animation still attached to the four buttons before the AnimationManager
	 * plays its own.
	 */
	public void showTopAnimated() {
		randomButton.clearAnimation(); 
		paperButton.clearAnimation(); 
		scissorsButton.clearAnimation(); 
		rockButton.clearAnimation();
		am.playTopAnimated();
	}
	
	/**
	 * Recomputes the guest button's home position with onLayout's formulas and moves it back with
	 * scale 1. This undoes opponentScaleAnim and the Y moves of the result animations.
	 */
	public void resetOpponentPSR() {
		int opponentDX = (this.getMeasuredWidth() - opponentButton.getMeasuredWidth())/2;
        int opponentMaxHeight = (int) (opponentButton.getMeasuredHeight() * 1.3f); 
        int opponentDY =  (opponentMaxHeight - opponentButton.getMeasuredHeight())/2; //Distance between button height diff
        int centerDY = (this.getMeasuredHeight() - opponentMaxHeight); //Max height on center row
        int tttDY = ((this.getMeasuredHeight() - tttGameBoard.getMeasuredHeight())/2); //Default Board place
		if (this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) > opponentMaxHeight) {
			centerDY = ((this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) - opponentMaxHeight)/2) + opponentDY + (tttGameBoard.getMeasuredHeight() + tttDY);			
		}
		int opponentDY2 = opponentDY + 0;
		if (tttDY > opponentMaxHeight) {
			opponentDY2 = ((tttDY - opponentButton.getMeasuredHeight())/2) + opponentDY;
		} 

		opponentButton.setScaleX(1);
		opponentButton.setScaleY(1);
		opponentButton.clearAnimation();
		opponentButton.setY(opponentDY2);
		opponentButton.setX(opponentDX);
		
		// The type goes to 0, a value no button gets in setup, and the guest color is applied
		// again.
		opponentButton.setType(0);
		opponentButton.setColor(Player.getGuest().color);
	}

	/**
	 * Undoes the scale-down to 0.6 from the win animations and lets each button reset itself
	 * before showFour rebuilds the row. Clicks are re-enabled last, once positions are restored.
	 */
	public void resetPlayerPSR() {
		randomButton.setScaleX(1);
		randomButton.setScaleY(1);
		rockButton.setScaleX(1);
		rockButton.setScaleY(1);
		paperButton.setScaleX(1);
		paperButton.setScaleY(1);
		scissorsButton.setScaleX(1);
		scissorsButton.setScaleY(1);

		randomButton.reset();
        rockButton.reset();
        paperButton.reset();
        scissorsButton.reset();

		showFour();
		setAllPSREnabled(true);
	}
	
	/**
	 * The guest color is applied again after each type change.
	 */
	public void setOpponentPSRType(int newValue) {
		opponentButton.setType(newValue);
		opponentButton.setColor(Player.getGuest().color);
	}

	public void setOpponrntPSRColor(int newColor) {
		opponentButton.setColor(newColor);
	}

	/**
	 * Builds the draw animation from the shared dg animators and returns it without starting it.
	 * selectedButton must be set, since its Y is read first. The start Ys recorded here feed the
	 * ToStart helpers.
	 */
	public AnimatorSet drawGameAnimation() {
		float opponentNormalY = opponentButton.getY();
		float playerNormalY = selectedButton.getY();
		float opponentCenterY = 0;
		float playerCenterY = 0;
		this.playerStartY = (int) selectedButton.getY();
		this.opponentStartY = (int) opponentButton.getY();
		// The guest's bottom lands 5 pixels below the middle and the player's top 5 pixels above
		// it, so they overlap by 10. With height 1000 and 100-pixel buttons, the guest goes to 405
		// and the player to 495. The step back takes them to 355 and 545, then they return to 405
		// and 495 and finally to their starting Ys.
		opponentCenterY = ((this.getMeasuredHeight()/2) - opponentButton.getHeight() + 5);
		playerCenterY = ((this.getMeasuredHeight()/2) - 5);
		// The fields use screenCenterY from onMeasure, while the locals above use
		// getMeasuredHeight()/2; the fields serve the helper animators.
		this.opponentCenterY = screenCenterY - opponentButton.getHeight();
		opponentBackStep = (screenCenterY - opponentButton.getHeight() - opponentButton.getHeight());
		dgOpponent1.setFloatValues(opponentCenterY);
		dgOpponent1.setPropertyName("Y");
		dgOpponent1.setTarget(opponentButton);
		dgOpponent1.setStartDelay(0);
		dgOpponent1.setDuration(300);

		// Half a button height, using integer division: a height of 101 gives 50.
		dgOpponent2.setFloatValues(opponentCenterY - (opponentButton.getHeight()/2));
		dgOpponent2.setTarget(opponentButton);
		dgOpponent2.setPropertyName("Y");
		dgOpponent2.setStartDelay(300);
		dgOpponent2.setDuration(200);
		dgOpponent3.setFloatValues(opponentCenterY);
		dgOpponent3.setTarget(opponentButton);
		dgOpponent3.setPropertyName("Y");
		dgOpponent3.setStartDelay(500);
		dgOpponent3.setDuration(100);
		// The last step returns to the Y read at the start of this call.
		dgOpponent4.setFloatValues(opponentNormalY);
		dgOpponent4.setTarget(opponentButton);
		dgOpponent4.setPropertyName("Y");
		dgOpponent4.setStartDelay(600);
		dgOpponent4.setDuration(300);

		dgPlayer1.setPropertyName("Y");
		dgPlayer1.setTarget(selectedButton);
		dgPlayer1.setFloatValues(playerCenterY);
		dgPlayer1.setStartDelay(0);
		dgPlayer1.setDuration(300);
		dgPlayer2.setTarget(selectedButton);
		dgPlayer2.setPropertyName("Y");
		dgPlayer2.setFloatValues(playerCenterY + (selectedButton.getHeight()/2));
		dgPlayer2.setStartDelay(300);
		dgPlayer2.setDuration(200);
		dgPlayer3.setTarget(selectedButton);
		dgPlayer3.setPropertyName("Y");
		dgPlayer3.setFloatValues(playerCenterY);
		dgPlayer3.setStartDelay(500);
		dgPlayer3.setDuration(100);
		dgPlayer4.setTarget(selectedButton);
		dgPlayer4.setPropertyName("Y");
		dgPlayer4.setFloatValues(playerNormalY);
		dgPlayer4.setStartDelay(600);
		dgPlayer4.setDuration(300);
		
		// A new set is made on each call, but its children are the shared fields, so two sets from
		// this method drive the same animator objects.
		AnimatorSet total = new AnimatorSet();
		total.playTogether(dgOpponent1, dgOpponent2, dgOpponent3, dgOpponent4, dgPlayer1, dgPlayer2, dgPlayer3, dgPlayer4);	
		return total;
	}

	/**
	 * Same meeting points as drawGameAnimation. During 300-600 ms both buttons move down by one
	 * full button height while the player's pick shrinks to 0.6 and wiggles, and during 600-900 ms
	 * both return to their starting Ys. The Y animators are new on every call; the scale and
	 * wiggle animators are shared fields re-targeted to the current pick.
	 */
	public AnimatorSet playerWinGameAnimation() {
		int opponentNormalY = (int) opponentButton.getY();
		int playerNormalY = (int) selectedButton.getY();
		float opponentCenterY = 0;
		float playerCenterY = 0;
		this.playerStartY = (int) selectedButton.getY();
		this.opponentStartY = (int) opponentButton.getY();
		opponentCenterY = ((this.getMeasuredHeight()/2) - opponentButton.getHeight() + 5);
		playerCenterY = ((this.getMeasuredHeight()/2) - 5);

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(opponentButton, "Y", opponentCenterY);
		anim1.setStartDelay(0);               
		anim1.setDuration(300);
		anim1.setInterpolator(new AccelerateInterpolator());
		// With height 1000 and 100-pixel buttons, the guest goes 405 then 505, and the player goes
		// 495 then 595.
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(opponentButton, "Y", opponentCenterY + opponentButton.getHeight());
		anim2.setStartDelay(300);
		anim2.setDuration(300);
		anim2.setInterpolator(new LinearInterpolator());
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(opponentButton, "Y", opponentNormalY);
		anim4.setStartDelay(600);
		anim4.setDuration(300);
		anim4.setInterpolator(new AccelerateDecelerateInterpolator());

		ObjectAnimator anim1Player = ObjectAnimator.ofFloat(selectedButton, "Y", playerCenterY);
		anim1Player.setStartDelay(0);               
		anim1Player.setDuration(300);
		anim1Player.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator anim2Player = ObjectAnimator.ofFloat(selectedButton, "Y", playerCenterY + selectedButton.getHeight());
		anim2Player.setStartDelay(300);
		anim2Player.setDuration(300);
		anim2Player.setInterpolator(new LinearInterpolator());
		ObjectAnimator anim4Player = ObjectAnimator.ofFloat(selectedButton, "Y", playerNormalY);
		anim4Player.setStartDelay(600);
		anim4Player.setDuration(300);
		anim4Player.setInterpolator(new AccelerateDecelerateInterpolator());
	
		//Scale down
		playerScaleAnim.setTarget(selectedButton);
		playerScaleAnim.setStartDelay(300);
		playerScaleAnim.setDuration(300);
		//Wiggle
		int dp = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
		// Thirty dp in pixels, from the system display density: at density 2 that is 60. The pick
		// swings to centered X minus 60, then plus 60, then back to center, 75 ms each from 300 to
		// 525 ms. Centered X is (width - button width)/2, so the pick ends horizontally centered.
		playerWiggle1.setTarget(selectedButton);
		playerWiggle1.setFloatValues((getMeasuredWidth() - selectedButton.getWidth())/2 - dp);
		playerWiggle1.setStartDelay(300);
		playerWiggle1.setDuration(75);
		playerWiggle2.setTarget(selectedButton);
		playerWiggle2.setFloatValues((getMeasuredWidth() - selectedButton.getWidth())/2 + dp);
		playerWiggle2.setStartDelay(300 + 75);
		playerWiggle2.setDuration(75);
		playerWiggle3.setTarget(selectedButton);
		playerWiggle3.setFloatValues((getMeasuredWidth() - selectedButton.getWidth())/2);
		playerWiggle3.setStartDelay(300 + 75 + 75);
		playerWiggle3.setDuration(75);
		
		AnimatorSet total = new AnimatorSet();
		total.playTogether(anim1, anim2, anim4, anim1Player, anim2Player, anim4Player, playerScaleAnim, playerWiggle1, playerWiggle2, playerWiggle3);
		return total;
	}

	/**
	 * Mirror of playerWinGameAnimation: both buttons move up by one button height during 300-600
	 * ms, and the guest button shrinks and wiggles. Only shared field animators are used, and the
	 * player-side ones get selectedButton as their target here.
	 */
	public AnimatorSet opponentWinGameAnimation() {
		int opponentNormalY = (int) opponentButton.getY();
		int playerNormalY = (int) selectedButton.getY();
		float opponentCenterY = 0;
		float playerCenterY = 0;
		this.playerStartY = (int) selectedButton.getY();
		this.opponentStartY = (int) opponentButton.getY();
		opponentCenterY = ((this.getMeasuredHeight()/2) - opponentButton.getHeight() + 5);
		playerCenterY = ((this.getMeasuredHeight()/2) - 5);

		opponentWinOpponent1.setFloatValues(opponentCenterY);
		opponentWinOpponent1.setStartDelay(0);               
		opponentWinOpponent1.setDuration(300);
		// With height 1000 and 100-pixel buttons, the guest goes 405 then 305, and the player goes
		// 495 then 395.
		opponentWinOpponent2.setFloatValues(opponentCenterY - opponentButton.getHeight());
		opponentWinOpponent2.setStartDelay(300);
		opponentWinOpponent2.setDuration(300);
		//Scale down
		opponentScaleAnim.setStartDelay(300);
		opponentScaleAnim.setDuration(300);
		//Wiggle
		int dp = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
		// The wiggle uses the same 30 dp swing around the centered X as the player version, but on
		// the guest button.
		opponentWiggle1.setFloatValues((getMeasuredWidth() - opponentButton.getWidth())/2 - dp);
		opponentWiggle1.setStartDelay(300);
		opponentWiggle1.setDuration(75);
		opponentWiggle2.setFloatValues((getMeasuredWidth() - opponentButton.getWidth())/2 + dp);
		opponentWiggle2.setStartDelay(300 + 75);
		opponentWiggle2.setDuration(75);
		opponentWiggle3.setFloatValues((getMeasuredWidth() - opponentButton.getWidth())/2);
		opponentWiggle3.setStartDelay(300 + 75 + 75);
		opponentWiggle3.setDuration(75);
		opponentWinOpponent4.setFloatValues(opponentNormalY);
		opponentWinOpponent4.setStartDelay(300 + 300);
		opponentWinOpponent4.setDuration(300);

		opponentWinPlayer1.setFloatValues(playerCenterY);
		opponentWinPlayer1.setStartDelay(0);               
		opponentWinPlayer1.setDuration(300);
		opponentWinPlayer1.setTarget(selectedButton);
		opponentWinPlayer2.setFloatValues(playerCenterY - selectedButton.getHeight());
		opponentWinPlayer2.setStartDelay(300);
		opponentWinPlayer2.setDuration(300);
		opponentWinPlayer2.setTarget(selectedButton);
		opponentWinPlayer4.setFloatValues(playerNormalY);
		opponentWinPlayer4.setStartDelay(300 + 300);
		opponentWinPlayer4.setDuration(300);
		opponentWinPlayer4.setTarget(selectedButton);
	
		AnimatorSet total = new AnimatorSet();
		total.playTogether(opponentWinOpponent1, opponentWinOpponent2, opponentWinOpponent4, opponentWinPlayer1, opponentWinPlayer2, opponentWinPlayer4, opponentScaleAnim, opponentWiggle1, opponentWiggle2, opponentWiggle3);
		return total;
	}
	
	/**
	 * Moves v to the opponentCenterY field, which stays 0 until drawGameAnimation sets it.
	 */
	private ObjectAnimator opponentToCenterAnimatorObject(View v, long durration, long delay) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, opponentCenterY);
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Jumps v to startPos at once, when the animator is built rather than when it starts, then
	 * animates to stopPos.
	 */
	private ObjectAnimator opponentToCenterAnimatorObject(View v, long durration, long delay, int startPos, int stopPos) {
		v.setY(startPos);
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, stopPos);
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Animates v back to opponentStartY as recorded by the last draw or win animation.
	 */
	private ObjectAnimator opponentToStartAnimatorObject(View v, long durration, long delay) {
		int tttDY = ((this.getMeasuredHeight() - tttGameBoard.getMeasuredHeight())/2) ; //Default Board place

		int opponentMaxHeight = (int) (opponentButton.getMeasuredHeight() * 1.3f); 
        int opponentDY =  (opponentMaxHeight - opponentButton.getMeasuredHeight())/2; //Distance between button height diff
        int centerDY = (this.getMeasuredHeight() - opponentMaxHeight); //Max height on center row
		if (this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) > opponentMaxHeight) {
			centerDY = ((this.getMeasuredHeight() - (tttGameBoard.getMeasuredHeight() + tttDY) - opponentMaxHeight)/2) + opponentDY + (tttGameBoard.getMeasuredHeight() + tttDY);
		}
		final int opponentDY2 = opponentDY + 0;
		if (tttDY > opponentMaxHeight) {
			int smallDY = ((tttDY - opponentButton.getMeasuredHeight())/2) + opponentDY;
		} 
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, opponentStartY);
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Animates from v's current Y to endPos; startPos is not applied to v.
	 */
	private ObjectAnimator opponentToStartAnimatorObject(View v, long durration, long delay, int startPos, int endPos) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, endPos);
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Target is two guest-button heights above screenCenterY, the same value drawGameAnimation
	 * stores in opponentBackStep.
	 */
	private ObjectAnimator opponentToCenterBackStepAnimatorObject(View v, long durration, long delay) {
		int dp = (int) (100 * Resources.getSystem().getDisplayMetrics().density);
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, screenCenterY - opponentButton.getHeight() - opponentButton.getHeight());
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Snaps v to playerStartY at build time, then animates its top to screenCenterY.
	 */
	private ObjectAnimator playerToCenterAnimatorObject(View v, long durration, long delay) {
		v.setY(playerStartY);
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, screenCenterY);
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Reverse of playerToCenterAnimatorObject: snaps v to screenCenterY and animates it back to
	 * playerStartY.
	 */
	private ObjectAnimator playerToStartAnimatorObject(View v, long durration, long delay) {
		v.setY(screenCenterY);
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, playerStartY);
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}
	
	/**
	 * Snaps v to the center line and animates it one selectedButton height below; selectedButton
	 * must be set.
	 */
	private ObjectAnimator playerToCenterBackStepAnimatorObject(View v, long durration, long delay) {
		v.setY(screenCenterY);
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.Y, screenCenterY + selectedButton.getHeight());
		anim.setStartDelay(delay);
		anim.setDuration(durration);
		return anim;
	}

	/**
	 * Re-adds the cloud if something detached it and lifts it above the banners before showing it.
	 */
	public void showCloud() {
		if (animationCloud.getParent() == null) {
			this.addView(animationCloud);
		}
		animationCloud.setVisibility(View.VISIBLE);
		animationCloud.bringToFront();
		animationCloud.show();
	}
	
	/**
	 * Needs a current pick, because selectedButton is null after showFour until a button is
	 * chosen.
	 */
	public void setPlayerBroken() {
		selectedButton.setBroken();
	}

	public void setOpponentBroken() {
		opponentButton.setBroken();
	}
}
