package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.smarty.sdk.Smarty;

/**
 * Versions of the game, the Smarty SDK and AATKit, a button to rate the game, and the banner.
 * Opened from the Rules menu.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        AdsHelper.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        AdsHelper.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Up goes to the parent the manifest names, as in RulesActivity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.versionTextView)).setText(BuildConfig.BUILD_FULL_VERSION);
        ((TextView) findViewById(R.id.versionTextView2)).setText("Smarty SDK " + Smarty.getFullVersion()
                + "\nAATKit " + AdsHelper.getAATKitVersion());

        MyApplication.getInstance().setCurrentActivity(this);
    }

    /**
     * Opens the game's store page, as the rate prompt of MainActivity does.
     */
    public void onRateGame(View view) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            // Without a store app the intent fails; the error is only logged.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
