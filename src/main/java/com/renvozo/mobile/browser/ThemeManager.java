package com.renvozo.mobile.browser;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.entities.NewMessageCountEntity;
import com.renvozo.mobile.browser.module.repository.response.NewMessageCountResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unread-message badges: type 0 the menu's account header, type 1 the bottom bar's dot, type 2
 * the account page's messages. Counts come from the server's new-message-count call;
 * listeners hear (type, count) whenever a count changes.
 */
public class ThemeManager {

    public static final int BADGE_MENU = 0;
    public static final int BADGE_TAB = 1;
    public static final int BADGE_MY = 2;

    /** Hears badge count changes. */
    public interface Listener {
        void onStateChanged(int type, int value);
    }

    /** Hears the same changes where the menu redraws its icons. */
    public interface ThemeListener {
        void onThemeChanged(int type, int count);
    }

    private static final ThemeManager INSTANCE = new ThemeManager();

    private final int[] counts = new int[3];
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<ThemeListener> themeListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean needsBadgeRefresh = true;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getBadgeCount(int type) {
        return type >= 0 && type < counts.length ? counts[type] : 0;
    }

    public void setNeedsBadgeRefresh(boolean needsRefresh) {
        needsBadgeRefresh = needsRefresh;
    }

    /**
     * Asks the server for the unread counts when a refresh is pending.
     */
    public void refreshBadges() {
        if (!needsBadgeRefresh) {
            return;
        }
        needsBadgeRefresh = false;
        BrowserRepository.getInstance().newMessageCount(new ResponseCallback<NewMessageCountResponse>() {
            @Override
            public void onFinished(NetResponse<NewMessageCountResponse> response) {
                NewMessageCountResponse value = response == null ? null : response.getValue();
                if (value == null || value.getResponse() == null || value.getResponse().getList() == null) {
                    needsBadgeRefresh = true;
                    return;
                }
                final NewMessageCountEntity entity = value.getResponse().getList();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBadgeCount(BADGE_MENU, parse(entity.getMenu_unread()));
                        setBadgeCount(BADGE_TAB, parse(entity.getTab_unread()));
                        setBadgeCount(BADGE_MY, parse(entity.getMy_unread()));
                    }
                });
            }
        });
    }

    public void setBadgeCount(int type, int count) {
        if (type < 0 || type >= counts.length || counts[type] == count) {
            return;
        }
        counts[type] = count;
        for (Listener listener : listeners) {
            listener.onStateChanged(type, count);
        }
        for (ThemeListener listener : themeListeners) {
            listener.onThemeChanged(type, count);
        }
    }

    private static int parse(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addListener(ThemeListener listener) {
        if (listener != null && !themeListeners.contains(listener)) {
            themeListeners.add(listener);
        }
    }

    public void removeListener(ThemeListener listener) {
        themeListeners.remove(listener);
    }
}
