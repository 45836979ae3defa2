/*
 * Delivers GameStates between the host logic and one player, chosen by pID. sendGameStateToPlayer
 * goes host to player: in single player a cpu player answers every listener after a 2000 ms delay
 * when it is its turn, while a human player receives the state directly. In multi-player the local
 * player receives it directly and anyone else gets it through the host logic's gameRoom.
 * respondWithGameStateToHost goes the other way, either straight to the listeners or host logic,
 * or through the room.
 */
package com.torratia.duel_free__aat_google;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameMessanger {
    protected List<GameMessangerListener> listenerList = new ArrayList<GameMessangerListener>();
    /**
     * Looked up with Player.getByID on every send, so it must be set before the first send.
     */
    public Integer pID;
    public Boolean local = true;
    /**
     * Selects the single-player or multi-player path in both send methods.
     */
    public Boolean singlePlayer = true;

    GameMessanger() {

    }

    public void addListener(GameMessangerListener listener) {
        this.listenerList.add(listener);
    }
    public void removeListener(GameMessangerListener listener) {
        this.listenerList.remove(listener);
    }
    /**
     * Returns the list itself, so changes made through it affect who is notified.
     */
    public List<GameMessangerListener> getListeners() {
        return this.listenerList;
    }

    public void sendGameStateToPlayer(GameState gs) {
        if (this.singlePlayer) {
            Player p = Player.getByID(pID);

            if (p.cpu) {
                // The CPU replies only for the slot matching its id, and only when that slot must
                // start and has not moved. Example: id equals player2ID, player2Start true and
                // player2DidMove false gives a reply after 2000 ms.
                if (p.playerId == gs.player1ID) {
                    if (gs.player1Start && gs.player1DidMove == false) {
                        // the AI answers each listener after a delay
                        for (GameMessangerListener listener : getListeners()) {
                            // Each listener gets its own Timer, and the CPU reply arrives 2000 ms
                            // later on that timer's thread, not the caller's; the timer ends after
                            // it. Any exception there is logged.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        listener.didReceiveMessageWithGameState(p.respondWihtAIGameState(gs));
                                    } catch (Exception ex) {
                                        Log.e("DD-game-send", "CPU reply failed", ex);
                                    }
                                    timer.cancel();
                                }
                            }, 2000);
                        }
                    }
                } else if (p.playerId == gs.player2ID) {
                    if (gs.player2Start && gs.player2DidMove == false) {
                        for (GameMessangerListener listener : getListeners()) {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        listener.didReceiveMessageWithGameState(p.respondWihtAIGameState(gs));
                                    } catch (Exception ex) {
                                        Log.e("DD-game-send", "CPU reply failed", ex);
                                    }
                                    timer.cancel();
                                }
                            }, 2000);
                        }
                    }
                }
            }
            else {
                // A human in single player gets the state synchronously.
                p.receiveGameState(gs);
            }
        }
        else {// multi
            // The local player is recognised by equals against Player.getLocal; others need
            // hostLogic.gameRoom to be non-null.
            Player player = Player.getByID(pID);
            if (player.equals(Player.getLocal())) {
                player.receiveGameState(gs);
                Log.d("DD-game-send", "send state to local");
            }
            else {
                MyApplication.getInstance().gm.hostLogic.gameRoom.sendMessage(gs.toSMData());
                Log.d("DD-game-send", "send state to remote");
            }
        }
    }

    /**
     * Sends a player's move back to the host. Single player delivers it synchronously to each
     * listener, logging their exceptions.
     */
    public void respondWithGameStateToHost(GameState gs) {
        // In multi-player, when hostUser is this device the state goes straight to hostLogic;
        // otherwise it is sent through the room. hostUser must be set.
        Log.d("DD-game-send", "respondWithGameStateToHost");
        if (this.singlePlayer) {
            // AI player
            Log.d("DD-game-send", "respondWithGameStateToHost single");

            for (GameMessangerListener listener : getListeners()) {
                try {
                    listener.didReceiveMessageWithGameState(gs);
                } catch (Exception ex) {
                    Log.e("DD-game-send", "move delivery failed", ex);
                }
            }
        }
        else { // multi
            Log.d("DD-game-send", "respondWithGameStateToHost multi");
            if (MyApplication.getInstance().gm.hostLogic.hostUser.isItMe()) {
                for (GameMessangerListener listener : getListeners()) {
                }
                MyApplication.getInstance().gm.hostLogic.didReceiveMessageWithGameState(gs);
                Log.d("DD", gs.toString());
                Log.d("DD-game-send", "send new ttt to local host");
            }
            else {
                MyApplication.getInstance().gm.hostLogic.gameRoom.sendMessage(gs.toSMData());
                Log.d("DD", gs.toString());
                Log.d("DD-game-send", "send new ttt to remote host");
            }
        }
    }
}
