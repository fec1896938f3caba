/*
 * Not a regular test: this JUnit method starts the backend, builds StartActivity and makes it
 * visible, then captures the screen. It prints the screen's visible texts and the latest dialog's
 * texts, then draws the decor view and any dialog into one bitmap. Native graphics mode makes that
 * drawing produce real pixels.
 */
package com.galtatra.income.call;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galtatra.income.call.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the backend stand-in, then StartActivity in Robolectric; prints
 * the texts that the screen shows and saves a PNG of it to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
            View screen = activity.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("StartActivity shows: " + TestSupport.texts(screen) + TestSupport.dialogText());
            // Before layout the decor view can report a size of 0, which Bitmap.createBitmap
            // rejects, so 480×800 is used instead.
            int w = screen.getWidth() > 0 ? screen.getWidth() : 480, h = screen.getHeight() > 0 ? screen.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            // A dialog lives in its own window, so it is not part of the decor view and has to be
            // drawn separately on top.
            if (dialog != null) {
                View box = dialog.getWindow().getDecorView();
                // The translation centres the dialog. On a 480×800 screen, a 400×200 dialog is
                // drawn at an offset of (40, 300).
                canvas.translate((w - box.getWidth()) / 2f, (h - box.getHeight()) / 2f);
                box.draw(canvas);
            }
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + png.getAbsolutePath());
        } finally {
            // The server is stopped in finally, so its port is freed even if building or drawing
            // the screen throws.
            server.stop();
        }
    }
}
