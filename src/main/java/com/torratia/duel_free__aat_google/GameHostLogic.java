/*
 * Runs the host side of a two-player match. It keeps the deciding GameState in currentState,
 * collects players' move states in receivedStates, and once enough arrive for the current phase
 * (psr, ttt or question) folds them into a new state and sends it to every GameMessanger. The
 * constructor builds an all-local single-player pair; startWithPlayers or multi replace it with a
 * local and a remote messanger and subscribe to gameRoom. start pushes the first state. Moves come
 * back through didReceiveMessageWithGameState, either directly from messangers or through
 * onMessage from the room. A non-host instance only mirrors the latest state, and exit detaches
 * everything.
 */
package com.torratia.duel_free__aat_google;

import android.util.Log;

import com.taltator.smarty.sdk.Data;
import com.taltator.smarty.sdk.GameRoom;
import com.taltator.smarty.sdk.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to in-process messangers and to room messages, so moves from either path reach the same
 * handler.
 */
public class GameHostLogic implements GameMessangerListener, GameRoom.MessageListener {
    /**
     * When true, a ttt win scores 1 instead of 3, and a board with no winner awards no points.
     */
    public Boolean itsTraining = false;

    /**
     * Field initializers, including messangers and gamesCount = 0 declared further down, run
     * before this body, so the list exists here and gamesCount ends at 1. Both messangers register
     * this object, so their replies, including delayed CPU replies, feed
     * didReceiveMessageWithGameState.
     */
    GameHostLogic() {
        GameMessanger localMess = new GameMessanger();
        localMess.pID = Player.getLocal().playerId;
        localMess.local = true;
        localMess.singlePlayer = true;
        localMess.addListener(this);

        GameMessanger aiMess = new GameMessanger();
        aiMess.pID = Player.getGuest().playerId;
        aiMess.local = true;
        aiMess.singlePlayer = true;
        aiMess.addListener(this);

        this.messangers.add(localMess);
        this.messangers.add(aiMess);
        gamesCount = 1;
    }

    /**
     * Finished ttt rounds plus one: reaching 2 opens the question phase, reaching 4 sets endGame,
     * and gamesPlayed is sent as gamesCount - 1.
     */
    public Integer gamesCount = 0;

    public Boolean singlePlayer = true;
    public User hostUser = null;
    /**
     * Same layout as multi but takes ids from the given players; gameRoom must already be set or
     * addMessageListener throws NullPointerException.
     */
    public void startWithPlayers(Player p1, Player p2) {
        this.messangers.clear();

        GameMessanger localMess = new GameMessanger();
        localMess.pID = (int)p1.playerId;
        localMess.local = true;
        localMess.singlePlayer = false;
        localMess.addListener(this);

        GameMessanger remoteMess = new GameMessanger();
        remoteMess.pID = (int)p2.playerId;
        remoteMess.local = false;
        remoteMess.singlePlayer = false;
        remoteMess.addListener(this);

        this.messangers.add(localMess);
        this.messangers.add(remoteMess);
        gameRoom.addMessageListener(this);
    }

    /**
     * Switches to multi-player using Player.getLocal and Player.getGuest; index 0 is local and
     * index 1 is remote, and gameRoom must be non-null.
     */
    public void multi() {
        this.messangers.clear();

        GameMessanger localMess = new GameMessanger();
        localMess.pID = Player.getLocal().playerId;
        localMess.local = true;
        localMess.singlePlayer = false;
        localMess.addListener(this);

        GameMessanger remoteMess = new GameMessanger();
        remoteMess.pID = Player.getGuest().playerId;
        remoteMess.local = false;
        remoteMess.singlePlayer = false;
        remoteMess.addListener(this);

        this.messangers.add(localMess);
        this.messangers.add(remoteMess);
        gameRoom.addMessageListener(this);
    }

    /**
     * True means this instance resolves moves; false means it only shows states it receives.
     */
    public Boolean host = true;

    /**
     * Propagates singlePlayer to every messanger, then, on the host only, stamps both player ids
     * into currentState and sends it to each messanger, which opens the first phase.
     */
    public void start() {
        // start with pID of host, send them game state
        GameMessanger messanger;

        for (int i = 0; i < this.messangers.size(); i++) {
            messanger = this.messangers.get(i);
            messanger.singlePlayer = this.singlePlayer;
        }

        // Needs at least one messanger, since get(size - 1) on an empty list throws; the last
        // entry is treated as remote.
        if (!this.singlePlayer) {
            messanger = this.messangers.get(this.messangers.size() - 1);
            messanger.local = false;
        }

        if (host) {
            System.out.println("messangers count "+this.messangers.size());
            this.currentState.player1ID = (int)Player.getLocal().playerId;
            this.currentState.player2ID = (int)Player.getGuest().playerId;
            for (int i = 0; i < this.messangers.size(); i++) {
                messanger = this.messangers.get(i);
                System.out.println("\n messanger pid "+messanger.pID+"\n");
                messanger.sendGameStateToPlayer(this.currentState);
            }
        }
    }

    /**
     * A state is kept only if some move is flagged and its ttt, psr and question flags all equal
     * currentState's, so states from another phase are dropped. In psr or question, a second state
     * is kept only if the other player moved: if the first kept state has player1DidMove, a second
     * carrying only player1DidMove is ignored, while one with player2DidMove is added.
     */
    @Override
    public void didReceiveMessageWithGameState(GameState gameState) {
        System.out.println("didReceiveMessageWithGameState "+gameState.toString());
        Log.d("DD-game", "didReceiveMessageWithGameState:\n"+gameState.toString());
        if (gameState.player2DidMove == true || gameState.player1DidMove == true) {
            if (
                    currentState.ttt.booleanValue() == gameState.ttt.booleanValue() &&
                        currentState.psr.booleanValue() == gameState.psr.booleanValue() &&
                        currentState.question.booleanValue() == gameState.question.booleanValue()
            ) {
                // In ttt every flagged move is kept.
                if (currentState.psr == false && currentState.question == false) {
                    receivedStates.add(gameState);
                }
                else {
                    // psr - compare what was received if there was same person moving
                    if (receivedStates.size() > 0) {
                        GameState r1 = receivedStates.get(0);
                        if (r1.player1DidMove == true && gameState.player2DidMove == true) {
                            receivedStates.add(gameState);
                        }
                        else if (r1.player2DidMove == true && gameState.player1DidMove == true) {
                            receivedStates.add(gameState);
                        }
                    }
                    else
                        receivedStates.add(gameState);
                }
            }
        }

        // The host resolves after 2 states in psr or question and after 1 in ttt; phases are
        // checked in the order psr, ttt, question.
        if (host) {
            Log.d("DD-game", "didReceiveMessageWithGameState HOST received count "+receivedStates.size());
            if (currentState.psr) {
                if (receivedStates.size() == 2) {
                    analizeStates();
                }
            } else if (currentState.ttt) {
                if (receivedStates.size() == 1) {
                    this.analizeStates();
                }
            } else if (currentState.question) {
                if (receivedStates.size() == 2) {
                    this.analizeStates();
                }
            }
        }
        else { // not host
            if (receivedStates.size() == 1) {
                currentState = gameState;
                GameManager.getInstance().showGameState(gameState);
                receivedStates.clear();
            }
        }
    }

    /**
     * Set to null by exit, so handling a state after exit throws.
     */
    public GameState currentState = new GameState();
    public List<GameState> receivedStates = new ArrayList<>();

    /**
     * Needs a non-empty receivedStates, because get(0) throws otherwise. s1 is the first entry and
     * s2 the last, so with one entry both are the same state. Works on a copy of currentState,
     * replaces currentState with it, then sends it to every messanger. The early returns skip both
     * the replacement and the sending.
     */
    public void analizeStates() {
        // only host should call analizeStates
        GameState s1 = receivedStates.get(0);
        GameState s2 = receivedStates.get(receivedStates.size() - 1);

        GameState newState = new GameState(currentState);
        Log.d("DD-game", "analyze states");

        // Each player's psr move comes from whichever state flags that player, with s2 overriding
        // s1.
        if (currentState.psr) { // both expected to move
            // analizeStates psr types
            Log.d("DD-game", "analyze states PSR");
            if (receivedStates.size() < 2)
                return;

            if (s1.player1DidMove) {
                newState.player1PSRMove = s1.player1PSRMove;
            }
            if (s1.player2DidMove) {
                newState.player2PSRMove = s1.player2PSRMove;
            }
            if (s2.player1DidMove) {
                newState.player1PSRMove = s2.player1PSRMove;
            }
            if (s2.player2DidMove) {
                newState.player2PSRMove = s2.player2PSRMove;
            }

            newState.player1DidMove = false;
            newState.player2DidMove = false;

            // A board with no moves, already won by type 1 or 2, or with no winning moves left is
            // replaced, and both types go to 0 so they are reassigned below.
            if (newState.tttState.hasMoves() == false || newState.tttState.checkWinStatewithType(1)
                    || newState.tttState.checkWinStatewithType(2)
                    || newState.tttState.hasWinMoves() == false) {
                newState.tttState = new TTTBoardState();
                newState.player1TTTType = 0;
                newState.player2TTTType = 0;
            }

            // On a tie the phase stays psr, both must start again, and the list is cleared below.
            if (newState.player1PSRMove.intValue() == newState.player2PSRMove.intValue()) {
                newState.player1Start = true;
                newState.player2Start = true;
                this.currentState = newState;
            } else {
                // Types are assigned only when one is 0, so an unfinished board keeps its types.
                // Example: moves 2 and 1 give player1 the win, so player1TTTType 2 and
                // player2TTTType 1.
                if (newState.player1TTTType == 0 || newState.player2TTTType == 0) {
                    newState.player1TTTType = playerStateWinsWithState(newState.player1PSRMove, newState.player2PSRMove) ? 2 : 1;
                    newState.player2TTTType = playerStateWinsWithState(newState.player2PSRMove, newState.player1PSRMove) ? 2 : 1;
                }

                // Only the psr winner gets a Start flag; in the example above player1Start is true
                // and player2Start false.
                newState.player1Start = playerStateWinsWithState(newState.player1PSRMove, newState.player2PSRMove);
                newState.player2Start = playerStateWinsWithState(newState.player2PSRMove, newState.player1PSRMove);

                newState.ttt = true;
                newState.psr = false;

                // A finished board is replaced here too, with types taken from this psr result.
                if (newState.tttState.hasWinMoves() == false || newState.tttState.checkWinStatewithType(1)
                    || newState.tttState.checkWinStatewithType(2)) {

                    newState.tttState = new TTTBoardState();
                    newState.player1TTTType = 0;
                    newState.player2TTTType = 0;

                    newState.player1TTTType = playerStateWinsWithState(newState.player1PSRMove, newState.player2PSRMove) ? 2 : 1;
                    newState.player2TTTType = playerStateWinsWithState(newState.player2PSRMove, newState.player1PSRMove) ? 2 : 1;
                }

                // update current state
                this.currentState = newState;
            }

            receivedStates.clear();
        }
        else if (currentState.ttt) {
            Boolean p1DidMove = false, p2DidMove = false;
            Boolean gotWinner = false;
            if (s1.player1DidMove) {
                newState.player1DidMove = true;
                p1DidMove = true;
            }
            if (s1.player2DidMove) {
                newState.player2DidMove = true;
                p2DidMove = true;
            }

            newState.tttState.mergeWithBoardState(s1.tttState);

            // Each player's type is checked separately: a win adds 3 points (1 in training) and
            // one win, and sets gotWinner.
            if (newState.tttState.checkWinStatewithType(newState.player1TTTType)) {
                if(itsTraining)
                    newState.player1Score += 1;
                else
                    newState.player1Score += 3;
                newState.player1Wins++;
                gotWinner = true;
            }

            if (newState.tttState.checkWinStatewithType(newState.player2TTTType)) {

                if(itsTraining)
                    newState.player2Score += 1;
                else newState.player2Score += 3;

                newState.player2Wins++;
                gotWinner = true;
            }

            // Outside training, a board that can no longer be won and has no winner gives each
            // player 1 point.
            if (newState.tttState.hasWinMoves() == false && !newState.tttState.checkWinStatewithType(1)
                    && !newState.tttState.checkWinStatewithType(2) && !itsTraining) {
                newState.player1Score++;
                newState.player2Score++;
            }

            // The round ends when one state flags both players, someone won, or no winning moves
            // remain. Play returns to psr with moves zeroed, both Start flags true and gamesCount
            // raised. The board itself is kept; the psr branch replaces it once it is finished.
            if ((p1DidMove && p2DidMove) || gotWinner
                    || newState.tttState.hasWinMoves() == false) {

                receivedStates.clear();

                newState.ttt = false;
                newState.player1PSRMove = 0;
                newState.player2PSRMove = 0;
                newState.psr = true;
                newState.player1DidMove = false;
                newState.player1Start = true;
                newState.player2DidMove = false;
                newState.player2Start = true;

                gamesCount++; // how many times TTT played

                // Example: gamesCount starts at 1, so the first finished ttt round makes it 2 and
                // sends the question phase instead of psr.
                if (gamesCount == 2) {
                    newState.question = true;
                    newState.continueGame = false;
                    newState.ttt = false;
                    newState.psr = false;

                    // reset PSR choices
                    newState.player1PSRMove = 0;
                    newState.player2PSRMove = 0;
                    newState.player1DidMove = false;
                    newState.player2DidMove = false;
                    newState.player1Start = true;
                    newState.player2Start = true;
                }

                this.currentState = newState;
                // send what should be expected from player by updating 'player1Start', and 'player2Start'
            } else { // only one of the players moved and the board can still be won
                if (p1DidMove) {
                    newState.player1Start = false;
                    newState.player2Start = true;
                    newState.player2Start = false;
                    newState.player2DidMove = true;
                    receivedStates.clear();
                    newState.ttt = false;
                    newState.player1PSRMove = 0;
                    newState.player2PSRMove = 0;
                    newState.psr = true;
                    newState.player1DidMove = false;
                    newState.player1Start = true;
                    newState.player2DidMove = false;
                    newState.player2Start = true;
                }

                if (p2DidMove) {
                    newState.player1Start = true;
                    newState.player2Start = false;
                    newState.player1Start = false;
                    newState.player1DidMove = true;
                    receivedStates.clear();
                    newState.ttt = false;
                    newState.player1PSRMove = 0;
                    newState.player2PSRMove = 0;
                    newState.psr = true;
                    newState.player1DidMove = false;
                    newState.player1Start = true;
                    newState.player2DidMove = false;
                    newState.player2Start = true;
                }

                receivedStates.clear();
                this.currentState = newState;
            }
        }
        else if (currentState.question) {
            if (receivedStates.size() < 2)
                return;

            if (s1.player1DidMove)
                newState.player1DidMove = s1.player1DidMove;
            if (s1.player2DidMove)
                newState.player2DidMove = s1.player2DidMove;
            if (s2.player1DidMove)
                newState.player1DidMove = s2.player1DidMove;
            if (s2.player2DidMove)
                newState.player2DidMove = s2.player2DidMove;

            if (newState.player1DidMove == false
                    || newState.player2DidMove == false) {
                return;
            }

            // Both continuing opens a fresh psr round with a new board and types reset to 0; any
            // refusal ends the game with no Start flags.
            if (s1.continueGame && s2.continueGame) {
                receivedStates.clear();

                newState.player1DidMove = false;
                newState.player2DidMove = false;
                newState.tttState = new TTTBoardState();

                newState.player1TTTType = 0;
                newState.player2TTTType = 0;

                newState.player1Start = true;
                newState.player2Start = true;

                newState.psr = true;
                newState.ttt = false;
                newState.question = false;
                newState.ttt = false;

                newState.player1PSRMove = 0;
                newState.player2PSRMove = 0;
                newState.psr = true;
                newState.player1DidMove = false;
                newState.player1Start = true;
                newState.player2DidMove = false;
                newState.player2Start = true;
            } else {
                newState.player1Start = false;
                newState.player2Start = false;
                newState.psr = false;
                newState.ttt = false;
                newState.question = false;
                newState.endGame = true;
            }
            this.currentState = newState;
        }

        // This runs for every branch that reaches it, so a fourth count ends the game even after
        // both chose to continue.
        currentState.gamesPlayed = gamesCount - 1;

        if (gamesCount == 4)
            currentState.endGame = true;

        // In single player a CPU messanger may answer later on a Timer thread, calling back into
        // didReceiveMessageWithGameState.
        for (GameMessanger messanger : messangers) {
            messanger.sendGameStateToPlayer(currentState);
        }
    }

    /**
     * Each room message is decoded into a GameState. The host treats it as a player's move; a
     * non-host takes it as the new currentState and passes it to P1.
     */
    @Override
    public void onMessage(
            com.taltator.smarty.sdk.GameRoom room, com.taltator.smarty.sdk.Data data,
            com.taltator.smarty.sdk.User sender) {
        GameState gs = new GameState(data);
        String gss = gs.toString();
        Log.d("DD", "onMessage:\n"+gss);
        Log.d("DD-game", "onMessage:\n"+gss);
        if (host)
            this.didReceiveMessageWithGameState(new GameState(data));
        else {
            currentState = new GameState(data);
            MyApplication.getInstance().getP1().receiveGameState(new GameState(data));
        }
    }

    /**
     * Detaches from messangers and the room, then clears lists and nulls currentState, hostUser
     * and gameRoom; later messages would hit the null currentState.
     */
    public void exit() {
        for (GameMessanger messanger : messangers) {
            messanger.removeListener(this);
        }

        if (gameRoom != null)
            gameRoom.removeMessageListener(this);

        currentState = null;
        messangers.clear();
        receivedStates.clear();
        hostUser = null;

        gameRoom = null;
    }

    /**
     * Built as local player first, other player second.
     */
    public List<GameMessanger> messangers = new ArrayList<GameMessanger>();
    public GameRoom gameRoom = null;

    /**
     * 0 means no move, so any move beats 0 and 0 never beats a move; equal values never win.
     * Otherwise 2 beats 1, 1 beats 3 and 3 beats 2. Example: (2, 1) gives true, (1, 2) false and
     * (0, 0) false.
     */
    public Boolean playerStateWinsWithState(Integer psrState1, Integer psrState2) {
        if (psrState1 > 0 && psrState2 == 0)
            return true;
        else if (psrState1 == 0 && psrState2 > 0)
            return false;
        else if (psrState1 == psrState2)
            return false;
        else if (
                (psrState1 == 2 && psrState2 == 1) ||
                        (psrState1 == 1 && psrState2 == 3) ||
                        (psrState1 == 3 && psrState2 == 2)
        )
            return true;
        return false;
    }

    /**
     * Same rules as playerStateWinsWithState, callable without an instance.
     */
    public static Boolean playerPSRStateWinsWithState(Integer psrState1, Integer psrState2) {
        if (psrState1 > 0 && psrState2 == 0) {
            return true;
        } else if (psrState1 == 0 && psrState2 > 0) {
            return false;
        } else if (psrState1 == psrState2) {
            return false;
        } else if ((psrState1 == 2 && psrState2 == 1) ||
                (psrState1 == 1 && psrState2 == 3) ||
                ( psrState1 == 3 && psrState2 == 2)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Linear search by int value; returns null when no messanger has that id.
     */
    public GameMessanger getMessangerForPlayerID(Integer pID) {
        if (messangers.size() > 0) {
            for (GameMessanger messanger: messangers) {
                if (messanger.pID.intValue() == pID.intValue()) {
                    return messanger;
                }
            }
        }
        return null;
    }

    /**
     * Variant ttt resolution: a win adds 1 point. When the round ends it stays in ttt and sets psr
     * moves to 2 for a player whose type won and 1 otherwise, giving Start only to winners.
     * endGame is set when either score is exactly 3.
     */
    public void analizeTest() {
        GameState s1 = receivedStates.get(0);
        GameState s2 = receivedStates.get(receivedStates.size() - 1);

        GameState newState = new GameState(currentState);

        Boolean p1DidMove = false, p2DidMove = false;
        Boolean gotWinner = false;
        if (s1.player1DidMove) {
            newState.player1DidMove = true;
            p1DidMove = true;
        }
        if (s1.player2DidMove) {
            newState.player2DidMove = true;
            p2DidMove = true;
        }

        newState.tttState.mergeWithBoardState(s1.tttState);

        if (newState.tttState.checkWinStatewithType(newState.player1TTTType)) {
            newState.player1Score++;
            gotWinner = true;
        }

        if (newState.tttState.checkWinStatewithType(newState.player2TTTType)) {
            newState.player2Score++;
            gotWinner = true;
        }

        if (newState.tttState.hasMoves() == false || (p1DidMove && p2DidMove) || gotWinner) {
            receivedStates.clear();

            newState.ttt = true;
            newState.player1PSRMove = newState.tttState.checkWinStatewithType(newState.player1TTTType) ? 2 : 1;
            newState.player2PSRMove = newState.tttState.checkWinStatewithType(newState.player2TTTType) ? 2 : 1;
            newState.psr = false;
            newState.player1DidMove = false;
            newState.player1Start = newState.tttState.checkWinStatewithType(newState.player1TTTType);
            newState.player2DidMove = false;
            newState.player2Start = newState.tttState.checkWinStatewithType(newState.player2TTTType);

            this.currentState = newState;
            // send what should be expected from player by updating 'player1Start', and 'player2Start'
        } else { // only one of the players moved
            if (p1DidMove) {
                newState.player1Start = false;
                newState.player2Start = true;
            }
            if (p2DidMove) {
                newState.player1Start = true;
                newState.player2Start = false;
            }
            receivedStates.clear();
            this.currentState = newState;
        }

        if (this.currentState.player1Score == 3 || this.currentState.player2Score == 3)
            this.currentState.endGame = true;

        for (GameMessanger messanger: messangers) {
            messanger.sendGameStateToPlayer(this.currentState);
        }
    }

    /**
     * Debug summary; reads Player.getLocal and Player.getGuest, which must exist.
     */
    @Override
    public String toString() {
        String r = new String();
        r += "\n";
        r += "single: " + singlePlayer;
        r += "\nhost: " + this.host;
        r += "\nP1: " + Player.getLocal().playerId + " " + Player.getLocal().name;
        r += "\nP2: " + Player.getGuest().playerId + " " + Player.getGuest().name;

        if (hostUser != null)
            r += "\nhostUser: " + hostUser.getId() + " " + hostUser.getName();
        r += "\n";
        return r;
    }
}
