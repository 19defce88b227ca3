// Stand-in for the AppIntro library (not served): what one slide shows.
package com.github.paolorotolo.appintro.model;

public class SliderPage {
    public String title;
    public String description;
    public int imageDrawable;
    public int bgColor;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
