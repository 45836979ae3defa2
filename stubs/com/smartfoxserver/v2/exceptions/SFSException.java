// Stand-in for the SmartFox 2X Java client library (SFSException), written for this project.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
    public SFSException(String message) { super(message); }
    public SFSException(Throwable cause) { super(cause); }
}
