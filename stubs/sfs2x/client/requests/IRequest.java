// Stand-in for the SmartFox 2X Java client library (IRequest), written for this project.
package sfs2x.client.requests;

import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.ISmartFox;
import sfs2x.client.bitswarm.IMessage;
import sfs2x.client.exceptions.SFSValidationException;

public interface IRequest {
    IMessage getMessage();
    int getTargetController();
    boolean isEncrypted();
    void setEncrypted(boolean encrypted);
    void setTargetController(int targetController);
    void execute(ISmartFox smartFox) throws SFSException;
    void validate(ISmartFox smartFox) throws SFSValidationException;
}
