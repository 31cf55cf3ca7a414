/*
 * Starts the app from its launcher entry under Robolectric and lets it run for start.seconds
 * seconds (5 by default), following each activity it starts. It then prints the last activity's
 * class and visible texts and renders that activity's window at 720×1280 into target/screen.png.
 */
package com.altetro.visit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the manifest's launcher activity with the backend stand-in
 * running, follows the screens it opens, prints the one shown with its visible texts, and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The rule starts the backend before the test and stops it after. It also resets static app
     * state left over from earlier tests.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.class.getPackage().getName());
        // The first activity matching MAIN and LAUNCHER in this package is the one started; if
        // there is none, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // setup runs create, start, postCreate and resume, as a real launch would.
        Activity shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
        for (long end = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000; System.currentTimeMillis() < end; ) {
            // Each step advances the main looper's clock by 100 ms and then sleeps 100 ms of real
            // time, so background network threads can answer before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // A screen that started nothing stays current; otherwise the activity it started
            // becomes current.
            Activity next = Screens.next(shown);
            if (next != null) {
                shown = next;
            }
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Shown: " + shown.getClass().getName());
        System.out.println("Texts: " + Screens.texts(root));
        // The decor view is measured and laid out by hand at exactly 720 by 1280, because nothing
        // else sizes it for drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File out = new File("target/screen.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
    }
}
