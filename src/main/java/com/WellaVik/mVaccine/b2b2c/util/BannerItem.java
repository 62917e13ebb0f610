package com.WellaVik.mVaccine.b2b2c.util;

// One bottom banner of the about screen.
public final class BannerItem {
    private final String title;
    private final String description;
    private final String linkUrl;

    public BannerItem(String title, String description, String linkUrl) {
        this.title = title;
        this.description = description;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
