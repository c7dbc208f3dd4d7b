/*
 * Runs the app's start path in Robolectric: builds the launcher activity, either flips its guide
 * pager to the last page and clicks the start button or waits a second, then builds whatever
 * activity the launcher asked to start. After each screen, show idles the main looper, draws the
 * window at 720x1280 into a numbered PNG and prints the visible texts collected by walking the
 * view tree. The count field numbers the files in order, e.g. 01-WelcomeActivity.png.
 */
package com.lorvetro.evop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

/**
 * The start command (README): the backend stand-in, then the app as Android starts it (EvopApp, the
 * launcher WelcomeActivity) pointed at it, until its first real screen. Each screen reached is drawn
 * to target/screens/ and its visible texts are printed. Not part of the test suite (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int count;

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.backend();
        System.out.println("backend stand-in at " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        // the guide: page through it and press its last button
        ViewPager guide = (ViewPager) screen.findViewById(R.id.viewPager);
        if (guide != null) {
            // Jumping straight to the last page skips the middle ones; idling lets the pager
            // settle before the button is searched for.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            TestSupport.viewWithText(guide, "立即体验").performClick();
        } else {
            // Without a guide, one second of simulated time lets delayed work on the main looper,
            // such as a timed start of the next screen, run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // Robolectric records started activities instead of launching them, so the intent is read
        // back and its target built here; this needs the welcome screen to have started one by
        // now.
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        TestSupport.waitFor("the main window", () -> true);
        show(main);
        TestSupport.stop(server);
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Fixed EXACTLY specs give every screen the same 720x1280 size regardless of the
        // configured device.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped with its whole subtree, so texts in gone or invisible
        // containers are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
