/*
 * Shows a four-slide onboarding carousel built on AppIntro2, and when the user presses Done it
 * opens HomeActivity and closes itself. The slides alternate between the primary and light primary
 * colours, and the skip button is hidden. A done flag makes sure the home screen is started at
 * most once, even if Done is delivered repeatedly.
 */
package com.zentetro.fastvpn.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zentetro.fastvpn.R;
import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import java.util.ArrayList;

public class IntroActivity extends AppIntro2 {

    /**
     * Set to this activity in onCreate.
     */
    Context context;
    ArrayList<String> hosts = new ArrayList<>();
    private int currentSlide = 0;
    /**
     * Guards openMainAndFinish, so repeated Done presses start HomeActivity only once per activity
     * instance.
     */
    private boolean doneHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // With skip hidden, the user has to reach the last slide and press Done to leave through
        // this class.
        showSkipButton(false);
        setProgressButtonEnabled(true);

        SliderPage intro1 = new SliderPage();
        intro1.setTitle(getString(R.string.intro_titile_1));
        intro1.setDescription(getString(R.string.intro_desc_1));
        intro1.setImageDrawable(R.drawable.intro_1);
        intro1.setBgColor(ContextCompat.getColor(this, R.color.colorPrimary));
        addSlide(AppIntroFragment.newInstance(intro1));

        SliderPage intro2 = new SliderPage();
        intro2.setTitle(getString(R.string.intro_titile_2));
        intro2.setDescription(getString(R.string.intro_desc_2));
        intro2.setImageDrawable(R.drawable.intro_2);
        intro2.setBgColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        addSlide(AppIntroFragment.newInstance(intro2));

        SliderPage intro3 = new SliderPage();
        intro3.setTitle(getString(R.string.intro_titile_3));
        intro3.setDescription(getString(R.string.intro_desc_3));
        intro3.setImageDrawable(R.drawable.intro_3);
        intro3.setBgColor(ContextCompat.getColor(this, R.color.colorPrimary));
        addSlide(AppIntroFragment.newInstance(intro3));

        SliderPage intro4 = new SliderPage();
        intro4.setTitle(getString(R.string.intro_titile_4));
        intro4.setDescription(getString(R.string.intro_desc_4));
        intro4.setImageDrawable(R.drawable.intro_4);
        intro4.setBgColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        addSlide(AppIntroFragment.newInstance(intro4));

        setFlowAnimation();
        // Slows page transitions, because the pager's scroll duration is multiplied by 6.
        getPager().setScrollDurationFactor(6.0);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The superclass is always called first; only the first call goes on to openMainAndFinish.
        super.onDonePressed(currentFragment);
        if (doneHandled) return;
        doneHandled = true;
        openMainAndFinish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }


    private void openMainAndFinish() {
        // finish() takes the intro off the back stack, so Back from the home screen does not
        // return to it.
        HomeActivity.COMPANION.start(this);
        finish();
    }
}
