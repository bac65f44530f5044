/*
 * Tests the screen opened from a notification. It shows the "title" extra, loads the image named
 * by the "link" path, and copies the title and the "dec" text to the clipboard. It also saves the
 * image under Pictures in its storageRoot and starts MainActivity on back. It must also open with
 * no extras and leave the title empty.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.videocutter.compressor.videosizereducer.trimmer.R;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewActivityTest {

    @Test
    public void showsCopiesAndSavesTheNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "push.png");
        // A 16x16 solid red PNG written to the cache dir is the image that the "link" extra points
        // at.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, NotificationViewActivity.class)
                .putExtra("title", "New filters").putExtra("dec", "Try them now").putExtra("link", png.getPath());
        NotificationViewActivity activity = Robolectric.buildActivity(NotificationViewActivity.class, intent).setup().get();
        assertEquals("New filters", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        ImageView image = activity.findViewById(R.id.imgImage);
        // Waits up to 200 rounds of looper idle plus a 20 ms sleep for the image to load, so the
        // save that follows has a picture.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button replaces the primary clip, so item 0 always holds the text copied last.
        activity.findViewById(R.id.imgTitleCopy).performClick();
        assertEquals("New filters", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.imgDecCopy).performClick();
        assertEquals("Try them now", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.imgSave).performClick();
        // After the save, storageRoot/Pictures must hold exactly one file, and it must decode as a
        // bitmap.
        File[] saved = new File(activity.storageRoot, "Pictures").listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

        // OnBack is called with a null view; it starts MainActivity and finishes this screen.
        activity.OnBack(null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithoutExtras() {
        NotificationViewActivity activity = Robolectric.buildActivity(NotificationViewActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.txtTitle)).getText().toString().isEmpty());
    }
}
