/*
 * Persists NodeTask records in the rex_node_Task table, where a task is found by the pair of node
 * number and project id rather than by its row id. upsert looks up that pair, then inserts or
 * updates, and writes the resulting row id back into the passed task. deleteTask removes rows by
 * the same pair. findAll and findByProjId build their results through the shared fromCursor
 * mapper, so NodeTaskColumns, COLUMNS and fromCursor must name the same columns.
 */
package cn.uc.gamesdk.update.rexdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.update.database.PrivateDbHelper;
import cn.uc.gamesdk.update.model.rex.NodeTask;
import cn.uc.gamesdk.update.model.rex.RexProj;

import java.util.ArrayList;

public class NodeTaskDao extends PrivateDbHelper{
	
	/**
	 * NodeTask表结构
	 */
	public static final class NodeTaskColumns implements BaseColumns {
		private NodeTaskColumns() {
		}
		public static final String PROJ_ID = "rex_proj_id";
		public static final String NODE_NBR = "rex_node_nbr";
		public static final String OPER = "oper";
		public static final String ENTRY = "entry";
		public static final String NEW_VER = "new_ver";
		public static final String DOWN_PATH = "down_path";
		public static final String IS_VALID = "is_valid";
	}

	
	public static final String TABLE_NAME = "rex_node_Task";
	/**
	 * Projection used by both finders; fromCursor looks up each of these eight columns by name, so
	 * removing one here would break the mapping.
	 */
	public static String[] COLUMNS =new String[]{NodeTaskColumns._ID, NodeTaskColumns.PROJ_ID, NodeTaskColumns.OPER, NodeTaskColumns.NODE_NBR, NodeTaskColumns.NEW_VER, NodeTaskColumns.ENTRY, NodeTaskColumns.DOWN_PATH, NodeTaskColumns.IS_VALID};
	/**
	 * Two placeholders bound in order: node number first, then project id, as upsert and
	 * deleteTask both pass them.
	 */
	public static String SELECTION_NODE_AND_PROJ=NodeTaskColumns.NODE_NBR+ "= ?" +" and "+ NodeTaskColumns.PROJ_ID + "= ?";
	
	public static final String TAG = "NodeTaskDao";
	
	//	---------------------------------------------------------------------------------------------------------
	//	API start
	
	
	
	public boolean upsert(NodeTask nodeTask){
		SQLiteDatabase db = getWritableDb();
		// Both values are bound as strings, and only this pair decides whether a row already
		// exists, so two tasks with the same node and project end up in one row.
		String[] selectionArgs = new String[] { String.valueOf(nodeTask.getNodeNbr()), String.valueOf(nodeTask.getProjId())};
		Cursor cursor = db.query(TABLE_NAME, new String[]{NodeTaskColumns._ID},SELECTION_NODE_AND_PROJ,selectionArgs,null,null,null);
		
		ContentValues cv = new ContentValues(11);
		cv.put(NodeTaskColumns.PROJ_ID, nodeTask.getProjId());
		cv.put(NodeTaskColumns.NODE_NBR, nodeTask.getNodeNbr());
		cv.put(NodeTaskColumns.OPER, nodeTask.getOper());
		cv.put(NodeTaskColumns.ENTRY, nodeTask.getEntry());
		cv.put(NodeTaskColumns.NEW_VER, nodeTask.getNewVer());
		// fromCursor reads this column back as true only when the stored integer is 1.
		cv.put(NodeTaskColumns.IS_VALID, nodeTask.isValid());
		cv.put(NodeTaskColumns.DOWN_PATH, nodeTask.getDownPath());
		
		// Stays -1 unless the insert or the id lookup below replaces it.
		long key = -1;
		// No matching row means insert; SQLiteDatabase.insert returns the new row id, or -1 if the
		// insert fails, and that value becomes the task id.
		if(cursor.getCount() == 0) {
			key = db.insert(TABLE_NAME, null, cv);
		}else{
			// The update rewrites every row matching the pair; the id handed back is the one from
			// the first cursor row.
			db.update(TABLE_NAME, cv, SELECTION_NODE_AND_PROJ,selectionArgs);
			// The cursor starts before its first row, so it must be advanced before the id can be
			// read.
			cursor.moveToNext();
			key = cursor.getLong(cursor.getColumnIndex(NodeTaskColumns._ID));
		}
		nodeTask.setId(key);
		if (null != cursor) {
			cursor.close();
		}
		// Returns true on every path; the only visible outcome is the id set on the task.
		return true;
	}
	public int deleteTask(NodeTask nodeTask){
		SQLiteDatabase db=getWritableDb();
		String[] selectionArgs=new String[]{String.valueOf(nodeTask.getNodeNbr()),String.valueOf(nodeTask.getProjId())};
		return db.delete(TABLE_NAME, SELECTION_NODE_AND_PROJ, selectionArgs);
		
	}

	public ArrayList<NodeTask> findAll(){
		SQLiteDatabase db = getReadableDb();
		ArrayList<NodeTask> models = new ArrayList<NodeTask>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		
		while(cursor.moveToNext()) {
			NodeTask  model = fromCursor(cursor);
			models.add(model);
		}

		if(cursor != null){
			cursor.close();
		}

		return models;
	}

	public ArrayList<NodeTask> findByProjId(RexProj rexProj) {
		SQLiteDatabase db = getWritableDb();
		
		// getId() is unboxed with longValue(), so the project must already carry a non-null id, or
		// this throws NullPointerException; for example, id 12 is bound as "12".
		String[] selectionArgs = new String[] { String.valueOf(rexProj.getId().longValue())};
		ArrayList<NodeTask> models = new ArrayList<NodeTask>();

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, NodeTaskColumns.PROJ_ID+ " = ? ", selectionArgs, null, null, null);

		while(cursor.moveToNext()) {
			NodeTask  model = fromCursor(cursor);
			models.add(model);
		}
		if (cursor != null) {
			cursor.close();
		}

		return models;
	}


	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();

		int result = db.delete(TABLE_NAME, null, null);

		return result;
	}

	//	API End
	//	---------------------------------------------------------------------------------------------------------

	private NodeTask fromCursor(Cursor cursor){
		long id = cursor.getLong(cursor.getColumnIndex(NodeTaskColumns._ID));
		long projId = cursor.getLong(cursor.getColumnIndex(NodeTaskColumns.PROJ_ID));
		String oper = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.OPER));
		String downPath = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.DOWN_PATH));
		String newVer = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.NEW_VER));
		String nodeNbr = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.NODE_NBR));
		String entry = cursor.getString(cursor.getColumnIndex(NodeTaskColumns.ENTRY));
		// Booleans are stored as integers; any value other than 1 maps to false.
		boolean isValid = cursor.getInt(cursor.getColumnIndex(NodeTaskColumns.IS_VALID)) == 1;

		NodeTask nodeTask = new NodeTask();
		nodeTask.setId(id);
		nodeTask.setProjId(projId);
		nodeTask.setDownPath(downPath);
		nodeTask.setNewVer(newVer);
		nodeTask.setNodeNbr(nodeNbr);
		nodeTask.setOper(oper);
		nodeTask.setValid(isValid);
		nodeTask.setEntry(entry);
		return nodeTask;
	}
	

}
