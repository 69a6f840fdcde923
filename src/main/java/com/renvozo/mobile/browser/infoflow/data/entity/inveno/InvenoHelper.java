/*
 * Adapts Inveno responses into the shared feed entities and supplies RxJava transformers that
 * refresh the access token before letting an item through. parseChannel copies each channel's
 * scenario and name into a new FeedsChannel list, and parseArticles stores the response object
 * unchanged as the article payload. Both transformers use flatMap: a matching item waits on
 * FeedsRepository's refreshToken for the current flow id and is then re-emitted, while any other
 * item passes through at once. An error from the refresh ends the stream.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.inveno;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsSource;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;

import java.util.ArrayList;
import java.util.List;

public class InvenoHelper {

    public static void parseChannel(FeedsChannel value, InvenoChannel channel) {

        List<FeedsChannel.Channel> list = new ArrayList<>();
        FeedsChannel.Channel ch;
        // An empty info list yields an empty channel list, but a null one throws here.
        for (InvenoChannel.Info info : channel.getInfo()) {
            ch = new FeedsChannel.Channel();
            ch.setId(info.getScenario());
            ch.setName(info.getName());
            list.add(ch);
        }
        value.setChannel(list);
        // Set after the list is built; UCHelper sets a different constant for its channels.
        value.setFlowId("1000002");
    }

    public static void parseArticles(FeedsArticle value, InvenoArticles articles) {
        // No conversion happens; readers later cast getCpDataObject back to InvenoArticles, as
        // newArticleTokenHandler does.
        value.setCpDataObject(articles);
    }

    /**
     * Refreshes the token before passing on an event whose code is empty.
     */
    public static ObservableTransformer<InvenoEvent, InvenoEvent> newTokenHandler(final Context context) {
        return new ObservableTransformer<InvenoEvent, InvenoEvent>() {
            @Override
            public ObservableSource<InvenoEvent> apply(Observable<InvenoEvent> event) {
                return event.flatMap(new Function<InvenoEvent, ObservableSource<InvenoEvent>>() {
                    @Override
                    public ObservableSource<InvenoEvent> apply(final InvenoEvent invenoEvent) throws Exception {
                        // Calling equals on the literal keeps a null code from throwing, so a null
                        // code takes the pass-through branch.
                        if ("".equals(invenoEvent.getCode())) {
                            FeedsSource feedsSource = FeedsRepository.ins();
                            // The repository is looked up for each event, so the refresh uses
                            // whatever flow id it holds at that moment.
                            return feedsSource.refreshToken(context, feedsSource.getFlowId())
                                    .map(new Function<FeedsToken, InvenoEvent>() {
                                        @Override
                                        public InvenoEvent apply(FeedsToken token) throws Exception {
                                            // The token value is dropped, and the same event is
                                            // re-emitted once for each token the refresh emits.
                                            return invenoEvent;
                                        }
                                    });
                        } else {
                            return Observable.just(invenoEvent);
                        }
                    }
                });
            }
        };
    }

    /**
     * Refreshes the token and clears the article data when the response code is "101".
     */
    public static ObservableTransformer<FeedsArticle, FeedsArticle> newArticleTokenHandler(final Context context) {

        return new ObservableTransformer<FeedsArticle, FeedsArticle>() {
            @Override
            public ObservableSource<FeedsArticle> apply(Observable<FeedsArticle> event) {
                return event.flatMap(new Function<FeedsArticle, ObservableSource<FeedsArticle>>() {

                    @Override
                    public ObservableSource<FeedsArticle> apply(final FeedsArticle feedsArticle) throws Exception {

                        // Expects the payload to be an InvenoArticles set by parseArticles;
                        // another type fails the cast and ends the stream with an error.
                        InvenoArticles arts = (InvenoArticles) feedsArticle.getCpDataObject();
                        // Any code other than "101", including null, passes the article on
                        // unchanged.
                        if ("101".equals(arts.getCode())) {
                            FeedsSource feedsSource = FeedsRepository.ins();
                            return feedsSource.refreshToken(context, feedsSource.getFlowId())
                                    .map(new Function<FeedsToken, FeedsArticle>() {
                                        @Override
                                        public FeedsArticle apply(FeedsToken token) throws Exception {
                                            // After a refresh the article goes on with a null
                                            // payload, so downstream code must check for null
                                            // before casting.
                                            feedsArticle.setCpDataObject(null);
                                            return feedsArticle;
                                        }
                                    });
                        } else {
                            return Observable.just(feedsArticle);
                        }
                    }
                });
            }
        };
    }
}
