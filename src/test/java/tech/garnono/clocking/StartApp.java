/*
 * Renders the launched main screen into a PNG file so the first view can be looked at outside the
 * test; it asserts nothing.
 */
package tech.garnono.clocking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app under Robolectric and saves what the screen shows as target/screen.png (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // visible() attaches the window so the decor view is laid out with a real size; at zero
        // width or height createBitmap would throw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The result is not checked: if the query has not answered in time, the picture is taken
        // anyway.
        Idle.until(() -> ((tech.garnono.clocking.ui.current.CurrentFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getCurrentEntry() != null);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
