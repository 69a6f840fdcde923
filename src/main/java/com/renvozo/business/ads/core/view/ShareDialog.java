/*
 * Bottom-anchored, full-width dialog that lays out a grid of icon buttons, one per share type
 * string, and turns a tap into a share request. Callers store content with setShareParams or
 * setShareInfoFromUri, build the buttons with setShareItemTypes, then call show. Each button
 * carries its type as a view tag. One shared click listener reads that tag, copies the link for
 * the link type, notifies the optional item listener, hands a ShareInfo built from the stored
 * params to the callback from StartupAdClient, and dismisses. While shown, the activity's decor
 * view is tagged with this dialog, and the dismiss listener clears that tag.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.ActivityCallback;
import com.renvozo.business.ads.core.data.bean.ShareInfo;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    /**
     * 微信朋友圈
     */
    public static final String WECHAT_MOMENTS = "WeChat_Moments";

    /**
     * 微信好友
     */
    public static final String WECHAT_FRIEND = "WeChat_Friend";

    /**
     * 微博
     */
    public static final String WEIBO = "WeiBo";

    /**
     * qq好友
     */
    public static final String QQ = "SHARE_ITEM_QQ";

    /**
     * qq空间
     */
    public static final String QQ_ZONE = "QQ_Zone";

    /**
     * facebook
     */
    public static final String FACEBOOK = "Facebook";

    /**
     * instagram
     */
    public static final String INSTAGRAM = "Instagram";

    /**
     * twitter
     */
    public static final String TWITTER = "Twitter";

    /**
     * line
     */
    public static final String LINE = "Line";

    /**
     * 美拍
     */
    public static final String MEIPAI = "MeiPai";

    /**
     * 复制连接
     */
    @Deprecated
    public static final String SHARE_LINK = "Share_Link";

    private static final String LOG_TAG = "MtbShareDialog";
    /**
     * At most MAX_LINES rows of ITEMS_PER_LINE cells are laid out, so no more than 12 buttons
     * appear; views for later types are created but never added.
     */
    private static final int MAX_LINES = 3;
    private static final int ITEMS_PER_LINE = 4;
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * One TextView per entry of mShareItemTypes, in the same order. setShareItemTypes rebuilds it
     * together with mContentLayout.
     */
    private final List<TextView> mItemViews = new ArrayList<>();
    /**
     * Read only at click time, so setShareParams may be called before or after the buttons are
     * built.
     */
    private final ShareParams mShareParams = new ShareParams();
    private Activity mActivity;
    private LinearLayout mContentLayout;
    /**
     * Truncated first component of the screen size string. Every margin and icon size is chosen
     * from three buckets: 1080 and above, 480 to 1079, and below 480.
     */
    private int mScreenWidth;
    /**
     * Last applied array; compared by reference and then element by element to decide whether to
     * rebuild.
     */
    private String[] mShareItemTypes;
    private OnShareItemClickListener mItemClickListener;
    /**
     * Shared by every item view; the type comes from the tag set in bindShareItemView.
     */
    private View.OnClickListener mShareButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "mOnShareButtonClickListener click share button");
            }
            String type = (String) v.getTag();
            Context context = v.getContext();
            // Only the link type copies the stored link to the clipboard and shows a toast. The
            // item listener and share callback below still run for it.
            if (ShareDialog.SHARE_LINK.equals(type)) {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "SHARE_ITEM_SHARE_LINK equals type type:" + type);
                }
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(mShareParams.mLink);
                Toast.makeText(GlobalAdConfig.getApplication(), R.string.mtb_copy_success, Toast.LENGTH_SHORT).show();
            }
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(type);
            }
            // Looked up again on every click, so a tap after onDetachedFromWindow, which nulls the
            // field, still reaches the current callback.
            mShareCallback = StartupAdClient.getInstance().getShareCallback();
            if (mShareCallback != null) {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "shareCallback onItemClick");
                }
                // A new ShareInfo is built per click from all five stored params plus the tapped
                // type.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareTitle(mShareParams.mTitle);
                shareInfo.setShareImage(mShareParams.mImage);
                shareInfo.setShareLink(mShareParams.mLink);
                shareInfo.setShareText(mShareParams.mText);
                shareInfo.setShareCallback(mShareParams.mCallback);
                shareInfo.setType(type);
                mShareCallback.onShare(context, shareInfo);
            } else {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "shareCallback null");
                }
            }
            // The dialog closes after any tap, which makes ActivityDismissListener clear the decor
            // view tag.
            if (isShowing()) {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "dismiss share dialog");
                }
                dismiss();
            }
        }
    };
    /**
     * Set in the constructor and on each click from StartupAdClient, and set to null when the
     * window detaches.
     */
    private ActivityCallback mShareCallback;

    public ShareDialog(@NonNull Activity activity) {
        super(activity, R.style.CustomDialog);
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "MtbShareDialog");
        }
        mActivity = activity;
        // The size string is split on "x" and its first part is parsed as a float, then truncated;
        // for example "720x1280" gives 720.
        String sreenSizeMinMax = DisplayUtils.getScreenSizeMinMax(mActivity);
        String[] minMaxSplit = sreenSizeMinMax.split("x");
        mScreenWidth = (int) Float.parseFloat(minMaxSplit[0]);
        mShareCallback = StartupAdClient.getInstance().getShareCallback();
        // Root container; addShareItemViews stacks the button rows vertically inside it.
        mContentLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.setLayoutParams(layoutParams);
        mContentLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mContentLayout);
        // The listener holds the activity weakly and removes the decor view tag that show sets.
        setOnDismissListener(new ActivityDismissListener(mActivity));
        applyWindowStyle(this);
        setCanceledOnTouchOutside(true);
    }

    public void setItemClickListener(OnShareItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Anchors the window to the bottom with the PopupBottom animation and stretches it to the full
     * screen width.
     */
    private void applyWindowStyle(Dialog dialog) {
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupBottom);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Clears the cached callback on detach; the click listener fetches it again, so the buttons
     * keep working if the dialog is shown again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.i(LOG_TAG, "[onDetachedFromWindow] mMtbShareCallback 赋值为null");
        }
        mShareCallback = null;
    }

    /**
     * Builds one horizontal row with pixel margins chosen by screen bucket: side margins of 38 at
     * 1080 and above, 19 from 480 to 1079, and 9 below 480. Only row 0 gets a top margin, of 64,
     * 32 or 16. The three ranges cover every int, so exactly one branch applies.
     */
    private LinearLayout createLineLayout(Context context, int lineIndex) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "createShareItemContent");
        }
        LinearLayout shareItemContent = new LinearLayout(context);
        LinearLayout.LayoutParams shareItemContentParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareItemContent.setLayoutParams(shareItemContentParams);
        shareItemContent.setOrientation(LinearLayout.HORIZONTAL);
        if (mScreenWidth >= 1080) {
            if (lineIndex == 0) {
                shareItemContentParams.setMargins(38, 64, 38, 0);
            } else {
                shareItemContentParams.setMargins(38, 0, 38, 0);
            }
        } else if (mScreenWidth < 1080 && mScreenWidth >= 480) {
            if (lineIndex == 0) {
                shareItemContentParams.setMargins(19, 32, 19, 0);
            } else {
                shareItemContentParams.setMargins(19, 0, 19, 0);
            }
        } else if (mScreenWidth < 480) {
            if (lineIndex == 0) {
                shareItemContentParams.setMargins(9, 16, 9, 0);
            } else {
                shareItemContentParams.setMargins(9, 0, 9, 0);
            }
        }
        return shareItemContent;
    }

    /**
     * Deals mItemViews into rows of ITEMS_PER_LINE, adding a row to mContentLayout only when an
     * item needs it. A short last row is padded with blank TextViews that use the same zero-width,
     * weight-0.1 params, so each cell takes a quarter of the row. Example: 6 items give row 0 with
     * items 0 to 3, and row 1 with items 4 and 5 plus two blanks; row 2 is created but never
     * added.
     */
    private void addShareItemViews(Context context) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "addShareItemView");
        }
        // 总个数
        int itemViewsCount = mItemViews.size();
        // All MAX_LINES rows are created up front, even when fewer are used.
        LinearLayout[] shareItemLineContents = new LinearLayout[MAX_LINES];
        for (int i = 0; i < shareItemLineContents.length; i++) {
            shareItemLineContents[i] = createLineLayout(context, i);
        }
        int i = 0;
        int lineIndex = 0;
        while (i < itemViewsCount) {
            // Once every row is used, the remaining items are skipped; with 13 items the 13th
            // stays in mItemViews but is never shown.
            if (lineIndex < shareItemLineContents.length) {
                mContentLayout.addView(shareItemLineContents[lineIndex]);
            } else {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "line count more than shareItemLineContents length:" + shareItemLineContents.length);
                }
                break;
            }
            int j = 0;
            for (; j < ITEMS_PER_LINE && i < itemViewsCount; j++) {
                // i keeps counting across rows, so it always points at the next unplaced item.
                TextView shareItem = mItemViews.get(i++);
                // 添加到line content中
                shareItemLineContents[lineIndex].addView(shareItem);
            }
            if (j < ITEMS_PER_LINE) {
                // 一行不足四个时，添加空白占位
                for (int k = j; k < ITEMS_PER_LINE; k++) {
                    TextView emptyShareItemContent = new TextView(context);
                    LinearLayout.LayoutParams shareItemContentParamsEmpty = new LinearLayout
                            .LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
                    emptyShareItemContent.setLayoutParams(shareItemContentParamsEmpty);
                    // 添加到line content中
                    shareItemLineContents[lineIndex].addView(emptyShareItemContent);
                }
            }
            lineIndex++;
        }
    }

    /**
     * Zero width with weight 0.1 makes the row split its width evenly among its cells, because the
     * blank placeholders use the same params.
     */
    private TextView createShareItemView(Context context, String type, String text) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "createShareItemView type=" + type);
        }
        TextView shareItemContent = new TextView(context);
        LinearLayout.LayoutParams shareItemContentParams = new LinearLayout
                .LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
        shareItemContent.setLayoutParams(shareItemContentParams);
        bindShareItemView(context, type, shareItemContent, text);
        return shareItemContent;
    }

    /**
     * Picks the icon for a known type. An unknown type gets no icon, but it still receives the tag
     * and click listener, so tapping it forwards that type unchanged. A null type throws
     * NullPointerException from the string switch.
     */
    private void bindShareItemView(Context context, String type, TextView textView, String text) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "bindShareItemView type=" + type);
        }
        switch (type) {
            case WECHAT_MOMENTS:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_wechat_moments_2x);
                break;
            case QQ_ZONE:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_qq_zone_2x);
                break;
            case QQ:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_qq_2x);
                break;
            case WEIBO:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_weibo_2x);
                break;
            case MEIPAI:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_meipai_2x);
                break;
            case WECHAT_FRIEND:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_wechat_friend_2x);
                break;
            case LINE:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_line_2x);
                break;
            case FACEBOOK:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_facebook_2x);
                break;
            case INSTAGRAM:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_ins_2x);
                break;
            case SHARE_LINK:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_link_normal_2x);
                break;
            case TWITTER:
                bindShareItemViewUI(context, textView, text, R.drawable.mtb_main_share_twitter_2x);
                break;
            default:
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "share item type error, unknown:" + type);
                }
                break;
        }
        // The tag is the only link from a clicked view back to its share type.
        textView.setTag(type);
        textView.setOnClickListener(mShareButtonClickListener);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Text is applied only when non-empty, so the null passed from setShareItemTypes leaves no
     * label. The icon's bounds are set to 150, 75 or 40 pixels square by screen bucket, because
     * setCompoundDrawables draws a drawable using the bounds it already has.
     */
    private void bindShareItemViewUI(Context context, TextView textView, String text, int normalResId) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "bindShareItemViewUI mDeviceScreenWidth=" + mScreenWidth);
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        Drawable topDrawable = context.getResources().getDrawable(normalResId);
        if (topDrawable != null) {
            if (mScreenWidth >= 1080) {
                topDrawable.setBounds(0, 0, 150, 150);
            } else if (mScreenWidth < 1080 && mScreenWidth >= 480) {
                topDrawable.setBounds(0, 0, 75, 75);
            } else if (mScreenWidth < 480) {
                topDrawable.setBounds(0, 0, 40, 40);
            }
        }
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

    /**
     * 从uri的参数中读取分享信息
     *
     * @param uri
     */
    public void setShareInfoFromUri(Uri uri) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "setShareInfo");
        }
        // A null uri leaves all four values null, and they still overwrite any earlier params.
        // Missing query parameters also come back as null. The share callback is always reset to
        // null here.
        String shareTitle = null;
        String shareText = null;
        String shareImage = null;
        String shareLink = null;
        if (uri != null) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "itemArray uri:" + uri.toString());
            }
            shareTitle = uri.getQueryParameter("share_title");
            shareText = uri.getQueryParameter("share_text");
            shareImage = uri.getQueryParameter("share_image");
            shareLink = uri.getQueryParameter("share_link");
        }
        setShareParams(shareTitle, shareImage, shareLink, shareText, null);
    }

    /**
     * Overwrites all five stored values, nulls included; nothing is rebuilt, and the values are
     * read on the next click.
     */
    public void setShareParams(String shareTitleText,
                               String shareImageUrl,
                               String shareLinkUrl,
                               String shareContentText,
                               MTCommandScriptListener.ShareCallback shareCallback) {
        if (DEBUG) {
            LogUtils.d(LOG_TAG,
                    "setShareInfo, shareTitleText = [" + shareTitleText + "], shareImageUrl = [" + shareImageUrl + "], shareLinkUrl = [" + shareLinkUrl
                            + "], shareContentText = [" + shareContentText + "], shareCallback = [" + shareCallback + "]");
        }
        mShareParams.mTitle = shareTitleText;
        mShareParams.mImage = shareImageUrl;
        mShareParams.mLink = shareLinkUrl;
        mShareParams.mText = shareContentText;
        mShareParams.mCallback = shareCallback;
    }

    /**
     * Rebuilds the button grid only when the type list differs. A visible dialog is dismissed
     * first, even when the list has not changed.
     */
    public void setShareItemTypes(String[] shareItemTypes) {
        if (isShowing()) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG,
                        "setShareItemTypes, setDialogConfigs when share dialog show, dismiss pre show dialog");
            }
            // dismiss share dialog
            dismiss();
        }
        // The same array instance, including both being null, counts as unchanged, so editing the
        // previously passed array in place never triggers a rebuild.
        if (mShareItemTypes == shareItemTypes) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "setShareItemTypes, share items not changed, don't create");
            }
            return;
        }
        boolean changed = true;
        // Elements are compared only when both arrays are non-null and of equal length. A null on
        // either side or a length difference counts as a change; for example, {A, B} versus {A, C}
        // differs at index 1.
        if (mShareItemTypes != null && shareItemTypes != null && mShareItemTypes.length == shareItemTypes.length) {
            changed = false;
            for (int i = 0; i < mShareItemTypes.length; i++) {
                if (!shareItemTypes[i].equals(mShareItemTypes[i])) {
                    changed = true;
                    break;
                }
            }
        }
        if (!changed) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "setShareItemTypes, share items not changed, don't create");
            }
        } else {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "setShareItemTypes, share items different, recreate");
            }
            // Old views and rows are cleared before rebuilding, so stale rows never mix with new
            // ones. A null or empty array leaves the dialog with no buttons.
            mShareItemTypes = shareItemTypes;
            mItemViews.clear();
            mContentLayout.removeAllViews();
            if (shareItemTypes != null && shareItemTypes.length > 0) {
                if (DEBUG) {
                    LogUtils.d(LOG_TAG, "setShareItemTypes, item array length:" + shareItemTypes.length);
                }
                for (String itemType : shareItemTypes) {
                    // Items are created with the activity as context and no label text.
                    TextView textView = createShareItemView(mActivity, itemType, null);
                    mItemViews.add(textView);
                }
                addShareItemViews(mActivity);
            } else if (DEBUG) {
                LogUtils.d(LOG_TAG, "setShareItemTypes, item array empty");
            }
        }
    }

    /**
     * If the dialog is already showing, this call only dismisses it and does not show it again, so
     * a second call is needed to display it.
     */
    @Override
    public void show() {
        if (DEBUG) {
            LogUtils.d(LOG_TAG, "show, itemList size : " + mItemViews.size());
        }
        /*
         * 判断当前页面是否有分享的dialog正在展示，有先关闭
         */
        if (isShowing()) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "show, shareDialog is showing");
            }
            try {
                dismiss();
            } catch (Exception e) {
                LogUtils.printException(e);
                if (DEBUG) {
                    LogUtils.e(LOG_TAG, "show, dialog dismiss error : ");
                }
            }
        } else {
            // The decor view is tagged with this dialog only while it is shown;
            // ActivityDismissListener resets the tag to null.
            mActivity.getWindow().getDecorView().setTag(R.id.tag_mtb_mei_tu_ad_share_dialog, this);
            super.show();
        }
    }

    /**
     * Called with the tapped type before the share callback runs and before the dialog is
     * dismissed.
     */
    public interface OnShareItemClickListener {
        void onItemClick(String type);
    }

    /**
     * Mutable holder written by setShareParams and read only by the click listener.
     */
    private static class ShareParams {
        private String mTitle;
        private String mImage;
        private String mLink;
        private String mText;
        private MTCommandScriptListener.ShareCallback mCallback;
    }

    /**
     * Maps the dialog's share type constants to channel name strings.
     */
    public static class ShareChannelMapper {

        private static final String WEIXIN = "weixin";
        private static final String WEIXIN_CYCLE = "weixinCycle";
        private static final String QQ = "qq";
        private static final String QQ_ZONE = "qqzone";
        private static final String FACEBOOK = "facebook";
        private static final String TWITTER = "twitter";
        private static final String WEIBO = "weibo";
        private static final String INSTAGRAM = "instagram";
        private static final String COPY = "copy";
        private static final String SAFARI = "safari";
        private static final String BROWSER = "browser";
        private static final String OTHER = "other";

        /**
         * Each other known type maps to its own channel name. MEIPAI, LINE, SHARE_LINK and any
         * unrecognized string fall through to "other". A null shareType throws
         * NullPointerException from the string switch.
         */
        public static String getChannel(String shareType) {

            String channel;

            switch (shareType) {
                case ShareDialog.WECHAT_MOMENTS:
                    channel = WEIXIN_CYCLE;
                    break;

                case ShareDialog.WECHAT_FRIEND:
                    channel = WEIXIN;
                    break;

                case ShareDialog.TWITTER:
                    channel = TWITTER;
                    break;

                case ShareDialog.INSTAGRAM:
                    channel = INSTAGRAM;
                    break;

                case ShareDialog.FACEBOOK:
                    channel = FACEBOOK;
                    break;

                case ShareDialog.QQ_ZONE:
                    channel = QQ_ZONE;
                    break;

                case ShareDialog.QQ:
                    channel = QQ;
                    break;

                case ShareDialog.WEIBO:
                    channel = WEIBO;
                    break;

                case ShareDialog.MEIPAI:
                case ShareDialog.LINE:
                default:
                    channel = OTHER;
                    break;
            }

            return channel;
        }
    }

    /**
     * Holds the activity through a WeakReference, so the dialog's listener does not keep it
     * reachable. If the activity has already been collected, onDismiss does nothing.
     */
    private static class ActivityDismissListener implements OnDismissListener {
        final WeakReference<Activity> mActivityRef;

        ActivityDismissListener(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (DEBUG) {
                LogUtils.d(LOG_TAG, "dismiss");
            }
            final Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.getWindow().getDecorView().setTag(R.id.tag_mtb_mei_tu_ad_share_dialog, null);
            }
        }
    }
}
