/*
 * Holds one Context, set once in the constructor and exposed as a public final field.
 */
package app.util;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
