package com.ralnetro.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.ui.LogoFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here (run by start.sh, not one of the tests): launches the manifest's launcher activity against the
 * stand-in server, runs the main looper as the device would until the splash moves on, and saves a PNG of the
 * splash and of the screen it settles on under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        save(activity, "splash");
        long end = System.currentTimeMillis() + 15000;
        while (activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof LogoFragment
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, activity.getSupportFragmentManager().findFragmentById(R.id.main).getClass().getSimpleName());
    }

    static Bitmap save(MainActivity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen " + name + " -> " + out.getAbsolutePath());
        return bitmap;
    }
}
