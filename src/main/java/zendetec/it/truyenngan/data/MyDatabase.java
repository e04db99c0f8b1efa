/*
 * Wraps one SQLite file with two tables of identical id, title and style columns, and maps every
 * query result to ItemList rows through one cursor loop. Callers must call open() first, which
 * stores a writable handle in the database field, and close() when done; every other method uses
 * that field. Reads return rows in insertion order unless they are random or filtered.
 */
package zendetec.it.truyenngan.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import zendetec.it.truyenngan.item.ItemList;

// The stories and the favourites, in separate tables of the same columns, so that an update,
// which deletes all stories, keeps the favourites.
public class MyDatabase extends SQLiteOpenHelper {

	private static final String TABLE_STORY = "story";
	private static final String TABLE_FAVORITE = "favorite";
	private static final String SELECT = "SELECT id, title, style FROM ";

	/**
	 * Null until open(); every query and write below dereferences it.
	 */
	private SQLiteDatabase database;

	public MyDatabase(Context context) {
		super(context, "truyenngan.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE story (id TEXT PRIMARY KEY, title TEXT, style TEXT)");
		db.execSQL("CREATE TABLE favorite (id TEXT PRIMARY KEY, title TEXT, style TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		database = getWritableDatabase();
	}

	/**
	 * Reads columns 0..2 in the order SELECT names them and closes the cursor before returning. No
	 * rows yields an empty list, not null.
	 */
	private List<ItemList> getList(String sql, String... args) {
		List<ItemList> list = new ArrayList<ItemList>();
		Cursor cursor = database.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			list.add(new ItemList(cursor.getString(0), cursor.getString(1),
					cursor.getString(2)));
		}
		cursor.close();
		return list;
	}

	// All stories in stored order, or null when none are stored.
	public List<ItemList> getDataStory() {
		List<ItemList> list = getList(SELECT + TABLE_STORY + " ORDER BY rowid");
		// An empty table gives null, so callers must null-check here; the other list methods
		// return empty lists.
		return list.isEmpty() ? null : list;
	}

	/**
	 * Returns up to number rows in random order: fewer when fewer are stored, and an empty list
	 * when none are.
	 */
	public List<ItemList> getDataStoryRandom(int number) {
		return getList(SELECT + TABLE_STORY + " ORDER BY RANDOM() LIMIT ?",
				String.valueOf(number));
	}

	// The stories whose title holds text, of any style when position is 0.
	public List<ItemList> getDataSearch(String text, int position) {
		// Position 0 makes '0' IN ('0', style) true for every row; position 2 keeps rows whose
		// style text is '2'. Text ab becomes the pattern %ab%, and SQLite's LIKE ignores case only
		// for ASCII letters.
		return getList(SELECT + TABLE_STORY
				+ " WHERE title LIKE ? AND ? IN ('0', style) ORDER BY rowid",
				"%" + text + "%", String.valueOf(position));
	}

	public List<ItemList> getDataFavorites() {
		return getList(SELECT + TABLE_FAVORITE + " ORDER BY rowid");
	}

	public void deleteAllStorys() {
		database.delete(TABLE_STORY, null, null);
	}

	private boolean hasId(String table, String id) {
		// Counts rows with that id; id is the primary key, so the count is 0 or 1.
		return DatabaseUtils.queryNumEntries(database, table, "id = ?",
				new String[] { id }) > 0;
	}

	public boolean checkStory(String id) {
		return hasId(TABLE_STORY, id);
	}

	private ContentValues getValues(String id, String title, String style) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("style", style);
		return values;
	}

	public void createDataStory(String id, String title, String style) {
		// Because id is the primary key, inserting an id already present fails inside insert,
		// which returns -1 instead of throwing and leaves the old row.
		database.insert(TABLE_STORY, null, getValues(id, title, style));
	}

	public void updateDataStory(String id, String title, String style) {
		// Rewrites the title and style of the row with this id; an id with no match changes
		// nothing.
		database.update(TABLE_STORY, getValues(id, title, style), "id = ?",
				new String[] { id });
	}

	public boolean checkFavorite(String id) {
		return hasId(TABLE_FAVORITE, id);
	}

	public void createFavorite(String id, String title, String style) {
		database.insert(TABLE_FAVORITE, null, getValues(id, title, style));
	}

	public void deleteFavorite(String id) {
		// Deleting an id that isn't stored does nothing.
		database.delete(TABLE_FAVORITE, "id = ?", new String[] { id });
	}
}
