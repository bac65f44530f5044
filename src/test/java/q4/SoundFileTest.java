/*
 * Checks SoundFile on a 3-second mono sine that ffmpeg (which must be on the PATH) encodes at
 * 22050 Hz with a title; it must parse as 22050 Hz with 576-sample frames and cut to the expected
 * length.
 */
package q4;

import static org.junit.Assert.assertEquals;

import com.brirodor.videocompressor.activity.VideoEditorActivityTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SoundFileTest {

    /** An MPEG-2 (22.05 kHz, 576 samples a frame) mono file behind an ID3v2 tag keeps its timing. */
    @Test
    public void readsAndCutsAnMpeg2FileBehindATag() throws Exception {
        File dir = Files.createTempDirectory("sound").toFile();
        File in = new File(dir, "in.mp3");
        File out = new File(dir, "out.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=sample_rate=22050",
                "-ac", "1", "-t", "3", "-metadata", "title=tagged", in.getPath()).start().waitFor());
        SoundFile soundFile = SoundFile.create(in.getPath(), null);
        assertEquals(22050, soundFile.sampleRate);
        assertEquals(576, soundFile.samplesPerFrame);
        // 38 frames of 576 samples at 22050 Hz is 21888 / 22050 ≈ 0.993 s, within 0.05 of the
        // expected 1.0.
        soundFile.writeSegment(out, 38, 38);
        assertEquals(1.0, VideoEditorActivityTest.seconds(out.getPath()), 0.05);
    }
}
