package cn.uc.gamesdk.update.session;

/**
 * Holds the ucid of the account now logged in; the caller's login sets it.
 */
public class SessionUtil {
	private static String sessionUcid;

	/**
	 * @return null or "" when nobody is logged in
	 */
	public static String getSessionUcid() {
		return sessionUcid;
	}

	public static void setSessionUcid(String ucid) {
		sessionUcid = ucid;
	}
}
