/*
 * Static helpers over a nine-cell board list in row-major order: one tests whether a mark
 * completes a line, the other lists the empty cells.
 */
package com.torratia.duel_free__aat_google;

import java.util.ArrayList;

public class TTTGameTools {

    /**
     * Turns each cell into a 1 or 0 flag for the given type, joins the flags of the three rows,
     * three columns and two diagonals into three-character strings, and reports true if any string
     * is "111". For type 2 on cells 2, 4 and 6, the anti-diagonal string is "111". A list of fewer
     * than nine cells throws; cells past the ninth are ignored.
     */
    public static boolean checkWinStateWithType (ArrayList<Integer> list, int type) {

        ArrayList<Integer> checkArray = new ArrayList<Integer>();

        for (int idx = 0; idx < list.size(); ++idx) {
            if (list.get(idx) == type) {
                checkArray.add(1);
            }
            else {
                checkArray.add(0);
            }
        }

        ArrayList<String> combinationsArray = new ArrayList<String>();

        combinationsArray.add(String.valueOf(checkArray.get(0)) + String.valueOf(checkArray.get(1)) + String.valueOf(checkArray.get(2)));
        combinationsArray.add(String.valueOf(checkArray.get(3)) + String.valueOf(checkArray.get(4)) + String.valueOf(checkArray.get(5)));
        combinationsArray.add(String.valueOf(checkArray.get(6)) + String.valueOf(checkArray.get(7)) + String.valueOf(checkArray.get(8)));

        combinationsArray.add(String.valueOf(checkArray.get(0)) + String.valueOf(checkArray.get(3)) + String.valueOf(checkArray.get(6)));
        combinationsArray.add(String.valueOf(checkArray.get(1)) + String.valueOf(checkArray.get(4)) + String.valueOf(checkArray.get(7)));
        combinationsArray.add(String.valueOf(checkArray.get(2)) + String.valueOf(checkArray.get(5)) + String.valueOf(checkArray.get(8)));

        combinationsArray.add(String.valueOf(checkArray.get(0)) + String.valueOf(checkArray.get(4)) + String.valueOf(checkArray.get(8)));
        combinationsArray.add(String.valueOf(checkArray.get(2)) + String.valueOf(checkArray.get(4)) + String.valueOf(checkArray.get(6)));

        for (int idx = 0; idx < combinationsArray.size(); ++idx) {
            if ( combinationsArray.get(idx).equals("111") ) { return true; }
        }

        return false;

    }

    /**
     * Returns the positions holding 0, in ascending order; [1, 0, 2, 0, 1, 2, 0, 0, 0] gives [1,
     * 3, 6, 7, 8].
     */
    public static ArrayList<Integer> getPossibleMovesWithArray (ArrayList<Integer> array) {

        ArrayList<Integer> ret = new ArrayList<Integer>();

        for(int idx = 0; idx < array.size(); ++idx) {
            if (array.get(idx) == 0) {
                ret.add(idx);
            }
        }

        return ret;

    }
}
