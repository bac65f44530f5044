/*
 * Watches the editor's time fields. After each edit, if the action is 2 and the waveform is ready,
 * the focused field's text is read as seconds and converted to waveform pixels. That value becomes
 * the selection start or end, and the markers are redrawn.
 */
package callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

/**
 * Action 2: a time typed into the focused start or end field moves that marker; text that is no
 * number is ignored.
 */
public final class EditorTextWatcher implements TextWatcher {
    public final VideoEditorActivity activity;
    public final int action;

    public EditorTextWatcher(VideoEditorActivity videoEditorActivity, int i) {
        this.activity = videoEditorActivity;
        this.action = i;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        VideoEditorActivity a = this.activity;
        // Until the waveform is initialized, edits are ignored.
        if (action != 2 || !a.waveform.initialized) {
            return;
        }
        // Partial input, such as an empty field or a lone "-", throws NumberFormatException and is
        // ignored until it parses.
        try {
            if (a.startText.hasFocus()) {
                a.selectionStart = a.waveform.secondsToPixels(Double.parseDouble(a.startText.getText().toString()));
                a.updateMarkers();
            }
            if (a.endText.hasFocus()) {
                a.selectionEnd = a.waveform.secondsToPixels(Double.parseDouble(a.endText.getText().toString()));
                a.updateMarkers();
            }
        } catch (NumberFormatException e) {
        }
    }
}
