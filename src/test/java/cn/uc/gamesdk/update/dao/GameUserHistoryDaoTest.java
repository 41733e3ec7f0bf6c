/*
 * Checks that GameUserHistoryDao stores passwords encrypted but returns them plain, lists accounts
 * newest login first, and reports affected row counts for update, delete and clearAll. The second
 * test writes to the stores chosen by 0 and 1 after mountSdCard, runs GameUserHistorySync, and
 * expects both stores to end up identical.
 */
package cn.uc.gamesdk.update.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.update.DbTestSupport;
import cn.uc.gamesdk.update.entity.GameUserHistory;
import cn.uc.gamesdk.update.util.crypto.CipherUtil;
import cn.uc.gamesdk.update.util.crypto.EncodingUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

public class GameUserHistoryDaoTest extends DbTestSupport {
	private GameUserHistoryDao dao;

	@Before
	public void setUpDao() {
		dao = new GameUserHistoryDao();
	}

	private static GameUserHistory user(String account, String password, long lastLoginTime, String ucid) {
		GameUserHistory user = new GameUserHistory();
		user.setAccount(account);
		user.setPassword(password);
		user.setLastLoginTime(lastLoginTime);
		user.setBindedUcid(ucid);
		return user;
	}

	/** "account:password:time:ucid" for each user, in the order given */
	private static String summary(ArrayList<GameUserHistory> users) {
		StringBuilder sb = new StringBuilder();
		for (GameUserHistory u : users) {
			sb.append(u.getAccount()).append(':').append(u.getPassword()).append(':')
					.append(u.getLastLoginTime()).append(':').append(u.getBindedUcid()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void gameUsersRoundTripWithTheirPasswordEncrypted() {
		assertTrue(dao.insert(user("g1", "secret", 100, "u1")));
		assertTrue(dao.insert(user("g2", "", 200, null)));
		String stored = firstValue(dao.getDatabase(), "select password from gameuser_history where account='g1'");
		assertEquals(CipherUtil.crypt(EncodingUtil.encode("secret")), stored);
		// The stored value is the encoded password passed through CipherUtil.crypt, so the encoded
		// form alone must not match; an empty password is stored as empty.
		assertNotEquals(EncodingUtil.encode("secret"), stored);
		assertEquals("", firstValue(dao.getDatabase(), "select password from gameuser_history where account='g2'"));

		GameUserHistory found = dao.findByAccount("g1");
		assertEquals("secret", found.getPassword());
		assertEquals("u1", found.getBindedUcid());
		assertNull(dao.findByAccount("zz"));
		// g2 (time 200) lists before g1 (time 100); the empty password prints as nothing and the
		// null ucid as null.
		assertEquals("g2::200:null g1:secret:100:u1", summary(dao.listGameUsers()));

		// Updating g1 with a null ucid keeps the stored u1, and its new time 300 moves it ahead of
		// g2.
		assertEquals(1, dao.update(user("g1", "next", 300, null)));
		assertEquals("g1:next:300:u1 g2::200:null", summary(dao.listGameUsers()));
		// An empty account matches no row, so update and delete both report zero.
		assertEquals(0, dao.update(user("", "x", 400, null)));
		assertEquals(0, dao.delete(user("", null, 0, null)));
		assertEquals(1, dao.delete(user("g2", null, 0, null)));
		assertEquals("g1:next:300:u1", summary(dao.listGameUsers()));
		assertEquals(1, dao.clearAll());
		assertEquals("", summary(dao.listGameUsers()));
	}

	@Test
	public void syncBringsTheInternalAndSdCardCopiesTogether() {
		mountSdCard();
		dao.insert(user("inner", "a", 100, null), 0);
		dao.insert(user("outer", "b", 200, null), 1);
		dao.insert(user("both", "old", 300, null), 0);
		dao.insert(user("both", "new", 400, null), 1);
		new GameUserHistorySync().doSyncJob();
		// For the shared account, the copy with time 400 replaces the one with time 300 on store
		// 0.
		assertEquals("both:new:400:null outer:b:200:null inner:a:100:null", summary(dao.list(0)));
		assertEquals(summary(dao.list(0)), summary(dao.list(1)));
	}
}
