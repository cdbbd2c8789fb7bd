/*
 * Robolectric tests of MessageDatabaseHelper. One test opens a real helper database and writes and
 * reads a T_message row. The other builds a version-7 schema by hand in memory, runs onUpgrade to
 * 12 on it, and lists each table's columns.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's message store: tables made on a new install, and the upgrade path of an old one. */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseHelperTest {

    @Test
    public void newInstallStoresAMessage() {
        // getWritableDatabase runs the helper's create path on an empty database, so the insert
        // below checks the columns that path makes.
        SQLiteDatabase db = new MessageDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("uid", 1);
        v.put("_from", 2);
        v.put("_to", 1);
        v.put("message", "hello");
        v.put("messageKey", "k1");
        // insert returns the new row id, or -1 when it fails (for example on an unknown column),
        // so a positive value means every column exists.
        assertTrue(db.insert("T_message", null, v) > 0);
        try (Cursor c = db.rawQuery("select message from T_message where uid = ? and _from = ?", new String[] {"1", "2"})) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", c.getString(0));
        }
    }

    @Test
    public void upgradeFromVersionSevenAddsEveryLaterColumn() {
        // A null path gives an in-memory database that starts empty, so only the two hand-made
        // tables exist.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table T_newuser (_id integer primary key, uid integer, fuid integer)");
        db.execSQL("create table T_message (_id integer primary key, uid integer, message text)");
        // A single call from 7 to 12 checks that the columns of every version in between are
        // added.
        new MessageDatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 7, 12);
        Set<String> user = columns(db, "T_newuser");
        Set<String> message = columns(db, "T_message");
        // containsAll allows other columns as well; only these later ones are required.
        assertTrue(user.containsAll(Set.of("isOfficial", "messageKey", "redirectUrl", "memeSize")));
        assertTrue(message.containsAll(Set.of("nickname", "messageKey", "redirectUrl", "memeSize")));
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }
}
