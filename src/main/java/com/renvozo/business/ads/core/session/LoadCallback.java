/*
 * AdLoader3 reports each request here: the parsed LoadBean, or an error code with its cause.
 */
package com.renvozo.business.ads.core.session;

import com.renvozo.business.ads.core.data.bean.LoadBean;

public interface LoadCallback {

    void onSuccess(LoadBean result);

    void onError(int errorCode, Exception exception);

}
