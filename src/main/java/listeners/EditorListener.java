package listeners;

/**
 * The welnorel music editor as its marker and waveform views hold it; they move the editor's
 * fields directly.
 */
public interface EditorListener {
}
