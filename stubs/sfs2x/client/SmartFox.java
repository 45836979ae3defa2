// Stand-in for the SmartFox 2X Java client library (SmartFox client), written for this project.
// Talks to the stand-in game server (standin.server.GameServer) over TCP: each frame is a 4-byte length followed by
// SFSObject.toBinary() bytes whose "c" names the message. Events are dispatched on one daemon thread, one at a time,
// in arrival order, to listeners in registration order; state (connected, mySelf, rooms) is updated on that thread
// right before the event that tells of it. The system properties smartfox.host / smartfox.port, when set, replace
// the host and port given to connect().
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.*;

import sfs2x.client.core.*;
import sfs2x.client.entities.*;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.requests.IRequest;

public class SmartFox implements ISmartFox {
    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    private volatile boolean useBlueBox = true;
    private volatile boolean connecting;
    private volatile boolean connected;
    private volatile Socket socket;
    private volatile DataOutputStream out;
    private volatile User mySelf;

    /**
     * The debug flag is ignored in this stub. In the SmartFox client, it turns on debug logging.
     */
    public SmartFox(boolean debug) {
        Thread dispatcher = new Thread(() -> {
            while (true) {
                try {
                    queue.take().run();
                } catch (InterruptedException e) {
                    return;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, "SmartFox-dispatcher");
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    /**
     * This stub returns a fixed version string. The SmartFox client reports its own library
     * version.
     */
    public String getVersion() { return "stand-in 1.0"; }
    /**
     * This stub stores the flag but never reads it. A failed socket connection therefore never
     * falls back to BlueBox HTTP tunnelling, as it can in the SmartFox client.
     */
    public void setUseBlueBox(boolean value) { useBlueBox = value; }
    public boolean useBlueBox() { return useBlueBox; }

    public void addEventListener(String type, IEventListener listener) {
        listeners(type).add(listener);
    }

    public void removeEventListener(String type, IEventListener listener) {
        listeners(type).remove(listener);
    }

    private List<IEventListener> listeners(String type) {
        return listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
    }

    public boolean isConnected() { return connected; }
    public boolean isConnecting() { return connecting; }
    public User getMySelf() { return mySelf; }

    /** Ignored while connected or connecting; otherwise ends in exactly one "connection" event. */
    public void connect(String host, int port) {
        if (connected || connecting) return;
        connecting = true;
        String h = System.getProperty("smartfox.host", host);
        int p = Integer.getInteger("smartfox.port", port);
        queue.add(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(h, p), 10000);
                s.setTcpNoDelay(true);
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                socket = s;
            } catch (IOException e) {
                close(s);
                connecting = false;
                fire("connection", "success", false, "errorMessage", String.valueOf(e.getMessage()));
                return;
            }
            connected = true;
            connecting = false;
            Thread reader = new Thread(() -> read(s), "SmartFox-reader");
            reader.setDaemon(true);
            reader.start();
            fire("connection", "success", true);
        });
    }

    /**
     * Closing the socket makes the reader thread fire connectionLost with reason "unknown" in this
     * stub. The SmartFox client reports a disconnect the caller asked for with reason "manual".
     */
    public void disconnect() {
        close(socket);
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

    /** Does nothing while disconnected. */
    public void send(IRequest request) {
        DataOutputStream o = out;
        if (!connected || o == null) return;
        // This stub sends the message content without first calling the request's validate and
        // execute, unlike the SmartFox client.
        byte[] data = request.getMessage().getContent().toBinary();
        synchronized (o) {
            try {
                o.writeInt(data.length);
                o.write(data);
                o.flush();
            } catch (IOException e) {
                // the reader thread reports the lost connection
            }
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                ISFSObject message = SFSObject.newFromBinaryData(data);
                queue.add(() -> {
                    if (socket == s) {
                        handle(message);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            close(s);
            queue.add(() -> {
                if (socket == s) {
                    socket = null;
                    out = null;
                    connected = false;
                    mySelf = null;
                    rooms.clear();
                    fire("connectionLost", "reason", "unknown");
                }
            });
        }
    }

    private User user(ISFSObject o) {
        User me = mySelf;
        int id = o.getInt("id");
        return me != null && me.getId() == id ? me : new SFSUser(id, o.getUtfString("name"), false);
    }

    private void handle(ISFSObject m) {
        String c = m.getUtfString("c");
        switch (c) {
            case "login" -> {
                ISFSObject u = m.getSFSObject("user");
                mySelf = new SFSUser(u.getInt("id"), u.getUtfString("name"), true);
                fire(c, "user", mySelf, "data", m.getSFSObject("data"));
            }
            case "loginError", "roomJoinError" -> fire(c, "errorCode", m.getShort("errorCode"), "errorMessage", m.getUtfString("errorMessage"));
            case "logout" -> {
                mySelf = null;
                rooms.clear();
                fire(c);
            }
            case "ext" -> fire("extensionResponse", "cmd", m.getUtfString("cmd"), "params", m.getSFSObject("params"));
            case "adminMessage" -> fire(c, "message", m.getUtfString("message"));
            case "roomJoin" -> {
                ISFSObject r = m.getSFSObject("room");
                Room room = new Room(r.getInt("id"), r.getUtfString("name"), r.getBool("game"));
                for (int i = 0; i < r.getSFSArray("users").size(); i++) {
                    room.addUser(user(r.getSFSArray("users").getSFSObject(i)));
                }
                setVariables(room, r.getSFSObject("vars"));
                rooms.put(room.getId(), room);
                fire(c, "room", room);
            }
            case "userEnterRoom", "userExitRoom" -> {
                Room room = rooms.get(m.getInt("room"));
                if (room != null) {
                    User u = user(m.getSFSObject("user"));
                    if (c.equals("userEnterRoom")) {
                        room.addUser(u);
                    } else {
                        room.removeUser(u);
                        if (u.isItMe()) {
                            rooms.remove(room.getId());
                        }
                    }
                    fire(c, "room", room, "user", u);
                }
            }
            case "roomVariablesUpdate" -> {
                Room room = rooms.get(m.getInt("room"));
                if (room != null) {
                    fire(c, "room", room, "changedVars", setVariables(room, m.getSFSObject("vars")));
                }
            }
            default -> { }
        }
    }

    private List<String> setVariables(Room room, ISFSObject vars) {
        List<String> names = new ArrayList<>(vars.getKeys());
        for (String name : names) {
            room.setVariable(new RoomVariable(name, vars.get(name).getObject()));
        }
        return names;
    }

    private void fire(String type, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        BaseEvent event = new BaseEvent(type, args);
        for (IEventListener listener : listeners(type)) {
            try {
                listener.dispatch(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
