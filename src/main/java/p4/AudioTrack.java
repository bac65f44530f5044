package p4;

import java.io.Serializable;

/** An audio file of the device or the music chosen for a video. */
public class AudioTrack implements Serializable {
    public String path;
    public String title;
    public long duration;
    public long size;
}
