package com.taltator.smarty.sdk;

import java.io.Serializable;

/**
 * GameRoomSettings keeps settings for creation of a game room.
 */
public class GameRoomSettings implements Serializable {
    /**
     * Sent to the server as "numberOfPlayers" by createOrJoinGameRoom.
     */
    public int numOfPlayers;

    public GameRoomSettings() {}
}
