/*
 * Callback for each invitation the client receives.
 */
package com.taltator.smarty.sdk;

public interface InvitationListener {
    void onInvitation(Invitation invitation);
}
