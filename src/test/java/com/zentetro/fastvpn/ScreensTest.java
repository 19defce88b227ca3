/*
 * Screen tests for IntroActivity, HomeActivity and VpnNotificationService. Several views are
 * reached by their position among their parent's children rather than by id, so changing the
 * layout order breaks these lookups. State is driven by clicks, EventBus posts and broadcasts,
 * each followed by a looper idle where delivery goes through the main thread.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rf.ovpn.service.VpnNotificationService;
import com.zentetro.fastvpn.ui.HomeActivity;
import com.zentetro.fastvpn.ui.IntroActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import app.AppContext;
import app.util.ServerSelectedEvent;
import events.VpnStopEvent;
import model.AccountProfile;

public class ScreensTest extends AppTest {
    @Test
    public void introShowsFourSlidesAndDoneOpensHome() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The button is taken to be the second child of the pager's parent.
        Button button = (Button) ((ViewGroup) intro.getPager().getParent()).getChildAt(1);
        String[] titles = {"Fast", "Private", "Simple", "Free"};
        for (int i = 0; i < 4; i++) {
            // Idling lets the pager settle on the current page before its title is read.
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = (TextView) ((ViewGroup) intro.getPager().getChildAt(0)).getChildAt(0);
            assertEquals(titles[i], title.getText().toString());
            assertEquals(i == 3 ? "DONE" : "NEXT", button.getText().toString());
            // No activity may start before the fourth click.
            assertNull(shadowOf(app()).getNextStartedActivity());
            button.performClick();
        }
        // The fourth click, on DONE, must start HomeActivity and finish the intro.
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void homeShowsAutomaticThenTheSelectedServer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView text = (TextView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // AppTest.reset clears the current server, so the label shows Automatic.
        assertEquals("Server: Automatic", text.getText().toString());
        AccountProfile japan = new AccountProfile();
        japan.set(4, "Japan", "jpn.jpg");
        AppContext.ServerHolder.setCurrentServer(japan);
        // The label is checked right after the post with no looper idle, so home must update
        // during the post call.
        EventBus.getDefault().post(new ServerSelectedEvent());
        assertEquals("Server: Japan", text.getText().toString());
    }

    @Test
    public void notificationServiceStartedOnResumeFollowsTheVpnState() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Setting up home starts the notification service. The test builds the service from that
        // same intent.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(VpnNotificationService.class.getName(), started.getComponent().getClassName());
        ServiceController<VpnNotificationService> service =
                Robolectric.buildService(VpnNotificationService.class, started).create().startCommand(0, 1);
        // notificationTitle reads notification id 9090, which the service must use.
        assertEquals("VPN is off", notificationTitle());
        app().sendBroadcast(new Intent("com.zentetro.fastvpn.SERVICE_ON"));
        // The broadcasts are delivered on the main looper, so it is idled before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VPN is on", notificationTitle());
        app().sendBroadcast(new Intent("com.zentetro.fastvpn.SERVICE_OFF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VPN is off", notificationTitle());
        EventBus.getDefault().post(new VpnStopEvent());
        // VpnStopEvent makes the service stop itself and remove its notification.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(notificationTitle());
        service.destroy();

        // A running service is not started again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Only the component name is filled in, so home's running check must match on that alone.
        running.service = new ComponentName(app(), VpnNotificationService.class);
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
