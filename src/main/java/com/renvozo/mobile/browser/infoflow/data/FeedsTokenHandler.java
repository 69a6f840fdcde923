/*
 * Picks an Rx transformer by flow id. "1000001" and "1000002" get the token handlers from UCHelper
 * and InvenoHelper respectively, and any other id gets a pass-through transformer that returns the
 * stream unchanged.
 */
package com.renvozo.mobile.browser.infoflow.data;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoHelper;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCHelper;

class FeedsTokenHandler {

    public static ObservableTransformer<?, ?> newTokenHandler(Context context, String newsChannelId) {

        return "1000001".equals(newsChannelId) ?

                UCHelper.newTokenHandler(context) :

                "1000002".equals(newsChannelId) ?

                        InvenoHelper.newTokenHandler(context) : newDefaultTransformer();
    }

    public static ObservableTransformer<FeedsArticle, FeedsArticle> newArticleTokenHandler(Context context, String newsChannelId) {
        // Articles get special handling only for "1000002"; "1000001" and all other ids pass
        // through unchanged.
        return "1000002".equals(newsChannelId) ?

                InvenoHelper.newArticleTokenHandler(context) : (ObservableTransformer<FeedsArticle, FeedsArticle>) newDefaultTransformer();

    }

    private static ObservableTransformer<?, ?> newDefaultTransformer() {
        // Identity transformer typed on Object, so callers can cast it to whatever element type
        // they need; the cast is unchecked, and the transformer never touches the items.
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> objectObservable) {
                return objectObservable;
            }
        };
    }
}
