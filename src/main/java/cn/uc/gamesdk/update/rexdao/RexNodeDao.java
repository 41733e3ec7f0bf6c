/*
 * Keeps RexNode records in the rex_node table, where a node is identified by its project id
 * together with its node number. The finders map rows through fromCursorWithProj, either directly
 * or through fromCursor, which passes no project. findValidByProj narrows the results to rows
 * whose is_valid is 1. upsert inserts or updates by the project-and-number pair and stores the row
 * id back on the node. getOldVersion reports the version stored for the same pair.
 */
package cn.uc.gamesdk.update.rexdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.update.database.PrivateDbHelper;
import cn.uc.gamesdk.update.log.Logger;
import cn.uc.gamesdk.update.model.rex.RexNode;
import cn.uc.gamesdk.update.model.rex.RexProj;
import cn.uc.gamesdk.update.util.TextUtils;

import java.util.ArrayList;

public class RexNodeDao extends PrivateDbHelper{
	
	/**
	 * RexNode表结构
	 */
	public static final class RexNodeColumns implements BaseColumns {
		private RexNodeColumns() {
		}
		public static final String IS_VALID = "is_valid";
		public static final String LAST_MODIFIED = "last_modified";
		public static final String DOWN_PATH = "down_path";
		public static final String REX_PROJ_ID = "rex_proj_id";
		public static final String REX_NODE_NBR = "rex_node_nbr";
		public static final String ENTRY = "entry";
		public static final String VERSION = "version";
	}

	
	public static final String TABLE_NAME = "rex_node";
	/**
	 * Shared projection; fromCursorWithProj reads all seven of these columns by name, so none can
	 * be dropped here.
	 */
	public static String[] COLUMNS = new String[] { RexNodeColumns._ID ,RexNodeColumns.IS_VALID, RexNodeColumns.REX_PROJ_ID, RexNodeColumns.LAST_MODIFIED, RexNodeColumns.REX_NODE_NBR,  RexNodeColumns.ENTRY,RexNodeColumns.VERSION };
	/**
	 * Identity filter; arguments go project id first, then node number, as in findByProjAndNbr,
	 * getOldVersion, upsert and deleteNode.
	 */
	public static final String SELECTION_PROJ_AND_NBR = RexNodeColumns.REX_PROJ_ID + " = ? and " + RexNodeColumns.REX_NODE_NBR + " = ?";
	
	public static final String TAG = "RexNodeDao";
	public static final int FIELD_COUNT=5;
	//	---------------------------------------------------------------------------------------------------------
	//	API start
	
	/**
	 * 普通find，不修改数据库标识
	 * 
	 * @return ArrayList<RexNode>
	 */
	public ArrayList<RexNode> findAll(){
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexNode> rexNodes = new ArrayList<RexNode>();

		Cursor cursor = db.query(TABLE_NAME, RexNodeDao.COLUMNS, null, null, null, null, null);
 
		while (cursor.moveToNext()) {
			RexNode rexNode = fromCursor(cursor);
			rexNodes.add(rexNode);
		}

		if (cursor != null){
			cursor.close();
		}

		return rexNodes;
	}


	/**
	 * 普通find，不修改数据库标识
	 * 
	 * @param rexProj
	 * @return ArrayList<RexNode>
	 */
	public ArrayList<RexNode> findByProj(RexProj rexProj){
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexNode> rexNodes = new ArrayList<RexNode>();

		final String selection = RexNodeColumns.REX_PROJ_ID + " = ?";
		// getId() is a boxed value converted with toString, so the project must carry a non-null
		// id; an id of 12 binds as "12".
		String[] selectionArgs = new String[] { rexProj.getId().toString() };

		Cursor cursor = db.query(TABLE_NAME, RexNodeDao.COLUMNS, selection, selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			RexNode rexNode = fromCursorWithProj(rexProj,cursor);
			rexNodes.add(rexNode);
		}

		if (cursor != null){
			cursor.close();
		}

		return rexNodes;
	}



	public ArrayList<RexNode> findValidByProj(RexProj rexProj){
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexNode> rexNodes = new ArrayList<RexNode>();

		// is_valid is compared with the literal 1, the value a true isValid is stored as, so only
		// valid nodes of this project come back.
		final String selection = RexNodeColumns.IS_VALID + " = 1 and "+RexNodeColumns.REX_PROJ_ID + " = ?";
		String[] selectionArgs = new String[] { rexProj.getId().toString() };

		Cursor cursor = db.query(TABLE_NAME, RexNodeDao.COLUMNS, selection, selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			RexNode rexNode = fromCursorWithProj(rexProj,cursor);
			rexNodes.add(rexNode);
		}

		if (cursor != null){
			cursor.close();
		}

		return rexNodes;
	}


	/**
	 * Returns the first row for this project and node number, or null when none exists; any
	 * further duplicates are ignored.
	 */
	public RexNode findByProjAndNbr(long rexProjId,String rexNodeNbr){
		SQLiteDatabase db = getReadableDb();

		final String selection = SELECTION_PROJ_AND_NBR;
		String[] selectionArgs = new String[] { String.valueOf(rexProjId), rexNodeNbr};

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null);

		RexNode rexNode = null;
		while (cursor.moveToNext()) {
			rexNode = fromCursor(cursor);
			break;
		}
		
		if (cursor != null){
			cursor.close();
		}

		return rexNode;
	}
	
	
	/**
	 * Returns the version of the first stored row for the node's project and number, or the
	 * four-letter string "null", not a null reference, when no row matches.
	 */
	public String getOldVersion(RexNode rexNode){
		SQLiteDatabase db = getWritableDb();
		final String selection = SELECTION_PROJ_AND_NBR;
		String[] selectionArgs = new String[] { String.valueOf(rexNode.getProjId()), rexNode.getNodeNbr()};
		Cursor cursor = db.query(TABLE_NAME, RexNodeDao.COLUMNS, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			// fromCursor always builds a node, so the first row ends the loop: the cursor is
			// closed first and then that row's version is returned.
			RexNode oldRexNode = fromCursor(cursor);
			if(oldRexNode!=null){
				if (cursor != null) {
					cursor.close();
					Logger.debug(TAG, "findOldVersion", "close cursor");
				}
				return oldRexNode.getVersion();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return "null";
	}

	public Long upsert(RexNode rexNode) {
		SQLiteDatabase db = getWritableDb();
		long rexProjId = rexNode.getProjId();
		String[] selectionArgs = new String[] { String.valueOf(rexProjId),
				rexNode.getNodeNbr() };
		// Only _ID is fetched; the cursor just decides insert versus update and supplies the
		// existing id.
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexNodeColumns._ID,}, SELECTION_PROJ_AND_NBR, selectionArgs, null, null, null);

		ContentValues cv = new ContentValues(11);
		// The boolean is stored as an integer, and fromCursorWithProj reads back true only for 1.
		cv.put(RexNodeColumns.IS_VALID, rexNode.isValid());
		cv.put(RexNodeColumns.LAST_MODIFIED, rexNode.getLastModified());
		cv.put(RexNodeColumns.REX_PROJ_ID, rexProjId);
		cv.put(RexNodeColumns.REX_NODE_NBR, rexNode.getNodeNbr());
		cv.put(RexNodeColumns.ENTRY, rexNode.getEntry());
		cv.put(RexNodeColumns.VERSION, rexNode.getVersion());

		Long key = -1L;
		// No row for this pair means a new insert, whose returned row id, or -1 on failure,
		// becomes the key.
		if (cursor.getCount() == 0) {
			key = db.insert(TABLE_NAME, null, cv);
		} else {
			// Every row matching the pair is updated; the cursor is advanced from before its first
			// row to read that row's id.
			db.update(TABLE_NAME, cv, SELECTION_PROJ_AND_NBR, selectionArgs);
			cursor.moveToNext();
			key = cursor.getLong(cursor.getColumnIndex(RexNodeColumns._ID));
		}
		// The key is written back so callers can use the node's row id, for example in RexFileDao
		// lookups by node id.
		rexNode.setId(key);
		if (null != cursor) {
			cursor.close();
		}
		return key;
	}



	public int deleteByProjIds(ArrayList<Long> projIds) {
		SQLiteDatabase db = getWritableDb();

		String selection = RexNodeColumns.REX_PROJ_ID + " in (";
		// The project ids are placed in the SQL text itself; ids 4 and 9 produce rex_proj_id in
		// (4,9), so no arguments are bound.
		selection += TextUtils.join(projIds, ",");
		selection += ")";

		int result = db.delete(TABLE_NAME, selection, null);

		return result;
	}

	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();

		int result = db.delete(TABLE_NAME, null, null);

		return result;
	}

	public int deleteNode(RexNode rexNode) {
		SQLiteDatabase db = getWritableDb();

		String selection = SELECTION_PROJ_AND_NBR;
		String[] selectionArgs = new String[] { String.valueOf(rexNode.getProjId()),rexNode.getNodeNbr() };
		// Returns the number of rows removed; 0 means nothing matched the pair.
		int result = db.delete(TABLE_NAME, selection, selectionArgs);

		return result;
	}
	//	API End
	//	---------------------------------------------------------------------------------------------------------

	private RexNode  fromCursor(Cursor cursor){
		// Used where no project object is at hand; the project id still comes from the row's own
		// column.
		return fromCursorWithProj(null,cursor);
	}
	
	private RexNode  fromCursorWithProj(RexProj rexProj,Cursor cursor){
		long rexNodeId = cursor.getLong(cursor.getColumnIndex(RexNodeColumns._ID));
		// Stored booleans come back as integers; only 1 counts as valid.
		boolean isValid = cursor.getInt(cursor.getColumnIndex(RexNodeColumns.IS_VALID)) == 1;
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexNodeColumns.LAST_MODIFIED));
		int rexProjId = cursor.getInt(cursor.getColumnIndex(RexNodeColumns.REX_PROJ_ID));
		String rexNodeNbr = cursor.getString(cursor.getColumnIndex(RexNodeColumns.REX_NODE_NBR));
		String entry = cursor.getString(cursor.getColumnIndex(RexNodeColumns.ENTRY));
		String version = cursor.getString(cursor.getColumnIndex(RexNodeColumns.VERSION));
		RexNode rexNode = new RexNode();
		rexNode.setId(rexNodeId);
		rexNode.setValid(isValid);
		rexNode.setLastModified(lastModified);
		rexNode.setNodeNbr(rexNodeNbr);
		rexNode.setEntry(entry);
		rexNode.setVersion(version);
		rexNode.setProjId(rexProjId);
		return rexNode;
	}
	

}
