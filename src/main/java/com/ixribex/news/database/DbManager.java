/*
 * Keeps two SQLite tables on the device: a store of response text keyed by name, and a table of
 * bookmarked posts keyed by the post's own id. Each public method opens the database, runs one
 * statement and closes the helper before returning. The exception is getBookmarks, which hands its
 * open cursor to the caller. Rows are added with insert and changed with update, so a key that may
 * already exist needs a count check to choose between the two.
 */
package com.ixribex.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DbManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "news.db";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, which discards every
     * cached response and every bookmark.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_REQUESTS = "requests";
    private static final String TABLE_BOOKMARKS = "bookmarks";

    public DbManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so each name holds at most one cached data string.
        db.execSQL("CREATE TABLE " + TABLE_REQUESTS + " (name TEXT PRIMARY KEY, data TEXT)");
        // The caller supplies id as the post id; SQLite does not assign it. is_protected stores a
        // flag as 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (id INTEGER PRIMARY KEY, name TEXT, category TEXT, thumbnail TEXT, description TEXT, "
                + "url TEXT, timeStamp TEXT, author TEXT, is_protected INTEGER, post_password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUESTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARKS);
        onCreate(db);
    }

    public void addRequest(String name, String data) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", data);
        // On an existing name, insert returns -1 and leaves the old row unchanged, so a name
        // already present needs updateRequest instead.
        getWritableDatabase().insert(TABLE_REQUESTS, null, values);
        // Closing after every call means nothing stays open between calls; the next method opens
        // the database again.
        close();
    }

    public void updateRequest(String name, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().update(TABLE_REQUESTS, values, "name = ?", new String[]{name});
        close();
    }

    public int getRequestCount(String name) {
        // Because name is the primary key, the result is 0 or 1.
        return count(TABLE_REQUESTS, "name", name);
    }

    public String getRequest(String name) {
        // An unknown name yields this empty string, not null.
        String data = "";
        Cursor cursor = getReadableDatabase().query(TABLE_REQUESTS, new String[]{"data"}, "name = ?", new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) data = cursor.getString(0);
        cursor.close();
        close();
        return data;
    }

    public void addBookmark(int id, String name, String category, String thumbnail, String description, String url, String timeStamp, String author, int isProtected, String postPassword) {
        ContentValues values = bookmarkValues(name, category, thumbnail, description, url, timeStamp, author, isProtected, postPassword);
        values.put("id", id);
        // As with addRequest, an id that is already bookmarked is not overwritten here;
        // updateBookmark replaces every column except id.
        getWritableDatabase().insert(TABLE_BOOKMARKS, null, values);
        close();
    }

    public void updateBookmark(Integer id, String name, String category, String thumbnail, String description, String url, String timeStamp, String author, int isProtected, String postPassword) {
        ContentValues values = bookmarkValues(name, category, thumbnail, description, url, timeStamp, author, isProtected, postPassword);
        // The id is bound as its decimal text, for example 7 as "7".
        getWritableDatabase().update(TABLE_BOOKMARKS, values, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public int getBookmarkCount(String id) {
        return count(TABLE_BOOKMARKS, "id", id);
    }

    public void deleteBookmark(String id) {
        getWritableDatabase().delete(TABLE_BOOKMARKS, "id = ?", new String[]{id});
        close();
    }

    /**
     * The caller owns this cursor and must close it. The helper is left open so the rows stay
     * readable.
     */
    public Cursor getBookmarks() {
        return getReadableDatabase().query(TABLE_BOOKMARKS, null, null, null, null, null, null);
    }

    // The post with the keys that Utils.addBookmarkedItem reads, or null when it is not bookmarked
    public JSONObject getBookmark(String id) {
        JSONObject post = null;
        Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARKS, null, "id = ?", new String[]{id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                post = new JSONObject();
                // Every column first goes in as a string, so the puts below replace the two
                // entries whose JSON type must differ.
                for (String column : cursor.getColumnNames()) {
                    post.put(column, cursor.getString(cursor.getColumnIndex(column)));
                }
                post.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                // A stored 1 becomes true and any other value becomes false; for example, 0
                // becomes false.
                post.put("is_protected", cursor.getInt(cursor.getColumnIndex("is_protected")) == 1);
            }
        } catch (JSONException e) {
            // A failed put discards the partly built object, so the caller sees the same null as
            // for a missing bookmark.
            post = null;
        } finally {
            // The cursor and helper are closed on both the normal path and the JSON-failure path.
            cursor.close();
            close();
        }
        return post;
    }

    private int count(String table, String column, String value) {
        // Only the key column is fetched, since the number of matching rows is all that is needed;
        // for a primary key that number is 0 or 1.
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, column + " = ?", new String[]{value}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Add and update share this method so both write the same nine columns. id is left out because
     * update matches on it rather than changing it.
     */
    private ContentValues bookmarkValues(String name, String category, String thumbnail, String description, String url, String timeStamp, String author, int isProtected, String postPassword) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("category", category);
        values.put("thumbnail", thumbnail);
        values.put("description", description);
        values.put("url", url);
        values.put("timeStamp", timeStamp);
        values.put("author", author);
        values.put("is_protected", isProtected);
        values.put("post_password", postPassword);
        return values;
    }
}
