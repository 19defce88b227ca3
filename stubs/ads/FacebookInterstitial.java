// Stand-in for the app's Facebook interstitial: never loaded, so never shown.
package ads;

import android.app.Activity;
import android.content.Context;

public class FacebookInterstitial {
    public static void load(Activity activity, AdLoadCallback callback) {
        callback.onLoaded(false);
    }

    public static void show(Context context) {
    }
}
