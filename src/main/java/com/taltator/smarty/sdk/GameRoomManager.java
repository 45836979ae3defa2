/*
 * Tracks the game rooms the client has joined and tells registered listeners about joins, exits
 * and join failures. The constructor attaches one listener to eight SmartFox events. Room join,
 * user enter and exit, room variable and extension events either update or are forwarded to the
 * GameRoom objects held in two lookup maps. Logout and connection loss clear those maps. A join is
 * announced only once every joined user has a non-empty profile, and rooms still waiting are held
 * in pendingJoinRooms. JoinGameRoomTask and the create-or-join task sequence turn these
 * announcements, or a wait for profiles, into PendingResult values.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.AbstractTask;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.taltator.smarty.sdk.internal.utils.Listeners;
import com.taltator.smarty.sdk.internal.utils.SparseArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;

/**
 * GameRoomManager is responsible for joining, leaving and querying for joined
 * rooms.
 */
public class GameRoomManager {
    private final static Logger logger = LoggerFactory.getLogger(GameRoomManager.class);

    private Smarty smarty;
    /**
     * The same GameRoom objects are indexed two ways, and every add and remove touches both.
     * Lookups by id, used for variables, extension responses and the create-or-join result, agree
     * with lookups by name, used for join and user events.
     */
    private SparseArray<GameRoom> gameRoomsById;
    private Map<String, GameRoom> gameRoomsByName;
    /**
     * Rooms joined while at least one joined user had an empty profile. Their join announcement is
     * held back until those profiles are filled.
     */
    private Set<GameRoom> pendingJoinRooms;
    /**
     * A single shared profile listener, attached to each empty profile of a newly joined room.
     * Because it is one instance, onSmartFoxRoomExit can find and remove it by identity.
     */
    private final UserProfile.UpdateListener userProfileUpdateListener;
    private Listeners<Listener> listeners;


    GameRoomManager(Smarty smarty) {
        this.smarty = smarty;
        gameRoomsById = new SparseArray<>();
        gameRoomsByName = new HashMap<>();
        pendingJoinRooms = new HashSet<>();
        userProfileUpdateListener = createUserProfileUpdateListener();
        listeners = new Listeners<>();

        // One wrapped listener receives all eight event types and branches on the type inside
        // createSmartFoxEventListener.
        IEventListener listener = createSmartFoxEventListener();
        smarty.getSmartFox().addEventListener("roomJoin", listener);
        smarty.getSmartFox().addEventListener("roomJoinError", listener);
        smarty.getSmartFox().addEventListener("userEnterRoom", listener);
        smarty.getSmartFox().addEventListener("userExitRoom", listener);
        smarty.getSmartFox().addEventListener("roomVariablesUpdate", listener);
        smarty.getSmartFox().addEventListener("extensionResponse", listener);
        smarty.getSmartFox().addEventListener("logout", listener);
        smarty.getSmartFox().addEventListener("connectionLost", listener);
    }

    /**
     * Clears the two lookup maps and the rooms still waiting for profiles, and the other users'
     * profiles of the dropped rooms stop following the server's pushes. Listeners receive no exit
     * notification for the rooms dropped here.
     */
    private void cleanup() {
        for (GameRoom gameRoom : gameRoomsByName.values()) {
            for (User user : gameRoom.getJoinedUsers()) {
                if (!user.isItMe()) user.getProfile().stopListeningForUpdates();
            }
        }
        gameRoomsById.clear();
        gameRoomsByName.clear();
        // Profiles that still carry the shared update listener keep it. With pendingJoinRooms
        // emptied, a later update from such a profile finds no room to announce.
        pendingJoinRooms.clear();
    }


    /**
     * Creates new or joins existing game room for given number of players.
     * Uses RequestTask with WaitForGameRoomUsersProfilesTask.
     *
     * @param gameRoomSettings desired game settings
     * @return PendingResult
     */
    public PendingResult<GameRoom> createOrJoinGameRoom(GameRoomSettings gameRoomSettings) {
        ISFSObject params = new SFSObject();
        params.putInt(
                "numberOfPlayers",
                gameRoomSettings.numOfPlayers
        );

        // The response is read by the converter below, which expects an int gameRoomId in the
        // returned data.
        Request request = new Request(
                "game.room.createOrJoinGameRoom",
                params
        );


        RequestTask<GameRoom> t1 = new RequestTask<>(request, smarty.getRequestSender(), new RequestTask.ResultConverter<GameRoom>() {
            @Override
            public GameRoom convert(ISFSObject data) {
                // The id is resolved against gameRoomsById. The result is the GameRoom built by
                // onSmartFoxRoomJoin for that id, or null if no room with that id is tracked when
                // the conversion runs.
                int gameRoomId = data.getInt("gameRoomId");
                return smarty.getGameRoomManager().getGameRoomById(gameRoomId);
            }
        });

        // If the caller cancels after the request succeeded, the client is already in the room, so
        // the handler leaves it. When the request failed there is no room to leave.
        t1.setCancelHandler(new CompletionHandler<GameRoom>() {
            @Override
            public void onFinish(GameRoom result, Error error) {
                if(error == null) {
                    logger.trace("Handle createOrJoinGameRoom cancel.");
                    leaveGameRoom(result);
                }
            }
        });

        // Runs after the request and waits until every joined user of the resolved room has a
        // profile. The PendingResult therefore completes with a room whose profiles are filled.
        WaitForGameRoomUsersProfilesTask t2 = new WaitForGameRoomUsersProfilesTask();

        return smarty.getTaskManager().runTasksSequence(t1, t2);
    }

    /**
     * Joins an existing game room.
     *
     * @param gameRoomId Id of joining game room
     * @return PendingResult
     */
    public PendingResult<GameRoom> joinGameRoom(int gameRoomId) {
        // Completes when this manager next announces a join or a join error, as handled in
        // JoinGameRoomTask.
        return smarty.getTaskManager().runTask(new JoinGameRoomTask(smarty.getSmartFox(), gameRoomId));
    }

    /**
     * Leave a room.
     *
     * @param gameRoom room to leave
     */
    public void leaveGameRoom(GameRoom gameRoom) {
        logger.debug("Leave room. roomName: {}", gameRoom.getName());
        // Only sends the request. The maps are updated and listeners are told when the server's
        // userExitRoom event for the local user arrives.
        smarty.getSmartFox().send(new LeaveRoomRequest(gameRoom.getRoom()));
    }

    /**
     * Returns the joined rooms.
     *
     * @return Collection of rooms
     */
    public Collection<GameRoom> getJoinedRooms() {
        // This is a live view of the name map's values, not a copy. It changes as rooms are joined
        // or left and is emptied by logout or connection loss.
        return gameRoomsByName.values();
    }

    /**
     * Get a room for a given id.
     *
     * @param gameRoomId id of room to return
     * @return GameRoom
     */
    public GameRoom getGameRoomById(int gameRoomId) {
        // Returns null for ids not tracked. Rooms still waiting for profiles are already present
        // here, before their join is announced.
        return gameRoomsById.get(gameRoomId);
    }


    public boolean containsListener(Listener listener) {
        return listeners.containsListener(listener);
    }

    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Within this class it is called from onSmartFoxRoomJoin when no profile is missing, or from
     * the profile update listener once the last missing profile arrives.
     */
    public void notifyJoinGameRoom(final GameRoom gameRoom) {
        logger.debug("Notify join game room. gameRoomName: {}", gameRoom.getName());

        listeners.notifyListeners(new Listeners.Notifier<Listener>() {
            @Override
            public void notify(Listener listener) {
                listener.onGameRoomJoin(GameRoomManager.this, gameRoom);
            }
        });
    }

    /**
     * Called from onSmartFoxRoomExit after the room has been removed from both maps, so listeners
     * can no longer find it by id or by name.
     */
    public void notifyExitGameRoom(final GameRoom gameRoom) {
        logger.debug("Notify exit game room. gameRoomName: {}", gameRoom.getName());

        listeners.notifyListenersInReverse(new Listeners.Notifier<Listener>() {
            @Override
            public void notify(Listener listener) {
                listener.onGameRoomExit(GameRoomManager.this, gameRoom);
            }
        });
    }

    /**
     * Each listener receives its own Error, built inside notify from the SmartFox code and
     * message.
     */
    public void notifyJoinGameRoomError(final short errorCode, final String errorMessage) {
        logger.debug("Notify join game room error. errorMsg: {}", errorMessage);

        listeners.notifyListeners(new Listeners.Notifier<Listener>() {
            @Override
            public void notify(Listener listener) {
                listener.onGameRoomJoinError(GameRoomManager.this, Error.createSmartFoxError(errorCode, errorMessage));
            }
        });
    }

    private IEventListener createSmartFoxEventListener() {
        return new SmartFoxSyncedEventListener(smarty.getHandler(), new IEventListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void dispatch(BaseEvent event) throws SFSException {
                // Types with no branch below are ignored. Each of the eight types registered in
                // the constructor has a branch.
                String type = event.getType();

                if (type.equals("roomJoin")) {
                    onSmartFoxRoomJoin(event);
                } else if (type.equals("roomJoinError")) {
                    onSmartFoxRoomJoinError(event);
                } else if (type.equals("userEnterRoom")) {
                    onSmartFoxUserEnterRoom(event);
                } else if (type.equals("userExitRoom")) {
                    onSmartFoxUserExitRoom(event);
                } else if (type.equals("roomVariablesUpdate")) {
                    onSmartFoxRoomVariablesUpdate(event);
                } else if (type.equals("extensionResponse")) {
                    onSmartFoxExtensionResponse(event);
                } else if (type.equals("logout")) {
                    onSmartFoxLogout();
                } else if (type.equals("connectionLost")) {
                    onSmartFoxConnectionLost();
                }
            }
        });
    }

    private void onSmartFoxRoomJoin(BaseEvent event) {
        Room room = (Room) event.getArguments().get("room");

        // Non-game rooms are ignored and never enter the maps.
        if (room.isGame()) {
            logger.debug("Joined game room. roomName: {}", room.getName());

            boolean gameRoomExists = gameRoomsByName.get(room.getName()) != null;
            // A second roomJoin for a name already tracked is logged and dropped. No new GameRoom
            // is built and no second announcement is made.
            if (!gameRoomExists) {
                GameRoom gameRoom = new GameRoom(room, room.getUserList(), smarty);

                gameRoomsById.put(room.getId(), gameRoom);
                gameRoomsByName.put(room.getName(), gameRoom);

                int usersWithoutProfile = 0;

                for (User user : gameRoom.getJoinedUsers()) {
                    // An empty profile counts as not yet received. Example: three users with two
                    // empty profiles gives usersWithoutProfile 2, so the room goes into
                    // pendingJoinRooms and its announcement waits.
                    if (user.getProfile().getSize() == 0) {
                        logger.trace("Waiting for user {} profile", user.getName());
                        user.getProfile().addUpdateListener(userProfileUpdateListener);
                        ++usersWithoutProfile;
                    }
                }

                if (usersWithoutProfile == 0) {
                    notifyJoinGameRoom(gameRoom);
                } else {
                    pendingJoinRooms.add(gameRoom);
                }
            } else {
                logger.error("Game room already exits. roomName: {}", room.getName());
            }
        }
    }

    private void onSmartFoxRoomJoinError(BaseEvent event) {
        Short errorCode = (Short) event.getArguments().get("errorCode");
        String errorMessage = (String) event.getArguments().get("errorMessage");

        logger.warn("Failed to join game room. errorCode: {}, errorMessage: {}", errorCode, errorMessage);

        notifyJoinGameRoomError(errorCode, errorMessage);
    }

    /**
     * Reached only from onSmartFoxUserExitRoom, when the user leaving is the local user.
     */
    private void onSmartFoxRoomExit(Room room) {
        if (room.isGame()) {
            logger.debug("Left game room. roomName: {}", room.getName());

            GameRoom gameRoom = gameRoomsByName.get(room.getName());

            if (gameRoom != null) {
                // A room left before all its profiles arrived is taken out of the waiting state.
                // The shared listener comes off every profile still carrying it, and the room
                // leaves pendingJoinRooms, so a late profile update cannot announce a room already
                // left.
                if (pendingJoinRooms.contains(gameRoom)) {
                    for (User user : gameRoom.getJoinedUsers()) {
                        if (user.getProfile().containsUpdateListener(userProfileUpdateListener)) {
                            user.getProfile().removeUpdateListener(userProfileUpdateListener);
                        }
                    }
                    pendingJoinRooms.remove(gameRoom);
                }
                gameRoomsById.remove(gameRoom.getId());
                gameRoomsByName.remove(gameRoom.getName());
                // The other users are dropped with the room, so their profiles stop following the
                // server's pushes.
                for (User user : gameRoom.getJoinedUsers()) {
                    if (!user.isItMe()) user.getProfile().stopListeningForUpdates();
                }
                // The exit is announced even for a room whose join was never announced because its
                // profiles were still pending.
                notifyExitGameRoom(gameRoom);
            } else {
                logger.error("Game room not exist. roomName: {}", room.getName());
            }
        }

    }

    private void onSmartFoxUserEnterRoom(BaseEvent event) {
        Room room = (Room) event.getArguments().get("room");
        sfs2x.client.entities.User user = (sfs2x.client.entities.User) event.getArguments().get("user");

        if (room.isGame()) {
            logger.debug("User joined game room. userName: {}, roomName: {}", user.getName(), room.getName());

            GameRoom gameRoom = gameRoomsByName.get(room.getName());

            if (gameRoom != null) {
                gameRoom.onSmartFoxUserJoin(user);
            } else {
                logger.error("Unknown game room. roomName: {}", room.getName());
            }
        }
    }

    private void onSmartFoxUserExitRoom(BaseEvent event) {
        Room room = (Room) event.getArguments().get("room");
        sfs2x.client.entities.User user = (sfs2x.client.entities.User) event.getArguments().get("user");

        // The local user leaving means the room itself was left. Any other user's exit is handed
        // to the tracked GameRoom. This check runs before any isGame test, and that test is made
        // in onSmartFoxRoomExit.
        if (user.getId() == smarty.getMySelf().getId()) {
            onSmartFoxRoomExit(room);
        } else {
            logger.debug("User left game room. userName: {}, gameRoom: {}", user.getName(), room.getName());

            GameRoom gameRoom = gameRoomsByName.get(room.getName());

            if (gameRoom != null) {
                gameRoom.onSmartFoxUserLeave(user);
            } else {
                logger.error("Unknown game room. roomName: {}", room.getName());
            }
        }
    }

    private void onSmartFoxRoomVariablesUpdate(BaseEvent event) {
        Room room = (Room) event.getArguments().get("room");
        // The room is looked up by id, with no isGame check. A non-game room is never in the map,
        // so its update only logs an error.
        GameRoom gameRoom = gameRoomsById.get(room.getId());

        if (gameRoom != null) {
            gameRoom.onSmartFoxRoomVariablesUpdate(event);
        } else {
            logger.error("Room variables update for unknown room. roomId: {}", room.getId());
        }
    }

    private void onSmartFoxExtensionResponse(BaseEvent event) {
        String cmd = (String) event.getArguments().get("cmd");
        ISFSObject params = (ISFSObject) event.getArguments().get("params");

        // Only responses whose params hold a non-null room id are routed to a GameRoom. Every
        // other extension response is ignored here.
        if (params.containsKey("room") && !params.isNull("room")) {
            Integer roomId = params.getInt("room");
            GameRoom gameRoom = gameRoomsById.get(roomId);
            if (gameRoom == null) {
                logger.error("Extension response from unknown room. roomId: {}", roomId);
            } else {
                gameRoom.onSmartFoxExtensionResponse(cmd, params);
            }
        }
    }

    private void onSmartFoxLogout() {
        cleanup();
    }

    private void onSmartFoxConnectionLost() {
        cleanup();
    }

    /**
     * The listener removes itself from the profile that fired, then rescans every pending room
     * rather than only the owner's, and announces each room whose users all have profiles.
     * Example: a pending room with two empty profiles has count 1 after the first update and stays
     * pending, then reaches count 0 after the second and is announced.
     */
    private UserProfile.UpdateListener createUserProfileUpdateListener() {
        return new UserProfile.UpdateListener() {
            @Override
            public void onUpdate(UserProfile profile) {
                logger.trace("User {} profile received", profile.getOwner().getName());

                profile.removeUpdateListener(this);

                // Rooms are collected first and removed after the loop, because removing from the
                // HashSet while iterating it would throw ConcurrentModificationException.
                Set<GameRoom> roomsToNotify = new HashSet<>();

                for (GameRoom gameRoom : pendingJoinRooms) {
                    int usersWithoutProfile = 0;
                    for (User user : gameRoom.getJoinedUsers()) {
                        if (user.getProfile().getSize() == 0) ++usersWithoutProfile;
                    }
                    if (usersWithoutProfile == 0) {
                        roomsToNotify.add(gameRoom);
                    }
                }

                for (GameRoom gameRoom : roomsToNotify) {
                    pendingJoinRooms.remove(gameRoom);
                    notifyJoinGameRoom(gameRoom);
                }
            }
        };
    }

    /**
     * Join is reported only after all joined users have profiles. Exit is reported after the room
     * has left both maps. Join error is reported for each roomJoinError event.
     */
    public interface Listener {
        void onGameRoomJoin(GameRoomManager gameRoomManager, GameRoom gameRoom);
        void onGameRoomExit(GameRoomManager gameRoomManager, GameRoom gameRoom);
        void onGameRoomJoinError(GameRoomManager gameRoomManager, Error error);
    }


    /**
     * Task for joining a game room.
     */
    private class JoinGameRoomTask extends AbstractTask<GameRoom> implements GameRoomManager.Listener {
        private SmartFox smartFox;
        private int gameRoomId;
        private IEventListener smartFoxEventListener;
        /**
         * Set when logout or connection loss arrives. It decides whether a cancel can finish at
         * once or must wait for the server's answer to the join.
         */
        private boolean disconnected;

        public JoinGameRoomTask(SmartFox smartFox, int gameRoomId) {
            this.smartFox = smartFox;
            this.gameRoomId = gameRoomId;
            // This calls the task's own createSmartFoxEventListener, not the manager's method of
            // the same name.
            this.smartFoxEventListener = createSmartFoxEventListener();
        }

        @Override
        public void setParam(Object param) {}

        @Override
        public void run() {
            // Listeners are registered before the request is sent, so an answer cannot arrive
            // unseen.
            init();

            smartFox.send(new JoinRoomRequest(gameRoomId));
        }

        private void init() {
            smartFox.addEventListener("logout", smartFoxEventListener);
            smartFox.addEventListener("connectionLost", smartFoxEventListener);
            // Registers the task with this manager, so it completes from the manager's
            // announcements rather than from SmartFox events directly.
            addListener(this);
        }

        /**
         * Undoes init. Every path below that finishes the task calls it first.
         */
        private void deinit() {
            smartFox.removeEventListener("logout", smartFoxEventListener);
            smartFox.removeEventListener("connectionLost", smartFoxEventListener);
            removeListener(this);
        }

        @Override
        protected void performCancel() {
            // Without a disconnect the join request is still outstanding, so the cancel is
            // finished later by onGameRoomJoin or onGameRoomJoinError. After a disconnect no
            // answer is expected, so the cancel finishes at once.
            if (disconnected) {
                deinit();
                cancellingComplete();
            }
        }

        @SuppressWarnings("unchecked")
        private IEventListener createSmartFoxEventListener() {
            return new SmartFoxSyncedEventListener(smarty.getHandler(), new IEventListener() {
                @Override
                public void dispatch(BaseEvent event) throws SFSException {
                    String type = event.getType();

                    if (type.equals("logout")) {
                        // The flag is set before cancel because performCancel reads it.
                        disconnected = true;
                        cancel();
                    } else if (type.equals("connectionLost")) {
                        disconnected = true;
                        cancel();
                    }
                }
            });
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%s (gameRoomId: %d)", getClass().getSimpleName(), gameRoomId);
        }

        @Override
        public void onGameRoomJoin(GameRoomManager gameRoomManager, GameRoom gameRoom) {
            // A join that arrives after cancellation is undone by leaving the room before the
            // cancel completes.
            if (! isCancelled()) {
                deinit();
                done(gameRoom, null);
            } else {
                deinit();
                leaveGameRoom(gameRoom);
                cancellingComplete();
            }
        }

        @Override
        public void onGameRoomExit(GameRoomManager gameRoomManager, GameRoom gameRoom) {}

        @Override
        public void onGameRoomJoinError(GameRoomManager gameRoomManager, Error error) {
            // After cancellation an error only completes the cancel, since there is no room to
            // leave.
            if (! isCancelled()) {
                deinit();
                done(null, error);
            } else {
                deinit();
                cancellingComplete();
            }
        }
    }


    /**
     * Task that completes once every joined user of the game room has a profile.
     */
    private static class WaitForGameRoomUsersProfilesTask extends AbstractTask<GameRoom> implements UserProfile.UpdateListener {
        /**
         * Set through setParam. Both run and toString dereference it, so it must be set before
         * either is called.
         */
        private GameRoom gameRoom;
        /**
         * Holds the profiles that were still empty when run started. The task finishes when this
         * set becomes empty.
         */
        private Collection<UserProfile> incompleteProfiles = new HashSet<>();

        @Override
        public void setParam(Object param) {
            gameRoom = (GameRoom)param;
        }

        @Override
        public void run() {
            // Each empty profile is recorded and watched. Example: four users with one empty
            // profile gives a set of size 1 and the task waits; with no empty profiles it finishes
            // at once.
            for (User user : gameRoom.getJoinedUsers()) {
                UserProfile profile = user.getProfile();
                if(profile.getSize() == 0) {
                    incompleteProfiles.add(profile);
                    profile.addUpdateListener(this);
                }
            }

            if(incompleteProfiles.size() == 0) done(gameRoom, null);
        }

        @Override
        protected void performCancel() {
            // Detaches from every profile still awaited, so no late update can call done after the
            // cancel.
            for (UserProfile userProfile : incompleteProfiles) {
                userProfile.removeUpdateListener(this);
            }
            incompleteProfiles.clear();
            cancellingComplete();
        }

        @Override
        public void onUpdate(UserProfile userProfile) {
            // Each profile is detached after its first update, so it reduces the set only once.
            userProfile.removeUpdateListener(this);
            incompleteProfiles.remove(userProfile);
            if(incompleteProfiles.size() == 0) done(gameRoom, null);
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%s (gameRoom: %s)", getClass().getSimpleName(), gameRoom.getName());
        }
    }
}
