package com.garrolin.tool;

public class PathUtil {

	/**
	 * The folder the program is started in.
	 */
	public static String getProgramPath() {
		// Read on every call, so changing user.dir takes effect immediately.
		return System.getProperty("user.dir");
	}
}
