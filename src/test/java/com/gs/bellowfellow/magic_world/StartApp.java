/*
 * Finds the launcher activity through the package manager, not by naming a class, builds it with
 * the choreographer paused and drives 120 frames by hand. It then draws the window's decor view
 * into an ARGB bitmap and writes it out as a PNG whose absolute path it prints.
 */
package com.gs.bellowfellow.magic_world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as the Android host (not a test; run it with
 * mvn -B test -Dtest=StartApp): the launcher activity runs for about two seconds of frames and
 * its screen is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when no activity matches MAIN and LAUNCHER in this package,
        // so the manifest must declare one.
        ActivityInfo info = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // Setting the resolved class makes the launch intent explicit, as the system's would be.
        launch.setClassName(info.packageName, info.name);
        // asSubclass fails with ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .setup().get();
        // A count of frames, not of time: the time covered is 120 times the frame delay.
        for (int frame = 0; frame < 120; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, which under Maven is the project root.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png);
    }
}
