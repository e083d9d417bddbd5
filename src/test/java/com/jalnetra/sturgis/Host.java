package com.jalnetra.sturgis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetra.sturgis.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The host's part, shared by the start and the tests: the launcher, the main loop and the screen. */
public final class Host {

    /** Starts the manifest's launcher activity as the launcher would. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Writes a report file for the fleet-API stand-in: a header line, then these lines. */
    public static Path reports(Path file, String... lines) throws IOException {
        List<String> all = new ArrayList<>(Arrays.asList("vehicle,date,lat,lng,heading,speed,address,city,state,zip"));
        all.addAll(Arrays.asList(lines));
        return Files.write(file, all);
    }

    /** A report's date and time, the given time before now. */
    public static String ago(int hours, int minutes) {
        return new SimpleDateFormat(Utils.DATE_TIME_FORMAT, Locale.US)
                .format(new Date(System.currentTimeMillis() - (hours * 60L + minutes) * 60_000));
    }

    /** Waits for the dialog that a request shows to go. */
    public static void waitForReply() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The map's rows: its state, then one a marker, each that marker's info window. */
    public static ViewGroup mapRows(Activity activity, int mapId) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(mapId)).getChildAt(0);
    }

    /** Runs the main loop until the condition holds; replies arrive on Volley's own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The texts of the shown TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
