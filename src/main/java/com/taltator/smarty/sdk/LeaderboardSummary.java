/*
 * Holds one leaderboard summary parsed from a server SFSObject: identifier, title, goal, the
 * ordered leaders, and two indices into that leader list, one for where a gap separator goes and
 * one for which entry is the current player, both read by LeaderboardSummaryActivity.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Leader Board data transfer object.
 */
class LeaderboardSummary {

	public static final int GOAL_HIGHEST_SCORE_SUM = 1;
	public static final int GOAL_HIGHEST_SCORE = 2;
	public static final int GOAL_LOWEST_SCORE = 3;

	private String identifier;
	private String title;
	private int goal;
	/**
	 * Boxed so that a value can be null; the summary activity checks for null before comparing
	 * with a list index.
	 */
	private Integer gapIndex;
	private Integer myselfIndex;
	private List<Leader> leaders;

	/** Factory method */
	static LeaderboardSummary createFromSFSObject(ISFSObject sfsObject, Smarty smarty) {
		LeaderboardSummary leaderboardSummary = new LeaderboardSummary();
		leaderboardSummary.identifier = sfsObject.getUtfString("identifier");
		leaderboardSummary.title = sfsObject.getUtfString("title");
		leaderboardSummary.goal = sfsObject.getInt("goal");

		List<Leader> leaders = new ArrayList<Leader>();
		ISFSArray sfsLeaders = sfsObject.getSFSArray("leaders");
		for (int i = 0; i < sfsLeaders.size(); i++) {
			leaders.add(Leader.createFromSFSObject(sfsLeaders.getSFSObject(i), smarty));
		}
		// Wrapped unmodifiable so callers of getLeaders cannot change the order that the indices
		// refer to.
		leaderboardSummary.leaders = Collections.unmodifiableList(leaders);
		leaderboardSummary.gapIndex = sfsObject.getInt("gapIndex");
		leaderboardSummary.myselfIndex = sfsObject.getInt("myselfIndex");

		return leaderboardSummary;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	public int getGoal() {
		return goal;
	}

	public Integer getGapIndex() {
		return gapIndex;
	}

	public Integer getMyselfIndex() {
		return myselfIndex;
	}

	public List<Leader> getLeaders() {
		return leaders;
	}
}
