/*
 * Turns one server match-result object into a player record: the static factory reads the name,
 * profile, score and winner flag under fixed keys, and the getters only return them.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * Player of a match with its profile, score and winner flag.
 */
class MatchPlayer {

	private String name;
	private UserProfile profile;
	private long score;
	private boolean winner;
	
	static MatchPlayer createFromSFSObject(ISFSObject sfsObject, Smarty smarty) {
		// Fields are assigned nowhere else, so a player does not change after this factory
		// returns.
		MatchPlayer player = new MatchPlayer();
		
		player.name = sfsObject.getUtfString("name");
		player.profile = new UserProfile(null, sfsObject.getSFSArray("profile"), false, smarty);
	    player.score = sfsObject.getLong("score");
	    player.winner = sfsObject.getBool("winner");
	    
	    return player;
	}

	public String getName() {
		return name;
	}

	public UserProfile getProfile() {
		return profile;
	}

	public long getScore() {
		return score;
	}
	
	public boolean getWinner() {
		return winner;
	}
}
