/*
 * Drives the browser's bottom popup menu, which is a mask view plus a three-column RecyclerView
 * grid holding an account header, six action rows and a close row. The constructor finds both
 * views, fills a PopupMenuAdapter with the fixed item list, measures the grid once to get the
 * slide distance, and wires clicks to BrowserController calls and analytics events. show marks the
 * bookmark and share rows for the home page, refreshes the header badge, slides the grid up while
 * fading the mask in, and registers a theme listener. hideMenu either slides the grid down before
 * calling dismiss or calls dismiss at once. The showing flag and the theme listener last from show
 * until dismiss.
 */
package com.renvozo.mobile.browser.module.home.popupmenu;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.android.browser.BrowserUi;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.BrowserController;
import com.renvozo.mobile.browser.ThemeManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.util.DisplayUtil;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bottom popup menu holder controller.
 */
public class BottomPopupMenuHolder {
    /**
     * Slide-in time is ANIMATION_DURATION in milliseconds. The slide-out in hideMenu uses
     * the shorter HIDE_DURATION.
     */
    private final BrowserController browser;

    private static final int ANIMATION_DURATION = 400;
    private static final int HIDE_DURATION = 100;
    private View maskView;
    private RecyclerView recyclerView;
    /**
     * Three columns: the header and close rows take all three spans, so the six action rows fill
     * exactly two rows of three.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Distance the grid is pushed below its resting place when hidden. It is the grid's
     * unconstrained measured height plus 10dp, computed once in initViews.
     */
    private int menuHeight;
    /**
     * Set true in show and false in dismiss; isShowing and DayNightListener read it.
     */
    private AtomicBoolean showing = new AtomicBoolean(false);
    private PopupMenuAdapter adapter;
    /**
     * Kept, together with shareItem, so show can mark these two rows selected on the home page
     * without searching the adapter's list.
     */
    private PopupMenuItem addBookmarkItem;
    private PopupMenuItem shareItem;
    /**
     * Non-null only between show and dismiss, so this class holds at most one listener registered
     * with ThemeManager at a time.
     */
    private DayNightListener dayNightListener;

    /**
     * 绑定view.
     * @param root 目标root
     * @param browser 基础browser
     */
    public BottomPopupMenuHolder(View root, BrowserController browser) {
        this.browser = browser;
        initViews(root);
    }

    /**
     * Order matters here: the adapter must be filled and attached before measure, because the
     * grid's measured height depends on its bound rows and becomes menuHeight.
     */
    private void initViews(View root) {
        maskView = root.findViewById(R.id.bottom_popup_menu_mask);
        recyclerView = root.findViewById(R.id.rv_bottom_popup_menu);
        // Tapping the dimmed area outside the grid closes the menu with the slide animation.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browser.hideMenu(true);
            }
        });
        // Freezing the grid drops scroll calls and touch scrolling and postpones its layout
        // requests.
        recyclerView.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), SPAN_COUNT);
        // Span sizes rely on fixed positions: 0 is the header and 7 the close row, as
        // populateMenuItems orders them. Every other position takes one of the three columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header & close span full line
                if (position == 0 || position == 7) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PopupMenuAdapter();
        populateMenuItems(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Top padding in pixels separates the two action rows: 48 above positions 1-3 and
                // 25 above 4-6. outRect is left untouched, so no extra offset is added. A detached
                // view reports -1, which matches neither branch.
                int position = parent.getChildAdapterPosition(view);
                if (position == 1 || position == 2 || position == 3) {
                    view.setPadding(0, 48, 0, 0);
                } else if (position == 4 || position == 5 || position == 6) {
                    view.setPadding(0, 25, 0, 0);
                }
            }
        });
        // The adapter uses the host only for the night-mode toggle inside the header row.
        adapter.setHost(browser);
        adapter.setOnItemClickListener(new PopupMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PopupMenuItem item) {
                // Header and action clicks act first and then close the menu at once without
                // animation; the close row uses the slide-out animation instead.
                switch (item.getType()) {
                    case MenuItemType.TYPE_HEADER:
                        AccountManager.getInstance().openAccountPage(view.getContext());
                        browser.hideMenu(false);
                        break;
                    case MenuItemType.TYPE_ITEM:
                        handleMenuClick(view.getContext(), item.getTitleRes());
                        browser.hideMenu(false);
                        break;
                    case MenuItemType.TYPE_CLOSE:
                        browser.hideMenu(true);
                        break;
                    default:
                        break;
                }
            }

            // Routes by the row's title string resource, so each action row's title must stay
            // unique. An unknown title does nothing, but the menu is still closed by the caller.
            private void handleMenuClick(Context context, int titleRes) {
                switch (titleRes) {
                    case R.string.meitu_menu_addbookmark:
                        addBookmark(context);
                        break;
                    case R.string.meitu_menu_bookmark_history:
                        openHistory();
                        break;
                    case R.string.meitu_menu_share:
                        shareCurrentPage(context);
                        break;
                    case R.string.meitu_menu_download:
                        openDownloads();
                        break;
                    case R.string.meitu_menu_setting:
                        openSettings();
                        break;
                    case R.string.meitu_menu_exit:
                        exitApp();
                        break;
                    default:
                        break;
                }
            }

            private void exitApp() {
                reportClick("ExitClick","更多-退出点击");
                browser.exitApp();
            }

            private void openSettings() {
                reportClick("SettingClick","更多-设置点击");
                browser.openSettings();
            }

            private void openDownloads() {
                reportClick("DownloadClick","更多-下载点击");
                browser.openDownloads();
            }

            private void shareCurrentPage(Context context) {
                // The click is reported even when the home-page check below blocks the share.
                reportClick("ShareClick","更多-分享点击");
                // While isHomePage is true, sharing is replaced by a toast; show draws this row
                // dimmed in the same state.
                if (isHomePage()) {
                    showToast(context, R.string.str_homepage_can_not_share);
                    return;
                }
                browser.shareCurrentPage();
            }

            private void openHistory() {
                reportClick("HistoryClick","更多-收藏/历史点击");
                browser.openPage(BrowserUi.ViewType.Bookmarks);
            }

            private void addBookmark(Context context) {
                reportClick("AddHistoryClick","更多-添加书签点击");
                // While isHomePage is true, adding a bookmark is replaced by a toast, matching the
                // dimmed row.
                if (isHomePage()) {
                    showToast(context, R.string.str_homepage_can_not_add_bookmark);
                    return;
                }
                browser.addBookmark();
            }
        });
        recyclerView.setAdapter(adapter);
        // measure(0, 0) passes UNSPECIFIED specs, so the grid reports the height it wants for all
        // its rows. For example, a 300px grid on a screen where 10dp is 30px gives menuHeight 330.
        recyclerView.measure(0, 0);
        menuHeight = recyclerView.getMeasuredHeight() + DisplayUtil.dpToPx(browser.getContext(), 10.0F);
    }

    /**
     * Builds one "ClickEvent" tagged "mt" carrying a single key/label pair, such as key
     * "ShareClick", and hands it to AnalyticsManager.
     */
    private void reportClick(String key,String value) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("mt")
                .setName("ClickEvent")
                .putParam(key, value)
                .build();
        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * True while the current tab shows the home page, which can be neither shared nor bookmarked.
     */
    private boolean isHomePage() {
        return browser.getCurrentTab() != null && browser.getCurrentTab().isHomePage();
    }

    private void showToast(Context context, int id) {
        ToastUtil.showToast(context, id, Toast.LENGTH_SHORT);
    }


    /**
     * The order defines adapter positions: header at 0, the six action rows at 1-6, close at 7.
     * The span lookup and the padding decoration in initViews depend on these indexes. Each Pair
     * holds the day icon first and the night icon second.
     */
    private void populateMenuItems(PopupMenuAdapter adapter) {
        List<PopupMenuItem> items = new ArrayList<>();
        // The no-argument constructor yields the header row.
        items.add(new PopupMenuItem());

        addBookmarkItem = new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_addbookmark,
                        R.drawable.ic_menu_addbookmark_night),
                R.string.meitu_menu_addbookmark
        );
        items.add(addBookmarkItem);
        items.add(new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_bookmark,
                        R.drawable.ic_menu_bookmark_night),
                R.string.meitu_menu_bookmark_history
        ));
        shareItem = new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_share,
                        R.drawable.ic_menu_share_night),
                R.string.meitu_menu_share
        );
        items.add(shareItem);
        items.add(new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_download,
                        R.drawable.ic_menu_download_night),
                R.string.meitu_menu_download
        ));
        items.add(new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_setting,
                        R.drawable.ic_menu_setting_night),
                R.string.meitu_menu_setting
        ));
        items.add(new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_signout,
                        R.drawable.ic_menu_signout_night),
                R.string.meitu_menu_exit
        ));
        // The icons-only constructor yields the close row, with no title.
        items.add(new PopupMenuItem(
                new Pair<>(
                        R.drawable.ic_menu_close,
                        R.drawable.ic_menu_close_night)
        ));
        adapter.setItems(items);
    }

    /**
     * 是否显示状态.
     * @return 是否显示中
     */
    public boolean isShowing() {
        return showing.get();
    }

    /**
     * 展示popup menu.
     */
    public void show() {
        // Bookmark and share rows are marked selected on the home page, and the adapter draws
        // selected rows dimmed. This is re-read on every show.
        boolean isHomePage = isHomePage();
        addBookmarkItem.setSelected(isHomePage);
        shareItem.setSelected(isHomePage);
        showing.set(true);
        // Copies the current header badge count into the header item before the rebind.
        refreshIcons();
        // A full rebind picks up the selected flags, the badge and the current night-mode colors.
        adapter.notifyDataSetChanged();
        maskView.setVisibility(View.VISIBLE);
        maskView.setAlpha(DayNightManager.getInstance().isNightMode() ? 0.95F : 0.3F);
        recyclerView.setVisibility(View.VISIBLE);
        reportMenuClick();
        // Slides the grid from menuHeight below its resting place up to 0 over 400 ms. The
        // overshoot interpolator with tension 1.2 carries it slightly past 0 before settling.
        ValueAnimator animator = ObjectAnimator.ofFloat(recyclerView, "TranslationY", menuHeight, 0);
        animator.setInterpolator(new OvershootInterpolator(1.2F));
        animator.setDuration(ANIMATION_DURATION);
        // This listener sets the mask alpha on every frame, starting from 0.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FloatEvaluator numEvaluator = new FloatEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the animated fraction onto 0..0.5; for example, fraction 0.5 gives mask
                // alpha 0.25. The overshoot can briefly push the fraction, and so the alpha, above
                // those bounds.
                Float evaluate = numEvaluator.evaluate(animation.getAnimatedFraction(), 0F, 0.5F);
                maskView.setAlpha(evaluate);
            }
        });
        animator.start();
        // Called on every show, but it adds a listener only when none is held.
        registerThemeListener();
    }

    //菜单点击埋点
    private void reportMenuClick() {
        // menuclick_account is 0 when a user is logged in and 1 otherwise.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder()
                .addTag("mt")
                .setName("MenuClick")
                .putParam("menuclick_account", AccountManager.getInstance().isLogin() ? 0 : 1)
                .build();
        AnalyticsManager.getInstance().dispatch(analyticsEvent);
    }

    /**
     * 隐藏菜单.
     * @param animate true时动画隐藏，false时直接隐藏
     */
    public void hideMenu(boolean animate) {
        if (!animate) {
            dismiss();
        } else {
            // Reverse slide from 0 down to menuHeight in 100 ms, accelerating, while the mask
            // alpha falls from 0.5 to 0. dismiss runs only when the animation ends, so showing
            // stays true during the slide.
            ValueAnimator animator = ObjectAnimator.ofFloat(recyclerView, "TranslationY", 0, menuHeight);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(HIDE_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private FloatEvaluator numEvaluator = new FloatEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float evaluate = numEvaluator.evaluate(animation.getAnimatedFraction(), 0.5F, 0F);
                    maskView.setAlpha(evaluate);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel, so a cancelled hide still
                    // dismisses.
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * INVISIBLE keeps both views in the layout. The translation left by hideMenu is reset by the
     * start value of the next show's animator. Unregistering here stops theme callbacks until the
     * next show.
     */
    private void dismiss() {
        showing.set(false);
        maskView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        unregisterThemeListener();
    }

    /**
     * Only header rows change: their badge count is copied from ThemeManager.getBadgeCount(0). A
     * null adapter or item list makes this return without changes.
     */
    private void refreshIcons() {
        if (adapter == null) {
            return;
        }
        List<PopupMenuItem> data = adapter.getItems();
        if (data == null) {
            return;
        }
        for (int i = 0, count = data.size(); i < count; i++) {
            PopupMenuItem item = data.get(i);
            if (item.getType() == MenuItemType.TYPE_HEADER) {
                item.setBadgeCount(ThemeManager.getInstance().getBadgeCount(0));
            }
        }
    }

    private void registerThemeListener() {
        if (dayNightListener == null) {
            dayNightListener = new DayNightListener();
            ThemeManager.getInstance().addListener(dayNightListener);
        }
    }

    private void unregisterThemeListener() {
        if (dayNightListener != null) {
            ThemeManager.getInstance().removeListener(dayNightListener);
            dayNightListener = null;
        }
    }

    /**
     * Rebinds the open menu when ThemeManager reports type 0, refreshing the header badge first.
     * Callbacks that arrive while hidden, or with any other type, are ignored.
     */
    private class DayNightListener implements ThemeManager.ThemeListener {
        @Override
        public void onThemeChanged(int type, int count) {
            if (!isShowing()) {
                return;
            }
            if (type == 0 && adapter != null) {
                refreshIcons();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
