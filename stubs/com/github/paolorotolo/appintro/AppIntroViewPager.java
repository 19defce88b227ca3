// Stand-in for the AppIntro library's pager: the frame that holds the slide shown.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.widget.FrameLayout;

public class AppIntroViewPager extends FrameLayout {
    double scrollDurationFactor = 1.0;

    public AppIntroViewPager(Context context) {
        super(context);
    }

    public void setScrollDurationFactor(double factor) {
        scrollDurationFactor = factor;
    }
}
