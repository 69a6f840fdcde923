/*
 * Host hook that decides, from position id, config id and mode, whether it takes over.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * 提供广告接管方法。返回true，表示可以自主处理，反之，则不处理
 */
public interface InterceptHandler {
    boolean intercept(Context context, int positionId, String configId, String mode);
}
