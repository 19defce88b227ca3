// Stand-in for the app's Facebook rewarded ad: never loaded, so never shown.
package ads;

public class FacebookRewarded {
    public static void load(AdLoadCallback callback) {
        callback.onLoaded(false);
    }

    public static void show() {
    }
}
