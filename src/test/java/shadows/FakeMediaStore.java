/*
 * A ContentProvider over one in-memory SQLite table whose columns mirror MediaStore's. onCreate
 * must run first: it builds the table and registers the same extension-to-MIME table with
 * Robolectric's MimeTypeMap. Rows enter through scan, which walks existing files and probes audio
 * and video lengths, or through insert, which places a new file under external storage by relative
 * path and display name. query filters by the collection named in the URI and by a trailing
 * numeric id. openFile, delete and getType find a row by the URI's last segment and work on the
 * file at its _data path.
 */
package shadows;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's MediaStore for tests: one table of files under the external storage folder,
 * reached through the "media" authority as the app reaches it; the images, video and audio
 * collections are its rows of that kind. {@link #scan} indexes the files already in storage.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so every row disappears with this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " date_modified INTEGER, mime_type TEXT, relative_path TEXT, duration INTEGER)");
        // This loop gives MimeTypeMap exactly the extensions that scan indexes.
        for (String[] type : TYPES) shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        return true;
    }

    /**
     * Maps an extension (lowercase, no dot) to a MIME type. The MIME prefix decides which
     * collection a row appears in and whether scan probes a duration.
     */
    private static final String[][] TYPES = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
        {"webp", "image/webp"}, {"gif", "image/gif"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
        {"webm", "video/webm"}, {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"},
        {"wav", "audio/x-wav"}, {"ogg", "audio/ogg"}};

    /** Indexes the media files under the folder, as the device's media scanner does. */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing path or a non-directory, so scanning one adds
        // nothing.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
                continue;
            }
            // Takes the text after the last dot: "Photo.JPG" gives "jpg". A name with no dot
            // yields the whole name ("README" gives "readme"), which matches no type and is
            // skipped.
            String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
            for (String[] type : TYPES) {
                // Each extension appears once in TYPES, so a file adds at most one row. Scanning
                // the same folder again adds every file a second time.
                if (!type[0].equals(ext)) continue;
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                // Drops only the last extension: "clip.final.mp4" becomes "clip.final".
                row.put(MediaStore.MediaColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
                // File.lastModified gives milliseconds, and the column holds seconds.
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
                row.put(MediaStore.MediaColumns.MIME_TYPE, type[1]);
                // Only video and audio rows get a duration, which ffprobe reads from the file; it
                // is 0 where ffprobe finds none.
                if (!type[1].startsWith("image")) {
                    row.put(MediaStore.MediaColumns.DURATION, ProbedMetadataRetriever.durationMs(f.getPath()));
                }
                db.insert("files", null, row);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // The File constructor throws NullPointerException if DISPLAY_NAME is missing.
        File file = new File(new File(Environment.getExternalStorageDirectory(), dir),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Only the folders are made here. The empty file itself is created later in openFile.
        file.getParentFile().mkdirs();
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // The new row id is appended to the collection URI, for example images/media plus 7 gives
        // images/media/7. openFile, delete and getType read that id back.
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // a collection holds the rows of its kind (content://media/external/images/media/ID ...)
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
        // Image MIME types start with "image/", not "images/". Video and audio already match their
        // own prefix, and any other kind gets no filter.
        String where = kind.equals("images") ? "image" : kind.equals("video") || kind.equals("audio") ? kind : null;
        if (where != null) {
            // The caller's selection is wrapped in parentheses so that an OR inside it cannot
            // escape the MIME filter, for example: mime_type LIKE 'image/%' AND (title=?).
            selection = "mime_type LIKE '" + where + "/%'" + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
            // The id goes first so it binds to the leading _id=?, and the caller's arguments keep
            // their order for their own placeholders.
            List<String> all = new ArrayList<>(List.of(uri.getLastPathSegment()));
            if (args != null) all.addAll(List.of(args));
            args = all.toArray(new String[0]);
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The row is found by id alone, whichever collection the URI names.
        try (Cursor c = db.query("files", new String[] {"_data"}, "_id=?",
                new String[] {uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(c.getString(0));
            try {
                // createNewFile leaves an existing file untouched. It makes the empty file for a
                // row added by insert, so that read modes can open it too.
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String id = uri.getLastPathSegment();
        try (Cursor c = db.query("files", new String[] {"_data"}, "_id=?", new String[] {id}, null, null, null)) {
            // The file is removed first, while its path can still be read from the row. The result
            // is the number of rows deleted, 0 or 1.
            if (c.moveToFirst()) new File(c.getString(0)).delete();
        }
        return db.delete("files", "_id=?", new String[] {id});
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = db.query("files", new String[] {"mime_type"}, "_id=?",
                new String[] {uri.getLastPathSegment()}, null, null, null)) {
            // An unknown id gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Delete requests need the system's confirmation screen, which is not here. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        throw new IllegalArgumentException("Unsupported call: " + method);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change no row and always report 0.
        return 0;
    }
}
