/*
 * Serves files under the app's files folder to other apps (content://com.ralvera.pro.files/<path>),
 * so that exports can be shared; paths that leave the folder are refused.
 */
package com.ralvera.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Maps files under getFilesDir() to content URIs on AUTHORITY and back, and lets other apps read
 * those files. uriForFile builds a URI whose path is the file's canonical path with the files
 * folder cut off. fileFor reverses this by resolving the URI path against the canonical folder,
 * and it gives null when the result falls outside that folder. openFile and query both go through
 * fileFor and serve only existing regular files, while insert, delete and update always throw.
 */
public class RalveraFileProvider extends ContentProvider {
    /**
     * Host of every URI uriForFile builds; fileFor reads only the path, not the host.
     */
    public static final String AUTHORITY = "com.ralvera.pro.files";

    public static Uri uriForFile(Context context, File file) throws IOException {
        // Both paths are canonical, so ".." segments and symlinks are resolved before the prefix
        // test.
        String root = context.getFilesDir().getCanonicalPath(), path = file.getCanonicalPath();
        // Requiring root plus a separator refuses the folder itself and also a sibling such as
        // "files2" that merely shares the prefix.
        if (!path.startsWith(root + File.separator)) throw new IllegalArgumentException("Not under the files folder: " + file);
        return new Uri.Builder().scheme("content").authority(AUTHORITY).encodedPath(Uri.encode(path.substring(root.length()), "/")).build();
    }

    /* The file a uri names, or null when it would leave the files folder. */
    public File fileFor(Uri uri) throws IOException {
        File root = getContext().getFilesDir().getCanonicalFile();
        // uri.getPath() is already decoded, undoing the encoding done in uriForFile. A null path
        // resolves to the folder itself, which the next test then refuses.
        File file = new File(root, uri.getPath() == null ? "" : uri.getPath()).getCanonicalFile();
        // Same rule as uriForFile: "/surveys/../../x" resolves outside the folder and gives null.
        return file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
    }

    /**
     * Nothing is prepared here; fileFor looks up the context on each call.
     */
    @Override public boolean onCreate() { return true; }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File file = fileFor(uri);
            if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(uri));
            // The requested mode is not consulted; the descriptor is always read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // A failure during canonicalisation is reported as FileNotFoundException, the only
            // checked exception openFile may throw.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        try {
            File file = fileFor(uri);
            if (file == null || !file.isFile()) return null;
            // Only a display name and a size in bytes are reported, whatever projection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (IOException e) {
            return null;
        }
    }

    @Override public String getType(Uri uri) {
        String p = uri.getPath() == null ? "" : uri.getPath();
        // Chosen from the path suffix alone, without checking that the file exists. The match is
        // case-sensitive, so "A.PNG" gets application/octet-stream.
        return p.endsWith(".kmz") ? "application/vnd.google-earth.kmz" : p.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }

    @Override public int delete(Uri uri, String selection, String[] args) { throw new UnsupportedOperationException(); }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { throw new UnsupportedOperationException(); }
}
