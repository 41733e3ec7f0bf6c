package cn.uc.gamesdk.update.dao;

/**
 * Column names of the ucid_game table, for queries that join it.
 */
public class UcidGameDao
{
	/** 表名 */
	private static final String TABLE_NAME = "ucid_game";

	/**
	 * e.g. column("game_id") gives "ucid_game.game_id game_id".
	 */
	public static String column(String columnName)
	{
		return aliasedColumn(columnName, columnName);
	}

	public static String aliasedColumn(String columnName, String alias)
	{
		return qualifiedColumn(columnName) + " " + alias;
	}

	/**
	 * e.g. "ucid_game.account", for join, where and order clauses.
	 */
	public static String qualifiedColumn(String columnName)
	{
		return TABLE_NAME + "." + columnName;
	}
}
