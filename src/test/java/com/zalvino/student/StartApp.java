/*
 * Walks the app from LoadingActivity through each activity it starts on its own. Each activity
 * reached is printed and drawn to a PNG, then the application's queue of started activities is
 * polled for the next one. An Intent found there becomes a fully set-up activity and the loop
 * repeats. When no Intent shows up within the polling rounds, the walk ends.
 */
package com.zalvino.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elbevio.student.ui.misc.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the backend stand-in (AppTestBase), then App and the
 * launcher, and follows the activities the app starts until it waits for the user; prints each
 * activity reached and saves a PNG of it in target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + backend.url());
        Activity activity = launch(LoadingActivity.class);
        int step = 1;
        while (activity != null) {
            idle(1500);
            System.out.println("reached: " + activity.getClass().getName());
            save(activity, new File("target/start", step++ + "-" + activity.getClass().getSimpleName() + ".png"));
            Intent next = null;
            // Up to 50 rounds of idle(100). getNextStartedActivity removes the Intent it returns,
            // so each started activity is followed only once.
            for (int i = 0; i < 50 && next == null; i++) {
                idle(100);
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The Intent must name its component. Its class is loaded by name, checked as an
            // Activity and taken through setup(), which creates, starts and resumes it.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 1080x1920 frame that matches the bitmap below, so the draw fills
        // it whatever size the test display has.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/start on the first save, since FileOutputStream cannot create missing
        // folders.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file);
    }
}
