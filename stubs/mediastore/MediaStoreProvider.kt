// Stand-in for the system media store (authority "media"), which Robolectric lacks: the columns that
// ScanFileUtils reads, on SQLite. A query on …/file/<id> answers that row alone.
package mediastore

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class MediaStoreProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // The database lives in memory, so the store starts empty on each set-up, unlike a
        // device's store, which already lists its files.
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _size INTEGER," +
                " date_added INTEGER, _data TEXT, mime_type TEXT)"
        )
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
            ?: return db.query("files", projection, selection, selectionArgs, null, null, sortOrder)
        return db.query("files", projection, "_id = ?", arrayOf(id.toString()), null, null, null)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("files", null, values))

    override fun getType(uri: Uri): String? = null

    /**
     * Nothing changes and 0 is returned, whereas the system store updates and deletes the matching
     * rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
