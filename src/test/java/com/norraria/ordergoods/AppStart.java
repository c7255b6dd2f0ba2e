/*
 * Runs the app's start in Robolectric with native graphics, so views really draw. It launches
 * SplashActivity, moves the main looper's clock on by 2.5 seconds so the splash's delayed work
 * runs, then launches the activity the splash started. The class, title and visible texts of that
 * screen are printed, and the whole window is drawn into a bitmap and saved as a PNG.
 */
package com.norraria.ordergoods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraria.ordergoods.apps.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: launches the launcher activity against the stub server, lets the splash
 * route, prints the screen reached and writes it to target/start-screen.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + server.url());
        Activity splash = launch(SplashActivity.class, new Intent());
        // idleFor advances the looper's fake clock and runs messages posted with delays of up to
        // 2500 ms; if the splash waits longer, nextStarted returns null and follow fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity screen = follow(nextStarted(splash));
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        TextView title = (TextView) screen.findViewById(R.id.title_text);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("title: " + (title == null ? "" : title.getText()));
        System.out.println("texts:" + texts);
        View decor = screen.getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out the decor view at the display's pixel size gives it the same
        // bounds as the bitmap before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the project root under Maven,
        // where the target directory exists.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start-screen.png");
    }

    /**
     * Walks the view tree depth first, in child order. A view that is not VISIBLE is skipped along
     * with all its children; for example, a TextView reading OK inside a GONE layout adds nothing,
     * while on its own it adds " [OK]".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
