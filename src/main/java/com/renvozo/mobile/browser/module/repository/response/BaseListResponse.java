package com.renvozo.mobile.browser.module.repository.response;

import java.util.List;

/**
 * A page of a list answer: the items, whether a next page exists (1) and the page number.
 */
public class BaseListResponse<T> {

    /**
     * Null when the answer has no list key, so callers must check before iterating.
     */
    private List<T> list;
    /**
     * An int, not a boolean: 1 means a further page exists.
     */
    private int has_next_page;
    private int current_page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }

    public void setHas_next_page(int has_next_page) {
        this.has_next_page = has_next_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

}
