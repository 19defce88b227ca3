// Stand-in for the VPN engine's state and log: j() and k() say whether the VPN service is connected.
package de.blinkt.openvpn.core;

import android.util.Log;

import com.github.shadowsocks.bg.Ms;

public class VpnStatus {
    public static void logException(Throwable error) {
        Log.e("VPN", "VPN error", error);
    }

    public static boolean j() {
        return Ms.connected;
    }

    public static boolean k() {
        return Ms.connected;
    }
}
