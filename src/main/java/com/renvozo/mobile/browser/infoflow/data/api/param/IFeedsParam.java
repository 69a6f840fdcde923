package com.renvozo.mobile.browser.infoflow.data.api.param;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoBody;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCCities;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request parameters of one feed provider. Each request method adds its own fields with add() to
 * the common ones and returns build(): a read-only view of the map.
 */
public abstract class IFeedsParam {
    protected final Context context;
    private Map<String, String> params;

    protected IFeedsParam(Context context) {
        this.context = context;
    }

    public abstract Map<String, String> common();

    public abstract Map<String, String> token();

    public abstract Map<String, String> channels(FeedsToken token);

    public abstract Map<String, String> articles(long cid, FeedsToken token, UCCities.City city);

    public abstract Map<String, String> dislike(String recoId);

    public abstract Map<String, String> sendInvenoEvent(Context context, FeedsToken token, List<InvenoBody> list, String url);

    private Map<String, String> params() {
        if (params == null) {
            params = new ArrayMap<>();
            params.putAll(common());
        }
        return params;
    }

    public IFeedsParam add(String key, String value) {
        params().put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return Collections.unmodifiableMap(params());
    }

    public static class Factory {
        public static IFeedsParam create(Context context) {
            return new UCFeedsParam(context);
        }

        /**
         * Every flow id gets the UC parameters: no other provider's parameter set is in the app.
         */
        public static IFeedsParam create(Context context, String flowId) {
            return new UCFeedsParam(context);
        }
    }
}
