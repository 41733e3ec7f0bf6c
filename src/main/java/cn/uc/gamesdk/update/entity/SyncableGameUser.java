package cn.uc.gamesdk.update.entity;

/**
 * What GameUserHistorySync reads of a game user to match and order two copies.
 */
public interface SyncableGameUser {
	String getAccount();

	long getLastLoginTime();
}
