package com.torratia.duel_free__aat_google;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.taltator.smarty.sdk.Data;
import com.taltator.smarty.sdk.MatchHistoryActivity;
import com.taltator.smarty.sdk.SmartyProvider;


import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sfs2x.client.SmartFox;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import support.Live;

/**
 * The other phone of a duel: a plain SmartFox client of the stand-in server in the app's game room, speaking the room
 * protocol as that phone's GameManager and GameHostLogic would. When the server makes it the starting player it referees
 * with a GameHostLogic of its own (player1); otherwise it answers the app's states (player2). It picks from picks
 * (1 rock, 2 paper, 3 scissors), never winning a round here, so it places no mark; it answers the continue question with no,
 * and at the end reports its result and leaves the room.
 */
final class OtherPhone {
    final SmartFox client = Live.login("", "other1");
    final String name = client.getMySelf().getName();
    private final int me = client.getMySelf().getId();
    private final Iterator<Integer> picks;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private GameHostLogic host;
    private volatile Room room;

    OtherPhone(Integer... picks) throws Exception {
        this.picks = List.of(picks).iterator();
        client.addEventListener("roomVariablesUpdate", e -> later(() -> start((Room) e.getArguments().get("room"))));
        client.addEventListener("extensionResponse", e -> later(() -> {
            if (!e.getArguments().get("cmd").equals("game.room.msg")) return;
            Constructor<Data> data = Data.class.getDeclaredConstructor(ISFSObject.class); // package-private in the SDK
            data.setAccessible(true);
            GameState state = new GameState(data.newInstance(((ISFSObject) e.getArguments().get("params")).getSFSObject("msg")));
            if (host != null) host.didReceiveMessageWithGameState(state);
            else play(state);
        }));
    }

    /** Presses the app's Duel, joins its room, and returns the GameScreen the app shows once the room starts. */
    GameScreen duel(MainActivity main) throws Exception {
        main.findViewById(R.id.playBtn).performClick();
        Live.runUntil("the app waiting in its room", () -> !SmartyProvider.getSmarty().getGameRoomManager().getJoinedRooms().isEmpty());
        Live.ext(client, "game.room.createOrJoinGameRoom", "numberOfPlayers", 2);
        Live.runUntil("the duel", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertNull(main.getFragmentManager().findFragmentByTag("MatchMakingDialogFragment"));
        GameScreen game = Live.next(main, GameScreen.class);
        assertTrue(Live.text(game.findViewById(R.id.topPlayerBar)).startsWith(name));
        return game;
    }

    /** The match history the app shows from its menu: the last match's players as "name score won". */
    static Set<String> appHistory(MainActivity main) throws Exception {
        main.findViewById(R.id.historyBtn).performClick();
        MatchHistoryActivity history = Live.next(main, MatchHistoryActivity.class);
        ListView list = history.findViewById(com.taltator.smarty.sdk.R.id.smarty__fragment_leaderboard__list_leaders);
        Live.runUntil("the match history", list::isShown);
        ViewGroup players = list.getAdapter().getView(0, null, list).findViewById(com.taltator.smarty.sdk.R.id.smarty__list_item_match__container_players);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < players.getChildCount(); i++) {
            View flag = players.getChildAt(i).findViewById(com.taltator.smarty.sdk.R.id.smarty__list_item_match_player__image_winner_flag);
            shown.add(Live.text(players.getChildAt(i)) + " " + (flag.getVisibility() == View.VISIBLE));
        }
        return shown;
    }

    /** This phone's match history from the server, as appHistory. */
    Set<String> history() throws Exception {
        ISFSArray players = Live.ext(client, "game.match.history.getMatchHistory", "page", 0, "pageSize", 10)
                .getSFSArray("matches").getSFSObject(0).getSFSArray("players");
        Set<String> record = new HashSet<>();
        for (int i = 0; i < players.size(); i++) {
            ISFSObject p = players.getSFSObject(i);
            record.add(p.getUtfString("name") + " " + p.getLong("score") + " " + p.getBool("winner"));
        }
        return record;
    }

    void leave() {
        client.send(new LeaveRoomRequest(room));
    }

    /** As GameManager.newMultiGame and GameHostLogic.start: the starting player referees and sends the opening state. */
    private void start(Room room) {
        this.room = room;
        if (room.getVariable("state").getIntValue() != 1 || room.getVariable("startingPlayer").getIntValue() != me) return;
        host = new GameHostLogic();
        host.itsTraining = false;
        host.messangers.clear();
        host.messangers.add(new GameMessanger() {
            public void sendGameStateToPlayer(GameState s) {
                later(() -> send(s));
            }
        });
        host.messangers.add(new GameMessanger() {
            public void sendGameStateToPlayer(GameState s) {
                later(() -> play(s));
            }
        });
        host.currentState.player1ID = me;
        host.currentState.player2ID = room.getUserList().stream().filter(u -> u.getId() != me).findFirst().get().getId();
        for (GameMessanger m : host.messangers) m.sendGameStateToPlayer(host.currentState);
    }

    /** As Player.respondWith… and GameManager at the end: the answer to a state shown on this phone. */
    private void play(GameState s) throws Exception {
        boolean first = s.player1ID == me;
        GameState answer = new GameState(s);
        if (s.endGame) {
            int mine = first ? s.player1Score : s.player2Score, theirs = first ? s.player2Score : s.player1Score;
            Live.ext(client, "game.match.history.report", "winner", mine > theirs, "score", (long) mine);
            leave();
            return;
        } else if (s.psr && picks.hasNext()) {
            int pick = picks.next();
            if (first) answer.player1PSRMove = pick;
            else answer.player2PSRMove = pick;
        } else if (s.question) {
            answer.continueGame = false;
        } else {
            return;
        }
        if (first) answer.player1DidMove = true;
        else answer.player2DidMove = true;
        if (host != null) host.didReceiveMessageWithGameState(answer);
        else send(answer);
    }

    private void send(GameState s) throws Exception {
        Method object = Data.class.getDeclaredMethod("getObject"); // package-private in the SDK
        object.setAccessible(true);
        ISFSObject p = new SFSObject();
        p.putInt("room", room.getId());
        p.putSFSObject("msg", (ISFSObject) object.invoke(s.toSMData()));
        client.send(new ExtensionRequest("game.room.msg", p));
    }

    /** Runs step on this phone's one thread, after what it is doing now (as a phone answers after it has shown a state). */
    private void later(Step step) {
        thread.execute(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }
}
