/*
 * Holds one sampled A/B test group name and the millisecond time it took effect, and converts it
 * to and from the stored "name;time" text. toString writes that form and fromString reads it back,
 * returning null for anything malformed or for a group name outside AdConstants.ABTEST_SET.
 */
package com.renvozo.business.ads.core.abtest;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.bean.BaseBean;
import com.renvozo.business.ads.core.data.constants.AdConstants;

/**
 * AbTest Bean 类， 存储 当前的名字和需要开展的时间
 */
public class AbTestBean extends BaseBean{
    private static final long serialVersionUID = 5989733754287231149L;

    private static final String FIELD_DELIMITER = ";";
    private static final int FIELDS_SIZE = 2;

    /**
     * Stays 0 until it is set; the name-only constructor stamps it with the current wall-clock
     * time instead.
     */
    private long mEffectTime = 0;

    private String mEffectTest;

    private AbTestBean() {
    }

    private AbTestBean(String groupName) {
        mEffectTest = groupName;
        mEffectTime = System.currentTimeMillis();
    }

    public long getEffectTime() {
        return mEffectTime;
    }

    public void setEffectTime(long effectTime) {
        mEffectTime = effectTime;
    }

    public String getEffectTest() {
        return mEffectTest;
    }

    public void setEffectTest(String effectTest) {
        mEffectTest = effectTest;
    }

    @Override
    public String toString() {
        return mEffectTest + FIELD_DELIMITER + mEffectTime;
    }

    /**
     * 将存储的AbTest信息解析成为 AbTestBean
     * @param value AbTest存储的String信息
     * @return AbTestBean
     */
    public static AbTestBean fromString(String value) {
        if (TextUtils.isEmpty(value) || !value.contains(FIELD_DELIMITER)) {
            return null;
        }
        // Example: "abtest_second;1700" splits into ["abtest_second", "1700"]. "abtest_second;"
        // gives a single field because split drops trailing empty strings, so it ends up returning
        // null.
        String[] fields = value.split(FIELD_DELIMITER);
        if (fields != null && fields.length == FIELDS_SIZE) {
            long effectTime = 0;
            try {
                // A non-numeric time such as "abc" rejects the whole value rather than defaulting
                // the time to 0.
                effectTime = Long.parseLong(fields[1]);
            } catch (Exception e) {
                return null;
            }
            String effectTest = fields[0];
            if (AdConstants.ABTEST_SET.contains(effectTest)) {
                AbTestBean bean = new AbTestBean();
                bean.setEffectTime(effectTime);
                bean.setEffectTest(effectTest);
                return bean;
            }
        }
        return null;
    }

    public static AbTestBean getDefaultABTestBean() {
        // 默认开启第一套AB-Test
        return new AbTestBean("abtest_first");
    }
}
