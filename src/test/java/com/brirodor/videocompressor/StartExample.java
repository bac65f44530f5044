/*
 * Runs the splash screen under Robolectric and checks that the next activity it started is
 * MainActivity. It then builds that activity from the same intent and prints every visible,
 * clickable text view under the drawer's content. Failure is an AssertionError thrown by hand
 * rather than a JUnit assert, and the printed lines are the output.
 */
package com.brirodor.videocompressor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirodor.videocompressor.activity.MainActivity;
import com.brirodor.videocompressor.activity.SplashActivity;
import com.videocutter.compressor.videosizereducer.trimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start example (not a test): the app's launcher leads to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent or any other target fails; the null check comes first, so getComponent is
        // never called on null.
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("SplashActivity started " + next);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Reached MainActivity from SplashActivity");
        // the drawer's first child is the home screen's content, the navigation drawer stays closed
        printTools(((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(0));
    }

    private static void printTools(View view) {
        // An invisible or gone view cuts off its whole subtree, so tools inside a hidden container
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTools(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && view.hasOnClickListeners()) {
            System.out.println("  tool: " + ((TextView) view).getText());
        }
    }
}
