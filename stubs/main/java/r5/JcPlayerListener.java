package r5;

import s5.PlaybackEvent;

/** Stand-in for JcPlayer's player listener (library not served), as the screens implement it. */
public interface JcPlayerListener {
    /** Playback failed. */
    void onError(Throwable th);

    /** The audio is prepared. */
    void onAudioPrepared(PlaybackEvent playbackEvent);

    /** Playback started. */
    void onPlaying(PlaybackEvent playbackEvent);

    /** Playback paused. */
    void onPaused(PlaybackEvent playbackEvent);

    /** Playback continued after a pause. */
    void onContinued(PlaybackEvent playbackEvent);

    /** Playback stopped and the player was released. */
    void onStopped(PlaybackEvent playbackEvent);

    /** The playing position changed. */
    void onPositionChanged(PlaybackEvent playbackEvent);

    /** The list played to its end. */
    void onPlaylistEnded();
}
