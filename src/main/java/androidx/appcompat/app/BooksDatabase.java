package androidx.appcompat.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The books database: table books holds the library catalog (loaded from the asset books.tsv),
 * the My Bayaz entries, favourites (isFav) and the downloaded version of each item.
 */
public final class BooksDatabase extends SQLiteOpenHelper {
	public final SQLiteDatabase database;
	public final String[] columns = new String[]{"path", "version", "name", "author", "cover", "content", "booktype", "bookpk", "isFav"};
	private final Context context;

	public BooksDatabase(Context context) {
		// Version 1 with an empty onUpgrade: raising the version runs no migration, so the table
		// keeps the schema onCreate made.
		super(context, "books.db", null, 1);
		this.context = context.getApplicationContext();
		// Opening here creates the database on first use, so onCreate and the catalog load run
		// inside this constructor.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// isFav defaults to 0, so catalog rows start as non-favourites.
		db.execSQL("CREATE TABLE books (path TEXT PRIMARY KEY, version TEXT, name TEXT, author TEXT, cover TEXT, content TEXT, booktype TEXT, bookpk TEXT, isFav INTEGER DEFAULT 0)");
		load(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Loads the catalog that ships with the app; rows already there keep their favourite flag. */
	private void load(SQLiteDatabase db) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("books.tsv"), "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				// The -1 limit keeps trailing empty fields: "a\tb\t" gives three fields, not two.
				String[] fields = line.split("\t", -1);
				ContentValues values = new ContentValues();
				// Only the first eight columns (path to bookpk) come from the file; isFav is never
				// written here, so an update keeps the stored favourite flag.
				for (int i = 0; i < fields.length && i < 8; i++) values.put(columns[i], fields[i]);
				// Update first, insert only when no row has that path: the path primary key makes
				// the load an upsert.
				if (db.update("books", values, "path=?", new String[]{fields[0]}) == 0) db.insert("books", null, values);
			}
		} catch (IOException e) {
		}
	}

	/** Reloads the catalog, after the app was updated. */
	public final void reloadCatalog() {
		load(database);
	}

	public static HashMap<String, String> rowToMap(Cursor cursor) {
		HashMap<String, String> row = new HashMap<>();
		for (int i = 0; i < cursor.getColumnCount(); i++) row.put(cursor.getColumnName(i), cursor.getString(i));
		return row;
	}

	/** A page of 20 rows of one book type whose name holds the search text. */
	public final ArrayList<HashMap<String, String>> queryPage(int page, String type, String subtitle, String search) {
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		// My Bayaz also holds the user's own nauhas and manqabats (lower case, unlike the library types)
		Cursor cursor = database.query("books", columns, (type.equals("mybayaz") ? "booktype IN (?,'nauha','manqabat')" : "booktype=?") + " AND name LIKE ?",
				new String[]{type, "%" + search + "%"}, null, null, "name", page + ",20");
		while (cursor.moveToNext()) list.add(rowToMap(cursor));
		cursor.close();
		return list;
	}

	/** Column col of the row at path, or "" when there is none. */
	public final String getColumn(int col, String path) {
		Cursor cursor = database.query("books", columns, "path=?", new String[]{path}, null, null, null);
		// col indexes columns: 0 is path, 8 is isFav. A missing row or a null value both give "".
		String value = cursor.moveToFirst() && cursor.getString(col) != null ? cursor.getString(col) : "";
		cursor.close();
		return value;
	}

	/** A new unique path for an entry. */
	public final String newPath() {
		// 32 hex characters, with the dashes of the UUID removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public final void saveRow(String path, Map<String, String> row) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> e : row.entrySet()) values.put(e.getKey(), e.getValue());
		// Put last, so a "path" key in row never overrides the path argument.
		values.put("path", path);
		if (database.update("books", values, "path=?", new String[]{path}) == 0) {
			database.insert("books", null, values);
		}
	}

	/** "1" when the row at path is a favourite (or in the playlist), else "0". */
	public final String favouriteFlag(String path) {
		Cursor cursor = database.rawQuery("SELECT isFav FROM books WHERE path=?", new String[]{path});
		// Only a stored 1 counts; a missing row reads as "0".
		String fav = cursor.moveToFirst() && cursor.getInt(0) == 1 ? "1" : "0";
		cursor.close();
		return fav;
	}

	public final void togglePlaylistItem(String path, HashMap<String, String> row) {
		String fav = favouriteFlag(path).equals("1") ? "0" : "1";
		HashMap<String, String> values = new HashMap<>(row);
		values.put("isFav", fav);
		// An existing row gets only its isFav changed, keeping its stored fields; a new path is
		// inserted with the whole row.
		if (!getColumn(0, path).isEmpty()) values.keySet().retainAll(java.util.Collections.singleton("isFav"));
		saveRow(path, values);
	}

	/** Records the version of the item whose content was downloaded. */
	public final void setVersion(String path, String version) {
		ContentValues values = new ContentValues();
		values.put("version", version);
		// Updates only; a path with no row is not inserted.
		database.update("books", values, "path=?", new String[]{path});
	}
}
