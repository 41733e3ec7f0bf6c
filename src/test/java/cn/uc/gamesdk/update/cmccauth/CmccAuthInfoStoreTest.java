/*
 * Tests CmccAuthInfoStore on a Robolectric database: saving, updating by IMSI, looking up by IMSI,
 * and that an empty or null IMSI changes no row.
 */
package cn.uc.gamesdk.update.cmccauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.update.DbTestSupport;
import cn.uc.gamesdk.update.model.CmccAuthInfo;

import org.junit.Test;

public class CmccAuthInfoStoreTest extends DbTestSupport {
	/**
	 * Only IMSI, mobile number and kvalue vary between calls, so the update test can check that
	 * the other fields survive unchanged.
	 */
	private static CmccAuthInfo info(String imsi, String mobileNum, String kvalue) {
		CmccAuthInfo info = new CmccAuthInfo();
		info.setImsi(imsi);
		info.setMobileNum(mobileNum);
		info.setKvalue(kvalue);
		info.setUvalue("u");
		info.setLvalue("l");
		info.setReferUrl("http://localhost/refer");
		info.setDownUrl("http://localhost/down");
		info.setDelayLogin(3);
		info.setDelayDown(5);
		return info;
	}

	@Test
	public void authInfoIsSavedUpdatedAndFoundByImsi() {
		CmccAuthInfoStore store = new CmccAuthInfoStore();
		// Taken before saving, so a lastUpdate stamped at write time can be no smaller than this.
		long before = System.currentTimeMillis();
		assertTrue(store.saveAuthInfo(info("460001", "13800000001", "k1")));
		assertTrue(store.saveAuthInfo(info("460002", "13800000002", "k2")));
		// Exactly one row matches 460001; the later lookups confirm that 460002 keeps its first
		// mobile number.
		assertEquals(1, store.updateAuthInfoByImsi(info("460001", "13900000001", "k3")));

		CmccAuthInfo updated = store.queryAuthInfo("460001");
		assertEquals("13900000001", updated.getMobileNum());
		assertEquals("k3", updated.getKvalue());
		assertEquals("u", updated.getUvalue());
		assertEquals("l", updated.getLvalue());
		assertEquals("http://localhost/refer", updated.getReferUrl());
		assertEquals("http://localhost/down", updated.getDownUrl());
		assertEquals(3, updated.getDelayLogin());
		assertEquals(5, updated.getDelayDown());
		assertTrue(updated.getLastUpdate() >= before);
		assertEquals("13800000002", store.queryAuthInfo("460002").getMobileNum());
		// An IMSI with no row gives null, not an empty object.
		assertNull(store.queryAuthInfo("460009"));
	}

	@Test
	public void anEmptyImsiUpdatesNothing() {
		CmccAuthInfoStore store = new CmccAuthInfoStore();
		store.saveAuthInfo(info("460001", "13800000001", "k1"));
		// Both calls must return 0, and 460001 must still hold k1, so neither an empty nor a null
		// IMSI acts as a match on every row.
		assertEquals(0, store.updateAuthInfoByImsi(info("", "13900000001", "k3")));
		assertEquals(0, store.updateAuthInfoByImsi(info(null, "13900000001", "k3")));
		assertEquals("k1", store.queryAuthInfo("460001").getKvalue());
	}
}
