// Stand-in for the app's AdMob banner: no ad is ever filled, so nothing is attached.
package ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

public class AdmobBannerView {
    public AdmobBannerView(Context context, String adUnitId, AdSize size) {
    }

    public void attachTo(ViewGroup container) {
    }

    public void load() {
    }

    public void refresh() {
    }

    public void remove() {
    }

    public void destroy() {
    }
}
