package cn.uc.gamesdk.update.log;

import android.util.Log;

/**
 * Writes the library's messages through android.util.Log.
 */
public class Logger {
	public static void debug(String tag, String method, String msg) {
		Log.d(tag, method + ": " + msg);
	}

	/**
	 * @param type  the kind of failure, e.g. "DB"
	 * @param level the severity given by the caller
	 * @param code  an ErrorCode constant
	 */
	public static void error(String tag, String method, String type, String msg, Throwable e,
			int level, int code) {
		Log.e(tag, method + " [" + type + " level " + level + " code " + code + "]: " + msg, e);
	}
}
