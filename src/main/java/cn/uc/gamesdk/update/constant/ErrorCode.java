package cn.uc.gamesdk.update.constant;

/**
 * Codes passed to Logger.error.
 */
public class ErrorCode {
	/** 默认错误 */
	public static final int DEFAULT = -1;
	/** 数据库错误 */
	public static final int DB_ERROR = -2;
}
