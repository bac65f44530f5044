package listeners;

import welnorel.slide_show.videomaker.photoframe.user_view_flow.BirthViewMarker;

/**
 * Told when a marker is let go (touch released or focus gained).
 */
public interface MarkerListener {
    void onMarkerReleased(BirthViewMarker marker);
}
