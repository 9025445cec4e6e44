/* Stand-in for the Dropbox SDK's DropboxUnlinkedException: see DropboxAPI. */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException() {
		super("The session is not linked");
	}
}
