/*
 * Checks how SdkDbHelper, PrivateDbHelper and DatabaseManager open SQLite files. The helpers
 * create their tables in the app's internal database and, once mountSdCard has run, in files under
 * the external storage directory. An existing version 3 ucid_history is upgraded to version 4 in
 * both places. DatabaseManager is expected to hand out one cached handle per path and mode until
 * closeAll closes them.
 */
package cn.uc.gamesdk.update.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.DbTestSupport;

import org.junit.Test;

import java.io.File;

public class DatabaseTest extends DbTestSupport {
	private static final String[] SDK_TABLES = { "ucid_history", "cmccauthinfo", "ucid_game",
			"msg_tips_info", "account_history" };
	private static final String[] PRIVATE_TABLES = { "rex_node_task", "rex_file", "rex_node",
			"rex_proj", "gameuser_history" };

	/**
	 * Each name is looked up in sqlite_master with a bound parameter, so a missing table yields a
	 * value other than its name and fails the assertion.
	 */
	private static void assertTables(SQLiteDatabase db, String... tables) {
		for (String table : tables) {
			assertEquals(table, firstValue(db, "select name from sqlite_master where type='table' and name=?", table));
		}
	}

	private static File sdFile(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	@Test
	public void tablesAreMadeOnFirstUseInternallyAndOnTheSdCard() {
		// Before mountSdCard the external copy is reported unavailable, so only internal and
		// readable handles are checked.
		assertFalse(new SdkDbHelper().isExternalAvailable());
		assertTables(new SdkDbHelper().getInternalDatabase(), SDK_TABLES);
		assertTables(new PrivateDbHelper().getReadableDb(), PRIVATE_TABLES);

		mountSdCard();
		SdkDbHelper sdk = new SdkDbHelper();
		PrivateDbHelper game = new PrivateDbHelper();
		assertTrue(game.isExternalAvailable());
		assertTables(sdk.getReadableDb(), SDK_TABLES);
		assertTables(game.getReadableDb(), PRIVATE_TABLES);
		// Once mounted, the SDK file sits directly in ucgamesdk/db while the private file sits one
		// folder deeper, under 123.
		assertEquals(sdFile("ucgamesdk/db/ucgame_sdk.db").getPath(), sdk.getDatabase().getPath());
		assertEquals(sdFile("ucgamesdk/db/123/ucgame_private.db").getPath(), game.getWritableDb().getPath());
	}

	@Test
	public void anOlderUcidHistoryGainsStatusAndP2() {
		File internal = GlobalVars.context.getDatabasePath("ucgame_sdk.db");
		File external = sdFile("ucgamesdk/db/ucgame_sdk.db");
		for (File file : new File[] { internal, external }) {
			file.getParentFile().mkdirs();
			// Each file gets the older table layout without status or p2, one row and version 3,
			// and is closed so the helper opens it fresh.
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			old.execSQL("CREATE TABLE ucid_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER)");
			old.execSQL("insert into ucid_history (account) values ('old')");
			old.setVersion(3);
			old.close();
		}
		// The internal file is upgraded before mounting and the SD-card file after, each through a
		// new helper.
		SQLiteDatabase db = new SdkDbHelper().getInternalDatabase();
		mountSdCard();
		SQLiteDatabase sd = new SdkDbHelper().getDatabase();
		for (SQLiteDatabase upgraded : new SQLiteDatabase[] { db, sd }) {
			assertEquals(4, upgraded.getVersion());
			// The row written before the upgrade reads status A, and the remaining SDK tables
			// exist as well.
			assertEquals("A", firstValue(upgraded, "select status from ucid_history where account='old'"));
			assertNull(firstValue(upgraded, "select p2 from ucid_history"));
			assertTables(upgraded, SDK_TABLES);
		}
	}

	@Test
	public void databaseManagerGivesOneHandlePerPathUntilCloseAll() {
		String path = new File(GlobalVars.context.getCacheDir(), "shared.db").getPath();
		SQLiteDatabase writable = DatabaseManager.openSecondary(path);
		assertSame(writable, DatabaseManager.openSecondary(path));
		SQLiteDatabase readOnly = DatabaseManager.open(path);
		assertSame(readOnly, DatabaseManager.open(path));
		assertNotSame(writable, readOnly);
		assertTrue(readOnly.isReadOnly());

		// closeAll closes both handles and forgets them, so the next openSecondary on the same
		// path returns a new open handle.
		DatabaseManager.closeAll();
		assertFalse(writable.isOpen());
		assertFalse(readOnly.isOpen());
		SQLiteDatabase reopened = DatabaseManager.openSecondary(path);
		assertNotSame(writable, reopened);
		assertTrue(reopened.isOpen());
	}
}
