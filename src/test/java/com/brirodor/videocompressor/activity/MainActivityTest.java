/*
 * Tests the home screen. It checks the target screen of each tool button together with the "chekc"
 * extra and ToolSelection.toolType it sets. It also covers the permission request, the
 * denied-permission dialog, replaying the pending tool once permissions are granted, the drawer
 * and pro offer before and after purchase, and the exit dialog on back. Buttons are found by label
 * text with a recursive search from the drawer layout, and started intents are read from the
 * Robolectric shadow. PremiumHelper.purchased is static, so the After method clears it.
 */
package com.brirodor.videocompressor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.videocutter.compressor.videosizereducer.trimmer.R;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.ui.startlikepro.StartLikeProActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import b4.ToolSelection;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The four permissions the permission result is reported with; granting all of them up front
     * lets a tool open without a request.
     */
    private static final String[] MEDIA = {"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.FOREGROUND_SERVICE"};

    @After
    public void unpaid() {
        PremiumHelper.purchased = false;
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given string
     * resource. It returns null when nothing matches, so click would then fail with a
     * NullPointerException.
     */
    private static Button tool(View view, int text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(view.getContext().getString(text))) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = tool(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the labelled tool and returns the next intent the activity started, or null if it
     * started none.
     */
    private static Intent click(MainActivity activity, int text) {
        tool(activity.findViewById(R.id.drawer_layout), text).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachToolOpensItsScreenWhenPermitted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the label, the expected "chekc" extra and the expected toolType. Audio
        // compressor and audio cutter share chekc 2 but differ in toolType, 4 against 1, while
        // video cutter and audio cutter share toolType 1.
        Object[][] tools = {
                {R.string.slow_motion, 5, 5}, {R.string.video_compressor, 0, 0}, {R.string.video_cutter, 1, 1},
                {R.string.audio_compressor, 2, 4}, {R.string.audio_cutter, 2, 1}};
        for (Object[] t : tools) {
            Intent intent = click(activity, (Integer) t[0]);
            assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(t[1], intent.getIntExtra("chekc", -1));
            assertEquals(t[2], ToolSelection.toolType);
        }
        // Slideshow goes straight to the photo picker, and My creations passes chekc 1.
        assertEquals(PhotosSelectionActivity.class.getName(), click(activity, R.string.slideshow).getComponent().getClassName());
        Intent creations = click(activity, R.string.my_creation);
        assertEquals(MyVideoCreationActivity.class.getName(), creations.getComponent().getClassName());
        assertEquals(1, creations.getIntExtra("chekc", -1));
    }

    @Test
    public void deniedPermissionShowsDialogAndGrantReplaysTheTool() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system's permission request, no tool screen
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(activity, R.string.video_compressor).getAction());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Four denials, one for each entry in MEDIA, bring up the dialog. Its positive button
        // opens the app details settings and closes the dialog.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(100, MEDIA, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(dialog.isShowing());

        // A second denial shows a fresh dialog; its negative button only closes it and starts
        // nothing.
        activity.onRequestPermissionsResult(100, MEDIA, denied);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        // new int[4] is all zeros, which equals PERMISSION_GRANTED, so every permission reads as
        // granted. The earlier video compressor click is then replayed with chekc 0.
        activity.onRequestPermissionsResult(100, MEDIA, new int[4]);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("chekc", -1));
    }

    @Test
    public void menuOpensDrawerProOpensOfferAndPurchaseHidesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.imgMenu).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the slide moves on draws, which Robolectric does not make
        for (int i = 0; i < 10 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.imgPro).performClick();
        assertEquals(StartLikeProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // For an unpaid user the pro button opens StartLikeProActivity and the purchase menu item
        // stays visible.
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible());

        PremiumHelper.purchased = true;
        // A new activity is built after the flag is set, because the paid state is checked on a
        // screen created with it. There the pro button is INVISIBLE rather than GONE, and the
        // purchase item is hidden.
        MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.imgPro).getVisibility());
        assertFalse(((NavigationView) paid.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase).isVisible());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back shows the exit dialog, and cancel leaves the activity running; a second
        // back followed by OK finishes it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        dialog.findViewById(R.id.btnCancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
