/*
 * One test that also serves as the launcher: it builds EntryActivity against a new stub server,
 * draws its window into a PNG and prints every visible text. Native graphics mode makes drawing
 * produce real pixels, so the file shows the screen as laid out.
 */
package com.calmeria.shuoditeacher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmeria.shuoditeacher.avtivity.EntryActivity;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start (README): runs the stub API server on this machine and the launcher, EntryActivity
 * with MyApplication, under Robolectric; writes the screen to target/start.png and prints the
 * texts that it shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        HttpUtil.BASE_URL = server.baseUrl();
        try {
            // setup takes the activity through create, start, resume and visible, so the decor
            // view has a size before it is drawn.
            Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the file lands in target/ when run
            // from the project folder.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Stub API server: " + server.baseUrl());
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " (target/start.png)");
            printTexts(root);
        } finally {
            // Stopped even when building or drawing fails, so the server does not outlive the
            // test.
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first, printing texts in the order the views are laid out.
     */
    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
