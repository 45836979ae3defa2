// Stand-in for the SmartFox 2X Java client library (SFSValidationException), written for this project.
package sfs2x.client.exceptions;

import com.smartfoxserver.v2.exceptions.SFSException;

public class SFSValidationException extends SFSException {
    public SFSValidationException(String message) { super(message); }
}
