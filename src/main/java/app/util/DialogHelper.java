/*
 * Builds, but does not show, a translucent full-screen dialog from the slow_motion_exit_dialog
 * layout with the given message; the caller must call show.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

/**
 * Builds the "leave this screen?" dialog: cancel closes it, OK closes it and runs the listener.
 */
public final class DialogHelper {

    public interface ConfirmListener {
        void onConfirm();
    }

    public static Dialog createDialog(Activity activity, String message, ConfirmListener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = activity.getLayoutInflater().inflate(R.layout.slow_motion_exit_dialog, null);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message);
        view.findViewById(R.id.btnCancle).setOnClickListener(v -> dialog.dismiss());
        // The dialog is dismissed before the listener runs, so a listener that finishes the
        // activity leaves no open dialog behind.
        view.findViewById(R.id.btnOk).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onConfirm();
        });
        dialog.setContentView(view);
        return dialog;
    }
}
