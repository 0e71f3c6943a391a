package com.calvonor.phonics.full;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): launches the app, lets the sky fill and writes a picture of the window.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void run() throws IOException {
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // View animations start on their first drawn frame, as on a phone's screen.
        window.draw(new Canvas(bitmap));
        idle(30000);
        window.draw(new Canvas(bitmap));
        File picture = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + picture);
    }
}
