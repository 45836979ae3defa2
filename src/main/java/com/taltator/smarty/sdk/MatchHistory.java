/*
 * Holds one page of match history parsed from a server reply: the page number, the page size and
 * the match records. Each record is built by MatchHistoryRecord.createFromSFSObject with the same
 * Smarty instance.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MatchHistory {

    private Integer page;
    private Integer pageSize;
    private List<MatchHistoryRecord> matches;

    static MatchHistory createFromSFSObject(ISFSObject sfsObject, Smarty smarty) {

        MatchHistory matchHistory = new MatchHistory();
        matchHistory.page = sfsObject.getInt("page");
        matchHistory.pageSize = sfsObject.getInt("pageSize");

        List<MatchHistoryRecord> records = new ArrayList<MatchHistoryRecord>();
        ISFSArray sfsRecords = sfsObject.getSFSArray("matches");
        // Records keep the order of the matches array. The list is wrapped as unmodifiable before
        // it is exposed, so callers cannot change it.
        for (int i = 0; i < sfsRecords.size(); i++) {
            records.add(MatchHistoryRecord.createFromSFSObject(sfsRecords.getSFSObject(i), smarty));
        }
        matchHistory.matches = Collections.unmodifiableList(records);
        return matchHistory;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public List<MatchHistoryRecord> getMatches() {
        return matches;
    }
}
