package com.mimetor.push;

/**
 * Log util.
 * 
 */
public class LogUtil {

	/**
	 * Make a log tag.
	 * 
	 * @param cls
	 *          the class
	 */
	public static String makeLogTag(Class cls) {
		return "Androidpn" + "_" + cls.getSimpleName();
	}

}
