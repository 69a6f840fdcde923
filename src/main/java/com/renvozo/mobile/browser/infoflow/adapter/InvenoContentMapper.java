/*
 * Maps Inveno article metadata to the integer row types the feed adapters switch on, and to short
 * tag labels. resolveItemType looks up the article's display code in a fixed table, first
 * appending "F" when the content type is in a small special set, and falls back to the plain-text
 * type. One shared placeholder article with item type 0 marks where newly prepended rows end. Tag
 * labels come from a key table, with a fallback keyed on content type.
 */
package com.renvozo.mobile.browser.infoflow.adapter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoArticles;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.Map;
import java.util.Set;

public class InvenoContentMapper {
    public static final int ITEM_TYPE_TEXT_NO_IMG = 1;
    public static final int ITEM_TYPE_LEFT_TEXT_RIGHT_IMG = 2;
    public static final int ITEM_TYPE_TEXT_ONE_IMG = 3;
    public static final int ITEM_TYPE_TEXT_THREE_IMG = 4;
    public static final int ITEM_TYPE_BIG_IMG = 11;
    public static final int ITEM_TYPE_VIDEO_BIG_IMG = 5;
    public static final int ITEM_TYPE_VIDEO_AD = 6;
    public static final int ITEM_TYPE_AD_DOWNLOAD = 7;
    public static final int ITEM_TYPE_AD = 8;
    public static final int ITEM_TYPE_AD_NO_IMG = 9;
    public static final int ITEM_TYPE_AD_DOWNLOAD_NO_IMG = 10;
    /**
     * Keys ending in "F" are reached only through the suffix added in resolveItemType, and several
     * keys map to the same row type.
     */
    private static final Map<String, Integer> typeMap = new ArrayMap<>();

    static {
        typeMap.put("0x00000001", ITEM_TYPE_TEXT_NO_IMG);
        typeMap.put("0x00000002", ITEM_TYPE_LEFT_TEXT_RIGHT_IMG);
        typeMap.put("0x00000008", ITEM_TYPE_TEXT_ONE_IMG);
        typeMap.put("0x00000004", ITEM_TYPE_TEXT_THREE_IMG);
        typeMap.put("0x00000800", ITEM_TYPE_TEXT_THREE_IMG);
        typeMap.put("0x00001000", ITEM_TYPE_LEFT_TEXT_RIGHT_IMG);
        typeMap.put("0x00000002F", ITEM_TYPE_AD_DOWNLOAD);
        typeMap.put("0x00000008F", ITEM_TYPE_AD);
        typeMap.put("0x00000004F", ITEM_TYPE_AD_NO_IMG);
        typeMap.put("0x00001000F", ITEM_TYPE_AD_DOWNLOAD);
    }
    /**
     * Despite its name, this set is matched against the content type, and membership alone decides
     * whether the "F" suffix is added.
     */
    private static final Set<String> specialDisplaySet;
    static {
        specialDisplaySet = new ArraySet<>();
        specialDisplaySet.add("0x00000200");
        specialDisplaySet.add("0x00000400");
        specialDisplaySet.add("0x00000800");
    }

    public static int resolveItemType(InvenoArticles.Data articles) {
        String content_type = articles.getContent_type();
        boolean isSpecial = isSpecialContentType(content_type);
        String display = articles.getDisplay();
        // special content types are looked up with an "F" suffix on the display key
        if (isSpecial) {
            display = display.concat("F");
        }
        // Example: content type "0x00000200" is in the special set, so display "0x00000004"
        // becomes "0x00000004F" and yields ITEM_TYPE_AD_NO_IMG. The same display with a
        // non-special content type yields ITEM_TYPE_TEXT_THREE_IMG. An unmatched key is logged and
        // shown as plain text.
        Integer integer = typeMap.get(display);
        if (integer == null) {
            LogHelper.e("content_type is unknown: ", "content_type:", content_type, " display:", display);
            integer = ITEM_TYPE_TEXT_NO_IMG;
        }
        return integer;
    }

    private static boolean isSpecialContentType(String content_type) {
        return specialDisplaySet.contains(content_type);
    }

    /**
     * The same instance is handed out on every call, so callers can remove it and re-insert that
     * exact object.
     */
    private static final InvenoArticles.Data placeholderItem = new InvenoArticles.Data() {
        @Override
        public int getItemType() {
            return 0;
        }
    };
    public static InvenoArticles.Data getPlaceholderItem() {
        return placeholderItem;
    }

    private static final Map<String, String> tagNames = new ArrayMap<>();
    static {
        tagNames.put("1", "置顶");
        tagNames.put("2", "热门");
        tagNames.put("3", "推广");
        tagNames.put("4", "视频");
        tagNames.put("5", "奇闻");
        tagNames.put("6", "态度");
        tagNames.put("7", "搞笑");
    }
    public static String getTagName(@Nullable String label, String type) {
        // A null or unknown label finds no entry and falls through to getFallbackTag, which
        // returns the entry under key "4" for a single content type and null for all others.
        String tag = tagNames.get(label);
        return TextUtils.isEmpty(tag) ? getFallbackTag(type) : tag;
    }

    private static String getFallbackTag(String type) {
        String tag = null;
        // 内容类型,0x00001000（视频）
        if ("0x00001000".equals(type)) {
            tag = tagNames.get("4");
        }
        return tag;
    }
}
