// Stand-in for the app's AdMob banner: no ad is ever filled, so nothing is attached.
package ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdmobBannerView {
    public AdmobBannerView(Context context, String adUnitId, l3.g_2 size) {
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
