/*
 * Caches SQLite handles by file path in two static maps, read-only ones through open and writable
 * ones through openSecondary, so repeated calls for one path return the same handle instead of
 * reopening. The two maps are independent, so one path can hold both a read-only and a writable
 * handle. closeAll closes every cached handle and empties both maps. The open methods and closeAll
 * are synchronized on the class.
 */
package cn.uc.gamesdk.update.database;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.update.log.Logger;

import java.util.HashMap;

public class DatabaseManager {
	private static final HashMap<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>(2);
	private static final HashMap<String, SQLiteDatabase> secondaryDatabases = new HashMap<String, SQLiteDatabase>(2);
	
	/**
	 * Returns the cached handle if one exists, even if it has since been closed through close.
	 */
	public static synchronized SQLiteDatabase open(String path){
		SQLiteDatabase sqdb;
		if(databases.containsKey(path)){
			sqdb = databases.get(path);
		}else{
			try {
				// CREATE_IF_NECESSARY is combined with OPEN_READONLY here, so the handle cannot
				// write.
				sqdb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
				databases.put(path, sqdb);
			} catch (Exception e) {
				Logger.debug("DatabaseManager", "open", path);
				// Retries once with identical flags; if this second attempt throws, the exception
				// reaches the caller and nothing is cached.
				sqdb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
				databases.put(path, sqdb);
			}
		}
		return sqdb;
	}
	
	public static synchronized void closeAll(){
		closeMap(databases);
		closeMap(secondaryDatabases);
	}
	
	/**
	 * Closes only the given handle and leaves both cache maps untouched.
	 */
	public static void close(SQLiteDatabase db) {
	    if (db != null && db.isOpen()) {
	      db.close();
	    }
	}
	
	private static void closeMap(HashMap<String,SQLiteDatabase> dbMap){
		if(dbMap != null){
			try {
				// If any close throws, the loop stops and clear is skipped, so later entries stay
				// cached.
				for (String key : dbMap.keySet()) {
					SQLiteDatabase db = dbMap.get(key);
					if(db != null){
						db.close();
					}
				}
				dbMap.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static synchronized SQLiteDatabase openSecondary(String path){
		SQLiteDatabase sqdb;
		if(secondaryDatabases.containsKey(path)){
			sqdb = secondaryDatabases.get(path);
		}else{
			try {
				// Same flags as open minus OPEN_READONLY, giving a writable handle.
				sqdb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				secondaryDatabases.put(path, sqdb);
			} catch (Exception e) {
				Logger.debug("DatabaseManager", "open", path);
				sqdb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				secondaryDatabases.put(path, sqdb);
			}
		}
		return sqdb;
	}
}
