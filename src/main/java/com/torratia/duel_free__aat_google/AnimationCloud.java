/*
 * Shows two battle effects in a full-size overlay. show plays a frame animation in a centered
 * image and hides the whole view after a delay. show2 runs property and view animations on two
 * cloud images and four clash images. setup creates and adds every child image, and every
 * constructor calls it; onLayout places only the frame-animation image. show2 first computes the
 * clash offsets into the fw fields, and the clash animator factories read those fields, so they
 * must run after that step.
 */
package com.torratia.duel_free__aat_google;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationCloud extends ViewGroup {

    private ImageView cloudAnimView;

    private Context receivedContext;

    private ImageView cloud1, cloud2, clash1, clash2, clash3, clash4;

    /**
     * The w pairs hold each clash view's direction vector, in pixels, from its own position toward
     * an edge or corner. The fw pairs hold those vectors rescaled to length vectorL, and they
     * serve as translation targets.
     */
    private float w1X, w1Y; // initial offsets
    private float w2X, w2Y; // initial offsets
    private float w3X, w3Y; // initial offsets
    private float w4X, w4Y; // initial offsets


    private float fw1X, fw1Y; // final offsets
    private float fw2X, fw2Y; // final offsets
    private float fw3X, fw3Y; // final offsets
    private float fw4X, fw4Y; // final offsets


    /**
     * Each constructor calls setup, so the child views exist however this view is created or
     * inflated.
     */
    public AnimationCloud(Context context) {
        super(context);
        setup(context);
    }

    public AnimationCloud(Context context, AttributeSet attrs){
        super(context, attrs);
        setup(context);
    }

    public AnimationCloud(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimationCloud(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The content area lies inside the padding; a measured width of 1000 with 20 of padding on
        // each side gives a width of 960.
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getMeasuredWidth() - getPaddingRight();
        final int paddingBottom = getMeasuredHeight() - getPaddingBottom();
        final int width = paddingRight - paddingLeft;
        final int height = paddingBottom - paddingTop;

        // measure the overlay fullscreen
        int measuredWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int measuredHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        // AT_MOST lets the image take its own size, capped at the padded area.
        cloudAnimView.measure(measuredWidth, measuredHeight);

        // Centering uses the full measured size rather than the padded area. A 1000x600 view with
        // a 400x300 image gives DX 300 and DY 150.
        int cloudAnimViewDY = (getMeasuredHeight() - cloudAnimView.getMeasuredHeight())/2;
        int cloudAnimViewDX = (getMeasuredWidth() - cloudAnimView.getMeasuredWidth())/2;
        // A GONE image is still measured but not laid out, so it keeps its previous bounds.
        if (cloudAnimView.getVisibility() != GONE) {
            cloudAnimView.layout(cloudAnimViewDX,cloudAnimViewDY, cloudAnimViewDX + cloudAnimView.getMeasuredWidth(), cloudAnimViewDY +cloudAnimView.getMeasuredHeight());
        }

    }


    private void setup(Context context){

        receivedContext = context;

        // It is added and then set GONE, so nothing shows until show makes it visible; onLayout
        // skips it while it is GONE.
        cloudAnimView = new ImageView(context);
        this.addView(cloudAnimView);
        cloudAnimView.setVisibility(View.GONE);
        // The drawable comes from the application singleton's image resources, so those must exist
        // before any AnimationCloud is built.
        ImageResources imageRessources = MyApplication.getInstance().imageResources;
        cloudAnimView.setImageDrawable(imageRessources.cloudAnimDrawable);

        // The views that show2 animates. They are added without an image and are not laid out by
        // onLayout, so they keep a size of 0 at this view's top left.
        cloud1 = new ImageView(context);
        cloud2 = new ImageView(context);
        clash1 = new ImageView(context);
        clash2 = new ImageView(context);
        clash3 = new ImageView(context);
        clash4 = new ImageView(context);
        this.addView(cloud1);
        this.addView(cloud2);
        this.addView(clash1);
        this.addView(clash2);
        this.addView(clash3);
        this.addView(clash4);

    }

    public void show() {
        cloudAnimView.setVisibility(View.VISIBLE);
        final ImageResources imageRessources = MyApplication.getInstance().imageResources;
        imageRessources.cloudAnimDrawable.start();
        final AnimationCloud cloud = this;
        // Delayed removal of the cloud animation
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // in any case set the animation to not-displayed
                cloudAnimView.setVisibility(View.INVISIBLE);
                ViewGroup parent = (ViewGroup)cloud.getParent();
                cloud.setVisibility(View.GONE);
            }
        }, imageRessources.cloudAnimDrawable.getDuration(0)*16);
    }

    public void show2() {

        // calculate the direction vectors

        w1X = getMeasuredWidth()-clash1.getX();
        w1Y = 0-0;



        w2X = getMeasuredWidth()-clash2.getX();
        w2Y = getMeasuredHeight()-clash2.getY();


        w3X = 0-clash3.getX();
        w3Y = 0-clash3.getY();

        w4X = 0-clash4.getX();
        w4Y = getMeasuredHeight()-clash4.getY();


        // factor
        float vectorL = Math.max(clash1.getMeasuredWidth(), clash1.getMeasuredHeight())/1;

        // vector lengths
        float vL1 = (float)Math.sqrt(Math.pow(w1X, 2)+Math.pow(w1Y, 2));
        float vL2 = (float)Math.sqrt(Math.pow(w2X, 2)+Math.pow(w2Y, 2));
        float vL3 = (float)Math.sqrt(Math.pow(w3X, 2)+Math.pow(w3Y, 2));
        float vL4 = (float)Math.sqrt(Math.pow(w4X, 2)+Math.pow(w4Y, 2));


        // final position
        fw1X = w1X/vL1*vectorL;
        fw1Y = w1Y/vL1*vectorL;

        System.out.println("\nfw1X: "+fw1X+" fw1Y: "+fw1Y);

        fw2X = w2X/vL2*vectorL;
        fw2Y = w2Y/vL2*vectorL;

        fw3X = w3X/vL3*vectorL;
        fw3Y = w3Y/vL3*vectorL;

        fw4X = w4X/vL4*vectorL;
        fw4Y = w4Y/vL4*vectorL;


        // the Rotations


        RotateAnimation rAnim1 = new RotateAnimation(0, 100, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Linear interpolation turns the cloud 100 degrees at a constant speed over 10 s, about
        // the same span as the six scale steps below.
        rAnim1.setInterpolator(new LinearInterpolator());
        rAnim1.setDuration(10*1000L);

        // RotateAnimation is a view animation that changes only drawing. It runs alongside the
        // property animators on the same view and leaves its rotation property untouched.
        cloud1.startAnimation(rAnim1);


        // Going from 360 to 260 turns cloud2 100 degrees in the direction opposite to cloud1.
        RotateAnimation rAnim2 = new RotateAnimation(360, 260, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rAnim2.setInterpolator(new LinearInterpolator());
        rAnim2.setDuration(10*1000L);

        cloud2.startAnimation(rAnim2);


        AnimatorSet cloud1Anim = new AnimatorSet();
         // Six steps run one after another, each lasting 25000/15 = 1666 ms by integer division.
         // Up and down alternate three times over 9996 ms.
         cloud1Anim.playSequentially(  cloudScaleUPAnimationObject1(cloud1, 25*1000L/15L, 0L),
               cloudScaleDOWNAnimationObject1(cloud1, 25 * 1000L / 15L, 0L),
               cloudScaleUPAnimationObject1(cloud1, 25 * 1000L / 15L, 0L),
                 cloudScaleDOWNAnimationObject1(cloud1, 25 * 1000L / 15L, 0L),
               cloudScaleUPAnimationObject1(cloud1, 25 * 1000L / 15L, 0L),
                 cloudScaleDOWNAnimationObject1(cloud1, 25 * 1000L / 15L, 0L));

        cloud1Anim.start();


        AnimatorSet cloud2Anim = new AnimatorSet();
        cloud2Anim.playSequentially(  cloudScaleUPAnimationObject1(cloud2, 25*1000L/15L, 0L),
                cloudScaleDOWNAnimationObject1(cloud2, 25 * 1000L / 15L, 0L),
                cloudScaleUPAnimationObject1(cloud2, 25 * 1000L / 15L, 0L),
                cloudScaleDOWNAnimationObject1(cloud2, 25 * 1000L / 15L, 0L),
                cloudScaleUPAnimationObject1(cloud2, 25 * 1000L / 15L, 0L),
                cloudScaleDOWNAnimationObject1(cloud2, 25 * 1000L / 15L, 0L));

        cloud2Anim.start();


        // set alpha first and then start the fade-in animation


        ObjectAnimator fadeInAnim = cloudFadeInAnimationObject1(cloud1, 25 * 1000L /15L, 0L);


        // cloud1 fades in at once. cloud2 is set transparent as soon as its animator is built, so
        // it stays hidden for the 1666 ms delay before its own fade-in.
        fadeInAnim.start();

        ObjectAnimator fadeInAnim2 = cloudFadeInAnimationObject1(cloud2, 25 * 1000L / 15L, 25 * 1000L / 15L);


        fadeInAnim2.start();


        // Each clash view moves by its fw offset after a 1666 ms delay, the moment cloud1's
        // fade-in ends. These calls read the fw fields computed above.
        clash1AnimationObject(clash1, 25 * 1000L /15L, 25 * 1000L /15L).start();

        clash2AnimationObject(clash2, 25 * 1000L /15L, 25 * 1000L /15L).start();

        clash3AnimationObject(clash3, 25 * 1000L / 15L, 25 * 1000L / 15L).start();

        clash4AnimationObject(clash4, 25 * 1000L /15L, 25 * 1000L /15L).start();
    }


    // parameters: what view, how long, what start time
    public static ObjectAnimator cloudScaleUPAnimationObject1(View what, long howLong, long when) {

        // Scale is set when the animator is built, not when it starts. The holders carry only an
        // end value, so the start value is read from the view when the animation begins.
        what.setScaleX(1.0f);
        what.setScaleY(1.0f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f);
         ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(what, pvhX, pvhY);
         anim.setStartDelay(when);
        anim.setDuration(howLong);
        return anim;
    }

    public static ObjectAnimator cloudScaleDOWNAnimationObject1(View what, long howLong, long when) {
        what.setScaleX(1.1f);
        what.setScaleY(1.1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(what, pvhX, pvhY);
        anim.setStartDelay(when);
        anim.setDuration(howLong);
        return  anim;
    }

    public static ObjectAnimator cloudFadeInAnimationObject1(View what, long howLong, long when) {
        // Alpha is zeroed right away, so the view stays hidden through the start delay.
        what.setAlpha(0.0f);
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(what, View.ALPHA, 0f, 1f);
        fadeInAnim.setStartDelay(when);
        fadeInAnim.setDuration(howLong);
        return  fadeInAnim;
    }


    public ObjectAnimator clash1AnimationObject(final View what, long howLong, long when) {


        // Single-value holders animate from the view's current translation to fw1X, fw1Y.
        // Translation is relative to the view's laid-out position.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fw1X);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fw1Y);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(what, pvhX, pvhY);
        anim.setStartDelay(when);
        anim.setDuration(howLong);
        // The listener makes the view fully opaque when the animation starts; its other callbacks
        // do nothing.
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                what.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return  anim;
    }

    /**
     * Works like clash1AnimationObject but uses the fw2 offsets.
     */
    public ObjectAnimator clash2AnimationObject(final View what, long howLong, long when) {


        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fw2X);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fw2Y);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(what, pvhX, pvhY);
        anim.setStartDelay(when);
        anim.setDuration(howLong);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                what.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return  anim;
    }

    /**
     * Works like clash1AnimationObject but uses the fw3 offsets.
     */
    public ObjectAnimator clash3AnimationObject(final View what, long howLong, long when) {

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fw3X);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fw3Y);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(what, pvhX, pvhY);
        anim.setStartDelay(when);
        anim.setDuration(howLong);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                what.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return  anim;
    }

    /**
     * Works like clash1AnimationObject but uses the fw4 offsets.
     */
    public ObjectAnimator clash4AnimationObject(final View what, long howLong, long when) {

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fw4X);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fw4Y);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(what, pvhX, pvhY);
        anim.setStartDelay(when);
        anim.setDuration(howLong);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                what.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return  anim;
    }
}
