/*
 * POST task for the load endpoint. Its parameters come from a map the subclass provides, topped up
 * with common device and app fields. LoadState tracks one load's position, step, ratio, cache
 * preference and cancellation.
 */
package com.renvozo.business.ads.core.data.net.task;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdsLoadBean;

import java.util.Map;

public abstract class LoadTask extends NetRequest<AdsLoadBean> {

    protected Map<String, String> params;
    protected LoadState state;

    public LoadTask() {
        super(NetRequest.METHOD_POST, "/lua/advertv3/getload.json");
    }

    @Override
    protected Map<String, String> buildParams() {
        // params must be non-null before the request is built. It is filled in place and returned,
        // so common fields overwrite subclass values that use the same key.
        NetParamsFiller.fillCommonParams(params);

        if (DEBUG22) {
            LogUtils.d(TAG22, params.toString());
        }
        return params;
    }

    @Override
    protected void onResult(AdsLoadBean ads) {

    }

    /**
     * Only sets a flag, and nothing here stops an in-flight request; a null state makes this a
     * no-op.
     */
    public void cancel() {
        if (state != null) {
            state.cancelled = true;
        }
    }

    public static class LoadState {

        /**
         * AdCacheReader compares loadStep against these two values and ignores any other step.
         */
        public static final int LOAD_STEP_1 = 1;
        public static final int LOAD_STEP_2 = 2;

        public volatile boolean cancelled = false;
        public int position;
        public int loadStep;
        public double ratio;

        public boolean cacheFirst;

        public LoadState(int position) {
            super();
            this.position = position;
        }

        public void setCacheFirst(boolean first) {
            this.cacheFirst = first;
        }

        public void setLoadStep(int step) {
            this.loadStep = step;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

    }

}
