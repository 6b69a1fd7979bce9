/*
 * Robolectric drives the launcher through its full start sequence, and the window's decor view
 * then serves as the root for both outputs. A depth-first walk prints the views that have ids, and
 * the same root is drawn into a bitmap. Native graphics mode makes that drawing fill real pixels,
 * so the PNG shows the actual screen.
 */
package com.melneria.snap.shot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneria.snap.shot.activity.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app in its host, as the README says: builds ActivityLauncher as Android would, prints
 * each visible view's id and text, and saves a picture of the screen as target/launcher.png. The
 * test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Activity launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        View screen = launcher.getWindow().getDecorView();
        print(screen);
        // The size comes from the decor view as setup laid it out; a zero width or height would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, because FileOutputStream creates no folders.
        try (OutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/launcher.png");
    }

    private static void print(View view) {
        // A hidden view cuts off its whole subtree, so visible children under it are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints nothing, but its children are still walked below; an id
        // named btn_camera on a TextView prints as "btn_camera: " followed by its text.
        if (view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
