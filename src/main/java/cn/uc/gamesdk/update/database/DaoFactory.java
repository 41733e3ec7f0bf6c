/*
 * Each call builds a new store object, so callers share no instance through it: one store for
 * game-user login records kept in two copies, one for account login records.
 */
package cn.uc.gamesdk.update.database;

import cn.uc.gamesdk.update.dao.GameUserHistoryDao;
import cn.uc.gamesdk.update.dao.SyncStore;
import cn.uc.gamesdk.update.database2.LoginRecordStore;

/**
 * Hands the sync jobs their stores.
 */
public class DaoFactory {
	/** 游戏用户登录记录，内部存储与SD卡两份 */
	public static SyncStore getSyncStore() {
		return new GameUserHistoryDao();
	}

	/** 账号登录记录 */
	public static LoginRecordStore getLoginRecordStore() {
		return new LoginRecordStore();
	}
}
