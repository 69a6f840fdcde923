/*
 * Defines the callback channel through which the web engine reports page events to the app;
 * subclasses override only the hooks they need, since each default does nothing or returns false.
 * Generic events arrive at onCallback or onCallbackObject as an integer event id plus a Bundle.
 * Each final dispatcher reads the id's own keys from the Bundle, calls the matching hook, and
 * returns that hook's result boxed, or null when the hook returns nothing or the id is not
 * handled. Hooks that have no case in either switch are not reached through these dispatchers.
 */
package com.qihoo.webkit.extension;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.qihoo.webkit.WebView;

/**
 *自定义回调通道
 */
public abstract class WebViewExtensionClient {

    /**
     * Event ids matched by onCallback; each must stay distinct from the others in that switch,
     * because Java rejects duplicate case labels.
     */
    public final static int WVECM_ADFILTER_BLOCKED_COUNT = 273;
    public final static int WVECM_ON_ASYNC_QUERY_IMAGES = 529;
    public final static int WVECM_ON_ASYNC_GET_IMAGE_DATA = 530;
    public final static int WVECM_ON_SHOW_HOMESCREEN_DIALOG = 545;
    public final static int WVECM_ON_ADD_HOMESCREEN_ICON = 546;
    public final static int WVECM_ON_MEDIA_START_PLAY = 593;
    public final static int WVECM_ON_BOTTOMBAR_CHANAGED = 577;

    /**
     * Matched by onCallbackObject rather than onCallback, because this event carries a result
     * handler object besides the Bundle.
     */
    public final static int WVECM_ON_SAVE_LOGIN_PASSWORD = 561;
    /**
     * The show id produces a Boolean result from onCallback, while the hide id carries no Bundle
     * data and produces none.
     */
    public final static int WVECM_ON_SHOW_PASTE_MENU = 609;
    public final static int WVECM_ON_HIDE_PASTE_MENU = 610;

    /** 触屏事件确认*/
    public static final int INPUT_EVENT_ACK_STATE_CONSUMED = 1;
    public static final int INPUT_EVENT_ACK_STATE_NOT_CONSUMED = 2;
    public static final int INPUT_EVENT_ACK_STATE_NO_CONSUMER_EXISTS = 3;
    public static final int INPUT_EVENT_ACK_STATE_IGNORED = 4;

    /** ADFilter统计*/
    public void OnAdBlockedCount(WebView view, int count) {}

    /** 触屏部分 */
    public void onAckedTouchEvent(final WebView view, int motionEventPtrId, final float x, final float y, final int state){}
    public void onFlingStartGesture(final WebView view, final int vx, final int vy, final float scale){}
    public void onFlingEndGesture(final WebView view, final int vx, final int vy){}
    public void onScrollUpdateGestureConsumed(final WebView view){}
    public void onSingleTap(final WebView view, final boolean consumed){}

    /** 图片长按 */
    public void onSingleTapImageNodeUnConsumed(final WebView view, final String imageUrl){}

    /** 异步查询页面图片 */
    public void onAsyncQueryImages(final WebView view, final String[] words){}
    /** 异步获取图片数据 */
    public void onAsyncGetImageDataForUrl(final WebView view, final String imageUrl, final byte[] format){}

    /** 检测当前页面能否进入阅读模式 */
    public void onPageDistillable(final WebView view, final boolean mobile_friendly, final boolean distillable){}

    /** 添加到主屏相关 */
    public void onShowAddToHomescreenDialog(final WebView view, final String title, final String url){}
    public void onAddHomescreenIcon(final WebView view, final Bitmap icon){}

    /** 是否阻止播放page通知native */
    public boolean onMediaPlayerShouldOverrideStart(final WebView view, final int player_id){return false;}
    /** page的播放器释放 */
    public void onMediaPlayerRelease(final WebView view, final int player_id){}
    /** page为自己的播放器设置亮度 */
    public void onMediaPlayerSetBrightness(final WebView view, final int player_id, final double value){}
    /** page为自己的播放器设置音量 */
    public void onMediaPlayerSetVolume(final WebView view, final int player_id, final double value){}
    /** page的播放器进入全屏模式 */
    public void onMediaPlayerEnterFullscreen(final WebView view, final int player_id){}
    /** page的播放器退出全屏模式 */
    public void onMediaPlayerExitFullscreen(final WebView view, final int player_id){}
    /** page调用play, */
    public void onMediaPlayerStartPlay(final WebView view, final int player_id, final String url, final boolean canDownload){}
    /**
     * page滚动过程中的顶部水平栏的移动变化。
     * @param view 触发该变化的WebView
     * @param topBarOffsetY 顶部水平栏的偏移
     * @param topContentOffsetY 顶部内容的偏移
     */
    public void onTopControlsChanged(final WebView view, final float topBarOffsetY, final float topContentOffsetY){}

    /**
     * 另一个底部栏变化。
     * @see WebViewExtensionClient#onTopControlsChanged(WebView, float, float)
     */
    public void onBottomBarChanaged(final WebView view, final float bottomBarOffsetY, final float bottomContentOffsetY) {}
    /** 长按选择菜单相关 */
    public boolean showSelectionMenu(final WebView view, Rect displayRect, final String dstStr) {return false;}
    public void hideSelectionMenu(final WebView view) {}
    public void onSelectionChanged(final WebView view, final String selectedText) {}
    public void clearSelection(final WebView view) {}
    public void showKeyboard(final WebView view) {}

    /** 首次有效内容绘制事件*/
    public void onContentsPaint(WebView view, boolean first_meaningful_paint, boolean contentful, boolean meaningful){}
    /** 用于获取页面 meta 数据*/
    public void onUpdateMeta(final WebView view, String key, String value) {}
    /** 隐藏粘贴菜单 */
    public void onHidePasteMenu(final WebView view){}

    /**
     * page事件回调
     * @return null则表明Java层不感兴趣，默认处理；如果是对应的类型，表示对此回调有需要处理。bool默认为false
     */
    public final Object onCallback(final WebView view, final int eventid, final Bundle bundle){
        // Stays null unless a hook produces a value; only the paste-menu show case assigns it, so
        // callers get a Boolean for that id and null for every other one.
        Object o = null;
        // Every case except WVECM_ON_HIDE_PASTE_MENU and default reads from bundle, so bundle must
        // be non-null for those ids or a NullPointerException follows.
        switch (eventid) {
            case WebViewExtensionClient.WVECM_ADFILTER_BLOCKED_COUNT:
            {
                // A missing "count" key yields 0, so the hook still fires with a zero count.
                int count = bundle.getInt("count", 0);
                OnAdBlockedCount(view, count);
                break;
            }
            case WebViewExtensionClient.WVECM_ON_ASYNC_QUERY_IMAGES:
            {
                // The array is read from the "urls" key; if that key is missing, null is passed to
                // the hook.
                String[] words = bundle.getStringArray("urls");
                onAsyncQueryImages(view, words);
                break;
            }
            case WebViewExtensionClient.WVECM_ON_ASYNC_GET_IMAGE_DATA:
            {
                String imgUrl = bundle.getString("url");
                // These bytes are passed as the hook's third argument.
                byte[] data = bundle.getByteArray("data");
                onAsyncGetImageDataForUrl(view, imgUrl, data);
                break;
            }
            case WebViewExtensionClient.WVECM_ON_SHOW_HOMESCREEN_DIALOG:
            {
                String title = bundle.getString("title");
                String url = bundle.getString("url");
                onShowAddToHomescreenDialog(view, title, url);
                break;
            }

            case WebViewExtensionClient.WVECM_ON_ADD_HOMESCREEN_ICON:
            {
                // Read as a Parcelable and assigned to Bitmap; the hook gets null if the key is
                // absent.
                Bitmap icon = bundle.getParcelable("icon");
                onAddHomescreenIcon(view, icon);
                break;
            }

            case WebViewExtensionClient.WVECM_ON_MEDIA_START_PLAY:
            {
                final int player_id = bundle.getInt("player_id");
                final String url = bundle.getString("url");
                // A missing "player_id" gives 0 and a missing "can_download" gives false.
                onMediaPlayerStartPlay(view, player_id, url, bundle.getBoolean("can_download"));
                break;
            }
            case WebViewExtensionClient.WVECM_ON_BOTTOMBAR_CHANAGED:
            {
                // Missing offsets default to 0.0f, so the hook sees no movement rather than an
                // error.
                float bottomBarOffsetY = bundle.getFloat("bottomBarOffsetY");
                float bottomContentOffsetY = bundle.getFloat("bottomContentOffsetY");
                onBottomBarChanaged(view, bottomBarOffsetY, bottomContentOffsetY);
                break;
            }
            case WebViewExtensionClient.WVECM_ON_SHOW_PASTE_MENU:
            {
                // The four edges build the menu's display Rect in left, top, right, bottom order;
                // for example left 10, top 20, right 110, bottom 60 gives a 100 by 40 rect.
                int x = bundle.getInt("left");
                int y = bundle.getInt("top");
                int r = bundle.getInt("right");
                int b = bundle.getInt("bottom");
                boolean canSelectAll = bundle.getBoolean("canSelectAll");
                boolean canPasteAsPlainText = bundle.getBoolean("canPasteAsPlainText");
                // The hook's boolean is autoboxed, so when the default hook runs the caller
                // receives Boolean.FALSE rather than null.
                o = onShowPasteMenu(view, new Rect(x, y, r, b), canSelectAll, canPasteAsPlainText);
                break;
            }
            case WebViewExtensionClient.WVECM_ON_HIDE_PASTE_MENU: {
                onHidePasteMenu(view);
                break;
            }
            // Unknown ids touch neither bundle nor any hook and return null.
            default:
                break;
        }
        return o;
    }

    /** 带有回调消息的callback */
    public boolean onSaveLoginPassword(final WebView view, final QwResultHandler handler, final String signon_realm,
                                       final boolean update){return false;}
    /**
     * Reached from onCallback for WVECM_ON_SHOW_PASTE_MENU; the default returns false.
     */
    public boolean onShowPasteMenu(final WebView view, Rect displayRect, final boolean canSelectAll,
                                       final boolean canPasteAsPlainText){return false;}
    /** 回调返回数据类型对象的调用*/
    public final Object onCallbackObject(WebView view, int eventid, Bundle bundle, Object obj) {
        // Stays null for every id except WVECM_ON_SAVE_LOGIN_PASSWORD.
        Object o = null;
        switch (eventid) {
            case WebViewExtensionClient.WVECM_ON_SAVE_LOGIN_PASSWORD:
            {
                // obj must be a QwResultHandler or null; any other type throws ClassCastException
                // here, before the hook runs.
                QwResultHandler handler = (QwResultHandler)obj;
                String signon_realm = bundle.getString("signon_realm");
                boolean update = bundle.getBoolean("update");
                // The hook's boolean is boxed into the returned Object, so the default hook yields
                // Boolean.FALSE.
                o = onSaveLoginPassword(view, handler, signon_realm, update);
                break;
            }
            default:
                break;
        }
        return o;
    }

    /** 回调返回消息对象的调用*/
    public final Object onCallbackMessage(WebView view, Message msg) {
        // Returns null for every message, and msg is never read.
        return null;
    }
}
