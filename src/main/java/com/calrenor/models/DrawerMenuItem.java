package com.calrenor.models;

/**
 * One drawer entry. The title and icon are fixed at construction, and only the badge count can
 * change later.
 */
public class DrawerMenuItem {

    private String title;

    private int iconRes;
    private int badgeCount;

    public DrawerMenuItem(String title, int iconRes, int badgeCount) {
        this.title = title;
        this.iconRes = iconRes;
        this.badgeCount = badgeCount;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
