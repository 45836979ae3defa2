// Stand-in for the SmartFox 2X Java client library (LogoutRequest), written for this project.
package sfs2x.client.requests;

public class LogoutRequest extends BaseRequest {
    public LogoutRequest() { super("logout"); }
}
