package cn.uc.gamesdk.update.dao;

import java.util.ArrayList;

/**
 * 同步两份存储中的记录：一方缺少的记录从另一方插入，同一记录以较新的一方为准。
 */
public abstract class SyncBase
{
	/** records of store 0 */
	protected ArrayList firstRecords;
	/** records of store 1, null when store 1 is not available */
	protected ArrayList secondRecords;

	/** fills firstRecords and secondRecords */
	protected abstract void prepare();

	/** >0 when o1 is newer than o2, <0 when older, 0 when neither */
	protected abstract int compare(Object o1, Object o2);

	/** whether the two records are copies of one record */
	protected abstract boolean isSame(Object o1, Object o2);

	/** writes each SyncDifference to the store opposite its source */
	protected abstract void applyDifferences(ArrayList differSets);

	public void doSyncJob()
	{
		prepare();
		if (secondRecords == null)
		{
			return;
		}
		applyDifferences(genDifferSets());
	}

	private ArrayList genDifferSets()
	{
		ArrayList differSets = new ArrayList();
		for (Object first : firstRecords)
		{
			Object second = findSame(secondRecords, first);
			if (second == null)
			{
				differSets.add(new SyncDifference("insert", 0, first));
				continue;
			}
			int order = compare(first, second);
			if (order > 0)
			{
				differSets.add(new SyncDifference("update", 0, first));
			} else if (order < 0)
			{
				differSets.add(new SyncDifference("update", 1, second));
			}
		}
		for (Object second : secondRecords)
		{
			if (findSame(firstRecords, second) == null)
			{
				differSets.add(new SyncDifference("insert", 1, second));
			}
		}
		return differSets;
	}

	private Object findSame(ArrayList records, Object record)
	{
		for (Object other : records)
		{
			if (isSame(record, other))
			{
				return other;
			}
		}
		return null;
	}
}
