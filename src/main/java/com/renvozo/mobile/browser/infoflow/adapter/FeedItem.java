/*
 * Wraps one feed entry for a multi-type list adapter: an article details record, a special details
 * record, or neither, tagged with its channel id. The factory methods decide which details a raw
 * item or banner points to by looking up its id in the articles or specials map of the response.
 * getItemType turns the details into a numeric view type through the nested StyleTypes rules and
 * stores it in styleType, which isVideoType later reads. getCommonItem returns whichever details
 * record is present.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.List;

public class FeedItem implements MultiItemEntity {
    private final long channelId;
    private final UCArticles.ADetails articleDetails;
    private final UCArticles.SDetails specialDetails;

    /**
     * -1 means not yet resolved. Any value above it is returned as is by getItemType.
     */
    private int styleType = -1;

    private FeedItem(long channelId, UCArticles.ADetails details, UCArticles.SDetails sDetails) {
        this.channelId = channelId;
        this.articleDetails = details;
        this.specialDetails = sDetails;
    }

    /**
     * Builds an item with no details and a view type fixed up front, so getItemType returns type
     * without resolving anything and getCommonItem returns null.
     */
    public static FeedItem ofType(long channelId, int type) {
        FeedItem feedItem = new FeedItem(channelId, null, null);
        feedItem.styleType = type;
        return feedItem;
    }

    public static FeedItem ofArticle(long channelId, UCArticles.ADetails details) {
        return new FeedItem(channelId, details, null);
    }

    public static FeedItem ofSpecial(long channelId, UCArticles.SDetails sDetails) {
        return new FeedItem(channelId, null, sDetails);
    }

    /**
     * Any map value other than "articles" is treated as a special. If the id is absent from the
     * chosen map, the lookup yields null and the item falls back to view type 1.
     */
    public static FeedItem fromItem(long channelId, UCArticles articles, UCArticles.Item article) {
        UCArticles.ADetails details;
        UCArticles.SDetails sDetails;
        if ("articles".equals(article.getMap())) {
            details = articles.getArticles().get(article.getId());
            sDetails = null;
        } else {
            sDetails = articles.getSpecials().get(article.getId());
            details = null;
        }
        return new FeedItem(channelId, details, sDetails);
    }

    /**
     * The test is the reverse of fromItem: only "specials" selects the specials map, and every
     * other value, including null, reads from the articles map.
     */
    public static FeedItem fromBanner(long channelId, UCArticles articles, UCArticles.Banner banner) {
        UCArticles.ADetails details;
        UCArticles.SDetails sDetails;
        if ("specials".equals(banner.getMap())) {
            sDetails = articles.getSpecials().get(banner.getId());
            details = null;
        } else {
            details = articles.getArticles().get(banner.getId());
            sDetails = null;
        }
        return new FeedItem(channelId, details, sDetails);
    }

    // The view type is computed once from the details and then cached
    @Override
    public int getItemType() {
        if (styleType > -1) {
            return styleType;
        }
        if (articleDetails != null) {
            styleType = resolveArticleType(articleDetails);
        } else if (specialDetails != null) {
            styleType = resolveSpecialType(specialDetails);
        } else {
            // With no details present the type defaults to 1, the same fallback used for unknown
            // article item types.
            styleType = 1;
        }
        return styleType;
    }

    private int resolveArticleType(UCArticles.ADetails details) {
        int itemType = details.getItem_type();
        int styleType = details.getStyle_type();
        List<UCArticles.ADetails.Thumbnails> thumbnails = details.getThumbnails();
        // A null thumbnail list counts as zero thumbnails.
        int relateCount = thumbnails != null ? thumbnails.size() : 0;

        int type;
        // Example: item type 1 with style type 0 and two thumbnails takes the small branch, where
        // style 0 defers to the count, and a count of 2 gives view type 2. Item type 8 with style
        // 5 gives 9.
        if (StyleTypes.isAdItemType(itemType)) {
            type = StyleTypes.getSimpleAdStyle(styleType);
        } else if (StyleTypes.isGroupType(itemType)) {
            type = StyleTypes.resolveAdStyle(styleType, channelId);
        } else if (StyleTypes.isSmallType(itemType)) {
            type = StyleTypes.resolveStyleForCount(styleType, relateCount);
        } else {
            type = 1;
        }

        return type;
    }

    /**
     * Every special resolves to view type 11, whatever its contents.
     */
    private int resolveSpecialType(UCArticles.SDetails details) {
        return 11;
    }

    public UCArticles.CommonItem getCommonItem() {
        // Article details win when both are set, but only the private constructor could set both
        // and no factory does.
        return articleDetails != null ? articleDetails : specialDetails;
    }

    /**
     * True for 7 to 10, the range resolveAdStyle returns for group items. It reads the stored
     * field, so until getItemType has run for an article item it still sees -1 and returns false.
     */
    public boolean isVideoType() {
        switch (styleType) {
            case 7:
            case 8:
            case 9:
            case 10:
                return true;
            default:
                return false;
        }
    }

    public boolean isAdItem() {
        // Specials and items without details map to -1, so they never count as ads.
        int itemType = articleDetails != null ? articleDetails.getItem_type() : -1;
        return StyleTypes.isAdItemType(itemType);
    }

    private static class StyleTypes {

        static boolean isAdItemType(int itemType) {
            return itemType == 30;
        }

        static boolean isTopicType(int itemType) {
            return itemType == 100;
        }

        static boolean isGroupType(int itemType) {
            return itemType == 8;
        }

        static boolean isSmallType(int itemType) {
            return itemType == 0 || itemType == 1 || itemType == 2;
        }

        /**
         * Style 0 or 20 gives 5. Any other style gives 6.
         */
        static int getSimpleAdStyle(int styleType) {
            switch (styleType) {
                case 0:
                case 20:
                    return 5;
                default:
                    return 6;
            }
        }

        static int resolveAdStyle(int styleType, long channelId) {

            int baseType;

            switch (styleType) {
                case 3:
                    baseType = 8;
                    break;
                case 5:
                    baseType = 9;
                    break;
                case 88:
                    baseType = 10;
                    break;
                default:
                    baseType = 7;
                    break;
            }
            // For this one channel, any group style other than 88 is only logged. The computed
            // type is still returned unchanged.
            if (channelId == 10298L && baseType != 10) {
                LogHelper.i("error ad style! ", "type=", baseType, "styleType=", styleType);
            }
            return baseType;
        }

        /**
         * For style 0 the view type depends on the thumbnail count. The other listed styles map to
         * fixed types, and unknown ones map to 1.
         */
        static int resolveStyleForCount(int type, int relateCount) {
            switch (type) {
                case 0:

                    return styleForCount(relateCount);

                case 1:
                case 2:

                    return 2;

                case 3:

                    return 3;

                case 5:

                    return 4;

                default:

                    return 1;

            }
        }

        /**
         * Three or more thumbnails give 4, none gives 1, and one or two give 2.
         */
        private static int styleForCount(int cnt) {
            return cnt >= 3 ? 4
                    : cnt == 0 ? 1
                    : 2;
        }
    }
}
