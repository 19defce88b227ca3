/*
 * Builds and posts the VPN state notification on the channel id from CryptoUtils.getChannel.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.zentetro.fastvpn.R;

import app.util.CryptoUtils;

/** The one notification (id 9090) that tells whether the VPN is on. */
public class NotificationHelper {
    public static final int ID = 9090;

    public static Notification build(Context context, boolean on, String text) {
        // The notification is ongoing, so the user cannot swipe it away; the title picks the on or
        // off string.
        return new NotificationCompat.Builder(context, CryptoUtils.getChannel(context))
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(context.getString(on ? R.string.vpn_on : R.string.vpn_off))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    public static void update(Context context, boolean on) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same ID replaces the previous notification instead of adding one; the
        // text is left empty.
        manager.notify(ID, build(context, on, ""));
    }
}
