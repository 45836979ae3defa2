// Stand-in for the SmartFox 2X Java client library (Room as the client sees it), written for this project.
// The SmartFox client updates the users and variables before it dispatches the event that tells of the change.
package sfs2x.client.entities;

import java.util.*;
import java.util.concurrent.*;

import sfs2x.client.entities.variables.RoomVariable;

public class Room {
    private final int id;
    private final String name;
    private final boolean game;
    private final List<User> users = new CopyOnWriteArrayList<>();
    private final Map<String, RoomVariable> variables = new ConcurrentHashMap<>();

    public Room(int id, String name, boolean game) {
        this.id = id;
        this.name = name;
        this.game = game;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isGame() { return game; }
    public List<User> getUserList() { return new ArrayList<>(users); }
    public RoomVariable getVariable(String name) { return variables.get(name); }

    public void addUser(User user) {
        removeUser(user);
        users.add(user);
    }

    public void removeUser(User user) { users.removeIf(u -> u.getId() == user.getId()); }
    public void setVariable(RoomVariable variable) { variables.put(variable.getName(), variable); }
}
