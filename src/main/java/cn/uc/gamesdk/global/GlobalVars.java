package cn.uc.gamesdk.global;

import android.content.Context;

/**
 * Set by the SDK's caller before any database helper is built.
 */
public class GlobalVars {
	/** 应用上下文 */
	public static Context context;
	/** 游戏参数，PrivateDbHelper按其游戏id分目录 */
	public static GameParam gameParam;
	/** 回调监听，RexProjDao保存后通知清除WebView内存缓存 */
	public static LibListener libListener;
}
