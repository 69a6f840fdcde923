/*
 * Renders the popup menu rows. getItemViewType returns each PopupMenuItem's type,
 * inflateViewHolder picks a header, close or action layout from it, and PopupViewHolder.bind fills
 * the views for that type. Every bind attaches a fresh click listener that forwards the view,
 * adapter position and item to the OnMenuItemClickListener set by BottomPopupMenuHolder.
 * Night-mode colors are read from BrowserSettings at bind time, while the header's night-mode
 * toggle calls back into the BrowserController host.
 */
package com.renvozo.mobile.browser.module.home.popupmenu;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.BrowserController;
import com.renvozo.mobile.browser.lib.common.util.CountFormatUtil;
import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.image.ImageRequest;
import com.renvozo.mobile.browser.module.account.UserInfo;

import java.util.ArrayList;
import java.util.List;

class PopupMenuAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list. setItems replaces its contents and getItems returns this live list,
     * so callers that change items must call a notify method themselves.
     */
    private final List<PopupMenuItem> items = new ArrayList<>();
    private OnMenuItemClickListener listener;
    /**
     * Null until setHost is called; UpdateModeClickListener checks for that.
     */
    private BrowserController host;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PopupViewHolder instances.
        bindItem((PopupViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public PopupViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Unknown view types fall through to the action-row layout.
        switch (viewType) {
            case MenuItemType.TYPE_HEADER:
                layout = R.layout.module_home_popup_menu_header;
                break;
            case MenuItemType.TYPE_CLOSE:
                layout = R.layout.module_home_popup_menu_close;
                break;
            case MenuItemType.TYPE_ITEM:
            default:
                layout = R.layout.module_home_popup_menu_item;
                break;
        }
        // With attachToRoot false, RecyclerView adds the view itself, while parent still supplies
        // the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new PopupViewHolder(itemView);
    }

    public void bindItem(@NonNull PopupViewHolder holder, int position) {
        PopupMenuItem item = items.get(position);
        holder.bind(item);
        // The listener is replaced on every bind so it captures the item now bound.
        // getAdapterPosition is read at click time and can be NO_POSITION (-1) if the row was
        // removed in between.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. No
     * notify call is made here.
     */
    public void setItems(@NonNull List<PopupMenuItem> data) {
        items.clear();
        items.addAll(data);
    }

    public List<PopupMenuItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setHost(BrowserController host) {
        this.host = host;
    }

    /**
     * Calls the host's toggleNightMode and closes the menu without animation, then redraws the
     * toggle from the stored preference. With no host, only the redraw happens.
     */
    class UpdateModeClickListener implements View.OnClickListener {
        private PopupViewHolder viewHolder;

        UpdateModeClickListener(PopupViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (host != null) {
                host.toggleNightMode();
                host.hideMenu(false);
            }
            viewHolder.bindNightMode();
        }
    }

    class PopupViewHolder extends RecyclerView.ViewHolder {
        /**
         * colorNormal is used for day action text, colorNightText for night text, and colorDayLine
         * for the day close-row line and the day header text.
         */
        private final int colorNormal = Color.parseColor("#FF757983");
        private final int colorNightText = Color.parseColor("#FFA9A9AB");
        private final int colorDayLine = Color.parseColor("#FF192031");

        /**
         * Set from BrowserSettings at construction and re-read in bind and bindNightMode, so each
         * bind reflects the current setting.
         */
        private boolean nightMode;

        PopupViewHolder(View itemView) {
            super(itemView);
            nightMode = BrowserSettings.getInstance().isNightMode();
        }

        void bind(PopupMenuItem item) {
            nightMode = BrowserSettings.getInstance().isNightMode();
            //noinspection WrongConstant
            switch (item.getType()) {
                case MenuItemType.TYPE_HEADER:
                    bindAccount(item);
                    break;
                case MenuItemType.TYPE_CLOSE:
                    // Close row: the icon comes from the item's day/night pair. The divider is
                    // black and opaque at night, and the day color at 18% alpha by day.
                    View close = findView(R.id.iv_close);
                    ((ImageView) close).setImageResource(item.getIcon());
                    View line = findView(R.id.line);
                    line.setBackgroundColor(nightMode ? Color.BLACK : colorDayLine);
                    line.setAlpha(nightMode ? 1F : 0.18F);
                    break;
                case MenuItemType.TYPE_ITEM:
                    bindMenuItem(item);
                    break;
                default:
                    break;
            }
        }

        private void bindAccount(PopupMenuItem item) {
            UserInfo userInfo = item.getUserInfo();
            // The phone line is shown only for a logged-in user. Without one, the header shows the
            // plain user icon and a login prompt.
            boolean hasUser = userInfo != null;
            View userTel = findView(R.id.tv_user_tel);
            userTel.setVisibility(hasUser ? View.VISIBLE : View.GONE);
            if (hasUser) {
                ImageView imageView = findView(R.id.iv_menu_header);
                // The default avatar is set first, so it stays shown until, or unless, the remote
                // avatar loads; the request also uses it as its placeholder.
                imageView.setImageResource(getDefaultAvatarRes());
                String avatar = userInfo.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    ImageRequest imageRequest = (new ImageRequest.ImageRequestBuilder()).
                            url(avatar).
                            target(imageView).
                            placeholderId(getDefaultAvatarRes()).
                            build();
                    ImageManager.getInstance().load(imageRequest);
                }
                ((TextView) findView(R.id.tv_user_name)).setText(userInfo.getScreen_name());
                ((TextView) findView(R.id.tv_user_tel)).setText(String.valueOf(userInfo.getPhone(true)));
            } else {
                ((ImageView) findView(R.id.iv_menu_header)).setImageResource(nightMode ? R.drawable.ic_menu_user_night : R.drawable.ic_menu_user);
                ((TextView) findView(R.id.tv_user_name)).setText(R.string.module_account_login_now);
            }
            if (nightMode) {
                ((TextView) findView(R.id.tv_user_name)).setTextColor(colorNightText);
                ((TextView) findView(R.id.tv_user_tel)).setTextColor(colorNightText);
            } else {
                ((TextView) findView(R.id.tv_user_name)).setTextColor(colorDayLine);
                ((TextView) findView(R.id.tv_user_tel)).setTextColor(colorDayLine);
            }
            // The header layout carries the night-mode toggle, so the toggle is redrawn with every
            // header bind.
            bindNightMode();

            TextView textView = findView(R.id.tv_message_tips);
            int badgeCount = item.getBadgeCount();
            // The badge is shown only for positive counts, formatted by CountFormatUtil; zero or a
            // negative count hides it.
            if (badgeCount > 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(CountFormatUtil.formatCount(badgeCount));
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        private int getDefaultAvatarRes() {
            return nightMode ? R.drawable.ic_user_default_night : R.drawable.ic_user_default;
        }

        private void bindMenuItem(PopupMenuItem item) {
            // An action row is a single TextView with its icon drawn above the title.
            TextView textView = findView(R.id.iv_menu_item);
            int titleRes = item.getTitleRes();
            textView.setText(titleRes);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);

            // Alpha, color and clickability are reset on every bind because holders are recycled
            // between rows. Without the reset, a dimmed state could carry over to another row.
            textView.setAlpha(1F);
            textView.setTextColor(nightMode ? colorNightText : colorNormal);
            textView.setClickable(false);

            // Only the bookmark and share rows can be dimmed, and only when show has marked them
            // selected.
            if ((titleRes == R.string.meitu_menu_addbookmark || titleRes == R.string.meitu_menu_share)
                    && item.isSelected()) {
                textView.setAlpha(0.3F);
                textView.setClickable(true);
            }
        }

        /**
         * Re-reads the setting, then picks the open or closed background. The local view named
         * nightMode shadows the field, so this.nightMode is the flag. A new click listener bound
         * to this holder is attached on each call.
         */
        private void bindNightMode() {
            nightMode = BrowserSettings.getInstance().isNightMode();
            View nightMode = findView(R.id.rl_night_mode);
            if (this.nightMode) {
                nightMode.setBackgroundResource(R.drawable.img_nightmode_open);
            } else {
                nightMode.setBackgroundResource(R.drawable.img_nightmode_close);
            }
            nightMode.setOnClickListener(new UpdateModeClickListener(this));
        }

        @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
        private <T extends View> T findView(@IdRes int id) {
            T view = (T) itemView.getTag(id);
            if (view == null) {
                view = itemView.findViewById(id);
                itemView.setTag(id, view);
            }
            return view;
        }
    }

    /**
     * Implemented in BottomPopupMenuHolder; position is the adapter position read at click time.
     */
    interface OnMenuItemClickListener {
        void onItemClick(View view, int position, PopupMenuItem item);
    }
}
