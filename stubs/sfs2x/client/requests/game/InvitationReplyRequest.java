// Stand-in for the SmartFox 2X Java client library (InvitationReplyRequest), written for this project.
package sfs2x.client.requests.game;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.invitation.Invitation;
import sfs2x.client.requests.BaseRequest;

/**
 * Stores invitation id, reply and params (empty if null) as content.
 */
public class InvitationReplyRequest extends BaseRequest {
    public InvitationReplyRequest(Invitation invitation, int invitationReply, ISFSObject params) {
        super("invitationReply");
        content().putInt("id", invitation.getId());
        content().putInt("reply", invitationReply);
        content().putSFSObject("params", params != null ? params : new SFSObject());
    }
}
