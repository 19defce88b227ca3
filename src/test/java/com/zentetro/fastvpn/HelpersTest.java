/*
 * Exercises helper classes one at a time, starting from the state that AppTest.reset leaves:
 * e-mail checks, dp conversion and fades, ClickThrottle, PageFetcher callbacks against the local
 * Backend on port 8808, PageLoader's backup hosts and ConfigStore values written and read back.
 * Asynchronous results are awaited with runUntil, and animations are finished by advancing the
 * main looper's clock.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zentetro.fastvpn.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ConfigStore;
import app.net.PageFetcher;
import app.util.AppUtils;
import app.util.ClickThrottle;
import app.util.CryptoUtils;
import app.util.PageLoader;
import backend.Backend;
import model.AccountProfile;
import model.AppAdConfig;
import model.ServerConfig;

public class HelpersTest extends AppTest {
    @Test
    public void emailCheck() {
        // A missing domain, a space in place of the at sign, the empty string and null all give
        // false. A null argument must not throw.
        assertTrue(AppUtils.isValidEmail("someone@example.com"));
        assertFalse(AppUtils.isValidEmail("someone@"));
        assertFalse(AppUtils.isValidEmail("someone example.com"));
        assertFalse(AppUtils.isValidEmail(""));
        assertFalse(AppUtils.isValidEmail(null));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void viewHelpers() throws Exception {
        // The xhdpi qualifier gives a density of 2, so 10 dp becomes 20 px.
        assertEquals(20, AppUtils.dpToPx(app(), 10));
        View view = ((android.view.ViewGroup) Robolectric.buildActivity(HomeActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        List<String> done = new ArrayList<>();
        AppUtils.fadeOut(view, 100, () -> done.add("out"));
        // Advancing the looper clock by one second runs the 100 ms fade to its end, so the
        // callback fires and the visibility is final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, view.getVisibility());
        AppUtils.fadeIn(view, 100, () -> done.add("in"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, view.getVisibility());
        // Each callback runs once, and in the order the fades were started.
        assertEquals(Arrays.asList("out", "in"), done);
        assertFalse(AppUtils.hasTunInterface());
        Thread.sleep(750);
        // After 750 ms of quiet the first check is not rapid. The next check, 10 ms later, is
        // rapid, so the first call must itself count as a tap.
        assertFalse(ClickThrottle.isRapidClick());
        Thread.sleep(10);
        assertTrue(ClickThrottle.isRapidClick());
        assertEquals("hello", CryptoUtils.decodeString("aGVsbG8="));
    }

    @Test
    public void hostCheckAnswersSuccessOnlyFromAHostThatAnswers() throws Exception {
        List<String> answers = new ArrayList<>();
        // Records each outcome in arrival order, so the final list shows which callback each fetch
        // triggered.
        PageFetcher.ConnectListener listener = new PageFetcher.ConnectListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        // The fetch completes off the calling thread, so each result is awaited. /check answers
        // and gives success, while /nothing gives failure.
        PageFetcher.fetch(app(), "http://127.0.0.1:8808/check", "device-1", listener);
        runUntil(() -> answers.size() == 1);
        PageFetcher.fetch(app(), "http://127.0.0.1:8808/nothing", "device-1", listener);
        runUntil(() -> answers.size() == 2);
        assertEquals(Arrays.asList("success", "failure"), answers);
        // The device id given to fetch must reach the backend as the uid query value.
        assertTrue(Backend.checks.contains("uid=device-1"));
    }

    @Test
    public void pageLoaderTriesBackupHostsOnlyWhenSwitchedOn() throws Exception {
        List<String> done = new ArrayList<>();
        // Port 1 is expected to refuse connections, so the loader has to move on to the second
        // host, whose query marks the request as coming from the loader.
        ConfigStore.setBackupHosts(new ArrayList<>(Arrays.asList("http://127.0.0.1:1/down", "http://127.0.0.1:8808/check?loader")));
        new PageLoader().start(() -> done.add("off"));
        // With the switch off, start calls back at once on the calling thread and makes no
        // request, so no waiting is needed here.
        assertEquals(Arrays.asList("off"), done);
        ConfigStore.setBvhEnabled(true);
        new PageLoader().start(() -> done.add("on"));
        runUntil(() -> done.size() == 2);
        assertTrue(Backend.checks.contains("loader"));
        // Once a backup host has answered, the switch is turned off again.
        assertFalse(ConfigStore.isBvhEnabled());
    }

    @Test
    public void configStoreRoundTrips() {
        // Before anything is written, the session country is the empty string and the profile list
        // is empty rather than null.
        assertEquals("", ConfigStore.getSession().country);
        assertTrue(ConfigStore.getProfiles().isEmpty());
        ConfigStore.setDefaultHosts("a:1");
        ConfigStore.setAltHosts("b:2");
        AppAdConfig ads = new AppAdConfig();
        ads.bannerId1 = "banner";
        ads.adType = 1;
        ConfigStore.saveAdConfig(ads);
        ConfigStore.resetSession(new ServerConfig("10.0.0.9", "DE", "Berlin"));
        ConfigStore.saveServerConfig("h", "c", "p", "r", "k");
        AccountProfile profile = new AccountProfile();
        profile.set(3, "Germany", "deu.jpg");
        // Index 0 is a type-1 profile, which isAuto reports as automatic. Index 1 keeps the name
        // set through set.
        ConfigStore.setProfiles(new ArrayList<>(Arrays.asList(new AccountProfile().withType(1), profile)));
        ConfigStore.getStore().putValue("UNQIDS", "id");
        assertEquals("a:1", ConfigStore.getDefaultHosts());
        assertEquals("b:2", ConfigStore.getAltHosts());
        assertEquals("banner", ConfigStore.getAdConfig().getBannerId());
        assertEquals(1, ConfigStore.getAdType());
        assertEquals("Berlin", ConfigStore.getSession().area);
        assertEquals("10.0.0.9", ConfigStore.getSession().getAddress());
        assertEquals("r", ConfigStore.getServerConfig().getRegion());
        assertTrue(ConfigStore.getProfiles().get(0).isAuto());
        assertEquals("Germany", ConfigStore.getProfiles().get(1).getName());
        // getUniqueId returns the value stored under UNQIDS.
        assertEquals("id", AppUtils.getUniqueId());
        ConfigStore.setAppList("not json");
        // Text that is not valid JSON gives an empty list instead of an exception.
        assertTrue(ConfigStore.getAppList().isEmpty());
    }
}
