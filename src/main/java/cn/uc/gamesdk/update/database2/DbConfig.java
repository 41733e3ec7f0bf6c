package cn.uc.gamesdk.update.database2;

/**
 * 登录记录数据库配置
 */
public class DbConfig {
	/** 数据库名称 */
	public static final String DB_NAME = "GameAuthDb";
	/** SD卡上存放路径 */
	public static final String SUB_DIR = "/ucgamesdk/db";
	/** 数据库文件名 */
	public static final String DB_FILE_NAME = "ucgame_auth.db";
	/** 当前数据库版本 */
	public static final int DB_VERSION = 1;
	/** 数据表格名称 */
	public static final String TABLE_NAME = "login_record";
	/** 登录类型字段 */
	public static final String LOGIN_TYPE = "logintype";
	/** 创建数据表格的SQL */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY, username TEXT, password TEXT, autologin INTEGER, lastlogin INTEGER, "
			+ LOGIN_TYPE + " INTEGER );";
	/** 预留字段 */
	public static final String EXTRA = "";
	/** 查询的字段 */
	public static final String[] COLUMNS = { "username", "password", "autologin", "lastlogin", LOGIN_TYPE };
}
