/*
 * A single Robolectric run of the app from its launcher screen. It can store remembered
 * credentials first, builds StartActivity, and lets the fake clock run so the start screen can
 * act. When a new screen is started it launches that one next. It then prints the visible texts
 * and draws the screen, and any showing dialog, into a PNG.
 */
package com.jalvador.lizengtong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.jalvador.lizengtong.TongYongActivity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in server, then the launcher activity under Robolectric,
 * prints what the screen shows and saves it as target/screen.png. -Dagree=true taps 确定 on the first-run
 * agreement; -Duser=NAME -Dpwd=PWD [-Dstation=2] starts with remembered credentials.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {
    @Test
    public void start() throws Exception {
        // The station defaults to "1" and the password to empty; nothing is stored unless -Duser
        // is given.
        if (System.getProperty("user") != null) {
            remember(System.getProperty("station", "1"), System.getProperty("user"), System.getProperty("pwd", ""));
        }
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 100 fake ms lets the start screen put up its first dialog before the agree check looks
        // for it.
        advance(100);
        // Boolean.getBoolean is true only when the system property agree is "true", ignoring case.
        if (Boolean.getBoolean("agree") && dialog() != null && dialog().isShowing()) {
            clickText(dialog().getWindow().getDecorView(), "确定");
        }
        // 3500 fake ms lets the start screen's delayed work run before the loop below waits for a
        // result.
        advance(3500);
        // At most 100 rounds, each with 50 fake ms and 50 real ms, so about 5 s at most. The real
        // sleep gives server replies on other threads time to come back. The loop ends early on a
        // started screen, a finished activity or a showing dialog.
        for (int i = 0; i < 100 && next(activity) == null && activity.isFinishing() == false && !showsDialog(); i++) {
            advance(50);
            Thread.sleep(50);
        }
        // peekNextStartedActivity does not consume the intent, so this is the same one the loop
        // saw.
        Intent intent = next(activity);
        if (intent != null) {
            // Only one further screen is launched, even if it starts another one in turn.
            activity = launch(intent);
            advance(500);
            Thread.sleep(500);
            advance(500);
        }
        show(activity);
    }

    private static boolean showsDialog() {
        return dialog() != null && dialog().isShowing();
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + screen(activity));
        // The bitmap takes the decor view's laid-out size; the canvas is filled white first so
        // transparent areas come out white in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("== dialog: " + texts(top));
            // A black layer at alpha 0x66 dims the screen behind the dialog.
            canvas.drawColor(0x66000000);
            // Centres the dialog. Example: a 1080x1920 screen and an 800x600 dialog give a shift
            // of 140, 660.
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, and each run overwrites the file.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }
}
