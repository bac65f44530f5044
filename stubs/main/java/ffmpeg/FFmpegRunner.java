package ffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the FFmpeg library the app builds its argument arrays for (no FFmpeg library is
 * served for the JVM): runs Debian's /usr/bin/ffmpeg with the app's arguments in a background
 * thread, reads "time=" from its output as the percent done of the given duration, and reports
 * progress, then success (exit code 0) or failure, to a callback. cancel() stops the process.
 */
public final class FFmpegRunner implements Runnable {
    public interface Callback {
        void onProgress(int percent);

        void onFinish(boolean success);
    }

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    public static String binary = "/usr/bin/ffmpeg";

    public final String[] args;
    public final long durationMs;
    public final Callback callback;
    public final Thread thread;
    private volatile Process process;
    private volatile boolean cancelled;

    private FFmpegRunner(String[] args, long durationMs, Callback callback) {
        this.args = args;
        this.durationMs = durationMs;
        this.callback = callback;
        this.thread = new Thread(this, "ffmpeg");
    }

    /** Starts a run in a background thread and returns it at once. */
    public static FFmpegRunner execute(String[] args, long durationMs, Callback callback) {
        FFmpegRunner runner = new FFmpegRunner(args, durationMs, callback);
        runner.thread.start();
        return runner;
    }

    /** Stops the run; the callback then gets no further calls. */
    public void cancel() {
        cancelled = true;
        Process p = process;
        if (p != null) {
            p.destroyForcibly();
        }
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            List<String> command = new ArrayList<>(Arrays.asList(binary, "-nostdin", "-hide_banner"));
            command.addAll(Arrays.asList(args));
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            if (cancelled) {
                process.destroyForcibly();
            }
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (m.find() && durationMs > 0 && !cancelled) {
                    long doneMs = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                            + Double.parseDouble(m.group(3))) * 1000);
                    callback.onProgress((int) Math.min(100, doneMs * 100 / durationMs));
                }
                line.setLength(0);
            }
            success = process.waitFor() == 0;
        } catch (IOException | InterruptedException ignored) {
        }
        if (!cancelled) {
            callback.onFinish(success);
        }
    }
}
