/*
 * Given a request URL, supplies headers to add; callers must handle a null map.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Header提供接口。
 * 返回请求URL需要添加的Header，可能为空
 */
public interface HeaderProvider {
    @Nullable
    Map<String, String> getHeaders(String url);
}
