package cn.uc.gamesdk.global;

/**
 * The event types given to LibListener.callback.
 */
public class LibCallBackType {
	/** 清除WebView内存缓存 */
	public static final int CLEAR_WEBVIEW_RAMCACHE = 1;
}
