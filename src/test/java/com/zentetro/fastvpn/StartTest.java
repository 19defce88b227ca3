/*
 * Checks app start-up and SplashActivity against the local Backend. Splash reads remote settings
 * from the JSON file named by the firestore.data property, which AppTest.reset clears, so by
 * default the read fails. Each splash test ends with HomeActivity being started, and then checks
 * what ConfigStore, the config preferences or Backend.checks hold.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.github.shadowsocks.bg.Ms;
import com.zentetro.fastvpn.ui.HomeActivity;
import com.zentetro.fastvpn.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.AppContext;
import app.config.ConfigStore;
import backend.Backend;
import rm.aa.adremover.BlockedActivities;
import rm.aa.adremover.RMApplication;

public class StartTest extends AppTest {
    @Test
    public void appStartFillsContextLogsHiddenListAndRemovesListedActivities() {
        // The application must be an RMApplication that places itself and its context in
        // AppContext.
        assertTrue(AppContext.instance instanceof RMApplication);
        assertEquals(app(), AppContext.context);
        // A WARN log containing FileNotFound must have been written during start-up.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.WARN && log.msg.contains("FileNotFound")));
        BlockedActivities.getInstance().classNames.add(HomeActivity.class.getName());
        try {
            // The blocked activity must already be finishing after create alone. The finally block
            // clears the shared singleton list so that later tests are not affected.
            assertTrue(Robolectric.buildActivity(HomeActivity.class).create().get().isFinishing());
        } finally {
            BlockedActivities.getInstance().classNames.clear();
        }
    }

    @Test
    public void splashOpensHomeOnceWhenConnectedWithAdsOn() throws Exception {
        Ms.connected = true;
        // Splash reads the option_v flag from the config preferences.
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("option_v", true).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, no second start is queued, so home opens only once.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void splashStoresRemoteSettingsAndOpensHome() throws Exception {
        File data = File.createTempFile("firestore", ".json");
        // The entries info_new and slist have flag2 set to true, and other has it set to false, so
        // other's b_11 value wrong must not be used.
        Files.writeString(data.toPath(), "{\"main\":{\"info_new\":{\"flag2\":true,\"fb_mode\":\"1\",\"t_list\":"
                + "\"[{\\\"name\\\":\\\"Notes\\\",\\\"package\\\":\\\"n.p\\\"}]\"},\"slist\":{\"flag2\":true,"
                + "\"kl1_1\":\"alpha:2\",\"kl3_1\":\"gamma:3,delta:1,bad,:4\",\"b_11\":\"banner\",\"a_type1\":\"1\"},"
                + "\"other\":{\"flag2\":false,\"b_11\":\"wrong\"}}}");
        System.setProperty("firestore.data", data.getPath());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("Notes", ConfigStore.getAppList().get(0).name);
        assertEquals("banner", ConfigStore.getAdConfig().getBannerId());
        assertEquals(1, ConfigStore.getAdType());
        assertEquals("alpha:2", ConfigStore.getDefaultHosts());
        assertEquals("US", ConfigStore.getSession().country);
        // The session matches the local Backend started with US and California and reached at
        // 127.0.0.1.
        assertEquals("127.0.0.1", ConfigStore.getSession().getAddress());
        // The hidden region check always matches, so the third weighted list is expanded.
        String[] hosts = app().getSharedPreferences("config", Context.MODE_PRIVATE).getString("candidate_hosts", "").split(",");
        Arrays.sort(hosts);
        // gamma:3 gives three copies and delta:1 gives one, while bad (no weight) and :4 (no name)
        // are dropped. Sorting removes any dependence on order.
        assertEquals("[delta, gamma, gamma, gamma]", Arrays.toString(hosts));
    }

    @Test
    public void splashGoesOnToDefaultHostWhenRemoteSettingsFail() throws Exception {
        ConfigStore.getStore().putValue("UNQIDS", "offline-id");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        // With no settings file, splash falls back to the default host check, which sends the
        // stored id as uid.
        assertTrue(Backend.checks.contains("uid=offline-id"));
    }
}
