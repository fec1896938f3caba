/*
 * Plain holder for one portrait group: a title, a title icon and three image strings, all empty by
 * default. PortraitFragment fills a list of these from JSON through Gson. It opens a list screen
 * with the title and a details screen with img1, img2 or img3.
 */
package com.galtatra.income.call.entity;

public final class PortraitModel {
    private String title = "";
    private String titleIcon = "";
    /**
     * Gson matches JSON keys to these field names, so renaming a field stops that key from being
     * read.
     */
    private String img1 = "";
    private String img2 = "";
    private String img3 = "";

    public final String getImg1() {
        return img1;
    }

    public final String getImg2() {
        return img2;
    }

    public final String getImg3() {
        return img3;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTitleIcon() {
        return titleIcon;
    }

    public final void setImg1(String img1) {
        this.img1 = img1;
    }

    public final void setImg2(String img2) {
        this.img2 = img2;
    }

    public final void setImg3(String img3) {
        this.img3 = img3;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }
}
