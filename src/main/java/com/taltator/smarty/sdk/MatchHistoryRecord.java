/*
 * Describes one past match parsed from a server object: its date, its duration and the players who
 * took part. Each player is built by MatchPlayer.createFromSFSObject with the same Smarty
 * instance.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MatchHistoryRecord {

    private Timestamp date;
    private Integer duration;
    private List<MatchPlayer> players;

    static MatchHistoryRecord createFromSFSObject(ISFSObject sfsObject, Smarty smarty) {

        MatchHistoryRecord matchHistoryRecord = new MatchHistoryRecord();
        // The date field is read as a long and treated as milliseconds since the epoch, which is
        // what java.sql.Timestamp expects.
        matchHistoryRecord.date = new Timestamp(sfsObject.getLong("date"));
        matchHistoryRecord.duration = sfsObject.getInt("duration");

        List<MatchPlayer> players = new ArrayList<MatchPlayer>();
        ISFSArray sfsPlayers = sfsObject.getSFSArray("players");
        for (int i = 0; i < sfsPlayers.size(); i++) {
            players.add(MatchPlayer.createFromSFSObject(sfsPlayers.getSFSObject(i), smarty));
        }
        // Players keep the order of the players array and are exposed as an unmodifiable list.
        matchHistoryRecord.players = Collections.unmodifiableList(players);
        return matchHistoryRecord;
    }

    public Timestamp getDate() {
        return date;
    }

    public Integer getDuration() {
        return duration;
    }

    public List<MatchPlayer> getPlayers() {
        return players;
    }
}
