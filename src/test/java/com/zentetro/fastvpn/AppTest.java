package com.zentetro.fastvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.github.shadowsocks.bg.Ms;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppContext;
import backend.Backend;

/** Base of the app's tests: the backend stand-in on loopback, a disconnected VPN, no current server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void reset() throws Exception {
        Backend.start(8808, "US", "California");
        System.clearProperty("firestore.data");
        Ms.connected = false;
        AppContext.ServerHolder.setCurrentServer(null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and its clock in real time until the condition holds. */
    protected static void runUntil(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 400 && !done; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    /** The title of the VPN state notification, or null when none is shown. */
    protected static String notificationTitle() {
        Notification notification = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(9090);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** The next activity started, once one is. */
    protected static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }
}
