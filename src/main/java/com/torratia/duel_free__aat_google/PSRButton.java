/*
 * Image button for one rock, paper, scissors, random or unknown choice, chosen by one of the psr
 * constants. The constructor builds three reusable animator sets (fade out, fade in, pop) that
 * change the view's alpha and scale. fadeIn, fadeOut and clearAnimation cancel and end whichever
 * fade is running before anything new starts. initForColor must run before setColor or reset: it
 * reads the newButtons preference and caches tinted drawables for both icon sets, and setColor
 * then picks one by type and newButtons. setBroken instead loads fixed resource images chosen by
 * the stored color.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageButton;

public class PSRButton extends ImageButton {
	
	/**
	 * Tinted drawables of the newer icon set, filled by initForColor; until it runs they are null,
	 * so setColor would set a null image.
	 */
	private Drawable randomDrawable;
	private Drawable rockDrawable;
	private Drawable paperDrawable;
	private Drawable scissorsDrawable;
	private Drawable unknownDrawable;
	
	/**
	 * Tinted drawables of the older icon set, used when newButtons is false; there is no older
	 * unknown icon, so psrNone uses unknownDrawable in both cases.
	 */
	private Drawable randomDrawableOld;
	private Drawable rockDrawableOld;
	private Drawable paperDrawableOld;
	private Drawable scissorsDrawableOld;
	/**
	 * True (newer icons) until initForColor reads the newButtons preference, whose default is also
	 * true.
	 */
	private Boolean newButtons=true;
	
	/**
	 * One of psrNone, psrRock, psrPaper, psrScissors or psrRandom; it picks the icon in setColor
	 * and setBroken.
	 */
	private int type;
	/**
	 * ARGB color stored by initForColor or setColor; setBroken compares it to fixed values to
	 * choose dark, light or normal images.
	 */
	private int color;
	
	PSRButton(Context context,int _type) {
		super(context);
		
		this.setDrawingCacheEnabled(true);
		
		type=_type;

        this.setBackgroundColor(Color.TRANSPARENT);
        
        // Negative padding makes the content area 5 px larger than the view on each side.
        setPadding(-5, -5, -5, -5);
		
		//minimum size taken from the unknown icon bitmap
		Drawable d=MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_unknown);
		// The cast needs icon_unknown to load as a BitmapDrawable; its bitmap's pixel size becomes
		// the minimum size, so the button keeps its space even before an image is set.
		this.setMinimumWidth(((BitmapDrawable) d).getBitmap().getWidth());
		this.setMinimumHeight(((BitmapDrawable) d).getBitmap().getHeight());
		
		fadeOutAnim=new AnimatorSet();
		fadeOutAnim.play(ObjectAnimator.ofFloat(this,"alpha",1f,0f).setDuration(300));
		// An AnimatorSet duration is applied to every child, so this 300 ms is what takes effect
		// even if the child's own value is changed.
		fadeOutAnim.setDuration(300);
		fadeOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		final PSRButton button=this;
		
		fadeOutAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also runs after cancel(), so a fade-out stopped by fadeIn or
				// clearAnimation still sets the view GONE; fadeIn's start listener then shows it
				// again.
				button.setVisibility(PSRButton.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		
		fadeInAnim=new AnimatorSet();
		fadeInAnim.play(ObjectAnimator.ofFloat(this,"alpha",0f,1f).setDuration(300));
		fadeInAnim.setDuration(300);
		fadeInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		fadeInAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// The view must be visible at the start or the 0-to-1 alpha ramp would not be
				// seen; a view that is already VISIBLE is left alone.
				if(button.getVisibility()==PSRButton.GONE || button.getVisibility()==PSRButton.INVISIBLE)
					button.setVisibility(PSRButton.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	
		popAnim=new AnimatorSet();
		// The set's 400 ms is applied to both children when it starts, so each step lasts 400 ms
		// rather than 300 and 100.
		popAnim.setDuration(400);
		popAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		// Scales up to 1.3x, then back to 1x, one step after the other, starting from whatever
		// scale the view has.
		popAnim.playSequentially(ObjectAnimator.ofPropertyValuesHolder(this,PropertyValuesHolder.ofFloat("scaleX",1.3f),PropertyValuesHolder.ofFloat("scaleY",1.3f)).setDuration(300),
				ObjectAnimator.ofPropertyValuesHolder(this,PropertyValuesHolder.ofFloat("scaleX",1f),PropertyValuesHolder.ofFloat("scaleY",1f)).setDuration(100));
		
	}
	
	public Animation moveCenter;
	public AnimatorSet popAnim;
	public AnimatorSet fadeInAnim;
	public AnimatorSet fadeOutAnim;
	
	/**
	 * Caches both tinted icon sets for _color and reads the newButtons preference once, so a later
	 * preference change only shows after another call.
	 */
	public void initForColor(int _color) {
		this.color=_color;
		newButtons=PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("newButtons", true);
		
		ImageResources imageResources=MyApplication.getInstance().imageResources;
		
		randomDrawable=imageResources.icon_random_2(this.color);
		rockDrawable=imageResources.icon_rock_2(this.color);
		paperDrawable=imageResources.icon_paper_2(this.color);
		scissorsDrawable=imageResources.icon_scissors_2(this.color);
		unknownDrawable=imageResources.icon_unknown(this.color);
		
		randomDrawableOld=imageResources.icon_random(this.color);
		rockDrawableOld=imageResources.icon_rock(this.color);
		paperDrawableOld=imageResources.icon_paper(this.color);
		scissorsDrawableOld=imageResources.icon_scissors(this.color);
		
	}
	
	public void setColor(int _color) {
		this.color=_color;
		
		ImageResources imageResources=MyApplication.getInstance().imageResources;
		
		setColorFilter(color);//change the color of the icon (setBackgourndColor would change color of the whole square)
		
		System.out.println("daje normalny podklad");
		
		Log.d("DD","daje normalny podklad");
		
		// A type outside the five constants matches no branch and leaves the current image
		// unchanged.
		if(type==PSRButton.psrRandom) {
	    	if(newButtons) {
	    		this.setImageDrawable(randomDrawable);
	    	}
	    	else {
	    		this.setImageDrawable(randomDrawableOld);
	    	}
		}
	    else if(type==PSRButton.psrRock) {
	    	if(newButtons) {
	    		this.setImageDrawable(rockDrawable);
	    	}
	    	else {
	    		this.setImageDrawable(rockDrawableOld);
	    	}
	    }
	    else if(type==PSRButton.psrPaper) {
	    	if(newButtons) {
	    		this.setImageDrawable(paperDrawable);
	    	}
	    	else {
	    		this.setImageDrawable(paperDrawableOld);
	    	}
	    }
	    else if(type==PSRButton.psrScissors){
	    	if(newButtons) {
	    		this.setImageDrawable(scissorsDrawable);
	    	}
	    	else {
	    		this.setImageDrawable(scissorsDrawableOld);
	    	}
	    }else if(type==PSRButton.psrNone){
	    	if(newButtons) {
	    		this.setImageDrawable(unknownDrawable);
	    	}
	    	else{
	    		this.setImageDrawable(unknownDrawable);
	    	}
	    }
	}

	/**
	 * Chooses untinted resource images by color: three specific ARGB values get the dark set,
	 * Color.YELLOW gets the light set, and any other color gets the normal set chosen by
	 * newButtons. The color filter from an earlier setColor stays on the view.
	 */
	public void setBroken() {
		if(this.color==0xff3c3c9b || this.color==0xffd40000 || this.color==0xffd40090) {
			System.out.println("daje ciemny podklad");
	    	// The dark and light sets have no older variant, so newButtons only matters in the
	    	// last branch.
	    	if(type==PSRButton.psrRandom) this.setImageResource(R.drawable.icon_random_dark);
		    	else if(type==PSRButton.psrRock) this.setImageResource(R.drawable.icon_rock_dark_b);
		    	else if(type==PSRButton.psrPaper) this.setImageResource(R.drawable.icon_paper_dark_b);
		    	else if(type==PSRButton.psrScissors) this.setImageResource(R.drawable.icon_scissors_dark_b);
		    	else this.setImageResource(R.drawable.icon_unknown_dark_b);
	    }else if(this.color==Color.YELLOW){
	    	System.out.println("daje jasny podklad");
	    	if(type==PSRButton.psrRandom) this.setImageResource(R.drawable.icon_random_light);
		    	else if(type==PSRButton.psrRock) this.setImageResource(R.drawable.icon_rock_light_b);
		    	else if(type==PSRButton.psrPaper) this.setImageResource(R.drawable.icon_paper_light_b);
		    	else if(type==PSRButton.psrScissors) this.setImageResource(R.drawable.icon_scissors_light_b);
		    	else this.setImageResource(R.drawable.icon_unknown_light_b);
	    }else{
	    	System.out.println("daje normalny podklad");
			
			if(type==PSRButton.psrRandom) {
		    	if(newButtons) {
		    		this.setImageResource(R.drawable.icon_random_2);
		    	}
		    	else {
		    		this.setImageResource(R.drawable.icon_random);
		    	}
			}
		    else if(type==PSRButton.psrRock) {
		    	if(newButtons) {
		    		this.setImageResource(R.drawable.icon_rock_2_b);
		    	}
		    	else {
		    		this.setImageResource(R.drawable.icon_rock_b);
		    	}
		    }
		    else if(type==PSRButton.psrPaper) {
		    	if(newButtons) {
		    		this.setImageResource(R.drawable.icon_paper_2_b);
		    	}
		    	else {
		    		this.setImageResource(R.drawable.icon_paper_b);
		    	}
		    }
		    else if(type==PSRButton.psrScissors){
		    	if(newButtons) {
		    		this.setImageResource(R.drawable.icon_scissors_2_b);
		    	}
		    	else {
		    		this.setImageResource(R.drawable.icon_scissors_b);
		    	}
		    }else{
		    	// psrNone and any other type use the same unknown image for both icon sets.
		    	this.setImageResource(R.drawable.icon_unknown_b);
		    }
	    }
	}
	
	/**
	 * Re-enables clicks and redraws the normal icon for the stored color, which needs the
	 * drawables cached by initForColor.
	 */
	public void reset() {
		this.setClickable(true);
		setColor(color);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Move codes. Rock, paper and scissors are 1 to 3, the range the CPU picks from in Player.
	 */
	static public final int psrNone=0;
	static public final int psrRock=1;
	static public final int psrPaper=2;	
	static public final int psrScissors=3;	
	static public final int psrRandom=4;
	
	/**
	 * Cancelling and then ending a running fade fires its end listener (the fade-out one sets
	 * GONE) before the new fade-out starts from alpha 1.
	 */
	public void fadeOut() {
		if(fadeInAnim.isRunning()) {
			fadeInAnim.cancel();
	    	fadeInAnim.end();
		}
		
		if(fadeOutAnim.isRunning()) {
	    	fadeOutAnim.cancel();
	    	fadeOutAnim.end();
		}
		
		fadeOutAnim.start();
	}
	
	/**
	 * Stopping a running fade-out first fires its GONE listener, and starting the fade-in then
	 * sets VISIBLE again, so cancelling must come before start.
	 */
	public void fadeIn() {
		if(fadeInAnim.isRunning()) {
	    	fadeInAnim.cancel();
	    	fadeInAnim.end();
		}
		
		if(fadeOutAnim.isRunning()) {
	    	fadeOutAnim.cancel();
	    	fadeOutAnim.end();
		}
		
		fadeInAnim.start();
	}
	
	@Override
	public void clearAnimation() {
		// super stops view Animations such as moveCenter; the three animator sets are property
		// animators and need their own cancel and end.
		super.clearAnimation();

		if(fadeInAnim.isRunning()) {
	    	fadeInAnim.cancel();
	    	fadeInAnim.end();
		}
		
		if(fadeOutAnim.isRunning()) {
	    	fadeOutAnim.cancel();
	    	fadeOutAnim.end();
		}
		
		if(popAnim.isRunning()) {
			popAnim.cancel();
			popAnim.end();
		}
	}
}
