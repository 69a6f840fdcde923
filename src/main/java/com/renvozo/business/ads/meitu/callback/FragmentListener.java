package com.renvozo.business.ads.meitu.callback;

/**
 * 上层可以接管url的处理
 */
public interface FragmentListener {

    /**
     * 上层根据返回值选择是否消耗该事件
     *
     * @param url 需要被处理的url
     * @return 是否被处理了，true-由上层处理，false-由下层处理
     */
    boolean accept(String url);
}
