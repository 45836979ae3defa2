/*
 * Mirrors one SmartFoxServer room on the client, tracking its game state, its starting player id
 * and its joined users, and relaying game messages through the server extension. The owner feeds
 * server events in through the package-private onSmartFox methods. Room-variable updates refresh
 * the state and notify state listeners. User joins and leaves update both user maps, and
 * "game.room.msg" extension responses become Data passed to message listeners. A joining user is
 * announced to state listeners only after that user's profile first reports an update, through one
 * shared profile listener, and outgoing messages are sent only while the state is PLAYING.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.Listeners;
import com.taltator.smarty.sdk.internal.utils.SparseArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;

public class GameRoom {

    private static final Logger logger = LoggerFactory.getLogger(GameRoom.class);

    /**
     * Names of room variables read through Utils.getRoomVariableInteger: the state variable holds
     * a State ordinal and the starting-player variable holds a user id.
     */
    public static final String ROOM_VARIABLE_STATE = "state";
    public static final String ROOM_VARIABLE_STARTING_PLAYER = "startingPlayer";

    public static interface MessageListener {

        void onMessage(GameRoom gameRoom, Data message, User sender);
    }

    public static interface StateListener {

        void onUserJoin(GameRoom gameRoom, User user);

        void onUserLeave(GameRoom gameRoom, User user);

        void onStateChange(GameRoom gameRoom);
    }

    /**
     * Declaration order matters because getSafelyFromId indexes values() by the server's integer,
     * so 0 is WAITING_FOR_PLAYERS, 1 is PLAYING and 2 is FINISHED; reordering changes how every
     * server value is read.
     */
    public static enum State {

        WAITING_FOR_PLAYERS,
        PLAYING,
        FINISHED;

        // Unknown or missing ids map to FINISHED
        static State getSafelyFromId(Integer id) {
            // For example, 1 gives PLAYING, while 3 or -1 falls outside 0..2.
            return (id != null && id >= 0 && id < values().length) ? values()[id] : FINISHED;
        }
    }
    private Smarty smarty;
    private Room room;
    private State state;
    private Integer startingPlayerId;
    /**
     * Two indexes over the same User objects are always updated together: by id to resolve message
     * senders, and by name for leave lookups and getJoinedUsers.
     */
    private SparseArray<User> usersById;
    private Map<String, User> usersByName;
    private Listeners<StateListener> stateListeners;
    private Listeners<MessageListener> messageListeners;
    private UserProfile.UpdateListener userProfileUpdateListener;

    GameRoom(Room room, List<sfs2x.client.entities.User> users, Smarty smarty) {
        this.room = room;
        this.smarty = smarty;
        this.state = State.getSafelyFromId(Utils.getRoomVariableInteger(room, ROOM_VARIABLE_STATE, null));
        this.startingPlayerId = Utils.getRoomVariableInteger(room, ROOM_VARIABLE_STARTING_PLAYER, null);
        this.usersById = new SparseArray<>();
        this.usersByName = new HashMap<>();
        for (sfs2x.client.entities.User user : users) {
            // The local player's existing User object is reused rather than wrapped anew, so that
            // entry is the same object as smarty.getMySelf(). Users present at construction are
            // stored without any join notification.
            User u = (smarty.getMySelf().getId() == user.getId()) ? smarty.getMySelf() : new User(user, null, smarty);
            usersById.put(u.getId(), u);
            usersByName.put(u.getName(), u);
        }
        // A single listener instance is shared by every pending profile so it can be removed by
        // identity when a user leaves.
        this.userProfileUpdateListener = createUserProfileUpdateListener();
        this.stateListeners = new Listeners<>();
        this.messageListeners = new Listeners<>();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by room id.
        return (o instanceof GameRoom) && (getId() == ((GameRoom) o).getId());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    Room getRoom() {
        return room;
    }

    public int getId() {
        return room.getId();
    }

    public String getName() {
        return room.getName();
    }

    public State getState() {
        return state;
    }

    /**
     * Compares the local player's id with the starting-player id from the room variable, and
     * returns false while either one is unknown.
     */
    public boolean isMeStarts() {
        return smarty.getMySelf() != null && startingPlayerId != null && smarty.getMySelf().getId() == startingPlayerId;
    }

    public void sendMessage(Data message) {
        // The cast picks the List overload, since a bare null would match both the User and List
        // overloads and not compile; null recipients means no "recs" key is sent.
        sendMessage(message, (List) null);
    }
    
    public void sendMessage(Data message, User recipient) {
        ArrayList<User> recipients = null;
        if (recipient != null) {
            recipients = new ArrayList<>();
            recipients.add(recipient);
        }
        sendMessage(message, recipients);
    }

    /**
     * Builds the request from the room id, the message payload and, optionally, the recipient ids
     * under "recs". Outside PLAYING the message is dropped and only a warning is logged, and
     * nothing is thrown.
     */
    public void sendMessage(Data message, List<User> recipients) {
        if (state.equals(State.PLAYING)) {
            ISFSObject params = new SFSObject();
            params.putInt("room", getId());
            params.putSFSObject("msg", message.getObject());
            if (recipients != null) {
                params.putIntArray("recs", toSFSUsersIds(recipients));
            }
            // No Room is attached and UDP is off; the target room travels in the "room" parameter
            // instead.
            ExtensionRequest request = new ExtensionRequest("game.room.msg", params, null, false);
            smarty.getSmartFox().send(request);
        } else {
            logger.warn("Failed to send message. Game isn't started.");
        }
    }

    public Collection<User> getJoinedUsers() {
        // Returns the live view of the map, so it reflects later joins and leaves and includes
        // users whose profile has not arrived yet.
        return usersByName.values();
    }

    public boolean containsStateListener(StateListener listener) {
        return stateListeners.containsListener(listener);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.addListener(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.removeListener(listener);
    }

    /**
     * Each notify helper wraps one callback in a Notifier and hands it to
     * Listeners.notifyListeners with this room as the source.
     */
    private void notifyStateChange() {
        logger.debug("Notify state change. gameRoomName: {}, state: {}", getName(), state.toString());
        stateListeners.notifyListeners(new Listeners.Notifier<StateListener>() {
            @Override
            public void notify(StateListener listener) {
                listener.onStateChange(GameRoom.this);
            }
        });
    }

    private void notifyPlayerJoin(final User user) {
        logger.debug("Notify player join. gameRoomName: {}, playerName: {}", getName(), user.getName());
        stateListeners.notifyListeners(new Listeners.Notifier<StateListener>() {
            @Override
            public void notify(StateListener listener) {
                listener.onUserJoin(GameRoom.this, user);
            }
        });
    }

    private void notifyPlayerLeave(final User user) {
        logger.debug("Notify player leave. gameRoomName: {}, playerName: {}", getName(), user.getName());
        stateListeners.notifyListeners(new Listeners.Notifier<StateListener>() {
            @Override
            public void notify(StateListener listener) {
                listener.onUserLeave(GameRoom.this, user);
            }
        });
    }

    public boolean containsMessageListener(MessageListener listener) {
        return messageListeners.containsListener(listener);
    }

    public void addMessageListener(MessageListener listener) {
        messageListeners.addListener(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.removeListener(listener);
    }

    private void notifyMessage(final Data message, final User sender) {
        messageListeners.notifyListeners(new Listeners.Notifier<MessageListener>() {
            @Override
            public void notify(MessageListener listener) {
                listener.onMessage(GameRoom.this, message, sender);
            }
        });
    }

    /**
     * Null input gives a null result; otherwise ids are kept in the order of the list.
     */
    private List<Integer> toSFSUsersIds(List<User> users) {
        List<Integer> result = null;
        if (users != null) {
            result = new ArrayList<>();
            for (User u : users) {
                result.add(u.getId());
            }
        }
        return result;
    }

    /**
     * The user is stored at once so their messages already resolve, but the join announcement
     * waits for the profile listener.
     */
    void onSmartFoxUserJoin(sfs2x.client.entities.User user) {
        User u = new User(user, null, smarty);
        usersById.put(user.getId(), u);
        usersByName.put(user.getName(), u);

        logger.trace("Waiting for user {} profile", user.getName());
        u.getProfile().addUpdateListener(userProfileUpdateListener);
    }

    void onSmartFoxUserLeave(sfs2x.client.entities.User user) {
        // The User is looked up before removal so it can still be passed to leave listeners after
        // leaving both maps.
        User u = usersByName.get(user.getName());
        usersById.remove(user.getId());
        usersByName.remove(user.getName());
        // A user who leaves before their profile arrives is never announced as joined, and the
        // profile of a user who left no longer follows the server's pushes.
        u.getProfile().removeUpdateListener(userProfileUpdateListener);
        u.getProfile().stopListeningForUpdates();
        notifyPlayerLeave(u);
    }

    /**
     * A message needs both "msg" and "sender", and the sender must be in usersById; otherwise it
     * is logged and dropped. The isErrorEnabled guards skip building the dump string when error
     * logging is off.
     */
    void onSmartFoxExtensionResponse(String cmd, ISFSObject params) {
        if (cmd.equals("game.room.msg")) {
            ISFSObject message = params.getSFSObject("msg");
            Integer senderId = params.getInt("sender");
            if (message == null) {
                if (logger.isErrorEnabled()) {
                    logger.error("Invalid message. Message param is missing. obj: {}", params.getDump(true));
                }
            } else {
                Data msg = new Data(message);
                if (senderId == null) {
                    if (logger.isErrorEnabled()) {
                        logger.error("Invalid message. Sender param is missing. obj: {}", params.getDump(true));
                    }
                } else {
                    User sender = usersById.get(senderId);
                    if (sender == null) {
                        logger.error("Unknown sender. id: {}", senderId);
                    } else {
                        notifyMessage(msg, sender);
                    }
                }
            }
        } else {
            // The arguments go in an Object array to use the varargs form of the logger for three
            // placeholders.
            logger.error("Unknown command. cmd: {}, roomId: {}, roomName: {}", new Object[]{cmd, room.getId(), room.getName()});
        }
    }

    void onSmartFoxRoomVariablesUpdate(BaseEvent event) {
        // changedVars lists the names of the room variables changed in this event. The starting
        // player is refreshed before the state, so a listener reacting to a switch to PLAYING
        // already sees the new value through isMeStarts.
        List changedVars = (List) event.getArguments().get("changedVars");
        if (changedVars.indexOf(ROOM_VARIABLE_STARTING_PLAYER) != -1) {
            startingPlayerId = Utils.getRoomVariableInteger(room, ROOM_VARIABLE_STARTING_PLAYER, null);
        }
        if (changedVars.indexOf(ROOM_VARIABLE_STATE) != -1) {
            state = State.getSafelyFromId(Utils.getRoomVariableInteger(room, ROOM_VARIABLE_STATE, null));
            notifyStateChange();
        }
    }

    /**
     * The listener removes itself on the first update, so each joining user is announced once even
     * if their profile updates again.
     */
    UserProfile.UpdateListener createUserProfileUpdateListener() {
        return new UserProfile.UpdateListener() {
            @Override
            public void onUpdate(UserProfile profile) {
                logger.trace("User {} profile received", profile.getOwner().getName());
                profile.removeUpdateListener(this);
                notifyPlayerJoin(profile.getOwner());
            }
        };
    }
}
