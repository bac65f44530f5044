package q4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An MP3 file read as its MPEG audio frames, without decoding: the sample rate, the samples per
 * frame, a level per frame (the first granule's global gain) and each frame's byte offset. A
 * segment is written by copying whole frames.
 */
public class SoundFile {
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /** Told the fraction read so far; returning false stops reading. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    public File file;
    public byte[] data;
    public int sampleRate;
    public int samplesPerFrame;
    public int numFrames;
    public int[] frameOffsets = new int[64];
    public int[] frameLengths = new int[64];
    public int[] frameGains = new int[64];

    /** Reads the file's frames; null when the listener stopped the reading. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        soundFile.file = new File(path);
        return soundFile.readFrames(listener) ? soundFile : null;
    }

    private boolean readFrames(ProgressListener listener) throws IOException {
        data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        int pos = 0;
        // An ID3v2 tag is skipped: its size is four 7-bit bytes after the 6-byte head.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(pos);
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            addFrame(pos, length, globalGain(pos));
            pos += length;
            if (numFrames % 64 == 0 && listener != null && !listener.reportProgress((double) pos / data.length)) {
                return false;
            }
        }
        if (numFrames == 0) {
            throw new IOException("No MPEG audio frames in " + file);
        }
        return true;
    }

    /** The frame's length in bytes when a layer III header starts at pos, else 0. */
    private int frameLength(int pos) {
        int h1 = data[pos + 1] & 0xff;
        int h2 = data[pos + 2] & 0xff;
        int version = (h1 >> 3) & 3;
        if ((data[pos] & 0xff) != 0xff || (h1 & 0xe0) != 0xe0 || version == 1 || ((h1 >> 1) & 3) != 1) {
            return 0;
        }
        int bitrateIndex = h2 >> 4;
        int rateIndex = (h2 >> 2) & 3;
        if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        // version 3 is MPEG 1, 2 is MPEG 2 and 0 is MPEG 2.5 (half and quarter sample rates).
        int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        int frameSamples = version == 3 ? 1152 : 576;
        if (numFrames == 0) {
            sampleRate = rate;
            samplesPerFrame = frameSamples;
        }
        return frameSamples / 8 * bitrate / rate + ((h2 >> 1) & 1);
    }

    /** The first granule's global gain (8 bits) read from the side information. */
    private int globalGain(int pos) {
        int h1 = data[pos + 1] & 0xff;
        boolean mpeg1 = ((h1 >> 3) & 3) == 3;
        boolean mono = ((data[pos + 3] & 0xff) >> 6) == 3;
        int bit = (pos + 4 + ((h1 & 1) == 0 ? 2 : 0)) * 8;
        bit += mpeg1 ? 9 + (mono ? 5 : 3) + (mono ? 4 : 8) : 8 + (mono ? 1 : 2);
        bit += 21;
        int value = 0;
        for (int i = 0; i < 8; i++, bit++) {
            int b = bit / 8 < data.length ? data[bit / 8] : 0;
            value = (value << 1) | ((b >> (7 - bit % 8)) & 1);
        }
        return value;
    }

    private void addFrame(int offset, int length, int gain) {
        if (numFrames == frameOffsets.length) {
            frameOffsets = java.util.Arrays.copyOf(frameOffsets, numFrames * 2);
            frameLengths = java.util.Arrays.copyOf(frameLengths, numFrames * 2);
            frameGains = java.util.Arrays.copyOf(frameGains, numFrames * 2);
        }
        frameOffsets[numFrames] = offset;
        frameLengths[numFrames] = length;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    /** Byte offset of a frame in the file; -1 past the last frame. */
    public int getByteOffset(int frame) {
        if (frame < 0) return 0;
        return frame < numFrames ? frameOffsets[frame] : -1;
    }

    /** Writes numFrames whole frames from startFrame on into outFile. */
    public void writeSegment(File outFile, int startFrame, int numFrames) throws IOException {
        int first = Math.max(0, startFrame);
        int last = Math.min(this.numFrames, startFrame + numFrames);
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            for (int i = first; i < last; i++) {
                out.write(data, frameOffsets[i], frameLengths[i]);
            }
        }
    }
}
