/*
 * Describes one row of the account menu and acts as that row's click handler. A row is either the
 * header, whose user data is read live from AccountManager, or a menu item identified by its icon
 * and title resources plus an optional message count. Clicks are dispatched first by type and then
 * by title resource. The header starts login, the messages item opens messages or login, and the
 * channels item opens the circle list; both menu clicks also send an analytics event.
 */
package com.renvozo.mobile.browser.center;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.ThemeManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.account.UserInfo;

class AccountMenuItem implements View.OnClickListener {
    private final @MenuType
    int type;
    private @StringRes
    int titleRes;
    private @DrawableRes
    int iconRes;
    private int messageCount;
    /**
     * Marks items whose messageCount tracks the BADGE_MY badge, so the activity's refresh loop
     * updates only those items.
     */
    private boolean needsRefresh;

    // Create a header item
    AccountMenuItem() {
        type = MenuType.TYPE_HEADER;
    }

    // Create a static item
    AccountMenuItem(@DrawableRes int iconRes, @StringRes int titleRes) {
        type = MenuType.TYPE_ITEM;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public @MenuType
    int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
    
    public UserInfo getUserInfo() {
        // The user is not stored on the item; each call reads AccountManager, so a rebind shows
        // the login state at that moment.
        return AccountManager.getInstance().getUserInfo();
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (type) {
            case MenuType.TYPE_HEADER:
                login(context);
                break;
            case MenuType.TYPE_ITEM:
                handleTitleClick(context);
                break;
        }
    }

    private void login(Context context) {
        AccountManager.getInstance().login(context);
    }

    private void handleTitleClick(Context context) {
    	
        // The title resource doubles as the action key, so a new menu item needs a matching branch
        // here or its click falls through to the toast.
        if (titleRes == R.string.translate_message) {
            if (AccountManager.getInstance().isLogin()) {
                openUserMessages(context);
            } else {
                AccountManager.getInstance().login(context);
            }
            // The event is built before refreshBadges, so notice_count records the badge count as
            // it was at the moment of the click.
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
            .addTag("mt").setName("MyMessageClick")
            .putParam("notice_count", ThemeManager.getInstance().getBadgeCount(ThemeManager.BADGE_MY)).build();
            ThemeManager.getInstance().setNeedsBadgeRefresh(true);
            ThemeManager.getInstance().refreshBadges();
            AnalyticsManager.getInstance().dispatch(event);
        } else if (titleRes == R.string.translate_interested_channel) {
            openCircleList(context);
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
            .addTag("mt").setName(SOCIAL_CLICK_EVENT)
            .putParam("mysocial_account",
                    AccountManager.getInstance().isLogin() ? 0 : 1).build();
            AnalyticsManager.getInstance().dispatch(event);
        } else {
            ToastUtil.showToast(context, "unknown id", Toast.LENGTH_SHORT);
        }
    }

    private void openUserMessages(Context context) {
        Intent intent = new Intent();
        // The activity is named by a class string in this app's package, so renaming that class
        // breaks this intent without any compile error.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.renvozo.mobile.browser.module.news.circle.activity.UserMessageActivity"));
        // The list type extra differs per target: 8 here, 6 for the circle list.
        intent.putExtra("circle_list_type", 8);
        context.startActivity(intent);
    }

    private void openCircleList(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.renvozo.mobile.browser.module.news.circle.activity.CircleListActivity"));
        intent.putExtra("circle_list_type", 6);
        context.startActivity(intent);
    }

	private static final String SOCIAL_CLICK_EVENT = "MySocialClick";
	static final String CLICK_EVENT = "ClickEvent";
}
