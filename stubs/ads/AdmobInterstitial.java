// Stand-in for the app's Admob interstitial: never loaded, so never shown.
package ads;

import android.app.Activity;
import android.content.Context;

public class AdmobInterstitial {
    public static boolean isAvailable() {
        return false;
    }

    public static void load(Activity activity, AdLoadCallback callback) {
        callback.onLoaded(false);
    }

    public static void show(Context context) {
    }
}
