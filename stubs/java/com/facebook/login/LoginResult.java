package com.facebook.login;

/*
 * Stand-in for the Facebook SDK's LoginResult (its login part is not on the class path). It holds
 * only what this app calls. getProfile() is the stand-in's own: the real SDK fetches the profile
 * over the Graph API into Profile.getCurrentProfile(), and neither is available here.
 */

import com.facebook.AccessToken;
import com.facebook.Profile;

public final class LoginResult {
	private final AccessToken accessToken;
	private final Profile profile;

	LoginResult(AccessToken accessToken, Profile profile) {
		this.accessToken = accessToken;
		this.profile = profile;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public Profile getProfile() {
		return profile;
	}
}
