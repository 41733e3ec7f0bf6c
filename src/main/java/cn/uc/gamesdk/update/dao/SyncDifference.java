package cn.uc.gamesdk.update.dao;

/**
 * One change that a sync job makes: a record of the source store to insert into, or update in,
 * the other store.
 */
public class SyncDifference
{
	/** "insert" or "update" */
	public String action;
	/** 0 or 1, the store that holds the record */
	public int source;
	public Object record;

	public SyncDifference(String action, int source, Object record)
	{
		this.action = action;
		this.source = source;
		this.record = record;
	}
}
