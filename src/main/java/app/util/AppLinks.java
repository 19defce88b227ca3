/*
 * Launches outside activities from a Context. It opens a given URL or an app's store page, sends
 * plain text through an ACTION_SEND intent, and shows the rating and share dialogs. Whether the
 * rating dialog appears depends on values read from ConfigStore. Launch failures in openStoreOrUrl
 * and showRatingDialog are swallowed, so callers get no error back.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config.ConfigStore;
import app.dialog.RatingDialog;
import app.dialog.ShareDialog;
import app.model.SessionInfo;

public class AppLinks {

    public static String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=com.zentetro.fastvpn";
    }

    public static void openStore(Context context, String url) {
        openStoreOrUrl(context, "", url);
    }

    /**
     * A non-empty URL is tried first; otherwise a market: store link is built from packageName. If
     * no activity handles it, the same URL is tried again, or else the https store page for
     * packageName. The outer catch drops any other exception, including a second
     * ActivityNotFoundException.
     */
    public static void openStoreOrUrl(Context context, String packageName, String url) {
        try {
            Intent intent;
            try {
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                }
                context.startActivity(intent);
            }
        } catch (Exception ignore) { }
    }

    public static void showRatingDialog(Context context, RatingDialog.RatingListener listener) {
        try {
            if (!canShowRating()) return;
            RatingDialog dialog = new RatingDialog(context, listener);
            dialog.show();
        } catch (Exception ignore) { }
    }

    /**
     * Returns false when the interval is 0 or setup is complete. Otherwise it returns true only
     * when ConfigStore.nextIndex(n) gives n - 1; for example, with n = 5 it returns true only when
     * nextIndex returns 4.
     */
    public static boolean canShowRating() {
        int n = ConfigStore.getSessionInfo().rateInterval;
        if (n == 0 || ConfigStore.isSetupComplete()) return false;
        return ConfigStore.nextIndex(n) == n - 1;
    }

    public static void showShareDialog(Context context, SessionInfo info) {
        // A null context returns quietly without showing the dialog.
        if (context == null) return;
        ShareDialog shareDialog = new ShareDialog(context, info);
        shareDialog.show();
    }

    public static void shareText(Context context, String subject, String text) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

}
