// Stand-in for the SmartFox 2X Java client library (ExtensionRequest: a command for the server extension), written for this project.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest extends BaseRequest {
    public ExtensionRequest(String extCmd, ISFSObject params) {
        this(extCmd, params, null, false);
    }

    public ExtensionRequest(String extCmd, ISFSObject params, Room room, boolean useUDP) {
        super("ext");
        content().putUtfString("cmd", extCmd);
        content().putSFSObject("params", params != null ? params : new SFSObject());
        if (room != null) {
            content().putInt("room", room.getId());
        }
    }
}
