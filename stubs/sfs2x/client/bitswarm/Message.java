// Stand-in for the SmartFox 2X Java client library (Message: holds a request's content), written for this project.
package sfs2x.client.bitswarm;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class Message implements IMessage {
    private ISFSObject content;

    public ISFSObject getContent() { return content; }
    public void setContent(ISFSObject content) { this.content = content; }
}
