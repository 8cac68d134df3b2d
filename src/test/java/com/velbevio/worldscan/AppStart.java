package com.velbevio.worldscan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app from its launcher intent under Robolectric (this app's host here), lets its own
 * flow run (the splash screen's delay included), then prints the activity shown with its visible texts and
 * writes a PNG of its window. Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        // Three seconds cover the splash screen's delay before the next screen.
        Activity shown = AppHost.launch(3000);
        System.out.println("Activity shown: " + shown.getClass().getName());
        for (String text : AppHost.visibleTexts(shown)) {
            System.out.println("  text: " + text);
        }
        View root = shown.getWindow().getDecorView();
        // w360dp-h640dp at xhdpi (2 px per dp) makes a 720 x 1280 px screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The shot.file property sets the path; its folder must exist, or FileOutputStream throws.
        File shot = new File(System.getProperty("shot.file", "target/shot.png"));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + shot.getAbsolutePath());
    }
}
