/*
 * Click handler keyed by an action number: action 0 renders the notification screen's ImageView
 * drawable into a PNG under storageRoot/Pictures, action 1 runs the music editor's done, and
 * others do nothing. The one-argument constructor selects action 1 with no data.
 */
package app.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirodor.videocompressor.activity.NotificationViewActivity;
import com.brirodor.videocompressor.activity.VideoEditorActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Save buttons: action 0 the notification screen's image, 1 the music editor's range.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object data;

    public SaveClickListener(Object obj) {
        this(obj, 1, null);
    }

    public SaveClickListener(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.data = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The shown image goes to the storage root's Pictures folder as a PNG.
                NotificationViewActivity activity = (NotificationViewActivity) this.target;
                // data must be the ImageView to save; with no drawable, nothing happens.
                Drawable drawable = ((ImageView) this.data).getDrawable();
                if (drawable == null) {
                    return;
                }
                // Drawables without an intrinsic size report -1, so each side is at least 1; e.g.
                // a colour drawable gives a 1x1 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                // The bounds must match the bitmap so that draw fills it instead of using the
                // drawable's earlier bounds.
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
                File dir = new File(activity.storageRoot, "Pictures");
                dir.mkdirs();
                // The millisecond timestamp keeps successive saves from sharing a name.
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
                // try-with-resources closes the stream either way; any failure, including opening
                // the file, shows the failure toast.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    Toast.makeText(activity, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "Could not save the image", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                // The music editor writes the chosen range as its menu's Done does; SaveResultRunnable then returns it.
                ((VideoEditorActivity) this.target).done();
                return;
            default:
                return;
        }
    }
}
