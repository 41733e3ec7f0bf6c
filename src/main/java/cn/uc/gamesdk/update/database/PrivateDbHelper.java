/*
 * Describes the per-game private database, version 2, which holds five tables built from
 * DbContract. The constructor passes BaseDbHelper its name, version, file name, directory and key.
 * The directory is /ucgamesdk/db/ plus the current game id plus a separator, so each game gets its
 * own file.
 */
package cn.uc.gamesdk.update.database;

import cn.uc.gamesdk.global.GlobalVars;

import java.io.File;
import java.util.ArrayList;

public class PrivateDbHelper extends BaseDbHelper{
	public static final String NAME = "GamePrivateDb";
	
	private static final boolean DEBUG = false;
	
	private static final int VERSION = 2;

	private static final String FILE_NAME = "ucgame_private.db";
	private static final String DIR_PATH = "/ucgamesdk/db/";
	/**
	 * Public and not final, so whatever value is assigned before construction is passed to
	 * BaseDbHelper.
	 */
	public static byte[] KEY = {};
	
	private static final ArrayList<TableSchema> TABLES = new ArrayList<TableSchema>();
	static {
		TABLES.add(new TableSchema(DbContract.RexNodeTaskTable.TABLE_NAME, DbContract.RexNodeTaskTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.RexFileTable.TABLE_NAME, DbContract.RexFileTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.RexNodeTable.TABLE_NAME, DbContract.RexNodeTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.RexProjTable.TABLE_NAME, DbContract.RexProjTable.CREATE_SQL));
		TABLES.add(new TableSchema(DbContract.GameUserHistoryTable.TABLE_NAME, DbContract.GameUserHistoryTable.CREATE_SQL));
	}

	public PrivateDbHelper() {
		// Reads the game id when constructed, so GlobalVars.gameParam must already be set.
		super(NAME, TABLES, VERSION, FILE_NAME, DIR_PATH + GlobalVars.gameParam.getGameId() + File.separator,
				KEY, DEBUG);
	}
}
