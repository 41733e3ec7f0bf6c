/*
 * Tests AccountHistoryDao on a fresh Robolectric database for each test. It covers listing with
 * joined ucid_game rows and the session account, inserts, updates and upserts, marking as deleted,
 * lookups, and clearing. Accounts are built with category 2, game rows are added straight into
 * ucid_game with SQL, and results are compared as summary strings of account and status.
 */
package cn.uc.gamesdk.update.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.update.DbTestSupport;
import cn.uc.gamesdk.update.entity.AccountHistory;
import cn.uc.gamesdk.update.session.SessionUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

public class AccountHistoryDaoTest extends DbTestSupport {
	private AccountHistoryDao dao;

	@Before
	public void setUpDao() {
		dao = new AccountHistoryDao();
	}

	private static AccountHistory account(String name, String ticket, long lastLoginTime) {
		AccountHistory account = new AccountHistory();
		account.setAccount(name);
		account.setTicket(ticket);
		account.setCategory(2);
		account.setLastLoginTime(lastLoginTime);
		return account;
	}

	private void ucidGame(String account, int gameId, String gameName, long lastLoginTime) {
		dao.getDatabase().execSQL("insert into ucid_game (account, game_id, game_name, last_login_time) values (?, ?, ?, ?)",
				new Object[] { account, gameId, gameName, lastLoginTime });
	}

	/** "account:status" for each entry, in the order given */
	private static String summary(ArrayList<AccountHistory> accounts) {
		StringBuilder sb = new StringBuilder();
		for (AccountHistory account : accounts) {
			sb.append(account.getAccount()).append(':').append(account.getStatus()).append(' ');
		}
		// Trimming drops the last space, and an empty list gives the empty string.
		return sb.toString().trim();
	}

	@Test
	public void listAccountsJoinsGamesNewestFirstWithTheSessionAccountOnTop() {
		dao.insert(account("a1", "t1", 100));
		dao.insert(account("a2", "t2", 300));
		dao.insert(account("a3", "t3", 200));
		AccountHistory deleted = account("a4", "t4", 400);
		deleted.setStatus("D");
		dao.insert(deleted);
		ucidGame("a1", 7, "Seven", 10);
		ucidGame("a1", 8, "Eight", 20);
		SessionUtil.setSessionUcid("a3");

		// Expected order: the session account a3 comes first despite its time of 200, then a2
		// (300) before a1 (100) by newest login. a4 is left out because its status is D.
		ArrayList<AccountHistory> accounts = dao.listAccounts(1);
		assertEquals("a3:A a2:A a1:A", summary(accounts));
		// a1 has two game rows, and the one with the later time, 20, supplies game 8; a1 still
		// appears once.
		assertEquals(8, accounts.get(2).getGameId());
		assertEquals("Eight", accounts.get(2).getGameName());
		// a2 has no game row, and its game name comes back as the empty string, not null.
		assertEquals("", accounts.get(1).getGameName());
		assertEquals("t2", accounts.get(1).getTicket());
		assertEquals("a3:A a2:A a1:A", summary(dao.listRecentAccounts()));
	}

	@Test
	public void aSessionAccountWithoutARowIsAddedAtTheTopWithTheCurrentTime() {
		dao.insert(account("a1", "t1", 100));
		SessionUtil.setSessionUcid("guest");
		long before = System.currentTimeMillis();

		// guest has no row, so its entry is built on the spot with a null status and put first,
		// yet findByAccount finds no row for it.
		assertEquals("guest:null a1:A", summary(dao.listAccounts(1)));
		assertEquals("guest", dao.findLatest().getAccount());
		assertTrue(dao.getLatestLoginTime() >= before);
		assertNull(dao.findByAccount("guest"));
	}

	@Test
	public void writesInsertUpdateUpsertAndMarkDeleted() {
		assertTrue(dao.insert(account("a1", "t1", 100)));
		AccountHistory changed = account("a1", "t2", 150);
		assertEquals(1, dao.update(changed, 1));
		assertEquals("t2", dao.getTicket("a1"));
		changed.setTicket("t3");
		assertEquals(1, dao.updateAccount(changed));
		assertEquals("t3", dao.getTicket("a1"));

		assertTrue(dao.upsert(account("a1", "t4", 200)));
		assertTrue(dao.upsert(account("a2", "t5", 300)));
		// The upsert of an existing a1 leaves status U, while the new a2 gets A and comes first
		// with its later time of 300.
		assertEquals("a2:A a1:U", summary(dao.listAccounts(1)));

		long before = System.currentTimeMillis();
		// Only the account name is needed. The row gets status D and the current time, then drops
		// out of listAccounts but stays in listAll.
		assertEquals(1, dao.markDeleted(account("a2", null, 0)));
		assertEquals("a1:U", summary(dao.listAccounts(1)));
		AccountHistory marked = dao.listAll(1).get(1);
		assertEquals("a2:D", marked.getAccount() + ":" + marked.getStatus());
		assertTrue(marked.getLastLoginTime() >= before);
	}

	@Test
	public void anEmptyAccountWritesNothing() {
		dao.insert(account("a1", "t1", 100));
		// An empty or null account must match no row rather than every row, as the unchanged a1
		// afterwards shows.
		assertEquals(0, dao.update(account("", "t2", 200), 1));
		assertEquals(0, dao.update(account(null, "t2", 200), 1));
		assertEquals(0, dao.markDeleted(account("", null, 0)));
		assertEquals("a1:A", summary(dao.listAll(1)));
		assertEquals("t1", dao.getTicket("a1"));
	}

	@Test
	public void lookupsFindTicketsTimesAndCounts() {
		assertNull(dao.findLatest());
		assertEquals(0, dao.getLatestLoginTime());
		dao.insert(account("a1", "t1", 100));
		dao.insert(account("a2", null, 300));
		dao.markDeleted(account("a1", null, 0));
		dao.insert(account("a3", "t3", 200));

		assertEquals("t3", dao.findByAccount("a3").getTicket());
		assertNull(dao.findByAccount("a1"));
		assertNull(dao.findByAccount("zz"));
		// The empty string comes back both for a missing account and for a null ticket.
		assertEquals("", dao.getTicket("zz"));
		assertEquals("", dao.getTicket("a2"));
		assertEquals("a2", dao.findLatest().getAccount());
		assertEquals(300, dao.getLatestLoginTime());
		// The count includes the deleted a1, giving 3.
		assertEquals(3, dao.getAccountCount());
		ArrayList<AccountHistory> all = dao.listAll(1);
		assertEquals("a1:D a2:A a3:A", summary(all));
		assertEquals(2, all.get(2).getCategory());
	}

	@Test
	public void clearAllEmptiesTheTable() {
		dao.insert(account("a1", "t1", 100));
		dao.insert(account("a2", "t2", 200));
		dao.clearAll();
		assertEquals(0, dao.getAccountCount());
		assertEquals("", summary(dao.listAccounts(1)));
	}
}
