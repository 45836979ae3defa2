/*
 * Callback for a failed invitation reply, carrying the SmartFox error.
 */
package com.taltator.smarty.sdk;

public interface InvitationReplyErrorListener {
    void onInvitationReplyError(Error error);
}
