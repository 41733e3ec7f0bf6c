/*
 * Keeps game user login records (account, password, bound ucid and last login time) in
 * gameuser_history and acts as the SyncStore that copies them between databases chosen by a flag.
 * Passwords are stored transformed: on write they are encoded and then passed through
 * CipherUtil.crypt, and on read crypt is applied first and then decode, so the two orders must
 * stay mirrored. Updates, lookups and deletes all match rows by account. Empty fields are left out
 * of written values, so an update changes only the columns that have content, except the password.
 */
package cn.uc.gamesdk.update.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.database.BaseDbHelper;
import cn.uc.gamesdk.update.database.PrivateDbHelper;
import cn.uc.gamesdk.update.entity.GameUserHistory;
import cn.uc.gamesdk.update.entity.SyncableGameUser;
import cn.uc.gamesdk.update.log.Logger;
import cn.uc.gamesdk.update.util.crypto.CipherUtil;
import cn.uc.gamesdk.update.util.crypto.EncodingUtil;

import java.util.ArrayList;

/**
 * 游戏用户登陆记录数据表
 */
public class GameUserHistoryDao extends PrivateDbHelper implements SyncStore
{
	private static final String TAG = "GameUserHistoryDao";

	/** 表名 */
	private static final String TABLE_NAME = "gameuser_history";

	/**
	 * 定义字段
	 */
	public static final class GameUserHistoryColumns implements BaseColumns
	{
		private GameUserHistoryColumns()
		{
		}

		/** 游戏用户登录信息-游戏用户帐号 */
		public static final String ACCOUNT = "account";

		/** 游戏用户登录信息-游戏用户密码 */
		public static final String PASSWORD = "password";

		/** 游戏用户登录信息-游戏用户绑定ucid */
		public static final String BINDED_UCID = "binded_ucid";

		/** 游戏用户登录信息-游戏用户最近登录时间 */
		public static final String LAST_LOGIN_TIME = "last_login_time";
	}

	/** 查询登录用户基础字段 */
	private static String[] COLUMNS = new String[] { GameUserHistoryColumns.ACCOUNT,
			GameUserHistoryColumns.PASSWORD, GameUserHistoryColumns.LAST_LOGIN_TIME,
			GameUserHistoryColumns.BINDED_UCID };

	/**
	 * 查询游戏用户登录信息
	 * 
	 * @param columns
	 *            查询字段
	 * @param orderBy
	 *            排序字段
	 * @param flag
	 *            0使用内部数据库，其他值使用默认数据库
	 * @return 游戏用户集合
	 */
	private ArrayList<GameUserHistory> queryGameUsers(String[] columns, String orderBy, int flag)
	{
		ArrayList<GameUserHistory> gameUserList = new ArrayList<GameUserHistory>();
		Cursor cursor = null;
		try
		{
			// flag 0 selects the internal database and any other value the default one, as the doc
			// comment above states.
			SQLiteDatabase db = getDb(flag);
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLE_NAME);
			cursor = qb.query(db, columns, null, null, null, null, orderBy);
			while (cursor.moveToNext())
			{
				GameUserHistory gameUser = new GameUserHistory();

				gameUser.setAccount(cursor.getString(cursor.getColumnIndex(GameUserHistoryColumns.ACCOUNT)));
				
				// 密码以加密形式存储
				String password = cursor.getString(cursor.getColumnIndex(GameUserHistoryColumns.PASSWORD));
				// A null or empty stored password becomes "" without being decoded.
				if(password!=null && password.length()>0){
					gameUser.setPassword(EncodingUtil.decode(CipherUtil.crypt(password)));
				}else{
					gameUser.setPassword("");
				}
				
				gameUser.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(GameUserHistoryColumns.LAST_LOGIN_TIME)));

				gameUser.setBindedUcid(cursor.getString(cursor.getColumnIndex(GameUserHistoryColumns.BINDED_UCID)));
				
				gameUserList.add(gameUser);

				Logger.debug(TAG, "query", gameUser.getAccount() + ":" + gameUser.getLastLoginTime());

			}
		} catch (Exception e)
		{
			// On failure the rows read so far are returned, never null.
			Logger.error(TAG, "query", "DB", "查询操作异常", e, 2, ErrorCode.DEFAULT);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return gameUserList;

	}

	/**
	 * 准备要新增或者更新的ContentValues
	 * 
	 * @param gameuser
	 * @return 字段值
	 */
	private ContentValues toContentValues(GameUserHistory gameuser)
	{
		// Null, empty or zero fields are omitted so an update keeps the old column values. The
		// password is always written, though, so updating with no password stores "".
		ContentValues values = new ContentValues();

		// GameUser account
		if (gameuser.getAccount() != null && gameuser.getAccount().length() > 0)
		{
			values.put(GameUserHistoryColumns.ACCOUNT, gameuser.getAccount());
		}

		// GameUser password
		if (gameuser.getPassword() != null && gameuser.getPassword().length() > 0)
		{
			// The encode step comes first and crypt second; queryGameUsers and findByAccount undo
			// them in reverse order.
			values.put(GameUserHistoryColumns.PASSWORD, CipherUtil.crypt(EncodingUtil.encode(gameuser.getPassword())));
		}else{
			values.put(GameUserHistoryColumns.PASSWORD, "");
		}

		// GameUser last login time
		if (gameuser.getLastLoginTime() > 0)
		{
			values.put(GameUserHistoryColumns.LAST_LOGIN_TIME, gameuser.getLastLoginTime());
		}

		// GameUser binded to account ucid
		if (gameuser.getBindedUcid() != null && gameuser.getBindedUcid().length() > 0)
		{
			values.put(GameUserHistoryColumns.BINDED_UCID, gameuser.getBindedUcid());
		}

		return values;

	}

	/**
	 * 插入一条数据
	 * 
	 * @param gameuser
	 */
	public boolean insert(GameUserHistory gameuser)
	{
		return insert(gameuser, 1);
	}

	public boolean insert(SyncableGameUser gameuser, int flag)
	{
		// The record must be a GameUserHistory, or the cast throws ClassCastException.
		ContentValues values = toContentValues((GameUserHistory) gameuser);
		return insertRecord(values, TABLE_NAME, flag);
	}

	/**
	 * 更新游戏用户登录信息
	 * 
	 * @param gameuser
	 * @return 更新结果，账号为空时返回0
	 */
	public int update(GameUserHistory gameuser)
	{
		return update(gameuser, 1);
	}

	public int update(SyncableGameUser gameuser, int flag)
	{
		int count = 0;
		// A null or empty account returns 0 without touching any row.
		if (gameuser.getAccount() != null && gameuser.getAccount().length() != 0)
		{

			/* Where Part */
			String where = GameUserHistoryColumns.ACCOUNT + "='"
					+ BaseDbHelper.escape(gameuser.getAccount()) + "'";

			/* Content Part */
			ContentValues values = toContentValues((GameUserHistory) gameuser);

			count = updateRecords(values, where, TABLE_NAME, flag);
		}
		return count;
	}

	/**
	 * 查询游戏用户登录信息
	 * 
	 * @param account
	 */
	public GameUserHistory findByAccount(String account)
	{
		// 需要返回的对象
		GameUserHistory gameuser = null;

		// 获取DB对象
		SQLiteDatabase db = getDatabase();

		// 查询语句
		String sql = "select account, password, binded_ucid, last_login_time from gameuser_history where account = ?";
		// Runs on the default database outside any try block, so query errors reach the caller.
		Cursor c = db.rawQuery(sql, new String[] { account });

		// 有记录返回
		if (c.moveToFirst())
		{
			// 填充需要返回的对象
			gameuser = new GameUserHistory();
			String gu_account = c.getString(c.getColumnIndex(GameUserHistoryColumns.ACCOUNT));
			String gu_password = c.getString(c.getColumnIndex(GameUserHistoryColumns.PASSWORD));
			String gu_bind_ucid = c.getString(c.getColumnIndex(GameUserHistoryColumns.BINDED_UCID));
			long gu_last_login_time = c.getLong(c.getColumnIndex(GameUserHistoryColumns.LAST_LOGIN_TIME));
			gameuser.setAccount(gu_account);
			try
			{
				// If decoding fails, the stack trace is printed and the password stays unset while
				// the other fields are still filled.
				gameuser.setPassword(EncodingUtil.decode(CipherUtil.crypt(gu_password)));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			gameuser.setBindedUcid(gu_bind_ucid);
			gameuser.setLastLoginTime(gu_last_login_time);
		}

		// 关闭Cursor
		if (c != null)
		{
			c.close();
		}

		// 返回查询结果，可为null
		return gameuser;
	}

	/**
	 * 删除指定的游戏用户登录信息
	 * 
	 * @param gameuser
	 * @return 删除结果，账号为空时返回0
	 */
	public int delete(GameUserHistory gameuser)
	{
		int count = 0;
		if (gameuser.getAccount() != null && gameuser.getAccount().length() != 0)
		{
			/* Where Part */
			String where = GameUserHistoryColumns.ACCOUNT + "='" + BaseDbHelper.escape(gameuser.getAccount()) + "'";
			// This overload passes no flag, so the helper chooses the database.
			count = deleteRecords(where, TABLE_NAME);
		}
		return count;
	}

	/**
	 * 查询所有游戏用户登录信息
	 * 
	 * @return 有效游戏用户集合
	 */
	public ArrayList<GameUserHistory> listGameUsers()
	{
		return list(1);
	}

	public ArrayList<GameUserHistory> list(int flag)
	{
		// Newest login first.
		return queryGameUsers(COLUMNS, GameUserHistoryColumns.LAST_LOGIN_TIME + " DESC", flag);
	}

	/**
	 * 清除所有游戏用户登录信息
	 * 
	 */
	public int clearAll()
	{
		// Clears the table with flag 0 and returns the count from clearTable.
		return clearTable(TABLE_NAME, 0);
	}
}
