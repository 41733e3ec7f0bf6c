/*
 * Runs the library end to end in a Robolectric test. It sets the globals the caller must set,
 * saves two accounts and lists them, then saves one resource project, reads it back and prints
 * each result. The globals must be set first, because the database helpers read the context and
 * the game id from them.
 */
package cn.uc.gamesdk.update;

import cn.uc.gamesdk.global.GameParam;
import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.dao.AccountHistoryDao;
import cn.uc.gamesdk.update.entity.AccountHistory;
import cn.uc.gamesdk.update.model.rex.RexProj;
import cn.uc.gamesdk.update.rexdao.RexProjDao;
import cn.uc.gamesdk.update.session.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caller's part, then two saved accounts and one resource project:
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		GlobalVars.context = RuntimeEnvironment.getApplication();
		GlobalVars.gameParam = new GameParam(123);
		// Prints each callback it receives; GlobalVars notes that RexProjDao reports through it
		// after saving, so output may appear after the upsert.
		GlobalVars.libListener = (code, type) -> System.out.println("listener: code " + code + ", type " + type);
		// With alice as the session account, AccountHistoryDaoTest expects her to be listed first,
		// even though bob's last login, 2000, is later.
		SessionUtil.setSessionUcid("alice");

		AccountHistoryDao accounts = new AccountHistoryDao();
		for (String name : new String[] { "alice", "bob" }) {
			AccountHistory account = new AccountHistory();
			account.setAccount(name);
			account.setTicket(name + "-ticket");
			account.setLastLoginTime(name.equals("bob") ? 2000 : 1000);
			accounts.insert(account);
		}
		for (AccountHistory account : accounts.listAccounts(1)) {
			System.out.println("account " + account.getAccount() + ", last login " + account.getLastLoginTime());
		}

		RexProj proj = new RexProj();
		proj.setProjNbr("main");
		proj.setValid(true);
		proj.setState(2);
		// upsert returns the row id that the print shows; a fresh dao then reads a valid project
		// back.
		Long id = new RexProjDao().upsert(proj);
		RexProj saved = new RexProjDao().findCurValid(false);
		System.out.println("project " + saved.getProjNbr() + " saved with id " + id + ", state " + saved.getState());
	}
}
