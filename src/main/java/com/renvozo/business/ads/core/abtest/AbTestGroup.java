/*
 * Enumerates the A/B test layout groups. Each constant supplies its own view lookups, index and
 * height measurement, and the shared constructor picks a layout resource from the group name.
 * inflate2 inflates that layout, findTitle and findImage locate views inside it, and measureHeight
 * reports the natural height of one key view. A static map from each group to its next group
 * drives rotation: getNext reads it, setNextGroups replaces it, and fromName turns stored names
 * back into constants, with NULL as the fallback that has no layout.
 */
package com.renvozo.business.ads.core.abtest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * AB test enum
 */
public enum AbTestGroup {

    /**
     * Only group whose isEnabled returns true; every other constant inherits the base false.
     */
    FIRST("abtest_first") {
        @Nullable
        @Override
        public TextView findTitle(View root) {
            return root.findViewById(R.id.mtb_share_save_title);
        }

        @NonNull
        @Override
        public ImageView findImage(View root) {
            return root.findViewById(R.id.mtb_share_save_image);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getIndex() {
            return 1;
        }

        @Override
        public int measureHeight(View root) {
            TextView title = root.findViewById(R.id.mtb_share_save_title);
            // Measuring with UNSPECIFIED on both axes gives the title's natural height,
            // unconstrained by any parent, even before layout has run.
            title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return title.getMeasuredHeight();
        }
    },
    SECOND("abtest_second") {
        @Nullable
        @Override
        public TextView findTitle(View root) {
            return root.findViewById(R.id.mtb_second_share_save_title);
        }

        @NonNull
        @Override
        public ImageView findImage(View root) {
            return root.findViewById(R.id.mtb_second_share_save_image);
        }

        @Override
        public int getIndex() {
            return 2;
        }

        @Override
        public int measureHeight(View root) {
            TextView title = root.findViewById(R.id.mtb_second_share_save_title);
            title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return title.getMeasuredHeight();
        }
    },
    THIRD("abtest_third") {
        @Nullable
        @Override
        public TextView findTitle(View root) {
            return root.findViewById(R.id.mtb_save_share_buy_text);
        }

        @NonNull
        @Override
        public ImageView findImage(View root) {
            return root.findViewById(R.id.mtb_interstitial_img_large_picture);
        }

        @Override
        public int getIndex() {
            return 3;
        }

        @Override
        public int measureHeight(View root) {
            // Measures the whole banner_view container instead of a title, so this group's height
            // covers everything inside it.
            View container = root.findViewById(R.id.banner_view);
            container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return container.getMeasuredHeight();
        }
    },

    /**
     * 已废弃，勿选此套
     */
    @Deprecated
    FORTH("abtest_forth") {
        @Nullable
        @Override
        public TextView findTitle(View root) {
            return root.findViewById(R.id.mtb_save_share_buy_text);
        }

        @NonNull
        @Override
        public ImageView findImage(View root) {
            return root.findViewById(R.id.mtb_interstitial_img_large_picture);
        }

        @Override
        public int getIndex() {
            return 3;
        }

        @Override
        public int measureHeight(View root) {
            View container = root.findViewById(R.id.banner_view);
            container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return container.getMeasuredHeight();
        }
    },

    /**
     * Its name matches no constructor case, so layoutRes stays 0. inflate2 is overridden to return
     * null instead of inflating that 0 resource, getIndex is 0 and measureHeight keeps the base 0.
     */
    NULL("abtest_null") {
        @Nullable
        @Override
        public TextView findTitle(View root) {
            return null;
        }

        @NonNull
        @Override
        public ImageView findImage(View root) {
            return null;
        }

        @Override
        public int getIndex() {
            return 0;
        }

        @Nullable
        @Override
        public View inflate2(ViewGroup parent) {
            return null;
        }
    };

    private String abTestName;
    /**
     * Stays 0 when the name matches no case. setLayoutRes changes it on the enum constant itself,
     * so the new value is seen everywhere that group is used in the process.
     */
    private int layoutRes;
    /**
     * Enum static fields are initialized only after every constant has been constructed, so the
     * constructor cannot use this map; the static block below fills it.
     */
    private static final Map<AbTestGroup, AbTestGroup> nextGroups = new HashMap<>();

    /**
     * 构造函数
     * @param abTestName abTest 名称
     */
    AbTestGroup(String abTestName) {
        this.abTestName = abTestName;
        switch (this.abTestName) {
            case "abtest_first":
                layoutRes = R.layout.mtb_main_first_share_save_layout;
                break;

            case "abtest_second":
                layoutRes = R.layout.mtb_main_second_share_save_layout;
                break;

            case "abtest_third":
                layoutRes = R.layout.mtb_main_third_share_save_layout;
                break;

            case "abtest_forth":
                layoutRes = R.layout.mtb_main_forth_share_save_layout;
                break;

            default:
                break;
        }
    }

    static {
		/*
		设置每个抽样中的group的对应下一个group
		 */
        nextGroups.put(FIRST, SECOND);
        // With this table FIRST advances to SECOND and SECOND stays SECOND. THIRD and FORTH move
        // to NULL, and NULL stays NULL.
        nextGroups.put(SECOND, SECOND);
        nextGroups.put(THIRD, NULL);
        nextGroups.put(FORTH, NULL);
        nextGroups.put(NULL, NULL);
    }

    public View inflate2(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the caller must add the
        // returned view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * @return 返回当前的AbTest是否开启
     */
    public boolean isEnabled() {
        // Base answer for every constant that does not override it.
        return false;
    }

    /**
     * @return 返回当前的groupName
     */
    public String getName() {
        return abTestName;
    }

    /**
     * 设置AbTest 的布局
     * @param layoutRes 布局的layoutRes
     */
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public abstract @Nullable
    TextView findTitle(View root);

    /**
     * find the image view in the AbTestGroup
     * @param root container view
     * @return the ImageView of this group
     */
    public abstract @NonNull
    ImageView findImage(View root);

    /**
     * @return 返回当前group的序号
     */
    public abstract int getIndex();

    /**
     * 获取当前的abTest下一个group
     * @return 返回当前的abTest的group
     */
    public AbTestGroup getNext() {
        // A group absent from the map advances to NULL; after setNextGroups clears the map, that
        // holds for every group.
        return !nextGroups.containsKey(this) ? NULL : nextGroups.get(this);
    }

    /**
     * 根据groupName 获取对应的group
     * @param name group的名称, 例如 abtest_first
     * @return 返回group对象
     */
    public static AbTestGroup fromName(String name) {
        // Switching on a String throws NullPointerException for a null name, so callers must pass
        // a non-null name. Any other unrecognized name gives NULL.
        switch (name) {

            case "abtest_first":
                return FIRST;

            case "abtest_second":
                return SECOND;

            case "abtest_third":
                return THIRD;

            case "abtest_forth":
                return FORTH;

            case "abtest_null":
                return NULL;

            default:
                return NULL;
        }
    }

    /**
     * 设置每个group对应的下一个group
     * @param groups group与其下一个group的对应关系
     */
    public static void setNextGroups(Map<AbTestGroup, AbTestGroup> groups) {
        // Null or empty input only clears the table, so every getNext then returns NULL. Otherwise
        // the given pairs replace the old table completely instead of merging into it.
        if (groups == null || groups.isEmpty()) {
            nextGroups.clear();
            return;
        }
        nextGroups.clear();
        for (Map.Entry<AbTestGroup, AbTestGroup> entry : groups.entrySet()) {
            nextGroups.put(entry.getKey(), entry.getValue());
        }
    }

    public int measureHeight(View root) {
        // Base height of 0, which NULL uses unchanged.
        return 0;
    }
}
