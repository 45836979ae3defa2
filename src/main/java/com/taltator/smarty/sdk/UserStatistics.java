/*
 * Holds a user's win, loss and tie counts, read from an ISFSObject under the keys "wins", "losses"
 * and "ties". The fields are set only by the package-private factory and have no setters.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;

// this class is immutable

public class UserStatistics {

    private Integer wins;
    private Integer losses;
    private Integer ties;

    static UserStatistics createFromSFSObject(ISFSObject sfsObject, Smarty smarty) {
        UserStatistics userStatistics = new UserStatistics();
        userStatistics.wins = sfsObject.getInt("wins");
        userStatistics.losses = sfsObject.getInt("losses");
        userStatistics.ties = sfsObject.getInt("ties");
        return userStatistics;
    }

    public Integer getWins() {
        return wins;
    }

    public Integer getLosses() {
        return losses;
    }

    public Integer getTies() {
        return ties;
    }
}
