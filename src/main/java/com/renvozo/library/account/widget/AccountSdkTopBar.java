/*
 * Builds a custom top navigation bar by inflating a layout, styling it from AccountSdkUiManager
 * settings, and keeping the title centred between the left menu group and the right title.
 * setTitle and setRightTitle post their text changes to mHandler and queue a
 * MSG_HANDLER_TILTE_LAYOUT message. A layout-change listener on the left group records its width
 * and queues a delayed copy of the same message. The handler reads the title strings from the
 * message and computes the title's left margin. mCurrentTitle, mCurrentRightTitle and
 * mLayoutLeftWidth carry state between these paths, and release() drops pending messages and
 * detaches the listener.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;

/**
 * 顶部导航条
 *
 */
public class AccountSdkTopBar extends RelativeLayout {
    private static final String TAG = "TopActionBar";

    //默认不可点击
    public static boolean TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;

    /**
     * The what code for the single message type mHandler handles: recompute the title margin.
     */
    private static final int MSG_HANDLER_TILTE_LAYOUT = 0x01;
    /**
     * Delay in milliseconds, used only when the relayout comes from a width change of the left
     * group.
     */
    private static final int TIME_LAYOUT_DELAYED = 400;

    /**
     * Public aliases of the IDs of the back area, the close text and the right title, the three
     * views that receive the click listeners set further down.
     */
    public static final int TOP_BAR_LEFT_LAYOUT_ID = R.id.tvw_leftmenu_rl;
    public static final int TOP_BAR_LEFT_SUB_ID = R.id.tvw_leftmenu_sub;
    public static final int TOP_BAR_RIGHT_TITLE_ID = R.id.tvw_right_title;
    private TextView tvwTitle = null;
    private TextView tvwRightTitle = null;
    private TextView leftMenu = null;//关闭
    private View topbarView;
    private RelativeLayout rlayoutTopbar;
    @SuppressWarnings("deprecation")
    private ImageView imgLeftMenuIcon = null;
    private ViewGroup mLayoutLeftMenu;
    private RelativeLayout mLeftLayout;
    private TextView mLeftSubMenu;
    /**
     * The last title passed to setTitle, or the title view's text captured on the first width
     * change if setTitle was never called; it is resent whenever the left width changes.
     */
    private CharSequence mCurrentTitle;
    /**
     * Created with no Looper, so it binds to the thread that constructs the view; the text
     * runnables and layout messages all run there. A key missing from the Bundle reads as null,
     * and layoutTitlePosition returns early on a null title.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_HANDLER_TILTE_LAYOUT:
                    Bundle bundle = msg.getData();
                    layoutTitlePosition(bundle.getString("title"), bundle.getString("rightTitle"));
                    break;
            }
        }
    };
    /**
     * Width in pixels of the left menu group, written only by layoutChangeListener; it is 0 until
     * the first layout pass.
     */
    private int mLayoutLeftWidth;
    /**
     * The title maths uses the full screen width, not the bar's measured width.
     */
    private int mTopBarWidth;
    /**
     * 15dp in pixels: the gap left after the left group when the title is too wide to centre.
     */
    private float mTitleMarginLeftMinValue;

    public AccountSdkTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTopBarWidth = DeviceUtils.getScreenWidth(context);
        mTitleMarginLeftMinValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
            .getDisplayMetrics());
        //加载topbarView
        newViews(context);
        addView(topbarView);

        // Must follow newViews, because tvwTitle and leftMenu are null until then and setText
        // would skip them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkTopBar);
        setText(tvwTitle, typedArray, R.styleable.AccountSdkTopBar_account_barTitle);
        setText(leftMenu, typedArray, R.styleable.AccountSdkTopBar_account_leftMenu);
        typedArray.recycle();
    }

    /**
     * A missing attribute, or one holding literal text rather than a string reference, gives
     * resource ID 0, and the view's text is cleared to "".
     */
    @SuppressWarnings("deprecation")
    private void setText(TextView textView, TypedArray typedArray, int resid) {
        if (textView != null && typedArray != null) {
            //获取自定义属性中配置的String资源ID值，并将其转化为String类型，作为TextView的text属性值
            int text = typedArray.getResourceId(resid, 0);
            textView.setText(text != 0 ? getResources().getString(text) : "");
        }
    }

    /**
     * 初始化 创建布局
     *
     * @param context
     */
    private void newViews(Context context) {
        //获取布局视图
        topbarView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.accountsdk_top_bar, this, false);

        //通过id找控件
        rlayoutTopbar = (RelativeLayout) topbarView.findViewById(R.id.rlayout_topbar);
        leftMenu = (TextView) topbarView.findViewById(R.id.tvw_leftmenu);
        imgLeftMenuIcon = (ImageView) topbarView.findViewById(R.id.tvw_leftmenu_iv);
        tvwTitle = (TextView) topbarView.findViewById(R.id.tvw_title);
        tvwRightTitle = (TextView) topbarView.findViewById(R.id.tvw_right_title);
        mLayoutLeftMenu = (ViewGroup) topbarView.findViewById(R.id.layout_left_menu);
        // This listener drives every automatic recentring of the title when the left group's width
        // changes.
        mLayoutLeftMenu.addOnLayoutChangeListener(layoutChangeListener);
        mLeftLayout = (RelativeLayout) topbarView.findViewById(R.id.tvw_leftmenu_rl);
        mLeftSubMenu = (TextView) topbarView.findViewById(R.id.tvw_leftmenu_sub);

        View accountTvwPriceLine = topbarView.findViewById(R.id.account_tvw_line_v);
        // Each style override below applies only when the manager returns a positive resource ID;
        // 0 or a negative value keeps the layout's default.
        if (AccountSdkUiManager.isShowTitleLine()) {            //topbar 底部的线条 可设置
            accountTvwPriceLine.setVisibility(View.VISIBLE);
            if (AccountSdkUiManager.getTopBarTitleLineResId() > 0) {
                accountTvwPriceLine
                    .setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getTopBarTitleLineResId()));
            }
        } else {
            accountTvwPriceLine.setVisibility(View.GONE);
        }

        if (AccountSdkUiManager.getTopBarBackgroundResId() > 0) {  // topbar 背景色
            rlayoutTopbar.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getTopBarBackgroundResId()));
        }

        if (AccountSdkUiManager.getTopBarBackIconResId() > 0) {    //topbar 回退按钮icon
            imgLeftMenuIcon.setBackgroundResource(AccountSdkUiManager.getTopBarBackIconResId());
        }

        if (AccountSdkUiManager.getTopBarCloseResId() > 0) {       // topbar 关闭按钮icon
            Drawable drawable;
            try {
                // A bad ID throws here; the stack trace is printed and the close text keeps its
                // default drawable.
                drawable = getResources().getDrawable(AccountSdkUiManager.getTopBarCloseResId());
                // 这一步必须要做,否则不会显示.
                mLeftSubMenu.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // topbar title 颜色
        if (AccountSdkUiManager.getTopBarTitleColorResId() > 0) {
            tvwTitle.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getTopBarTitleColorResId()));
        }

        //topbar 回退-关闭 字体颜色
        if (AccountSdkUiManager.getTopBarBackCloseTextColorResId() > 0) {
            // The same colour resource is applied to both the back text and the close text.
            setTextViewColorFromRes(leftMenu, AccountSdkUiManager.getTopBarBackCloseTextColorResId());
            setTextViewColorFromRes(mLeftSubMenu, AccountSdkUiManager.getTopBarBackCloseTextColorResId());
        }

        //显示还是隐藏 返回键旁边的文字
        if (AccountSdkUiManager.isTopBarBackTextGone()) {
            leftMenu.setVisibility(View.GONE);
        } else {
            // The margin override is read only when the back text stays visible.
            if (AccountSdkUiManager.getTopBarBackTextMarginLeft() > 0) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) leftMenu.getLayoutParams();
                p.leftMargin = AccountSdkUiManager.getTopBarBackTextMarginLeft();
                leftMenu.setLayoutParams(p);
            }
        }

        //设置topbar 左上角回退icon 初始视图离左边的距离
        if (AccountSdkUiManager.getTopBarBackIconMarginLeft() > 0) {
            // The cast requires mLeftLayout's parent to be a LinearLayout. Existing params get
            // only their margin changed in place; if there are none, new wrap_content by
            // match_parent params are created and set.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mLeftLayout.getLayoutParams();
            if (p != null) {
                p.leftMargin = AccountSdkUiManager.getTopBarBackIconMarginLeft();
            } else {
                p = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
                p.leftMargin = AccountSdkUiManager.getTopBarBackIconMarginLeft();
                mLeftLayout.setLayoutParams(p);
            }
        }
    }

    /**
     * 设置 字体颜色
     *
     * @param textView
     * @param colorRes
     */
    private void setTextViewColorFromRes(TextView textView, int colorRes) {
        // Tries the ColorStateList first so that selector colours keep their per-state values, and
        // falls back to a plain colour when that lookup throws.
        ColorStateList resources = null;
        try {
            resources = ResourcesUtils.getResources().getColorStateList(colorRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resources != null) {
            textView.setTextColor(resources);
        } else {
            textView.setTextColor(ResourcesUtils.getResources().getColor(colorRes));
        }
    }

    public void setTitleMaxEms(int maxEms) {
        if (tvwTitle != null) {
            tvwTitle.setMaxEms(maxEms);
        }
    }

    /**
     * Takes a resource ID rather than a Drawable. It applies the drawable to both the inflated
     * root and the inner bar, and ignores IDs of 0 or below.
     */
    public void setBackground(int resID) {
        if (resID > 0) {
            topbarView.setBackgroundDrawable(getResources().getDrawable(resID));
            if (rlayoutTopbar != null) {
                rlayoutTopbar.setBackgroundDrawable(getResources().getDrawable(resID));
            }
        }
    }

    /**
     * Overrides View.setBackgroundColor and paints the inflated views rather than this
     * RelativeLayout itself.
     */
    public void setBackgroundColor(int color) {
        topbarView.setBackgroundDrawable(new ColorDrawable(color));
        if (rlayoutTopbar != null) {
            rlayoutTopbar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * accountSdk 设置标题
     *
     * @param themeName
     */
    public void setTitle(final CharSequence themeName) {
        // A null title is ignored, leaving both the text and mCurrentTitle unchanged.
        if (themeName != null) {
            mCurrentTitle = themeName;
            if (null != tvwTitle) {
                // The margin is computed from the string through the view's Paint, so the message
                // does not wait for the posted setText below; it is enqueued first and runs before
                // it.
                sendTitleLayoutMessage2Handler(themeName, mCurrentRightTitle, false);
                //必须在主线程中更新界面，否则会闪退
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvwTitle.setText(themeName.toString());
                    }
                });
            }
        }
    }

    private CharSequence mCurrentRightTitle = "";

    /**
     * Both flags are parsed with Integer.parseInt, so a non-numeric, non-empty value throws
     * NumberFormatException. Only "1" counts as set; null or empty counts as unset.
     */
    public void setRightTitle(String onlyPhoneBindFlag, final CharSequence themeName, final String disabled) {
        AccountSdkLog.d("WebViewRightTitle：setRightTitle" + onlyPhoneBindFlag + themeName + disabled);
        //设置右上角按钮可用性:默认不可用
        TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = false;
        // The phone-bind case hides the right title and clears the stored right title, so later
        // recentring treats the bar as having none.
        if (!TextUtils.isEmpty(onlyPhoneBindFlag) && Integer.parseInt(onlyPhoneBindFlag) == 1) {
            tvwRightTitle.setVisibility(View.GONE);
            mCurrentRightTitle = "";
        } else {
            mCurrentRightTitle = themeName;
            if (null != tvwRightTitle) {
                // The title is taken from the view's current text, which may not yet include a
                // title whose setText runnable is still pending.
                sendTitleLayoutMessage2Handler(tvwTitle.getText(), themeName, false);
                //必须在主线程中更新界面，否则会闪退
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvwRightTitle.setVisibility(View.VISIBLE);
                        tvwRightTitle.setText(themeName);
                        //禁用时置灰
                        if (!TextUtils.isEmpty(disabled) && Integer.parseInt(disabled) == 1) {
                            tvwRightTitle.setTextColor(getResources().getColor(R.color.account_color_dddddd));
                        } else {
                            TOP_BAR_RIGHT_TITLE_IS_CLICKABLE = true;
                            tvwRightTitle.setTextColor(getResources().getColor(R.color.color333333));
                        }
                    }
                });
            }
        }

    }

    /**
     * The null token removes every pending message and posted runnable, so title or right-title
     * text changes not yet run are dropped too.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLayoutLeftMenu != null) {
            mLayoutLeftMenu.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * 标题需要保持显示在顶栏中间，所以需要动态设置标题Margin，通过Handler进行发送，避免
     * 频繁调用layoutTitlePosition带来的界面不连续
     */

    private void sendTitleLayoutMessage2Handler(CharSequence title, CharSequence rightTitle, boolean isDelay) {
        // Only one layout message is ever pending. A pending one, such as the 400 ms delayed one,
        // is replaced by an immediate message with the newest strings. Empty strings leave their
        // Bundle key absent.
        if (mHandler.hasMessages(MSG_HANDLER_TILTE_LAYOUT)) {
            mHandler.removeMessages(MSG_HANDLER_TILTE_LAYOUT);
            Message msg = mHandler.obtainMessage(MSG_HANDLER_TILTE_LAYOUT);
            Bundle data = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                data.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                data.putString("rightTitle", rightTitle.toString());
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage(MSG_HANDLER_TILTE_LAYOUT);
            Bundle data = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                data.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                data.putString("rightTitle", rightTitle.toString());
            }
            msg.setData(data);
            if (isDelay) {
                mHandler.sendMessageDelayed(msg, TIME_LAYOUT_DELAYED);
            } else {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Example: screen 1080, left group 200, title measures 300, no right title. Available = 1080 -
     * 2*200 = 680 and margin = (680-300)/2 + 200 = 390, so the title spans 390 to 690 around the
     * centre 540. With a right title of 150, available = 1080 - 200 - 150 = 730 and margin = 415.
     * A title of 800 exceeds 680, so margin = 200 + 15dp.
     */
    private void layoutTitlePosition(String title, String rightTitle) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        float titleLen = StaticLayout.getDesiredWidth(title, tvwTitle.getPaint());

        float rightTitleLen = 0;
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTitleLen = StaticLayout.getDesiredWidth(rightTitle, tvwRightTitle.getPaint());
        }

        //无右侧标题时，计算可用宽度时左右留相同的空间
        float availableWidth;
        // The right title is counted only when it measures wider than zero; otherwise both sides
        // reserve the left group's width.
        if (rightTitleLen != 0) {
            availableWidth = mTopBarWidth - mLayoutLeftWidth - rightTitleLen;
        } else {
            availableWidth = mTopBarWidth - mLayoutLeftWidth * 2;
        }

        if (availableWidth < titleLen) {
            setTitleMarginLeftValue((int) (mLayoutLeftWidth + mTitleMarginLeftMinValue));
        } else {
            setTitleMarginLeftValue((int) ((availableWidth - titleLen) / 2 + mLayoutLeftWidth));
        }
    }

    private void setTitleMarginLeftValue(int left) {
        // Setting the params again makes the new left margin take effect on the next layout.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) tvwTitle.getLayoutParams();
        if (null != titleLayoutParams) {
            titleLayoutParams.leftMargin = left;
            tvwTitle.setLayoutParams(titleLayoutParams);
        }
    }

    private View.OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
            // Acting only when the width really changes keeps the layout caused by the new title
            // margin from triggering another round, since that layout leaves the left group's
            // width unchanged.
            int layoutLeftWidth = right - left;
            if (mLayoutLeftWidth != layoutLeftWidth) {
                mLayoutLeftWidth = layoutLeftWidth;
                if (tvwTitle != null) {
                    // Captures the title set from XML, so a bar that never had setTitle called
                    // still gets centred.
                    if (TextUtils.isEmpty(mCurrentTitle)) {
                        mCurrentTitle = tvwTitle.getText();
                    }
                    sendTitleLayoutMessage2Handler(mCurrentTitle, mCurrentRightTitle, true);
                }
            }
        }
    };

    /**
     * accountSdk 设置 左侧返回 点击事件
     *
     * @param l
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overrides View.setOnClickListener so that clicks register only on the back area
        // (tvw_leftmenu_rl), not on the whole bar.
        mLeftLayout.setOnClickListener(l);
    }

    /**
     * accountSdk 设置 topbar回退旁边的 关闭 可点击
     */
    public void setOnClickLeftSubListener(OnClickListener l) {
        mLeftSubMenu.setOnClickListener(l);
    }

    /**
     * accountSdk 设置 topbar 右上角标题 可点击
     */
    public void setOnClickRighTitleListener(OnClickListener l) {
        tvwRightTitle.setOnClickListener(l);
    }

    /**
     * Returns the back-text view, whose visibility and margin newViews may have changed.
     */
    public TextView getLeftMenu() {
        return leftMenu;
    }

    /**
     * 隐藏关闭按钮
     */
    public final void hiddenLeftSubView() {
        // The visibility check skips a redundant setVisibility call when the close text is already
        // gone; showLeftSubView does the same for visible.
        if (mLeftSubMenu.getVisibility() != View.GONE) {
            mLeftSubMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 显示回退旁边的 关闭按钮
     */
    public final void showLeftSubView() {
        if (mLeftSubMenu.getVisibility() != View.VISIBLE) {
            mLeftSubMenu.setVisibility(View.VISIBLE);
        }
    }
}
