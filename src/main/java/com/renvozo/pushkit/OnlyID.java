/*
 * Remembers the last SIZE (15) distinct ids so isOnly returns true only the first time an id is
 * seen; empty ids and repeats still in that window return false.
 */
package com.renvozo.pushkit;

import android.text.TextUtils;

import java.util.LinkedList;

/**
 * 记录只有遍历过的消息，避免重复处理
 *
 */
public class OnlyID {
    public static final int SIZE = 15;

    private LinkedList<String> list = new LinkedList<String>();

    //当前存储过直接放弃
    public synchronized boolean isOnly(String id) {
        boolean isOnly = false;
        if (!TextUtils.isEmpty(id) && !list.contains(id)) {
            isOnly = true;
            if (list.add(id) && list.size() > SIZE) {
                list.remove(0);
            }
        }
        return isOnly;
    }
}
