package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltator.addapptr.AATKit;

/**
 * Single shared ad controller. initAATKit registers it as the AATKit delegate, so every AATKit
 * callback below arrives on this object.
 */
public class AdsHelper implements AATKit.Delegate {


    private static AdsHelper singleton = null;


    /**
     * Read in aatkitResumeAfterAd to choose what to start after a full-screen ad closes. Match
     * making is checked first, so if both flags are true only match making starts. Nothing in this
     * class clears them.
     */
    public static Boolean pausedMatchMakingForAd = false;
    public static Boolean pausedTrainingForAd = false;

    /**
     * When false, the resume, pause and show methods make no AATKit calls and the show methods
     * return false. Keep it unchanged between a resume and its matching pause, or the pause skips
     * stopping reload and removing the banner.
     */
    public Boolean showAds = true;


    public static AdsHelper getInstance() {
        if (singleton == null) {

            singleton = new AdsHelper();
        }

        return singleton;
    }


    static public String getAATKitVersion() {
        return com.taltator.addapptr.AATKit.getVersion();
    }


    public void initAATKit(Application appRef) {
        // With the build flag off, AATKit is never initialised and this object is never registered
        // as its delegate.
        if (BuildConfig.ENABLE_AATKIT == true) {
            AATKit.init(appRef, this);
        }
    }

    /**
     * The activity's application must be a MyApplication and its layout must hold a FrameLayout
     * with id bannerLayout. Any exception is only logged, so the activity resumes without a
     * banner.
     */
    public void onActivityResume(Activity activity) {

        try {

            if (showAds) {

                AATKit.onActivityResume(activity);
                // get reference to banner placement
                int placementId = ((MyApplication) activity.getApplication()).getBannerPlacementId();
                addPlacementView(placementId, activity);
                AATKit.startPlacementAutoReload(placementId);

            }

            Log.d("DD", "AATKit onResume");

        } catch (Exception e) {
            Log.d("DD", "AATKit onResume error " + e.toString());
        }
    }

    /**
     * Undoes onActivityResume in reverse order: stop reload, detach the banner, then pause AATKit.
     * There is no try block here, so exceptions reach the caller.
     */
    public void onActivityPause(Activity activity) {

        if (showAds) {

            int placementId = ((MyApplication) activity.getApplication()).getBannerPlacementId();
            AATKit.stopPlacementAutoReload(placementId);
            removePlacementView(placementId);
            AATKit.onActivityPause(activity);

        }

    }


    /**
     * Android throws if the view already has a parent, so the banner must have been detached by
     * the matching pause before the next resume.
     */
    private void addPlacementView(int placementId, Activity placeToAddBanner) {
        FrameLayout mainLayout = (FrameLayout) placeToAddBanner.findViewById(R.id.bannerLayout);
        View bannerView = AATKit.getPlacementView(placementId);

        // get layout parameters with wrapping content
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // place banner at the bottom of the view
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // add view to your layout
        mainLayout.addView(bannerView, params);
    }

    private void removePlacementView(int placementId) {
        View removeView = AATKit.getPlacementView(placementId);
        // The banner may already be detached, for example when the resume failed before adding it.
        if (removeView.getParent() != null) {
            ViewGroup parent = (ViewGroup) removeView.getParent();
            parent.removeView(removeView);
        }
    }

    private void addInGamePlacementView(int placementId, Activity placeToAddBanner) {
        FrameLayout mainLayout = (FrameLayout) placeToAddBanner.findViewById(R.id.bannerLayout);
        View bannerView = AATKit.getPlacementView(placementId);

        // get layout parameters with wrapping content
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        // place banner at the bottom of the view
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // add view to your layout
        mainLayout.addView(bannerView, params);
    }


    /**
     * Must be paired with onActivityInGamePause, not onActivityPause, so the same in-game
     * placement is stopped and removed.
     */
    public void onActivityInGameResume(Activity activity) {

        try {

            if (showAds) {

                AATKit.onActivityResume(activity);
                // get reference to banner placement
                int placementId = ((MyApplication) activity.getApplication()).getBannerInGamePlacementId();
                addPlacementView(placementId, activity);
                AATKit.startPlacementAutoReload(placementId);
            }

            Log.d("DD", "AATKit onResume");

        } catch (Exception e) {
            Log.d("DD", "AATKit onResume error " + e.toString());
        }
    }

    public void onActivityInGamePause(Activity activity) {

        if (showAds) {
            int placementId = ((MyApplication) activity.getApplication()).getBannerInGamePlacementId();
            AATKit.stopPlacementAutoReload(placementId);
            removePlacementView(placementId);
            AATKit.onActivityPause(activity);
        }

    }


    /**
     * Runs even when showAds is false.
     */
    public void stopFullscreensAutoreload() {

        AATKit.stopPlacementAutoReload(MyApplication.getInstance().fullScreenMainMenuPlay);
        AATKit.stopPlacementAutoReload(MyApplication.getInstance().fullScreenEndOfGame);
        AATKit.stopPlacementAutoReload(MyApplication.getInstance().fullScreenResultNewGame);

    }


    /**
     * Starts auto reload, then tries to show at once. Returns true only when AATKit reports the
     * placement was shown.
     */
    public boolean showFullscreenMainMenuPlay() {

        boolean showedFullScreen = false;

        if (showAds) {

            int placementId = MyApplication.getInstance().fullScreenMainMenuPlay;
            Log.d("DD", "showFullscreenMainMenuPlay" + String.valueOf(placementId));
            AATKit.startPlacementAutoReload(placementId);
            showedFullScreen = AATKit.showPlacement(placementId);

        }


        return showedFullScreen;

    }

    public boolean showFullScreenEndOfGame() {

        boolean showedFullScreen = false;

        if (showAds) {

            int placementId = MyApplication.getInstance().fullScreenEndOfGame;
            AATKit.startPlacementAutoReload(placementId);
            showedFullScreen = AATKit.showPlacement(placementId);

        }

        return showedFullScreen;
    }


    public boolean showFullscreenResultNewGame() {

        boolean showedFullScreen = false;

        if (showAds) {

            int placementId = MyApplication.getInstance().fullScreenResultNewGame;
            AATKit.startPlacementAutoReload(placementId);
            showedFullScreen = AATKit.showPlacement(placementId);

        }

        return showedFullScreen;


    }


    // Called when receives an ad for placementID in the AATKit rotation
    @Override
    public void aatkitHaveAd(int placementId) {

    }

    // Called when does not have any ads for placementID
    @Override
    public void aatkitNoAd(int placementId) {

    }

    // Called when about to show an ad - paused app and ad will be shown
    @Override
    public void aatkitPauseForAd(int placemendId) {

    }
    // Called when resumed app after showing an ad; paused app should be resumed
    @Override
    public void aatkitResumeAfterAd(int placementId) {

        // continue with the pending action for the full-screen ads shown before starting a game
        if (placementId == MyApplication.getInstance().fullScreenMainMenuPlay) {
            // FullscreenMainMenuPlay ad was closed

            if (pausedMatchMakingForAd) {

                // Only the MainMenuPlay and ResultNewGame placements have a follow-up action;
                // closing any other placement does nothing here. mainActivity must be a
                // MainActivity.
                MainActivity mainActivityRef = (MainActivity) MyApplication.getInstance().mainActivity;
                mainActivityRef.startMatchMakingView();


            } else if (pausedTrainingForAd) {

                MainActivity mainActivityRef = (MainActivity) MyApplication.getInstance().mainActivity;
                mainActivityRef.startTraining();

            } // else the activity will continue from the paused state

        } else if (placementId == MyApplication.getInstance().fullScreenResultNewGame) {
            // ResultNewGame ad was closed

            if (pausedMatchMakingForAd) {

                MainActivity mainActivityRef = (MainActivity) MyApplication.getInstance().mainActivity;
                mainActivityRef.startMatchMakingView();


            } else if (pausedTrainingForAd) {

                MainActivity mainActivityRef = (MainActivity) MyApplication.getInstance().mainActivity;
                mainActivityRef.startTraining();

            } // else the activity will continue from the paused state




        }


    }


    // Called when shows AATKit empty ad for placementID
    @Override
    public void aatkitShowingEmpty(int placementId) {

    }

    // Called when has info about ad rules and validates the application
    @Override
    public void aatkitObtainedAdRules(boolean validApplication) {

    }

    // Called when receives bundle id unknown message
    @Override
    public void aatkitUnknownBundleId() {

    }

    // Called when user earns incentive.
    @Override
    public void aatkitUserEarnedIncentive(int placementId) {

    }
}
