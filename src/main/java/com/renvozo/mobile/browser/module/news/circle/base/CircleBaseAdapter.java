/*
 * Holds the items behind a refreshable feed in one mutable list that callers read and change in
 * place.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import java.util.ArrayList;
import java.util.List;

public class CircleBaseAdapter<T> {

    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /**
     * An empty list is ignored and the existing items stay. A non-empty list replaces them all.
     */
    public void setItems(List<T> datas) {
        if (datas.size() > 0) {
            items.clear();
            items.addAll(datas);
        }
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }


    public T getItem(int index) {
        return items.get(index);
    }

    public void removeItem(int i) {
        items.remove(i);
    }

    public int size() {
        return items != null ? items.size() : 0;
    }
}
