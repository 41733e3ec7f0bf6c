/*
 * Feeds SyncBase two snapshots of login records, one from store 0 (internal) and one from store 1
 * (SD card), and defines which records match and which is newer. Records match by username, and
 * the newer one is decided by last login time. Each difference that SyncBase produces is then
 * written to the store opposite its source. When the SD card is unavailable, the second snapshot
 * is set to null.
 */
package cn.uc.gamesdk.update.dao;

import android.content.Context;

import cn.uc.gamesdk.update.database.DaoFactory;
import cn.uc.gamesdk.update.database2.LoginRecordStore;
import cn.uc.gamesdk.update.model.LoginRecord;
import cn.uc.gamesdk.update.log.Logger;

import java.util.ArrayList;

/**
 * 同步内部存储与sd卡中的账号登录记录
 */
public class AccountHistorySync extends SyncBase
{
	/**
	 * Obtained from DaoFactory when the object is created and used for all reads and writes.
	 */
	private LoginRecordStore recordStore = DaoFactory.getLoginRecordStore();

	public AccountHistorySync(Context context)
	{
	}

	@Override
	protected int compare(Object o1, Object o2)
	{
		return compareByLastLogin((LoginRecord) o1, (LoginRecord) o2);
	}

	@Override
	protected void prepare()
	{
		firstRecords = recordStore.queryRecent(0);

		// Store 1 is read only when the SD card can be used.
		if (recordStore.isSdCardAvailable())
		{
			secondRecords = recordStore.queryRecent(1);
		} else
		{
			secondRecords = null;
		}
	}

	@Override
	protected void applyDifferences(ArrayList differSets)
	{
		Logger.debug("SyncBase<T>", "doSyncJob", "1.x differsets:" + differSets.size());
		for (int i = 0; i < differSets.size(); i++)
		{
			SyncDifference syncdiffer = (SyncDifference) differSets.get(i);

			if (syncdiffer.action.equals("insert"))
			{
				// source names the store the record came from, and the record is written to the
				// other one: 0 writes to 1, and 1 writes to 0.
				if (syncdiffer.source == 0)
				{
					recordStore.saveRecord((LoginRecord) syncdiffer.record, 1);
					Logger.debug("SyncBase<T>", "genDifferSets", "账号："
							+ ((LoginRecord) syncdiffer.record).getUsername()
							+ "从内部存储插入到sd卡");
				} else if (syncdiffer.source == 1)
				{
					recordStore.saveRecord((LoginRecord) syncdiffer.record, 0);
					Logger.debug("SyncBase<T>", "genDifferSets", "账号："
							+ ((LoginRecord) syncdiffer.record).getUsername()
							+ "从sd卡插入到内部存储");
				}
			} else if (syncdiffer.action.equals("update"))
			{
				if (syncdiffer.source == 0)
				{
					// Same rule as for inserts: an update from source 0 is applied to store 1.
					recordStore.updateRecord((LoginRecord) syncdiffer.record, 1);
					Logger.debug("SyncBase<T>", "genDifferSets", "账号："
							+ ((LoginRecord) syncdiffer.record).getUsername()
							+ "从sd卡更新到内部存储");
				} else if (syncdiffer.source == 1)
				{
					recordStore.updateRecord((LoginRecord) syncdiffer.record, 0);
					Logger.debug("SyncBase<T>", "genDifferSets", "账号："
							+ ((LoginRecord) syncdiffer.record).getUsername()
							+ "从内部存储更新到sd卡");
				}
			}
		}
	}

	/**
	 * 判断2个登录记录是否是同一个帐号
	 * 
	 * @param h1
	 * @param h2
	 * @return true是同一帐号 false不是同一帐号
	 */
	protected boolean isSameAccount(LoginRecord h1, LoginRecord h2)
	{
		// h1's username must not be null, or this throws.
		return h1.getUsername().equals(h2.getUsername());
	}

	/**
	 * 比较2个登录记录的最近登录时间
	 * 
	 * @param h1
	 * @param h2
	 * @return 1(h1大于h2) 0(h1等于h2) -1(h1小于h2)
	 */
	protected int compareByLastLogin(LoginRecord h1, LoginRecord h2)
	{
		int result = 0;

		// For example, last logins 200 and 100 give 1, and equal times give 0.
		if (h1.getLastLogin() > h2.getLastLogin())
		{
			result = 1;
		} else if (h1.getLastLogin() < h2.getLastLogin())
		{
			result = -1;
		}
		return result;
	}

	@Override
	protected boolean isSame(Object o1, Object o2)
	{
		return isSameAccount((LoginRecord) o1, (LoginRecord) o2);
	}
}
