/*
 * Holder for a wallpaper category with cover, title and size, all kept as strings. size defaults
 * to "0" rather than an empty string, so it is stored as text, not as a number.
 */
package com.galtatra.income.call.entity;

public final class WallpaperTypeModel {
    private String cover = "";
    private String title = "";
    private String size = "0";

    public final String getCover() {
        return cover;
    }

    public final String getSize() {
        return size;
    }

    public final String getTitle() {
        return title;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
