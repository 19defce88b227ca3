// Stand-in for the AppIntro library's intro screen: one slide at a time; the button goes to the
// next slide and on the last one calls onDonePressed.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private AppIntroViewPager pager;
    private Button button;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new AppIntroViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        button = new Button(this);
        button.setOnClickListener(v -> next());
        root.addView(button);
        setContentView(root);
    }

    public AppIntroViewPager getPager() {
        return pager;
    }

    public void addSlide(Fragment slide) {
        slides.add(slide);
        if (current < 0) {
            show(0);
        } else {
            button.setText("NEXT");
        }
    }

    private void show(int index) {
        Fragment old = current < 0 ? null : slides.get(current);
        current = index;
        getSupportFragmentManager().beginTransaction().replace(pager.getId(), slides.get(index)).commit();
        button.setText(index == slides.size() - 1 ? "DONE" : "NEXT");
        if (old != null) onSlideChanged(old, slides.get(index));
    }

    private void next() {
        if (current < slides.size() - 1) {
            show(current + 1);
        } else {
            onDonePressed(slides.get(current));
        }
    }

    /**
     * Ignored here; the library shows or hides its skip button with it.
     */
    public void showSkipButton(boolean show) {
    }

    public void setProgressButtonEnabled(boolean enabled) {
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing here; the library sets a flow transition on its pager.
     */
    public void setFlowAnimation() {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
