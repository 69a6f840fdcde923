/*
 * Shows the account page as a RecyclerView list: the adapter holds a list of AccountMenuItem and
 * asks each item for its row type. AccountMenuHelper inflates a matching layout for that type, and
 * MenuViewHolder fills the row from the item. The header row reads the current user from
 * AccountManager and shows either avatar, name and phone or a login prompt; menu rows show an
 * icon, a title and an optional count badge. Each bound row uses its item as its click listener,
 * so AccountMenuItem handles the clicks. setItems sends no change notification, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.renvozo.mobile.browser.center;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.CountFormatUtil;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.image.ImageRequest;
import com.renvozo.mobile.browser.module.account.UserInfo;
import com.renvozo.mobile.browser.module.widget.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

class AccountMenuAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter and replaced in place by setItems; getItems hands out this same list,
     * so changes made through it appear after the next notify.
     */
    private final List<AccountMenuItem> items = new ArrayList<AccountMenuItem>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MenuViewHolder instances.
        bindItem((MenuViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public MenuViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AccountMenuHelper.createViewHolder(parent, viewType);
    }

    public void bindItem(@NonNull MenuViewHolder holder, int position) {
        AccountMenuItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's MenuType value becomes the view type, which createViewHolder maps to a
        // layout.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given items into the owned list; nothing is redrawn until the caller notifies.
     */
    public void setItems(List<AccountMenuItem> statics) {
        items.clear();
        items.addAll(statics);
    }

    public List<AccountMenuItem> getItems() {
        return items;
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        MenuViewHolder(View itemView) {
            super(itemView);
        }

        void bind(AccountMenuItem item) {
            switch (item.getType()) {
                case MenuType.TYPE_HEADER:
                    bindUserInfo(item);
                    break;
                case MenuType.TYPE_ITEM:
                    bindMenuItem(item);
                    break;
                default:
                    break;
            }
            // The item itself is the listener, so a click is routed by the item's type and title;
            // it is set for every type, including one the switch does not handle.
            itemView.setOnClickListener(item);
        }

        private void bindUserInfo(AccountMenuItem item) {
            final UserInfo userInfo = item.getUserInfo();
            // The phone line shows only while someone is logged in.
            findCachedView(R.id.tv_user_id).setVisibility(userInfo != null ? View.VISIBLE : View.GONE);
            if (userInfo != null) {
                RoundCornerImageView portraitView = findCachedView(R.id.iv_header);
                final String url = userInfo.getAvatar();

                // Reset image first
                portraitView.setImageResource(R.drawable.module_account_ic_user_default);

                if (!TextUtils.isEmpty(url)) {
                    ImageRequest imageRequest = new ImageRequest.ImageRequestBuilder()
                            .url(url).target(portraitView)
                            .placeholderId(R.drawable.module_account_ic_user_default)
                            .build();
                    ImageManager.getInstance().load(imageRequest);
                    // The white border of width 3 is added only when an avatar URL is present; the
                    // logged-out branch sets the width back to zero.
                    portraitView.setBorderWidth(3f, 0xFFFFFFFF);
                }
                ((TextView)findCachedView(R.id.tv_user_name)).setText(userInfo.getScreen_name());
                ((TextView)findCachedView(R.id.tv_user_id)).setText(userInfo.getPhone(true));
            } else {
                RoundCornerImageView portraitView = findCachedView(R.id.iv_header);
                portraitView.setImageResource(R.drawable.module_account_ic_me_user);
                portraitView.setBorderWidth(0f, 0);
                ((TextView)findCachedView(R.id.tv_user_name)).setText(R.string.module_account_login_now);
            }
        }

        private void bindMenuItem(AccountMenuItem item) {
            ((ImageView)findCachedView(R.id.iv_menu_icon)).setImageResource(item.getIconRes());
            ((TextView)findCachedView(R.id.tv_menu_name)).setText(item.getTitleRes());
            final TextView iv = findCachedView(R.id.iv_message_tips);
            int count = item.getMessageCount();
            // Any count above zero shows the badge with CountFormatUtil's text for it; zero or a
            // negative count hides the badge.
            if (count > 0) {
                iv.setVisibility(View.VISIBLE);
                iv.setText(CountFormatUtil.formatCount(count));
            } else {
                iv.setVisibility(View.GONE);
            }
            iv.setBackgroundResource(R.drawable.page_tips_drawable);
        }

        /**
         * Looks up a child view once with findViewById and stores it on the row as a tag keyed by
         * its own id, so later binds read the tag instead of searching the tree again. A null
         * lookup result is not cached and is searched again next time. The cast is unchecked, so
         * requesting the wrong view type fails with ClassCastException where the result is
         * assigned.
         */
        @SuppressWarnings("unchecked")
        private  <T extends View> T findCachedView(@IdRes int id) {
            View view = (View) itemView.getTag(id);
            if (view == null) {
                view = itemView.findViewById(id);
                itemView.setTag(id, view);
            }
            return (T) view;
        }
    }

}
