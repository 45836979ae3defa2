/*
 * Models a nine-cell tic-tac-toe board as a list of integers, where 0 is empty and 1 and 2 are the
 * two players' marks, indexed row by row from 0 to 8. Queries such as getPossibleMovesArray,
 * checkWinStatewithType and twoInRowMovesWithType scan this list against the eight fixed
 * three-cell lines. randomMoveWithType combines these queries on throwaway copies to pick and
 * place a computer move. Every method reads or writes the shared state list directly, so callers
 * holding the list from toIntArray see each change.
 */
package com.torratia.duel_free__aat_google;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TTTBoardState {
    /**
     * Public and mutable; every method assumes it holds nine cells laid out as the grid drawn in
     * checkWinStatewithType, so resizing it breaks the index lookups.
     */
    public List<Integer> state = new ArrayList<>();
    /**
     * Starts with nine empty cells.
     */
    TTTBoardState() {

        Integer[] initialState = new Integer[]{
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0)
        };
        state.addAll(Arrays.asList(initialState));
    }

    /**
     * Copies the elements, so later changes to the argument do not reach this board. This overload
     * is picked only when the argument's static type is ArrayList; otherwise the Collection one
     * runs.
     */
    TTTBoardState(ArrayList<Integer> state) {
        this.state.clear();
        this.state.addAll(state);
    }

    TTTBoardState(Collection<Integer> state) {
        this.state.clear();
        this.state.addAll(state);
    }

    /**
     * Returns the live list itself, not a copy, so writes through the result change this board.
     */
    public List<Integer> toIntArray() {
        return state;
    }

    /**
     * Collects the indices of empty cells in ascending order; an empty result means the board is
     * full.
     */
    public List<Integer> getPossibleMovesArray() {
        List<Integer> ret = new ArrayList<>();
        for (Integer idx = 0; idx < state.size(); idx++) {
            if (state.get(idx) == 0) {
                ret.add(idx);
            }
        }
        return ret;
    }

    /**
     * Refills the same list object in place, so references obtained from toIntArray stay attached
     * to the board.
     */
    public void reset() {
        this.state.clear();
        Integer[] initialState = new Integer[]{
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0)
        };
        this.state.addAll(Arrays.asList(initialState));
    }
    /**
     * With three or fewer empty cells, fills all of them with 1 on one copy and with 2 on another,
     * and answers false only if neither copy shows a line for either player. For example, with
     * cells 2, 5 and 8 free, copy one gets 1 in all three, so a line for type 1 there yields true.
     * With four or more empty cells it just reports whether any cell is free.
     */
    public Boolean hasWinMoves() {
        Boolean result = true;
        if (getPossibleMovesArray().size() < 4) {
            TTTBoardState test1 = new TTTBoardState(toIntArray());
            TTTBoardState test2 = new TTTBoardState(toIntArray());
            List<Integer> possibleMoves = getPossibleMovesArray();
            for (int idx = 0; idx < possibleMoves.size(); idx++) {
                Integer m = possibleMoves.get(idx);
                test1.putMoveWithType(m, 1);
                test2.putMoveWithType(m, 2);
            }

            if (!test1.checkWinStatewithType(1) &&
                !test1.checkWinStatewithType(2) &&
                !test2.checkWinStatewithType(1) &&
                !test2.checkWinStatewithType(2) ) {
                    result = false;
            }
        } else {
            result = hasMoves();
        }

        return result;
    }

    public Boolean hasMoves() {
        return getPossibleMovesArray().size() > 0 ? true : false;
    }

    /**
     * Overwrites the cell without checking whether it is taken; an index outside 0..8 makes
     * List.set throw.
     */
    public void putMoveWithType(Integer move, Integer type) {
        state.set(move, type);
    }

    /**
     * Copies only non-zero cells of newState into cells that are empty here, so existing marks are
     * never overwritten; newState must have at least as many cells.
     */
    public void mergeWithBoardState(TTTBoardState newState) {
        for (Integer idx = 0; idx < state.size(); idx++) {
            if (state.get(idx) == 0 && newState.state.get(idx) != 0) {
                state.set(idx, newState.state.get(idx));
            }
        }
    }
    /**
     * Builds three text rows starting with a newline, writing _ for 0, O for 1 and X for 2, with |
     * between cells and a newline after indices 2, 5 and 8. A cleared board gives three lines of
     * _|_|_. Any other cell value adds no character.
     */
    @Override
    public String toString() {
        String r = "\n";
        for (Integer idx=0; idx<state.size(); idx++) {
            Integer n = state.get(idx);
            if (n == 0) {
                r = r+"_";
            } else if (n == 1) {
                r = r + "O";
            } else if (n == 2) {
                r = r + "X";
            }
            if (idx == 2 || idx == 5 || idx == 8) {
                r = r + "\n";
            } else {
                r = r+"|";
            }

        }
        return r;
    }

    /**
     * Turns the board into a 0/1 mask of the cells holding type, joins the mask values along each
     * line into a three-character string, and reports a win when any string is 111. It also prints
     * the lines and strings to standard output.
     */
    public Boolean checkWinStatewithType(Integer type) {
        Boolean win = false;
        List<Integer> checkArray = new ArrayList<>();
        for (Integer idx = 0; idx < state.size(); idx++) {
            {
                // intValue keeps the comparison numeric rather than comparing Integer references.
                if (state.get(idx).intValue() == type.intValue()) {
                    checkArray.add(idx, 1);
                } else {
                    checkArray.add(idx, 0);
                }
            }
        }
        //     0 1 2
        //     3 4 5
        //     6 7 8

        List<List<Integer>> combinationsArray = new ArrayList<>();
        combinationsArray.add(Arrays.asList(0, 1, 2));
        combinationsArray.add(Arrays.asList(3, 4, 5));
        combinationsArray.add(Arrays.asList(6, 7, 8));
        combinationsArray.add(Arrays.asList(0, 3, 6));
        combinationsArray.add(Arrays.asList(1, 4, 7));
        combinationsArray.add(Arrays.asList(2, 5, 8));
        combinationsArray.add(Arrays.asList(0, 4, 8));
        combinationsArray.add(Arrays.asList(2, 4, 6));
        System.out.print(combinationsArray.toString());

        List<String> checkList = new ArrayList<>();
        for (Integer idx = 0; idx < combinationsArray.size(); idx++) {
            checkList.add(getStringWithIndexNumbersArray(checkArray, combinationsArray.get(idx)));
        }

        System.out.print(checkList.toString());
        for (Integer idx = 0; idx < checkList.size(); idx++) {
            if (checkList.get(idx).equals("111")) {
                win = true;
            }
        }
        return win;
    }

    /**
     * Concatenates the mask values at the three indices of a line. Since the masks here only hold
     * 0, 1 or 3, the result always has three characters; for example, mask values 1, 0, 0 give
     * 100.
     */
    private String getStringWithIndexNumbersArray(List<Integer> checkArray, List<Integer> combination) {
        String r = new String();
        r = r + String.valueOf(checkArray.get(combination.get(0)));
        r = r + String.valueOf(checkArray.get(combination.get(1)));
        r = r + String.valueOf(checkArray.get(combination.get(2)));
        return r;
    }

    /**
     * Places a move for type by priority, since the first entry of bestMoves is used. An immediate
     * own win beats blocking the opponent's win, which beats a cell shared by both sides' line
     * lists, then the opponent's list, then the player's. Only if all of these are empty does the
     * random pick apply, and a full board is left unchanged.
     */
    public void randomMoveWithType(int type) {
        List<Integer> possibleMoves = getPossibleMovesArray();
        System.out.print(possibleMoves.toString());
        if (possibleMoves.size() > 0) {
            // Any type other than 1 or 2 leaves the opponent as 1.
            Integer oppositeType = 1;
            if (type == 1) {
                oppositeType = 2;
            } else if (type == 2) {
                oppositeType = 1;
            }
            List<Integer> bestMoves = new ArrayList<>();

            Random rn = new Random();
            // Drawn up front even when a prioritized move ends up being used instead.
            Integer move = possibleMoves.get(rn.nextInt(possibleMoves.size()));
            for (int idx = 0; idx < possibleMoves.size(); idx++) {
                Integer m = possibleMoves.get(idx);
                // Each trial runs on a fresh copy, so the real board is untouched until the final
                // put.
                TTTBoardState testState = new TTTBoardState(state);
                testState.putMoveWithType(m, type);
                if (testState.checkWinStatewithType(type)) {
                    bestMoves.add(m);
                }
            }

            // Moves that would complete the opponent's line; adding them after the own winning
            // moves keeps winning ahead of blocking.
            for (int idx = 0; idx < possibleMoves.size(); idx++) {
                Integer m = possibleMoves.get(idx);
                TTTBoardState testState = new TTTBoardState(state);
                testState.putMoveWithType(m, oppositeType);
                if (testState.checkWinStatewithType(oppositeType) ) {
                    bestMoves.add(m);
                }
            }

            List<Integer> twoInRowOpponents = twoInRowMovesWithType(oppositeType);
            List<Integer> twoInRowPlayers = twoInRowMovesWithType(type);
            List<Integer> twoInRow = new ArrayList<>();

            // Keeps cells present in both lists, without duplicates, so a single move advances an
            // own line and blocks the opponent's.
            if (twoInRowOpponents.size() > 0 && twoInRowPlayers.size() > 0) {
                for (int idx = 0; idx < twoInRowOpponents.size(); idx++) {
                    if (!twoInRow.contains(twoInRowOpponents.get(idx)) && twoInRowPlayers.contains(twoInRowOpponents.get(idx))) {
                        twoInRow.add(twoInRowOpponents.get(idx));
                    }
                }
                for (int idx = 0; idx < twoInRowPlayers.size(); idx++) {
                    if (!twoInRow.contains(twoInRowPlayers.get(idx)) && twoInRowOpponents.contains(twoInRowPlayers.get(idx))) {
                        twoInRow.add(twoInRowPlayers.get(idx));
                    }
                }
            }

            if (twoInRow.size() > 0) {
                bestMoves.add(twoInRow.get(0));
            }
            if (twoInRowOpponents.size() > 0) {
                bestMoves.add(twoInRowOpponents.get(0));
            }
            if (twoInRowPlayers.size() > 0) {
                bestMoves.add(twoInRowPlayers.get(0));
            }
            if (bestMoves.size() > 0) {
                putMoveWithType(bestMoves.get(0), type);
            } else {
                putMoveWithType(move, type);
            }
        }
    }

    /**
     * Marks own cells 1, empty cells 0 and opponent cells 3, so a line matches 100, 010 or 001
     * only when it has exactly one own mark and two empty cells. The empty cells of every such
     * line are returned in shuffled order, possibly repeated when lines share them. Example: with
     * only cell 0 owned, it collects 1, 2, 3, 6, 4 and 8 before shuffling.
     */
    public List<Integer> twoInRowMovesWithType(int type) {
        List<Integer> checkArray = new ArrayList<>();
        checkArray.addAll(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0));
        List<Integer> retArray = new ArrayList<>();

        List<List<Integer>> combinationsArray = new ArrayList<>();
        combinationsArray.add(Arrays.asList(0, 1, 2));
        combinationsArray.add(Arrays.asList(3, 4, 5));
        combinationsArray.add(Arrays.asList(6, 7, 8));
        combinationsArray.add(Arrays.asList(0, 3, 6));
        combinationsArray.add(Arrays.asList(1, 4, 7));
        combinationsArray.add(Arrays.asList(2, 5, 8));
        combinationsArray.add(Arrays.asList(0, 4, 8));
        combinationsArray.add(Arrays.asList(2, 4, 6));

        for (int idx = 0; idx < state.size(); idx++) {
            if (state.get(idx) == type) {
                checkArray.set(idx, 1);
            } else if (state.get(idx) == 0) {
                checkArray.set(idx, 0);
            } else {
                checkArray.set(idx, 3);
            }
        }

        for (List<Integer> arr : combinationsArray) {
            if (getStringWithIndexNumbersArray(checkArray, arr).equals("100") ||
                    getStringWithIndexNumbersArray(checkArray, arr).equals("010") ||
                    getStringWithIndexNumbersArray(checkArray, arr).equals("001")) {
                for (int idx = 0; idx < arr.size(); idx++) {
                    if (state.get(arr.get(idx)) == 0) {
                        retArray.add(arr.get(idx));
                    }
                }
            }
        }
        // Shuffling makes the get(0) picks in randomMoveWithType vary between equal candidates.
        Collections.shuffle(retArray);
        return retArray;
    }

    /**
     * Returns the indices of the first completed line for player 1, or, if 1 has none, for player
     * 2, as a fixed-size list. With no completed line it returns an empty fixed-size list, so
     * callers must not add to the result.
     */
    public List<Integer> winningMoves() {
        List<Integer> checkArray = new ArrayList<>();
        if (checkWinStatewithType(1)) {
            checkArray.addAll(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0));
            for (int idx = 0; idx < state.size(); idx++) {
                if (state.get(idx) == 1) {
                    checkArray.set(idx, 1);
                }
            }

            List <List <Integer>> combinationsArray = new ArrayList<>();
            combinationsArray.add(Arrays.asList(0, 1, 2));
            combinationsArray.add(Arrays.asList(3, 4, 5));
            combinationsArray.add(Arrays.asList(6, 7, 8));
            combinationsArray.add(Arrays.asList(0, 3, 6));
            combinationsArray.add(Arrays.asList(1, 4, 7));
            combinationsArray.add(Arrays.asList(2, 5, 8));
            combinationsArray.add(Arrays.asList(0, 4, 8));
            combinationsArray.add(Arrays.asList(2, 4, 6));
            for (List <Integer> combination: combinationsArray) {

                if (getStringWithIndexNumbersArray(checkArray, combination).equals("111")) {
                    return combination;
                }
            }
        } else if (checkWinStatewithType(2)) {
            checkArray.addAll(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0));
            for (int idx = 0; idx < state.size(); idx++) {
                if (state.get(idx) == 2) {
                    checkArray.set(idx, 1);
                }
            }
            List <List <Integer>> combinationsArray = new ArrayList<>();
            combinationsArray.add(Arrays.asList(0, 1, 2));
            combinationsArray.add(Arrays.asList(3, 4, 5));
            combinationsArray.add(Arrays.asList(6, 7, 8));
            combinationsArray.add(Arrays.asList(0, 3, 6));
            combinationsArray.add(Arrays.asList(1, 4, 7));
            combinationsArray.add(Arrays.asList(2, 5, 8));
            combinationsArray.add(Arrays.asList(0, 4, 8));
            combinationsArray.add(Arrays.asList(2, 4, 6));
            for (List <Integer> combination: combinationsArray) {

                if (getStringWithIndexNumbersArray(checkArray, combination).equals("111")) {
                    return combination;
                }
            }
        }
        return Arrays.asList();
    }

    /**
     * True when no cell is greater than zero, as on a freshly built or reset board.
     */
    public Boolean empty() {
        Boolean empty = true;
        for (Integer item : state) {
            if (item > 0) {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * Compares cell by cell over this board's size, so the other board needs at least as many
     * cells; it keeps scanning after a mismatch, which does not change the result.
     */
    public Boolean isEqualToState(TTTBoardState state) {
        Boolean equal = true;
        for (int idx = 0; idx < this.state.size(); idx++) {
            if (this.state.get(idx).intValue() != state.state.get(idx).intValue()) {
                equal = false;
            }

        }
        return equal;
    }

    /**
     * Lists the indices whose values differ; two different values cannot both be zero, so one of
     * the two branches always adds the index. A null argument yields an empty fixed-size list.
     * Example: this board has 1 at cell 4 and the other has 0 there, so 4 is returned.
     */
    public List<Integer> diffMovesWith(TTTBoardState state) {
        List<Integer> ret;
        if (state == null) {
            ret = Arrays.asList();
        } else {
            ret = new ArrayList<>();
            for (int idx = 0; idx < this.state.size(); idx++) {
                if (this.state.get(idx).intValue() != state.state.get(idx).intValue()) {
                    if (this.state.get(idx) != 0) {
                        ret.add(idx);
                    } else if (state.state.get(idx) != 0) {
                        ret.add(idx);
                    }
                }

            }
        }
        return ret;
    }
}
