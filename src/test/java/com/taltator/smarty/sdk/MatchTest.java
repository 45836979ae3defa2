/*
 * Plays a two-player room between the SDK and a plain SmartFox client, which joins the same room.
 * The test waits for the PLAYING state, then sends one move each way into a shared list whose
 * exact size shows that no side got its own message. Both sides report the result, and the SDK's
 * history and statistics are read back. Last, the room is left and a new one joined, checking that
 * the old opponent profile gets no more updates.
 */
package com.taltator.smarty.sdk;

import static org.junit.Assert.assertEquals;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import support.Live;

/** A duel with another phone: matched into one room, moves relayed both ways, then its record and statistics. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends Online {

    @Test
    public void matchedRoomRelaysMessagesThenHistoryAndStatistics() throws Exception {
        Smarty smarty = logIn();
        GameRoomSettings settings = new GameRoomSettings();
        settings.numOfPlayers = 2;
        GameRoom room = result(smarty.getGameRoomManager().createOrJoinGameRoom(settings));
        // Two listeners add to this list, possibly from different threads, while runUntil reads
        // it; a copy-on-write list keeps those reads consistent.
        List<String> received = new CopyOnWriteArrayList<>();
        // The SDK side records the sender's name, for example the peer's name followed by " 2".
        room.addMessageListener((r, message, sender) -> received.add(sender.getName() + " " + message.getInt("move")));
        SmartFox peer = Live.login("", "peer11");
        String opponent = peer.getMySelf().getName();
        peer.addEventListener("extensionResponse", e -> {
            ISFSObject p = (ISFSObject) e.getArguments().get("params");
            // The peer receives the sender as an int id, so its entry reads as the app user's id
            // followed by " 3", matching the moves list below.
            if (e.getArguments().get("cmd").equals("game.room.msg")) received.add(p.getInt("sender") + " " + p.getSFSObject("msg").getInt("move"));
        });
        Live.ext(peer, "game.room.createOrJoinGameRoom", "numberOfPlayers", 2);
        // The room turns PLAYING only once the peer has joined.
        Live.runUntil("duel starts", () -> room.getState() == GameRoom.State.PLAYING);
        User other = room.getJoinedUsers().stream().filter(u -> !u.isItMe()).findFirst().get();
        // The opponent's profile is filled in after the join, so the test waits until its display
        // name equals the peer's user name.
        Live.runUntil("opponent's profile", () -> opponent.equals(other.getProfile().getDisplayName()));

        ISFSObject move = new SFSObject();
        // The peer addresses the relay by the room id taken from the SDK's room.
        move.putInt("room", room.getId());
        move.putSFSObject("msg", new SFSObject());
        move.getSFSObject("msg").putInt("move", 2);
        peer.send(new ExtensionRequest("game.room.msg", move));
        Data reply = new Data();
        reply.putInt("move", 3);
        room.sendMessage(reply);
        List<String> moves = List.of(opponent + " 2", smarty.getMySelf().getId() + " 3"); // each to the other only
        Live.runUntil("moves relayed", () -> received.containsAll(moves));
        // Two entries and no more: each move reached only the other side, never its sender.
        assertEquals(2, received.size());

        Live.ext(peer, "game.match.history.report", "winner", false, "score", 1L);
        result(smarty.getMatchHistoryManager().reportMatch(true, 3));
        List<MatchHistoryRecord> matches = result(smarty.getMatchHistoryManager().getMatchHistory(0, 10)).getMatches();
        assertEquals(1, matches.size());
        List<String> players = new ArrayList<>();
        // Players are compared in the record's order, which here puts the opponent first.
        for (MatchPlayer p : matches.get(0).getPlayers()) players.add(p.getName() + " " + p.getScore() + " " + p.getWinner());
        assertEquals(List.of(opponent + " 1 false", smarty.getMySelf().getName() + " 3 true"), players);
        UserStatistics statistics = result(smarty.getStatisticsManager().getMyStatistics());
        // One win for the app's user, and no losses or ties.
        assertEquals(List.of(1, 0, 0), List.of(statistics.getWins(), statistics.getLosses(), statistics.getTies()));

        // the opponent's profile is let go with the room: the next room's push of the same user no longer reaches it
        List<UserProfile> updates = new CopyOnWriteArrayList<>();
        // Registered before leaving, so any push to this profile after the room is gone would be
        // recorded here.
        other.getProfile().addUpdateListener(updates::add);
        smarty.getGameRoomManager().leaveGameRoom(room);
        Live.runUntil("room left", () -> smarty.getGameRoomManager().getJoinedRooms().isEmpty());
        Live.ext(peer, "game.room.createOrJoinGameRoom", "numberOfPlayers", 2);
        // The new room holds the same peer again; the old profile must receive nothing from that
        // room's push.
        result(smarty.getGameRoomManager().createOrJoinGameRoom(settings));
        assertEquals(List.of(), updates);
    }
}
