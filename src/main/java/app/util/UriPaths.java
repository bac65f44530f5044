/*
 * Turns a content or file Uri into a filesystem path. Document Uris from the external-storage,
 * downloads and media providers are first rewritten: into a direct path, a public downloads
 * content Uri, or a media collection Uri plus an _id selection. Any content Uri then goes through
 * one query for the DATA column. File Uris return their path, and anything else gives null.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.brirodor.videocompressor.activity.MediaActivity;

import java.net.URISyntaxException;

public final class UriPaths {

    @SuppressLint("NewApi")
    public static String getFilePath(final MediaActivity context, Uri uri)
            throws URISyntaxException {

        String selection = null;
        String[] selectionArgs = null;

        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {

            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {

                // A document id such as primary:Movies/clip.mp4 keeps only the part after the
                // colon, which is appended to the external storage directory.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];

            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                // The document id is parsed as a number and appended to the public downloads Uri.
                // This sits outside the try block, so a non-numeric id throws
                // NumberFormatException out of the method.
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // An id like video:42 selects the video collection and queries _id=42. An unknown
                // type keeps the document Uri but still applies the selection.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[] {
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            // Any failure, including a null cursor or a missing DATA column, is swallowed and ends
            // in null, and the cursor is closed either way.
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
}
