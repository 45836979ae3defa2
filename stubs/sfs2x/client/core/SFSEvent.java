// Stand-in for the SmartFox 2X Java client library (SFSEvent type names the project uses), written for this project.
package sfs2x.client.core;

public final class SFSEvent {
    public static final String CONNECTION = "connection";
    public static final String CONNECTION_LOST = "connectionLost";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String EXTENSION_RESPONSE = "extensionResponse";

    private SFSEvent() {
    }
}
