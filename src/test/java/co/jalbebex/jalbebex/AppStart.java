/*
 * Drives a first launch under Robolectric. The splash screen opens the exit page for a result, the
 * exit page's Start button answers it, and the splash then starts the main screen. Each of the
 * three screens goes through show, which lists its visible text and renders its decor view to a
 * PNG.
 */
package co.jalbebex.jalbebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.support.exitpage.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would (not a test: run it with the README's start command). It grants
 * the permissions and presses the exit page's Start button where a person would, prints what each
 * screen shows and writes a PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Granted before any activity is built, so each one finds these permissions already held.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show("splash", splash);
        Intent exitPage = TestSupport.awaitStartedActivity(splash);

        Activity start = Robolectric.buildActivity(StartActivity.class, exitPage).setup().get();
        show("exit page", start);
        TestSupport.clickText(start, "Start");
        // Returns Start's result code to the splash as the answer to its exit-page request, with
        // no data intent; the splash then starts the main screen, which the next line reads.
        shadowOf(splash).receiveResult(exitPage, shadowOf(start).getResultCode(), null);

        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Runs the work the main screen posted to the main looper during setup, so the capture
        // includes it.
        shadowOf(Looper.getMainLooper()).idle();
        show("main screen", mainActivity);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
        // The bitmap takes the decor view's laid-out size and the whole view is drawn into it.
        // Spaces in the name become underscores, so "main screen" is saved as main_screen.png, and
        // mkdirs creates the folder on first use.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name.replace(' ', '_') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first: a view's own text comes before its children's, which follow in child order;
     * empty texts are skipped, as are views hidden themselves or by an ancestor.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
