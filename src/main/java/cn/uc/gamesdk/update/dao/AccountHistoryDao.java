/*
 * Reads and writes local account records in account_history through the inherited database helper,
 * which picks the internal database for flag 0 and the default one otherwise. List queries
 * left-join ucid_game on account, hide rows whose status is 'D', sort by newest login, and move
 * the current session account to the front. When no account filter is given and the session
 * account is absent, a placeholder for it is added instead. upsert tries an update with status U
 * and falls back to an insert with status A, and markDeleted sets status D rather than removing
 * the row. Every read holds the shared KEY lock while its cursor is open.
 */
package cn.uc.gamesdk.update.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.database.BaseDbHelper;
import cn.uc.gamesdk.update.database.SdkDbHelper;
import cn.uc.gamesdk.update.entity.AccountHistory;
import cn.uc.gamesdk.update.log.Logger;
import cn.uc.gamesdk.update.session.SessionUtil;
import cn.uc.gamesdk.update.util.TextUtils;

import java.util.ArrayList;

/**
 * 本地账号记录数据表相关操作
 */
public class AccountHistoryDao extends SdkDbHelper
{
	private static final String TAG = "AccountHistoryDao";

	/** 表名 */
	private static final String TABLE_NAME = "account_history";

	/**
	 * 定义字段
	 */
	public static final class AccountHistoryColumns implements BaseColumns
	{
		/** 本地账号-帐号 */
		public static final String ACCOUNT = "account";

		/** 本地账号-票据 */
		public static final String TICKET = "ticket";

		/** 本地账号-类型 */
		public static final String CATEGORY = "category";

		/** 本地账号-上次登录时间 */
		public static final String LAST_LOGIN_TIME = "last_login_time";

		/** 本地账号-记录状态 : A=新增 U=修改 D=删除 */
		public static final String STATUS = "status";

		/**
		 * Private so the column holder cannot be instantiated.
		 */
		private AccountHistoryColumns()
		{

		}
	}

	/**
	 * ucid_game表最近登录时间字段的别名
	 */
	private static final String LAST_LOGIN_ALIAS = "ucgameidlastlogin";
	/** 查询账号基础字段 */
	private static String[] COLUMNS = new String[] { AccountHistoryColumns.ACCOUNT,
			AccountHistoryColumns.TICKET, AccountHistoryColumns.CATEGORY, AccountHistoryColumns.LAST_LOGIN_TIME,
			"game_id", "game_name" };
	/** 查询账号摘要字段 */
	private static String[] SUMMARY_COLUMNS = new String[] { AccountHistoryColumns.ACCOUNT,
			AccountHistoryColumns.TICKET, AccountHistoryColumns.CATEGORY, AccountHistoryColumns.LAST_LOGIN_TIME,
			AccountHistoryColumns.STATUS };
	/**
	 * 查询所有本地账号 SQL，{where} 为附加查询条件的占位符
	 */
	private String QUERY_SQL = "select " 
			+ column(AccountHistoryColumns.ACCOUNT) + ","
			+ column(AccountHistoryColumns.TICKET) + ","
			+ column(AccountHistoryColumns.CATEGORY) + "," 
			+ column(AccountHistoryColumns.LAST_LOGIN_TIME) + "," 
			+ column(AccountHistoryColumns.STATUS) + ","
			+ UcidGameDao.column("game_id") + ","
			+ UcidGameDao.column("game_name") + ","
			+ UcidGameDao.aliasedColumn("last_login_time", LAST_LOGIN_ALIAS) + " from "
			+ TABLE_NAME + " left join ucid_game on "+ UcidGameDao.qualifiedColumn("account")+" = "+
			qualifiedColumn(AccountHistoryColumns.ACCOUNT) + " where "
			+ qualifiedColumn(AccountHistoryColumns.STATUS) + " <> 'D' {where} order by "
			+ qualifiedColumn(AccountHistoryColumns.LAST_LOGIN_TIME) + " desc"+", "+UcidGameDao.qualifiedColumn("last_login_time")+" desc";

	/**
	 * A null filter and an empty ucid leave the filter slot empty and allow the session
	 * placeholder; the columns and sort order in QUERY_SQL decide the result.
	 */
	private ArrayList<AccountHistory> queryAccounts(String[] args_columns, String sortOrder, int flag)
	{
		return queryAccountsFiltered(args_columns,null,sortOrder,flag,"");
	}

	/**
	 * 基础的数据表访问方法，通过参数设定完成不同内容的查询
	 * 
	 * @param args_where
	 *            附加查询条件，为null时不附加
	 * @param flag
	 *            0使用内部数据库，其他值使用默认数据库
	 * @param ucid
	 *            附加查询条件的参数
	 * @return 账号集合，当前会话账号排在首位
	 */
	private ArrayList<AccountHistory> queryAccountsFiltered(String[] args_columns, String args_where, String sortOrder, int flag,String ucid)
	{
		ArrayList<AccountHistory> historyList = new ArrayList<AccountHistory>();
		Cursor cursor = null;
		boolean alreadyExistSession = false;
		// Read once before the lock; used both to promote a matching row and to build the
		// placeholder.
		String ucidSession = SessionUtil.getSessionUcid();
		// KEY is shared with listAll and getAccountCount, so these reads never run at the same
		// time as each other.
		synchronized (KEY)
		{
			try
			{
				SQLiteDatabase db;
				if (flag == 0)
				{
					db = getInternalDatabase();
				}
				else
				{
					db = getDatabase();
				}
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(TABLE_NAME);
				String qsql = QUERY_SQL;
				if (args_where != null)
				{
					// The filter follows the status condition, so it must start with " and " and
					// hold exactly one "?", which is bound to ucid; findByAccount's filter gives
					// "... <> 'D'  and account_history.account=? order by ...".
					qsql = qsql.replace("{where}", args_where);
					cursor = db.rawQuery(qsql, new String[]{String.valueOf(ucid)});
				} else
				{
					qsql = qsql.replace("{where}", "");
					cursor = db.rawQuery(qsql, null);
				}
				// The left join can return one row per matching ucid_game entry, so one account
				// may appear several times, newest game login first.
				while (cursor.moveToNext())
				{
					AccountHistory account = new AccountHistory();
					String acc = cursor.getString(cursor.getColumnIndex(AccountHistoryColumns.ACCOUNT));
					account.setAccount(acc);
					account.setTicket(cursor.getString(cursor.getColumnIndex(AccountHistoryColumns.TICKET)));
					long lastLoginTime = cursor.getLong(cursor
							.getColumnIndex(AccountHistoryColumns.LAST_LOGIN_TIME));
					account.setLastLoginTime(lastLoginTime);
					account.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
					String gamename = cursor.getString(cursor.getColumnIndex("game_name"));
					// game_name is NULL when the left join finds no ucid_game row, so it becomes
					// an empty string.
					if(gamename==null){
						gamename = "";
					}
					account.setGameName(gamename);
					account.setStatus(cursor.getString(cursor.getColumnIndex(AccountHistoryColumns.STATUS)));
					// Only the first of rows that AccountHistory.equals treats as equal is kept,
					// which under the sort order is the one with the newest game login.
					if (!historyList.contains(account))
					{
						if(TextUtils.isNotEmpty(ucidSession)&&TextUtils.isEqual(ucidSession, acc))
						{
							alreadyExistSession = true;
							// Index 0 puts the session account first while the other rows keep
							// query order.
							historyList.add(0, account);
						}else
						{
							historyList.add(account);
						}
					}
				}
				//无附加条件且当前会话账号不在列表中时，将其加到列表首位
				if(TextUtils.isNotEmpty(ucidSession)&&(!alreadyExistSession)&&TextUtils.isEmpty(ucid))
				{
					AccountHistory sessionAccount = new AccountHistory();
					sessionAccount.setAccount(ucidSession);
					// The placeholder carries only the account and the current time, so findLatest
					// and getLatestLoginTime report this moment for it.
					sessionAccount.setLastLoginTime(System.currentTimeMillis());
					historyList.add(0, sessionAccount);
				}
			} catch (Exception e)
			{
				// On failure the rows read so far are returned; the list is never null.
				Logger.error(TAG, "query", "DB", "查询操作异常@AccountHistoryDao", e, 2,
						ErrorCode.DEFAULT);
			} finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return historyList;
	}
	private static String column(String columnName){
		// Aliasing a qualified name to itself, as in "account_history.account account", lets
		// getColumnIndex find it by the bare name.
		return aliasedColumn(columnName,columnName);
	}
	private static String aliasedColumn(String columnName,String alias){
		// For example aliasedColumn("last_login_time", "x") yields
		// "account_history.last_login_time x".
		return new StringBuilder().append(TABLE_NAME).append(".").append(columnName)
				.append(" ").append(alias).toString();
	}
	private static String qualifiedColumn(String columnName){
		return new StringBuilder().append(TABLE_NAME).append(".").append(columnName).toString();
	}

	/**
	 * 查询文中记录到的所有本地有效账号（未被逻辑删除），并按照最近使用时间倒序排列
	 * 
	 * @return 有效账号集合
	 */
	public ArrayList<AccountHistory> listAccounts(int flag)
	{
		return queryAccounts(COLUMNS, AccountHistoryColumns.LAST_LOGIN_TIME + " DESC", flag);
	}
	/**
	 * 保存一条记录到本地账号数据表
	 * 
	 * @param account 数据对象
	 * @return [true:添加账号成功|false:添加账号失败]
	 */
	public boolean insert(AccountHistory account){
		// Flag 1 selects the default database.
		return insert(account,1);
	}
	public boolean insert(AccountHistory account,int flag)
	{
		return insertRecord(account.toContentValues(), TABLE_NAME, flag);
	}
	/**
	 * 更新本地账号数据表信息
	 * 
	 * @param account
	 *            账号信息
	 * @return 更新结果，账号为空时返回0
	 */
	public int update(AccountHistory account, int flag)
	{
		int count = 0;
		// A null or empty account skips the update and returns 0, so no row is touched without a
		// match on account.
		if (account.getAccount() != null && account.getAccount().length() != 0)
		{

			/* Where Part */
			String where = AccountHistoryColumns.ACCOUNT + "='"
					+ BaseDbHelper.escape(account.getAccount()) + "'";

			// upsert relies on this count: 0 means no row matched and an insert follows.
			count = updateRecords(account.toContentValues(), where, TABLE_NAME, flag);
		}
		return count;
	}
	/**
	 * 按账号查询本地账号记录
	 * 
	 * @param account
	 * @return 账号信息，不存在时返回null
	 */
	public AccountHistory findByAccount(String account)
	{
		final String where = " and "+qualifiedColumn(AccountHistoryColumns.ACCOUNT) + "=?";
		// A non-empty account skips the session placeholder, and flag 1 reads the default
		// database.
		ArrayList<AccountHistory> list = queryAccountsFiltered(COLUMNS,where,null,1,account);
		if(list!=null&&list.size()>0)
		{
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns every row, including those marked 'D', with no join and no sort order; category is
	 * read only here.
	 */
	public ArrayList<AccountHistory> listAll(int flag)
	{
		ArrayList<AccountHistory> historyList = new ArrayList<AccountHistory>();
		Cursor cursor = null;
		synchronized (KEY)
		{
			try
			{
				SQLiteDatabase db;
				if (flag == 0)
				{
					db = getInternalDatabase();
				}
				else
				{
					db = getDatabase();
				}

				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(TABLE_NAME);
				cursor = qb.query(db, SUMMARY_COLUMNS, null, null,
						null, null, null);
				while (cursor.moveToNext())
				{
					AccountHistory account = new AccountHistory();
					account.setAccount(cursor
							.getString(cursor.getColumnIndex(AccountHistoryColumns.ACCOUNT)));
					account.setTicket(cursor.getString(cursor.getColumnIndex(AccountHistoryColumns.TICKET)));
					account.setCategory(cursor.getInt(cursor.getColumnIndex(AccountHistoryColumns.CATEGORY)));
					account.setLastLoginTime(cursor.getLong(cursor
							.getColumnIndex(AccountHistoryColumns.LAST_LOGIN_TIME)));
					account.setStatus(cursor.getString(cursor.getColumnIndex(AccountHistoryColumns.STATUS)));
					historyList.add(account);
				}
			} catch (Exception e)
			{
				Logger.error(TAG, "query", "DB", "查询操作异常@AccountHistoryDao", e, 2,
						ErrorCode.DEFAULT);
			} finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}

		return historyList;

	}

	/**
	 * 新增或更新本地账号数据表
	 * 
	 * @param account 账号信息
	 * @return true 成功 false 失败
	 */
	public boolean upsert(AccountHistory account)
	{
		// The update is tried first; only when it changes no row is the status switched to A and
		// the record inserted, both on the default database.
		account.setStatus("U");

		if (updateAccount(account) > 0)
		{
			return true;
		} else
		{
			account.setStatus("A");
			return insert(account);
		}
	}

	/**
	 * 将本地账号数据表中指定的账号标记为删除
	 * 
	 * @param account 账号信息
	 * @return 更新结果，账号为空时返回0
	 */
	public int markDeleted(AccountHistory account)
	{
		int count = 0;
		if (account.getAccount() != null && account.getAccount().length() != 0)
		{
			/* Where Part */
			String where = AccountHistoryColumns.ACCOUNT + "='" + BaseDbHelper.escape(account.getAccount()) + "'";

			/* Content Part */
			ContentValues values = new ContentValues();
			// A logical delete: listAccounts no longer returns the row, but listAll and
			// getAccountCount still see it.
			values.put(AccountHistoryColumns.STATUS, "D");
			values.put(AccountHistoryColumns.LAST_LOGIN_TIME,
					System.currentTimeMillis());

			// This overload passes no flag, so the helper chooses the database.
			count = updateRecords(values, where, TABLE_NAME);
		}
		return count;
	}

	/**
	 * 获取指定的用户的ticket信息
	 * 
	 * @param account
	 * @return ticket，不存在时返回空字符串
	 */
	public String getTicket(String account)
	{
		String ticket = "";
		// Goes through findByAccount, so an account marked 'D' or not present yields an empty
		// string.
		AccountHistory h = findByAccount(account);
		if (h != null)
		{
			ticket = h.getTicket();
		}
		return (ticket != null) ? ticket : "";
	}

	/**
	 * 修改本地账号表帐号信息
	 */
	public int updateAccount(AccountHistory account)
	{
		return update(account, 1);
	}

	/**
	 * 清除所有本地账号表信息
	 * 
	 */
	public void clearAll()
	{
		// Passes flag 0 to clearTable.
		clearTable(TABLE_NAME, 0);
	}

	/**
	 * 查询本地账号表中最近一次登陆的账号信息
	 * 
	 * @return 账号信息，不存在时返回null
	 */
	public AccountHistory findLatest()
	{
		ArrayList<AccountHistory> accounts = listRecentAccounts();

		if (accounts != null && accounts.size() > 0)
		{
			// When a session account is set it comes first even if another account logged in more
			// recently; otherwise this is the newest by last_login_time.
			return accounts.get(0);
		}

		return null;
	}

	/**
	 * 查询后台本地账号记录中最新的登录时间
	 * 
	 * @return 最新的登录时间，无记录时返回0
	 */
	public long getLatestLoginTime()
	{
		AccountHistory latest = findLatest();
		if (latest == null)
		{
			// An empty table gives 0, the same value getAccountCount returns on error.
			return 0;
		}
		return latest.getLastLoginTime();
	}

	/**
	 * 查询后台本地账号记录
	 * 
	 * @return 有效账号集合
	 */
	public ArrayList<AccountHistory> listRecentAccounts()
	{
		return listAccounts(1);
	}

	/**
	 * 查询本地账号表中的账号总数
	 * 
	 * @return 表中总条目数
	 */
	public int getAccountCount()
	{
		Cursor cursor = null;
		int count = 0;
		synchronized (KEY)
		{
			try
			{
				SQLiteDatabase db;
				db = getDatabase();
				// Counts every row, including those marked 'D', on the default database.
				cursor = db.rawQuery("select count(*) from account_history", null);
				if (cursor != null && cursor.moveToNext())
				{
					count = cursor.getInt(0);
				}
			} catch (Exception e)
			{
				Logger.error(TAG, "getAccountRecordCount", "DB", "获取account_history表记录条数出错", e,
						2, ErrorCode.DEFAULT);
			} finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return count;
	}
}
