package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for Leaderboard operations.
 * <p>
 * Leaderboards can be displayed with {@link LeaderboardActivity} and {@link LeaderboardSummaryActivity}. 
 * 
 */
public class LeaderboardManager {

	private static final Logger logger = LoggerFactory.getLogger(LeaderboardManager.class);

	private Smarty smarty;

	LeaderboardManager(Smarty smarty) {
		this.smarty = smarty;
	}

	/**
	 * Submits new score for a given leaderboard.
	 * 
	 * @param leaderboardIdentifier board to score
	 * @param score the score value
	 * @return task result
	 */
	public PendingResult<Void> submitScore(String leaderboardIdentifier, long score) {
		logger.debug("Submit score. leaderboardId: {}, score: {}", leaderboardIdentifier, score);

		ISFSObject params = new SFSObject();
		params.putUtfString("identifier", leaderboardIdentifier);
		params.putLong("score", score);

		Request request = new Request("game.leaderboard.submitScore", params);
		// The reply carries nothing the caller needs, so the converter ignores it and yields null.
		RequestTask<Void> task = new RequestTask<Void>(request, smarty.getRequestSender(), new RequestTask.ResultConverter<Void>() {
			@Override
			public Void convert(ISFSObject sfsObject) {
				return null;
			}
		});
		// The outcome is delivered only through the returned PendingResult.
		return smarty.getTaskManager().runTask(task);

	}

	/** Get current leaderboard summary at given time.
	 * 
	 * @param leaderboardIdentifier the identifier of the leaderboard
	 * @param podiumSize minimum number of the leaders on the top of the list
	 * @param surroundingSize minimum number of the leaders around the player
	 * @param leaderboardSummaryType overall, monthly or weekly
	 * @param language language code of the request
	 * @return the result of the processing
	 */
	PendingResult<LeaderboardSummary> getLeaderboardSummary(String leaderboardIdentifier, int podiumSize, int surroundingSize, LeaderboardSummaryType leaderboardSummaryType, String language) {
		ISFSObject params = new SFSObject();
		// A null identifier is sent as an explicit null entry rather than leaving the key out.
		if (leaderboardIdentifier != null) {
			params.putUtfString("identifier", leaderboardIdentifier);
		} else {
			params.putNull("identifier");
		}
		// Both sizes are minimum counts, so the reply may hold more leaders than podiumSize plus
		// surroundingSize.
		params.putInt("podiumSize", podiumSize);
		params.putInt("surroundingSize", surroundingSize);
		// The type is sent as its ordinal (OVERALL 0, MONTHLY 1, WEEKLY 2). Reordering the enum
		// changes what the server receives. A null type throws here.
		params.putInt("summaryType", leaderboardSummaryType.ordinal());
		params.putUtfString("lang", language);

		Request request = new Request("game.leaderboard.getLeaderboardSummary", params);
		RequestTask<LeaderboardSummary> task = new RequestTask<LeaderboardSummary>(request, smarty.getRequestSender(), new RequestTask.ResultConverter<LeaderboardSummary>() {
			@Override
			public LeaderboardSummary convert(ISFSObject sfsObject) {
				return LeaderboardSummary.createFromSFSObject(sfsObject, smarty);
			}
		});
		return smarty.getTaskManager().runTask(task);

	}
}
