/* Stand-in for the Dropbox SDK's DropboxException: see DropboxAPI. */
package com.dropbox.client2.exception;

/**
 * Only a message constructor exists here; the SDK class also takes a cause.
 */
public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}
}
