/*
 * Manages RexProj records in rex_proj, where a project is identified by its number together with
 * its using_sd flag. When the project being saved is valid, upsert first clears is_valid on all
 * rows currently valid for the same flag, then inserts or updates, then calls the global library
 * listener with the clear-WebView-cache callback type. findCurValid reads the valid project for a
 * flag, and findActive picks a project by state. findAllBySd both returns and deletes every
 * project with a given flag.
 */
package cn.uc.gamesdk.update.rexdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.global.LibCallBackType;
import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.database.PrivateDbHelper;
import cn.uc.gamesdk.update.log.Logger;
import cn.uc.gamesdk.update.model.rex.RexProj;

import java.util.ArrayList;

public class RexProjDao extends PrivateDbHelper{

	/**
	 * RexProj表结构
	 */
	public static final class RexProjColumns implements BaseColumns {
		private RexProjColumns() {
		}
		public static final String NBR = "rex_proj_nbr";
		public static final String USING_SD = "using_sd";
		public static final String IS_VALID = "is_valid";
		public static final String STATE = "state";
		public static final String LAST_MODIFIED="last_modified";
	}


	public static final String TABLE_NAME = "rex_proj";

	/**
	 * Projection for every finder; fromCursor reads all six columns by name.
	 */
	public static String[] COLUMNS = new String[] { RexProjColumns._ID, RexProjColumns.NBR, RexProjColumns.USING_SD, RexProjColumns.STATE,RexProjColumns.IS_VALID,RexProjColumns.LAST_MODIFIED};
	/**
	 * Identity filter; arguments go project number first, then "1" or "0" for the SD flag.
	 */
	public static final String SELECTION_NBR_AND_SD = RexProjColumns.NBR + " = ? and " + RexProjColumns.USING_SD + " = ?";

	public static final String TAG = "RexProjDao";

	//	---------------------------------------------------------------------------------------------------------
	//	API start
	
	/**
	 * 找到目前用的RexProj
	 * 
	 * @return RexProj
	 */
	public RexProj findCurValid(boolean usingSd){
		SQLiteDatabase db = getReadableDb();

		final String selection = RexProjColumns.USING_SD+" =?"+" and "+RexProjColumns.IS_VALID+" = 1";
		// The flag is bound as "1" or "0", matching the integer that upsert stores for the
		// boolean.
		String[] selectionArgs = new String[] {usingSd?"1":"0"};

		Cursor cursor = db.query(TABLE_NAME, RexProjDao.COLUMNS, selection, selectionArgs, null, null, null);
		
		if(cursor != null){
			Logger.debug(TAG, "findCurValidRexProj", "open cursor");
		}
		
		RexProj rexProj = null;
		
		// More than one valid row for a flag is logged as a DB error, but the method still returns
		// the first row instead of failing.
		if(cursor.getCount()>1){
			Logger.error(TAG, "findCurValidRexProj", "DB", "存在多个有效的资源项目" , null, 2, ErrorCode.DB_ERROR);
		}
		while (cursor.moveToNext()) {
			rexProj = fromCursor(cursor);
			break;
		}

		if (cursor != null){
			cursor.close();
			Logger.debug(TAG, "findCurValidRexProj", "close cursor");
		}

		return rexProj;
	}
	
	//插入或更新RexProj,之后通知清除WebView内存缓存
	public Long upsert(RexProj rexProj) {
		Long key = -1L;
		SQLiteDatabase db = getWritableDb();
		// The SD flag is turned into "1" or "0" here so that the text comparison matches the
		// stored integer.
		String[] selectionArgs = new String[] { rexProj.getProjNbr(),rexProj.isUsingSd()?"1":"0"};
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexProjColumns._ID,}, SELECTION_NBR_AND_SD, selectionArgs, null, null, null);

		// Clearing happens before the write, so after a valid upsert the row just written is the
		// only valid one for its flag; saving an invalid project leaves other rows' flags
		// unchanged.
		if(rexProj.isValid()){
			clearValidFlags(rexProj);
		}

		ContentValues cv = new ContentValues(4);
		cv.put(RexProjColumns.NBR, rexProj.getProjNbr());
		cv.put(RexProjColumns.USING_SD, rexProj.isUsingSd());
		cv.put(RexProjColumns.STATE, rexProj.getState());
		cv.put(RexProjColumns.IS_VALID, rexProj.isValid());
		cv.put(RexProjColumns.LAST_MODIFIED, rexProj.getLastModified());

		// No row for this number and flag means insert; otherwise the rows are updated and the
		// cursor, which starts before its first row, is advanced to read the existing id.
		if (cursor.getCount() == 0) {
			key = db.insert(TABLE_NAME, null, cv);
		} else {
			db.update(TABLE_NAME, cv, SELECTION_NBR_AND_SD, selectionArgs);
			cursor.moveToNext();
			key = cursor.getLong(cursor.getColumnIndex(RexProjColumns._ID));
		}
		rexProj.setId(key);
		if (null != cursor) {
			cursor.close();
		}
		//清除WebView内存缓存
		GlobalVars.libListener.callback(-2, LibCallBackType.CLEAR_WEBVIEW_RAMCACHE);
		return key;
	}
	/*
	 * 清除所有是有效的
	 */
	private int clearValidFlags(RexProj rexProj) {
		
		SQLiteDatabase db = getWritableDb();
		
		int result = 0;
		
		ContentValues cv = new ContentValues();

		cv.put(RexProjColumns.IS_VALID, 0);
		
		String whereClause = RexProjColumns.IS_VALID+" = ? and "+RexProjColumns.USING_SD+" = ? " ;
		String[] whereArgs = new String[] { "1",rexProj.isUsingSd()?"1":"0"};
		
		// Returns the count of rows whose flag was cleared; upsert does not use it.
		result = db.update(TABLE_NAME, cv, whereClause, whereArgs);

		return result;
	}

	/**
	 * 普通find，不修改数据库标识
	 * 
	 * @return RexProj
	 */
	public RexProj findActive() {
		SQLiteDatabase db = getReadableDb();

		// Only rows whose state equals 2 qualify; the first one found is returned, or null when
		// none exists.
		final String selection = RexProjColumns.STATE + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(2)};
		Cursor cursor = db.query(TABLE_NAME, RexProjDao.COLUMNS, selection, selectionArgs,null, null, null);

		RexProj rexProj = null;

		while (cursor.moveToNext()) {
			rexProj = fromCursor(cursor);
			break;
		}

		if (cursor != null) {
			cursor.close();
		}

		return rexProj;
	}

	public ArrayList<RexProj> findAllBySd(boolean usingSd){
		SQLiteDatabase db = getWritableDb();

		String selection = RexProjColumns.USING_SD + "= ?";
		String[] selectionArgs = new String[] { usingSd?"1":"0" };
		Cursor cursor = db.query(TABLE_NAME, RexProjDao.COLUMNS, selection, selectionArgs, null, null, null);

		// The row count is read first so the list can be created with that capacity.
		final int resultCount = cursor.getCount();
		ArrayList<RexProj> result = new ArrayList<RexProj>(resultCount);

		while (cursor.moveToNext()) {
			RexProj rexProj = fromCursor(cursor);
			result.add(rexProj);
		}

		// After the rows are copied into the list, the same selection deletes them, so a call
		// returns the projects for this flag and also removes them from the table.
		db.delete(TABLE_NAME, selection, selectionArgs);

		if (cursor != null){
			cursor.close();
		}

		return result;
	}

	public int deleteProj(RexProj rexProj) {
		SQLiteDatabase db = getWritableDb();
		String[] whereArgs = new String[] { rexProj.getProjNbr(),rexProj.isUsingSd()?"1":"0"};

		// These literal names equal RexProjColumns.NBR and USING_SD, so this clause matches the
		// same pair as SELECTION_NBR_AND_SD.
		String whereClause = "rex_proj_nbr = ? and using_sd = ?";
		int result = db.delete(TABLE_NAME, whereClause, whereArgs);

		return result;
	}

	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();
		int result = db.delete(TABLE_NAME, null, null);
		return result;
	}

	public ArrayList<RexProj> findAll() {
		SQLiteDatabase db = getReadableDb();

		ArrayList<RexProj> rexProjs = new ArrayList<RexProj>();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

		while (cursor.moveToNext()) {
			RexProj rexProj = fromCursor(cursor);
			rexProjs.add(rexProj);
		}

		if (cursor != null) {
			cursor.close();
		}

		return rexProjs;
	}

	//	API End
	//	---------------------------------------------------------------------------------------------------------

	private RexProj fromCursor(Cursor cursor){
		long rexProjId = cursor.getLong(cursor.getColumnIndex(RexProjColumns._ID));
		String rexProjNbr = cursor.getString(cursor.getColumnIndex(RexProjColumns.NBR));
		// Both flags are stored as integers, and only 1 maps to true.
		boolean isValid = cursor.getInt(cursor.getColumnIndex(RexProjColumns.IS_VALID)) == 1;
		boolean usingSd = cursor.getInt(cursor.getColumnIndex(RexProjColumns.USING_SD)) == 1;
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexProjColumns.LAST_MODIFIED));
		int state = cursor.getInt(cursor.getColumnIndex(RexProjColumns.STATE));

		RexProj rexProj = new RexProj();
		rexProj.setLastModified(lastModified);
		rexProj.setUsingSd(usingSd);
		rexProj.setState(state);
		rexProj.setValid(isValid);
		rexProj.setProjNbr(rexProjNbr);
		rexProj.setId(rexProjId);
		
		return rexProj;
	}


}
