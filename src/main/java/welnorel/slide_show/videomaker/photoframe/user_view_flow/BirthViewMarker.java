/*
 * Selection-edge marker for a video editor: touch drags and left/right D-pad keys rewrite the
 * selectionStart and selectionEnd fields of the listener, which is cast to VideoEditorActivity.
 * Moving the start marker shifts the whole selection, while moving the end marker changes only the
 * end and keeps it at or after the start. Each move calls back into the activity to redraw the
 * markers and to retarget its scroll offset. A drag relies on ACTION_DOWN first saving the touch x
 * and both edges in the activity, because ACTION_MOVE reads them back.
 */
package welnorel.slide_show.videomaker.photoframe.user_view_flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import welnorel.slide_show.videomaker.photoframe.activities.VideoEditorActivity;

import listeners.EditorListener;

@SuppressLint("AppCompatCustomView")
public class BirthViewMarker extends ImageView {


    /**
     * Counts key-down events since the last key-up, including auto-repeats, and sets the size of
     * each arrow-key step.
     */
    public int pressCount;
    public EditorListener listener;

    public BirthViewMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        pressCount = 0;
        listener = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Touch down calls requestFocus, so a first touch on an unfocused marker also reaches this
        // notification.
        if (gainFocus) {
            EditorListener editorListener = this.listener;
            if (editorListener != null) {
                ((VideoEditorActivity) editorListener).onMarkerReleased(this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        this.pressCount++;
        // The step grows with the number of repeated key presses
        int i = (int) Math.sqrt((double) ((this.pressCount / 2) + 1));
        if (this.listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                VideoEditorActivity activity = (VideoEditorActivity) this.listener;
                activity.markerActive = true;
                // Start moves by i through clampFrame, and end moves by however far start actually
                // moved, which keeps the width when the clamp stops start early. Example: start
                // 10, end 30, i 2 gives 8 and 28.
                if (this == activity.startMarker) {
                    int oldStart = activity.selectionStart;
                    activity.selectionStart = activity.clampFrame(oldStart - i);
                    activity.selectionEnd = activity.clampFrame(activity.selectionEnd - (oldStart - activity.selectionStart));
                    // Requests an offset half a visible width before the moved edge.
                    activity.setTargetOffset(activity.selectionStart - (activity.visibleWidth / 2));
                    activity.updateMarkers();
                }
                if (this == activity.endMarker) {
                    // When the selection is empty, end pulls start along with it; otherwise end
                    // steps back but never below start.
                    if (activity.selectionEnd == activity.selectionStart) {
                        activity.selectionEnd = activity.selectionStart = activity.clampFrame(activity.selectionStart - i);
                    } else {
                        activity.selectionEnd = Math.max(activity.selectionStart, activity.clampFrame(activity.selectionEnd - i));
                    }
                    activity.setTargetOffset(activity.selectionEnd - (activity.visibleWidth / 2));
                    activity.updateMarkers();
                }
                activity.updateMarkers();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                VideoEditorActivity activity = (VideoEditorActivity) this.listener;
                activity.markerActive = true;
                if (this == activity.startMarker) {
                    int oldStart = activity.selectionStart;
                    // Rightward steps are capped at maxFrame directly rather than through
                    // clampFrame. End shifts by start's actual change and is capped separately, so
                    // near the limit the selection can shrink.
                    activity.selectionStart = oldStart + i;
                    int max = activity.maxFrame;
                    if (activity.selectionStart > max) {
                        activity.selectionStart = max;
                    }
                    int newStart = activity.selectionStart;
                    activity.selectionEnd = newStart - oldStart + activity.selectionEnd;
                    if (activity.selectionEnd > max) {
                        activity.selectionEnd = max;
                    }
                    activity.setTargetOffset(newStart - (activity.visibleWidth / 2));
                    activity.updateMarkers();
                }
                if (this == activity.endMarker) {
                    activity.selectionEnd += i;
                    int max = activity.maxFrame;
                    if (activity.selectionEnd > max) {
                        activity.selectionEnd = max;
                    }
                    activity.setTargetOffset(activity.selectionEnd - (activity.visibleWidth / 2));
                    activity.updateMarkers();
                }
                activity.updateMarkers();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // The center key is consumed with no action.
                return true;
            }
        }
        // Other keys, and any key when no listener is set, fall through to the ImageView default.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key restarts the step at 1 and clears markerActive.
        this.pressCount = 0;
        EditorListener editorListener = this.listener;
        if (editorListener != null) {
            VideoEditorActivity activity = (VideoEditorActivity) editorListener;
            activity.markerActive = false;
            activity.updateMarkers();
        }
        return super.onKeyUp(keyCode, event);
    }

    // Drags the marker; the start marker moves the whole selection, the end marker only the end
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw action codes: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; any other
        // action is consumed with no effect.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    EditorListener editorListener = this.listener;
                    float x = event.getRawX();
                    VideoEditorActivity activity = (VideoEditorActivity) editorListener;
                    // dx is the raw-pixel distance from the ACTION_DOWN point and is added
                    // directly to the saved positions, so one pixel changes a position by one.
                    float dx = x - activity.touchStart;
                    if (this == activity.startMarker) {
                        // Both edges are computed from the values saved at ACTION_DOWN, not from
                        // the current ones, so successive moves don't accumulate. Each edge is
                        // clamped on its own.
                        activity.selectionStart = activity.clampFrame((int) (activity.savedX + dx));
                        activity.selectionEnd = activity.clampFrame((int) (activity.savedY + dx));
                    } else {
                        activity.selectionEnd = activity.clampFrame((int) (activity.savedY + dx));
                        if (activity.selectionEnd < activity.selectionStart) {
                            activity.selectionEnd = activity.selectionStart;
                        }
                    }
                    activity.updateMarkers();
                }
            } else {
                VideoEditorActivity activity = (VideoEditorActivity) this.listener;
                // Releasing unlocks scrolling and requests an offset half a visible width before
                // the dragged edge.
                activity.scrollLocked = false;
                if (this == activity.startMarker) {
                    activity.setTargetOffset(activity.selectionStart - (activity.visibleWidth / 2));
                    activity.updateMarkers();
                } else {
                    activity.setTargetOffset(activity.selectionEnd - (activity.visibleWidth / 2));
                    activity.updateMarkers();
                }
            }
        } else {
            // Takes focus, locks scrolling, and records the touch x plus both selection edges for
            // later ACTION_MOVE events.
            requestFocus();
            EditorListener editorListener = this.listener;
            float x = event.getRawX();
            VideoEditorActivity activity = (VideoEditorActivity) editorListener;
            activity.scrollLocked = true;
            activity.touchStart = x;
            activity.savedX = activity.selectionStart;
            activity.savedY = activity.selectionEnd;
        }
        // Every touch is consumed, so the marker keeps the whole gesture.
        return true;
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }
}
