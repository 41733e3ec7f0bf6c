/*
 * Describes the shared SDK database, version 4, with five tables from DbContract. It is stored in
 * the fixed directory /ucgamesdk/db, which has no per-game part and no trailing separator. The
 * ucid_history entry also passes its upgrade statements and the columns they add. It calls the
 * BaseDbHelper constructor that takes no debug flag.
 */
package cn.uc.gamesdk.update.database;

import java.util.ArrayList;

public class SdkDbHelper extends BaseDbHelper {
	public static final String NAME = "GameSdkDb";
	private static final int VERSION = 4;

	private static final String FILE_NAME = "ucgame_sdk.db";
	private static final String DIR_PATH = "/ucgamesdk/db";
	/**
	 * Public and not final, so whatever value is assigned before construction is the one passed to
	 * BaseDbHelper.
	 */
	public static byte[] KEY = {};

	private static final ArrayList<TableSchema> TABLES = new ArrayList<TableSchema>();
	static {
		TABLES.add(new TableSchema(DbContract.UcidHistoryTable.TABLE_NAME,
				DbContract.UcidHistoryTable.CREATE_SQL, DbContract.UcidHistoryTable.ALTER_SQLS,
				DbContract.UcidHistoryTable.COLUMNS));
		TABLES.add(new TableSchema(DbContract.CmccAuthInfoTable.TABLE_NAME,
				DbContract.CmccAuthInfoTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.UcidGameTable.TABLE_NAME,
				DbContract.UcidGameTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.MsgTipsInfoTable.TABLE_NAME,
				DbContract.MsgTipsInfoTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.AccountHistoryTable.TABLE_NAME,
				DbContract.AccountHistoryTable.CREATE_SQL));
	}

	public SdkDbHelper() {
		super(NAME, TABLES, VERSION, FILE_NAME, DIR_PATH, KEY);
	}

}
