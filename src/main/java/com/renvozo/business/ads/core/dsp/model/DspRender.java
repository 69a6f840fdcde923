/*
 * Bundles what a Dsp needs to render one ad: the layout that hosts its views, the ad request, load
 * parameters, ad data, animation choice and flags. Instances are assembled through
 * DspRenderBuilder, which fills the private fields directly, so dsp, animator, waitLoad,
 * loadParams, dataInfo and ideaId can only be set there. isReady checks that the four inputs
 * needed for display are present, and getAnimatorType picks the animation from the configured
 * value and the load parameters. destroy empties the layout and drops the layout and request,
 * after which isReady returns false.
 */
package com.renvozo.business.ads.core.dsp.model;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 封装渲染中需要的二方数据
 */
public final class DspRender {

    private static final String TAG = "MtbDspRender";
    private static final boolean DEBUG = LogUtils.enabled;

    private String ideaId;
    /**
     * dsp名称
     */
    private String dsp;
    /**
     * 提供渲染View容器
     */
    private MtbBaseLayout baseLayout;
    /**
     * dsp渲染需要的广告位数据
     */
    private AbsRequest request;
    /**
     * 动画类型
     */
    private String animator;
    /**
     * 是否必须等待加载之后才可以参与渲染
     */
    private boolean waitLoad;
    /**
     * 广告拉取参数
     */
    private AdLoadParams loadParams;
    /**
     * 广告数据
     */
    private AdDataInfosBean dataInfo;
    /**
     * 日志标识
     */
    private String tag;

    /**
     * 是否可用, 默认可用
     */
    private boolean enabled = true;

    /**
     * 传递额外参数
     */
    private Object extra;

    public MtbBaseLayout getBaseLayout() {
        return baseLayout;
    }

    public void setBaseLayout(MtbBaseLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    public boolean hasBaseLayout() {
        if (DEBUG) {
            LogUtils.info(TAG, "render mMtbBaseLayout is null = " + (baseLayout == null));
        }
        return baseLayout != null;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public AdLoadParams getLoadParams() {
        return loadParams;
    }

    public AdDataInfosBean getDataInfo() {
        return dataInfo;
    }

    /**
     * 广告播放条件是DspRender各属性正常！
     *
     * @return true 表示各属性正常，否则false
     */
    public boolean isReady() {
        // Evaluation short-circuits left to right, so with a null layout hasRequest is not called
        // and only the layout check is logged.
        return hasBaseLayout() && hasRequest() && loadParams != null && dataInfo != null;
    }

    public AbsRequest getRequest() {
        return request;
    }

    public void setRequest(AbsRequest request) {
        this.request = request;
    }

    public boolean hasRequest() {
        if (DEBUG) {
            LogUtils.info(TAG, "render request is null = " + (request == null));
        }
        return request != null;
    }

    public String getDsp() {
        return dsp;
    }

    /**
     * 对应dsp位config填充到xml中的动画效果
     *
     * @return 动画类型, 无拉取参数时为"fade_in"
     */
    public String getAnimatorType() {
        if (DEBUG) {
            LogUtils.info(TAG, "[getAnimatorType] DspRender animator : " + animator);
        }

        // This local shadows the field; this.animator is the configured value. With no load params
        // the result is "fade_in", and a configured "none" gives "none" for any data type. Data
        // type 1 gives the configured value, which is null if none was set, and any other type
        // gives "fade_in".
        String animator = "fade_in";
        if (loadParams != null) {
            int position = loadParams.getPositionId();
            int dataType = loadParams.getType();
            if (DEBUG) {
                LogUtils.info(TAG, "[getAnimatorType] DspRender position : " + position + ", DataType : " + dataType);
            }
            if ("none".equals(this.animator)) {
                animator = "none";
            } else {
                // 仅数据类型为1时使用配置的动画
                if (dataType == 1) {
                    animator = this.animator;
                } else {
                    animator = "fade_in";
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.info(TAG, "[getAnimatorType] mAdLoadParams is null !");
            }
        }
        return animator;
    }

    public boolean isWaitLoad() {
        return waitLoad;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        // Returns -1 when no load parameters were supplied.
        return loadParams != null ? loadParams.getPositionId() : -1;
    }

    /**
     * 销毁相关资源
     */
    public void destroy() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[MtbDspRender] destroy");
        }

        // removeAllViews detaches whatever views were placed in the layout before the reference is
        // dropped.
        if (baseLayout != null) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[MtbDspRender] destroy, mMtbBaseLayout != null, removeAllViews.");
            }
            baseLayout.removeAllViews();
        }

        // Only the layout and request are cleared. loadParams, dataInfo and the other fields stay,
        // so the object still reports its dsp, position and animator after destroy.
        baseLayout = null;
        request = null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DspRender{");
        sb.append("mMtbBaseLayout=").append(baseLayout);
        sb.append(", mMtbViewRequest=").append(request);
        sb.append(", mDsp='").append(dsp).append('\'');
        sb.append(", mAnimator='").append(animator).append('\'');
        sb.append(", mWaitLoad=").append(waitLoad);
        sb.append(", mIdeaId=").append(ideaId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each builder owns one DspRender created up front, and build returns that same instance on
     * every call, so with* calls made after build still change the render already handed out.
     * Unset fields keep Java defaults: waitLoad is false unless withWaitLoad(true) is called,
     * while enabled starts true.
     */
    public static final class DspRenderBuilder {
        final DspRender render = new DspRender();

        public DspRenderBuilder withLayout(final MtbBaseLayout layout) {
            render.baseLayout = layout;
            return this;
        }

        public DspRenderBuilder withRequest(final AbsRequest request) {
            render.request = request;
            return this;
        }

        public DspRenderBuilder withDsp(final String dsp) {
            render.dsp = dsp;
            return this;
        }

        public DspRenderBuilder withAnimator(final String animator) {
            render.animator = animator;
            return this;
        }

        public DspRenderBuilder withWaitLoad(final boolean waitLoad) {
            render.waitLoad = waitLoad;
            return this;
        }

        public DspRenderBuilder withLoadParams(final AdLoadParams loadParams) {
            render.loadParams = loadParams;
            return this;
        }

        public DspRenderBuilder withDataInfo(final AdDataInfosBean dataInfo) {
            render.dataInfo = dataInfo;
            return this;
        }

        public DspRenderBuilder withIdeaId(String idea) {
            render.ideaId = idea;
            return this;
        }

        public DspRender build() {
            return render;
        }
    }
}
