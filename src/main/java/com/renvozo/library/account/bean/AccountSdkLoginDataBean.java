package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * What the host asks of the native login dialog: title, login or register type, tick and cursor
 * colours (0 = the defaults).
 */
public class AccountSdkLoginDataBean implements Serializable {
    /**
     * Because the bean is Serializable, it can travel in an Intent or Bundle. Any field added must
     * be serializable too.
     */
    private String title;
    private int type;
    /**
     * 0 keeps the default colour for tick and cursor, so a colour int of exactly 0 cannot be
     * requested.
     */
    private int tickColor;
    private int cursorColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTickColor() {
        return tickColor;
    }

    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }
}
