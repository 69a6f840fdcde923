/*
 * Throws a RuntimeException with no message when a reference is null or a list has no elements.
 */
package com.renvozo.business.ads.core.util;

import java.util.List;

public class Preconditions {

    /**
     * 校验是否为空
     *
     * @param reference 对象
     * @param <T>       泛型
     */
    public static <T> void checkNotNull(T reference) {
        if (reference == null) {
            throw new RuntimeException();
        }
    }

    public static <T extends List> void checkNotEmpty(T list) {
        // A null list fails here with NullPointerException from size() rather than
        // RuntimeException.
        if (list.size() == 0) {
            throw new RuntimeException();
        }
    }
}
