// Stand-in for the SmartFox 2X Java client library (User), written for this project.
package sfs2x.client.entities;

public interface User {
    int getId();
    String getName();
    boolean isItMe();
}
