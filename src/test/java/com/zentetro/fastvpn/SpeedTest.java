/*
 * Builds St under Robolectric and waits until endTestArea becomes visible. It then reads the
 * values in pingText, dlText and ulText, the server key stored in ConfigStore and the latest
 * toast. A second test calls two private St methods through reflection and checks their results.
 */
package com.zentetro.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rf.bu.nt.ui.St;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;

import app.config.ConfigStore;

public class SpeedTest extends AppTest {
    /**
     * Parses a result view's text as a double. Text that is not a number throws
     * NumberFormatException.
     */
    private static double number(St screen, int id) {
        return Double.parseDouble(((TextView) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void firstOpenMeasuresAndStoresItsServerThenAStoredDeadServerFails() throws Exception {
        St screen = Robolectric.buildActivity(St.class).setup().get();
        View end = screen.findViewById(R.id.endTestArea);
        runUntil(() -> end.getVisibility() == View.VISIBLE);
        assertTrue(number(screen, R.id.pingText) > 0);
        assertTrue(number(screen, R.id.dlText) > 0);
        assertTrue(number(screen, R.id.ulText) > 0);
        // After the first run, the stored server has the key local-a and no toast has been shown.
        assertEquals("local-a", ConfigStore.getServerConfig().getKey());
        assertNull(ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binding to port 0 gets a free port, and closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ConfigStore.saveServerConfig("http://127.0.0.1:" + closedPort, "Nowhere", "/", "Local", "dead");
        St again = Robolectric.buildActivity(St.class).setup().get();
        View againEnd = again.findViewById(R.id.endTestArea);
        runUntil(() -> againEnd.getVisibility() == View.VISIBLE);
        // Even when the stored server cannot be reached, endTestArea still appears and the failure
        // is reported by toast.
        assertEquals("The speed test failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gaugeMappingAndSummaryHidesAreas() throws Exception {
        St screen = Robolectric.buildActivity(St.class).setup().get();
        Method gauge = St.class.getDeclaredMethod("speedToGaugeValue", double.class);
        gauge.setAccessible(true);
        // Worked values: 0 gives 0, 1 gives 230, 100 gives 927 and -4 gives 0.
        assertEquals(0, gauge.invoke(screen, 0.0));
        assertEquals(230, gauge.invoke(screen, 1.0));
        assertEquals(927, gauge.invoke(screen, 100.0));
        assertEquals(0, gauge.invoke(screen, -4.0));
        Method hide = St.class.getDeclaredMethod("hideUnusedAreas", String.class);
        hide.setAccessible(true);
        hide.invoke(screen, "DP");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dlArea).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pingArea).getVisibility());
        // With the argument DP, dlArea and pingArea stay visible and ulArea is set to GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.ulArea).getVisibility());
    }
}
