/*
 * Defines and opens the SQLite database message_info.db at schema version 12. It holds three
 * tables: T_newuser, T_message with three indices, and Chat_temporary. onCreate builds every table
 * with all current columns in a single pass. onUpgrade instead adds columns step by step,
 * according to the version the stored database was at.
 */
package app.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper {

	public MessageDatabaseHelper(Context context) {
		// Version 12 is what makes SQLiteOpenHelper call onUpgrade with the stored version.
		// Raising it needs a new block in onUpgrade and the same column added in the create
		// methods.
		super(context, "message_info.db", null, 12);
	}

	/**
	 * Because of "if not exists", running this again on an existing database does not fail.
	 */
	private void createTempTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("CREATE TABLE if not exists ").append("Chat_temporary")
				.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("uid").append(" INTEGER,").append("money")
				.append(" INTEGER,").append("fuid").append(" TEXT)");
		db.execSQL(sb.toString());
	}

	private void createMessageTables(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("CREATE TABLE if not exists ").append("T_message")
				.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("type").append(" INTEGER,").append("nickname")
				.append(" TEXT,").append("state").append(" INTEGER,")
				.append("message").append(" TEXT,").append("url")
				.append(" TEXT,").append("latitude").append(" DOUBLE,")
				.append("longitude").append(" DOUBLE,").append("_from")
				.append(" INTEGER,").append("_to").append(" INTEGER,")
				.append("dateline").append(" LONG,").append("uid")
				.append(" INTEGER,").append("avatar").append(" TEXT,")
				.append("gender").append(" INTEGER,").append("audioduration")
				.append(" INTEGER,").append("redirectUrl").append(" TEXT,")
				.append("memeSize").append(" TEXT,").append("messageKey")
				.append(" TEXT,").append("thumburl").append(" TEXT,")
				.append("_seq").append(" INTEGER,").append("gift_string")
				.append(" TEXT,").append("sysdateline").append(" LONG);");
		db.execSQL(sb.toString());

		// One composite index on uid, _to and _from, plus single-column indices on dateline and
		// _seq; these are also guarded with "if not exists".
		db.execSQL("CREATE INDEX if not exists [message_uids] ON [T_message] ([uid], [_to], [_from])");
		db.execSQL("CREATE INDEX if not exists [message_dateline] ON [T_message] ([dateline])");
		db.execSQL("CREATE INDEX if not exists [message_seq] ON [T_message] ([_seq])");
	}

	/**
	 * Already includes isOfficial, messageKey, redirectUrl and memeSize, so a fresh install
	 * matches an upgraded database without running onUpgrade.
	 */
	private void createNewUserTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("CREATE TABLE if not exists ").append("T_newuser")
				.append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("type").append(" INTEGER,").append("nickname")
				.append(" VARCHAR,").append("relation").append(" INTEGER,")
				.append("state").append(" INTEGER,").append("message")
				.append(" TEXT,").append("_from").append(" INTEGER,")
				.append("messageKey").append(" TEXT,").append("notreadnum")
				.append(" INTEGER,").append("fuid").append(" INTEGER,")
				.append("_to").append(" INTEGER,").append("dateline")
				.append(" LONG,").append("uid").append(" INTEGER,")
				.append("avatar").append(" TEXT,").append("redirectUrl")
				.append(" TEXT,").append("memeSize").append(" TEXT,")
				.append("isOfficial").append(" TEXT,").append("gender")
				.append(" INTEGER);");
		db.execSQL(sb.toString());

		db.execSQL("CREATE INDEX if not exists [user_uids] ON [T_newuser] ([uid], [fuid])");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createNewUserTable(db);
		createMessageTables(db);
		createTempTable(db);
	}

	/**
	 * The checks are independent ifs and not else-ifs, so they stack. For example, oldVersion 9
	 * runs the blocks for below 10, 11 and 12, while oldVersion 11 runs only the last one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Unlike the later columns, isOfficial is added with no default, so existing rows get
		// NULL.
		if (oldVersion < 8) {
			db.execSQL("alter table T_newuser add isOfficial text");
		}

		if (oldVersion < 9) {
			// Existing rows get '' in each column added with a default, whereas onCreate declares
			// these same columns without one.
			db.execSQL("alter table T_message add nickname text default '' ");
		}

		if (oldVersion < 10) {
			db.execSQL("alter table T_newuser add messageKey text default '' ");
			db.execSQL("alter table T_message add messageKey text default '' ");
		}

		if (oldVersion < 11) {
			db.execSQL("alter table T_newuser add redirectUrl text default '' ");
			db.execSQL("alter table T_message add redirectUrl text default '' ");
		}
		
		// Matches the current version 12, so this is the last step run for any older database.
		if (oldVersion < 12) {
			db.execSQL("alter table T_newuser add memeSize text default '' ");
			db.execSQL("alter table T_message add memeSize text default '' ");
		}
	}
}
