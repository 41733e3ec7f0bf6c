/*
 * Holds the table names and CREATE TABLE statements for two database schemas, grouped into one
 * nested class per table. The helpers build their table lists from these constants. Only
 * UcidHistoryTable also carries upgrade statements, paired with the names of the columns they add.
 */
package cn.uc.gamesdk.update.database;

public class DbContract {
	/**
	 * The table classes other than UcidHistoryTable are inner classes, but their constants are
	 * compile-time constants, so callers reach them through the class name without an instance.
	 */
	public class RexNodeTaskTable {
		public static final String TABLE_NAME = "rex_node_task";

		public static final String CREATE_SQL = "CREATE TABLE rex_node_task (_id INTEGER PRIMARY KEY, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, new_ver TEXT, is_valid INTEGER, down_path TEXT, oper TEXT );";
	}

	public class RexFileTable {
		public static final String TABLE_NAME = "rex_file";

		public static final String CREATE_SQL = "CREATE TABLE rex_file (_id INTEGER PRIMARY KEY, rex_node_id INTEGER, rex_file_name TEXT, path TEXT, last_modified INTEGER, state INTEGER );";
	}

	public class RexNodeTable {
		public static final String TABLE_NAME = "rex_node";

		public static final String CREATE_SQL = "CREATE TABLE rex_node (_id INTEGER PRIMARY KEY, is_valid INTEGER, last_modified INTEGER, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, version TEXT );";
	}

	public class RexProjTable {
		public static final String TABLE_NAME = "rex_proj";

		public static final String CREATE_SQL = "CREATE TABLE rex_proj (_id INTEGER PRIMARY KEY, rex_proj_nbr TEXT, using_sd INTEGER, is_valid INTEGER, state INTEGER, last_modified INTEGER);";
	}

	public class GameUserHistoryTable {
		public static final String TABLE_NAME = "gameuser_history";

		public static final String CREATE_SQL = "CREATE TABLE gameuser_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, binded_ucid TEXT );";
	}

	/**
	 * 多账户历史数据类
	 */
	public class AccountHistoryTable {

		public static final String TABLE_NAME = "account_history";

		/**
		 * Inserts that omit status store 'A'.
		 */
		public static final String CREATE_SQL = "CREATE TABLE account_history (_id INTEGER PRIMARY KEY, account TEXT, category INTEGER, ticket TEXT, last_login_time INTEGER , status TEXT default 'A' );";
	}

	// 消息板数据库类
	public class MsgTipsInfoTable {

		public static final String TABLE_NAME = "msg_tips_info";

		/**
		 * The only table whose key uses AUTOINCREMENT, so SQLite will not reuse ids of deleted
		 * rows.
		 */
		public static final String CREATE_SQL = "CREATE TABLE msg_tips_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, ucid INTEGER, content TEXT, content_url TEXT, priority INTEGER, msg_rate INTEGER, display_time INTEGER, start_time INTEGER, end_time INTEGER, game_id INTEGER, msg_Type INTEGER );";
	}

	/**
	 * Cmcc 认证信息
	 */
	public class CmccAuthInfoTable {
		public static final String TABLE_NAME = "cmccauthinfo";

		public static final String CREATE_SQL = "CREATE TABLE cmccauthinfo (_id INTEGER PRIMARY KEY, lastupdate INTEGER,mobilenum TEXT,kvalue TEXT,uvalue TEXT,imsi TEXT,referurl TEXT,downurl TEXT,delaydown INTEGER,delaylogin INTEGER,lvalue TEXT);";
	}

	public class UcidGameTable {
		public static final String TABLE_NAME = "ucid_game";

		public static final String CREATE_SQL = "CREATE TABLE ucid_game (_id INTEGER PRIMARY KEY, account TEXT, game_id INTEGER, game_name TEXT, last_login_time INTEGER );";
	}

	/**
	 * Declared static, unlike the other table classes, and the only one with private members.
	 */
	public static class UcidHistoryTable {
		public static final String TABLE_NAME = "ucid_history";

		/**
		 * The create statement already contains status and p2, so a newly created table has every
		 * column that the alter statements add.
		 */
		public static final String CREATE_SQL = "CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER, status TEXT default 'A' , p2 TEXT );";

		/**
		 * When this runs, SQLite fills the new column with 'A' in rows that already exist,
		 * matching the default in CREATE_SQL.
		 */
		private static final String ALTER_STATUS_SQL = "alter table ucid_history add column status TEXT default 'A' ;";

		private static final String ALTER_P2_SQL = "alter table ucid_history add column p2 TEXT ;";

		// upgrade statements and the columns they add, index for index
		public static final String[] ALTER_SQLS = { ALTER_STATUS_SQL, ALTER_P2_SQL };
		public static final String[] COLUMNS = { "status", "p2" };
	}
}
