// Stand-in for the SmartFox 2X Java client library (LoginRequest), written for this project.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class LoginRequest extends BaseRequest {
    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        super("login");
        content().putUtfString("userName", userName);
        content().putUtfString("password", password);
        content().putUtfString("zone", zoneName);
        content().putSFSObject("params", params != null ? params : new SFSObject());
    }
}
