package cn.uc.gamesdk.update.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库基础类：有可写的SD卡时默认数据库存放在SD卡上，否则使用内部存储的数据库；
 * 内部数据库总是可以通过getInternalDatabase取得。
 */
public class BaseDbHelper {
	private static final String TAG = "BaseDbHelper";
	/** 内部数据库的OpenHelper，每个数据库文件一个 */
	private static final HashMap<String, DbOpenHelper> helpers = new HashMap<String, DbOpenHelper>(2);

	/** 数据库名称 */
	protected String dbName;
	private ArrayList<TableSchema> tables;
	private int dbVersion;
	private String dbFileName;
	/** SD卡上的目录，相对于外部存储根目录 */
	private String dirPath;
	/** Kept for the caller; nothing in this library reads it. */
	protected byte[] key;
	/** Kept for the caller; nothing in this library reads it. */
	protected boolean debug;

	public BaseDbHelper(String name, ArrayList<TableSchema> tables, int version, String fileName,
			String dirPath, byte[] key) {
		this(name, tables, version, fileName, dirPath, key, false);
	}

	public BaseDbHelper(String name, ArrayList<TableSchema> tables, int version, String fileName,
			String dirPath, byte[] key, boolean debug) {
		this.dbName = name;
		this.tables = tables;
		this.dbVersion = version;
		this.dbFileName = fileName;
		this.dirPath = dirPath;
		this.key = key;
		this.debug = debug;
	}

	/**
	 * 判断是否存在可写的SD卡
	 * @return 存在并可写返回true，此时默认数据库在SD卡上
	 */
	public boolean isExternalAvailable() {
		File root = Environment.getExternalStorageDirectory();
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& root != null && root.canWrite();
	}

	/** 默认数据库，可写 */
	public SQLiteDatabase getDatabase() {
		return getWritableDb();
	}

	/** 默认数据库，可写 */
	public SQLiteDatabase getWritableDb() {
		if (isExternalAvailable()) {
			return DatabaseManager.openSecondary(prepareExternalPath());
		}
		return getInternalDatabase();
	}

	/** 默认数据库，只读 */
	public SQLiteDatabase getReadableDb() {
		if (isExternalAvailable()) {
			return DatabaseManager.open(prepareExternalPath());
		}
		return getHelper().getReadableDatabase();
	}

	/** 内部数据库，可写 */
	public SQLiteDatabase getInternalDatabase() {
		return getHelper().getWritableDatabase();
	}

	/**
	 * Makes the folder on the SD card and the tables of the database file in it, by the file's
	 * version, before anyone reads it.
	 * @return SD卡上数据库文件的路径
	 */
	private String prepareExternalPath() {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dirPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String path = new File(folder, dbFileName).getPath();
		SQLiteDatabase db = DatabaseManager.openSecondary(path);
		if (db.getVersion() < dbVersion) {
			makeTables(db);
			db.setVersion(dbVersion);
		}
		return path;
	}

	/**
	 * Creates each table that the database lacks, and gives an existing table the columns of its
	 * alter statements that it lacks.
	 */
	private void makeTables(SQLiteDatabase db) {
		for (TableSchema table : tables) {
			ArrayList<String> columns = new ArrayList<String>();
			Cursor cursor = db.rawQuery("select name from pragma_table_info(?)",
					new String[] { table.getTableName() });
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(0));
			}
			cursor.close();
			if (columns.isEmpty()) {
				db.execSQL(table.getCreateSql());
			} else if (table.getAlterSqls() != null) {
				for (int i = 0; i < table.getAlterSqls().length; i++) {
					if (!columns.contains(table.getColumns()[i])) {
						db.execSQL(table.getAlterSqls()[i]);
					}
				}
			}
		}
	}

	/**
	 * One helper per database file, as AuthDbHelper keeps them. The key is the file's full path,
	 * so a new context with another data folder gets its own helper.
	 */
	private DbOpenHelper getHelper() {
		Context context = GlobalVars.context;
		String path = context.getDatabasePath(dbFileName).getPath();
		synchronized (helpers) {
			DbOpenHelper helper = helpers.get(path);
			if (helper == null) {
				helper = new DbOpenHelper(context);
				helpers.put(path, helper);
			}
			return helper;
		}
	}

	/** flag 0: the internal database, any other value: the default one, writable */
	protected SQLiteDatabase getDb(int flag) {
		return flag == 0 ? getInternalDatabase() : getWritableDb();
	}

	public boolean insertRecord(ContentValues cv, String table) {
		return insertRecord(cv, table, 1);
	}

	/**
	 * @param flag 0使用内部数据库，其他值使用默认数据库
	 * @return 执行结果
	 */
	public boolean insertRecord(ContentValues cv, String table, int flag) {
		try {
			long rowId = getDb(flag).insertOrThrow(table, null, cv);
			Logger.debug(TAG, "insert", "insert " + table + " @" + rowId);
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "insert", "DB", "插入操作异常@" + table, e, 2, ErrorCode.DB_ERROR);
			return false;
		}
	}

	public int updateRecords(ContentValues cv, String where, String table) {
		return updateRecords(cv, where, table, 1);
	}

	/**
	 * @param flag 0使用内部数据库，其他值使用默认数据库
	 * @return 更新记录数
	 */
	public int updateRecords(ContentValues cv, String where, String table, int flag) {
		try {
			int count = getDb(flag).update(table, cv, where, null);
			Logger.debug(TAG, "update", "update " + table + " @" + where + ",records count:" + count);
			return count;
		} catch (Exception e) {
			Logger.error(TAG, "update", "DB", "更新操作异常,where条件:" + where, e, 2, ErrorCode.DB_ERROR);
			return 0;
		}
	}

	/**
	 * 删除默认数据库中的记录
	 * @return 删除记录数
	 */
	public int deleteRecords(String where, String table) {
		return delete(where, table, 1);
	}

	/**
	 * @param flag 0使用内部数据库，其他值使用默认数据库
	 * @return 删除记录数
	 */
	public int clearTable(String table, int flag) {
		return delete(null, table, flag);
	}

	private int delete(String where, String table, int flag) {
		try {
			int count = getDb(flag).delete(table, where, null);
			Logger.debug(TAG, "delete", "delete " + table + " @" + where + ",records count:" + count);
			return count;
		} catch (Exception e) {
			Logger.error(TAG, "delete", "DB", "删除操作异常,where条件:" + where, e, 2, ErrorCode.DB_ERROR);
			return 0;
		}
	}

	/**
	 * 转义单引号，用于拼入单引号括起的SQL字面量
	 */
	public static String escape(String value) {
		return value.replace("'", "''");
	}

	/**
	 * 内部数据库的OpenHelper
	 */
	private class DbOpenHelper extends SQLiteOpenHelper {
		DbOpenHelper(Context context) {
			super(context, dbFileName, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			makeTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			makeTables(db);
		}
	}
}
