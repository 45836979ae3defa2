/*
 * Passes SmartFox invitation events on to SDK listeners and sends replies to invitations. The
 * constructor registers one wrapped SmartFox listener for three events: invitation, invitation
 * reply and reply error. Each event is converted into SDK types and passed to every listener in
 * its own list. A reply is sent by handing back the raw SmartFox invitation held inside an
 * Invitation, together with the reply code and parameters.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.Listeners;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.game.InvitationReplyRequest;

public class InvitationManager {
    private Smarty smarty;
    private IEventListener smartFoxListener;
    private Listeners<InvitationListener> invitationListeners;
    private Listeners<InvitationReplyListener> invitationReplyListeners;
    private Listeners<InvitationReplyErrorListener> invitationReplyErrorListeners;

    public InvitationManager(Smarty smarty) {
        this.smarty = smarty;
        this.smartFoxListener = createSmartFoxEventListener();
        invitationListeners = new Listeners<>();
        invitationReplyListeners = new Listeners<>();
        invitationReplyErrorListeners = new Listeners<>();

        smarty.getSmartFox().addEventListener("invitation", smartFoxListener);
        smarty.getSmartFox().addEventListener("invitationReply", smartFoxListener);
        smarty.getSmartFox().addEventListener("invitationReplyError", smartFoxListener);
    }

    /**
     * params is dereferenced, so callers must pass a Data even when there is nothing to add. The
     * code sent is the enum's 0 for accept or 1 for refuse.
     */
    public void sendInvitationReply(Invitation invitation, InvitationReply reply, Data params) {
        InvitationReplyRequest request = new InvitationReplyRequest(invitation.getInvitation(), reply.getCode(), params.getObject());
        smarty.getSmartFox().send(request);
    }

    public void addInvitationListener(InvitationListener listener) {
        invitationListeners.addListener(listener);
    }

    public void removeInvitationListener(InvitationListener listener) {
        invitationListeners.removeListener(listener);
    }

    public boolean containsInvitationListener(InvitationListener listener) {
        return invitationListeners.containsListener(listener);
    }

    public void addInvitationReplyListener(InvitationReplyListener listener) {
        invitationReplyListeners.addListener(listener);
    }

    public void removeInvitationReplyListener(InvitationReplyListener listener) {
        invitationReplyListeners.removeListener(listener);
    }

    public boolean containsInvitationReplyListener(InvitationReplyListener listener) {
        return invitationReplyListeners.containsListener(listener);
    }

    public void addInvitationReplyErrorListener(InvitationReplyErrorListener listener) {
        invitationReplyErrorListeners.addListener(listener);
    }

    public void removeInvitationReplyErrorListener(InvitationReplyErrorListener listener) {
        invitationReplyErrorListeners.removeListener(listener);
    }

    public boolean containsInvitationReplyErrorListener(InvitationReplyErrorListener listener) {
        return invitationReplyErrorListeners.containsListener(listener);
    }

    private IEventListener createSmartFoxEventListener() {
        return new SmartFoxSyncedEventListener(smarty.getHandler(), new IEventListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void dispatch(BaseEvent event) throws SFSException {
                // Types other than the three registered in the constructor are ignored.
                String type = event.getType();

                if (type.equals("invitation")) {
                    onSmartFoxInvitation(event);
                } else if (type.equals("invitationReply")) {
                    onSmartFoxInvitationReply(event);
                } else if (type.equals("invitationReplyError")) {
                    onSmartFoxInvitationReplyError(event);
                }
            }
        });
    }

    private void onSmartFoxInvitation(BaseEvent event) {
        final sfs2x.client.entities.invitation.Invitation invitation = (sfs2x.client.entities.invitation.Invitation) event.getArguments().get("invitation");

        invitationListeners.notifyListeners(new Listeners.Notifier<InvitationListener>() {
            @Override
            public void notify(InvitationListener listener) {
                // Each listener gets its own Invitation wrapper, built inside notify around the
                // same SmartFox invitation.
                listener.onInvitation(new Invitation(invitation, smarty));
            }
        });
    }

    private void onSmartFoxInvitationReply(BaseEvent event) {
        final sfs2x.client.entities.User user = (sfs2x.client.entities.User) event.getArguments().get("invitee");
        // The cast unboxes the reply. InvitationReply.fromCode then turns it into ACCEPT, REFUSE,
        // or null for any other code.
        final int reply = (Integer) event.getArguments().get("reply");
        final ISFSObject data = (ISFSObject) event.getArguments().get("data");

        invitationReplyListeners.notifyListeners(new Listeners.Notifier<InvitationReplyListener>() {
            @Override
            public void notify(InvitationReplyListener listener) {
                // A new User and a new Data are built for each listener, and the User is given
                // null as its second argument.
                listener.onInvitationReply(new User(user, null, smarty), InvitationReply.fromCode(reply), new Data(data));
            }
        });
    }

    private void onSmartFoxInvitationReplyError(BaseEvent event) {
        // errorCode is kept as a Short and unboxed when passed to createSmartFoxError.
        final Short errorCode = (Short) event.getArguments().get("errorCode");
        final String errorMessage = (String) event.getArguments().get("errorMessage");

        invitationReplyErrorListeners.notifyListeners(new Listeners.Notifier<InvitationReplyErrorListener>() {
            @Override
            public void notify(InvitationReplyErrorListener listener) {
                // Each listener receives a separate Error instance.
                listener.onInvitationReplyError(Error.createSmartFoxError(errorCode, errorMessage));
            }
        });
    }

}
