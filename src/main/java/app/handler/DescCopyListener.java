package app.handler;

import android.content.Context;
import android.view.View;

/**
 * Copies the notification's description to the clipboard and says so.
 */
public final class DescCopyListener implements View.OnClickListener {
    public final Context context;
    public final String text;

    public DescCopyListener(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        TitleCopyListener.copy(context, text);
    }
}
