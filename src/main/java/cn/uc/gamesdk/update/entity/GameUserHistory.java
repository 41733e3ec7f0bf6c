/*
 * Holds a game user's login record: account, password, bound ucid and last login time. As a
 * SyncableGameUser, the account and last login time are what a sync uses to match two copies and
 * pick the newer one.
 */
package cn.uc.gamesdk.update.entity;

/**
 * 游戏用户登录记录
 */
public class GameUserHistory implements SyncableGameUser {
	private String account;
	private String password;
	private String bindedUcid;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBindedUcid() {
		return bindedUcid;
	}

	public void setBindedUcid(String bindedUcid) {
		this.bindedUcid = bindedUcid;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
