/*
 * Callback for an invitee's answer. reply is null for unknown codes.
 */
package com.taltator.smarty.sdk;

public interface InvitationReplyListener {
    void onInvitationReply(User invitee, InvitationReply reply, Data params);
}
