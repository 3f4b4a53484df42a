package com.misalin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.misalin.ui.activities.MainActivity;
import com.misalin.ui.activities.Screens;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the API replacement, then MainActivity under Robolectric; waits for the home list, prints the texts
 * the screen shows and writes a picture of it to target/misalin-home.png. Run: mvn -B -q test -Dtest=MisaLinLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class MisaLinLauncher {

    @Test
    public void start() throws Exception {
        // GraphicsMode NATIVE lets draw produce real pixels. The qualifiers fix the screen at 411
        // by 891 dp, which sets the bitmap size.
        MainActivity activity = Screens.launchHome();
        View screen = activity.getWindow().getDecorView();
        System.out.println("MisaLin home screen shows:");
        for (String text : Screens.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and target/ must already exist there or
        // the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/misalin-home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/misalin-home.png");
    }
}
