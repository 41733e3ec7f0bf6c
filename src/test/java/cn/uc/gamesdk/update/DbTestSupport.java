package cn.uc.gamesdk.update;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.global.GameParam;
import cn.uc.gamesdk.global.GlobalVars;
import cn.uc.gamesdk.update.database.DatabaseManager;
import cn.uc.gamesdk.update.session.SessionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * Does the caller's part before each test: the context, game 123, a listener that records what it
 * is told, and nobody logged in. The SD card is not mounted until a test mounts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DbTestSupport {
	/** each callback as "code,type" */
	protected final ArrayList<String> callbacks = new ArrayList<String>();

	@Before
	public void setUpCaller() {
		GlobalVars.context = RuntimeEnvironment.getApplication();
		GlobalVars.gameParam = new GameParam(123);
		GlobalVars.libListener = (code, type) -> callbacks.add(code + "," + type);
		SessionUtil.setSessionUcid(null);
	}

	@After
	public void closeDatabases() {
		DatabaseManager.closeAll();
	}

	protected static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** the first column of the query's first row, or null when there is none */
	protected static String firstValue(SQLiteDatabase db, String sql, String... args) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
