/*
 * Limits annotated ints to the two row types: header and menu item.
 */
package com.renvozo.mobile.browser.center;

import android.support.annotation.IntDef;

@IntDef({MenuType.TYPE_HEADER, MenuType.TYPE_ITEM})
@interface MenuType {
    int TYPE_HEADER = 1;
    int TYPE_ITEM = 2;
}
