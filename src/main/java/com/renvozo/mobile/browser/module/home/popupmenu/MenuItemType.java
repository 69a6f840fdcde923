/*
 * Declares the three row kinds as an IntDef; the same values serve as RecyclerView view types and
 * as switch keys for binding and click handling.
 */
package com.renvozo.mobile.browser.module.home.popupmenu;

import android.support.annotation.IntDef;

/**
 * 菜单item定义.
 */
@IntDef({
        MenuItemType.TYPE_HEADER,
        MenuItemType.TYPE_ITEM,
        MenuItemType.TYPE_CLOSE
})
@interface MenuItemType {
    /**
     * 用户头像.
     */
    int TYPE_HEADER = 1;
    /**
     * item.
     */
    int TYPE_ITEM = 2;
    /**
     * 关闭item.
     */
    int TYPE_CLOSE = 3;
}
