/*
 * Builds the app's launcher activity under Robolectric with native graphics and waits for its
 * background loading from a StickerServer to finish. It then draws the window's decor view into a
 * 540 by 960 bitmap and saves that as a PNG. The server starts before the activity and is stopped
 * in a finally block, so a failed step never leaves it running for later tests in the shared VM.
 */
package com.fendaza.stickerstudio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.stubs.StickerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app from its launcher intent against the sticker-server stand-in and writes
 * target/screenshots/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity so the activity's first requests have a server to reach; the
        // finally block below always stops it.
        StickerServer server = StickerServer.start();
        try {
            Context context = ApplicationProvider.getApplicationContext();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class is read from the manifest's launch intent rather than named in
            // code, and asSubclass throws if it is not a MainActivity.
            Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
            MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // All tests share one VM: lift MainActivity's kill-on-leak policy so a library's leak can't end the run.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            // The Explore tab loads its packs from the server in the background.
            for (int i = 0; i < 100 && server.updateRequests.isEmpty(); i++) {
                // Each pass sleeps so the background work can progress, then drains the main
                // looper. There are at most 100 passes of 50 ms, and if no update request ever
                // arrives the loop simply ends without failing.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A further half second and another idle let the reply to the request just seen reach
            // the UI before drawing.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            int w = 540, h = 960;
            // Measuring and laying out with EXACTLY specs fixes the screenshot at 540 by 960,
            // whatever display size is configured.
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/start.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // compress returns false on failure, and the assertion turns that into a test
                // failure instead of leaving an empty file behind.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
