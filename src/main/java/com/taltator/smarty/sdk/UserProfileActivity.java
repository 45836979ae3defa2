/*
 * Hosts the user profile screen. onCreate sets the title and layout and enables the action bar's
 * up arrow when an action bar exists. The activity finishes when the home item is pressed or when
 * UserProfileDialogFragment reports dismissal through its Callback.
 */
package com.taltator.smarty.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

public class UserProfileActivity extends Activity implements UserProfileDialogFragment.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.smarty__user_profile__text_title));

        // getActionBar() is null when the theme has no action bar, so the up arrow is only set
        // when one exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.smarty_activity_user_profile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                r = true;
                break;
            default:
                // Any other menu item gets the default handling and its result.
                r = super.onOptionsItemSelected(item);
        }
        return r;
    }

    @Override
    public void onUserProfileDismiss(UserProfileDialogFragment dialog) {
        finish();
    }

}
