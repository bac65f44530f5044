package app.handler;

import q4.SoundFile;

/**
 * Progress listener of a SoundFile read. Action 2: re-reading a just saved segment, which always
 * reads to the end.
 */
public final class SavedSegmentProgressListener implements SoundFile.ProgressListener {
    public final int action;

    public SavedSegmentProgressListener(int i) {
        this.action = i;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        switch (action) {
            case 2:
                return true;
            default:
                return false;
        }
    }
}
