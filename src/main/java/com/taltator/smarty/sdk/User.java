/*
 * Wraps a SmartFox client user together with a UserProfile, which is built from the profile array
 * given at construction and tied to the Smarty instance. The id, name and isItMe are read directly
 * from the SmartFox user.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSArray;

public class User {

	private sfs2x.client.entities.User user;
	private UserProfile profile;

	User(sfs2x.client.entities.User user, ISFSArray profile, Smarty smarty) {
		this.user = user;
		this.profile = new UserProfile(this, profile, true, smarty);
	}

	@Override
	public boolean equals(Object o) {
		boolean same = false;
		if (o instanceof User) {
			User other = (User) o;
			if (getId() == other.getId())
				same = true;
		}
		return same;
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	public int getId() {
		return user.getId();
	}

	public String getName() {
		return user.getName();
	}

	public boolean isItMe() {
		return user.isItMe();
	}

	public UserProfile getProfile() {
		return profile;
	}

	sfs2x.client.entities.User getUser() {
		return user;
	}

}
