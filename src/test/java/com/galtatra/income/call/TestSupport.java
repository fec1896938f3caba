package com.galtatra.income.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.shadows.ShadowDialog;

/** Shared test plumbing: the backend stand-in, waiting on the main looper, reading what a screen shows. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in on the port of the app's backend_url setting, with fresh data. */
    public static BackendServer startBackend() throws IOException {
        // The port comes from the backend_url resource, so the app's requests reach the server.
        int port = Uri.parse(App.getContext().getString(R.string.backend_url)).getPort();
        return BackendServer.start(port, Files.createTempDirectory("backend").toFile());
    }

    /** Lets the main looper (and its clock) run until the condition holds; IO threads post their results to it. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured in real time, 15 seconds, however far the looper clock has
        // moved.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round moves the looper clock 50 ms, so delayed posts and countdowns run. The 10
            // ms sleep gives IO threads real time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every TextView below the view, joined by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible or gone subtrees are skipped, so hidden texts never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, which is why a dialog without words yields "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether a dialog whose texts (as texts() joins them) are exactly these is still showing; "" finds a loading dialog without words. */
    public static boolean showing(String dialogTexts) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown earlier but are dismissed are skipped.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).equals(dialogTexts)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the latest dialog (the QMUI tips that showToast and its siblings show), or "" without one. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when the dialog has no window.
        return dialog == null || dialog.getWindow() == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
