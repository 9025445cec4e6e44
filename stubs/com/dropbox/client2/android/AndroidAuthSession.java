/*
 * Stand-in for the Dropbox SDK's AndroidAuthSession. Sign-in can't be had here:
 * startAuthentication counts as a sign-in that succeeded, so that the app's own flow
 * (authenticationSuccessful, finishAuthentication, getAccessTokenPair) runs.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession implements Session {

	private AccessTokenPair tokens;
	private boolean authenticated = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		this(appKeyPair, type, null);
	}

	/**
	 * The app key pair and access type are discarded, unlike the SDK session, which keeps both.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair tokens) {
		this.tokens = tokens;
	}

	public void startAuthentication(Context context) {
		authenticated = true;
	}

	public boolean authenticationSuccessful() {
		return authenticated;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (!authenticated)
			throw new IllegalStateException("No sign-in to finish");
		authenticated = false;
		tokens = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public AccessTokenPair getAccessTokenPair() {
		return tokens;
	}

	public boolean isLinked() {
		return tokens != null;
	}
}
