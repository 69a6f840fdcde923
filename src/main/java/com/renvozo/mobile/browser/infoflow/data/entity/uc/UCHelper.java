/*
 * Adapts UC responses into the shared feed entities and supplies an RxJava transformer that
 * refreshes the access token before passing on a failed event. parseChannel copies each channel's
 * id and name into a new FeedsChannel list, and parseArticles stores the parsed object as the
 * article payload. Two private helpers re-parse the raw JSON response, pull out the specials or
 * articles object, and let Gson map it into a string-keyed map on UCArticles. When an event's
 * status is -1 the transformer waits on FeedsRepository's refreshToken for the current flow id,
 * then re-emits the original event.
 */
package com.renvozo.mobile.browser.infoflow.data.entity.uc;

import android.content.Context;
import android.util.ArrayMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.data.api.FeedsSource;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UCHelper {

    public static void parseChannel(FeedsChannel value, UCChannel channel) {

        List<FeedsChannel.Channel> list = new ArrayList<>();
        FeedsChannel.Channel ch;
        // A null channel list throws here; an empty one yields an empty result.
        for (UCChannel.Channel info : channel.getChannel()) {
            ch = new FeedsChannel.Channel();
            ch.setId(info.getId());
            ch.setName(info.getName());
            list.add(ch);
        }
        value.setChannel(list);
        // Differs from the constant InvenoHelper writes, so each provider's channel list carries
        // its own flow id.
        value.setFlowId("1000001");
    }

    public static void parseArticles(FeedsArticle value, UCArticles articles, String response) {
        // The parsed object becomes the payload as is; consumers cast it back to UCArticles.
        value.setCpDataObject(articles);
    }

    /**
     * Parses the whole response a second time and maps each key of its specials object to an
     * SDetails via Gson; getJSONObject throws when the key is missing or not an object, which
     * lands in the catch.
     */
    private static void setSpecials(UCArticles articles, String response) {
        Map<String, UCArticles.SDetails> specials = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject sObjects = jsonObject.getJSONObject("specials");
            String sp = null;
            if (sObjects != null) {
                sp = sObjects.toString();
            }
            if (sp != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                // builds an ArrayMap of SDetails values instead of plain maps.
                specials = gson.fromJson(sp, new TypeToken<ArrayMap<String, UCArticles.SDetails>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a failure too, so missing or malformed JSON replaces any existing specials
        // with null.
        articles.setSpecials(specials);

    }

    /**
     * Same steps as setSpecials, applied to the articles object with ADetails values.
     */
    private static void setArticles(UCArticles articles, String response) {
        Map<String, UCArticles.ADetails> articleDetails = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject aObjects = jsonObject.getJSONObject("articles");
            String ad = null;
            if (aObjects != null) {
                ad = aObjects.toString();
            }
            if (ad != null) {
                Gson gson = new Gson();
                articleDetails = gson.fromJson(ad, new TypeToken<ArrayMap<String, UCArticles.ADetails>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in setSpecials, a JSON failure stores null rather than leaving the previous map.
        articles.setArticles(articleDetails);
    }

    /**
     * Refreshes the token before passing on an event whose status is -1.
     */
    public static ObservableTransformer<UCEvent, UCEvent> newTokenHandler(final Context context) {
        return new ObservableTransformer<UCEvent, UCEvent>() {
            @Override
            public ObservableSource<UCEvent> apply(Observable<UCEvent> event) {
                return event.flatMap(new Function<UCEvent, ObservableSource<UCEvent>>() {
                    @Override
                    public ObservableSource<UCEvent> apply(final UCEvent ucEvent) throws Exception {
                        // Only exactly -1 triggers a refresh; every other status, including 0, is
                        // passed on immediately.
                        if (ucEvent.getStatus() == -1) {
                            FeedsSource feedsSource = FeedsRepository.ins();
                            // The repository and its flow id are read for each event, not when the
                            // transformer is built.
                            return feedsSource.refreshToken(context, feedsSource.getFlowId())
                                    .map(new Function<FeedsToken, UCEvent>() {
                                        @Override
                                        public UCEvent apply(FeedsToken token) throws Exception {
                                            // The token value is dropped and the original event is
                                            // re-emitted once per token the refresh emits.
                                            return ucEvent;
                                        }
                                    });
                        } else {
                            return Observable.just(ucEvent);
                        }
                    }
                });
            }
        };
    }
}
