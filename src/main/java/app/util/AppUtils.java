/*
 * Gathers small UI and device helpers. They convert dp to pixels, run fade animations that set the
 * view's final visibility when they end, and build a device identifier that is hashed once and
 * cached in ConfigStore. They also check for running services and active network interfaces,
 * validate email text and label the connection type. The cached identifier in the store is the
 * only state they share.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.github.shadowsocks.bg.Ms;
import com.rf.ovpn.service.VpnNotificationService;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppContext;
import app.callback.DoneCallback;
import app.config.ConfigStore;

public class AppUtils {
    /**
     * Multiplies by the display density and rounds to the nearest pixel; for example, 10 dp at
     * density 2.75 is 27.5, which rounds to 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().density));
    }

    public static void fadeIn(View view, long duration, DoneCallback callback) {
        // Stops any animation still attached to the view so that a new fade does not run on top of
        // an old one.
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set only after the fade has finished, and the callback runs after
                // that.
                view.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public static void fadeOut(View view, long duration, DoneCallback callback) {
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        // The start offset equals the duration, so the view stays opaque for one duration and then
        // fades over another; for example, 300 ms gives 600 ms before onAnimationEnd.
        animation.setStartOffset(duration);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the view's layout space after it disappears.
                view.setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * The identifier is computed only when the store has no value under "UNQIDS". Later calls
     * return the stored value, so it stays the same until that entry is cleared.
     */
    public static String getUniqueId() {
        if (TextUtils.isEmpty(ConfigStore.getStore().getValue("UNQIDS"))) {
            String m_szDevIDShort = "";
            try {
                // Adds one digit per Build field, taken from its length modulo 10. MODEL uses
                // modulo 100 and can add two digits; for example, a BOARD of length 13 contributes
                // 3.
                m_szDevIDShort = "555"
                        + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10)
                        + (Build.HOST.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.PRODUCT.length() % 10)
                        + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 100)
                        + (Build.TYPE.length() % 10) + (Build.TAGS.length() % 10) + (Build.USER.length() % 10);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String m_szAndroidID = "";
            // The Android ID is appended after the device digits; if reading it throws, it stays
            // an empty string.
            try {
                if (TextUtils.isEmpty(""))
                    m_szAndroidID = Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 綜合起來的一个ID：
            String m_szUniqueId = m_szDevIDShort + m_szAndroidID;

            MessageDigest localMessageDigest = null;
            try {
                localMessageDigest = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            localMessageDigest.update(m_szUniqueId.getBytes(), 0, m_szUniqueId.length());
            byte[] arrayOfByte = localMessageDigest.digest();
            String tt = new String();
            // Each digest byte is masked with 0xFF so it is formatted as 0 to 255 rather than as a
            // negative value.
            for (int i = 0; i < arrayOfByte.length; i++) {
                tt += String.format("", arrayOfByte[i] & 0xFF);
            }
            String strHash = "" + tt.toUpperCase(); // 转化为大写。
            ConfigStore.getStore().putValue("UNQIDS", strHash);
        }
        // Reads the value back from the store, so the result is whatever putValue saved.
        return ConfigStore.getStore().getValue("UNQIDS");
    }

    /**
     * Scans running services for VpnNotificationService with a matching package. Since Android
     * 8.0, getRunningServices reports only the caller's own services.
     */
    public static boolean isVpnServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VpnNotificationService.class.getName().equals(service.service.getClassName())) {
                if (service.service.getPackageName().equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same scan as isVpnServiceRunning but matches the Ms service class.
     */
    public static boolean isOvpnServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Ms.class.getName().equals(service.service.getClassName())) {
                if (service.service.getPackageName().equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final String[] STRING_TABLE = {
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    };

    // Collects the names of all network interfaces that are up and checks them against fixed names
    public static boolean hasTunInterface() {
        List<String> interfaceNames = new ArrayList<>();
        // If getNetworkInterfaces fails, the exception is swallowed and the list stays empty, so
        // the method returns false. A failure partway through the loop keeps the names collected
        // up to that point.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface i : interfaces) {
                // Only interfaces that are up are recorded, so a configured interface that is down
                // does not count.
                if (i.isUp()) {
                    interfaceNames.add(i.getName());
                }
            }
        } catch (Exception e) {
        }

        return interfaceNames.contains("") || interfaceNames.contains("") || interfaceNames.contains("")
                || interfaceNames.contains("") || interfaceNames.contains("") || interfaceNames.contains("")
                || interfaceNames.contains("") || interfaceNames.contains("") || interfaceNames.contains("")
                || interfaceNames.contains("") || interfaceNames.contains("") || interfaceNames.contains("");
    }

    /**
     * Matches the Ms class in the same way as isOvpnServiceRunning.
     */
    public static boolean isShadowsocksRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Ms.class.getName().equals(service.service.getClassName())) {
                if (service.service.getPackageName().equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isValidEmail(String text) {
        // Null or empty text is rejected before the pattern check, and the pattern must match the
        // whole string.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();

            boolean hasWifi = false;
            boolean hasMobile = false;
            // The flags are ORed across all networks, so one connected Wi-Fi or mobile network
            // sets its flag even if other networks of that type are down.
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // Networks that have no NetworkInfo are skipped.
                if (networkInfo == null) continue;
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    hasWifi |= networkInfo.isConnected();
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    hasMobile |= networkInfo.isConnected();
                }
            }
            // Wi-Fi takes precedence when both types are connected.
            if (hasWifi) {
                return "";
            }
            if (hasMobile) {
                return "";
            }
        } catch (Exception e) {
        }
        // Reached when neither type is connected or when any call throws.
        return "";
    }
}
