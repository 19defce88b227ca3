// Stand-in for the Google Mobile Ads SDK (not served): initialization only, no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface InitListener {
        void a(r3.b_2 status);
    }

    public static void a(Context context, InitListener listener) {
        listener.a(new r3.b_2());
    }
}
