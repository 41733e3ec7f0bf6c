/*
 * Persists mobile-auth details for a SIM, keyed by IMSI, in a single table reached through the
 * SdkDbHelper base class. toContentValues maps a CmccAuthInfo onto the table columns and stamps
 * the current time. saveAuthInfo and updateAuthInfoByImsi both pass that result to the inherited
 * insert and update helpers. queryAuthInfo reads rows back through the inherited getDatabase and
 * rebuilds CmccAuthInfo objects column by column.
 */
package cn.uc.gamesdk.update.cmccauth;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.update.constant.ErrorCode;
import cn.uc.gamesdk.update.database.SdkDbHelper;
import cn.uc.gamesdk.update.database.BaseDbHelper;
import cn.uc.gamesdk.update.model.CmccAuthInfo;
import cn.uc.gamesdk.update.log.Logger;

import java.util.ArrayList;

public class CmccAuthInfoStore extends SdkDbHelper {
	/** 空值 */
	private static final String EMPTY_VALUE = "";
	
	/**
	 * Table shared by save, update and query; the IMSI column is the lookup key for both update
	 * and query.
	 */
	private static final String TABLE_NAME = "cmccauthinfo";

	/** 移动认证信息表字段 */
    public final class CmccAuthColumns implements BaseColumns { 
		/** IMSI变量名 */
    	public static final String IMSI = "imsi";
    	/** 手机号 */
    	public static final String MOBILE_NUM = "mobilenum";
    	/** kvalue */
    	public static final String KVALUE = "kvalue";
    	/** uvalue */
    	public static final String UVALUE = "uvalue";
    	/** lvalue变量名 */
    	public static final String LVALUE = "lvalue";
		/** 延迟免密码登陆天数 */
		public static final String DELAY_LOGIN = "delaylogin";
    	/** 收费通知页地址 */
    	public static final String REFER_URL = "referurl";
		/** 延迟免下载游戏按钮天数 */
		public static final String DELAY_DOWN = "delaydown";
    	/** 下载游戏地址 */
    	public static final String DOWN_URL = "downurl";
    	/** 上次更新时间 */
    	public static final String LAST_UPDATE = "lastupdate";

    	private CmccAuthColumns() {}
    }
    
    /**
     * Projection for queryAuthInfo; each name read back through getColumnIndex must appear here,
     * otherwise the index is -1. _ID is fetched but is not copied into the result.
     */
    private static final String[] COLUMNS = {
      CmccAuthColumns._ID, 
      CmccAuthColumns.LAST_UPDATE,
      CmccAuthColumns.MOBILE_NUM,
      CmccAuthColumns.KVALUE,
      CmccAuthColumns.UVALUE,
      CmccAuthColumns.LVALUE,
      CmccAuthColumns.DELAY_DOWN,
      CmccAuthColumns.DELAY_LOGIN,
      CmccAuthColumns.IMSI,
      CmccAuthColumns.REFER_URL,
      CmccAuthColumns.DOWN_URL
    };
    
	/**
	 * 将用户信息转为对应的ContentValues
	 * @param cmccAuthInfo 用户信息实例
	 * @return 转换后的值
	 */
	private ContentValues toContentValues(CmccAuthInfo cmccAuthInfo) {
		ContentValues cv = new ContentValues();
		cv.put(CmccAuthColumns.DELAY_LOGIN, cmccAuthInfo.getDelayLogin());
		cv.put(CmccAuthColumns.KVALUE, cmccAuthInfo.getKvalue());
		cv.put(CmccAuthColumns.UVALUE, cmccAuthInfo.getUvalue());
		cv.put(CmccAuthColumns.LVALUE, cmccAuthInfo.getLvalue());
		cv.put(CmccAuthColumns.IMSI, cmccAuthInfo.getImsi());
		cv.put(CmccAuthColumns.MOBILE_NUM, cmccAuthInfo.getMobileNum());
		cv.put(CmccAuthColumns.REFER_URL, cmccAuthInfo.getReferUrl());
		cv.put(CmccAuthColumns.DOWN_URL, cmccAuthInfo.getDownUrl());
		cv.put(CmccAuthColumns.DELAY_DOWN, cmccAuthInfo.getDelayDown());
		// lastupdate is never taken from the object: each save or update records the wall-clock
		// time of this call in milliseconds, so the stored value shows when the row was written,
		// not any time carried by cmccAuthInfo.
		cv.put(CmccAuthColumns.LAST_UPDATE, System.currentTimeMillis());
		return cv;
	}
	
	/**
	 * 保存用户信息
	 * @param cmccAuthInfo 用户信息实例
	 * @return 保存成功返回true,否则返回false
	 */
	public boolean saveAuthInfo(CmccAuthInfo cmccAuthInfo) {
		return insertRecord(toContentValues(cmccAuthInfo), TABLE_NAME);
	}
	
	/**
	 * 更新用户信息
	 * @param cmccAuthInfo 用户信息实例
	 * @return 更新成功返回大于0的整数，否则是0
	 */
	public int updateAuthInfoByImsi(CmccAuthInfo cmccAuthInfo) {
		int count = 0;
		String imsi = cmccAuthInfo.getImsi();
		// A null or empty IMSI returns 0 before any database access, because the where clause
		// would have no key to match.
		if(imsi == null || imsi.length() == 0){
			return count;
		}
		// The IMSI is escaped and quoted into the where clause rather than bound. Every column is
		// rewritten on each matching row, including IMSI itself and lastupdate.
		return updateRecords(toContentValues(cmccAuthInfo), 
		    CmccAuthColumns.IMSI + "='" + BaseDbHelper.escape(imsi) + "'", 
		    TABLE_NAME);
	}
	
	/**
	 * Loads the stored details for one IMSI, or returns null when no row matches or the read fails
	 * before any row is built.
	 */
	public CmccAuthInfo queryAuthInfo(String imsi) {
		Cursor csr = null;
		ArrayList<CmccAuthInfo> cmccAuthInfos = new ArrayList<CmccAuthInfo>();
		try {
		  SQLiteDatabase db = getDatabase();
		  SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		  qb.setTables(TABLE_NAME);
		  String where = CmccAuthColumns.IMSI + "=?";
		  // The IMSI is bound as an argument. String.valueOf turns a null IMSI into the text
		  // "null", so a null lookup matches a row holding that literal text, not rows with a null
		  // column.
		  csr = qb.query(db, COLUMNS, where, new String[] { String.valueOf(imsi) },
		      null, null, null);
		  // Every matching row is converted, yet only the first is returned; no sort order is
		  // given, so with duplicate IMSI rows SQLite decides which one comes first.
		  while (csr.moveToNext()) {
		    CmccAuthInfo cmccAuthInfo = new CmccAuthInfo();
	          String kvalue = csr.getString(csr
	              .getColumnIndex(CmccAuthColumns.KVALUE));
	          cmccAuthInfo.setKvalue(kvalue);
	          
	          String lvalue = csr.getString(csr
	              .getColumnIndex(CmccAuthColumns.LVALUE));
	          cmccAuthInfo.setLvalue(lvalue);
	          
	          String uvalue = csr.getString(csr
	              .getColumnIndex(CmccAuthColumns.UVALUE));
	          cmccAuthInfo.setUvalue(uvalue);
	          
	          String mobileNum = csr.getString(csr
                  .getColumnIndex(CmccAuthColumns.MOBILE_NUM));
              cmccAuthInfo.setMobileNum(mobileNum);
              
              int delayLogin = csr.getInt(csr
                  .getColumnIndex(CmccAuthColumns.DELAY_LOGIN));
              cmccAuthInfo.setDelayLogin(delayLogin);
              
              int delayDown = csr.getInt(csr
	              .getColumnIndex(CmccAuthColumns.DELAY_DOWN));
              cmccAuthInfo.setDelayDown(delayDown);
	          
	          String imsiV = csr.getString(csr
                  .getColumnIndex(CmccAuthColumns.IMSI));
	          cmccAuthInfo.setImsi(imsiV);
	          
	          String referUrl = csr.getString(csr
	              .getColumnIndex(CmccAuthColumns.REFER_URL));
	          cmccAuthInfo.setReferUrl(referUrl);
	          
	          String downUrl = csr.getString(csr
              .getColumnIndex(CmccAuthColumns.DOWN_URL));
	          cmccAuthInfo.setDownUrl(downUrl);
	          
	          long lastUpdate = csr.getLong(csr
	              .getColumnIndex(CmccAuthColumns.LAST_UPDATE));
              cmccAuthInfo.setLastUpdate(lastUpdate);
	          
		      cmccAuthInfos.add(cmccAuthInfo);
		  }
		} catch (Exception e) {
		    // Exceptions are logged and swallowed. Rows added before the failure are still
		    // returned, so a failure while reading the second row still yields the first.
		    Logger.error("", "getCmccAuthInfo", "", "", e, 2, ErrorCode.DB_ERROR);
		} finally {
			// Closed in finally so the cursor is released on both the normal and the exception
			// path.
			if (csr != null) {
			  csr.close();
			}  
		}
		return cmccAuthInfos.size() > 0 ? 
		    cmccAuthInfos.get(0) : null;
		
	}

}
