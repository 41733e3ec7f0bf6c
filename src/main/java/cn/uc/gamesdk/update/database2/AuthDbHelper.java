/*
 * Decides once, at construction, where a single-table SQLite database lives, then hands out
 * readable and writable handles to it. resolveDbPath places the file under a subdirectory of
 * external storage when that storage is writable and useSdCard is set. Otherwise it falls back to
 * the bare file name, which SQLiteOpenHelper resolves in app-internal storage. In external mode
 * the file is opened through DatabaseManager and its table is created or rebuilt by comparing
 * versions, and in both modes an internal helper is also obtained. The plain getters follow the
 * chosen mode, while the Internal getters always use the helper.
 */
package cn.uc.gamesdk.update.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.database.DatabaseManager;
import cn.uc.gamesdk.update.log.Logger;

import java.io.File;
import java.util.HashMap;

public class AuthDbHelper {
	/*
	 * 有可写的SD卡且允许使用时，数据库存放在SDCard上；
	 * 否则只用内部存储的数据库
	 */
	/** 空值 */
	private static final String EMPTY_VALUE = "";
	/** 数据库名称 */
	protected String dbName;
	/** 数据库表格名称 */
	protected String tableName;
	/** 是否采用SDCard */
	private boolean useSdCard;
	private String subDirectory;
	private String dbFileName;
	private int dbVersion;
	private String createSql;
	private String dbPath;
	private SQLiteDatabase database;
	private boolean sdCardMode;
	private DbOpenHelper helper;
	protected Context context;
	/**
	 * Shared by all instances and keyed by file name, so every store using the same file gets one
	 * helper. That helper keeps the createSql, tableName and dbVersion of the instance that
	 * created it, because DbOpenHelper reads them from its enclosing object.
	 */
	private static final HashMap<String, DbOpenHelper> helpers = 
	    new HashMap<String, DbOpenHelper>(2);
	
	/**
	 * 
	 * @param dbName 数据库名称
	 * @param subDirectory SDCard上存放路径
	 * @param dbFileName 数据库文件名
	 * @param version 当前数据库版本
	 * @param tableName 数据表格名称
	 * @param createSql 创建数据表格的SQL
	 * @param useSdCard 是否采用SDCard存储
	 * @param extra 预留字段
	 */
	public AuthDbHelper(String dbName, String subDirectory, String dbFileName, int version, 
			                          String tableName, String createSql, boolean useSdCard, String extra) {
		    this.dbName = dbName;
		    this.subDirectory = subDirectory;
		    this.dbFileName = dbFileName;
		    this.dbVersion = version;
		    this.tableName = tableName;
		    this.createSql = createSql;
			// Taken from GlobalVars; resolveDbPath, called just below, passes it to the helper
			// right away.
			this.context = GlobalVars.context;
			this.useSdCard = useSdCard;
			resolveDbPath();	
	}
	
	/** 辅助方法，用于创建成员数据表格 */
	private void createTable() {
		database.execSQL(createSql);
		// Writing the version after creation lets the next construction see a nonzero version and
		// skip creation.
		database.setVersion(dbVersion);
	}
	
	/** 辅助方法，用于重新创建成员数据表格*/
	private void recreateTable() {
		// Dropping the table discards all its rows before the current schema is created again.
		database.execSQL("DROP TABLE IF EXISTS " + tableName);
		createTable();
	}
	
	/** 确定数据库路径并初始化数据库 */
	private void resolveDbPath() {
		dbPath = dbFileName;

		boolean usePath = false;
		File file = Environment.getExternalStorageDirectory();
		// Only writability and useSdCard are checked here, not the mount state that
		// isSdCardAvailable tests.
		if (file != null && file.canWrite() && useSdCard) {//存在并可写
			// 取外存目录.注意这里需要在AndroidMainfest中加入对外部存储的读写权限
			File folder = new File(file.getAbsolutePath() + subDirectory);
			if (!folder.exists()) {
				boolean success = folder.mkdirs();
				if (success) {
					usePath = true;
				}
			} else {
				usePath = true;
			}
			// If mkdirs fails, the path falls back to the bare file name, which selects internal
			// mode below.
			if (usePath) {
				dbPath = file.getAbsolutePath() + subDirectory + "/" + dbFileName;
			} else {
				dbPath = dbFileName;
			}
		} else {
			dbPath = dbFileName;
		}
		Logger.debug("", "checkSDCfg", "DB Path:" + dbPath);
		// The mode is inferred from the path, which equals the file name only on the fallback
		// branches. For example, external root /sdcard, subDirectory /x and file a.db give
		// /sdcard/x/a.db, so external mode is chosen.
		if (dbPath.equalsIgnoreCase(dbFileName)) {
			helper = getHelper(context, dbPath);
			sdCardMode = false;
		} else {
			sdCardMode = true;
			database = DatabaseManager.openSecondary(dbPath);
			// The helper is still created under the bare name so the Internal getters work in
			// external mode too.
			helper = getHelper(context, dbFileName);
			try {
				// 创建table
				if (database != null) {
					// Version 0 marks a fresh file. A lower stored version drops and recreates the
					// table, and a higher one is left as it is.
					if (database.getVersion() == 0) {
						createTable();
					} else if (database.getVersion() < dbVersion) {
						recreateTable();
					}
				}
			} catch (Exception e) {
				// Failures are only logged; construction finishes, and later calls still use
				// dbPath.
				Logger.error(
						"",
						"checkSDCfg",
						"",
						dbPath + "",
						e, 2, ErrorCode.DB_ERROR);
			}
		}
	}
	/**
	 * 获取SQL操作对象
	 * @param context 当前环境上下文
	 * @param name 数据库文件名
	 * @return SQL操作对象
	 */
	public DbOpenHelper getHelper(Context context, String name) {
	    // The context is used only the first time a name is seen; later calls return the cached
	    // helper whatever context is passed.
	    DbOpenHelper instance = null;
	    if(helpers.containsKey(name)) {
	    	instance = helpers.get(name);
	    } else {
	    	instance = new DbOpenHelper(context, name);
	    	helpers.put(name, instance);
	    }
		return instance;
	}
	
	/**
	 * 判断是否存在SD卡并且有读写权限 
	 * @return 是表示存在返回True，否则表示不存在返回False
	 */
	public boolean isSdCardAvailable() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {// 存在SD卡
			File file = Environment.getExternalStorageDirectory();
			if (file.canWrite()) {
				// 存在SD卡，并且有写和可读权限
				return true; 
			}
		}
		return false;
	}
	
	/**
	 * 取出用写权限打开的Database类
	 * @return SQLiteDatabase实例
	 */
	protected SQLiteDatabase getWritableDb() {
        // In external mode the file is reached through DatabaseManager on every call. Unless both
        // flags are set, the internal helper serves the request.
        if (sdCardMode && useSdCard) {
        	return DatabaseManager.openSecondary(dbPath);
        } 
        return helper.getWritableDatabase();
	}
	
	/**
	 * 内部程序调用，用写权限打开数据库
	 * @return SQLiteDatabase实例
	 */
	protected SQLiteDatabase getInternalWritableDb() {
        return helper.getWritableDatabase();
	}
	
	/**
	 * 取出用只读权限打开的Database类
	 * @return SQLiteDatabase实例
	 */
	protected SQLiteDatabase getReadableDb() {
        if (sdCardMode && useSdCard) {
        	return DatabaseManager.open(dbPath);
        } 
        return helper.getReadableDatabase();
	}
	
	/**
	 * 取出用只读权限打开的Database类
	 * @return SQLiteDatabase实例
	 */
	protected SQLiteDatabase getInternalReadableDb() {
        return helper.getReadableDatabase();
	}
	
	/**
	 * 内在的OpenHelper类
	 */
	private class DbOpenHelper extends SQLiteOpenHelper {	
		DbOpenHelper(Context context, String name) {
			// Passes dbVersion, so SQLiteOpenHelper calls onCreate for a new file and onUpgrade
			// when the stored version is lower.
			super(context, name, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(dbName, "Upgrading database from version " + oldVersion + ""
					+ newVersion + ", which will destroy all old data");
			// An upgrade drops the table, losing every stored row, and then recreates it from
			// createSql.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}

	/**
	 * 是否使用内存卡
	 * @return 是返回真否则假
	 */
    public boolean isUseSdCard() {
        return useSdCard;
    }
}
