/*
 * Binds a NewsCommentBean to a recycled comment row through the holder. It sets the name, time,
 * content, quoted parent, avatar, like icon and count, and reply and delete controls. Type 1 and
 * type 2 items then override part of that layout. Every visibility is set on each bind, so nothing
 * is left over from the item the row showed before.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.account.UserInfo;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentParentBean;
import com.renvozo.mobile.browser.module.news.util.CountFormatter;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

public class CommentNormalItemView extends RelativeLayout implements CommentItemRenderer {



    public CommentNormalItemView(Context context) {
        super(context);
    }



    public CommentNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CommentNormalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void render(BaseRefreshRecyclerViewHolder holder, NewsCommentBean item) {
        holder.setText(R.id.tv_comment_view_item_user_name, item.getScreenName());
        holder.setText(R.id.tv_comment_view_item_time, item.getCreateTime());

        TextView tvTextContent = (TextView) holder.getView(R.id.tv_comment_view_item_content);
        tvTextContent.setText(item.getText());
        tvTextContent.setVisibility(View.VISIBLE);

        TextView tvParentText = (TextView) holder.getView(R.id.tv_comment_view_item_parent_content);

        NewsCommentParentBean parentBean = item.getParent();
        // The quote is hidden when there is no parent or the parent has no screen name.
        if (parentBean == null || TextUtils.isEmpty(parentBean.getScreenName())) {
            tvParentText.setVisibility(View.GONE);
        } else {
            tvParentText.setVisibility(View.VISIBLE);

            // When the parent status equals 11, the fixed deleted-tip string replaces the quoted
            // text.
            if (parentBean.getStatus() == 11) {
                tvParentText
                        .setText(tvParentText.getContext().getString(R.string.module_news_comment_parent_deleted_tips));
            } else {
                String preNickName = parentBean.getScreenName() + ": ";

                SpannableString spannableString = new SpannableString(preNickName + parentBean.getText());

                // Only the "name: " prefix is coloured, because the span runs from 0 to the prefix
                // length; the colour follows night mode.
                String colorStr = DayNightManager.getInstance().isNightMode() ? "#4587F9" : "#607ABB";

                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(colorStr));
                spannableString.setSpan(span, 0, preNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvParentText.setText(spannableString);
            }

        }

        ImageView ivUserIcon = (ImageView) holder.getView(R.id.iv_comment_view_item_user_icon);

        // Clears the old image first so a recycled row does not show the previous user's avatar
        // while the new one loads.
        ivUserIcon.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageManager.getInstance().loadRounded(//
                    holder.itemView.getContext(), //
                    item.getAvatar(), //
                    ivUserIcon, //
                    R.drawable.module_news_detail_comment_list_image_place_holder, //
                    R.drawable.module_news_detail_comment_list_image_place_holder, //
                    getContext().getResources().getDimensionPixelSize(R.dimen.module_news_corners_dp_20));
        } else {
            // Without an avatar URL, userType 1 gets the default user image and any other value
            // gets the tourist image.
            ivUserIcon.setImageResource(
                    item.getUserType() == 1 ? R.drawable.img_user_default : R.drawable.img_tourist);
        }

        LikeImageView ivLike = (LikeImageView) holder.getView(R.id.iv_comment_view_item_like);
        ivLike.setLikeWithoutAnimator(item.isLike());
        // Fake items hide the like icon, count, reply and delete controls.
        ivLike.setVisibility(item.isFake() ? GONE : VISIBLE);

        TextView tvLikeCount = (TextView) holder.getView(R.id.tv_comment_view_item_like_num);
        tvLikeCount.setText(CountFormatter.formatCount(item.getLikeCount()));
        // The count is hidden for zero likes as well as for fake items.
        tvLikeCount.setVisibility(item.getLikeCount() > 0 && !item.isFake() ? VISIBLE : GONE);

        int textColor = item.isLike() ? R.color.module_news_circle_text_color_90 : R.color.module_news_circle_text_color_40;
        // At night a liked count is white and an unliked one uses the night 60 colour; by day they
        // use the 90 and 40 colours.
        int textColorRes = DayNightManager.getInstance().isNightMode() ? item.isLike() ? R.color.white : R.color.module_news_circle_text_color_60_night : textColor;

        tvLikeCount.setTextColor(getResources().getColor( textColorRes));

        View tvReply = holder.getView(R.id.tv_comment_view_item_reply);
        tvReply.setVisibility(item.isFake() ? GONE : VISIBLE);

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        View tvDelete = holder.getView(R.id.tv_comment_view_item_delete);
        // Delete shows only when a user is signed in, that user's id equals the comment's uid, and
        // the item is not fake.
        tvDelete.setVisibility(
                userInfo != null && userInfo.getId() == item.getUid() && !item.isFake() ? VISIBLE : GONE);
        // Click listeners are registered even when the control is hidden; hidden views simply
        // receive no taps.
        holder.addOnClickListener(R.id.tv_comment_view_item_delete);

        holder.addOnClickListener(R.id.tv_comment_view_item_content);
        holder.addOnClickListener(R.id.ll_comment_view_item_like_layout);

        holder.addOnLongClickListener(R.id.tv_comment_view_item_content);

        TextView tvUserNamePlaceHolder = (TextView) holder.getView(R.id.tv_comment_view_item_user_name_tips);
        tvUserNamePlaceHolder.setText(item.getTitle());
        tvUserNamePlaceHolder.setVisibility(View.GONE);

        View viewDivideLine = holder.getView(R.id.view_divide);
        viewDivideLine.setVisibility(View.VISIBLE);

        // Type 1 reuses the parent-quote view to show the signed-in user's name and the item's
        // text. It hides the content and every action, shows the title line, and turns the divider
        // INVISIBLE so it still takes space. Only the avatar and the name area are made clickable.
        // With no signed-in user the prefix is empty and the span covers nothing.
        if (1 == item.getType()) {
            String preNickName = userInfo == null ? "" : userInfo.getScreen_name() + ": ";

            SpannableString spannableString = new SpannableString(preNickName + item.getText());

            // This colour is fixed and does not follow night mode.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#607ABB"));
            spannableString.setSpan(span, 0, preNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvParentText.setText(spannableString);
            tvParentText.setVisibility(View.VISIBLE);

            ivLike.setVisibility(View.GONE);
            tvLikeCount.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvReply.setVisibility(View.GONE);

            tvTextContent.setVisibility(View.GONE);

            tvUserNamePlaceHolder.setVisibility(View.VISIBLE);

            viewDivideLine.setVisibility(View.INVISIBLE);

            holder.addOnClickListener(R.id.iv_comment_view_item_user_icon);
            holder.addOnClickListener(R.id.ll_comment_view_user_name_layout);

        } else if (2 == item.getType()) {
            tvDelete.setVisibility(View.GONE);
            tvUserNamePlaceHolder.setVisibility(View.VISIBLE);
            viewDivideLine.setVisibility(View.INVISIBLE);
            if (item.isDelete()) {
                ivLike.setVisibility(View.GONE);
                tvLikeCount.setVisibility(View.GONE);
                tvReply.setVisibility(View.GONE);
            } else {
                holder.addOnClickListener(R.id.tv_comment_view_item_reply);
            }

        }

    }
}
