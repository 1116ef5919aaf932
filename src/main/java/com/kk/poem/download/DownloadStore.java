/*
 * Tracks running downloads in a synchronized set of package numbers. startDownload adds the number
 * before starting a thread, and the thread removes it when done, whether or not the fetch
 * succeeded, so a failed package can be started again. A package counts as downloaded only once
 * its file exists under its final name.
 */
package com.kk.poem.download;

import android.content.Context;

import com.kk.poem.data.db.PoemDatabase;
import com.kk.poem.stats.StatAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Function packages 1 (standard), 3 (high) and 4 (full quality), fetched in the background from
 * the package server into the app's folder on the SD card. The server's address is the setting
 * "server" in the SharedPreferences file "download".
 */
public class DownloadStore {
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";
	private static final Set<Integer> downloading = Collections.synchronizedSet(new HashSet<Integer>());

	/**
	 * Starts fetching the package unless it is already being fetched. silent is not used here.
	 */
	public static void startDownload(Context context, final int mode, boolean silent) {
		final String url = context.getSharedPreferences("download", Context.MODE_PRIVATE).getString("server", DEFAULT_SERVER) + fileName(mode);
		// add returns false when the number is already present, so a second start for the same
		// package does nothing.
		if (!downloading.add(mode)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					fetch(url, packageFile(mode));
				} catch (IOException e) {
					StatAgent.reportError(url, e.toString());
				} finally {
					// This runs in finally so that an error never leaves the package marked as
					// downloading.
					downloading.remove(mode);
				}
			}
		}.start();
	}

	public static boolean isDownloading(int mode) {
		return downloading.contains(mode);
	}

	public static boolean isDownloaded(int mode) {
		return packageFile(mode).exists();
	}

	private static String fileName(int mode) {
		return "package_" + mode + ".dat";
	}

	private static File packageFile(int mode) {
		return new File(PoemDatabase.getInstance().getDirectory() + fileName(mode));
	}

	/**
	 * Writes to a temporary file first, so a broken download never counts as downloaded.
	 */
	private static void fetch(String url, File target) throws IOException {
		File part = new File(target.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		// renameTo reports failure by returning false rather than throwing, so the failure is
		// raised here as an IOException.
		if (!part.renameTo(target)) {
			throw new IOException("can't rename " + part);
		}
	}
}
