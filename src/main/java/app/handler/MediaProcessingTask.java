/*
 * Builds the FFmpeg argument list for a slow-motion export, then posts a UiThreadTask carrying the
 * input path. Action 0, the only one handled, first reads the clip duration to set the expected
 * output length. It then probes the input file for an audio stream. The argument layout is then
 * chosen from three things: whether audio was found, whether the user muted, and whether a
 * separate music track is selected. Results are written straight into fields of the
 * SlowMotionActivity, which the posted task can then read.
 */
package app.handler;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.brirodor.videocompressor.activity.SlowMotionActivity;

import java.io.File;
import java.io.IOException;

import p4.AudioTrack;

public final class MediaProcessingTask implements Runnable {
    /**
     * Only 0 is handled; any other value makes run() return without doing anything.
     */
    public final int action;
    public final Object target;
    /**
     * For action 0 this must be the input file path as a String.
     */
    public final Object data;

    public MediaProcessingTask(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SlowMotionActivity slowMotionActivity = (SlowMotionActivity) this.target;
                String inputPath = (String) this.data;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // Duration is read from the activity's uri, not from the path in data. Any
                    // failure here is swallowed and leaves outputDuration unchanged, including a
                    // missing duration that makes parseLong throw.
                    mediaMetadataRetriever.setDataSource(slowMotionActivity, slowMotionActivity.uri);
                    long durationMs = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    slowMotionActivity.outputDuration = (int) ((durationMs / 1000) % 60);
                    Log.d("TIME_RESUSS_M", " " + durationMs + "  : " + slowMotionActivity.outputDuration);
                    // Output length is the source length times the inverse speed factor for the
                    // chosen index. Example: a 10000 ms clip with a factor of 2 gives 20000.
                    slowMotionActivity.outputDuration = durationMs * SlowMotionActivity.inverseSpeedForIndex(slowMotionActivity.speedIndex);
                    Log.d("TIME_RESUSS_M", " " + durationMs + "  : " + slowMotionActivity.outputDuration);
                } catch (Exception unused) {
                    // duration stays unchanged
                } finally {
                    // release() sits in finally so the retriever is freed even when setDataSource
                    // or the parsing fails.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The factor is spliced as text into the setpts and atempo expressions below.
                String speedFactor = String.valueOf(SlowMotionActivity.inverseSpeedForIndex(slowMotionActivity.speedIndex));
                // Both range bounds are cast to int before going into trim, which reads them as
                // seconds.
                int rangeStart = (int) slowMotionActivity.rangeStart;
                int rangeEnd = (int) slowMotionActivity.rangeEnd;
                boolean hasAudio = false;
                // hasAudio stays false when the file is missing, unreadable or has no audio. The
                // source audio is then never retimed.
                try {
                    File file = new File(inputPath);
                    if (!file.exists()) {
                        Log.e("MediaProcessingTask", "File does not exist: " + inputPath);
                    } else {
                        MediaMetadataRetriever mediaMetadataRetriever2 = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever2.setDataSource(inputPath);
                        } catch (Exception e3) {
                            Log.e("MediaProcessingTask", "setDataSource failed", e3);
                            // The plain path is tried first, and only if that throws is the file
                            // reopened through the app's FileProvider content URI. A failure of
                            // this retry is caught by the outer handlers below.
                            mediaMetadataRetriever2.setDataSource(slowMotionActivity, FileProvider.getUriForFile(slowMotionActivity, slowMotionActivity.getApplicationContext().getPackageName() + ".provider", file));
                        }
                        String hasAudioValue = mediaMetadataRetriever2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                        mediaMetadataRetriever2.release();
                        // hasAudioValue returns null for an absent key. Only the exact string
                        // "yes" counts as having audio.
                        if (hasAudioValue != null) {
                            if (hasAudioValue.equals("yes")) {
                                hasAudio = true;
                            }
                        }
                    }
                } catch (IllegalArgumentException e4) {
                    Log.e("MediaProcessingTask", "Invalid file path: " + inputPath);
                } catch (Exception e5) {
                    Log.e("MediaProcessingTask", "Error checking audio track for path: " + inputPath, e5);
                }
                // head and tail keep their speed, the selected range is retimed
                String videoFilter = "[0:v]trim=0:" + rangeStart + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + rangeStart + ":" + rangeEnd + ",setpts=" + speedFactor + "*(PTS-STARTPTS)[v2];[0:v]trim=" + rangeEnd;
                if (hasAudio) {
                    // Source audio is kept and retimed only when not muted and no separate audio
                    // track has been chosen.
                    if (!slowMotionActivity.isMuted && slowMotionActivity.application.selectedAudio == null) {
                        // Above index 7, a single atempo of 1/factor is used. Otherwise atempo filters
                        // of 2/factor and 0.5 are chained, and their tempos multiply. Example:
                        // factor 4 gives 0.5 × 0.5 = 0.25.
                        if (slowMotionActivity.speedIndex > 7) {
                            // Audio segments a1 to a3 mirror the three video cuts, and concat with
                            // n=3 joins the three video and audio pairs in order.
                            String filter = videoFilter + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + rangeStart + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + rangeStart + ":" + rangeEnd + ",asetpts=PTS-STARTPTS,atempo=(1/" + speedFactor + ")[a2];[0:a]atrim=" + rangeEnd + ",asetpts=PTS-STARTPTS[a3];[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1";
                            slowMotionActivity.ffmpegArgs = new String[]{"-y", "-i", inputPath, "-filter_complex", filter, "-preset", "superfast", slowMotionActivity.outputPath};
                        } else {
                            String filter = videoFilter + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + rangeStart + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + rangeStart + ":" + rangeEnd + ",asetpts=PTS-STARTPTS,atempo=(2/" + speedFactor + "),atempo=0.5[a2];[0:a]atrim=" + rangeEnd + ",asetpts=PTS-STARTPTS[a3];[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1";
                            slowMotionActivity.ffmpegArgs = new String[]{"-y", "-i", inputPath, "-filter_complex", filter, "-preset", "superfast", slowMotionActivity.outputPath};
                        }
                    } else {
                        AudioTrack audioTrack;
                        // Reached when audio exists but the user muted or picked music. With
                        // music, -stream_loop -1 repeats the track and -shortest stops output at
                        // the end of the shorter stream. -map 1:a:0 takes the audio from the
                        // second input, the music file.
                        if (!slowMotionActivity.isMuted && (audioTrack = slowMotionActivity.application.selectedAudio) != null) {
                            String musicPath = audioTrack.path;
                            String filter = videoFilter + ",setpts=PTS-STARTPTS[v3];[v1][v2][v3]concat=n=3:v=1";
                            slowMotionActivity.ffmpegArgs = new String[]{"-y", "-i", inputPath, "-stream_loop", "-1", "-i", musicPath, "-filter_complex", filter, "-map", "1:a:0", "-shortest", "-preset", "superfast", slowMotionActivity.outputPath};
                        } else {
                            String filter = videoFilter + ",setpts=PTS-STARTPTS[v3];[v1][v2][v3]concat=n=3:v=1";
                            // Muted with source audio present: -an drops all audio from the
                            // output.
                            slowMotionActivity.ffmpegArgs = new String[]{"-y", "-i", inputPath, "-filter_complex", filter, "-an", "-preset", "superfast", slowMotionActivity.outputPath};
                        }
                    }
                } else {
                    // No source audio was detected, so a chosen, unmuted music track is added
                    // exactly as in the branch above.
                    AudioTrack audioTrack;
                    if (!slowMotionActivity.isMuted && (audioTrack = slowMotionActivity.application.selectedAudio) != null) {
                        String musicPath = audioTrack.path;
                        String filter = videoFilter + ",setpts=PTS-STARTPTS[v3];[v1][v2][v3]concat=n=3:v=1";
                        slowMotionActivity.ffmpegArgs = new String[]{"-y", "-i", inputPath, "-stream_loop", "-1", "-i", musicPath, "-filter_complex", filter, "-map", "1:a:0", "-shortest", "-preset", "superfast", slowMotionActivity.outputPath};
                    } else {
                        String filter = videoFilter + ",setpts=PTS-STARTPTS[v3];[v1][v2][v3]concat=n=3:v=1";
                        // Only the retimed video is produced here, and unlike the muted branch
                        // above no -an flag is added.
                        slowMotionActivity.ffmpegArgs = new String[]{"-y", "-i", inputPath, "-filter_complex", filter, "-preset", "superfast", slowMotionActivity.outputPath};
                    }
                }
                // Posted only after ffmpegArgs has been assigned, so the UI-thread task sees the
                // finished command.
                slowMotionActivity.runOnUiThread(new UiThreadTask(slowMotionActivity, 0, inputPath));
                return;
        }
    }
}
