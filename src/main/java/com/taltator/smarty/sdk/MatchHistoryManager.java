/*
 * Sends match history requests to the game server through Smarty. reportMatch stores the result of
 * a finished match, and getMatchHistory fetches a page of past matches. Each one builds a Request
 * from a command name and parameters, wraps it in a RequestTask with a converter for the reply,
 * and runs it on Smarty's task manager, returning the PendingResult.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatchHistoryManager {

    private static final Logger logger = LoggerFactory.getLogger(MatchHistoryManager.class);

    private Smarty smarty;

    MatchHistoryManager(Smarty smarty) {
        this.smarty = smarty;
    }

    public PendingResult<Void> reportMatch(boolean winner, long score) {

        logger.debug("Report match. winner: {}, score: {}", winner, score);

        ISFSObject params = new SFSObject();
        params.putBool("winner", winner);
        params.putLong("score", score);

        Request request = new Request("game.match.history.report", params);
        RequestTask<Void> t1 = new RequestTask<Void>(request, smarty.getRequestSender(),
                new RequestTask.ResultConverter<Void>() {
                    // The report reply carries nothing the caller uses, so the converter yields
                    // null for the Void result.
                    @Override
                    public Void convert(ISFSObject result) {
                        return null;
                    }
                });
        return smarty.getTaskManager().runTask(t1);
    }

    /**
     * Package-private; MatchHistoryActivity calls it with page 0 and a page size of 10.
     */
    PendingResult<MatchHistory> getMatchHistory(int page, int pageSize) {

        ISFSObject params = new SFSObject();
        params.putInt("page", page);
        params.putInt("pageSize", pageSize);

        Request request = new Request("game.match.history.getMatchHistory", params);
        RequestTask<MatchHistory> t1 = new RequestTask<MatchHistory>(request, smarty.getRequestSender(),
                new RequestTask.ResultConverter<MatchHistory>() {
                    @Override
                    public MatchHistory convert(ISFSObject result) {
                        return MatchHistory.createFromSFSObject(result, smarty);
                    }
                });
        return smarty.getTaskManager().runTask(t1);
    }
}
