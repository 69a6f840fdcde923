/*
 * Pairs a DSP class path with an ad position, and equals and hashCode treat that pair as the
 * bean's identity inside a set. getPositionsByDsp scans such a set and collects the positions
 * registered for one class path. compareTo orders beans by class path and then by position, both
 * descending, and clone gives a shallow copy.
 */
package com.renvozo.business.ads.core.data.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class SettingsDspWatchBean extends BaseBean implements Cloneable, Comparable {
    private static final long serialVersionUID = -8759235672744377616L;
    public String dspClassPath;
    public int position;

    public SettingsDspWatchBean(String dspClassPath, int position) {
        this.dspClassPath = dspClassPath;
        this.position = position;
    }

    /**
     * 获取 dsp 在哪些位置上注册
     *
     * @param classPath dsp 的类全路径
     */
    public static List<Integer> getPositionsByDsp(Set<SettingsDspWatchBean> dspSet, String classPath) {
        List<Integer> result = null;
        // Returns an immutable empty list when the set is empty according to
        // CollectionUtils.isEmpty, or when classPath is null or empty. Otherwise it returns a new
        // LinkedList, which stays empty if no bean matches.
        if (!CollectionUtils.isEmpty(dspSet) && !TextUtils.isEmpty(classPath)) {
            result = new LinkedList<>();
            // Positions come out in the set's iteration order; e.g. iterating (A,1), (B,2), (A,3)
            // with classPath A gives [1, 3]. Null entries are skipped, and a bean with a null path
            // never matches because equals is called on classPath.
            for (SettingsDspWatchBean bean : dspSet) {
                if (bean == null) {
                    continue;
                }
                if (classPath.equals(bean.dspClassPath)) {
                    int pos = bean.position;
                    result.add(pos);
                }
            }
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    public String toString() {
        return "SettingsDspWatchBean { \n" +
                "dspClassPath = " + dspClassPath + "\n" +
                "position = " + position + " }";
    }

    /**
     * 浅拷贝
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        SettingsDspWatchBean bean = (SettingsDspWatchBean) super.clone();

        // The copy refers to the same dspClassPath string as this bean, so nothing below the bean
        // itself is duplicated.
        bean.dspClassPath = this.dspClassPath;
        bean.position = this.position;

        return bean;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        if (another instanceof SettingsDspWatchBean) {
            SettingsDspWatchBean bean = (SettingsDspWatchBean) another;
            // Returns -1 when the other path sorts before this one, or when the paths match and
            // the other position is smaller, so sorting puts larger values first; e.g. (B,1) comes
            // before (A,5), and (A,5) comes before (A,2).
            if (bean.dspClassPath.equals(this.dspClassPath) && (bean.position == this.position)) {
                return 0;
            } else {
                if ((bean.dspClassPath.compareTo(dspClassPath) < 0)
                        || (bean.dspClassPath.equals(dspClassPath) && (bean.position < position))) {
                    return -1;
                }
            }
            return 1;
        }
        // Any argument that is not a SettingsDspWatchBean compares as equal.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SettingsDspWatchBean that = (SettingsDspWatchBean) o;

        if (position != that.position) {
            return false;
        }
        return dspClassPath != null ? dspClassPath.equals(that.dspClassPath) : that.dspClassPath == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals checks; e.g. a null path with position 5 hashes to
        // 5.
        int result = dspClassPath != null ? dspClassPath.hashCode() : 0;
        result = 31 * result + position;
        return result;
    }
}
