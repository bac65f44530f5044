package s5;

import com.example.jean.jcplayer.model.JcAudio;

/** Stand-in for JcPlayer's playback status (library not served): the audio and where it stands, in ms. */
public class PlaybackEvent {
    public final JcAudio audio;
    public final long position;
    public final long duration;

    public PlaybackEvent(JcAudio audio, long position, long duration) {
        this.audio = audio;
        this.position = position;
        this.duration = duration;
    }
}
