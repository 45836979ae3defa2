/*
 * Shows the game rules as an HTML page loaded from the app's assets into a WebView. The window is
 * fullscreen and the action bar has an up button. Its options menu offers an About entry that
 * starts AboutActivity, and resume and pause are forwarded to AdsHelper.
 */
package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltator.addapptr.AATKit;

public class RulesActivity extends Activity {

    TextView smartyVersion;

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
        setContentView(R.layout.activity_rules);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky mode needs API 19, so older versions get only the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        WebView view = (WebView) this.findViewById(R.id.rulesWebView);

        // The file name comes from a string resource, so each locale can point to its own page.
        // For example, a value of rules_en loads rules_en.htm from the assets folder.
        view.loadUrl("file:///android_asset/" + this.getString(R.string.rules_file) + ".htm");

        MyApplication.getInstance().setCurrentActivity(this);
    }

    private void addPlacementView(int placementId) {
        // layout holding the banner
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.bannerLayout);
        // get the view of the placement
        View adView = AATKit.getPlacementView(placementId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // add the view to the bottom of the layout
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        mainLayout.addView(adView, params);
    }

    private void removePlacementView(int placementId) {
        View adView = AATKit.getPlacementView(placementId);

        if (adView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeView(adView);
        }
    }

    /**
     * About is handled here; every other item, including the up button, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_about:
                openAbout();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_rules, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
}
