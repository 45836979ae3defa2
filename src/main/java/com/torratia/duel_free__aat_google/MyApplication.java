/*
 * Sets up process-wide services once when the app starts: crash reporting and analytics,
 * preference defaults and the launch counter, ad placements through AdsHelper and AATKit, the
 * game-server SDK, and the two players. It also holds state that the activities share: the current
 * and main activity, the GameManager, the placement ids and the players. SDK login, logout and
 * connection listeners keep the local player in step with the signed-in user's profile and submit
 * a stored pending score after login.
 */
package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.PlacementSize;
import com.taltator.smarty.sdk.AuthenticationListener;
import com.taltator.smarty.sdk.ConnectionListener;
import com.taltator.smarty.sdk.Smarty;
import com.taltator.smarty.sdk.SmartyProvider;
import com.taltator.smarty.sdk.UserProfile;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application{
   public GameManager gm;
   private static MyApplication singleton;

   public AdsHelper adsHelper;

   /**
    * Placement ids stay -1 until onCreate creates the placements.
    */
   private int bannerPlacementId = -1;
   private int bannerInGamePlacementId = -1;
   public int fullScreenMainMenuPlay = -1;
   public int fullScreenEndOfGame = -1;
   public int fullScreenResultNewGame = -1;

   // Returns the application instance
   public static MyApplication getInstance(){
       return singleton;
    }

   public Activity mainActivity = null;

   // The currently visible Activity
   private Activity mCurrentActivity = null;
   public Activity getCurrentActivity(){
       return mCurrentActivity;
   }
   public void setCurrentActivity(Activity mCurrentActivity){
           this.mCurrentActivity = mCurrentActivity;
   }

   /**
    * p1 is the local player, set up from the signed-in user; p2 starts as a guest, and resetP2
    * replaces it with a CPU player.
    */
   Player p1;
   Player p2;

   /**
    * One shared instance, added to the user's profile on login and removed on logout or on a lost
    * connection.
    */
   UserProfile.UpdateListener updateListener;

   LocalUser localUser;

   public ImageResources imageResources;

   private static Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Crashlytics.setString("DDFullVersion", "DDAnd_v1.0.2");
        Crashlytics.setString("SmartySDKFullVersion", Smarty.getFullVersion());
        Crashlytics.setString("AATKitVersion", AATKit.getFullVersion());

        FlurryAgent.init(this, "FLURRY_API_KEY");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String restoredText = prefs.getString("customLang", null);
        // A missing language setting defaults to en; an existing choice is never overwritten.
        if (restoredText == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("customLang", "en");
            editor.apply();
        }

        int scoreToSubmit = prefs.getInt("scoreToSubmit", -1);

        // -1 comes back only when the key is missing, so the first start writes 0, which means no
        // score is pending.
        if(scoreToSubmit == -1)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("scoreToSubmit", 0);
            editor.apply();
        }

        int launchCount = prefs.getInt("launchCount", 0);
        // Keeps the counter bounded while staying above 15, so the rate prompts at 3, 5 and 15
        // never return: a stored 65001 becomes 16 and is saved as 17.
        if(launchCount > 65000)
        {
            launchCount = 16;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launchCount", launchCount + 1);
        editor.apply();

        Log.d("DD", "start AATKita");

        //init advertisement system
        adsHelper = AdsHelper.getInstance();
        // AdsHelper is initialised before any placement is created; the returned ids are kept for
        // the activities.
        AdsHelper.getInstance().initAATKit(this);
        bannerPlacementId = AATKit.createPlacement("DirectDuel_Banner_Menu", PlacementSize.Banner320x53);
        bannerInGamePlacementId = AATKit.createPlacement("DirectDuel_Banner_InGame", PlacementSize.Banner320x53);
        fullScreenMainMenuPlay  = AATKit.createPlacement("DirectDuel_Fullscreen_MainMenu_Play", PlacementSize.Fullscreen);
        fullScreenEndOfGame     = AATKit.createPlacement("DirectDuel_Fullscreen_EndOfGame", PlacementSize.Fullscreen);
        fullScreenResultNewGame = AATKit.createPlacement("DirectDuel_Fullscreen_Result_NewGame", PlacementSize.Fullscreen);



        if(adsHelper.showAds)
        {
        }

        // Assigned only here, after the ad setup, so getInstance and getAppContext return null to
        // code that runs earlier in onCreate.
        singleton = this;
        context = getApplicationContext();

        gm = GameManager.getInstance();

        // Initialize ImageResources
        imageResources = new ImageResources(getAppContext());

        // An initialisation failure is only logged; the getSmarty calls below run regardless.
        try{
            SmartyProvider.initialize(this, "game-server.example",9000, "DirectDuel");
            Log.d("DD", "start Smarty");
        }
        catch (Exception e)
        {
            Log.d("DD", "smarty exception " + e.toString());
        }

        p1 = Player.getLocal();



        // Get the Smarty SDK interface
        final Smarty smarty = SmartyProvider.getSmarty();

        Log.d("DD", "start getSmarty");

        smarty.addAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLogin(Smarty smarty) {

                // The local player is rebuilt from the signed-in user, and the profile update
                // listener is attached so that later profile changes also reach p1.
                p1.setupWithSMUser(smarty.getMySelf());
                // Add user profile update listener
                SmartyProvider.getSmarty().getMySelf().getProfile().addUpdateListener(updateListener);
                System.out.println(p1.toString());
                System.out.println(p2.toString());

                //submit a pending score to the leaderboard
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
                int scoreToSubmitt = prefs.getInt("scoreToSubmit", 0);

                // A positive pending score is submitted to the leaderboard MainActivity shows,
                // then reset to 0 so it is sent only once.
                if(scoreToSubmitt > 0)
                {
                    SmartyProvider.getSmarty().getLeaderboardManager().submitScore("5F113640-61D5-11E5-A837-0800200C9A66", prefs.getInt("scoreToSubmit", 0));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("scoreToSubmit", 0);
                    editor.apply();
                }
            }

            @Override
            public void onLoginError(Smarty smarty, com.taltator.smarty.sdk.Error error) {

            }

            @Override
            public void onLogout(Smarty smarty) {
                // Remove user profile update listener
                SmartyProvider.getSmarty().getMySelf().getProfile().removeUpdateListener(updateListener);
            }
        });

        smarty.addConnectionListener(new ConnectionListener() {
            @Override
            public void onConnection(Smarty smarty) {
            }

            @Override
             public void onConnectionFailed(Smarty smarty) {
            }

            @Override
            public void onConnectionLost(Smarty smarty) {
                // Remove user profile update listener; a connection lost before login has no mySelf
                if (smarty.getMySelf() != null)
                    SmartyProvider.getSmarty().getMySelf().getProfile().removeUpdateListener(updateListener);
            }
        });

        p2 = Player.getGuest();


        // Each profile update rebuilds p1 from the current user.
        updateListener = new UserProfile.UpdateListener()
        { public void onUpdate(UserProfile userProfile)
            {
                p1.setupWithSMUser(SmartyProvider.getSmarty().getMySelf());
            }
        };




        System.out.println(p1.toString());
        System.out.println(p2.toString());

        Log.d("DD", "start MyApplication finnished with players " + p1.toString() + " " +p2.toString());

    }

    public Player getP1(){ return p1;}
    public Player getP2(){ return p2;}

    public static Context getAppContext() {
        return MyApplication.context;
    }

    public int getBannerPlacementId()
    {
        return bannerPlacementId;
    }

    public int getBannerInGamePlacementId()
    {
        return bannerInGamePlacementId;
    }

    /**
     * Replaces the second player with a new CPU player; p1 is left unchanged.
     */
    public void resetP2()
    {
        p2 = Player.newCPU();
    }

}
