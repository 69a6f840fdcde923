/*
 * Builds the fixed account menu (header, interested channels, messages) and inflates the row
 * layout for each menu type; the activity and the adapter call it.
 */
package com.renvozo.mobile.browser.center;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.ThemeManager;

import java.util.ArrayList;
import java.util.List;

class AccountMenuHelper {
    @NonNull
    static List<AccountMenuItem> buildMenuItems() {

        List<AccountMenuItem> items = new ArrayList<>();
        // The header row is added first, so it sits at position 0 above the menu rows.
        items.add(new AccountMenuItem());
        items.add(new AccountMenuItem(R.drawable.module_account_ic_me_follows, R.string.translate_interested_channel));
        AccountMenuItem messageItem = new AccountMenuItem(R.drawable.module_account_ic_me_informations, R.string.translate_message);
        items.add(messageItem);

        // Seeds the badge from the current BADGE_MY count, so a count of 3 shows a badge of 3; the
        // refresh flag lets the activity update only this item when that badge changes.
        messageItem.setMessageCount(ThemeManager.getInstance().getBadgeCount(ThemeManager.BADGE_MY));
        messageItem.setNeedsRefresh(true);

        return items;
    }

    @NonNull
    public static AccountMenuAdapter.MenuViewHolder createViewHolder(@NonNull ViewGroup parent, @MenuType int viewType) {
        int layoutId;
        switch (viewType) {
            case MenuType.TYPE_HEADER:
            // Any view type other than TYPE_ITEM falls through to the header layout.
            default:
                layoutId = R.layout.module_account_center_header_item;
                break;

            case MenuType.TYPE_ITEM:
                layoutId = R.layout.module_account_center_item;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AccountMenuAdapter.MenuViewHolder(view);
    }
}
