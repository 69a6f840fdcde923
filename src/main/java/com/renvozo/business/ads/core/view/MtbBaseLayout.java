/*
 * An ad container view that hands loading, display, refresh and teardown to an AdAgent it creates
 * in its constructor, and keeps only layout settings and host callbacks itself. XML attributes are
 * read once during construction, and the ad config id is passed on to the agent's DspAgent only
 * when that agent is a ConfigurableDspAgent. The host calls onActivityStart, onActivityResume and
 * onDismissed (or destroyCpm) around its activity's lifecycle; these call the BaseLayout hooks and
 * keep the isHotStart flag. Layout and display callbacks are given back only while the supplied
 * activity is still valid.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.AdAgent;
import com.renvozo.business.ads.core.agent.ConfigurableDspAgent;
import com.renvozo.business.ads.core.agent.DspAgent;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.callback.CustomCallback;
import com.renvozo.business.ads.core.callback.DisplayCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbResumeCallback;
import com.renvozo.business.ads.core.callback.PauseCallback;
import com.renvozo.business.ads.core.callback.RefreshCallback;
import com.renvozo.business.ads.core.callback.RelayoutCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;

public class MtbBaseLayout extends BaseLayout {
    private static final String TAG = "MtbBaseLayout";
    /**
     * Read once when the class initializes, so every debug branch below follows the logging switch
     * as it stood at class load.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    public static final int LOGO_TYPE_DEFAULT = 0;
    private final AdAgent adAgent;
    private int logoType = LOGO_TYPE_DEFAULT;
    private float maxHeight;
    private boolean isDfpIconShowAdLogo = true;
    private AdContainerCallback layoutCallback;
    private DisplayCallback displayCallback;
    /**
     * Default refresh callback that only writes debug logs; getRefreshCallback hands out this
     * instance, and nothing in this class replaces it.
     */
    private RefreshCallback refreshCallback = new RefreshCallback() {
        @Override
        public void onShow() {
            if (DEBUG) {
                LogUtils.d(TAG, "MtbRefreshCallback refreshFail");
            }
        }

        @Override
        public void onHide() {
            if (DEBUG) {
                LogUtils.d(TAG, "MtbRefreshCallback refreshSuccess");
            }
        }
    };
    private String adConfigId;
    private RelayoutCallback relayoutCallback;
    private MtbClickCallback clickCallback;
    private MtbResumeCallback resumeCallback;
    @Deprecated
    private PauseCallback pauseCallback;
    private CustomCallback customCallback;
    private CloseCallback closeCallback;
    private boolean useABTestStrategy = false;
    private String abTestStrategy = "";
    private boolean isWrapContent = false;
    @Deprecated
    private boolean isRefreshing = false;
    /**
     * Starts true, becomes true again when an activity whose simple name is AdActivity resumes,
     * and becomes false after onDismissed or destroyCpm; in this class it is only read for
     * logging.
     */
    private boolean isHotStart = true;

    public MtbBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The agent must exist before initAttributes runs, because a config id found in XML is
        // passed on through adAgent.getDspAgent().
        this.adAgent = new AdAgent(this);
        initAttributes(context, attrs);
    }

    public MtbBaseLayout(Context context) {
        this(context, null);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            LogUtils.i(TAG, "onAttachedToWindow.");
        }
    }

    /**
     * 已废弃，等同于 {@link #destroy()}
     */
    @Deprecated
    public void destroyLayout() {
        destroy();
    }

    /**
     * 指定从dfp广告返回的content预览小图片中是否设置adLogo标志
     */
    @TrackedApi
    public void setIsDfpIconShowAdLogo(boolean isDfpIconShowAdLogo) {
        this.isDfpIconShowAdLogo = isDfpIconShowAdLogo;
    }

    @TrackedApi
    public boolean isDfpIconShowAdLogo() {
        return isDfpIconShowAdLogo;
    }

    @TrackedApi
    public String getAdConfigId() {
        return adConfigId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.i(TAG, "onDetachedFromWindow mAdAgent.destroy(), ActivityName : " + ((Activity) getContext()).getClass().getSimpleName());
        }
    }

    private void initAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Reads the custom mtbusiness attributes together with the standard layout size, so XML
        // can set the config id and max height.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mtbusiness, 0, 0);
        if (array != null) {
            adConfigId = array.getString(R.styleable.mtbusiness_ad_config_id);
            // Only a non-empty XML id is sent to the agent; setAdConfigId, by contrast, sends
            // whatever it is given.
            if (!TextUtils.isEmpty(adConfigId)) {
                setAdConfigIdByAgent(adConfigId);
            }
            // When max_height is not set, maxHeight stays 0.
            maxHeight = array.getDimension(R.styleable.mtbusiness_max_height, 0);
            try {
                // getLayoutDimension with a name throws if the attribute is missing, and the catch
                // then leaves isWrapContent false. It is true only for width match_parent (-1)
                // with height wrap_content (-2); for example, width -1 with a fixed height of 200
                // gives false.
                int height = array.getLayoutDimension(R.styleable.mtbusiness_android_layout_height, "layout_height");
                int width = array.getLayoutDimension(R.styleable.mtbusiness_android_layout_width, "layout_width");
                isWrapContent = width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                isWrapContent = false;
            }
            // Returns the TypedArray to the framework pool; it must not be read after this call.
            array.recycle();
        }
    }

    @TrackedApi
    public MtbBaseLayout setAdConfigId(String adConfigId) {
        if (DEBUG) {
            LogUtils.d(TAG, "setAdConfigId adConfigId=" + adConfigId);
        }
        this.adConfigId = adConfigId;
        setAdConfigIdByAgent(this.adConfigId);
        return this;
    }

    public void setDspAgent(DspAgent dspAgent) {
        if (adAgent != null) {
            adAgent.setDspAgent(dspAgent);
        }
    }

    @TrackedApi
    public void refresh() {
        if (DEBUG) {
            LogUtils.d(TAG, "MtbBaseLayout refresh, isHotStart : " + isHotStart + ", mAdAgent : " + adAgent);
        }
        // Clears the flag that onDetached sets before asking the agent to reload.
        isRefreshing = false;
        if (adAgent != null) {
            adAgent.refresh();
        }
    }

    @TrackedApi
    public void dispatchResume(boolean result) {
        if (resumeCallback != null) {
            resumeCallback.onToggle(result);
        }
    }

    /**
     * Shows ad data that is already loaded through the agent, without a new request.
     */
    public void displayAd(AdLoadParams adLoadParams, AdDataInfosBean dataBean) {
        if (adAgent != null) {
            adAgent.displayAd(adLoadParams, dataBean);
        }
    }

    /**
     * Shows an ad through a CPM agent for the named DSP; the other display paths do the same with
     * cached CPM data or a native-page refresh.
     */
    public void displayWithCpmAgent(AdLoadParams adLoadParams, CpmAgent mCpmAgent, String dspName) {
        if (adAgent != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "display() called with: adLoadParams = [" + adLoadParams + "], cpmAgent = [" + mCpmAgent + "], dspName = [" + dspName + "]");
            }
            adAgent.displayCpm(adLoadParams, mCpmAgent, dspName);
        }
    }

    public void displayWithCpmInfo(AdLoadParams adLoadParams, CpmCacheAgent cpmCacheAgent, String dspName) {
        if (adAgent != null) {
            adAgent.displayCpmCache(adLoadParams, cpmCacheAgent, dspName);
        }
    }

    public void refreshNativePage(AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "refresh native page.");
        }
        isRefreshing = false;
        if (adAgent != null) {
            // Uses the agent's refreshNativePage2 path with the given load parameters and resets
            // isRefreshing first, just as refresh() does.
            adAgent.refreshNativePage2(adLoadParams);
        }
    }

    @Override
    @Deprecated
    @TrackedApi
    public void onDetached() {
        // Marks the layout as paused-for-refresh; refresh() and refreshNativePage() set the flag
        // back to false.
        isRefreshing = true;
        if (pauseCallback != null) {
            pauseCallback.onPause();
        }
    }

    @Deprecated
    public boolean isRefreshing() {
        return isRefreshing;
    }

    @Deprecated
    public void setMtbPauseCallback(PauseCallback callback) {
        this.pauseCallback = callback;
    }

    @TrackedApi
    public void onActivityStart(Activity activity) {
        // Calls the BaseLayout attach hook directly; the activity is used only for the debug log.
        super.onAttached();
        if (DEBUG) {
            LogUtils.d(TAG, "onStart isHotStart: " + isHotStart + " in " + activity.getClass().getSimpleName());
        }
    }

    @TrackedApi
    public void onActivityResume(Activity activity) {
        super.onShown();
        // Compares simple class names only, so any activity class named AdActivity, in any
        // package, marks a hot start.
        if (AdActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
            isHotStart = true;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "onResume isHotStart: " + isHotStart + " in " + activity.getClass().getSimpleName());
            }
        }
    }

    @Override
    @TrackedApi
    public void onDismissed() {
        super.onDismissed();
        if (DEBUG) {
            LogUtils.d(TAG, "stop");
        }
        // Android 7.0 以下直接销毁全部资源，否则只销毁CPM
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            destroy();
        } else {
            if (adAgent != null) {
                adAgent.destroyCpm();
            }
        }
        // Cleared after either branch, so the next resume of a non-AdActivity screen still sees
        // false.
        isHotStart = false;
    }

    @TrackedApi
    public void destroyCpm() {
        // Same steps as the Android N-and-above branch of onDismissed, but on every API level it
        // releases only the CPM resources and never calls destroy().
        super.onDismissed();
        if (DEBUG) {
            LogUtils.d(TAG, "mtb api destroyCpm");
        }
        if (adAgent != null) {
            adAgent.destroyCpm();
        }
        isHotStart = false;
    }

    @TrackedApi
    public void setCustomCallback(CustomCallback callback) {
        this.customCallback = callback;
    }

    public CustomCallback getMtbCustomCallback() {
        return customCallback;
    }

    /**
     * 摧毁当前view中所有资源
     */
    @TrackedApi
    public void destroy() {
        if (DEBUG) {
            LogUtils.d(TAG, "destroy.");
        }
        if (adAgent != null) {
            adAgent.clearAdView();
            adAgent.destroy();
            adAgent.destroyCpm();
            adAgent.setAdJson("");
            clearAnimation();
        }
    }

    /**
     * 设置layout的创建加载回调
     *
     * @param layoutCallback layout的创建加载回调
     */
    @TrackedApi
    public MtbBaseLayout setLayoutCallback(AdContainerCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
        return this;
    }

    public AdContainerCallback getLayoutCallbackIfActive(Activity activity) {
        // Once the activity is found invalid, the stored callback is dropped for good; later calls
        // return null even with a valid activity until setLayoutCallback is called again.
        if (!DisplayUtils.isActivityValid(activity)) {
            layoutCallback = null;
        }
        return layoutCallback;
    }

    /**
     * 设置DisplayCallback
     *
     * @param displayCallback DisplayCallback的实现
     */
    @TrackedApi
    public MtbBaseLayout setDisplayCallback(DisplayCallback displayCallback) {
        this.displayCallback = displayCallback;
        return this;
    }

    public DisplayCallback getDisplayCallbackIfActive(Activity activity) {
        // Drops the display callback in the same lasting way as getLayoutCallbackIfActive.
        if (!DisplayUtils.isActivityValid(activity)) {
            displayCallback = null;
        }
        return displayCallback;
    }

    public RefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    public void setAdJson(String adJson) {
        // Passes the raw ad JSON to the agent; destroy() sets it to empty in the same way.
        adAgent.setAdJson(adJson);
    }

    public void setIsNeedRenderNew(boolean isNeedRenderNew) {
        adAgent.setNeedRenderNew(isNeedRenderNew);
    }

    public boolean isNeedRenderNew() {
        return adAgent.isNeedRenderNew();
    }

    public void setRecentRenderFailed(boolean isRecentRenderFailed) {
        if (DEBUG) {
            LogUtils.d(TAG, "setRecentRenderFailed isRecentRenderFailed：" + isRecentRenderFailed);
        }
        // A recent render failure is passed to the agent as a flag that forces a new render.
        adAgent.setForceNewRender(isRecentRenderFailed);
    }

    public boolean isWrapContentLayout() {
        return isWrapContent;
    }

    @Deprecated
    public boolean isUseABTestStrategy() {
        return useABTestStrategy;
    }

    @Deprecated
    public void setUseABTestStrategy(String allowRefreshStatus) {
        // Only values in AdConstants.ABTEST_DEFAULT_SET turn the strategy on and are kept; any
        // other value turns it off and resets the stored strategy to empty.
        boolean isDefaultSet = AdConstants.ABTEST_DEFAULT_SET.contains(allowRefreshStatus);
        if (isDefaultSet) {
            this.useABTestStrategy = true;
            this.abTestStrategy = allowRefreshStatus;
        } else {
            this.useABTestStrategy = false;
            this.abTestStrategy = "";
        }
    }

    @Deprecated
    public String getUseABTestStrategy() {
        return abTestStrategy;
    }

    private void setAdConfigIdByAgent(String adConfigId) {
        // instanceof is false when no DspAgent is set, so in that case the id is not passed on and
        // only the field keeps it.
        DspAgent mDspAgent = adAgent.getDspAgent();
        if (mDspAgent instanceof ConfigurableDspAgent) {
            ((ConfigurableDspAgent) mDspAgent).setAdConfigId(adConfigId);
        }
    }

    public void setMtbResumeCallback(MtbResumeCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    @TrackedApi
    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    public CloseCallback getMtbCloseCallback() {
        return closeCallback;
    }

    public MtbClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setMtbRelayoutCallback(RelayoutCallback mtbRelayoutCallback) {
        this.relayoutCallback = mtbRelayoutCallback;
    }

    @TrackedApi
    public MtbBaseLayout setClickCallback(MtbClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    @TrackedApi
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    @TrackedApi
    public int getLogoType() {
        return logoType;
    }

    public void setLogoType(int type) {
        logoType = type;
    }

    @TrackedApi
    public int getPositionId() {
        if(DEBUG){
            LogUtils.d(TAG, "getPositionId() called with ");
        }

        // Returns -1 when the agent has no DspAgent; otherwise it returns the DspAgent's position.
        int position = -1;
        if (adAgent != null && adAgent.getDspAgent() != null) {
            position = adAgent.getDspAgent().getPosition();
        } else {
            if(DEBUG){
                LogUtils.d(TAG, "getPositionId() called with get position id error mAdAgent = "+adAgent);
            }
        }
        return position;

    }

    @TrackedApi
    public void onRelayout() {
        if (DEBUG) {
            LogUtils.d(TAG, "onRelayout");
        }
        if (relayoutCallback != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "onRelayout mtbRelayoutCallback != null");
            }
            relayoutCallback.onRelayout();
            // The relayout callback fires at most once; after that, onRelayout does nothing until
            // setMtbRelayoutCallback registers a callback again.
            relayoutCallback = null;
        }
    }
}
