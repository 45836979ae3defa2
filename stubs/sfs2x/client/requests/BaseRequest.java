// Stand-in for the SmartFox 2X Java client library (BaseRequest), written for this project.
// A request is its message content: an SFSObject whose "c" names the request, sent as is by SmartFox.send().
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.ISmartFox;
import sfs2x.client.bitswarm.IMessage;
import sfs2x.client.bitswarm.Message;

public abstract class BaseRequest implements IRequest {
    private final IMessage message = new Message();
    private int targetController;
    private boolean encrypted;

    protected BaseRequest(String command) {
        message.setContent(new SFSObject());
        message.getContent().putUtfString("c", command);
    }

    protected ISFSObject content() { return message.getContent(); }
    public IMessage getMessage() { return message; }
    public int getTargetController() { return targetController; }
    public boolean isEncrypted() { return encrypted; }
    public void setEncrypted(boolean encrypted) { this.encrypted = encrypted; }
    public void setTargetController(int targetController) { this.targetController = targetController; }

    public void execute(ISmartFox smartFox) { }
    public void validate(ISmartFox smartFox) { }
}
