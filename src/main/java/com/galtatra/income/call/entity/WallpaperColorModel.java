/*
 * Holder for a wallpaper colour group: a colour string, a title and a list of image strings. imgs
 * starts as an empty list, but setImgs can replace it with any list, null included. getImgs
 * returns the held list itself, so changes made by a caller change the model.
 */
package com.galtatra.income.call.entity;

import java.util.ArrayList;

public final class WallpaperColorModel {
    private String color = "";
    private String title = "";
    private ArrayList<String> imgs = new ArrayList<>();

    public final String getColor() {
        return color;
    }

    public final ArrayList<String> getImgs() {
        return imgs;
    }

    public final String getTitle() {
        return title;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
