/*
 * Stand-in for the device's media decoders, compiled with the tests only: feeds Robolectric's
 * ShadowMediaMetadataRetriever and ShadowMediaPlayer from a real file. /usr/bin/ffprobe gives the
 * duration, size, rotation, bit rate and tracks; /usr/bin/ffmpeg extracts frames (at 0, 1/4, 1/2
 * and 3/4 of the duration; getFrameAtTime(t) answers the nearest frame at or before t).
 * Usage: DeviceMedia.register(file) after making the file, in each test (the shadows are reset
 * between tests); see /work/brief/DEVICE.md.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DeviceMedia {
    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public int rotation;
        public long bitrate;
        public boolean hasVideo;
        public boolean hasAudio;
    }

    private static final Map<String, Info> cache = new java.util.concurrent.ConcurrentHashMap<>();

    private DeviceMedia() {
    }

    private static List<String> run(String... cmd) {
        List<String> lines = new ArrayList<>();
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) lines.add(line.trim());
            }
            // The exit status is not checked, so a file ffprobe cannot read gets an Info of zeros
            // and false and is still registered with duration 0. A device's MediaMetadataRetriever
            // instead throws from setDataSource on such a file.
            p.waitFor();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return lines;
    }

    /** What ffprobe says of the file (cached by path, size and time). */
    public static Info probe(File file) {
        String key = file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
        Info cached = cache.get(key);
        if (cached != null) return cached;
        Info info = new Info();
        for (String line : run("ffprobe", "-v", "error", "-show_entries",
                "format=duration,bit_rate:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "default=nw=1", file.getAbsolutePath())) {
            String[] kv = line.split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) continue;
            switch (kv[0]) {
                case "duration": info.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                case "bit_rate": info.bitrate = Long.parseLong(kv[1]); break;
                case "codec_type":
                    info.hasVideo |= kv[1].equals("video");
                    info.hasAudio |= kv[1].equals("audio");
                    break;
                case "width": info.width = Integer.parseInt(kv[1]); break;
                case "height": info.height = Integer.parseInt(kv[1]); break;
                case "TAG:rotate": info.rotation = Integer.parseInt(kv[1]); break;
                case "rotation": info.rotation = (360 - Integer.parseInt(kv[1])) % 360; break;
            }
        }
        cache.put(key, info);
        return info;
    }

    /**
     * Registers the file under its path, its file:// uri, its content:// uri in the installed
     * DeviceMediaStore (if any) and the given other uris.
     */
    public static Info register(File file, Uri... others) {
        Info info = probe(file);
        List<String> forms = new ArrayList<>();
        forms.add(file.getAbsolutePath());
        forms.add(Uri.fromFile(file).toString());
        forms.add("file://" + file.getAbsolutePath());
        if (DeviceMediaStore.current != null) forms.add(DeviceMediaStore.current.uriOf(file).toString());
        for (Uri u : others) forms.add(u.toString());
        Map<Long, Bitmap> frames = new TreeMap<>();
        if (info.hasVideo) {
            File dir = new File(System.getProperty("java.io.tmpdir"), "device-frames");
            dir.mkdirs();
            for (int i = 0; i < 4; i++) {
                long us = info.durationMs * 1000 * i / 4;
                File png = new File(dir, Math.abs(file.getAbsolutePath().hashCode()) + "_" + i + ".png");
                run("ffmpeg", "-v", "error", "-y", "-ss", String.format(java.util.Locale.ROOT, "%.3f", us / 1e6),
                        "-i", file.getAbsolutePath(), "-frames:v", "1", png.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(png.getAbsolutePath());
                if (bitmap != null) frames.put(us, bitmap);
            }
        }
        for (String form : new java.util.LinkedHashSet<>(forms)) {
            DataSource ds = DataSource.toDataSource(form);
            put(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
            put(ds, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(info.bitrate));
            put(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, info.hasAudio ? "yes" : null);
            put(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, info.hasVideo ? "yes" : null);
            if (info.hasVideo) {
                put(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
                put(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
                put(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info.rotation));
            }
            for (Map.Entry<Long, Bitmap> frame : frames.entrySet()) {
                ShadowMediaMetadataRetriever.addFrame(ds, frame.getKey(), frame.getValue());
            }
            if (!frames.isEmpty()) nearestFrames(ds);
            ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0));
        }
        return info;
    }

    private static void put(DataSource ds, int key, String value) {
        if (value != null) ShadowMediaMetadataRetriever.addMetadata(ds, key, value);
    }

    /** Makes the shadow's exact-time frame lookup answer the nearest frame at or before a time. */
    @SuppressWarnings("unchecked")
    private static void nearestFrames(DataSource ds) {
        try {
            Field field = ShadowMediaMetadataRetriever.class.getDeclaredField("frames");
            field.setAccessible(true);
            Map<DataSource, Map<Long, Bitmap>> all = (Map<DataSource, Map<Long, Bitmap>>) field.get(null);
            TreeMap<Long, Bitmap> nearest = new TreeMap<Long, Bitmap>(all.get(ds)) {
                @Override
                public Bitmap get(Object key) {
                    // Lookup goes by time alone, taking the frame at or before it, so the option
                    // given to getFrameAtTime has no effect. A device retriever picks by option,
                    // by default the closest sync frame. A negative time is clamped to 0.
                    Map.Entry<Long, Bitmap> e = floorEntry(Math.max(0L, (Long) key));
                    return e == null ? firstEntry().getValue() : e.getValue();
                }
            };
            all.put(ds, nearest);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
