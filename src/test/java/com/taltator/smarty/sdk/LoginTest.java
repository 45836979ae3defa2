/*
 * Drives the profile screen's login dialog. A class-wide seed gives one account a known user name
 * and password. The test then enters a wrong password, then the right one, and finally the right
 * one again while the screen is being stopped. Each step waits with Live.runUntil on a visible
 * outcome, such as a toast, the SDK's current user or the dialog closing, because the replies
 * arrive asynchronously.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sfs2x.client.util.PasswordUtil;
import support.Live;

/** Job: log in to another account, from the profile's "already have another account", against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Online {

    @BeforeClass
    public static void seed() throws Exception {
        // Runs once for the class, before the test: a fresh login renames its own account and
        // sends the password hashed with PasswordUtil.MD5Password, so the test can later log in
        // with the plain "pw".
        Live.ext(Live.login("", "pw"), "user.account.changeUserName", "newUserName", "bob", "password", PasswordUtil.MD5Password("pw"));
    }

    @Test
    public void aWrongPasswordKeepsTheDialogAndTheRightOneLogsIn() throws Exception {
        ListView list = UserProfileTest.openProfile();
        Activity profile = (Activity) list.getContext();
        // Row 9 of the profile list opens the login dialog; the same number is passed as the
        // clicked view's position and id.
        list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
        // Idling the main looper lets the click's fragment transaction run, so LoginDialogFragment
        // can be found on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) profile.getFragmentManager().findFragmentByTag("LoginDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_user_name)).setText("bob");
        ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_password)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On a wrong password the dialog must stay open, so the test waits for the error toast
        // first and only then checks that it still shows.
        Live.runUntil("the error", () -> "Wrong password (error 3)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.smarty__dialog_login__input_password)).setText("pw");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Smarty smarty = SmartyProvider.getSmarty();
        Live.runUntil("bob's login", () -> smarty.isAuthenticated() && smarty.getMySelf().getName().equals("bob"));
        Live.runUntil("the dialog's end", () -> !dialog.isShowing());
        // A successful login must leave the profile screen open, and its row 6 must then show the
        // new user name.
        assertFalse(profile.isFinishing());
        assertEquals("User name bob", Live.text(list.getAdapter().getView(6, null, list)));

        // OK, then the screen is left (stopped, its state saved) before the replies: the login goes on, the dialog closes
        smarty.setAutologinEnabled(false); // only the dialog logs in
        // A second profile screen is built so that the next login runs from a screen the test can
        // pause and stop.
        ActivityController<UserProfileActivity> screen = Robolectric.buildActivity(UserProfileActivity.class).setup();
        ListView again = (ListView) screen.get().getFragmentManager().findFragmentByTag("UserProfileDialogFragment").getView();
        again.performItemClick(again.getAdapter().getView(9, null, again), 9, 9);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment login = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("LoginDialogFragment");
        ((EditText) login.getDialog().findViewById(R.id.smarty__dialog_login__input_user_name)).setText("bob");
        ((EditText) login.getDialog().findViewById(R.id.smarty__dialog_login__input_password)).setText("pw");
        ((AlertDialog) login.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The current user object is kept so the wait below can detect the new login by identity;
        // the name alone would not change.
        User bob = smarty.getMySelf();
        // Right after OK, and before any reply is handled, the screen is paused, stopped and its
        // state saved. The login must still finish, and the fragment must be removed rather than
        // left attached.
        screen.pause().stop().saveInstanceState(new Bundle());
        Live.runUntil("the login", () -> smarty.isAuthenticated() && smarty.getMySelf() != bob);
        Live.runUntil("the dialog's end", () -> !login.isAdded());
    }
}
