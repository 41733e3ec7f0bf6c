/*
 * Stores RexFile entries in the rex_file table, where a file is identified by its owning node id
 * together with its path. The finders return lists, or a single entry, built by fromCursor. upsert
 * and upsertOn insert a new row or update the one matching that node-and-path pair. upsertAll runs
 * upsertOn for a batch inside one transaction on a single database handle. The delete methods
 * remove rows by node, by a set of nodes, by node-and-path, or all at once.
 */
package cn.uc.gamesdk.update.rexdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.update.database.PrivateDbHelper;
import cn.uc.gamesdk.update.model.rex.RexFile;
import cn.uc.gamesdk.update.model.rex.RexNode;
import cn.uc.gamesdk.update.util.TextUtils;

import java.util.ArrayList;

public class RexFileDao extends PrivateDbHelper{
	
	/**
	 * RexFile表结构
	 */
	public static final class RexFileColumns implements BaseColumns {
		private RexFileColumns() {
		}
		public static final String NODE_ID = "rex_node_id";
		public static final String FILE_NAME = "rex_file_name";
		public static final String PATH = "path";
		public static final String STATE = "state";
		public static final String LAST_MODIFIED = "last_modified";
	}

	
	public static final String TABLE_NAME = "rex_file";
	/**
	 * Projection for every finder; fromCursor reads all six columns by name, so each one must stay
	 * listed.
	 */
	public static String[] COLUMNS = new String[] { RexFileColumns._ID,RexFileColumns.NODE_ID, RexFileColumns.FILE_NAME, RexFileColumns.PATH,  RexFileColumns.STATE, RexFileColumns.LAST_MODIFIED };
	/**
	 * Identity filter shared by findByNodeAndPath, upsert, upsertOn and deleteFile; arguments go
	 * node id first, then path.
	 */
	public static final String SELECTION_NODE_AND_PATH = RexFileColumns.NODE_ID + " = ? and " + RexFileColumns.PATH + " = ?";
	public static final String TAG = "RexFileDao";

	//	---------------------------------------------------------------------------------------------------------
	//	API start
	
	/**
	 * 普通find，不修改数据库标识
	 * 
	 * @return ArrayList
	 */
	public ArrayList<RexFile> findAll(){
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexFile> rexFiles = new ArrayList<RexFile>();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);

		while (cursor.moveToNext()) {
			RexFile rexFile = fromCursor(cursor);
			rexFiles.add(rexFile);
		}

		if (cursor != null){
			cursor.close();
		}

		return rexFiles;
	}
	/**
	 * 普通find，不修改数据库标识
	 * 
	 * @param rexNode
	 * @return ArrayList
	 */
	public ArrayList<RexFile> findByNode(RexNode rexNode){
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexFile> rexFiles = new ArrayList<RexFile>();

		final String selection = RexFileColumns.NODE_ID + " = ?";
		// The node's id is bound as text; a node id of 5 matches rows whose rex_node_id is 5.
		String[] selectionArgs = new String[] { String.valueOf(rexNode.getId()) };

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			RexFile rexFile = fromCursor(cursor);
			rexFiles.add(rexFile);
		}

		if (cursor != null){
			cursor.close();
		}

		return rexFiles;
	}
	
	public ArrayList<RexFile> findValidByNode(RexNode rexNode){
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexFile> rexFiles = new ArrayList<RexFile>();

		// state is compared with the literal 1, which is how upsert stores a true isValid, so only
		// files marked valid are returned.
		final String selection = RexFileColumns.NODE_ID + " = ? and "+RexFileColumns.STATE+" = 1 ";
		String[] selectionArgs = new String[] { String.valueOf(rexNode.getId()) };

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			RexFile rexFile = fromCursor(cursor);
			rexFiles.add(rexFile);
		}

		if (cursor != null){
			cursor.close();
		}

		return rexFiles;
	}


	/**
	 * Returns the first row matching node id and path, or null when there is none; the break means
	 * any further duplicates are ignored.
	 */
	public RexFile findByNodeAndPath(long nodeId,String path){
		SQLiteDatabase db = getWritableDb();

		final String selection = SELECTION_NODE_AND_PATH;
		String[] selectionArgs = new String[] { String.valueOf(nodeId), path};

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null);

		RexFile rexFile = null;
		while (cursor.moveToNext()) {
			rexFile = fromCursor(cursor);
			break;
		}
		
		if (cursor != null){
			cursor.close();
		}

		return rexFile;
	}

	public Long upsert(RexFile rexFile) {
		// Stays -1 unless the insert or the existing row's id replaces it; a failed insert also
		// yields -1.
		Long key = -1L;
		SQLiteDatabase db = getWritableDb();
		long rexNodeId = rexFile.getNodeId();
		String[] selectionArgs = new String[] { String.valueOf(rexNodeId),
				rexFile.getPath() };
		// Only _ID is fetched, because the cursor serves just to decide between insert and update
		// and to supply the existing id.
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexFileColumns._ID,}, SELECTION_NODE_AND_PATH, selectionArgs, null, null, null);

		ContentValues cv = new ContentValues(5);
		cv.put(RexFileColumns.NODE_ID, rexNodeId);
		cv.put(RexFileColumns.FILE_NAME, rexFile.getFileName());
		cv.put(RexFileColumns.PATH, rexFile.getPath());
		// The boolean is written to the state column, and fromCursor turns it back into true only
		// for 1.
		cv.put(RexFileColumns.STATE, rexFile.isValid());
		cv.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());

		// An empty cursor means no row has this node and path yet, so a new row is inserted.
		if (cursor.getCount() == 0) {
			key = db.insert(TABLE_NAME, null, cv);
		} else {
			// The update matches on the same pair, then the cursor, which starts before its first
			// row, is advanced to read the existing row's id.
			db.update(TABLE_NAME, cv, SELECTION_NODE_AND_PATH, selectionArgs);
			cursor.moveToNext();
			key = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		}
		// Here the id is written back into the RexFile; upsertOn returns the id without touching
		// the object.
		rexFile.setId(key);
		if (null != cursor) {
			cursor.close();
		}
		return key;
	}
	/**
	 * Same insert-or-update as upsert, but on a database the caller supplies, so it runs inside
	 * whatever transaction the caller has open, as in upsertAll.
	 */
	public long upsertOn(SQLiteDatabase db,RexFile rexFile) {
		long key = -1;
		long rexNodeId = rexFile.getNodeId();
		String[] selectionArgs = new String[] { String.valueOf(rexNodeId),
				rexFile.getPath() };
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexFileColumns._ID,}, SELECTION_NODE_AND_PATH, selectionArgs, null, null, null);

		ContentValues cv = new ContentValues(5);
		cv.put(RexFileColumns.NODE_ID, rexNodeId);
		cv.put(RexFileColumns.FILE_NAME, rexFile.getFileName());
		cv.put(RexFileColumns.PATH, rexFile.getPath());
		cv.put(RexFileColumns.STATE, rexFile.isValid());
		cv.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());

		if (cursor.getCount() == 0) {
			key = db.insert(TABLE_NAME, null, cv);
		} else {
			db.update(TABLE_NAME, cv, SELECTION_NODE_AND_PATH, selectionArgs);
			cursor.moveToNext();
			key = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		}
		if (null != cursor) {
			cursor.close();
		}
		return key;
	}
	public void upsertAll(ArrayList<RexFile> files) {
		SQLiteDatabase db = getWritableDb();
		// The whole batch is committed once, when endTransaction follows setTransactionSuccessful;
		// without the transaction each upsertOn would commit separately.
		db.beginTransaction();
		for (RexFile file : files) {
			upsertOn(db, file);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}


	public int deleteByNodeId(long rexNodeId) {
		SQLiteDatabase db = getWritableDb();

		String selection = RexFileColumns.NODE_ID + "= ?";
		String[] selectionArgs = new String[] { String.valueOf(rexNodeId) };
		int result = db.delete(TABLE_NAME, selection, selectionArgs);

		return result;
	}
	public int deleteByNodeIds(ArrayList<Long> rexNodeIds) {
		SQLiteDatabase db = getWritableDb();

		String selection = RexFileColumns.NODE_ID + " in (";
		// The ids go into the SQL text itself instead of being bound as arguments; for example,
		// ids 3 and 7 give rex_node_id in (3,7).
		selection += TextUtils.join(rexNodeIds, ",");
		selection += ")";

		// No selection arguments, because the clause has no placeholders.
		int result = db.delete(TABLE_NAME, selection, null);

		return result;
	}

	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();

		int result = db.delete(TABLE_NAME, null, null);

		return result;
	}

	/**
	 * 
	 * @param rexFile
	 * @return 删除的行数
	 */
	public int deleteFile(RexFile rexFile) {
		SQLiteDatabase db = getWritableDb();

		String selection = SELECTION_NODE_AND_PATH;
		String[] selectionArgs = new String[] { String.valueOf(rexFile.getNodeId()),
				rexFile.getPath() };
		// Returns the number of rows removed, which is 0 when no row has this node and path.
		int result = db.delete(TABLE_NAME, selection, selectionArgs);

		return result;
	}

	//	API End
	//	---------------------------------------------------------------------------------------------------------

	private RexFile fromCursor(Cursor cursor){
		long fileId = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		long rexNodeId = cursor.getLong(cursor.getColumnIndex(RexFileColumns.NODE_ID));

		String fileName = cursor.getString(cursor.getColumnIndex(RexFileColumns.FILE_NAME));
		String path = cursor.getString(cursor.getColumnIndex(RexFileColumns.PATH));
		// Booleans are stored as integers; only 1 reads back as valid.
		boolean state = cursor.getInt(cursor.getColumnIndex(RexFileColumns.STATE)) == 1;
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexFileColumns.LAST_MODIFIED));

		RexFile rexFile = new RexFile();
		rexFile.setId(fileId);
		rexFile.setFileName(fileName);
		rexFile.setPath(path);
		rexFile.setValid(state);
		rexFile.setLastModified(lastModified);
		rexFile.setNodeId(rexNodeId);
		return rexFile;
	}
	

}
