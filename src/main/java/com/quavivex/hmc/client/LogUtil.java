package com.quavivex.hmc.client;

/**
 * Utility class for logging.
 */
public class LogUtil {

	/**
	 * Gives "Androidpn_KApplication" for KApplication.class.
	 */
	public static String makeLogTag(Class cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
}
