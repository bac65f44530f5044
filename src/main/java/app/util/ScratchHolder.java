package app.util;

/**
 * Held by EffectsActivity as scratchHolder; the app reads nothing from it.
 */
public final class ScratchHolder {
}
