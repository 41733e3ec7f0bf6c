/*
 * Holds one saved account entry and turns it into column values for the account table. Equality
 * and hashing rest on the account name alone, so lists and sets treat two entries with one name as
 * the same entry, whatever their tickets, times or status.
 */
package cn.uc.gamesdk.update.entity;

import android.content.ContentValues;

import cn.uc.gamesdk.update.util.TextUtils;

/**
 * 本地账号记录
 */
public class AccountHistory {
	private String account;
	private String ticket;
	private String gameName;
	private String status;
	private int category;
	private int gameId;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Status is written only when set, so an insert without it gets the table's 'A'.
	 */
	public ContentValues toContentValues() {
		// Game id and game name are never written; only the account, ticket, category and last
		// login time go in, plus status when present.
		ContentValues cv = new ContentValues();
		cv.put("account", account);
		cv.put("ticket", ticket);
		cv.put("category", category);
		cv.put("last_login_time", lastLoginTime);
		if (status != null) {
			cv.put("status", status);
		}
		return cv;
	}

	/**
	 * One account is one entry, whatever its other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		// A null account equals only another entry whose account is also null, through
		// TextUtils.isEqual.
		return o instanceof AccountHistory && TextUtils.isEqual(account, ((AccountHistory) o).account);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: entries with equal names get equal hashes, and a null name hashes to
		// 0.
		return account == null ? 0 : account.hashCode();
	}
}
