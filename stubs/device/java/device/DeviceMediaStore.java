/*
 * Stand-in for the device's MediaStore (authority "media"), compiled with the tests only.
 * It lists the media files under one folder (walked on every query) as rows of
 * content://media/<volume>/{video,audio,images}/media (and .../file for all), with the columns the
 * app asks for; it takes the app's inserts (a row for _data, or a new empty file under
 * relative_path/_display_name), opens inserted rows for writing, updates and deletes rows.
 * Usage: DeviceMediaStore.install() (over Environment.getExternalStorageDirectory()) or
 * install(folder), once per test; see /work/brief/DEVICE.md.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceMediaStore extends ContentProvider {
    public static DeviceMediaStore current;
    private static final String[] ALL = {"_id", "_data", "_display_name", "title", "_size", "mime_type",
            "date_added", "date_modified", "duration", "width", "height", "bucket_display_name",
            "bucket_id", "relative_path", "is_music", "media_type"};
    private static final Pattern CLAUSE = Pattern.compile(
            "^\\(?\\s*(\\w+)\\s*(==|=|!=|<>|>=|<=|>|<|(?i:not like)|(?i:like))\\s*(.+?)\\s*\\)?$");

    public final File folder;
    private final Map<String, Long> ids = new HashMap<>();
    /** Rows the app inserted, by path: their values win over the computed ones. */
    private final Map<String, ContentValues> inserted = new TreeMap<>();
    private long nextId = 1;

    public DeviceMediaStore(File folder) {
        this.folder = folder;
    }

    public static DeviceMediaStore install() {
        return install(Environment.getExternalStorageDirectory());
    }

    public static DeviceMediaStore install(File folder) {
        folder.mkdirs();
        DeviceMediaStore provider = new DeviceMediaStore(folder);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", provider);
        current = provider;
        return provider;
    }

    /** "video", "audio", "images" or null for a file that is no media. */
    public static String kindOf(String name, String mime) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (mime != null && mime.matches("(video|audio|image)/.*")) {
            return mime.startsWith("image") ? "images" : mime.substring(0, 5);
        }
        if (Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov", "m4v").contains(ext)) return "video";
        if (Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus").contains(ext)) return "audio";
        if (Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp").contains(ext)) return "images";
        return null;
    }

    /** The content uri of a file listed here (as MediaStore.X.Media.EXTERNAL_CONTENT_URI + id). */
    public Uri uriOf(File file) {
        String kind = kindOf(file.getName(), null);
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + (kind == null ? "file" : kind) + "/media"), idOf(file.getAbsolutePath()));
    }

    private synchronized long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        return id;
    }

    private void walk(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) walk(f, out);
            else if (kindOf(f.getName(), null) != null && !inserted.containsKey(f.getAbsolutePath())) out.add(f);
        }
    }

    /** Rows of the uri's table (and id), as path -> kind. */
    private synchronized Map<File, String> rows(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String table = seg.size() > 1 ? seg.get(1) : "file";
        Long id = seg.size() > 3 && seg.get(3).matches("\\d+") ? Long.valueOf(seg.get(3)) : null;
        if (seg.size() > 2 && seg.get(2).matches("\\d+")) id = Long.valueOf(seg.get(2));
        List<File> files = new ArrayList<>();
        walk(folder, files);
        for (String p : inserted.keySet()) files.add(new File(p));
        Map<File, String> out = new java.util.LinkedHashMap<>();
        for (File f : files) {
            ContentValues v = inserted.get(f.getAbsolutePath());
            String kind = kindOf(f.getName(), v == null ? null : v.getAsString("mime_type"));
            if (kind == null) continue;
            if (!table.equals("file") && !table.equals(kind)) continue;
            if (id != null && idOf(f.getAbsolutePath()) != id) continue;
            out.put(f, kind);
        }
        return out;
    }

    private Object value(String col, File f, String kind) {
        ContentValues v = inserted.get(f.getAbsolutePath());
        if (v != null && v.containsKey(col)) return v.get(col);
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        switch (col) {
            case "_id": return idOf(f.getAbsolutePath());
            case "_data": return f.getAbsolutePath();
            case "_display_name": return name;
            case "title": return dot > 0 ? name.substring(0, dot) : name;
            case "_size": return f.length();
            case "mime_type": return (kind.equals("images") ? "image" : kind) + "/" + name.substring(dot + 1).toLowerCase(Locale.ROOT);
            case "date_added":
            case "date_modified": return f.lastModified() / 1000;
            case "datetaken": return f.lastModified();
            case "bucket_display_name": return f.getParentFile().getName();
            case "bucket_id": return f.getParentFile().getAbsolutePath().hashCode();
            case "relative_path": return folder.toURI().relativize(f.getParentFile().toURI()).getPath();
            case "is_music": return kind.equals("audio") ? 1 : 0;
            case "media_type": return kind.equals("images") ? 1 : kind.equals("audio") ? 2 : 3;
            case "volume_name": return "external";
        }
        // Images never get duration, width or height here, and neither does an empty file: these
        // come back null, while the platform's MediaStore fills width and height for images.
        if (kind.equals("images") || f.length() == 0) return null;
        DeviceMedia.Info info = DeviceMedia.probe(f);
        switch (col) {
            case "duration": return info.durationMs;
            case "width": return info.width;
            case "height": return info.height;
            case "orientation": return info.rotation;
            case "resolution": return info.width + "x" + info.height;
            case "bitrate": return info.bitrate;
        }
        return null;
    }

    private static int compare(Object a, Object b) {
        // Nulls differ from SQL here: two nulls compare equal and a null sorts below anything, so
        // "col != ?" keeps rows whose value is null, where SQLite would drop them.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        } catch (NumberFormatException e) {
            // Non-numeric text compares ignoring case, so "=" and sorting are case-insensitive
            // here, unlike SQLite's default BINARY collation.
            return a.toString().compareToIgnoreCase(b.toString());
        }
    }

    /** Keeps the rows that meet every "col op value" clause joined by AND; other clauses pass. */
    private boolean matches(File f, String kind, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        int arg = 0;
        for (String clause : selection.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = CLAUSE.matcher(clause.trim());
            if (!m.matches()) {
                // The "?" marks of a clause the pattern cannot read, such as one with OR or IN,
                // are still counted so later clauses get the right args. The clause itself filters
                // nothing, where SQLite would apply it.
                arg += clause.length() - clause.replace("?", "").length();
                continue;
            }
            String want = m.group(3);
            if (want.equals("?")) want = args[arg++];
            else if (want.startsWith("'") && want.endsWith("'")) want = want.substring(1, want.length() - 1);
            Object have = value(m.group(1), f, kind);
            String op = m.group(2).toLowerCase(Locale.ROOT);
            if (op.endsWith("like")) {
                String regex = "\\Q" + want.replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") + "\\E";
                boolean like = have != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(have.toString()).matches();
                if (like == op.startsWith("not")) return false;
                continue;
            }
            int c = compare(have, want);
            boolean ok = op.equals("=") || op.equals("==") ? c == 0 : op.equals("!=") || op.equals("<>") ? c != 0
                    : op.equals(">") ? c > 0 : op.equals("<") ? c < 0 : op.equals(">=") ? c >= 0 : c <= 0;
            if (!ok) return false;
        }
        return true;
    }

    /**
     * Opens the row's streams on its file (the real ParcelFileDescriptor path would need
     * java.io opened to reflection).
     */
    private static Uri streams(File file, Uri uri) {
        ShadowContentResolver resolver = Shadow.extract(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols = projection == null ? ALL : projection;
        List<Object[]> out = new ArrayList<>();
        for (Map.Entry<File, String> row : rows(uri).entrySet()) {
            if (!matches(row.getKey(), row.getValue(), selection, selectionArgs)) continue;
            streams(row.getKey(), uriOf(row.getKey()));
            Object[] values = new Object[cols.length];
            // A column this provider does not know comes back null in every row, where a SQLite
            // query fails on an unknown column.
            for (int i = 0; i < cols.length; i++) values[i] = value(cols[i], row.getKey(), row.getValue());
            out.add(values);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            // Only the first ORDER BY key is used, and only when that column is in the projection;
            // otherwise rows keep walk order. Words after the direction, such as a LIMIT, are
            // ignored.
            String[] order = sortOrder.trim().split(",")[0].trim().split("\\s+");
            int at = Arrays.asList(cols).indexOf(order[0]);
            if (at >= 0) {
                out.sort((x, y) -> compare(x[at], y[at]));
                if (order.length > 1 && order[1].equalsIgnoreCase("desc")) java.util.Collections.reverse(out);
            }
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Object[] values : out) cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        for (Map.Entry<File, String> row : rows(uri).entrySet()) return (String) value("mime_type", row.getKey(), row.getValue());
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String path = v.getAsString("_data");
        if (path == null) {
            String rel = v.getAsString("relative_path");
            File dir = rel == null ? folder : new File(folder, rel);
            dir.mkdirs();
            String name = v.getAsString("_display_name");
            File file = new File(dir, name == null ? "media_" + nextId : name);
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getAbsolutePath();
        }
        inserted.put(path, v);
        List<String> seg = uri.getPathSegments();
        Uri table = Uri.parse("content://media/" + seg.get(0) + "/" + (seg.size() > 1 ? seg.get(1) : "file") + (seg.size() > 2 ? "/media" : ""));
        return streams(new File(path), ContentUris.withAppendedId(table, idOf(path)));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = 0;
        for (Map.Entry<File, String> row : rows(uri).entrySet()) {
            if (!matches(row.getKey(), row.getValue(), selection, selectionArgs)) continue;
            String path = row.getKey().getAbsolutePath();
            ContentValues v = inserted.get(path);
            if (v == null) inserted.put(path, v = new ContentValues());
            v.putAll(values);
            n++;
        }
        return n;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = 0;
        for (Iterator<Map.Entry<File, String>> it = rows(uri).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<File, String> row = it.next();
            if (!matches(row.getKey(), row.getValue(), selection, selectionArgs)) continue;
            inserted.remove(row.getKey().getAbsolutePath());
            row.getKey().delete();
            n++;
        }
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (File f : rows(uri).keySet()) return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        throw new FileNotFoundException(uri.toString());
    }
}
