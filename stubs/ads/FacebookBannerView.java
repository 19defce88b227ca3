// Stand-in for the app's Facebook banner: no ad is ever filled, so nothing is attached.
package ads;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;

public class FacebookBannerView {
    public FacebookBannerView(Context context, String placementId, AdSize size) {
    }

    public void attachTo(ViewGroup container) {
    }

    public void load() {
    }

    public void destroy() {
    }
}
