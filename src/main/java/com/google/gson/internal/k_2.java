package com.google.gson.internal;

/**
 * Held by EffectsActivity as scratchHolder; the app reads nothing from it.
 */
public final class k_2 {
}
