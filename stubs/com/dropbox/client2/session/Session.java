/* Stand-in for the Dropbox SDK's Session: see DropboxAPI. */
package com.dropbox.client2.session;

public interface Session {

	/**
	 * Only APP_FOLDER exists here; the SDK's AccessType also has DROPBOX.
	 */
	enum AccessType {
		APP_FOLDER
	}

	boolean isLinked();
}
