/*
 * Copies a fixed text to the system clipboard as a plain-text clip labelled "text" and shows a
 * short "Copied" toast. The click handler and the static, package-visible copy helper do the same
 * work; copy takes the context and text directly.
 */
package app.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Copies the notification's title to the clipboard and says so.
 */
public final class TitleCopyListener implements View.OnClickListener {
    public final Context context;
    public final String text;

    public TitleCopyListener(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        copy(context, text);
    }

    static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }
}
