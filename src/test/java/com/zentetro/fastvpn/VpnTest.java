/*
 * Checks the VPN's connect and stop flows under Robolectric, taking Ms's static connected flag,
 * read through VpnStatus.j(), as the VPN state. Robolectric only records service starts, so the
 * tests create the started services themselves from the recorded intents and give bindService the
 * Ms binder. The first test connects a profile from the splash screen, then stops through
 * StopVpnActivity with its param extra. The second stops without that extra and answers the
 * confirmation dialog with each button.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.github.shadowsocks.bg.Ms;
import com.rf.ovpn.StopVpnActivity;
import com.rf.ovpn.service.VpnNotificationService;
import com.zentetro.fastvpn.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.AppContext;
import app.config.ConfigStore;
import de.blinkt.openvpn.core.VpnStatus;
import model.AccountProfile;
import notification.NotificationHelper;

public class VpnTest extends AppTest {
    @Test
    public void connectWithAProfileThenStop() throws Exception {
        // Connected only while the splash is set up, so status checks there read connected;
        // cleared so the connect below starts from off.
        Ms.connected = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ms.connected = false;
        // Builds the service that the splash setup started, from its recorded intent.
        ServiceController<VpnNotificationService> notifier = Robolectric.buildService(VpnNotificationService.class,
                shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        ConfigStore.setArcoEnabled(true);
        AccountProfile profile = new AccountProfile();
        profile.set(2, "US-Miami", "usa.jpg");
        splash.connectProfile(profile);
        // Runs main-looper work due within one second, so the connect's posted steps finish before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(profile, AppContext.ServerHolder.getCurrentServer());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(Ms.class.getName(), start.getComponent().getClassName());
        // The test starts Ms itself; its onStartCommand sets connected and broadcasts SERVICE_ON.
        ServiceController<Ms> vpn = Robolectric.buildService(Ms.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VpnStatus.j());
        assertEquals("VPN is on", notificationTitle());

        // bindService for Ms now returns this instance's binder, so its setRunning(false) stops
        // the started service.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), Ms.class), vpn.get().onBind(start));
        // With param true the activity stops without the dialog that the second test answers.
        StopVpnActivity stop = Robolectric.buildActivity(StopVpnActivity.class,
                new Intent(app(), StopVpnActivity.class).putExtra("param", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(stop.isFinishing());
        assertFalse(VpnStatus.j());
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
        assertTrue(shadowOf(notifier.get()).isStoppedBySelf());
        assertEquals("VPN is off", notificationTitle());
    }

    @Test
    public void stopWithoutTheExtraAsksFirst() {
        Intent bind = new Intent(app(), Ms.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), Ms.class),
                Robolectric.buildService(Ms.class, bind).create().get().onBind(bind));
        // This Ms is only created, never started, so each round sets connected by hand.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            Ms.connected = true;
            NotificationHelper.update(app(), true);
            StopVpnActivity stop = Robolectric.buildActivity(StopVpnActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Disconnect the VPN?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialog.isShowing());
            assertTrue(stop.isFinishing());
            // Cancel keeps the VPN and its notification on; confirm turns both off.
            boolean cancelled = button == AlertDialog.BUTTON_NEGATIVE;
            assertEquals(cancelled, VpnStatus.j());
            assertEquals(cancelled ? "VPN is on" : "VPN is off", notificationTitle());
        }
    }
}
