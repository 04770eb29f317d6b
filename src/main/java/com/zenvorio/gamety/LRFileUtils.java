/*
 * Resolves a picked Uri to a readable path. A file Uri returns its own path. A content Uri first
 * tries the media store's DATA column, and otherwise its bytes are copied into the app cache
 * directory. Failures in the query step only lose the path or the file name, so the copy still
 * runs. Any other scheme, or a failed copy, gives null.
 */
package com.zenvorio.gamety;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a path the game can read.
 */
public class LRFileUtils {

    /**
     * A file Uri gives its path; a content Uri gives the media store's file path, or else a copy
     * of its content in the cache dir. Null when neither can be had.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Schemes other than file and content are not handled and give null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Fallback name for when the provider gives no display name; the millisecond suffix keeps
        // repeated picks apart.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA path is returned only if that file can actually be read. Otherwise the
                // content is copied.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    // getName keeps only the last path segment, so a display name such as a/b.png
                    // becomes b.png, written directly in the cache dir. A later pick with the same
                    // display name overwrites the earlier copy.
                    name = new File(cursor.getString(display)).getName();
                }
            }
        } catch (Exception e) {
            // Query errors are only logged; execution falls through to the copy with the fallback
            // name.
            Utils.log("LRFileUtils query " + e.getMessage());
        }
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read stops returning bytes.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            Utils.log("LRFileUtils copy " + e.getMessage());
            // A partial copy is deleted, so no half-written file is left, and the caller gets
            // null.
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }
}
