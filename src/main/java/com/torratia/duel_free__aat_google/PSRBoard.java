/*
 * Lays out four choice buttons of types 0 to 3 in a row at the bottom of an AbsoluteLayout, lets
 * the user tap one, and passes the chosen type to onPSRSelect on the application's gm. Every
 * position is derived from boxWidth, itemWidht and itemHeight, so measure must run before
 * showFour, layoutSubviews or any animation builder. A tap disables clicks. Type 0 fades out, the
 * other three slide into a three-slot row, are shuffled four times, and the middle one is chosen;
 * any other type slides straight to the centre. The chosen button is kept in selectedButton, which
 * the draw and win builders animate vertically and reset clears before rebuilding the row and
 * re-enabling clicks.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance owns its four buttons and adds them to the layout it is given; the static topBoard
 * points at the instance built last.
 */
public class PSRBoard {
	
	/**
	 * Null until the first constructor runs, and replaced by every later construction.
	 */
	private static PSRBoard topBoard = null;

	
	private AbsoluteLayout mainLayout;
    /**
     * Measured width of the layout as read in measure; 0 until measure runs, which shifts every
     * slot x toward negative values.
     */
    private int boxWidth;
    /**
     * Bitmap height of the random icon plus 10; every row y and every bounce distance is derived
     * from it.
     */
    private int itemHeight;
    /**
     * Bitmap width of the random icon plus 10; slots are this width plus a 10 px gap apart.
     */
    private int itemWidht;
    
    public AnimatorSet currentAnimation2;
    
    private AnimationPSR anPSR = null;
    
    /**
     * Set by showSelectedAnimated, including through the random shuffle, and cleared by reset. The
     * draw and win builders read its layout params directly, so they need a selection to exist
     * first.
     */
    public PSRButton selectedButton = null;
    
    private int color;
    
    public PSRButton randomButton;
    public PSRButton rockButton;
    public PSRButton paperButton;
    public PSRButton scissorsButton;
	
    /**
     * Builds the buttons with types 0 to 3, gives them resource ids and click handlers, adds them
     * to the layout and applies gray. It sets no position, so layoutSubviews or showFour must
     * follow measure before the buttons appear in place.
     */
    PSRBoard (AbsoluteLayout layout) {
    	
    	mainLayout = layout;
    	    	
    	// Registered before the buttons are built, so getTopBoard returns this board even while
    	// construction is still running.
    	topBoard = this;
    	
    	color = Color.GRAY;
    	randomButton = new PSRButton(mainLayout.getContext(), 0);
    	rockButton = new PSRButton(mainLayout.getContext(), 1);
    	paperButton = new PSRButton(mainLayout.getContext(), 2);
    	scissorsButton = new PSRButton(mainLayout.getContext(), 3);
    	
    	randomButton.setId(R.id.psrRandomButton);
    	rockButton.setId(R.id.psrRockButton);
    	paperButton.setId(R.id.psrPaperButton);
    	scissorsButton.setId(R.id.psrScissorsButton);
    			
    	// Each handler passes its own button, and buttonClick tells the random path from the
    	// direct path by that button's type.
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
    	
    	// Android draws children in the order they are added, so scissors is drawn above paper,
    	// paper above rock and rock above random wherever they overlap while moving.
    	layout.addView(randomButton);
    	layout.addView(rockButton);
    	layout.addView(paperButton);
    	layout.addView(scissorsButton);
    	 
    	setColor(color);
    	    	
    	anPSR = AnimationPSR.getInstance();
    	anPSR.prepareTop();
    }
    
    public static PSRBoard getTopBoard() {
    	return topBoard;
    }
    		
    /**
     * Clicks stay disabled from here until reset runs, so taps made during the slide, shuffle or
     * result animations start no second selection.
     */
    private void buttonClick (PSRButton button) {    	
    		
    	setAllEnabled(false);    	
    	
    	System.out.println("PSR clicked "+button.getType());
    	
    	// Type 0, the random button, hides itself and shuffles the other three. Every other type
    	// animates the tapped button straight to the centre.
    	if (button.getType() == 0) {    		
    		
    		showThreeAnimated();
    		
    		// The activity is captured here on the UI thread because the background thread cannot
    		// touch views and must hand showRandomSelection back through runOnUiThread.
    		final Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
    		
    		Thread thread = new Thread() {
    			@Override 
    			public void run() {
		    		try {
		                // 300 ms matches the slide and fade in showThreeAnimated, so the shuffle
		                // starts only after the buttons are committed to their three-slot layout
		                // params. An interrupt only shortens the wait.
		                Thread.sleep(300);
		            } catch (InterruptedException e) { }
	            
		            currentActivity.runOnUiThread (new Runnable() {
						@Override
						public void run() {
							showRandomSelection();
						}
		            });
    			}
    		};
    		thread.start();
    		  			
    	} else {	    
    		showSelectedAnimated(button);
    	}
    		
    }
        
    /**
     * Only rebuilds the four-slot row, so it relies on measure having stored the sizes.
     */
    public void layoutSubviews() {
    	
    	showFour();
    	
    }
    
    /**
     * With a 64 x 64 icon, itemWidht and itemHeight both become 74. The layout must already be
     * measured; otherwise getMeasuredWidth returns 0 and boxWidth is 0.
     */
    public void measure() {
    	
    	// The cast requires the icon resource to load as a BitmapDrawable; any other drawable type
    	// throws ClassCastException here.
    	BitmapDrawable bd = (BitmapDrawable) MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_random);
    
        boxWidth = mainLayout.getMeasuredWidth();
        
    	itemWidht = bd.getBitmap().getWidth() + 10;  		
    	itemHeight = bd.getBitmap().getHeight() + 10;
    	
    	System.out.println("PSR measure w: "+itemWidht+" h: "+itemHeight+" bw: "+boxWidth);
    	
    }
    /**
     * Stores the color and forwards it to each of the four buttons; it is used by the constructor
     * with gray and can be called again later.
     */
    public void setColor (int _color) {
    	
  		color =  _color;
  		
    	randomButton.setColor(color);
    	rockButton.setColor(color);
    	paperButton.setColor(color);
    	scissorsButton.setColor(color);
    	
    }
    
    /**
     * Four slots in a row at the bottom edge (y = measured height - itemHeight). With boxWidth 480
     * and itemWidht 74: dx = 480 - 84*4 = 144, and x is 72, 156, 240 and 324.
     */
    public void showFour() {
    	
    	// The row is exactly one item high, so its top sits itemHeight above the bottom of the
    	// layout.
    	int boxHeight = itemHeight;
        int boxY = mainLayout.getMeasuredHeight() - boxHeight;
    	
    	// The leftover width after four slots, each item plus a 10 px gap; half of it becomes the
    	// left margin. A layout narrower than four slots makes dx negative and pushes the first
    	// slot left of zero.
    	int dx = boxWidth - (itemWidht+10) * 4;
    	
    	int posX;
    	int posY;
    	// These locals shadow the fields. The dx line above still reads the field, and the
    	// assignments below copy the fields in before they are used.
    	int itemWidht;
    	int itemHeight;
        int itmY = 0;
    	
        randomButton.setVisibility(View.VISIBLE);
        rockButton.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        scissorsButton.setVisibility(View.VISIBLE);
        
    	// Clearing view animations drops any fill-after offset left by showThreeAnimated, so the
    	// buttons sit exactly at the new layout params.
    	randomButton.clearAnimation();
    	rockButton.clearAnimation();
    	paperButton.clearAnimation();
    	scissorsButton.clearAnimation();
    	
    	posX = dx / 2;
    	itemWidht = this.itemWidht;
    	itemHeight = this.itemHeight;
    	posY = itmY + boxY;
    	
    	randomButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));  
    	
    	posX = itemWidht+10 + dx / 2;
    	
    	rockButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));
    	
    	posX = (itemWidht+10) * 2 + dx / 2;
        
    	paperButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));
    	
    	posX = (itemWidht+10) * 3 + dx / 2;
                
    	scissorsButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));

    }
    
    /**
     * Three-slot row without the random button, positioned instantly. With boxWidth 480 and
     * itemWidht 74, dx = 480 - 84*3 = 228, giving x values 114, 198 and 282. It does not touch the
     * other buttons' visibility or running animations.
     */
    public void showThree() {
    	
    	int boxHeight = itemHeight;
        int boxY = mainLayout.getMeasuredHeight() - boxHeight;
    	
    	int dx = boxWidth - (itemWidht+10) * 3;
    	int posX;
    	int posY;
    	int itemWidht;
    	int itemHeight;
        int itmY = 0;
    	    	
        randomButton.setVisibility(View.GONE);
        
    	posX = dx / 2;
    	itemWidht = this.itemWidht;
    	itemHeight = this.itemHeight;
    	posY = itmY + boxY;
    	
    	rockButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));
    	
    	posX = itemWidht+10 + dx / 2;

    	paperButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));
    	
    	posX = (itemWidht+10) * 2 + dx / 2;
        
    	scissorsButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, posX, posY));

    }
    /**
     * Slides rock, paper and scissors from their four-slot x to their three-slot x over 300 ms
     * while the random button fades out. Each listener then commits the end position to layout
     * params, so later code reading params.x sees the three-slot value.
     */
    public void showThreeAnimated() {
    	
    	final long durration = 300;
    	
    	int posX4;
    	int posX3;
    	TranslateAnimation tr;
    	Animation fadeout;
    	
    	int boxHeight = itemHeight;
        int boxY = mainLayout.getMeasuredHeight() - boxHeight;
    	
        int itmY = 0;
        final int posY = itmY + boxY;
        final int itemWidht = this.itemWidht;
        final int itemHeight = this.itemHeight;
        
    	// dx3 is larger than dx4 by one slot width, so each button moves left by about half a
    	// slot. With boxWidth 480 and itemWidht 74, rock goes from 156 to 114, paper from 240 to
    	// 198 and scissors from 324 to 282, each a shift of -42.
    	int dx4 = boxWidth - (this.itemWidht+10) * 4;
    	int dx3 = boxWidth - (this.itemWidht+10) * 3;
    	
    	final int b1X4 = this.itemWidht + 10 + dx4 / 2;
    	final int b1X3 = dx3 / 2;
    
    	final int b2X4 = (this.itemWidht + 10) * 2 + dx4 / 2;
    	final int b2X3 = this.itemWidht + 10 + dx3 / 2;
    	
    	final int b3X4 = (this.itemWidht + 10) * 3 + dx4 / 2;
    	final int b3X3 = (this.itemWidht + 10) * 2 + dx3 / 2;
    	
    	posX4 = b1X4;
    	posX3 = b1X3;

    	// A TranslateAnimation only shifts where the view is drawn. fillAfter holds the end offset
    	// until the listener clears it and moves the real layout position there; without that step
    	// the button would snap back to its four-slot x.
    	tr = new TranslateAnimation(0f, posX3-posX4, 0f,0f);
    	tr.setDuration(durration);
    	tr.setFillAfter(true);
    	tr.setAnimationListener(new Animation.AnimationListener () {

			@Override
			public void onAnimationStart(Animation paramAnimation) {}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				rockButton.clearAnimation();
				rockButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, b1X3, posY));	
			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {}

    	});
    	
    	rockButton.setAnimation(tr);
    	
    	posX4 = b2X4;
    	posX3 = b2X3;

    	tr = new TranslateAnimation(0f, posX3-posX4, 0f,0f);
    	tr.setDuration(durration);
    	tr.setFillAfter(true);
    	tr.setAnimationListener(new Animation.AnimationListener () {

			@Override
			public void onAnimationStart(Animation paramAnimation) {}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				paperButton.clearAnimation();
				paperButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, b2X3, posY));
			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {}

    	});
    	
    	paperButton.setAnimation(tr);
    	
    	posX4 = b3X4;
    	posX3 = b3X3;

    	tr = new TranslateAnimation(0f, posX3-posX4, 0f,0f);
    	tr.setDuration(durration);
    	tr.setFillAfter(true);
    	tr.setAnimationListener(new Animation.AnimationListener () {

			@Override
			public void onAnimationStart(Animation paramAnimation) {}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				scissorsButton.clearAnimation();
				scissorsButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, b3X3, posY));				
			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {}

    	});
    	
    	scissorsButton.setAnimation(tr);
     	
        // fillAfter keeps the random button transparent until the delayed runnable below sets it
        // to GONE, which happens after the same 300 ms.
        fadeout = new AlphaAnimation(1.0f, 0f);
        fadeout.setDuration(durration);
        fadeout.setFillAfter(true);
        
        randomButton.startAnimation(fadeout);
        
        randomButton.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		randomButton.setVisibility(View.GONE);
        	}
        }, durration);
        
    }
    
    /**
     * Uses setClickable, so the buttons keep their look and visibility and only stop producing
     * clicks.
     */
    private void setAllEnabled(boolean enabled) {
    	
    	randomButton.setClickable(enabled);
    	rockButton.setClickable(enabled);
    	paperButton.setClickable(enabled);
    	scissorsButton.setClickable(enabled);
    	
    }
    
    /**
     * Runs a 400 ms set: the unselected buttons fade, the chosen button pops, and it slides
     * horizontally to the centre. Separately, a timer reports the choice after 300 ms.
     */
    public void showSelectedAnimated (PSRButton button) {
    	        	
    	selectedButton = button;
    	
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Cancelling inside the task stops the Timer after its single run, so its
				// background thread does not linger.
				timer.cancel();
				MyApplication.getInstance().getCurrentActivity().runOnUiThread (new Runnable() {
					@Override
					public void run () {
						// Reads the field when the timer fires rather than the parameter; both
						// refer to the same button unless the field is changed within those 300
						// ms.
						buttonSelected(selectedButton);
					}
				});
			}
					
        }, 300);
    	
    	
    	AnimatorSet currentAnimation = new AnimatorSet();
    	currentAnimation.setDuration(400);
        currentAnimation.setStartDelay(0); 
        currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        AnimatorSet otherButtons = new AnimatorSet ();
        otherButtons.setDuration (300);
        otherButtons.setInterpolator(new AccelerateDecelerateInterpolator());
        otherButtons.setStartDelay(0);
        
        List<Animator> otherItems = new ArrayList<Animator>();
        
        // The random button's fade is always included. On the random path it is already GONE, so
        // this only matters when a button is tapped directly.
        otherItems.add(randomButton.fadeOutAnim);
        
        randomButton.clearAnimation();
        rockButton.clearAnimation();
        paperButton.clearAnimation();
        scissorsButton.clearAnimation();
        
        // Only buttons other than the chosen one fade, so with rock chosen the set fades random,
        // paper and scissors.
        if (button != rockButton) { otherItems.add(rockButton.fadeOutAnim); }
        	
        if (button != paperButton) {otherItems.add(paperButton.fadeOutAnim); }
        	
        if (button != scissorsButton) { otherItems.add(scissorsButton.fadeOutAnim); }
        
        otherButtons.playTogether(otherItems);
        
    	int itemHeight =  this.itemHeight;
        int itemWidht = this.itemWidht;
    	
    	// The target box is at least 80 px high and sits just above the board from
    	// TTTBoard.getBoard(), assuming that board is vertically centred in the layout.
    	int boxHeight = Math.max(80, this.itemHeight + 10);
        int boxY = (mainLayout.getMeasuredHeight() - TTTBoard.getBoard().getHeight()) / 2 - boxHeight;
                

        // With boxWidth 480 and itemWidht 74, centerX is (480 - 74) / 2 = 203.
        int centerX = (boxWidth - this.itemWidht) / 2;
        int itemY = (boxHeight - this.itemHeight + 10) / 2 + boxY;
        
        // translationX is measured from the layout x, so the target offset is centerX minus that
        // x. For rock at 156 this is 47. A single-value ObjectAnimator starts from the current
        // translation, so any offset left by the shuffle is animated from rather than jumped over.
        int currentPosX = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).x;
                     
        ObjectAnimator trX = ObjectAnimator.ofFloat(selectedButton, "translationX", new float[] {centerX - currentPosX});
        trX.setDuration(400);
        
        currentAnimation.playTogether(otherButtons, selectedButton.popAnim, trX);
        
    	currentAnimation.start();
    		   	
    }
    
    /**
     * Undoes scale, x translation, absolute y, visibility and selection, then rebuilds the
     * four-slot row. This is the only place clicks are re-enabled.
     */
    public void reset() {
    	
        // Undoes the pop and shrink scaling left by showSelectedAnimated or bottomWin.
        randomButton.setScaleX(1f);
        randomButton.setScaleY(1f);
        rockButton.setScaleX(1f);
        rockButton.setScaleY(1f);
        paperButton.setScaleX(1f);
        paperButton.setScaleY(1f);
        scissorsButton.setScaleX(1f);
        scissorsButton.setScaleY(1f);
        
    	randomButton.clearAnimation();
    	rockButton.clearAnimation();
    	paperButton.clearAnimation();
    	scissorsButton.clearAnimation();
    	
    	// Puts every button back on the bottom-row y that showFour also uses, undoing y moves made
    	// by the draw and win sequences.
    	randomButton.setY(mainLayout.getMeasuredHeight() - itemHeight);
    	rockButton.setY(mainLayout.getMeasuredHeight() - itemHeight);
    	paperButton.setY(mainLayout.getMeasuredHeight() - itemHeight);
    	scissorsButton.setY(mainLayout.getMeasuredHeight() - itemHeight);
    	
    	// x comes from the four-slot layout params that showFour sets below, so only the
    	// translation left by a selection or shuffle is undone here.
    	randomButton.setTranslationX(0);
    	rockButton.setTranslationX(0);
    	paperButton.setTranslationX(0);
    	scissorsButton.setTranslationX(0);
    	
    	// Cleared before the null assignment, so a later builder cannot act on a stale selection.
    	if (selectedButton != null) selectedButton.clearAnimation();
    	selectedButton = null;
    	
        randomButton.setVisibility(View.VISIBLE);
        rockButton.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        scissorsButton.setVisibility(View.VISIBLE);
        
        showFour();
        
        setAllEnabled(true);
    	
    }


    /**
     * From the callers shown, the type is always 1, 2 or 3, because type 0 never reaches
     * showSelectedAnimated.
     */
    private void buttonSelected (PSRButton button) {
    	
    	System.out.println("Selected: "+button.getType());
    	
    	MyApplication.getInstance().gm.onPSRSelect(button.getType());
    	
    }

    
    // Shuffles the three buttons across the three slots four times, then selects the middle one.
    private void showRandomSelection() {
    	
    	System.out.println("Random selection begin");
        	
    	// Index i of buttons always slides to index i of positions, so each shuffle reassigns
    	// which button ends up in which slot.
    	final ArrayList<PSRButton> buttons;
    	
    	final ArrayList<Integer> positions;
    	
    	ObjectAnimator trX1;
    	ObjectAnimator trX2;
    	ObjectAnimator trX3;
    	
    	// Same three-slot x values as showThree; with boxWidth 480 and itemWidht 74 they are 114,
    	// 198 and 282.
    	int dx3 = boxWidth - (itemWidht + 10) * 3;
    	
      	final int b1X3 = dx3 / 2;
      	final int b2X3 = itemWidht + 10 + dx3 / 2;
    	final int b3X3 = (itemWidht + 10) * 2 + dx3 / 2;
    	
    	 positions = new ArrayList<Integer>();
      	
      	positions.add(b1X3);
       	positions.add(b2X3);
       	positions.add(b3X3);
  	
    	buttons = new ArrayList<PSRButton>();
    	buttons.add(rockButton);
    	buttons.add(paperButton);
    	buttons.add(scissorsButton);
    
    	Collections.shuffle(buttons);	
    	
    	// showThreeAnimated has already committed three-slot layout params, so each translation is
    	// slot x minus that base. If paper at 198 is sent to slot 0, its translationX becomes 114
    	// - 198 = -84.
    	final AbsoluteLayout.LayoutParams b1Pos = (AbsoluteLayout.LayoutParams)buttons.get(0).getLayoutParams();
     	final AbsoluteLayout.LayoutParams b2Pos = (AbsoluteLayout.LayoutParams)buttons.get(1).getLayoutParams();
     	final AbsoluteLayout.LayoutParams b3Pos = (AbsoluteLayout.LayoutParams)buttons.get(2).getLayoutParams();
     	
        trX1 = ObjectAnimator.ofFloat(buttons.get(0),"translationX", new float[] {positions.get(0) - b1Pos.x});
        trX1.setDuration(300);
           
        trX2 = ObjectAnimator.ofFloat(buttons.get(1),"translationX", new float[] {positions.get(1) - b2Pos.x});
        trX2.setDuration(300);
        
        trX3 = ObjectAnimator.ofFloat(buttons.get(2),"translationX", new float[] {positions.get(2) - b3Pos.x});
        trX3.setDuration(300);
       
        AnimatorSet animSet = new AnimatorSet();
       	animSet.playTogether(trX1,trX2,trX3);
       	// The first round starts 350 ms after this call; by then the 300 ms slide has finished and
       	// committed its params, since this method already ran 300 ms after the tap.
       	animSet.setStartDelay(350);
       	animSet.setDuration(300);
	
       	animSet.start();
       	
 		// Added after start, but the start delay means the end callback still fires; each end
 		// callback launches the next round.
 		animSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator paramAnimator) {	}

				@Override
				public void onAnimationCancel(Animator paramAnimator) {	}

				@Override
				public void onAnimationEnd(Animator paramAnimator) {				
					// Layout x values never change during the shuffle, so each round recomputes
					// targets from the same base, and each animator starts from the translation
					// reached in the previous round.
					Collections.shuffle(buttons);	

					ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0),"translationX", new float[] {positions.get(0) - ((AbsoluteLayout.LayoutParams)buttons.get(0).getLayoutParams()).x});
				    trX1.setDuration(300);
				        
					ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1),"translationX", new float[] {positions.get(1) - ((AbsoluteLayout.LayoutParams)buttons.get(1).getLayoutParams()).x});
				    trX2.setDuration(300);
				     
				    ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2),"translationX", new float[] {positions.get(2) - ((AbsoluteLayout.LayoutParams)buttons.get(2).getLayoutParams()).x});
				    trX3.setDuration(300);
				    
				    AnimatorSet animSet = new AnimatorSet();
				    animSet.playTogether(trX1,trX2,trX3);
				    animSet.setDuration(300);
				        
				    animSet.start();
					
 					animSet.addListener(new Animator.AnimatorListener() {

 						@Override
 						public void onAnimationStart(Animator paramAnimator) {	}

 						@Override
 						public void onAnimationCancel(Animator paramAnimator) {	}

 						@Override						
						public void onAnimationEnd(Animator paramAnimator) {				
							Collections.shuffle(buttons);	

							ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0),"translationX", new float[] {positions.get(0) - ((AbsoluteLayout.LayoutParams)buttons.get(0).getLayoutParams()).x});
							trX1.setDuration(300);
								        
							ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1),"translationX", new float[] {positions.get(1) - ((AbsoluteLayout.LayoutParams)buttons.get(1).getLayoutParams()).x});
							trX2.setDuration(300);
								     
							ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2),"translationX", new float[] {positions.get(2) - ((AbsoluteLayout.LayoutParams)buttons.get(2).getLayoutParams()).x});
							trX3.setDuration(300);
								    
							AnimatorSet animSet = new AnimatorSet();
							animSet.playTogether(trX1,trX2,trX3);
							animSet.setDuration(300);
								        
							animSet.start();
								
			 				animSet.addListener(new Animator.AnimatorListener() {

			 					@Override
			 					public void onAnimationStart(Animator paramAnimator) {	}

			 					@Override
			 					public void onAnimationCancel(Animator paramAnimator) {	}

			 					@Override						
								public void onAnimationEnd(Animator paramAnimator) {									
									
									Collections.shuffle(buttons);	
	
									ObjectAnimator trX1 = ObjectAnimator.ofFloat(buttons.get(0),"translationX", new float[] {positions.get(0) - ((AbsoluteLayout.LayoutParams)buttons.get(0).getLayoutParams()).x});
									trX1.setDuration(300);
										        
									ObjectAnimator trX2 = ObjectAnimator.ofFloat(buttons.get(1),"translationX", new float[] {positions.get(1) - ((AbsoluteLayout.LayoutParams)buttons.get(1).getLayoutParams()).x});
									trX2.setDuration(300);
										     
									ObjectAnimator trX3 = ObjectAnimator.ofFloat(buttons.get(2),"translationX", new float[] {positions.get(2) - ((AbsoluteLayout.LayoutParams)buttons.get(2).getLayoutParams()).x});
									trX3.setDuration(300);
										    
									AnimatorSet animSet = new AnimatorSet();
									animSet.playTogether(trX1,trX2,trX3);
									animSet.setDuration(300);
										        
									animSet.start();
										
					 				animSet.addListener(new Animator.AnimatorListener() {

					 					@Override
					 					public void onAnimationStart(Animator paramAnimator) {	}

					 					@Override
					 					public void onAnimationCancel(Animator paramAnimator) {	}

					 					@Override						
										public void onAnimationEnd(Animator paramAnimator) {	
						 					// After the initial round and three more shuffles, the
						 					// button at index 1 is the one now in the middle slot,
						 					// and that one is chosen.
						 					selectedButton = buttons.get(1);
						 					showSelectedAnimated(selectedButton);						
					 					}
					 					
										@Override
										public void onAnimationRepeat(Animator paramAnimator) {	}
						                    });

									
								}
								@Override
								public void onAnimationRepeat(Animator paramAnimator) {	}
		                    });

							
						}
						@Override
						public void onAnimationRepeat(Animator paramAnimator) {	}
                    });

				}
				@Override
				public void onAnimationRepeat(Animator paramAnimator) {	}
               
 			});
    }

    /**
     * Bounces the selected button on the y property: down to the middle, down another half item,
     * back up, then home to its layout y, played in sequence. With a duration of 900, the steps
     * take 300, 200, 100 and 300 ms. With 1000, integer division gives 333, 222, 111 and 333.
     */
    public AnimatorSet drawGameAnimation(long _durration) {
    	
    	int startY = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;
    	// The two itemHeight / 2 terms cancel exactly, so posY is half the layout height minus 5;
    	// with a measured height of 800 that is 395.
    	int posY = mainLayout.getMeasuredHeight() / 2 + itemHeight / 2 - 5 - itemHeight / 2;
    	int dy = itemHeight / 2;
    	
    	ObjectAnimator anim = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim.setDuration(_durration / 3);
    	anim.setInterpolator(new AccelerateInterpolator());

    	ObjectAnimator anim2 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY + dy});
    	anim2.setDuration(_durration / 3 / 3 * 2);
    	anim2.setInterpolator(new DecelerateInterpolator());

    	ObjectAnimator anim3 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim3.setDuration(_durration / 3 / 3 * 1);
    	anim3.setInterpolator(new AccelerateInterpolator());
    	
    	ObjectAnimator anim4 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {startY});
    	anim4.setDuration(_durration / 3);
    	anim4.setInterpolator(new AccelerateDecelerateInterpolator());
    	
    	AnimatorSet total = new AnimatorSet ();

    	total.playSequentially(anim,anim2,anim3,anim4);
    	
    	return total;
    	
    }
    
    /**
     * Same keyframes and durations as drawGameAnimation, but played together, with start delays
     * equal to the running sum of the earlier steps. With 900, the later steps begin at 300, 500
     * and 600 ms.
     */
    public AnimatorSet drawGameAnimation3(long _durration) {
    	
    	int startY = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;
    	int posY = mainLayout.getMeasuredHeight() / 2 + itemHeight / 2 - 5 - itemHeight / 2;
    	int dy = itemHeight / 2;
    	
    	ObjectAnimator anim = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim.setDuration(_durration / 3);
    	anim.setInterpolator(new AccelerateInterpolator());

    	ObjectAnimator anim2 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY + dy});
    	anim2.setDuration(_durration / 3 / 3 * 2);
    	anim2.setStartDelay(anim.getDuration());
    	anim2.setInterpolator(new DecelerateInterpolator());

    	ObjectAnimator anim3 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim3.setDuration(_durration / 3 / 3 * 1);
    	anim3.setStartDelay(anim2.getStartDelay() + anim2.getDuration());
    	anim3.setInterpolator(new AccelerateInterpolator());
    	
    	ObjectAnimator anim4 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {startY});
    	anim4.setDuration(_durration / 3);
    	anim4.setStartDelay(anim3.getStartDelay() + anim3.getDuration());
    	anim4.setInterpolator(new AccelerateDecelerateInterpolator());
    	
    	AnimatorSet total = new AnimatorSet ();
    	total.playTogether(anim,anim2,anim3,anim4);
    	
    	return total;
    	
    }
    
    /**
     * Returns only the first step, which the caller must start. Each step's end listener then
     * starts the next: down to posY2, up by half an item, back to posY2, then back to translation
     * 0.
     */
    public ObjectAnimator drawGameAnimation2(final long _durration) {
    	
    	final int boxHeight = Math.max(80, itemHeight + 10);
        final int boxY = (mainLayout.getMeasuredHeight() - TTTBoard.getBoard().getHeight()) / 2 - boxHeight;
        final int itmY = (boxHeight - itemHeight + 10) / 2;
         
        int itemY = itmY + boxY;
            
        final int centerY = mainLayout.getMeasuredHeight() / 2;
        // An offset from the layout y. With a height of 800, itemHeight 74 and a layout y of 300,
        // posY2 = 400 + 74 - 300 = 174, so the button's y goes to 474 if its top equals its layout
        // y.
        final int posY2 = centerY + itemHeight - ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;
       
    	// Captured so the nested listeners keep animating this button even if selectedButton
    	// changes or is cleared before they run.
    	final PSRButton animButton = selectedButton;

    	final int dy = itemHeight / 2;
  
    	ObjectAnimator anim = ObjectAnimator.ofFloat(selectedButton,"translationY",new float [] {posY2});
    	anim.setDuration(_durration / 3);
        	
    	anim.addListener(new Animator.AnimatorListener() {

    		@Override
    		public void onAnimationStart(Animator paramAnimator) {	}
        	 	
    		@Override
    		public void onAnimationCancel(Animator paramAnimator) {	}
        		
    		@Override
    		public void onAnimationEnd(Animator paramAnimator) {
    			
    			ObjectAnimator anim2 = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {posY2 - dy});
    			anim2.setDuration(_durration / 3 / 3 * 2);
    			anim2.start();
    	    		    	
    			anim2.addListener(new Animator.AnimatorListener() {

    				@Override
    				public void onAnimationStart(Animator paramAnimator) {	}
        			 
    				@Override
    				public void onAnimationCancel(Animator paramAnimator) {	}

    				@Override
    				public void onAnimationEnd(Animator paramAnimator) {
    					    					    					    					        					
    					ObjectAnimator anim3 = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {posY2});
    					anim3.setDuration(_durration / 3 / 3 * 1);
    					anim3.start();
    			    	
    					anim3.addListener(new Animator.AnimatorListener() {

    						@Override
    						public void onAnimationStart(Animator paramAnimator) {	}
			        			 
    						@Override
    						public void onAnimationCancel(Animator paramAnimator) {	}

    						@Override
    						public void onAnimationEnd(Animator paramAnimator) {
    							    															
        						ObjectAnimator anim4 = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {0});
        						anim4.setDuration(_durration / 3);
        						anim4.start();
        						
    						}

    						@Override
    						public void onAnimationRepeat(Animator paramAnimator) {	}
    					});
    				}
        						
    				@Override
    				public void onAnimationRepeat(Animator paramAnimator) {	}
    			});
    		}
    		@Override
    		public void onAnimationRepeat(Animator paramAnimator) {	}
    	});
        
    	return anim;
    	    	
    }
    
    /**
     * A translationY sequence: to posY2, down by 0.6 of an item, held, then back to 0, taking 1600
     * ms in all. With a height of 800, itemHeight 74 and a layout y of 300, posY2 = 400 - 74 - 300
     * = 26 and the second target is 70.4.
     */
    public AnimatorSet topWin2() {
    	    	    	
    	int posY2 = mainLayout.getMeasuredHeight() / 2  - itemHeight - ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;       
    	int itmH = itemHeight;
    	
    	PSRButton animButton = selectedButton;
    	
    	AnimatorSet animatorSet = new AnimatorSet();
    	
    	ObjectAnimator anim;
    	ObjectAnimator anim2;
    	ObjectAnimator pause;
    	ObjectAnimator anim3;
    	    	
    	anim = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {posY2});
    	anim.setDuration(300);    	
    	
    	anim2 = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {(float) (posY2 + itmH * 0.6)});
    	anim2.setDuration(300);
    	
    	// It animates to the value already reached, so it only holds the button still for 700 ms.
    	pause = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {(float) (posY2 + itmH * 0.6)});
    	pause.setDuration(700);
    	
    	anim3 = ObjectAnimator.ofFloat(animButton,"translationY",new float [] {0});
    	anim3.setDuration(300);

    	animatorSet.playSequentially(anim,anim2,pause,anim3);
    	
        return animatorSet;
    	
    }
    
    /**
     * Moves y to the middle, rises by 0.6 of an item at constant speed, waits 900 ms through the
     * last step's start delay, then returns to the layout y. With a height of 800 and itemHeight
     * 74, the targets are 395 and (int)(395 - 44.4) = 350, and the sequence lasts 1833 ms.
     */
    public AnimatorSet topWin() {
    	
    	int startY = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;
    	int posY = mainLayout.getMeasuredHeight() / 2 + itemHeight / 2 - 5 - itemHeight / 2;
    	
    	ObjectAnimator anim = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim.setDuration(300);
    	anim.setInterpolator(new AccelerateInterpolator());
    	
       	ObjectAnimator anim2 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {(int) (posY - itemHeight * 0.6)});
    	anim2.setDuration(333);
    	anim2.setInterpolator(new LinearInterpolator());
    	
    	ObjectAnimator anim3 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {startY});
    	anim3.setDuration(300);
    	anim3.setStartDelay(900);
    	anim3.setInterpolator(new AccelerateDecelerateInterpolator());
    	
    	AnimatorSet total = new AnimatorSet ();
    	total.playSequentially(anim,anim2,anim3);

    	return total;
    	
    }
    
    /**
     * Moves y to the middle, then at once shrinks to 0.6, moves down slightly and places x at
     * centerX, then returns y to the layout y. The scale is not undone here; reset restores it.
     */
    public AnimatorSet bottomWin3() {
    	
    	int startY = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;
    	int x = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).x;
    	int centerX = (boxWidth - itemWidht) / 2;
    	
    	int posY = mainLayout.getMeasuredHeight() / 2 + itemHeight / 2 - 5 - itemHeight / 2;
    	
    	ObjectAnimator anim = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim.setDuration(300);
    	anim.setInterpolator(new AccelerateInterpolator());
    	
       	AnimatorSet anim2 = new AnimatorSet ();
       	anim2.setInterpolator(new LinearInterpolator());
       	
       	AnimatorSet wiggle = new AnimatorSet ();
       	
       	// Every wiggle step lasts 0 ms, so the visible result is that x lands on centerX.
       	wiggle.playSequentially(
       			ObjectAnimator.ofFloat(selectedButton,"x", new float [] {centerX - 10}).setDuration(0),
       			ObjectAnimator.ofFloat(selectedButton,"x", new float [] {centerX + 20}).setDuration(0),
       			ObjectAnimator.ofFloat(selectedButton,"x", new float [] {centerX}).setDuration(0));
       	
       	wiggle.setDuration(0);
       	wiggle.setInterpolator(new LinearInterpolator());
       	
       	ObjectAnimator anim3 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {startY});
       	anim3.setDuration(333);
       	anim3.setInterpolator(new LinearInterpolator());
       	
      	// With itemHeight 74 and posY 395, the shrink target is (int)(395 + 84 * 0.6 / 2 - 5) =
      	// (int)415.2 = 415.
      	anim2.playTogether(
      			ObjectAnimator.ofPropertyValuesHolder(selectedButton, PropertyValuesHolder.ofFloat("scaleX", 0.6f), PropertyValuesHolder.ofFloat("scaleY", 0.6f)).setDuration(333),
       				ObjectAnimator.ofFloat(selectedButton,"y",new float [] {(int) (posY + (itemHeight + 10) * 0.6 / 2.0- 5)}).setDuration(333),
    							wiggle);
    	
       	AnimatorSet total = new AnimatorSet ();
    	total.playSequentially(anim,anim2,anim3);
    	
    	return total;
    	
    }
    /**
     * The same frames as bottomWin3 laid out on one timeline using start delays inside
     * playTogether. The move runs from 0 to 300 ms, the x steps happen at 300, shrink and drop run
     * from 300 to 633, and the return runs from 633 to 1300.
     */
    public AnimatorSet bottomWin() {
    	
    	int startY = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).y;
    	int x = ((AbsoluteLayout.LayoutParams)selectedButton.getLayoutParams()).x;
    	int centerX = (boxWidth - itemWidht) / 2;
    	
    	int posY = mainLayout.getMeasuredHeight() / 2 + itemHeight / 2 - 5 - itemHeight / 2;
    	
    	ObjectAnimator anim = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {posY});
    	anim.setDuration(300);
    	anim.setInterpolator(new AccelerateInterpolator());
    	
       	ObjectAnimator w1 = ObjectAnimator.ofFloat(selectedButton,"x",new float [] {centerX - 10});
       	w1.setDuration(0);
       	w1.setInterpolator(new LinearInterpolator());
       	w1.setStartDelay(300);

       	ObjectAnimator w2 = ObjectAnimator.ofFloat(selectedButton,"x",new float [] {centerX + 20});
       	w2.setDuration(0);
       	w2.setInterpolator(new LinearInterpolator());
       	w2.setStartDelay(300);

       	ObjectAnimator w3 = ObjectAnimator.ofFloat(selectedButton,"x",new float [] {centerX});
       	w3.setDuration(0);
       	w3.setInterpolator(new LinearInterpolator());
       	w3.setStartDelay(300);

       	ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(selectedButton, PropertyValuesHolder.ofFloat("scaleX", 0.6f), PropertyValuesHolder.ofFloat("scaleY", 0.6f)).setDuration(333);
        scale.setInterpolator(new LinearInterpolator());
        scale.setDuration(333);
        scale.setStartDelay(300);
        		
   		ObjectAnimator move1 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {(int) (posY + (itemHeight + 10) * 0.6 / 2.0- 5)}).setDuration(333);
   		move1.setDuration(333);
   		move1.setStartDelay(300);
   		move1.setInterpolator(new LinearInterpolator());
   		
       	ObjectAnimator anim3 = ObjectAnimator.ofFloat(selectedButton,"y",new float [] {startY});
       	// The duration is chosen so the whole timeline ends at 1300 ms: 1300 - (300 + 333) = 667,
       	// starting at 633.
       	anim3.setDuration(1300 - (anim.getDuration()+move1.getDuration()));
       	anim3.setStartDelay(move1.getStartDelay() + move1.getDuration());
       	anim3.setInterpolator(new LinearInterpolator());
       	
       	AnimatorSet total = new AnimatorSet ();
    	
    	total.playTogether(anim,w1,w2,w3,scale,move1,anim3);
 
    	return total;
    	
    }

}
