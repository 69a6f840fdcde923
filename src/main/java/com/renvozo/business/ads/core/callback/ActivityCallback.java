/*
 * Lets the host carry out actions raised while an ad is shown: starting or sending an Intent,
 * sharing a ShareInfo, preparing to share and receiving activity results, each with the Context to
 * use.
 */
package com.renvozo.business.ads.core.callback;

import android.content.Context;
import android.content.Intent;

import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.data.bean.ShareInfo;

/**
 * 在展示的过程中，开始一个Activity
 */
public interface ActivityCallback {

    @TrackedApi
    void onStartIntent(Context context, Intent intent);

    @TrackedApi
    void onSendIntent(Context context, Intent intent);

    @TrackedApi
    void onShare(Context context, ShareInfo shareInfo);

    @TrackedApi
    void onShareInit(Context context);

    @TrackedApi
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
