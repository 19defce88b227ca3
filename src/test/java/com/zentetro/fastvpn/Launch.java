/*
 * Runs the app step by step inside a single test. Each loop pass opens a pending activity, starts
 * the services it queued, sleeps and advances the main looper by 50 ms, then captures and tears
 * down the activities that are finishing. The run ends once nothing is pending and either 4 s have
 * passed since the last activity opened or the 60 s cap is reached. show prints the texts gathered
 * by collect and draws the decor view to a file.
 */
package com.zentetro.fastvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Backend;

/**
 * The host's part: starts the backend stand-in, then the launcher activity (or -Dscreen=class) as
 * Android would, following every activity and service it starts. Each screen reached is printed
 * with its visible texts and saved as target/screens/NAME.png.
 * Run: mvn -q test -Dtest=Launch [-Dscreen=com.rf.bu.nt.ui.St]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Backend.start(8808, "US", "California");
        // A firestore.data value given on the command line is kept. Otherwise the bundled stubs
        // file is used.
        if (System.getProperty("firestore.data") == null) System.setProperty("firestore.data", "stubs/firestore.json");
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen");
        Intent next = screen == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, screen);
        List<ActivityController<?>> open = new ArrayList<>();
        Set<String> services = new HashSet<>();
        // Starting at 0 means the loop runs only while an activity is pending. With no launch
        // intent, nothing runs.
        long quietUntil = 0;
        // Example: an activity opened at 10 s moves quietUntil to 14 s, so the loop stops at 14 s
        // unless another activity starts first. Math.min caps the run at 60 s, but a pending
        // activity is still opened after that.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < Math.min(end, quietUntil) || next != null; ) {
            if (next != null) {
                // The intent must name a component whose class extends Activity. Otherwise forName
                // or asSubclass throws and the run fails.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                open.add(Robolectric.buildActivity(cls, next).setup());
                quietUntil = System.currentTimeMillis() + 4000;
            }
            // Drains the whole queue of service starts. Each service class is created and given
            // one start command the first time it appears, and later starts of the same class are
            // dropped.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (services.add(started.getComponent().getClassName())) {
                    Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                            .create().startCommand(0, 1);
                }
            }
            // The real sleep lets background threads progress while idleFor advances the main
            // looper clock by the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Iterates over a copy so that activities can be removed from open inside the loop.
            for (ActivityController<?> controller : new ArrayList<>(open)) {
                if (controller.get().isFinishing()) {
                    // The screen is captured before teardown so that it shows its last state.
                    show(controller.get());
                    controller.pause().stop().destroy();
                    open.remove(controller);
                }
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        // Activities still open when the loop ends are captured as well.
        for (ActivityController<?> controller : open) show(controller.get());
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(activity.getClass().getName() + " " + texts);
        // The file is named by the simple class name, so a later screen of the same class
        // overwrites an earlier one.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        // createBitmap throws if the decor view has zero width or height, so the view must already
        // be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown excludes views with a hidden ancestor, and empty texts are skipped. Texts are
        // collected depth first, in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
