/*
 * Places one PSRButton, the opponent's button, in an AbsoluteLayout and builds property animations
 * that move it toward the layout's vertical middle and back. The constructor adds the button.
 * measure() must run after the layout has been measured, since it stores the layout width and the
 * item size, and layoutSubviews() and the animation builders all read these. Most builders return
 * animators that have not been started, and the caller starts them. drawGameAnimation2 is
 * different: its later steps start themselves from end listeners. Colours come from the board's
 * own color field, which setType() and reset() refresh from the second player's colour.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;

public class PSRBottomBoard {
  private AbsoluteLayout mainLayout;
  public PSRButton       boardButton;

  private int color;

  /**
   * Icon width plus 10 px, and likewise for itemHeight; both stay zero until measure() runs, so
   * earlier layout or animation puts the button at size zero.
   */
  private int         itemWidht;
  private int         itemHeight;
  private int         boxWidth;
  /**
   * When non-null, the drawGameAnimation variants and topWin2 animate this button instead of
   * boardButton; topWin, bottomWin and reset always use boardButton.
   */
  public  PSRButton   selectedButton = null;

  /**
   * Each constructor call overwrites this, so getBottomBoard returns the most recently built
   * board, or null before any is built.
   */
  private static PSRBottomBoard bottomBoard = null;

  /**
  * Constructor.
  * @param layout - the layout.
  */
  PSRBottomBoard(AbsoluteLayout layout) {
    mainLayout = layout;
    color = Color.GRAY;
    bottomBoard = this;

    // The second argument 4 is passed as shown; the button starts grey because setColor(color)
    // below runs after the view is added.
    boardButton = new PSRButton(layout.getContext(), 4);
    boardButton.setId(R.id.psrOpponentButton);
    layout.addView(boardButton);
    setColor(color);
  }

  /**
   * Getter.
   * @return the bottomboard.
   */
  public static PSRBottomBoard getBottomBoard() {
    return bottomBoard;
  }

  /**
   * Set the color of the button.
   * @param _color - the color.
   */
  public void setColor(int _color) {
    color = _color;
    boardButton.setColor(_color);
  }

  /**
  * Set the size.
  */
  public void measure() {

    // The unknown-move icon sets the cell size, so every button type is sized from this one
    // bitmap.
    BitmapDrawable bd =
        (BitmapDrawable) MyApplication.getInstance().getResources().getDrawable(R.drawable.icon_unknown);
    // Reads the layout's measured width, which is zero if the layout has not been measured yet,
    // and then layoutSubviews cannot centre the button.
    boxWidth = mainLayout.getMeasuredWidth();
    itemWidht = bd.getBitmap().getWidth() + 10;
    itemHeight = bd.getBitmap().getHeight() + 10;
    System.out.println("PSR measure w: " + itemWidht + " h: " + itemHeight + " bw: " + boxWidth);
  }

  /**
   * Set the position.
   */
  public void layoutSubviews() {
    int h = itemHeight;
    // Centres the button horizontally at the top edge; for example a box 480 wide with items 110
    // wide gives dx = 185.
    int dx = (boxWidth - itemWidht) / 2;
    boardButton.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidht, itemHeight, dx, 0));
  }

  /**
   * Game animation.
   * @param _durration - how long the animation takes.
   * @return The animation.
   */
  public AnimatorSet drawGameAnimation(long _durration) {
    PSRButton aButton;
    if (null != selectedButton) {
      aButton = selectedButton;
    }
    else {
      aButton = boardButton;
    }
    int startY = ((AbsoluteLayout.LayoutParams) aButton.getLayoutParams()).y;
    // Together with the next line this gives height/2 - itemHeight + 5. With a layout 800 high and
    // items 110 high: 400 - 55 + 5 = 350, then 350 - 55 = 295.
    int posY = mainLayout.getMeasuredHeight() / 2 - itemHeight / 2 + 5;

    posY -= itemHeight / 2;
    int dy = itemHeight / 2;
    final PSRButton animButton = aButton;

    final ObjectAnimator anim;
    anim = ObjectAnimator.ofFloat(animButton, "y", posY);
    // Four steps: drop to posY in d/3, rise by dy in 2·(d/9), fall back to posY in d/9, and return
    // to startY in d/3. With d = 900 these are 300, 200, 100 and 300 ms; with d = 1000, integer
    // division gives 333, 222, 111 and 333, a total of 999.
    anim.setDuration(_durration / 3);
    anim.setInterpolator(new AccelerateInterpolator());

    final ObjectAnimator anim2 = ObjectAnimator.ofFloat(animButton, "y", posY - 1 * dy);
    anim2.setDuration(2 * (_durration / 3 / 3));
    anim2.setInterpolator(new DecelerateInterpolator());

    final ObjectAnimator anim3 = ObjectAnimator.ofFloat(animButton, "y", posY);
    anim3.setDuration(1 * (_durration / 3 / 3));
    anim3.setInterpolator(new AccelerateInterpolator());

    final ObjectAnimator anim4 = ObjectAnimator.ofFloat(animButton, "y", startY);
    anim4.setDuration(_durration / 3);
    anim4.setInterpolator(new AccelerateDecelerateInterpolator());

    AnimatorSet total = new AnimatorSet();
    total.playSequentially(anim, anim2, anim3, anim4);

    return total;
  }

  /**
   * Game animation built from start delays and played together.
   * @param _durration - animation lenght
   * @return the animation
   */
  public AnimatorSet drawGameAnimation3(long _durration) {
    PSRButton aButton;
    if (null != selectedButton) {
      aButton = selectedButton;
    }
    else {
      aButton = boardButton;
    }
    int startY = ((AbsoluteLayout.LayoutParams) aButton.getLayoutParams()).y;
    int posY = mainLayout.getMeasuredHeight() / 2 - itemHeight / 2 + 5;

    posY -= itemHeight / 2;
    int dy = itemHeight / 2;
    final PSRButton animButton = aButton;

    ObjectAnimator anim;
    anim = ObjectAnimator.ofFloat(animButton, "y", posY);
    anim.setDuration(_durration / 3);
    anim.setInterpolator(new AccelerateInterpolator());

    ObjectAnimator anim2 = ObjectAnimator.ofFloat(animButton, "y", posY - 1 * dy);
    anim2.setDuration(2 * (_durration / 3 / 3));
    // playTogether starts every step at once, so each start delay is the sum of the earlier steps'
    // delays and durations; this makes them run one after another, the same as the sequential
    // version.
    anim2.setStartDelay(anim.getDuration());
    anim2.setInterpolator(new DecelerateInterpolator());

    ObjectAnimator anim3 = ObjectAnimator.ofFloat(animButton, "y", posY);
    anim3.setDuration(1 * (_durration / 3 / 3));
    anim3.setStartDelay(anim2.getStartDelay() + anim2.getDuration());
    anim3.setInterpolator(new AccelerateInterpolator());

    ObjectAnimator anim4 = ObjectAnimator.ofFloat(animButton, "y", startY);
    anim4.setDuration(_durration / 3);
    anim4.setStartDelay(anim3.getStartDelay() + anim3.getDuration());
    anim4.setInterpolator(new AccelerateDecelerateInterpolator());

    AnimatorSet total = new AnimatorSet();
    total.playTogether(anim, anim2, anim3, anim4);

    return total;
  }

  /**
   * Game animation whose steps are chained through listeners.
   * @param _durration - animation lenght
   * @return the first step of the animation
   */
  public ObjectAnimator drawGameAnimation2(long _durration) {
    PSRButton aButton;
    if (null != selectedButton) {
      aButton = selectedButton;
    }
    else {
      aButton = boardButton;
    }
    int y = ((AbsoluteLayout.LayoutParams) aButton.getLayoutParams()).y;
    // A translationY target is an offset from the layout position, so the button's own y is
    // subtracted to aim at height/2 - itemHeight in layout terms.
    int posY2 = mainLayout.getMeasuredHeight() / 2 - itemHeight -
                ((AbsoluteLayout.LayoutParams) aButton.getLayoutParams()).y;
    int dy = itemHeight / 2;
    final PSRButton animButton = aButton;

    final ObjectAnimator anim;
    anim = ObjectAnimator.ofFloat(animButton, "translationY", posY2);
    anim.setDuration(_durration / 3);
    // Each step builds and starts the next in onAnimationEnd, so the caller receives only the
    // first step. Cancelling it does not stop a later step that is already running, and
    // onAnimationEnd also runs after a cancel, which would still start the next step.
    anim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(animButton, "translationY", posY2 + dy);
        anim2.setDuration(2 * (_durration / 3 / 3));
        anim2.start();
        anim2.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(animButton, "translationY", posY2);
            anim3.setDuration(1 * (_durration / 3 / 3));
            anim3.start();
            anim3.addListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                // Returns the translation to 0, so the button ends at its layout position.
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(animButton, "translationY", 0);
                anim4.setDuration(_durration / 3);
                anim4.start();
              }

              @Override
              public void onAnimationCancel(Animator animation) {
              }

              @Override
              public void onAnimationRepeat(Animator animation) {
              }
            });
          }

          @Override
          public void onAnimationCancel(Animator animation) {
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }
        });
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    return anim;
  }

  /**
   * View win animation.
   * @return - the animation
   */
  public AnimatorSet topWin2() {
    PSRButton aButton;
    if (null != selectedButton) {
      aButton = selectedButton;
    }
    else {
      aButton = boardButton;
    }
    final PSRButton animButton = aButton;
    int itmH = itemHeight;
    int itmW = itemWidht;
    // Translation offset that moves the button's top to the layout's vertical middle.
    int posY2 = mainLayout.getMeasuredHeight() / 2 + 0 - ((AbsoluteLayout.LayoutParams) aButton.getLayoutParams()).y;
    AnimatorSet animatorSet = new AnimatorSet();

    ObjectAnimator stepLeft = ObjectAnimator.ofFloat(animButton, "translationX", -(itmW/3));
    // Integer maths: 250/3 = 83 ms and 2*250/3 = 166 ms, so the wiggle goes left, then right, then
    // back to centre in 332 ms.
    stepLeft.setDuration(250/3);

    ObjectAnimator stepRight = ObjectAnimator.ofFloat(animButton, "translationX", itmW/3);
    stepRight.setDuration(2*250/3);

    ObjectAnimator goBackCenter = ObjectAnimator.ofFloat(animButton, "translationX", 0);
    goBackCenter.setDuration(250/3);

    AccelerateInterpolator ip = new AccelerateInterpolator();

    AnimatorSet wiggle = new AnimatorSet();
    wiggle.playSequentially(stepLeft, stepRight, goBackCenter);
    ObjectAnimator anim = ObjectAnimator.ofFloat(animButton, "translationY", posY2);
    anim.setDuration(300);
    AnimatorSet a2 = new AnimatorSet();
    ObjectAnimator anim2 = ObjectAnimator.ofFloat(animButton, "scaleX", .6f);
    anim2.setDuration(300);
    ObjectAnimator anim3 = ObjectAnimator.ofFloat(animButton, "scaleY", .6f);
    anim3.setDuration(300);
    ObjectAnimator anim4 = ObjectAnimator.ofFloat(animButton, "translationY", (float) (posY2 + itmH * .6));
    anim4.setDuration(300);
    // The shrink to 60%, the move down by 0.6·itemHeight and the wiggle run together after a 300
    // ms pause. This phase lasts 332 ms, set by the wiggle, so the whole set takes 300 + 300 + 332
    // + 1000 ms.
    a2.playTogether(anim3, anim2, anim4, wiggle);
    a2.setStartDelay(300);
    final ObjectAnimator anim5 = ObjectAnimator.ofFloat(animButton, "translationY", 0);
    anim5.setDuration(1000);
    animatorSet.playSequentially(anim, a2, anim5);
    return animatorSet;
  }

  /**
   * Set the type of button.
   * @param type - the type
   */
  public void setType(int type) {
    boardButton.setType(type);
    // The colour is reloaded from the second player on each type change, so a colour set earlier
    // through setColor is replaced.
    setColor(MyApplication.getInstance().p2.color);
    boardButton.setColor(color);
  }

  /**
   * Reset the button.
   */
  public void reset() {
    boardButton.setScaleX(1);
    boardButton.setScaleY(1);
    boardButton.clearAnimation();
    // Undoes where the win animations leave the button: the scale, the y position and the x offset
    // from the wiggle.
    boardButton.setY(0);
    boardButton.setX((boxWidth - itemWidht) / 2);
    boardButton.setType(0);
    setColor(MyApplication.getInstance().p2.color);
    boardButton.setColor(color);
  }

  /**
   * Win animation.
   * @return the animation.
   */
  public AnimatorSet topWin() {
    int startY = ((AbsoluteLayout.LayoutParams) boardButton.getLayoutParams()).y;
    int startX = ((AbsoluteLayout.LayoutParams) boardButton.getLayoutParams()).x;
    int posY = mainLayout.getMeasuredHeight() / 2 - itemHeight / 2 + 5;
    posY -= itemHeight / 2;

    final ObjectAnimator anim;
    anim = ObjectAnimator.ofFloat(boardButton, "y", posY);
    anim.setDuration(300);
    anim.setInterpolator(new AccelerateInterpolator());

    AnimatorSet a2 = new AnimatorSet();
    a2.setInterpolator(new LinearInterpolator());

    ObjectAnimator an1, an2, an3;
    AnimatorSet wiggle = new AnimatorSet();
    // Zero durations make the wiggle instant jumps that end back at startX, so no sideways motion
    // shows.
    an1 = ObjectAnimator.ofFloat(boardButton, "x", startX - 10).setDuration(0);
    an2 = ObjectAnimator.ofFloat(boardButton, "x", startX + 20).setDuration(0);
    an3 = ObjectAnimator.ofFloat(boardButton, "x", startX).setDuration(0);
    wiggle.playSequentially(an1, an2, an3);
    wiggle.setDuration(0);
    wiggle.setInterpolator(new LinearInterpolator());

    final ObjectAnimator anim5 = ObjectAnimator.ofFloat(boardButton, "y", startY);
    anim5.setDuration(333);
    anim5.setInterpolator(new LinearInterpolator());

    a2.playTogether(ObjectAnimator.ofPropertyValuesHolder(boardButton,
                    PropertyValuesHolder.ofFloat("scaleX", 0.6f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.6f)).setDuration(333),
                    ObjectAnimator.ofFloat(boardButton, "y", (int) (posY - (itemHeight + 10) * .6 / 2 - 5)).setDuration(333),
                    wiggle);

    AnimatorSet total = new AnimatorSet();
    total.playSequentially(anim, a2, anim5);
    return total;
  }

  /**
   * Win animation.
   * @return the animation.
   */
  public AnimatorSet bottomWin() {
    int posY = mainLayout.getMeasuredHeight() / 2 - itemHeight / 2 + 5;
    posY -= itemHeight / 2;
    int startY = ((AbsoluteLayout.LayoutParams) boardButton.getLayoutParams()).y;
    final ObjectAnimator anim;
    anim = ObjectAnimator.ofFloat(boardButton, "y", posY);
    anim.setDuration(300);
    anim.setInterpolator(new AccelerateInterpolator());

    ObjectAnimator a2 =
        ObjectAnimator.ofFloat(boardButton, "y", (int) (posY + itemHeight * .6)).setDuration(333);
    a2.setInterpolator(new LinearInterpolator());

    ObjectAnimator anim5 = ObjectAnimator.ofFloat(boardButton, "y", startY);
    anim5.setDuration(300);
    // Inside playSequentially this delay adds a 900 ms hold at the lower position before the
    // button returns to startY.
    anim5.setStartDelay(900);
    anim5.setInterpolator(new AccelerateDecelerateInterpolator());

    AnimatorSet total = new AnimatorSet();
    total.playSequentially(anim, a2, anim5);
    return total;
  }
}
