/*
 * Holds the shared state of one match between two players: start and move flags, phase flags (psr,
 * ttt, endGame, question, continueGame), player IDs, psr moves, ttt types, scores, win counts, a
 * game counter and a TTTBoardState. The no-arg constructor sets the starting values. The state
 * travels as an SDK Data map, written by toSMData and read back by the Data constructor under
 * identical key names. The copy constructor builds a separate snapshot and changeWithGameState
 * overwrites an existing instance in place; both rebuild the board from its int-array form.
 */
package com.torratia.duel_free__aat_google;

import com.taltator.smarty.sdk.Data;

public class GameState {
    public Boolean player1Start;
    public Boolean player2Start;
    public Boolean player1DidMove;
    public Boolean player2DidMove;
    public Boolean psr;
    public Integer player1ID;
    public Integer player2ID;
    public Boolean ttt;
    public Boolean endGame;
    public Integer player1PSRMove;
    public Integer player2PSRMove;
    public Integer player1TTTType;
    public Integer player2TTTType;
    public Integer player1Score;
    public Integer player2Score;
    public Integer player1Wins;
    public Integer player2Wins;
    /**
     * Serialized as the int array from toIntArray and rebuilt through the TTTBoardState(int[])
     * constructor, so that array form is the only board format that crosses Data.
     */
    public TTTBoardState tttState;
    public Boolean question;
    public Boolean continueGame;
    public Integer gamesPlayed;
    public Boolean preparePSR;
    public Boolean showPSR;
    public Boolean clearPSR;

    /**
     * Starting values: both start flags true and no moves made. The psr phase is on and ttt is
     * off. IDs, moves, types, scores, wins and gamesPlayed are all zero, and the board comes from
     * TTTBoardState's no-arg constructor.
     */
    GameState() {
        player1Start = true;
        player2Start = true;
        player1DidMove = false;
        player2DidMove = false;
        psr = true;
        player1ID = 0;
        player2ID = 0;
        ttt = false;
        endGame = false;
        player1PSRMove = 0;
        player2PSRMove = 0;
        player1TTTType = 0;
        player2TTTType = 0;
        player1Score = 0;
        player2Score = 0;
        player1Wins = 0;
        player2Wins = 0;
        tttState = new TTTBoardState();
        question = false;
        continueGame = false;
        gamesPlayed = 0;
    }

    /**
     * Each boxed field of the source is unboxed and reboxed, so every one of them must be non-null
     * or this throws NullPointerException. The board is a new TTTBoardState built from the
     * source's toIntArray, so this instance never holds the source's board object.
     */
    GameState(GameState gameState) {
        player1Start = gameState.player1Start.booleanValue();
        player2Start = gameState.player2Start.booleanValue();
        player1DidMove = gameState.player1DidMove.booleanValue();
        player2DidMove = gameState.player2DidMove.booleanValue();
        psr = gameState.psr.booleanValue();
        player1ID = gameState.player1ID.intValue();
        player2ID = gameState.player2ID.intValue();
        ttt = gameState.ttt.booleanValue();
        endGame = gameState.endGame.booleanValue();
        player1PSRMove = gameState.player1PSRMove.intValue();
        player2PSRMove = gameState.player2PSRMove.intValue();
        player1TTTType = gameState.player1TTTType.intValue();
        player2TTTType = gameState.player2TTTType.intValue();
        player1Score = gameState.player1Score.intValue();
        player2Score = gameState.player2Score.intValue();
        player1Wins = gameState.player1Wins.intValue();
        player2Wins = gameState.player2Wins.intValue();
        tttState =  new TTTBoardState(gameState.tttState.toIntArray());
        question = gameState.question.booleanValue();
        continueGame = gameState.continueGame.booleanValue();
        gamesPlayed = gameState.gamesPlayed.intValue();
    }

    /**
     * Overwrites this instance field by field, as the copy constructor does, so code holding a
     * reference to this object sees the new state. tttState is replaced by a new object, so a
     * reference someone kept to the old board is not updated.
     */
    public void changeWithGameState(GameState gameState) {
        player1Start = gameState.player1Start.booleanValue();
        player2Start = gameState.player2Start.booleanValue();
        player1DidMove = gameState.player1DidMove.booleanValue();
        player2DidMove = gameState.player2DidMove.booleanValue();
        psr = gameState.psr.booleanValue();
        player1ID = gameState.player1ID.intValue();
        player2ID = gameState.player2ID.intValue();
        ttt = gameState.ttt.booleanValue();
        endGame = gameState.endGame.booleanValue();
        player1PSRMove = gameState.player1PSRMove.intValue();
        player2PSRMove = gameState.player2PSRMove.intValue();
        player1TTTType = gameState.player1TTTType.intValue();
        player2TTTType = gameState.player2TTTType.intValue();
        player1Score = gameState.player1Score.intValue();
        player2Score = gameState.player2Score.intValue();
        player1Wins = gameState.player1Wins.intValue();
        player2Wins = gameState.player2Wins.intValue();
        tttState =  new TTTBoardState(gameState.tttState.toIntArray());
        question = gameState.question.booleanValue();
        continueGame = gameState.continueGame.booleanValue();
        gamesPlayed = gameState.gamesPlayed.intValue();
    }

    /**
     * Each field is set only when its key is present, and no defaults are applied first. A missing
     * key therefore leaves that field null, tttState included, and copying such an instance later
     * fails when the null is unboxed.
     */
    GameState(Data smData) {
        if (smData.containsElement("player1Start"))
            player1Start = smData.getBool("player1Start").booleanValue();

        if (smData.containsElement("player2Start"))
            player2Start = smData.getBool("player2Start").booleanValue();

        if (smData.containsElement("player1DidMove"))
            player1DidMove = smData.getBool("player1DidMove").booleanValue();

        if (smData.containsElement("player2DidMove"))
            player2DidMove = smData.getBool("player2DidMove").booleanValue();

        if (smData.containsElement("psr"))
            psr = smData.getBool("psr").booleanValue();

        if (smData.containsElement("player1ID"))
            player1ID = smData.getInt("player1ID").intValue();

        if (smData.containsElement("player2ID"))
            player2ID = smData.getInt("player2ID").intValue();

        if (smData.containsElement("ttt"))
            ttt = smData.getBool("ttt").booleanValue();

        if (smData.containsElement("endGame"))
            endGame = smData.getBool("endGame").booleanValue();

        if (smData.containsElement("player1PSRMove"))
            player1PSRMove = smData.getInt("player1PSRMove").intValue();

        if (smData.containsElement("player2PSRMove"))
            player2PSRMove = smData.getInt("player2PSRMove").intValue();

        if (smData.containsElement("player1TTTType")) {
            player1TTTType = smData.getInt("player1TTTType").intValue();
        }

        if (smData.containsElement("player2TTTType")) {
            player2TTTType = smData.getInt("player2TTTType").intValue();
        }

        if (smData.containsElement("player1Score"))
            player1Score = smData.getInt("player1Score").intValue();

        if (smData.containsElement("player2Score"))
            player2Score = smData.getInt("player2Score").intValue();

        if (smData.containsElement("player1Wins"))
            player1Wins = smData.getInt("player1Wins").intValue();

        if (smData.containsElement("player2Wins"))
            player2Wins = smData.getInt("player2Wins").intValue();

        // The array arrives exactly as toSMData wrote it and goes straight to TTTBoardState's
        // int-array constructor.
        if (smData.containsElement("tttState"))
            tttState =  new TTTBoardState(smData.getIntArray("tttState"));

        if (smData.containsElement("question"))
            question = smData.getBool("question").booleanValue();

        if (smData.containsElement("continueGame"))
            continueGame = smData.getBool("continueGame").booleanValue();

        if (smData.containsElement("gamesPlayed"))
            gamesPlayed = smData.getInt("gamesPlayed").intValue();
    }

    /**
     * Writes each field under the same key the Data constructor reads, so new
     * GameState(state.toSMData()) restores all of them. Flags go through putBool, counters through
     * putInt and the board through putIntArray.
     */
    public Data toSMData() {
        Data smData = new Data();

        smData.putBool("player1Start", player1Start);
        smData.putBool("player2Start", player2Start);
        smData.putBool("player1DidMove", player1DidMove);
        smData.putBool("player2DidMove", player2DidMove);
        smData.putBool("psr", psr);
        smData.putInt("player1ID", player1ID);
        smData.putInt("player2ID", player2ID);
        smData.putBool("ttt", ttt);
        smData.putBool("endGame", endGame);
        smData.putInt("player1PSRMove", player1PSRMove);
        smData.putInt("player2PSRMove", player2PSRMove);
        smData.putInt("player1TTTType", player1TTTType);
        smData.putInt("player2TTTType", player2TTTType);
        smData.putInt("player1Score", player1Score);
        smData.putInt("player2Score", player2Score);
        smData.putInt("player1Wins", player1Wins);
        smData.putInt("player2Wins", player2Wins);

        smData.putIntArray("tttState", tttState.toIntArray());

        smData.putBool("question", question);
        smData.putBool("continueGame", continueGame);
        smData.putInt("gamesPlayed", gamesPlayed);

        return smData;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one name: value pair per line, after a leading newline.
        // The win counts are not included.
        String result = "";

        result += "\n";

        result += "player1ID: " + player1ID + "\n";
        result += "player2ID: " + player2ID + "\n";
        result += "player1Start: " + player1Start + "\n";
        result += "player2Start: " + player2Start + "\n";
        result += "player1DidMove: " + player1DidMove + "\n";
        result += "player2DidMove: " + player2DidMove + "\n";
        result += "player1Score: " + player1Score + "\n";
        result += "player2Score: " + player2Score + "\n";
        result += "player1TTTType: " + player1TTTType + "\n";
        result += "player2TTTType: " + player2TTTType + "\n";
        result += "player1PSRMove: " + player1PSRMove + "\n";
        result += "player2PSRMove: " + player2PSRMove + "\n";
        // The board's own toString output starts on the line after its label.
        result += "tttState: \n" + tttState.toString() + "\n";

        result += "psr: " + psr + "\n";
        result += "ttt: " + ttt + "\n";
        result += "endGame: " + endGame + "\n";
        result += "question: " + question + "\n";
        result += "continueGame: " + continueGame + "\n";
        result += "gamesPlayed: " + gamesPlayed + "\n";

        return result;
    }
}
