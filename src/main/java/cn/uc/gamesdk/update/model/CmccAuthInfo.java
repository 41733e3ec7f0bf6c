/*
 * Plain holder for one set of mobile authentication values, keyed by IMSI. CmccAuthInfoStoreTest
 * saves entries, updates them by IMSI and reads them back by IMSI, and it expects lastUpdate to be
 * stamped by the store at write time.
 */
package cn.uc.gamesdk.update.model;

/**
 * 移动认证信息
 */
public class CmccAuthInfo {
	/**
	 * The key the store uses to find and update entries; CmccAuthInfoStoreTest expects an empty or
	 * null value to update no row.
	 */
	private String imsi;
	private String mobileNum;
	private String kvalue;
	private String uvalue;
	private String lvalue;
	private String referUrl;
	private String downUrl;
	private int delayLogin;
	private int delayDown;
	/**
	 * Milliseconds. The store test never sets this, yet reads back a value no earlier than the
	 * time taken before saving.
	 */
	private long lastUpdate;

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getKvalue() {
		return kvalue;
	}

	public void setKvalue(String kvalue) {
		this.kvalue = kvalue;
	}

	public String getUvalue() {
		return uvalue;
	}

	public void setUvalue(String uvalue) {
		this.uvalue = uvalue;
	}

	public String getLvalue() {
		return lvalue;
	}

	public void setLvalue(String lvalue) {
		this.lvalue = lvalue;
	}

	public String getReferUrl() {
		return referUrl;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getDelayLogin() {
		return delayLogin;
	}

	public void setDelayLogin(int delayLogin) {
		this.delayLogin = delayLogin;
	}

	public int getDelayDown() {
		return delayDown;
	}

	public void setDelayDown(int delayDown) {
		this.delayDown = delayDown;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
