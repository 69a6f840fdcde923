/*
 * Static helpers that fill the child views of a circle-feed row, held in a
 * BaseRefreshRecyclerViewHolder, from a CircleNewsBean. They cover the header with its social-name
 * badge, the body text, a single image or an image grid, video, like and comment counts, and label
 * chips. Most branches depend on the bean's page type, and 7 is treated as detail: the operate bar
 * is hidden, the origin link is shown, the text does not collapse, the divider is hidden and
 * margins may be cleared. Most bind methods register their child views with addOnClickListener. A
 * static ordered list of nine grid cell IDs lets a clicked cell ID be turned back into an image
 * index. Themed views get both the day and the night resource IDs, and the one for the current
 * mode is applied at once.
 */
package com.renvozo.mobile.browser.module.news.circle;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.image.ImageManager;
import com.renvozo.mobile.browser.lib.image.transform.ResizeRoundTransformation;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.base.BaseRefreshRecyclerViewHolder;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;
import com.renvozo.mobile.browser.module.news.circle.view.LikeImageView;
import com.renvozo.mobile.browser.module.news.circle.view.NewsExpandableTextView;
import com.renvozo.mobile.browser.module.news.util.CountFormatter;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightDynamicImageView;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightDynamicTextView;
import com.renvozo.mobile.browser.module.widget.gsyplayer.MtGsyEmptyVideoPlayer;
import com.renvozo.mobile.browser.module.widget.gsyplayer.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class NewsActionIds {

    /**
     * Ordered IDs for the nine grid cells. Position i is the ID that bindImages gives the i-th
     * image cell, and it is the mapping used by indexOfItemId and getItemId.
     */
    private static final ArrayList<Integer> itemIds = new ArrayList<>();
    /**
     * The four title arrays and the two name-image arrays each hold twelve entries and share one
     * index, abs(hash of social name) % 12. All six must keep the same length and order, or a
     * badge would mix entries from different slots.
     */
    private static int[] titleBgDay = {
            R.drawable.module_news_circle_title_bg_1,
            R.drawable.module_news_circle_title_bg_2,
            R.drawable.module_news_circle_title_bg_3,
            R.drawable.module_news_circle_title_bg_4,
            R.drawable.module_news_circle_title_bg_5,
            R.drawable.module_news_circle_title_bg_6,
            R.drawable.module_news_circle_title_bg_7,
            R.drawable.module_news_circle_title_bg_8,
            R.drawable.module_news_circle_title_bg_9,
            R.drawable.module_news_circle_title_bg_10,
            R.drawable.module_news_circle_title_bg_11,
            R.drawable.module_news_circle_title_bg_12
    };

    private static int[] titleBgNight = {
            R.drawable.module_news_circle_title_bg_1_night,
            R.drawable.module_news_circle_title_bg_2_night,
            R.drawable.module_news_circle_title_bg_3_night,
            R.drawable.module_news_circle_title_bg_4_night,
            R.drawable.module_news_circle_title_bg_5_night,
            R.drawable.module_news_circle_title_bg_6_night,
            R.drawable.module_news_circle_title_bg_7_night,
            R.drawable.module_news_circle_title_bg_8_night,
            R.drawable.module_news_circle_title_bg_9_night,
            R.drawable.module_news_circle_title_bg_10_night,
            R.drawable.module_news_circle_title_bg_11_night,
            R.drawable.module_news_circle_title_bg_12_night
    };

    private static int[] nameImageDay = {
            R.drawable.img_circlename_1,
            R.drawable.img_circlename_2,
            R.drawable.img_circlename_3,
            R.drawable.img_circlename_4,
            R.drawable.img_circlename_5,
            R.drawable.img_circlename_6,
            R.drawable.img_circlename_7,
            R.drawable.img_circlename_8,
            R.drawable.img_circlename_9,
            R.drawable.img_circlename_10,
            R.drawable.img_circlename_11,
            R.drawable.img_circlename_12
    };

    private static int[] nameImageNight = {
            R.drawable.img_circlename_night_1,
            R.drawable.img_circlename_night_2,
            R.drawable.img_circlename_night_3,
            R.drawable.img_circlename_night_4,
            R.drawable.img_circlename_night_5,
            R.drawable.img_circlename_night_6,
            R.drawable.img_circlename_night_7,
            R.drawable.img_circlename_night_8,
            R.drawable.img_circlename_night_9,
            R.drawable.img_circlename_night_10,
            R.drawable.img_circlename_night_11,
            R.drawable.img_circlename_night_12
    };
    private static int[] titleColorDay = {
            R.color.module_news_circle_title_color_1,
            R.color.module_news_circle_title_color_2,
            R.color.module_news_circle_title_color_3,
            R.color.module_news_circle_title_color_4,
            R.color.module_news_circle_title_color_5,
            R.color.module_news_circle_title_color_6,
            R.color.module_news_circle_title_color_7,
            R.color.module_news_circle_title_color_8,
            R.color.module_news_circle_title_color_9,
            R.color.module_news_circle_title_color_10,
            R.color.module_news_circle_title_color_11,
            R.color.module_news_circle_title_color_12
    };

    private static int[] titleColorNight = {
            R.color.module_news_circle_title_color_1_night,
            R.color.module_news_circle_title_color_2_night,
            R.color.module_news_circle_title_color_3_night,
            R.color.module_news_circle_title_color_4_night,
            R.color.module_news_circle_title_color_5_night,
            R.color.module_news_circle_title_color_6_night,
            R.color.module_news_circle_title_color_7_night,
            R.color.module_news_circle_title_color_8_night,
            R.color.module_news_circle_title_color_9_night,
            R.color.module_news_circle_title_color_10_night,
            R.color.module_news_circle_title_color_11_night,
            R.color.module_news_circle_title_color_12_night
    };

    static {
        // Order matters here: list position is the image index, so cell i of the grid always
        // receives the i-th ID added.
        itemIds.add(R.id.iv_image_item_1);
        itemIds.add(R.id.iv_image_item_2);
        itemIds.add(R.id.iv_image_item_3);
        itemIds.add(R.id.iv_image_item_4);
        itemIds.add(R.id.iv_image_item_5);
        itemIds.add(R.id.iv_image_item_6);
        itemIds.add(R.id.iv_image_item_7);
        itemIds.add(R.id.iv_image_item_8);
        itemIds.add(R.id.iv_image_item_9);
    }


    /**
     * Binds the creation time, the social-name badge and the close button. Time placement, badge
     * visibility and the close button each depend on the page type.
     */
    public static void bindHeader(BaseRefreshRecyclerViewHolder helper, CircleNewsBean item) {
        String socialName = item.getSocialName();
        int pageType = item.getPageType();

        // Only rows with page type 7 lose their item background, and only in night mode; other
        // rows keep whatever background they have.
        if (item.getPageType() == 7 && DayNightManager.getInstance().isNightMode()) {
            helper.itemView.setBackground(null);
        }

        // For these four page types the title block is first set to false. Types 7 and 0 may turn
        // it back on further down if a social name exists, while types 3 and 4 skip that block and
        // keep it false.
        if (item.getPageType() == 7
                || item.getPageType() == 0
                || item.getPageType() == 4
                || item.getPageType() == 3) {
            helper.setGone(R.id.ll_header_title, false);

            if (pageType == 4 || pageType == 3) {
                helper.setGone(R.id.tv_start_header_time, true);
                helper.setGone(R.id.tv_header_time, false);

                // The creation time is written to whichever of the two time views was just passed
                // true, so exactly one of them carries the text: the start view for types 3 and 4,
                // the other view for types 7 and 0.
                helper.setText(R.id.tv_start_header_time, item.getCreateTime());
            } else if (pageType == 7 || pageType == 0) {
                helper.setGone(R.id.tv_start_header_time, false);
                helper.setGone(R.id.tv_header_time, true);

                helper.setText(R.id.tv_header_time, item.getCreateTime());
            }

        }

        if (item.getPageType() != 4 && item.getPageType() != 3) {
            boolean isDayMode = !DayNightManager.getInstance().isNightMode();
            if (!TextUtils.isEmpty(socialName)) {
                helper.setGone(R.id.ll_header_title, true);

                // The same name always maps to the same slot, so a circle keeps a consistent style
                // across rows. For example, "abc" has hashCode 96354, and 96354 % 12 = 6, which
                // selects the seventh entry of every array.
                int hashInt = Math.abs(socialName.hashCode());

                int posInt = hashInt % 12;

                helper.setText(R.id.tv_header_title, socialName);
                // The resource for the current mode is applied at once, and both the day and night
                // IDs are also stored on the dynamic views through setResId and setBgResId.
                helper.setImageResource(R.id.iv_header_title, isDayMode ? nameImageDay[posInt] : nameImageNight[posInt]);
                helper.setImageResource(R.id.iv_start_header_title, isDayMode ? nameImageDay[posInt] : nameImageNight[posInt]);
                ((DayNightDynamicImageView) helper.getView(R.id.iv_start_header_title)).setResId(nameImageDay[posInt], nameImageNight[posInt]);
                ((DayNightDynamicImageView) helper.getView(R.id.iv_header_title)).setResId(nameImageDay[posInt], nameImageNight[posInt]);
                helper.setBackgroundRes(R.id.tv_header_title, isDayMode ? titleBgDay[posInt] : titleBgNight[posInt]);
                helper.setTextColor(R.id.tv_header_title, helper.itemView.getResources().getColor(isDayMode ? titleColorDay[posInt] : titleColorNight[posInt]));
                ((DayNightDynamicTextView) helper.getView(R.id.tv_header_title)).setBgResId(titleBgDay[posInt], titleBgNight[posInt]);
                ((DayNightDynamicTextView) helper.getView(R.id.tv_header_title)).setResId(titleColorDay[posInt], titleColorNight[posInt]);

                // The click listener is registered only when a badge is shown; with an empty name
                // the block is set to false and gets no listener.
                helper.addOnClickListener(R.id.ll_header_title);
            } else {
                helper.setGone(R.id.ll_header_title, false);
            }
        }

        // The close icon is visible only for page type 1, but its click listener is registered for
        // every row.
        boolean isNegativeFeed = item.getPageType() == 1;
        helper.setVisible(R.id.iv_negative_close, isNegativeFeed);
        helper.addOnClickListener(R.id.iv_negative_close);
    }

    /**
     * Binds the body text, the operate bar and origin-link toggles, and the picture area. Pictures
     * are skipped for item type 11 or when the URL list is null or empty. Item type 0 uses one
     * sized image; any other item type lays the URLs into a grid of three rows of three cells. The
     * method ends with hideDivider and resetMargins.
     */
    public static void bindImages(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {


        boolean isDetail = item.getPageType() == 7;
        NewsExpandableTextView textView = (NewsExpandableTextView) holder.getView(R.id.tv_ep_content);
        // The second argument is true for every page type except 7, matching the collapse flag set
        // next.
        textView.setText(item.getText(), item.getPageType() != 7);
        textView.setIsNeedCollapse(!isDetail);
        holder.addOnClickListener(R.id.tv_ep_content);
        holder.addOnLongClickListener(R.id.tv_ep_content);

        holder.getView(R.id.layout_circle_news_operate_view).setVisibility(isDetail ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_origin_link).setVisibility(isDetail ? View.VISIBLE : View.GONE);
        holder.addOnClickListener(R.id.tv_origin_link);
        holder.addOnClickListener(R.id.tv_expand_tips);

        List<String> imageUrls = item.getImageUrls();
        int itemType = item.getItemType();

        if (itemType != 11 && imageUrls != null && imageUrls.size() > 0) {
            if (itemType == 0) {
                ImageView image = (ImageView) holder.getView(R.id.iv_single);
                TextView tv_tips = (TextView) holder.getView(R.id.tv_tips);
                int defaultPic = R.drawable.module_news_circle_list_item_single_image_place_holder;

                String url = imageUrls.get(0);
                ViewGroup.LayoutParams lp = image.getLayoutParams();

                // When a Rect is cached for this URL, its right and bottom become the image's
                // width and height. Otherwise the default dimensions chosen below are used.
                Rect size = ResizeRoundTransformation.getCachedRect(url);
                int defaultHp = 0;
                int defaultWp = 0;
                // GIF URLs show the tips label and fall back to the multi-image dimensions instead
                // of the single-image ones.
                if (url != null && url.endsWith(".gif")) {
                    tv_tips.setVisibility(View.VISIBLE);
                    defaultHp = image.getResources().getDimensionPixelSize(R.dimen.module_news_circle_item_multi_img_height);
                    defaultWp = image.getResources().getDimensionPixelSize(R.dimen.module_news_circle_item_multi_img_width);
                } else {
                    tv_tips.setVisibility(View.GONE);
                    defaultHp = image.getResources().getDimensionPixelSize(R.dimen.module_news_circle_item_single_img_height);
                    defaultWp = image.getResources().getDimensionPixelSize(R.dimen.module_news_circle_item_single_img_width);
                }
                if (size != null) {
                    // The placeholder is reset only when the cached size differs from the current
                    // layout size, so a recycled view that already has that size keeps its current
                    // drawable until the load replaces it.
                    if (lp.height != size.bottom || lp.width != size.right) {
                        image.setImageResource(defaultPic);
                    }
                    lp.height = size.bottom;
                    lp.width = size.right;
                } else {
                    lp.height = defaultHp;
                    lp.width = defaultWp;
                    image.setImageResource(defaultPic);
                }

                if (TextUtils.isEmpty(url)) {
                    image.setImageResource(defaultPic);
                } else {
                    // The load always receives the default height and width pair, even when a
                    // cached size was applied above, along with the corner radius taken from the
                    // corners dimension.
                    ImageManager.getInstance().loadWithOptions(holder.itemView.getContext(), url, image, defaultHp, defaultWp,
                            true, false, defaultPic, defaultPic, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.module_news_circle_list_pic_corners));
                }


                holder.addOnClickListener(R.id.iv_single);
            } else {
                ViewGroup line1 = (ViewGroup) holder.getView(R.id.ll_line_1);
                ViewGroup line2 = (ViewGroup) holder.getView(R.id.ll_line_2);
                ViewGroup line3 = (ViewGroup) holder.getView(R.id.ll_line_3);
                int defaultPic = R.drawable.module_news_circle_list_item_multi_image_place_holder;
                ViewGroup[] images = new ViewGroup[]{line1, line2, line3};

                // 设置对应的图片
                int size = imageUrls.size();
                // Image i goes to row i / 3 and cell i % 3; for example, i = 4 lands in row 1,
                // cell 1. The three rows of three cells match the nine IDs in itemIds.
                for (int i = 0; i < size; i++) {
                    String imageUrl = imageUrls.get(i);

                    int lineIndex = i / 3;
                    int itemIndex = i % 3;
                    ViewGroup lineContainer = images[lineIndex];
                    ViewGroup itemContainer = (ViewGroup) lineContainer.getChildAt(itemIndex);
                    // The cell's view ID is rewritten to the i-th grid ID, so a click on it can be
                    // resolved back to i through indexOfItemId.
                    itemContainer.setId(itemIds.get(i));
                    // The cell is made visible explicitly because a recycled row may have had it
                    // hidden by the trimming loop below.
                    itemContainer.setVisibility(View.VISIBLE);
                    // Each cell is expected to hold an ImageView as child 0 and the GIF label
                    // TextView as child 1.
                    ImageView imageView = (ImageView) itemContainer.getChildAt(0);
                    TextView textView1 = (TextView) itemContainer.getChildAt(1);

                    // 判断是否是GIF
                    if (imageUrl != null && imageUrl.endsWith(".gif")) {
                        textView1.setVisibility(View.VISIBLE);
                    } else {
                        textView1.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(imageUrl)) {
                        imageView.setImageResource(defaultPic);
                    } else {
                        ImageManager.getInstance().loadRounded(holder.itemView.getContext(), imageUrl, imageView,
                                defaultPic, defaultPic, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.module_news_circle_list_pic_corners));
                    }
                    holder.addOnClickListener(itemIds.get(i));

                }

                // Hides the unused cells in the row that follows the last image. For example, 5
                // URLs give currentLine 1 and currentPos 2, so only cell 2 of row 1 is hidden.
                // With 9 URLs currentLine is 3, and the bounds check skips the loop.
                int currentLine = size / 3;
                int currentPos = size % 3;
                if (currentLine < images.length) {
                    ViewGroup currentLineContainer = images[currentLine];
                    if (currentLineContainer != null) {
                        for (int index = currentPos; index < 3; index++) {
                            currentLineContainer.getChildAt(index).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        //隐藏divider
        hideDivider(holder, item);
        resetMargins(holder, item);
    }


    /**
     * Loads the icon from the link image URL with width and height arguments of 0. It then sets
     * the title to the bean text and the link text to the URL, and registers all three views for
     * clicks.
     */
    public static void bindLink(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        ImageManager.getInstance().loadInto(holder.itemView.getContext(), item.getLinkImageUrl(), 0, 0, icon);
        holder.addOnClickListener(R.id.iv_icon);

        holder.setText(R.id.tv_title, item.getText());
        holder.addOnClickListener(R.id.tv_title);

        holder.setText(R.id.tv_link, item.getLinkUrl());
        holder.addOnClickListener(R.id.tv_link);
    }


    /**
     * Only sets the expandable text. Unlike bindImages and bindNewsItem, it sets no collapse flag
     * and registers no listeners.
     */
    public static void bindText(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {

        NewsExpandableTextView textView = ((NewsExpandableTextView) holder.getView(R.id.tv_ep_content));
        textView.setText(item.getText(), item.getPageType() != 7);


    }

    /**
     * Same text, operate-bar and origin-link setup as bindImages, but the media part is bound by
     * bindVideo instead of pictures. hideDivider and resetMargins then run in the same order as in
     * bindImages.
     */
    public static void bindNewsItem(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {

        boolean isDetail = item.getPageType() == 7;
        NewsExpandableTextView textView = (NewsExpandableTextView) holder.getView(R.id.tv_ep_content);
        textView.setText(item.getText(), item.getPageType() != 7);
        textView.setIsNeedCollapse(!isDetail);
        holder.addOnClickListener(R.id.tv_ep_content);
        holder.addOnLongClickListener(R.id.tv_ep_content);

        holder.getView(R.id.layout_circle_news_operate_view).setVisibility(isDetail ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_origin_link).setVisibility(isDetail ? View.VISIBLE : View.GONE);
        holder.addOnClickListener(R.id.tv_origin_link);
        holder.addOnClickListener(R.id.tv_expand_tips);

        // 视频属性
        bindVideo(holder, item);

        //隐藏divider
        hideDivider(holder, item);

        resetMargins(holder, item);
    }

    /**
     * Shows the play icon first and hands the player, the icon, both URLs, a "detail" or "list"
     * tag and the holder's adapter position to VideoPlayerManager.playVideo. The adapter position
     * is -1 while the holder is not attached to an adapter position.
     */
    public static void bindVideo(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {
        holder.setVisible(R.id.iv_play_icon, true);
        String coverPath = item.getVideoImageUrl();
        String videoPath = item.getVideoPlayUrl();

        MtGsyEmptyVideoPlayer videoPlayer = (MtGsyEmptyVideoPlayer) holder.getView(R.id.vp_video_player);
        boolean isDetail = item.getPageType() == 7;
        String tag = isDetail ? "detail" : "list";
        // The same page-type check drives both the tag string and the final boolean, so a detail
        // row always passes "detail" together with true.
        VideoPlayerManager.playVideo(videoPlayer, holder.getView(R.id.iv_play_icon), videoPath, coverPath, tag, holder.getAdapterPosition(), isDetail);


        holder.addOnClickListener(R.id.thumb);
        holder.addOnClickListener(R.id.surface_container);
        holder.addOnClickListener(R.id.tv_share);
        holder.addOnClickListener(R.id.tv_replay);
        holder.addOnClickListener(R.id.tv_reload);
    }

    /**
     * Colors the praise count by like state: the 90 color variant when liked and the 60 variant
     * otherwise, with white variants at night. hasAnimator chooses between an animated and a
     * direct icon update. Counts are formatted with CountFormatter.
     */
    public static void bindPraise(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item, boolean hasAnimator) {
        DayNightDynamicTextView tvPraise = (DayNightDynamicTextView) holder.getView(R.id.tv_praise);
        LikeImageView ivPraise = (LikeImageView) holder.getView(R.id.iv_praise);

        Context context = holder.itemView.getContext();
        long praiseCount = item.getLikeNumber();
        if (item.isLike()) {
            int textColor = DayNightManager.getInstance().isNightMode() ? R.color.module_news_color_white :
                    R.color.module_news_circle_text_color_90;
            tvPraise.setTextColor(context.getResources().getColor(textColor));
            // The day and night IDs are stored together, so the dynamic view holds both variants
            // whatever mode is active at bind time.
            tvPraise.setResId(R.color.module_news_circle_text_color_90, R.color.module_news_color_white);
        } else {
            int textColor = DayNightManager.getInstance().isNightMode() ? R.color.module_news_color_white_60 :
                    R.color.module_news_circle_text_color_60;
            tvPraise.setTextColor(context.getResources().getColor(textColor));
            tvPraise.setResId(R.color.module_news_circle_text_color_60, R.color.module_news_color_white_60);
        }


        if (hasAnimator) {
            ivPraise.setLikeAnimator(item.isLike());
        } else {
            ivPraise.setLikeWithoutAnimator(item.isLike());
        }

        int commentCount = item.getCommentCount();
        // The comment icon stays visible in both branches; only the count text depends on the
        // count. For example, a count of 0 hides the number but leaves the icon.
        if (commentCount > 0) {
            holder.setVisible(R.id.iv_comment, true).setVisible(R.id.tv_comment, true);
            holder.setText(R.id.tv_comment, CountFormatter.formatCount(commentCount));
        } else {
            holder.setVisible(R.id.iv_comment, true).setVisible(R.id.tv_comment, false);
        }

        tvPraise.setText(CountFormatter.formatCount(praiseCount));

        holder.addOnClickListener(R.id.iv_praise);
        holder.addOnClickListener(R.id.tv_praise);
        holder.addOnClickListener(R.id.iv_comment);
        holder.addOnClickListener(R.id.tv_comment);
        holder.addOnClickListener(R.id.bt_share);
    }

    public static int indexOfItemId(int id) {
        // The id is boxed, and indexOf compares with equals, so matching is by value. An ID that
        // is not one of the nine grid cells returns -1.
        return itemIds.indexOf(id);
    }

    @IdRes
    public static int getItemId(int index) {
        // Accepts indexes 0 to 8; any other index makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return itemIds.get(index);
    }

    /**
     * Sets the divider to INVISIBLE, which keeps its space, only on detail rows whose layout has
     * one. This method never sets it back to VISIBLE.
     */
    private static void hideDivider(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {
        View divider = holder.getView(R.id.v_divider);
        boolean isDetail = item.getPageType() == 7;
        if (isDetail && divider != null) {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears all four margins only when the server type is positive and the page type is 7. The
     * cast requires the row's layout params to be MarginLayoutParams, and they are changed in
     * place.
     */
    private static void resetMargins(BaseRefreshRecyclerViewHolder holder, CircleNewsBean item) {
        if (item.getServerType() > 0 && item.getPageType() == 7) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = 0;
        }
    }

    /**
     * 设置标签样式
     *
     * @param textView
     * @param selected
     */
    public static void setLabelStyle(DayNightDynamicTextView textView, String label, boolean selected) {
        // An empty or null label leaves the view untouched, including its bold, color and
        // background.
        if (!TextUtils.isEmpty(label)) {
            textView.setText(label);

            TextPaint tp = textView.getPaint();
            // Bold is faked on the paint, so no bold typeface needs to be loaded.
            tp.setFakeBoldText(selected);

            boolean isNightMode = DayNightManager.getInstance().isNightMode();
            if (selected) {
                int textColorResId = R.color.module_news_color_white;
                int bgResId = isNightMode ? R.drawable.module_news_circle_label_item_sel_bg_night : R.drawable.module_news_circle_label_item_sel_bg;

                textView.setTextColor(textView.getResources().getColor(textColorResId));
                textView.setBackground(textView.getResources().getDrawable(bgResId));
                // Selected text is white in both modes, so the same color ID is stored for day and
                // night.
                textView.setResId(textColorResId, textColorResId);
                textView.setBgResId(R.drawable.module_news_circle_label_item_sel_bg, R.drawable.module_news_circle_label_item_sel_bg_night);
            } else {
                int textColorResId = isNightMode ? R.color.module_news_color_A9A9AB : R.color.module_news_color_192031_90;
                int bgResId = isNightMode ? R.drawable.module_news_circle_label_item_normal_bg_night : R.drawable.module_news_circle_label_item_normal_bg;

                textView.setTextColor(textView.getResources().getColor(textColorResId));
                textView.setBackground(textView.getResources().getDrawable(bgResId));
                textView.setResId(R.color.module_news_color_192031_90, R.color.module_news_color_A9A9AB);
                textView.setBgResId(R.drawable.module_news_circle_label_item_normal_bg, R.drawable.module_news_circle_label_item_normal_bg_night);
            }
        }
    }

}
