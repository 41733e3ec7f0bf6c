package cn.uc.gamesdk.update.dao;

import cn.uc.gamesdk.update.entity.SyncableGameUser;

import java.util.ArrayList;

/**
 * A store held twice, internally (flag 0) and on the SD card (flag 1), that GameUserHistorySync
 * brings together.
 */
public interface SyncStore
{
	ArrayList list(int flag);

	boolean isExternalAvailable();

	boolean insert(SyncableGameUser user, int flag);

	int update(SyncableGameUser user, int flag);
}
