/*
 * Stand-in for the Dropbox SDK's DropboxAPI: the SDK and its server can't be had here. The
 * account's app folder is the local folder that the system property "dropbox.folder" names;
 * listing, download and upload work on its files.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxAPI<SESS_T extends Session> {

	public static final String FOLDER_PROPERTY = "dropbox.folder";

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * Only path, modified and contents are filled here; the SDK's Entry also has fields such as
	 * bytes, isDir and rev.
	 */
	public static class Entry {
		public String path;
		/** The file's modification time, as "Sat, 21 Aug 2010 22:31:20 +0000" (UTC). */
		public String modified;
		public List<Entry> contents;
	}

	/**
	 * hash and rev are ignored, so the folder is always read as it is now, where the SDK fetches a
	 * given revision or reports an unchanged hash.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		File dir = file(path);
		File[] files = dir.listFiles();
		if (files == null)
			throw new DropboxException("Can't list " + dir);

		Entry entry = entry(dir, path);
		if (list) {
			entry.contents = new ArrayList<Entry>();
			for (int i = 0; i < files.length && i < fileLimit; i++)
				entry.contents.add(entry(files[i], "/" + files[i].getName()));
		}
		return entry;
	}

	/** The listener (a ProgressListener in the SDK) is not used. */
	public void getFile(String path, String rev, OutputStream os, Object listener)
			throws DropboxException {
		try {
			Files.copy(file(path).toPath(), os);
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
	}

	public Entry putFileOverwrite(String path, InputStream is, long length, Object listener)
			throws DropboxException {
		File f = file(path);
		try {
			Files.copy(is, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
		return entry(f, path);
	}

	private File file(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxUnlinkedException();
		String folder = System.getProperty(FOLDER_PROPERTY);
		if (folder == null)
			throw new DropboxException("No folder set in " + FOLDER_PROPERTY);
		return new File(folder, path);
	}

	private static Entry entry(File f, String path) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Entry entry = new Entry();
		entry.path = path;
		entry.modified = format.format(new Date(f.lastModified()));
		return entry;
	}
}
