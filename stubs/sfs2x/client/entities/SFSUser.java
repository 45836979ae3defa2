// Stand-in for the SmartFox 2X Java client library (SFSUser), written for this project.
package sfs2x.client.entities;

public class SFSUser implements User {
    private final int id;
    private final String name;
    private final boolean itMe;

    public SFSUser(int id, String name, boolean itMe) {
        this.id = id;
        this.name = name;
        this.itMe = itMe;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isItMe() { return itMe; }

    @Override
    public String toString() { return "User(" + id + ", " + name + ")"; }
}
