/*
 * Walks the app's opening sequence under Robolectric. It finds the launcher activity through the
 * package manager and sets it up. For up to six screens it lets the current one settle and saves a
 * PNG of its window. It then waits up to five seconds for the next activity that screen starts and
 * builds that one. The walk stops early when a screen starts nothing.
 */
package com.gartelin.toqutech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the launcher activity against the game server stand-in, follows the screens the
 * app itself opens, and writes a PNG of each to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends GameTestSupport {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.gartelin.toqutech");
        // Finds the launcher from the manifest instead of naming a class, taking the first match.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        // Capped at six screens; activity becomes null when no next screen was started, which ends
        // the walk.
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            settle();
            shoot(activity, screen);
            Intent next = null;
            // Each poll runs settle, which itself takes at least 300 ms plus any answers, so the
            // five-second limit is checked only between settles.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void shoot(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size and a decor view that was never
        // laid out measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The screen number comes first so the files list in visit order.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
