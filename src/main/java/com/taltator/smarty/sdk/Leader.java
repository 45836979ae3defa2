package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * Leader data provided by Smarty.
 */
class Leader {

	private String name;
	private UserProfile profile;
	private long score;
	private int rank;
	private int rankPercentage;

	/** Creates a leader from Smarty data. */
	static Leader createFromSFSObject(ISFSObject sfsObject, Smarty smarty) {

		// Fixed to false, so leader profiles do not follow the server's profile pushes.
		boolean listenForUpdates = false;

		Leader leader = new Leader();
		leader.name = sfsObject.getUtfString("name");
		// The profile comes from the "profile" array, with null passed as the first argument.
		leader.profile = new UserProfile(null, sfsObject.getSFSArray("profile"), listenForUpdates, smarty);
		// The score is read as a long and the ranks as ints, matching the getter types.
		leader.score = sfsObject.getLong("score");
		leader.rank = sfsObject.getInt("rank");
		leader.rankPercentage = sfsObject.getInt("rankPercentage");
		return leader;

	}

	/**
	 * Name of this leader.
	 * 
	 * @return name of leader.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Public profile data available for this leader.
	 * 
	 * @return user profile for this leader.
	 */
	public UserProfile getProfile() {
		return profile;
	}

	/**
	 * Leader score.
	 * 
	 * @return score of this leader.
	 */
	public long getScore() {
		return score;
	}

	/**
	 * Leader rank.
	 * 
	 * @return rank of this leader.
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * Leader rank as percentage.
	 * 
	 * @return rank as percentage of this leader.
	 */
	public int getRankPercentage() {
		return rankPercentage;
	}
}
