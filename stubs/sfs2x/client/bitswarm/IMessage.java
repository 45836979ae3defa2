// Stand-in for the SmartFox 2X Java client library (IMessage), written for this project.
package sfs2x.client.bitswarm;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public interface IMessage {
    ISFSObject getContent();
    void setContent(ISFSObject content);
}
