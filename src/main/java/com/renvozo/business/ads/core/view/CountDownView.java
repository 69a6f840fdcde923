/*
 * Abstract skip button: a white, centered text view that marks itself skipped when tapped or when
 * the round is dismissed. On its first draw it reports its countdown length once to a finish
 * listener. Subclasses supply the countdown length and what a visible button does on a tap. The
 * data constructor binds the ad data before building the view. createLayoutParams pins the button
 * to the end edge, with vertical placement chosen by StartupAdClient's getSupplyTimes value.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.SkipFinishCallback;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;

/**
 * 倒计时进度视图
 */
public abstract class CountDownView<T> extends TextView implements WindowAttachListener {
    private static final String TAG = "CountDownView";
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final boolean DEBUG = LogUtils.isEnabled;
    // 是否点击跳过
    protected boolean mIsSkipped;
    // 跳过字符串
    protected String mSkipText;
    // 倒计时时长
    protected int mCountMillis;
    protected T mData;
    protected AbsRequest mAdData;
    /**
     * Set on the first draw and never cleared, so the finish report fires at most once per
     * instance.
     */
    protected boolean mIsCountDownFinished;
    protected ViewGroup mContainer;
    protected AdLoadParams mConfig;
    private ProgressListener mFinishLintener;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, ViewGroup container, T data, AbsRequest adData, AdLoadParams config) {
        super(context);
        // Binding must come first because setupView calls the abstract duration getter, which can
        // then read mData, mAdData and mConfig. The getter still runs inside this constructor,
        // before any subclass field initializers.
        bindData(data, adData, config);
        setupView(context, container);
    }

    protected void bindData(T data, AbsRequest adData, AdLoadParams config) {
        mData = data;
        mAdData = adData;
        mConfig = config;
    }

    protected void setupView(Context context, ViewGroup container) {
        mContainer = container;

        mSkipText = getContext().getResources().getString(R.string.mtb_skip);
        // Read once here; the tag and the value reported on first draw both use this stored copy.
        mCountMillis = getStartupCountMillsDuration();

        setId(R.id.mtb_count_down_view);
        setText(mSkipText);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        setBackgroundDrawable(new SkipButtonDrawable(context));
        setGravity(Gravity.CENTER);
        setMinHeight(0);
        setMinWidth(0);
        setClickable(true);
        // The tag joins the delay and the count with a comma; for example, a delay of 1.5 and a
        // count of 5000 give "1.5,5000".
        setTag(getSplashDelay() + "," + mCountMillis);
    }

    @Override
    public boolean performClick() {
        // Listeners run first, then the skip flag is set. Then the container's skip callback
        // fires, if the container is a VideoBaseLayout that has one.
        boolean ret = super.performClick();
        if (DEBUG) {
            LogUtils.d(TAG, "generatorSkipView  on skip button click");
        }
        onSkipped();
        if (null != mContainer && mContainer instanceof VideoBaseLayout) {
            SkipFinishCallback finishCallback = ((VideoBaseLayout) mContainer).getSkipFinishCallback();
            if (null != finishCallback) {
                finishCallback.onAction();
            }
        }
        // A hidden button still counts as skipped but does not call onCountDownStart.
        if (getVisibility() == View.VISIBLE) {
            onCountDownStart();
        }
        return ret;
    }

    /**
     * 获取启动屏延迟时间
     */
    public double getSplashDelay() {
        // Looked up under the "other" key on every call, not cached.
        return AdDataManager2.SettingsManager.getStartUpDelayTime("other");
    }

    /**
     * 获取启动屏倒计时时长
     */
    protected abstract int getStartupCountMillsDuration();

    protected abstract void onCountDownStart();

    // 首次绘制时通知倒计时监听，只执行一次
    private void tryFinishRound() {
        if (!isCountDownFinished()) {
            mIsCountDownFinished = true;

            if (DEBUG)
                LogUtils.d(TAG, "[CountDown3][PlayerTest][nextRoundTest] countDownCall is null ? " + (mFinishLintener == null));
            // The finished flag is set even when no listener is registered, so a listener attached
            // after the first draw is never called.
            if (mFinishLintener != null) {
                if (DEBUG)
                    LogUtils.d(TAG, "[CountDown3][PlayerTest][nextRoundTest] " + mCountMillis + " seconds later, " +
                            "the splash will be finished!");
                mFinishLintener.onProgress(mCountMillis);
            }
        }
    }

    private boolean isCountDownFinished() {
        return mIsCountDownFinished;
    }

    public void onSkipped() {
        mIsSkipped = true;
    }

    @Override
    public void onDismissedRound() {
        // Dismissing the round only sets the skip flag; the container callback and
        // onCountDownStart do not run.
        onSkipped();
    }

    /**
     * Empty lifecycle hooks: of the presenter calls, only dismissal changes this view's state.
     */
    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onWindowAttached() {

    }

    @Override
    public void onWindowDetached() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void setFinishListener(ProgressListener finishListener) {
        mFinishLintener = finishListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the text is drawn, so the report happens only once the button has actually
        // been drawn.
        tryFinishRound();
    }

    public static ViewGroup.LayoutParams createLayoutParams(final ViewGroup parent) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        // A value of 0 puts the button at the bottom end and 1 at the top end. Any other value
        // leaves only END set, with no vertical gravity.
        int supplyType = StartupAdClient.getInstance().getSupplyTimes();
        if (0 == supplyType) {
            lp.gravity |= Gravity.BOTTOM;
        } else if (1 == supplyType) {
            lp.gravity |= Gravity.TOP;
        }
        // 16 dp is converted to pixels using the parent's context, so parent must be non-null; the
        // left margin stays 0.
        int padding2 = DisplayUtils.dp2px(parent.getContext(), 16.0F);
        lp.bottomMargin = padding2;
        lp.rightMargin = padding2;
        lp.topMargin = padding2;
        return lp;
    }
}
