package cn.uc.gamesdk.update.dao;

import cn.uc.gamesdk.update.database.DaoFactory;
import cn.uc.gamesdk.update.entity.SyncableGameUser;
import cn.uc.gamesdk.update.log.Logger;

import java.util.ArrayList;

/**
 * Syncs game user records between the two storages.
 */
public class GameUserHistorySync extends SyncBase
{
	/**
	 * Store 0 and store 1 are read by prepare and written by applyDifferences.
	 */
	private SyncStore syncStore = DaoFactory.getSyncStore();

	@Override
	protected int compare(Object o1, Object o2)
	{
		return compareByTime((SyncableGameUser) o1, (SyncableGameUser) o2);
	}

	@Override
	protected void prepare()
	{
		// read table1
		firstRecords = syncStore.list(0);

		// read table2 only when it is available
		if (syncStore.isExternalAvailable())
		{
			// Store 1 is read only when available; null means there is no second side.
			secondRecords = syncStore.list(1);
		} else
		{
			secondRecords = null;
		}
	}

	@Override
	protected void applyDifferences(ArrayList differSets)
	{
		Logger.debug("SyncBase<T>", "doSyncJob", "differ set size:" + differSets.size());
		for (int i = 0; i < differSets.size(); i++)
		{
			SyncDifference syncdiffer = (SyncDifference) differSets.get(i);
			// do INSERT and UPDATE
			if (syncdiffer.action.equals("insert"))
			{
				// Writes to the store opposite the source: source 0 goes to 1, and source 1 goes
				// to 0.
				if (syncdiffer.source == 0)
				{
					syncStore.insert((SyncableGameUser) syncdiffer.record, 1);
				} else if (syncdiffer.source == 1)
				{
					syncStore.insert((SyncableGameUser) syncdiffer.record, 0);
				}
			} else if (syncdiffer.action.equals("update"))
			{
				if (syncdiffer.source == 0)
				{
					syncStore.update((SyncableGameUser) syncdiffer.record, 1);
				} else if (syncdiffer.source == 1)
				{
					syncStore.update((SyncableGameUser) syncdiffer.record, 0);
				}
			}
		}
	}

	/**
	 * compare two sync gameusers
	 * 
	 * @param h1
	 * @param h2
	 * @return true|false
	 */
	protected boolean isSameGameUser(SyncableGameUser h1, SyncableGameUser h2)
	{
		// Exact, case-sensitive account match; a null account on h1 throws.
		return h1.getAccount().equals(h2.getAccount());
	}

	/**
	 * compare two sync gameusers by last login time
	 * 
	 * @param h1
	 * @param h2
	 * @return 1 if h1 is later, -1 if earlier, 0 if equal
	 */
	protected int compareByTime(SyncableGameUser h1, SyncableGameUser h2)
	{
		// Gives the sign of h1 minus h2 login time, e.g. 500 vs 700 gives -1. Equal times give 0.
		int result = 0;

		if (h1.getLastLoginTime() > h2.getLastLoginTime())
		{
			result = 1;
		} else if (h1.getLastLoginTime() < h2.getLastLoginTime())
		{
			result = -1;
		}
		return result;
	}

	@Override
	protected boolean isSame(Object o1, Object o2)
	{
		return isSameGameUser((SyncableGameUser) o1, (SyncableGameUser) o2);
	}
}
