/*
 * An adapter for CircleNewsBean items that adds nothing to CircleBaseAdapter.
 */
package com.renvozo.mobile.browser.module.news.circle.cache;

import com.renvozo.mobile.browser.module.news.circle.base.CircleBaseAdapter;
import com.renvozo.mobile.browser.module.news.circle.bean.CircleNewsBean;

public class CircleNewsAdapter extends CircleBaseAdapter<CircleNewsBean> {


    public CircleNewsAdapter() {

    }
}
