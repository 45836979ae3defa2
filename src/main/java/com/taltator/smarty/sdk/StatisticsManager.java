/*
 * Fetches the current user's statistics from the server. It sends a "game.stat.getMyStatistics"
 * request with empty parameters through Smarty's RequestSender, converts the response into
 * UserStatistics, and runs the request as a task through the TaskManager, returning its
 * PendingResult.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class StatisticsManager {

	private Smarty smarty;

	StatisticsManager(Smarty smarty) {
		this.smarty = smarty;
	}

	public PendingResult<UserStatistics> getMyStatistics() {
		ISFSObject params = new SFSObject();
		Request request = new Request("game.stat.getMyStatistics", params);
		RequestTask<UserStatistics> task = new RequestTask<UserStatistics>(request, smarty.getRequestSender(),
				new RequestTask.ResultConverter<UserStatistics>() {
			@Override
			public UserStatistics convert(ISFSObject responseParams) {
				return UserStatistics.createFromSFSObject(responseParams, smarty);
			}
		});
		return smarty.getTaskManager().runTask(task);
	}

}
