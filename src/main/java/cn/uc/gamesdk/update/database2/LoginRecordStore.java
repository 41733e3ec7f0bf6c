/*
 * Keeps login history for user names in the table defined by DbConfig, stored through AuthDbHelper
 * with external storage allowed. Public methods turn a LoginRecord into ContentValues and pass
 * them to private insert, update, delete and query helpers. Those helpers take a mode: 0 selects
 * the internal database, and any other value follows the storage choice made at construction.
 * Passwords are encoded with EncodingUtil on the way in and decoded on the way out. Database
 * errors are logged and surface as false, 0 or an empty list, while an insert lacking a username
 * throws instead.
 */
package cn.uc.gamesdk.update.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.model.LoginRecord;
import cn.uc.gamesdk.update.util.crypto.EncodingUtil;
import cn.uc.gamesdk.update.log.Logger;

import java.util.ArrayList;

public class LoginRecordStore extends AuthDbHelper{
    /** 空值 */
    private static final String EMPTY_VALUE = "";
    
    /**
     * Passes true for useSdCard, so the location chosen in AuthDbHelper depends on the state of
     * external storage alone.
     */
    public LoginRecordStore() {
        super(DbConfig.DB_NAME,
              DbConfig.SUB_DIR,
              DbConfig.DB_FILE_NAME,
              DbConfig.DB_VERSION,
              DbConfig.TABLE_NAME,
              DbConfig.CREATE_SQL,
              true,
              DbConfig.EXTRA);
    }
    
    /**
     * 更新一个或多个登录记录
     * @param username 用户名条件，为空时更新全部记录
     * @param values 待写入项
     * @param writeMode 0为内部存储，否则按SD卡设置
     * @return 更新记录数
     */
    private int updateRecords(String username, ContentValues values, int writeMode) {
        int count = 0;
        ContentValues cv = null;
        if (values != null) {
            // The caller's values are copied before use, and null values become an empty set.
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }
        try {
            SQLiteDatabase db;
            // Mode 0 forces the internal database; any other number uses the mode-dependent
            // getter.
            if(writeMode == 0) {
                db = getInternalWritableDb();
            } else {
                db = getWritableDb();
            }
            // An empty username drops the where clause and updates every row. A null username
            // throws here, inside the try, so it is logged and 0 is returned.
            if (username.length() > 0) {
                count = db.update(tableName, cv,
                        "username=?", new String[] { username });
            } else {
                count = db.update(tableName, cv, null, null);
            }
            /** 记录*/
            Logger.debug("", "update", "update records @" + username
                    + ",records count:" + count);
        } catch (Exception e) {
            Logger.error("", "update", "", "更新操作异常,where条件:" + username,
                    e, 2, ErrorCode.DB_ERROR);
        }
        return count;
    }
    
    /**
     * 查询记录
     * @param projection 查询的字段
     * @param sortOrder 排序字段
     * @param queryMode 0为内部存储，否则按SD卡设置
     * @return 查询到的记录列表
     * 
     */
    private ArrayList<LoginRecord> queryRecords(String[] projection, String sortOrder,
        int queryMode) {
        Cursor csr = null;
        ArrayList<LoginRecord> records = new ArrayList<LoginRecord>();
        try {
            SQLiteDatabase db;
            if(queryMode == 0) {
                db = getInternalReadableDb();
            } else {
                db = getReadableDb();
            }
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(tableName);
            // No selection is applied, so every row is read. The projection must include
            // autologin, password, the login type column, username and lastlogin for the reads
            // below.
            csr = qb.query(db, projection, null, null, null, null,
                    sortOrder);
            while (csr.moveToNext()) {
                LoginRecord record = new LoginRecord();
                
                int autologin = csr.getInt(csr
                        .getColumnIndex("autologin"));
                record.setAutoLogin(autologin);
                
                String password = csr.getString(csr
                        .getColumnIndex("password"));
                // A null column becomes the empty value, so decode is never handed null.
                if(password == null) {
                    password = EMPTY_VALUE;
                }
                password = EncodingUtil.decode(password);
                record.setPassword(password);
                
                int loginType = csr
                    .getInt(csr.getColumnIndex(DbConfig.LOGIN_TYPE));
                record.setLoginType(loginType);

                String username = csr.getString(csr
                        .getColumnIndex("username"));
                record.setUsername(username);

                long lastLogin = csr.getLong(csr
                        .getColumnIndex("lastlogin"));
                record.setLastLogin(lastLogin);

                records.add(record);
            }
        } catch (Exception e) {
            Logger.error("", "query", "", "查询操作异常", e, 2, ErrorCode.DB_ERROR);
        } finally {
            if (null != csr) {
                csr.close();
            }
        }
        return records;
    }
    
    /**插入记录
     * @param values 需要写入的值
     * @param writeMode 0为内部存储，否则按SD卡设置
     * @return 执行结果
     * */
    private boolean insertRecord(ContentValues values, int writeMode) {
        boolean result = false;
        ContentValues cv = null;
        if (values != null) {
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }
        // Checked before the try, so this exception reaches the caller instead of being logged
        // like database errors.
        if (!cv.containsKey("username")) {
            throw new IllegalArgumentException(
                    "null contents to insert exception :" + values);
        }
        try {
            SQLiteDatabase db;
            if(writeMode == 0) {
                db = getInternalWritableDb();
            } else {
                db = getWritableDb();
            }
            long rowId = db.insert(tableName, null, cv);
            // SQLiteDatabase.insert reports failure as -1, which becomes false.
            result = rowId != -1;
            /** 记录*/
            Logger.debug("", "insert", "insert tables @" + rowId
                    + ",new records");
        } catch (Exception e) {
            Logger.error("", "insert", "", "插入操作异常", e, 2,
                    ErrorCode.DB_ERROR);
        }
        return result;
    }

    /**
     * 删除一条用户的登录信息
     * @param username 用户名条件
     * @return 删除记录数
     */
    private int deleteByUsername(String username) {
        int count = 0;
        try {
            // Deletion takes no mode argument and always goes through the mode-dependent writable
            // getter.
            SQLiteDatabase db = getWritableDb();
            count = db.delete(tableName, "username=?",
                    new String[] { String.valueOf(username) });
            /** 记录 */
            Logger.debug("", "delete", "delete records @" + username
                    + ",records count:" + count);
        } catch (Exception e) {
            Logger.error("", "delete", "", "删除操作异常", e, 2,
                    ErrorCode.DB_ERROR);
        }
        return count;
    }

    /**
     * 查询最新登录的用户列表
     * @param writeMode sdcard内部还是外部
     * @return 查询的倒叙列表 
     */
    public ArrayList<LoginRecord> queryRecent(int writeMode) {
        // Sorted by lastlogin descending, so the most recent login comes first.
        return queryRecords(DbConfig.COLUMNS, 
            "lastlogin DESC", writeMode);
    }
    
    /** 插入用户记录，默认按SD卡设置写入
     * @param record 用户信息
     * @return 写入结果  
     * */
    public boolean saveRecord(LoginRecord record) {
        // Mode 1 means the storage choice made at construction applies.
        return saveRecord(record, 1);
    }
    
    /**插入用户记录
     * @param record 用户信息
     * @param writeMode sdcard内部还是外部
     * @return 写入结果**/
    public boolean saveRecord(LoginRecord record,
        int writeMode) {
        ContentValues cv = new ContentValues();
        cv.put("username", record.getUsername());
        // A non-empty password is encoded; an empty one is stored as the empty value without
        // encoding.
        if (record.getPassword().length() > 0) {
            cv.put("password", EncodingUtil.encode(
                    record.getPassword()));
        } else {
            cv.put("password", EMPTY_VALUE);
        }
        cv.put("autologin", record.getAutoLogin());
        cv.put("lastlogin", record.getLastLogin());
        cv.put(DbConfig.LOGIN_TYPE, record.getLoginType());
        return insertRecord(cv, writeMode);
    }

    /**
     * 删除用户登录记录
     * @param username 用户名
     * @return 删除是否成功
     */
    public boolean deleteRecord(String username) {
        return deleteByUsername(username) > 0;
    }


    /** 更新登录记录
     * @param record 用户信息
     * @return 是否更新成功**/
    public boolean updateRecord(LoginRecord record) {
        return updateRecord(record, 1);
    }
    
    /** 更新登录记录
     * @param record 用户信息
     * @param writeMode sdcard内部还是外部
     * @return 是否更新成功**/
    public boolean updateRecord(LoginRecord record, int writeMode) {
        ContentValues cv = new ContentValues();
        cv.put("lastlogin", record.getLastLogin());
        // The password is written only when non-empty, so an update with an empty or null password
        // keeps the stored one. Username and login type are never changed here.
        if (record.getPassword() != null && record.getPassword().length() > 0) {
            cv.put("password", EncodingUtil.encode(
                record.getPassword()));
        }
        cv.put("autologin", record.getAutoLogin());
        // Returns true when at least one row changed; an empty username makes updateRecords match
        // every row.
        return updateRecords(record.getUsername(), cv, writeMode) > 0;
    }

    /**
     * Same as queryRecent(1), reading from the storage chosen at construction.
     */
    public ArrayList<LoginRecord> queryRecent() {
        return queryRecent(1);
    }
}
