// Stand-in for the SmartFox 2X Java client library (LeaveRoomRequest), written for this project.
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

public class LeaveRoomRequest extends BaseRequest {
    public LeaveRoomRequest(Room room) {
        super("leaveRoom");
        content().putInt("room", room.getId());
    }
}
