package com.jalnetra.sturgis;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import fleetapi.FleetApiServer;

/**
 * Starts the app as a user would, with the fleet-API stand-in serving its sample reports or the
 * file named by -Dreports: prints what the screen shows and writes target/start.png. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FleetApiServer server = new FleetApiServer(Paths.get(System.getProperty("reports", FleetApiServer.SAMPLE_REPORTS.toString())));
        Activity activity = Host.launch().get();
        Host.waitForReply();
        View window = activity.getWindow().getDecorView();
        for (String text : Host.texts(window)) {
            System.out.println(text);
        }
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
