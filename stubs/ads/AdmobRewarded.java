// Stand-in for the app's Admob rewarded ad: never loaded, so never shown.
package ads;

public class AdmobRewarded {
    public static boolean isAvailable() {
        return false;
    }

    public static void load(AdLoadCallback callback) {
        callback.onLoaded(false);
    }

    public static void show() {
    }
}
