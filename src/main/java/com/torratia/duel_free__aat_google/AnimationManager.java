/*
 * Builds and plays scale, fade and position animations for a game screen's buttons, score icons,
 * bar labels and nine tiles. The no-argument constructor looks each view up in the current
 * activity and prepares one reusable AnimatorSet per effect. The public play methods then stop a
 * running set if needed and start it again from the beginning. prepareDrawGamePSR is different: it
 * builds its set on demand and reads playgroundHeight and opponentButton, so the caller must
 * assign those two fields first. The static helpers build one-off animators for any view or tile
 * the caller passes in.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the prepared AnimatorSets between calls, so each effect is built once and replayed. The
 * instance must be created after the activity's layout has been set, because the default
 * constructor finds its views by id at that moment.
 */
public class AnimationManager {
    /**
     * Height of the play area, used by prepareDrawGamePSR to find the vertical centre. It stays 0
     * until the caller assigns it, and with 0 the computed centre lies above the top of the area.
     */
    public float playgroundHeight = 0;
    /**
     * View moved by prepareDrawGamePSR; must be assigned before that method is called.
     */
    public PSRButton opponentButton;

    /**
     * The four choice buttons that topAnimated pops one after another.
     */
    private PSRButton randomButton;
    private PSRButton rockButton;
    private PSRButton paperButton;
    private PSRButton scissorsButton;

    /**
     * Labels whose alpha is faded in by playOpponentMove and playYourMove.
     */
    private TextView topBarPlayerCountry;
    private TextView bottomBarPlayerCountry;

    private ImageView topBarTypeView;
    private ImageView bottomBarTypeView;

    /**
     * Score icons; Score1 is driven by playTopScore(1) or playBottomScore(1), and Score2 by
     * argument 2.
     */
    private ImageView topBarScore1;
    private ImageView topBarScore2;
    private ImageView bottomBarScore1;
    private ImageView bottomBarScore2;


    /**
     * Staggered pop of the four choice buttons, replayed by playTopAnimated.
     */
    private AnimatorSet topAnimated;
    private AnimatorSet topBarMove, bottomBarMove;
    private AnimatorSet topBarTypeAnim, bottomBarTypeAnim;
    private AnimatorSet topBarScore1Anim, bottomBarScore1Anim;
    private AnimatorSet topBarScore2Anim, bottomBarScore2Anim;
    /**
     * One prepared pop per board tile, indexed 1 to 9 by playPopTile.
     */
    private AnimatorSet tilePop1, tilePop2, tilePop3, tilePop4, tilePop5, tilePop6, tilePop7, tilePop8, tilePop9;
    public AnimatorSet drawGameAnimationPSR;
    /**
     * Assigned only when prepareDrawGamePSR runs, so it stays null until then.
     */
    public AnimatorSet drawGameAnimationPSRTop;



    /**
     * Looks up every view through the application's current activity, then prepares each reusable
     * set.
     */
    AnimationManager()
    {
        randomButton = (PSRButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrRandomButton);
        rockButton = (PSRButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrRockButton);
        paperButton = (PSRButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrPaperButton);
        scissorsButton =(PSRButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.psrScissorsButton);

        topBarPlayerCountry = (TextView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.topBarPlayerCountryTextView);
        bottomBarPlayerCountry = (TextView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.bottomBarPlayerCountryTextView);

        topBarTypeView = (ImageView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.topBarTypeIconView);
        bottomBarTypeView = (ImageView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.bottomBarTypeIconView);

        topBarScore1 = (ImageView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.topBarScoreTopView);
        topBarScore2 = (ImageView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.topbBarScoreBottomView);
        bottomBarScore1 = (ImageView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.bottomBarScoreTopView);
        bottomBarScore2 = (ImageView)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.bottomBarScoreBottomView);

        // Each prepare step sits in its own try, so a step that throws leaves only its own set
        // unassigned and the later steps still run.
        try { prepareTopAnimated(); } catch(Exception e) {}
        try { prepareTopBarMove(); } catch(Exception e) {}
        try { prepareBottomBarMove(); } catch(Exception e) {}
        try { prepareTopBarTypeAnim(); } catch(Exception e) {}
        try { prepareBottomBarTypeAnim(); } catch(Exception e) {}
        try { prepareTopBarScore(); } catch(Exception e) {}
        try { prepareBottomBarScore(); } catch(Exception e) {}
        try { prepareTilesAnimations(); } catch(Exception e) {}
    }

    /**
     * Takes the four choice buttons directly and prepares only topAnimated. On an instance built
     * this way, only playTopAnimated and stopPSRAnimations have a prepared set to work with.
     */
    AnimationManager(PSRButton randB, PSRButton rB, PSRButton pB, PSRButton sB)
    {
        randomButton = randB;
        rockButton = rB;
        paperButton = pB;
        scissorsButton = sB;

        try { prepareTopAnimated(); } catch(Exception e) {}
    }

    // animations
    public void prepareDrawGamePSR() {
        // The start position is captured now, not when the set is played. If the button moves
        // between prepare and play, the last step returns it to this older Y.
        float opponentStartY = opponentButton.getY();
        // With playgroundHeight 800 and a button height of 100, this gives 400 - 100 + 5 = 305.
        float oppCenterY = (playgroundHeight / 2 - opponentButton.getHeight() + 5);

        // The four steps are played together but timed by start delays, so they run back to back.
        // From 0 to 300 ms the button moves to the centre.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(opponentButton, "Y", oppCenterY);
        a1.setStartDelay(0);
        a1.setDuration(300);
        a1.setInterpolator(new AccelerateInterpolator());

        // From 300 to 500 ms it rises by half its height. getHeight() is an int, so the halving is
        // integer division: a height of 100 gives 305 - 50 = 255, and a height of 101 also
        // subtracts 50.
        ObjectAnimator a2 = ObjectAnimator.ofFloat(opponentButton, "Y", oppCenterY - opponentButton.getHeight() / 2);
        a2.setStartDelay(300);
        a2.setDuration(200);
        a2.setInterpolator(new DecelerateInterpolator());

        // From 500 to 600 ms it drops back to the centre line, 305 in the example.
        ObjectAnimator a3 = ObjectAnimator.ofFloat(opponentButton, "Y", oppCenterY);
        a3.setStartDelay(500);
        a3.setDuration(100);
        a3.setInterpolator(new AccelerateInterpolator());

        // From 600 to 900 ms it returns to the Y captured at prepare time.
        ObjectAnimator a4 = ObjectAnimator.ofFloat(opponentButton, "Y", opponentStartY);
        a4.setStartDelay(600);
        a4.setDuration(300);
        a4.setInterpolator(new AccelerateDecelerateInterpolator());

        // A new set replaces any earlier one on every call, so a reference taken from this field
        // earlier still points at the old set.
        drawGameAnimationPSRTop = new AnimatorSet();
        drawGameAnimationPSRTop.playTogether(a1, a2, a3, a4);
    }

    /**
     * Pops the random, rock, paper and scissors buttons in turn. Each grows to 1.3 over 150 ms,
     * starting 150 ms after the previous one, so the last grow starts at 450 ms.
     */
    private void prepareTopAnimated() {
        topAnimated = new AnimatorSet();

        // Only end values are given, so each grow starts from whatever scale the button has when
        // the set starts.
        ObjectAnimator randomPop = ObjectAnimator.ofPropertyValuesHolder(randomButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f));
        randomPop.setDuration(150);
        // The shrink back to 1.0 is started from this listener rather than added to topAnimated.
        // Cancelling or ending topAnimated therefore does not stop a shrink that is already
        // running.
        randomPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A fresh 150 ms shrink animator is created on every end, so each pop is followed
                // by its own shrink. The whole sequence lasts about 450 + 150 + 150 = 750 ms.
                ObjectAnimator randomUnPop = ObjectAnimator.ofPropertyValuesHolder(randomButton,
                                    PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                                    PropertyValuesHolder.ofFloat("scaleY", 1.0f));
                randomUnPop.setDuration(150);
                randomUnPop.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator rockPop = ObjectAnimator.ofPropertyValuesHolder(rockButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f));
        rockPop.setDuration(150);
        // The delays 0, 150, 300 and 450 equal the pop length, so each button starts growing just
        // as the previous one starts shrinking.
        rockPop.setStartDelay(150);
        rockPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator rockUnPop = ObjectAnimator.ofPropertyValuesHolder(rockButton,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f));
                rockUnPop.setDuration(150);
                rockUnPop.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator paperPop = ObjectAnimator.ofPropertyValuesHolder(paperButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f));
        paperPop.setDuration(150);
        paperPop.setStartDelay(300);
        paperPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator paperUnPop = ObjectAnimator.ofPropertyValuesHolder(paperButton,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f));
                paperUnPop.setDuration(150);
                paperUnPop.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator scissorsPop = ObjectAnimator.ofPropertyValuesHolder(scissorsButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f));
        scissorsPop.setDuration(150);
        scissorsPop.setStartDelay(450);
        scissorsPop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator scissorsUnPop = ObjectAnimator.ofPropertyValuesHolder(scissorsButton,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f));
                scissorsUnPop.setDuration(150);
                scissorsUnPop.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        topAnimated.playTogether(randomPop, rockPop, paperPop, scissorsPop);
        topAnimated.setStartDelay(0);
    }
    /**
     * Replays the button pops from the beginning, first stopping them if they are still running.
     */
    public void playTopAnimated()
    {
        // cancel leaves the buttons at their current scale, and end then finishes the set before
        // the new start.
        if(topAnimated.isRunning())
        {
            topAnimated.cancel();
            topAnimated.end();
        }

        topAnimated.start();
    }

    /**
     * Fades the top bar label from transparent to opaque. Only a1 is handed to the set, so a2 and
     * a3 play no part in topBarMove.
     */
    private void prepareTopBarMove()
    {
        topBarMove = new AnimatorSet();

        ObjectAnimator a1 = ObjectAnimator.ofFloat(topBarPlayerCountry, "alpha",  0f, 1f);
        a1.setDuration(300);
        a1.setStartDelay(0);
        // A repeat count of 2 plays the fade three times in total, each time jumping back to alpha
        // 0.
        a1.setRepeatCount(2);

        ObjectAnimator a2 = ObjectAnimator.ofFloat(topBarPlayerCountry, "alpha",  0f, 1f);
        a2.setDuration(300);
        a2.setStartDelay(300);

        ObjectAnimator a3 = ObjectAnimator.ofFloat(topBarPlayerCountry, "alpha",  0f, 1f);
        a3.setDuration(300);
        a3.setStartDelay(600);

        // Built from a1 alone, the sequence holds just one animator.
        topBarMove.playSequentially(a1);
        topBarMove.setInterpolator(new AccelerateDecelerateInterpolator());
        // A duration set on an AnimatorSet is applied to each child, so a1 runs 900 ms per pass
        // instead of 300. With two repeats the fade lasts about 2700 ms.
        topBarMove.setDuration(900);
        topBarMove.setStartDelay(0);
    }
    /**
     * Restarts the top bar label fade, stopping a running one first so it begins again at alpha 0.
     */
    public void playOpponentMove()
    {
        if(topBarMove.isRunning())
        {
            topBarMove.cancel();
            topBarMove.end();
        }

        topBarMove.start();
    }

    /**
     * Same fade as the top bar, applied to the bottom bar label.
     */
    private void prepareBottomBarMove()
    {
        bottomBarMove = new AnimatorSet();

        ObjectAnimator a1 = ObjectAnimator.ofFloat(bottomBarPlayerCountry, "alpha",  0f, 1f);
        a1.setDuration(300);
        a1.setStartDelay(0);
        a1.setRepeatCount(2);

        bottomBarMove.play(a1);
        bottomBarMove.setInterpolator(new AccelerateDecelerateInterpolator());
        // As with the top bar, the 900 ms set duration replaces a1's 300 ms, giving three passes
        // of 900 ms.
        bottomBarMove.setDuration(900);
        bottomBarMove.setStartDelay(0);
    }
    /**
     * Restarts the bottom bar label fade, stopping a running one first.
     */
    public void playYourMove()
    {
        if(bottomBarMove.isRunning())
        {
            bottomBarMove.cancel();
            bottomBarMove.end();
        }

        bottomBarMove.start();
    }

    /**
     * Grows the top bar icon to 1.3 and then brings it back to 1.0, scaling X and Y in parallel
     * inside each phase.
     */
    private void prepareTopBarTypeAnim()
    {
        topBarTypeAnim = new AnimatorSet();

        ObjectAnimator a1X = ObjectAnimator.ofFloat(topBarTypeView, "scaleX", 1.3f);
        a1X.setDuration(300);

        ObjectAnimator a1Y = ObjectAnimator.ofFloat(topBarTypeView, "scaleY", 1.3f);
        a1Y.setDuration(300);

        // s1 and s2 group the X and Y animators so each phase scales both axes at once.
        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(a1X, a1Y);
        s1.setDuration(300);

        ObjectAnimator a2X = ObjectAnimator.ofFloat(topBarTypeView, "scaleX", 1.0f);
        a2X.setDuration(100);

        ObjectAnimator a2Y = ObjectAnimator.ofFloat(topBarTypeView, "scaleY", 1.0f);
        a2Y.setDuration(100);

        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(a2X, a2Y);
        s2.setDuration(100);

        // playSequentially makes s2 start only after s1 ends, so the shrink starts from 1.3.
        topBarTypeAnim.playSequentially(s1, s2);
        topBarTypeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The set's 400 ms is passed down to s1 and s2 and their children, replacing the 300 and
        // 100 given above, so each phase runs 400 ms.
        topBarTypeAnim.setDuration(400);
        // The 100 ms start delay applies on every start, including restarts from playTopBarType.
        topBarTypeAnim.setStartDelay(100);
    }
    /**
     * Restarts the top bar icon pulse, stopping a running one first.
     */
    public void playTopBarType()
    {
        if(topBarTypeAnim.isRunning())
        {
            topBarTypeAnim.cancel();
            topBarTypeAnim.end();
        }

        topBarTypeAnim.start();
    }

    /**
     * Mirror of prepareTopBarTypeAnim for the bottom bar icon, with the same timing and
     * interpolator.
     */
    private void prepareBottomBarTypeAnim()
    {
        bottomBarTypeAnim = new AnimatorSet();

        ObjectAnimator a1X = ObjectAnimator.ofFloat(bottomBarTypeView, "scaleX", 1.3f);
        a1X.setDuration(300);

        ObjectAnimator a1Y = ObjectAnimator.ofFloat(bottomBarTypeView, "scaleY", 1.3f);
        a1Y.setDuration(300);

        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(a1X, a1Y);
        s1.setDuration(300);

        ObjectAnimator a2X = ObjectAnimator.ofFloat(bottomBarTypeView, "scaleX", 1.0f);
        a2X.setDuration(100);

        ObjectAnimator a2Y = ObjectAnimator.ofFloat(bottomBarTypeView, "scaleY", 1.0f);
        a2Y.setDuration(100);

        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(a2X, a2Y);
        s2.setDuration(100);

        bottomBarTypeAnim.playSequentially(s1, s2);
        bottomBarTypeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomBarTypeAnim.setDuration(400);
        bottomBarTypeAnim.setStartDelay(100);
    }
    /**
     * Restarts the bottom bar icon pulse, stopping a running one first.
     */
    public void playBottomBarType()
    {
        if(bottomBarTypeAnim.isRunning())
        {
            bottomBarTypeAnim.cancel();
            bottomBarTypeAnim.end();
        }

        bottomBarTypeAnim.start();
    }

    /**
     * Prepares one grow-then-shrink pulse for each of the two top score icons, built the same way
     * as the icon pulse but with no start delay.
     */
    private void prepareTopBarScore()
    {
        topBarScore1Anim = new AnimatorSet();
        topBarScore2Anim = new AnimatorSet();

        ObjectAnimator a1X = ObjectAnimator.ofFloat(topBarScore1, "scaleX", 1.3f);
        a1X.setDuration(300);

        ObjectAnimator a1Y = ObjectAnimator.ofFloat(topBarScore1, "scaleY", 1.3f);
        a1Y.setDuration(300);

        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(a1X, a1Y);
        s1.setDuration(300);

        ObjectAnimator a2X = ObjectAnimator.ofFloat(topBarScore1, "scaleX", 1.0f);
        a2X.setDuration(100);

        ObjectAnimator a2Y = ObjectAnimator.ofFloat(topBarScore1, "scaleY", 1.0f);
        a2Y.setDuration(100);

        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(a2X, a2Y);
        s2.setDuration(100);

        // The second phase runs after the first, so the icon returns from 1.3 to 1.0.
        topBarScore1Anim.playSequentially(s1, s2);
        // As with the icon pulse, this 400 ms replaces the child durations, so each phase runs 400
        // ms.
        topBarScore1Anim.setDuration(400);
        topBarScore1Anim.setInterpolator(new AccelerateDecelerateInterpolator());

        // The same two-phase pulse, built separately for the second score icon so both can run at
        // once.
        ObjectAnimator b1X = ObjectAnimator.ofFloat(topBarScore2, "scaleX", 1.3f);
        b1X.setDuration(300);

        ObjectAnimator b1Y = ObjectAnimator.ofFloat(topBarScore2, "scaleY", 1.3f);
        b1Y.setDuration(300);

        AnimatorSet s21 = new AnimatorSet();
        s21.playTogether(b1X, b1Y);
        s21.setDuration(300);

        ObjectAnimator b2X = ObjectAnimator.ofFloat(topBarScore2, "scaleX", 1.0f);
        b2X.setDuration(100);

        ObjectAnimator b2Y = ObjectAnimator.ofFloat(topBarScore2, "scaleY", 1.0f);
        b2Y.setDuration(100);

        AnimatorSet s22 = new AnimatorSet();
        s22.playTogether(b2X, b2Y);
        s22.setDuration(100);

        topBarScore2Anim.playSequentially(s21, s22);
        topBarScore2Anim.setDuration(400);
        topBarScore2Anim.setInterpolator(new AccelerateDecelerateInterpolator());

    }
    /**
     * Mirror of prepareTopBarScore for the two bottom score icons.
     */
    private void prepareBottomBarScore()
    {
        bottomBarScore1Anim = new AnimatorSet();
        bottomBarScore2Anim = new AnimatorSet();

        ObjectAnimator a1X = ObjectAnimator.ofFloat(bottomBarScore1, "scaleX", 1.3f);
        a1X.setDuration(300);

        ObjectAnimator a1Y = ObjectAnimator.ofFloat(bottomBarScore1, "scaleY", 1.3f);
        a1Y.setDuration(300);

        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(a1X, a1Y);
        s1.setDuration(300);

        ObjectAnimator a2X = ObjectAnimator.ofFloat(bottomBarScore1, "scaleX", 1.0f);
        a2X.setDuration(100);

        ObjectAnimator a2Y = ObjectAnimator.ofFloat(bottomBarScore1, "scaleY", 1.0f);
        a2Y.setDuration(100);

        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(a2X, a2Y);
        s2.setDuration(100);

        bottomBarScore1Anim.playSequentially(s1, s2);
        bottomBarScore1Anim.setDuration(400);
        bottomBarScore1Anim.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator b1X = ObjectAnimator.ofFloat(bottomBarScore2, "scaleX", 1.3f);
        b1X.setDuration(300);

        ObjectAnimator b1Y = ObjectAnimator.ofFloat(bottomBarScore2, "scaleY", 1.3f);
        b1Y.setDuration(300);

        AnimatorSet s21 = new AnimatorSet();
        s21.playTogether(b1X, b1Y);
        s21.setDuration(300);

        ObjectAnimator b2X = ObjectAnimator.ofFloat(bottomBarScore2, "scaleX", 1.0f);
        b2X.setDuration(100);

        ObjectAnimator b2Y = ObjectAnimator.ofFloat(bottomBarScore2, "scaleY", 1.0f);
        b2Y.setDuration(100);

        AnimatorSet s22 = new AnimatorSet();
        s22.playTogether(b2X, b2Y);
        s22.setDuration(100);

        bottomBarScore2Anim.playSequentially(s21, s22);
        bottomBarScore2Anim.setDuration(400);
        bottomBarScore2Anim.setInterpolator(new AccelerateDecelerateInterpolator());
    }
    /**
     * Pulses the top score icon matching score. Only 1 and 2 start anything; other values,
     * including 0, leave all animations unchanged.
     */
    public void playTopScore(int score)
    {
        if(score == 1)
        {
            if(topBarScore1Anim.isRunning())
            {
                topBarScore1Anim.cancel();
                topBarScore1Anim.end();
            }

            topBarScore1Anim.start();
        }
        else if(score == 2)
        {
            if(topBarScore2Anim.isRunning())
            {
                topBarScore2Anim.cancel();
                topBarScore2Anim.end();
            }

            topBarScore2Anim.start();
        }
    }
    /**
     * Pulses the bottom score icon matching score. As on the top bar, values other than 1 and 2 do
     * nothing.
     */
    public void playBottomScore(int score)
    {
        if(score == 1)
        {
            if(bottomBarScore1Anim.isRunning())
            {
                bottomBarScore1Anim.cancel();
                bottomBarScore1Anim.end();
            }

            bottomBarScore1Anim.start();
        }
        else if(score == 2)
        {
            if(bottomBarScore2Anim.isRunning())
            {
                bottomBarScore2Anim.cancel();
                bottomBarScore2Anim.end();
            }

            bottomBarScore2Anim.start();
        }
    }

    /**
     * Prepares a grow-then-reset pop for each of the nine tiles. Each tile is looked up by its own
     * id, so a tile missing from the layout gives a null target for that pop.
     */
    private void prepareTilesAnimations()
    {
        // tile 1
        tilePop1 = new AnimatorSet();
        TTTButton tile1 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile1);

        ObjectAnimator t1a = ObjectAnimator.ofPropertyValuesHolder(tile1,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        // The reset to 1.0 is a separate, very short step, so the tile jumps back to normal size
        // right after growing.
        ObjectAnimator t1b = ObjectAnimator.ofPropertyValuesHolder(tile1,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        // Sequential play makes the reset start only after the grow ends.
        tilePop1.playSequentially(t1a, t1b);
        // The set's 300 ms is passed to both steps, replacing the 299 and 1 set above, so each
        // step runs 300 ms.
        tilePop1.setDuration(300);
        tilePop1.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 2
        tilePop2 = new AnimatorSet();
        TTTButton tile2 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile2);

        ObjectAnimator t2a = ObjectAnimator.ofPropertyValuesHolder(tile2,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t2b = ObjectAnimator.ofPropertyValuesHolder(tile2,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop2.playSequentially(t2a, t2b);
        tilePop2.setDuration(300);
        tilePop2.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 3
        tilePop3 = new AnimatorSet();
        TTTButton tile3 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile3);

        ObjectAnimator t3a = ObjectAnimator.ofPropertyValuesHolder(tile3,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t3b = ObjectAnimator.ofPropertyValuesHolder(tile3,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop3.playSequentially(t3a, t3b);
        tilePop3.setDuration(300);
        tilePop3.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 4
        tilePop4 = new AnimatorSet();
        TTTButton tile4 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile4);

        ObjectAnimator t4a = ObjectAnimator.ofPropertyValuesHolder(tile4,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t4b = ObjectAnimator.ofPropertyValuesHolder(tile4,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop4.playSequentially(t4a, t4b);
        tilePop4.setDuration(300);
        tilePop4.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 5
        tilePop5 = new AnimatorSet();
        TTTButton tile5 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile5);

        ObjectAnimator t5a = ObjectAnimator.ofPropertyValuesHolder(tile5,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t5b = ObjectAnimator.ofPropertyValuesHolder(tile5,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop5.playSequentially(t5a, t5b);
        tilePop5.setDuration(300);
        tilePop5.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 6
        tilePop6 = new AnimatorSet();
        TTTButton tile6 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile6);

        ObjectAnimator t6a = ObjectAnimator.ofPropertyValuesHolder(tile6,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t6b = ObjectAnimator.ofPropertyValuesHolder(tile6,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop6.playSequentially(t6a, t6b);
        tilePop6.setDuration(300);
        tilePop6.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 7
        tilePop7 = new AnimatorSet();
        TTTButton tile7 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile7);

        ObjectAnimator t7a = ObjectAnimator.ofPropertyValuesHolder(tile7,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t7b = ObjectAnimator.ofPropertyValuesHolder(tile7,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop7.playSequentially(t7a, t7b);
        tilePop7.setDuration(300);
        tilePop7.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 8
        tilePop8 = new AnimatorSet();
        TTTButton tile8 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile8);

        ObjectAnimator t8a = ObjectAnimator.ofPropertyValuesHolder(tile8,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t8b = ObjectAnimator.ofPropertyValuesHolder(tile8,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop8.playSequentially(t8a, t8b);
        tilePop8.setDuration(300);
        tilePop8.setInterpolator(new AccelerateDecelerateInterpolator());

        // tile 9
        tilePop9 = new AnimatorSet();
        TTTButton tile9 = (TTTButton)MyApplication.getInstance().getCurrentActivity().findViewById(R.id.tile9);

        ObjectAnimator t9a = ObjectAnimator.ofPropertyValuesHolder(tile9,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(299);
        ObjectAnimator t9b = ObjectAnimator.ofPropertyValuesHolder(tile9,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(1);
        tilePop9.playSequentially(t9a, t9b);
        tilePop9.setDuration(300);
        tilePop9.setInterpolator(new AccelerateDecelerateInterpolator());
    }
    /**
     * Stops each of the nine tile pops that is running. Pops that are not running are left alone.
     */
    public void stopAllTiles()
    {
        if(tilePop1.isRunning())
        {
            tilePop1.cancel();
            tilePop1.end();
        }
        if(tilePop2.isRunning())
        {
            tilePop2.cancel();
            tilePop2.end();
        }
        if(tilePop3.isRunning())
        {
            tilePop3.cancel();
            tilePop3.end();
        }
        if(tilePop4.isRunning())
        {
            tilePop4.cancel();
            tilePop4.end();
        }
        if(tilePop5.isRunning())
        {
            tilePop5.cancel();
            tilePop5.end();
        }
        if(tilePop6.isRunning())
        {
            tilePop6.cancel();
            tilePop6.end();
        }
        if(tilePop7.isRunning())
        {
            tilePop7.cancel();
            tilePop7.end();
        }
        if(tilePop8.isRunning())
        {
            tilePop8.cancel();
            tilePop8.end();
        }
        if(tilePop9.isRunning())
        {
            tilePop9.cancel();
            tilePop9.end();
        }
    }
    /**
     * Stops every tile pop before starting the one for tileNo, so at most one of these pops runs
     * at a time. tileNo must be 1 to 9; any other value only stops the running pops.
     */
    public void playPopTile(int tileNo)
    {
        // This must come before the start below, or a pop still running on another tile would keep
        // going alongside the new one.
        stopAllTiles();

        if(tileNo == 1)
        {
            tilePop1.start();
        }
        else if(tileNo == 2)
        {
            tilePop2.start();
        }
        else if(tileNo == 3)
        {
            tilePop3.start();
        }
        else if(tileNo == 4)
        {
            tilePop4.start();
        }
        else if(tileNo == 5)
        {
            tilePop5.start();
        }
        else if(tileNo == 6)
        {
            tilePop6.start();
        }
        else if(tileNo == 7)
        {
            tilePop7.start();
        }
        else if(tileNo == 8)
        {
            tilePop8.start();
        }
        else if(tileNo == 9)
        {
            tilePop9.start();
        }
    }

    /**
     * Stops the staggered button pops. A shrink already started by a pop listener is not part of
     * the set and keeps running.
     */
    public void stopPSRAnimations()
    {
        if(topAnimated.isRunning())
        {
            topAnimated.cancel();
            topAnimated.end();
        }
    }

    /**
     * Returns an unstarted set that pulses the tile four times: each pulse grows to 1.3 and then
     * returns to 1.0. The caller must start it.
     */
    public static AnimatorSet winTileAnimation(TTTButton tile)
    {
        // animations
        AnimatorSet retAnim = new AnimatorSet();

        ObjectAnimator t1a = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(250);
        ObjectAnimator t1b = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(50);

        ObjectAnimator t2a = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(250);
        ObjectAnimator t2b = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(50);

        ObjectAnimator t3a = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(250);
        ObjectAnimator t3b = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(50);

        ObjectAnimator t4a = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.3f)).setDuration(250);
        ObjectAnimator t4b = ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).setDuration(50);

        // The eight steps run one after another in the order listed, alternating grow and shrink.
        retAnim.playSequentially(t1a, t1b, t2a, t2b, t3a, t3b, t4a, t4b);
        // The set's 1200 ms is applied to each step, replacing the 250 and 50 set above, so each
        // of the eight steps runs 1200 ms.
        retAnim.setDuration(1200);

        return retAnim;
    }
    /**
     * Overload for Tile. Passing it to popTileAnimationObject requires Tile to be a View, and the
     * pulse comes from that animator's repeat count rather than from separate steps.
     */
    public static AnimatorSet winTileAnimation(final Tile tile)
    {
        // animations
        AnimatorSet retAnim = new AnimatorSet();

        // 250 ms with four repeats gives five grow passes, about 1250 ms in all, after which the
        // listener puts the tile back at 1.0.
        retAnim.play(AnimationManager.popTileAnimationObject(tile,250, 0));

        return retAnim;
    }

    /**
     * Returns an unstarted animator from 1.0 to 1.3 on both axes. The view is reset to 1.0 right
     * away, when this method is called rather than when the animator starts.
     */
    public static ObjectAnimator upscaledTileAnimationObject(final View view, long duration, long delay)
    {
        // Resetting the scale here means an animator built while the view is already enlarged
        // still starts its grow from 1.0.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        PropertyValuesHolder propx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f);
        PropertyValuesHolder propy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propx, propy);
        animator.setStartDelay(delay);
        animator.setDuration(duration);

        return animator;
    }
    /**
     * Returns an unstarted animator from 1.3 down to 1.0, the inverse of
     * upscaledTileAnimationObject.
     */
    public static ObjectAnimator normalTileAnimationObject(final View view, long duration, long delay)
    {
        // The view jumps to 1.3 as soon as this method is called, even if the animator is started
        // later or never.
        view.setScaleX(1.3f);
        view.setScaleY(1.3f);
        PropertyValuesHolder propx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
        PropertyValuesHolder propy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propx, propy);
        animator.setStartDelay(delay);
        animator.setDuration(duration);

        return animator;
    }
    /**
     * Returns an unstarted grow-to-1.3 animator that repeats, then snaps the view back to 1.0 when
     * it ends.
     */
    public static ObjectAnimator popTileAnimationObject(final View view, long duration, long delay)
    {
        // A final local is used so the listener below can reach the view once the method has
        // returned.
        final View target = view;
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        PropertyValuesHolder propx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f);
        PropertyValuesHolder propy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propx, propy);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        // A repeat count of 4 plays the grow five times. With the default restart mode, each pass
        // jumps back to the start value of 1.0 and grows again.
        animator.setRepeatCount(4);

        // Only onAnimationEnd does anything. It runs after the last repeat, and also after a
        // cancel, so the view does not stay enlarged.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset is needed because the animator's final value is 1.3, not 1.0.
                target.setScaleX(1.0f);
                target.setScaleY(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }
}
