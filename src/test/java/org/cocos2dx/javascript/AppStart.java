/*
 * Runs as a single test from top to bottom. It starts a local API server, sets a system property
 * to its base URL and then launches the activity. It polls until a dialog appears, prints the
 * visible view trees and what the script bridge recorded, and draws the activity and dialog into
 * one bitmap before stopping the server.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cyvatix.CyvaTixApiServer;

/**
 * The program's start (the README's start command): the CyvaTix API server stand-in, then the
 * Android host's launch of AppActivity with MyApplication, under Robolectric. Prints what the
 * player would see (the game, the 6kw SDK's sign-in dialog and floating icon) and what the game's
 * script was handed, and writes the screen (the dialog over the activity) to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppStart {

    @Test
    public void start() throws Exception {
        CyvaTixApiServer server = new CyvaTixApiServer().addApp("YOUR_6KW_APP_ID", "YOUR_6KW_APP_KEY").start();
        // Set before the activity is built, so anything that reads the property during launch sees
        // this server's address.
        System.setProperty("cyvatix.api.base", server.baseUrl());
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Polls at most 50 times, 100 ms apart (about 5 seconds in all), running main-looper tasks
        // each time. It stops as soon as any dialog exists; if none appears, the test goes on
        // without one.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // A last half-second pause and idle let tasks queued after the dialog appeared run before
        // anything is printed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        System.out.println("== application: " + activity.getApplication().getClass().getName());
        System.out.println("== activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Guarded because the wait may end with no dialog, and a dismissed dialog is neither
        // printed nor drawn.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("== handed to the game's script: " + Cocos2dxJavascriptJavaBridge.evaluated);

        View root = activity.getWindow().getDecorView();
        // Sizes are clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a decor view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog over the activity. With a 1280-wide root and a 600-wide dialog
            // window, the shift is (1280 - 600) / 2 = 340 pixels; the height works the same way.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // A relative path, resolved against the working directory. The target folder must already
        // exist, or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        server.stop();
    }

    /**
     * Walks the tree depth-first, adding two spaces of indent per level. It prints each view's
     * simple class name and, for TextViews (buttons included), its text in quotes. A view that is
     * not VISIBLE is skipped together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
