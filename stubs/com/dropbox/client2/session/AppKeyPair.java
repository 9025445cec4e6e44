/* Stand-in for the Dropbox SDK's AppKeyPair: see DropboxAPI. The stand-in sign-in needs no key. */
package com.dropbox.client2.session;

public class AppKeyPair {

	/**
	 * Both arguments are dropped; the SDK's AppKeyPair keeps them as key and secret.
	 */
	public AppKeyPair(String key, String secret) {
	}
}
