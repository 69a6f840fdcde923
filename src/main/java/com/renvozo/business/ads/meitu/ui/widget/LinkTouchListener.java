package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.meitu.KitRequest;

/**
 * Turns a tap on an ad element into a click on its link (the element's link_instructions),
 * handed to the Callback, which is the ad's container.
 */
public class LinkTouchListener implements View.OnTouchListener {

    /** Receives the element's link when the element is tapped. */
    public interface Callback {
        void onAdViewClick(Context context, Uri uri);
    }

    private final RenderInfoBean.ElementsBean element;
    private Callback callback;

    public LinkTouchListener(View view, AdsInfoBean adsInfo, KitRequest request,
                             RenderInfoBean.ElementsBean element, AdLoadParams loadParams) {
        this.element = element;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The touch counts as a tap only if the finger is lifted inside the view. Sliding out
            // and lifting outside gives no click.
            boolean inside = event.getX() >= 0 && event.getY() >= 0
                    && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
            if (inside && callback != null && element != null) {
                callback.onAdViewClick(v.getContext(), Uri.parse(element.link_instructions));
            }
        }
        // Every event is consumed, so the view gets the whole gesture. The view's own onTouchEvent
        // and click listener never run.
        return true;
    }
}
