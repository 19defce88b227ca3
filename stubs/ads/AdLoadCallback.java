// Stand-in for the app's ad layer (built on the ad SDKs, not served): told whether an ad loaded.
package ads;

public interface AdLoadCallback {
    void onLoaded(boolean loaded);
}
