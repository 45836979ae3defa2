// Stand-in for the SmartFox 2X Java client library (Invitation), written for this project.
package sfs2x.client.entities.invitation;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.User;

/**
 * This is a class here, whereas the SmartFox client's Invitation is an interface implemented by
 * SFSInvitation.
 */
public class Invitation {
    private final int id;
    private final User inviter;
    private final User invitee;
    private final ISFSObject params;

    public Invitation(int id, User inviter, User invitee, ISFSObject params) {
        this.id = id;
        this.inviter = inviter;
        this.invitee = invitee;
        this.params = params;
    }

    public int getId() { return id; }
    public User getInviter() { return inviter; }
    public User getInvitee() { return invitee; }
    public ISFSObject getParams() { return params; }
}
