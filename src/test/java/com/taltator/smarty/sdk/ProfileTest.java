/*
 * Sets the display name through the SDK profile and checks that it reaches both the profile and
 * the app's local player. It then shows an invalid e-mail rejected with its validation code and
 * left unset. Last, it shows that an error built from a missing error object falls back to the
 * internal code, the generic message and no field name.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.torratia.duel_free__aat_google.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Live;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Online {

    @Test
    public void variableChangeAndRejectedValue() throws Exception {
        UserProfile profile = logIn().getMySelf().getProfile();
        assertEquals("Duelist", result(profile.setStringVariable(UserProfile.VARIABLE_NAME_DISPLAY_NAME, "Duelist")));
        assertEquals("Duelist", profile.getDisplayName());
        assertEquals("Duelist", Player.getLocal().name); // the app's update listener

        PendingResult<String> rejected = profile.setStringVariable(UserProfile.VARIABLE_NAME_EMAIL, "no-address");
        Live.runUntil("reply", rejected::isDone);
        // A rejected value arrives as the pending result's error, and the profile keeps its old
        // e-mail, null for the new guest.
        assertEquals(Error.VALIDATION_ERROR_INVALID_EMAIL_FORMAT, rejected.getError().getCode());
        assertNull(profile.getEmail());

        // Built from null, the error has no server data to read, so its code, printed text and
        // field name all take their defaults.
        Error missing = new Error(null); // a failure reply without its error object
        assertEquals(Error.INTERNAL_ERROR, missing.getCode());
        assertEquals("Something went wrong.", new ErrorPrinter(RuntimeEnvironment.getApplication()).print(missing));
        assertNull(missing.getFieldName());
    }
}
