/*
 * Edits every row of the profile screen through its dialogs, then reads back each row's text and
 * the avatar's drawable. The helpers open a row's dialog by clicking the row, find the dialog's
 * input by view tag and press OK. They then wait for the sending dialog to close, so each edit is
 * stored before the next one starts. A bad e-mail must keep its dialog open with the error shown
 * on its field. Finally the screen is recreated, an open dialog must close with it, and a plain
 * login with the new name and password must succeed.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.torratia.duel_free__aat_google.MainActivity;
import com.torratia.duel_free__aat_google.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Live;

/** Job: the user profile, from Settings' Profile button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends Online {

    /**
     * Set by the test from openProfile and read by the helpers below.
     */
    private ListView list;

    /** Main menu, Settings, Profile: the profile screen's list. */
    static ListView openProfile() throws Exception {
        MainActivity main = Live.loggedInMenu();
        main.findViewById(com.torratia.duel_free__aat_google.R.id.settingsBtn).performClick();
        SettingsActivity settings = Live.next(main, SettingsActivity.class);
        settings.findViewById(com.torratia.duel_free__aat_google.R.id.profileBtn).performClick();
        // the fragment's view is the list (the <fragment> tag sets its id to -1)
        return (ListView) Live.next(settings, UserProfileActivity.class).getFragmentManager()
                .findFragmentByTag("UserProfileDialogFragment").getView();
    }

    /**
     * Asks the adapter for a fresh row view, not the one on screen, so its text reflects the
     * latest data.
     */
    private View row(int row) {
        return list.getAdapter().getView(row, null, list);
    }

    /**
     * Clicking a row shows its editor, taken as the newest dialog.
     */
    private Dialog open(int row) {
        list.performItemClick(row(row), row, row);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Inputs are looked up by view tag across the dialog's whole window.
     */
    private static <T extends View> T field(Dialog form, String tag) {
        return form.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** OK (once the form has shown: its buttons are wired then), then waits while it sends. */
    private static void ok(Dialog form) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK shows a progress dialog while the request is out; once it hides, the reply
        // has been handled.
        Dialog sending = ShadowDialog.getLatestDialog();
        Live.runUntil("the reply", () -> !sending.isShowing());
    }

    private static void type(Dialog form, String tag, String text) throws Exception {
        ((EditText) field(form, tag)).setText(text);
        ok(form);
    }

    private static void choose(Dialog form, String tag, int position) throws Exception {
        ((AbsListView) field(form, tag)).setItemChecked(position, true);
        ok(form);
    }

    @Test
    public void editsEachValueAndShowsARejectedOneAtItsField() throws Exception {
        list = openProfile();
        // Row 0 is the name. Its avatar image opens a separate grid picker, where position 2
        // becomes smarty_avatar_normal_03, checked below.
        type(open(0), "text", "Anna");
        row(0).findViewById(R.id.smarty__list_item_avatar__image).performClick();
        choose(ShadowDialog.getLatestDialog(), "grid", 2);
        choose(open(1), "list", 1);
        // The year of birth uses a NumberPicker and a plain OK rather than the type or choose
        // helpers.
        Dialog year = open(2);
        ((NumberPicker) field(year, "picker")).setValue(1990);
        ok(year);
        type(open(3), "text", "Graz");
        Dialog country = open(4);
        ListView countries = field(country, "list");
        // Country positions depend on the list's order, so the index is found by name.
        int austria = 0;
        while (!countries.getItemAtPosition(austria).equals("Austria")) austria++;
        choose(country, "list", austria);
        Dialog email = open(8);
        // The invalid address is refused: the error shows on the input and the dialog stays up for
        // a second try.
        type(email, "text", "anna@");
        assertEquals("This is not a valid e-mail address.", ((EditText) field(email, "text")).getError().toString());
        assertTrue(email.isShowing());
        type(email, "text", "anna@example.org");
        type(open(6), "text", "anna"); // the password is filled in, as it is still the generated one
        // Both password fields must match; the final type call presses OK once for the pair.
        Dialog password = open(7);
        ((EditText) field(password, "newPassword")).setText("secret1");
        type(password, "newPasswordRepeated", "secret1");

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) rows.add(Live.text(row(i)));
        // Row 5 has empty text, and the password row shows only stars.
        assertEquals(List.of("Anna", "Gender Female", "Year of birth 1990", "City Graz", "Country Austria", "",
                "User name anna", "Password ******", "E-mail anna@example.org", "I already have another account"), rows);
        ImageView avatar = row(0).findViewById(R.id.smarty__list_item_avatar__image);
        assertEquals(R.drawable.smarty_avatar_normal_03, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // the user name editor opens with the new name, and closes with the screen when it is rebuilt
        Dialog userName = open(6);
        // The editor starts from the saved user name, not from text left in the earlier dialog.
        assertEquals("anna", ((EditText) field(userName, "text")).getText().toString());
        ((Activity) list.getContext()).recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate and an idle looper, the dialog that belonged to the old screen must no
        // longer show.
        assertFalse(userName.isShowing());
        Live.login("anna", "secret1"); // the server took the new user name and password
    }
}
