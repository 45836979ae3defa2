/*
 * Wraps a SmartFox invitation for SDK callers, exposing its id, inviter, invitee and parameters as
 * SDK types. The raw invitation stays reachable inside the package so a reply can be sent for it.
 * Each getter call builds a new wrapper object.
 */
package com.taltator.smarty.sdk;

public class Invitation {
    private sfs2x.client.entities.invitation.Invitation invitation;
    private Smarty smarty;

    Invitation(sfs2x.client.entities.invitation.Invitation invitation, Smarty smarty) {
        this.invitation = invitation;
        this.smarty = smarty;
    }

    public int getId() {
        return invitation.getId();
    }

    public User getInvitee() {
        return new User(invitation.getInvitee(), null, smarty);
    }

    public User getInviter() {
        return new User(invitation.getInviter(), null, smarty);
    }

    public Data getParams() {
        return new Data(invitation.getParams());
    }

    sfs2x.client.entities.invitation.Invitation getInvitation() {
        return invitation;
    }
}
