// Stand-in for the SmartFox 2X Java client library (JoinRoomRequest), written for this project.
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {
    /** id: the room's id (the stand-in server joins rooms by id only). */
    public JoinRoomRequest(Object id) {
        super("joinRoom");
        content().putInt("id", (Integer) id);
    }
}
