package r5;

import s5.PlaybackEvent;

/** Stand-in for JcPlayer's player listener (library not served), as the screens implement it. */
public interface JcPlayerListener {
    /** Playback failed. */
    void a(Throwable th);

    /** The audio is prepared. */
    void c(PlaybackEvent playbackEvent);

    /** Playback started. */
    void e(PlaybackEvent playbackEvent);

    /** Playback paused. */
    void f(PlaybackEvent playbackEvent);

    /** Playback continued after a pause. */
    void h(PlaybackEvent playbackEvent);

    /** Playback stopped and the player was released. */
    void i(PlaybackEvent playbackEvent);

    /** The playing position changed. */
    void j(PlaybackEvent playbackEvent);

    /** The list played to its end. */
    void k();
}
