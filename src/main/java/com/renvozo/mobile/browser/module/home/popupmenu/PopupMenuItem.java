/*
 * Holds one menu row: a type fixed by the constructor that built it, a day/night icon pair, an
 * optional title resource, a selected flag used for dimming, and a badge count. getIcon picks the
 * night icon when DayNightManager reports night mode. getUserInfo reads the current user from
 * AccountManager on every call rather than storing it.
 */
package com.renvozo.mobile.browser.module.home.popupmenu;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.Pair;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.module.account.UserInfo;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

/**
 * Bottom menu item.
 */
class PopupMenuItem {
    @MenuItemType
    private final int type;
    /**
     * first is the day icon, second the night icon.
     */
    private final Pair<Integer, Integer> icons;
    @StringRes
    private int titleRes;

    private boolean selected = false;
    /**
     * Set only on header rows, by BottomPopupMenuHolder.refreshIcons.
     */
    private int badgeCount;

    /**
     * Header row. Its user icons are stored, but bindAccount picks the header images itself.
     */
    PopupMenuItem() {
        type = MenuItemType.TYPE_HEADER;
        icons = new Pair<>(R.drawable.ic_menu_user, R.drawable.ic_menu_user_night);
    }

    PopupMenuItem(Pair<Integer, Integer> icons, @StringRes int title) {
        this.type = MenuItemType.TYPE_ITEM;
        this.icons = icons;
        this.titleRes = title;
    }

    PopupMenuItem(Pair<Integer, Integer> icons) {
        type = MenuItemType.TYPE_CLOSE;
        this.icons = icons;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isSelected() {
        return selected;
    }

    @SuppressWarnings("WrongConstant")
    @DrawableRes
    public int getIcon() {
        return DayNightManager.getInstance().isNightMode() ? icons.second : icons.first;
    }

    @SuppressWarnings("WrongConstant")
    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @MenuItemType
    public int getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
}
