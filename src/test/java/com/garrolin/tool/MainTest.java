/*
 * Tests the asset-hashing entry point and FileMD5 inside a JUnit temporary folder: each test
 * builds files with write, calls Main.main, Main.getFileList or getFolderMD5, and compares results
 * with expected digests or maps.
 */
package com.garrolin.tool;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	/**
	 * Expected digests of a file containing "a" and of a folder sub holding only b.txt containing
	 * "b".
	 */
	private static final String MD5_A = "0cc175b9c0f1b6a831c399e269772661";
	private static final String MD5_SUB = "fe7d1b46cb2b6aabe88a38b091b82ec2";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	@Test
	public void mainWritesPropertiesKeyedAfterAssets() throws Exception {
		write("assets/a.txt", "a");
		write("assets/sub/b.txt", "b");
		File other = write("other.txt", "x");
		File old = write("md5.properties", "old");
		String userDir = System.getProperty("user.dir");
		// The finally block restores user.dir so later tests see the real working folder.
		System.setProperty("user.dir", folder.getRoot().getPath());
		try {
			Main.main(new String[0]);
		} finally {
			System.setProperty("user.dir", userDir);
		}
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(old)) {
			properties.load(in);
		}
		// Assets are expected keyed relative to assets with a leading slash, other files by full
		// path, and the properties file itself left out.
		assertEquals(MD5_A, properties.get("/a.txt"));
		assertEquals(MD5_SUB, properties.get("/sub"));
		assertEquals("9dd4e461268c8034f5c8564e155c67a6", properties.get(other.getPath()));
		assertEquals("a4a1b608cbbe1d8f2361900737ec0e3c", properties.get(""));
		assertFalse(properties.containsKey(old.getPath()));
	}

	@Test
	public void recursiveListHashesFilesAndFoldersAndSkipsSvn() throws Exception {
		File a = write("a.txt", "a");
		File b = write("sub/b.txt", "b");
		write(".svn/entries", "x");
		HashMap<String, String> map = new HashMap<String, String>();
		// Recursive listing should record files and folders by full path, skip .svn, and return
		// false for a missing path.
		assertTrue(Main.getFileList(map, folder.getRoot().getPath(), true));
		assertEquals(Map.of(a.getPath(), MD5_A, b.getParent(), MD5_SUB, b.getPath(), "92eb5ffee6ae2fec3ad71c777531578f"), map);
		assertFalse(Main.getFileList(map, new File(folder.getRoot(), "missing").getPath(), true));
	}

	@Test
	public void flatListNamesFilesDirectlyInPath() throws Exception {
		File a = write("a.txt", "a");
		write("sub/b.txt", "b");
		HashMap<String, String> map = new HashMap<String, String>();
		assertTrue(Main.getFileList(map, folder.getRoot().getPath(), false));
		// Flat listing should hold only top-level files, valued by name instead of by digest.
		assertEquals(Map.of(a.getPath(), "a.txt"), map);
	}

	@Test
	public void folderMD5FollowsContent() throws Exception {
		File b = write("one/sub/b.txt", "b");
		write("two/sub/b.txt", "b");
		// Equal trees under different roots must hash equal, and editing b.txt must change the
		// digest.
		String before = FileMD5.getFolderMD5(new File(folder.getRoot(), "one"));
		assertEquals(before, FileMD5.getFolderMD5(new File(folder.getRoot(), "two")));
		Files.writeString(b.toPath(), "c");
		assertNotEquals(before, FileMD5.getFolderMD5(new File(folder.getRoot(), "one")));
	}
}
