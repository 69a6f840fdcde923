/*
 * Adapter for the site navigation grid. It keeps its own copy of the items and binds each cell
 * through a view holder cached in the cell's tag. It shows an optional corner badge, and it
 * reports impressions and clicks for items whose source ImpressionTracker recognises as an ad
 * source. Clicked badges are remembered in PreferenceStore, keyed by item id, so they stay hidden
 * on later binds until the item's URL changes.
 */
package com.renvozo.mobile.browser.module.home.section;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.analytics.ActionLogger;
import com.renvozo.mobile.browser.lib.common.entity.BaseReportEntity;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.module.home.HomeImageCache;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.home.page.entity.PageDataEntity.SiteNavigation;
import com.renvozo.mobile.browser.mtb.ImpressionObservable;
import com.renvozo.mobile.browser.mtb.ImpressionTracker;

import java.util.ArrayList;
import java.util.List;

class NavigationAdapter extends BaseAdapter {
    /**
     * Filled only through setItems; getItemAt throws IndexOutOfBoundsException for a position
     * outside it.
     */
    private final List<SiteNavigation> items = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SiteNavigation getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteNavigation itemAt = getItemAt(position);

        // Recycled cells keep their view and holder; only new cells are inflated and given a
        // holder as their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.graidview_item, parent, false);
        }

        Object tag = convertView.getTag();
        NavigationViewHolder holder;
        if (tag == null) {
            holder = new NavigationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NavigationViewHolder) tag;
        }
        // Binding runs on every getView call, so an ad item's impressions are reported each time
        // its cell is bound, not once per item.
        holder.position = position;
        holder.bind(itemAt);
        holder.bindCorner(itemAt);
        holder.reportImpression(itemAt);

        return convertView;
    }

    void setItems(List<SiteNavigation> data) {
        // Null or empty data is ignored and the current items are kept. Otherwise the list is
        // replaced, impression tracking state is reset and the icon URLs are stored.
        if (data != null && !data.isEmpty()) {
            items.clear();
            items.addAll(data);
            ImpressionObservable.getInstance().reset();
            preloadIcons(data);
        }
    }

    void preloadIcons(List<SiteNavigation> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // Keeps the list order: for three items the array holds their three pic values at indexes
        // 0 to 2, saved under last_site_pic.
        String[] iconArray = new String[data.size()];
        int count = 0;
        for (SiteNavigation siteNavigation : data) {
            iconArray[count++] = siteNavigation.getPic();
        }
        HomeImageCache.getInstance().saveStringArray(iconArray, "last_site_pic");
    }

    void onItemClicked(View itemView, int position) {
        final SiteNavigation navigation = getItemAt(position);
        // The holder comes from the tag set in getView. A view without one is ignored entirely, so
        // nothing is logged or reported.
        final NavigationViewHolder holder = (NavigationViewHolder) itemView.getTag();
        if (holder != null) {
            // The badge state is saved before logging, but the badge only disappears on screen
            // after the caller runs notifyDataSetChanged.
            holder.dismissCorner(navigation);
            ActionLogger.getInstance().trackFastLink(navigation.getUrl(), navigation.getName(), navigation.getId());
            if (ImpressionTracker.getInstance().hasAdSource(navigation.getSource())) {
                ImpressionTracker.getInstance().reportClick(navigation.getReport(), navigation.getClick_tracking_url());
            }
        }
    }

    private static class NavigationViewHolder {
        /**
         * Prefix of the preference key that holds the URL last clicked for an item; for example,
         * id 7 gives top_navigation_7.
         */
        private static final String TAG_PREFIX = "top_navigation_";

        private final ImageView iconView;

        private final TextView titleView;

        private final View itemView;

        // corner
        private TextView cornerView;

        public int position;

        NavigationViewHolder(View itemView) {
            this.itemView = itemView;
            this.iconView = itemView.findViewById(R.id.gv_icon);
            this.titleView = itemView.findViewById(R.id.gv_txt);
        }

        void bind(SiteNavigation data) {
            // A null item leaves the recycled cell's old title and icon untouched.
            if (data != null) {
                titleView.setText(data.getName());

                String pic = data.getPic();
                if (!TextUtils.isEmpty(pic)) {
                    // The HomeImageCache bitmap is used when present; otherwise ImageManager loads
                    // the URL with the default site icon as placeholder.
                    Bitmap bitmap = HomeImageCache.getInstance().getBitmap(pic);
                    if (bitmap != null) {
                        iconView.setImageBitmap(bitmap);
                    } else {
                        ImageManager.getInstance().loadInto(itemView.getContext(), pic, R.drawable.meitu_ic_site_default, 0, iconView);
                    }
                } else {
                    iconView.setImageResource(R.drawable.meitu_ic_site_default);
                }
            }
        }

        void bindCorner(SiteNavigation data) {
            String text = data.getCorner_text();
            // Hides the badge left over from the previous bind of a recycled cell before deciding
            // whether to show one.
            if (cornerView != null) {
                cornerView.setVisibility(View.GONE);
            }
            // 不需要显示 corner 逻辑
            if (!data.isHas_corner() || TextUtils.isEmpty(text)) {
                return;
            }

            String id = TAG_PREFIX.concat(data.getId());
            // A stored value equal to the item's URL means the badge was already clicked for this
            // URL; a new URL makes the badge show again.
            String value = PreferenceStore.getInstance().getString("com.renvozo.mobile.browser.permission", id, "");
            // 已执行过对应动作
            if (value.equals(data.getUrl())) {
                if (cornerView != null) {
                    cornerView.setVisibility(View.GONE);
                }
                return;
            }

            int viewId;
            // Picks the badge style from the text. An integer such as 12 uses the number view; a
            // single character uses the small label. Longer text such as New, or a number too
            // large for an int, uses the wide label.
            try {
                Integer.valueOf(text);
                viewId = R.id.gv_corner_num;
            } catch (NumberFormatException e) {
                viewId = text.length() == 1 ? R.id.gv_corner_label_small : R.id.gv_corner_label;
            }
            // cornerView is replaced by the chosen view, so the next bind hides whichever style
            // was shown last.
            cornerView = itemView.findViewById(viewId);
            cornerView.setVisibility(View.VISIBLE);
            cornerView.setText(text);
        }

        void reportImpression(SiteNavigation data) {
            // Only ad-source items are reported, both to the impression URL and as a view
            // impression, and they are added to ImpressionObservable, which setItems resets.
            if (ImpressionTracker.getInstance().hasAdSource(data.getSource())) {
                BaseReportEntity.Report report = data.getReport();

                ImpressionTracker.getInstance().reportImpression(report, data.getImpression_tracking_url());
                ImpressionTracker.getInstance().reportViewImpression(report);

                ImpressionObservable.getInstance().addImpression(report);
            }
        }

        void dismissCorner(SiteNavigation data) {
            // Only items with a corner store anything; the current URL is saved so that bindCorner
            // can compare it.
            if (data.isHas_corner()) {
                String id = TAG_PREFIX.concat(data.getId());
                String url = data.getUrl();

                PreferenceStore.getInstance().putString("com.renvozo.mobile.browser.permission", id, url);
            }
        }
    }
}
