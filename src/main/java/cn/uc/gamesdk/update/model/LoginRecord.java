/*
 * Holds one login record with the fields of DbConfig's login_record table: username, password,
 * autologin, logintype and lastlogin.
 */
package cn.uc.gamesdk.update.model;

/**
 * 登录记录
 */
public class LoginRecord {
	private String username;
	private String password;
	private int autoLogin;
	private int loginType;
	/**
	 * A long, matching the INTEGER lastlogin column.
	 */
	private long lastLogin;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}
}
