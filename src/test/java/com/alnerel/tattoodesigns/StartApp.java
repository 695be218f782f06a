/*
 * Starts the stub server on fixed port 18631 with the stub data directory, launches the start
 * activity in Robolectric and builds the home screen from the intent that activity starts. It then
 * pumps the main looper until every more-apps row has hidden its progress bar. Finally it draws
 * the decor view into an ARGB bitmap and writes it as a PNG. The server is stopped in a finally
 * block, so a failure never leaves the port bound.
 */
package com.alnerel.tattoodesigns;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.writeshayarionphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command's host (README "Start"): the stub server, then the launcher in Robolectric;
 * once the startup refresh has filled the more-apps row, the home screen goes to
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = StubServer.start(18631, new File("stubs/server/data"));
        try {
            // StartActivity only hands off to the next screen, and Robolectric records that start
            // instead of performing it, so the home activity is built from the recorded intent.
            Activity launcher = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            Activity home = Robolectric.buildActivity(SplashActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
            RecyclerView moreApps = home.findViewById(R.id.list_more_apps);
            // Each round advances 100 ms of looper time and sleeps 50 ms of real time, for at most
            // 200 rounds, or about 30 s of wall time. The real sleep gives background network
            // threads time to post results, which the next idle then runs. If the icons never
            // show, the loop simply ends and the screenshot is taken anyway.
            for (int i = 0; i < 200 && !iconsShown(moreApps); i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            // The decor view has a size only because setup() ran layout, and createBitmap throws
            // on a zero width or height.
            View screen = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen, " + moreApps.getChildCount() + " more apps: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Returns true only when at least one row is laid out and no laid-out row shows its progress
     * bar. An empty list counts as not ready, so a list that has not been filled yet keeps the
     * wait going.
     */
    private static boolean iconsShown(RecyclerView moreApps) {
        for (int i = 0; i < moreApps.getChildCount(); i++) {
            if (moreApps.getChildAt(i).findViewById(R.id.progress_bar_more_apps).getVisibility() != View.GONE) {
                return false;
            }
        }
        return moreApps.getChildCount() > 0;
    }
}
