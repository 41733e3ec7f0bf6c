package cn.uc.gamesdk.global;

/**
 * Told of library events; the SDK's caller hands in the implementation.
 */
public interface LibListener {
	/**
	 * @param code 结果码
	 * @param type 事件类型，见LibCallBackType
	 */
	void callback(int code, int type);
}
