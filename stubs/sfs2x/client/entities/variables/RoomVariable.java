// Stand-in for the SmartFox 2X Java client library (RoomVariable), written for this project.
package sfs2x.client.entities.variables;

public class RoomVariable {
    private final String name;
    private final Object value;

    public RoomVariable(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    /** Boxed, so a caller's null fallback keeps working. */
    public Integer getIntValue() { return (Integer) value; }
}
