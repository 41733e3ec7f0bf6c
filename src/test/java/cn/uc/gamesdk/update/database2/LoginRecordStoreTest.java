/*
 * Checks that LoginRecordStore saves login records with the password encoded and returns them
 * newest last login first, and that the store index 0 or 1 picks which copy is used.
 * AccountHistorySync is expected to copy records each side lacks and to keep the newer of two
 * records with the same username. It does this only after mountSdCard has run.
 */
package cn.uc.gamesdk.update.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.DbTestSupport;
import cn.uc.gamesdk.update.dao.AccountHistorySync;
import cn.uc.gamesdk.update.model.LoginRecord;
import cn.uc.gamesdk.update.util.crypto.EncodingUtil;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

public class LoginRecordStoreTest extends DbTestSupport {
	private LoginRecordStore store;

	@Before
	public void setUpStore() {
		store = new LoginRecordStore();
		// AuthDbHelper keeps its internal helper for the whole run, past each test's data folder
		store.getInternalWritableDb().delete(DbConfig.TABLE_NAME, null, null);
	}

	private static LoginRecord record(String username, String password, long lastLogin) {
		LoginRecord record = new LoginRecord();
		record.setUsername(username);
		record.setPassword(password);
		record.setAutoLogin(1);
		record.setLastLogin(lastLogin);
		return record;
	}

	/** "username:password:lastLogin" for each record, in the order given */
	private static String summary(ArrayList<LoginRecord> records) {
		StringBuilder sb = new StringBuilder();
		for (LoginRecord record : records) {
			sb.append(record.getUsername()).append(':').append(record.getPassword()).append(':')
					.append(record.getLastLogin()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void theStoreUsesTheSdCardFileWhenStorageIsWritable() {
		File file = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/db/ucgame_auth.db");
		// No mountSdCard call precedes this, yet the store resolves both handles to the SD-card
		// file, which already exists.
		assertTrue(file.exists());
		assertEquals(file.getPath(), store.getWritableDb().getPath());
		assertEquals(file.getPath(), store.getReadableDb().getPath());
	}

	@Test
	public void recordsRoundTripNewestFirstWithTheirPasswordEncoded() {
		assertTrue(store.saveRecord(record("old", "pw1", 100)));
		LoginRecord newer = record("new", "密码2", 200);
		newer.setLoginType(2);
		assertTrue(store.saveRecord(newer));
		// new (200) lists ahead of old (100), and the non-ASCII password comes back unchanged.
		assertEquals("new:密码2:200 old:pw1:100", summary(store.queryRecent()));
		assertEquals(2, store.queryRecent().get(0).getLoginType());
		// The column holds the EncodingUtil form of the password, with no further encryption.
		assertEquals(EncodingUtil.encode("密码2"), firstValue(store.getReadableDb(),
				"select password from login_record where username=?", "new"));

		assertTrue(store.updateRecord(record("old", "pw3", 300)));
		// updateRecord finds old by username, and its new time 300 moves it to the front.
		assertEquals("old:pw3:300 new:密码2:200", summary(store.queryRecent()));
		assertTrue(store.deleteRecord("new"));
		// Deleting a username that is no longer stored returns false.
		assertFalse(store.deleteRecord("new"));
		assertEquals("old:pw3:300", summary(store.queryRecent()));

		// Writing to index 0 leaves the default store untouched: queryRecent(1) still holds only
		// old, as queryRecent() did.
		assertTrue(store.saveRecord(record("inner", "", 50), 0));
		assertEquals("inner::50", summary(store.queryRecent(0)));
		assertEquals("old:pw3:300", summary(store.queryRecent(1)));
	}

	@Test
	public void syncCopiesWhatOneStoreLacks() {
		mountSdCard();
		store.saveRecord(record("inner", "a", 100), 0);
		store.saveRecord(record("outer", "b", 200), 1);
		new AccountHistorySync(GlobalVars.context).doSyncJob();
		// Each side gains the record only the other had, both ordered 200 before 100.
		assertEquals("outer:b:200 inner:a:100", summary(store.queryRecent(0)));
		assertEquals("outer:b:200 inner:a:100", summary(store.queryRecent(1)));
	}

	@Test
	public void syncWritesTheNewerRecordOntoTheOlderOnEitherSide() {
		mountSdCard();
		store.saveRecord(record("sdNewer", "old", 100), 0);
		store.saveRecord(record("sdNewer", "new", 300), 1);
		store.saveRecord(record("innerNewer", "new", 400), 0);
		store.saveRecord(record("innerNewer", "old", 200), 1);
		new AccountHistorySync(GlobalVars.context).doSyncJob();
		// sdNewer takes store 1's time 300 on both sides and innerNewer takes store 0's time 400,
		// so the newer record wins whichever side holds it.
		assertEquals("innerNewer:new:400 sdNewer:new:300", summary(store.queryRecent(0)));
		assertEquals("innerNewer:new:400 sdNewer:new:300", summary(store.queryRecent(1)));
	}

	@Test
	public void syncDoesNothingWhenTheSdCardIsNotMounted() {
		store.saveRecord(record("inner", "a", 100), 0);
		store.saveRecord(record("outer", "b", 200), 1);
		new AccountHistorySync(GlobalVars.context).doSyncJob();
		// Without mountSdCard the sync copies nothing, so each side keeps only its own record.
		assertEquals("inner:a:100", summary(store.queryRecent(0)));
		assertEquals("outer:b:200", summary(store.queryRecent(1)));
	}
}
