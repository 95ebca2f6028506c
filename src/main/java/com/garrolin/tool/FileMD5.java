/*
 * Produces lowercase hex MD5 digests. A file's digest comes from streaming its bytes in 8 KB
 * chunks. A folder's digest hashes one UTF-8 string built from each sorted entry's name followed
 * by that entry's digest, recursing through subfolders. Each call takes a fresh MessageDigest from
 * md5(), so no digest state is shared.
 */
package com.garrolin.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * MD5s as lowercase hex.
 */
public class FileMD5 {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = md5();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
		}
		return HexFormat.of().formatHex(digest.digest());
	}

	/**
	 * MD5 of each entry's name followed by its own MD5, in name order.
	 */
	public static String getFolderMD5(File folder) {
		File[] entries = folder.listFiles();
		if (entries == null) {
			// A null listing, from a non-directory or an I/O error, fails here rather than being
			// hashed as an empty folder.
			throw new UncheckedIOException(new IOException("Cannot list " + folder));
		}
		// Sorting fixes the entry order, since listFiles promises none, so the same contents give
		// the same digest.
		Arrays.sort(entries);
		StringBuilder text = new StringBuilder();
		for (File entry : entries) {
			try {
				text.append(entry.getName()).append(entry.isDirectory() ? getFolderMD5(entry) : getFileMD5String(entry));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return HexFormat.of().formatHex(md5().digest(text.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
