/*
 * Sends feed analytics and ad tracking requests through the repository singleton, using two
 * process-wide reporters reached through static getters. AdEventSender builds reactive pipelines
 * for ad impression and click URLs, posts reading and video-play logs, and submits dislike
 * reasons. Its Observable-returning methods leave subscribing to the caller, while sendUcLogs
 * subscribes itself on the io scheduler. InvenoReporter turns article parameters into event bodies
 * through one shared filler and sends them in the background, remembering click ids so each is
 * reported once per process.
 */
package com.renvozo.mobile.browser.infoflow.adapter.cache;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.infoflow.adapter.FeedItem;
import com.renvozo.mobile.browser.infoflow.adapter.IFeedsAdapter;
import com.renvozo.mobile.browser.infoflow.data.FeedsRepository;
import com.renvozo.mobile.browser.infoflow.data.api.param.Infos;
import com.renvozo.mobile.browser.infoflow.data.api.param.Logs;
import com.renvozo.mobile.browser.infoflow.data.entity.basic.FeedsWebParam;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoBody;
import com.renvozo.mobile.browser.infoflow.data.entity.inveno.InvenoEvent;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCArticles;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;
import com.renvozo.mobile.browser.infoflow.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

class EventSender {

    /**
     * Created eagerly and shared, so state kept by a reporter, such as the click ids in
     * InvenoReporter, lasts for the whole process.
     */
    private static final AdEventSender adReporter = new AdEventSender();
    private static final InvenoReporter invenoReporter = new InvenoReporter();

    public static AdEventSender getAdReporter() {
        return adReporter;
    }

    public static InvenoReporter getInvenoReporter() {
        return invenoReporter;
    }

    public static class AdEventSender {

        /**
         * Action codes written into each log: 1 for the base reading log and 15 for the extra
         * video log.
         */
        private static final int VIDEO_AC = 15;
        private static final int BASE_AC = 1;

        private AdEventSender() {
        }

        /**
         * Emits a single Empty event when the holder has no tagged FeedItem, has no details, or
         * holds special rather than article details. Otherwise it first requests the impression
         * URL if there is one, then requests every non-empty URL in the ad content's show array.
         * Because flatMap merges, the resulting events arrive in completion order, not list order.
         * Nothing runs until the caller subscribes, and a null holder fails at once with
         * NullPointerException.
         */
        public Observable<UCEvent> buildAdEvents(final IFeedsAdapter.ViewHolder holder) {
            Objects.requireNonNull(holder, "holder == null");
            final FeedItem item = (FeedItem) holder.itemView.getTag(R.id.meitu_infoflow_tag_ucarticleitem);
            if (item == null || item.getCommonItem() == null) {
                return Observable.just(UCEvent.Empty);
            }
            UCArticles.CommonItem _details = item.getCommonItem();
            if (!(_details instanceof UCArticles.ADetails)) {
                return Observable.just(UCEvent.Empty);
            }
            UCArticles.ADetails details = (UCArticles.ADetails) _details;
            return Observable.just(details)
                    .flatMap(new Function<UCArticles.ADetails, ObservableSource<UCArticles.ADetails>>() {
                        @Override
                        public ObservableSource<UCArticles.ADetails> apply(UCArticles.ADetails details) throws Exception {
                            String show_impression_url = details.getShow_impression_url();
                            if (TextUtils.isEmpty(show_impression_url)) {
                                // Without an impression URL the details pass straight on, so the
                                // show-array URLs are still sent.
                                return Observable.just(details);
                            }
                            LogHelper.i("getShowImpressionUrl:", show_impression_url);
                            return FeedsRepository.ins().remote()
                                    .sendAdEvent(show_impression_url)
                                    .map(new Function<UCEvent, UCArticles.ADetails>() {
                                        @Override
                                        public UCArticles.ADetails apply(UCEvent feedsEvent) throws Exception {
                                            LogHelper.v("sendAdEvent:", feedsEvent);
                                            // The event itself is dropped. The details are passed
                                            // on once for each event the impression request emits,
                                            // so the array URLs are requested again for every such
                                            // event.
                                            return details;
                                        }
                                    });
                        }
                    })
                    .map(new Function<UCArticles.ADetails, UCArticles.ADetails.AdContent>() {
                        @Override
                        public UCArticles.ADetails.AdContent apply(UCArticles.ADetails adDetails) throws Exception {
                            return adDetails.getAd_content();
                        }
                    })
                    .filter(new Predicate<UCArticles.ADetails.AdContent>() {
                        @Override
                        public boolean test(UCArticles.ADetails.AdContent adContent) throws Exception {
                            // Only content carrying a show-URL array goes on. Otherwise the
                            // pipeline completes without sending anything further.
                            return adContent != null && adContent.getShow_ad_url_array() != null;
                        }
                    })
                    .flatMap(new Function<UCArticles.ADetails.AdContent, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(UCArticles.ADetails.AdContent adContent)
                                throws Exception {
                            return Observable.fromIterable(adContent.getShow_ad_url_array());
                        }
                    })
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String urlOdAdShow) throws Exception {
                            return !TextUtils.isEmpty(urlOdAdShow);
                        }
                    })
                    .flatMap(new Function<String, ObservableSource<UCEvent>>() {
                        @Override
                        public ObservableSource<UCEvent> apply(String url)
                                throws Exception {
                            LogHelper.i("sendAdUrlArray:", url);
                            return FeedsRepository.ins().remote().sendAdEvent(url);
                        }
                    });
        }

        /**
         * Sends each non-empty URL in the list as a separate request and merges their events. An
         * empty list completes with no events, and nothing is sent until the caller subscribes.
         */
        public Observable<UCEvent> sendClickUrls(List<String> urlArray) {
            return Observable.fromIterable(urlArray)
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .flatMap(new Function<String, ObservableSource<UCEvent>>() {
                        @Override
                        public ObservableSource<UCEvent> apply(String url) throws Exception {
                            return FeedsRepository.ins().remote().sendAdEvent(url);
                        }
                    });
        }

        public Observable<UCEvent> sendUcEvent(Context context, String upack, Logs data) {
            return FeedsRepository.ins().sendUCArticleEvent(context, upack, data);
        }

        /**
         * Builds a batch with one base log and, when the parameter says a video was shown, a
         * second video log. Both are stamped with the same current time. The request is subscribed
         * on the io scheduler and its result or error is only logged, so the caller never sees the
         * outcome.
         */
        public void sendUcLogs(Context context, FeedsWebParam.UCParam param, long duration, long videoTime, boolean isAuto) {
            Logs data = new Logs();
            List<Logs.Log> logs = new ArrayList<>();
            long tm = System.currentTimeMillis();

            logs.add(makeBaseLog(param, duration, tm));

            if (param.isShowVideo()) {
                logs.add(makeVideoLog(param, duration, tm, videoTime, isAuto));
            }

            data.setLogs(logs);
            sendUcEvent(context, param.getApp(), data)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<UCEvent>() {
                        @Override
                        public void accept(UCEvent event) throws Exception {
                            LogHelper.v(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogHelper.e("sendArticleEvent", throwable);
                        }
                    });
        }

        private Logs.Log makeBaseLog(FeedsWebParam.UCParam param, long duration, long tm) {
            Logs.Log log = new Logs.Log();
            log.setAid(param.getAid());
            log.setCid(param.getCid());
            log.setDuration(duration);
            log.setItem_type(param.getItem_type());
            log.setRecoid(param.getRecoid());
            log.setTm(tm);
            log.setAc(BASE_AC);
            return log;
        }

        /**
         * Carries the same fields as the base log, plus action 15 and a JSON content string. Both
         * auto and scene are 1 for automatic play and 0 otherwise, and played holds videoTime. For
         * example, an automatic play with videoTime 4000 yields auto 1, played 4000 and scene 1.
         */
        private Logs.Log makeVideoLog(FeedsWebParam.UCParam param, long duration, long tm, long videoTime, boolean isAuto) {
            Logs.Log log = new Logs.Log();
            log.setAid(param.getAid());
            log.setCid(param.getCid());
            log.setDuration(duration);
            log.setItem_type(param.getItem_type());
            log.setRecoid(param.getRecoid());
            log.setTm(tm);
            log.setAc(VIDEO_AC);

            Logs.Log.Content content = new Logs.Log.Content();
            content.setAuto(!isAuto ? 0 : 1);
            content.setPlayed(videoTime);
            content.setScene(!isAuto ? 0 : 1);
            // A new Gson instance serializes the content on each call, and the log receives the
            // result as a string rather than a nested object.
            log.setContent(new Gson().toJson(content));
            return log;
        }

        /**
         * Wraps each dislike reason in an Infos.Info, keeping list order, and hands the batch and
         * the article to the repository. An empty list still sends an empty batch. Nothing is sent
         * until the caller subscribes.
         */
        public Observable<UCEvent> sendDislike(Context ctx, UCArticles.CommonItem article, List<UCArticles.ADetails.DislikeInfos> dislikeInfos) {
            Infos infos = new Infos();
            List<Infos.Info> list = new ArrayList<>();
            for (UCArticles.ADetails.DislikeInfos disInfo : dislikeInfos) {
                list.add(new Infos.Info(disInfo));
            }
            infos.setInfos(list);
            return FeedsRepository.ins().dislike(ctx, article, infos);
        }
    }

    public static class InvenoReporter {

        private static final String TYPE_CODE_2 = "2";
        private static final String TYPE_CODE_3 = "3";
        private static final String TYPE_CODE_4 = "4";

        /**
         * Content ids already sent as click events. The set is never cleared, so each id is sent
         * at most once while the process lives.
         */
        private final Set<String> exposedIds = new ArraySet<>();

        private InvenoReporter() {
        }

        /**
         * Builds one reading-time body and sends it in the background, logging only. delta is
         * divided by 1000 with truncation, so 2500 becomes "2".
         */
        public void sendStayTime(Context context, FeedsWebParam.InvenoParam invenoParam, long delta) {
            long s = delta / 1000;
            InvenoBody.ReadingTime body = new InvenoBody.ReadingTime();
            fillEventBody("", invenoParam, body);
            body.setStay_time(String.valueOf(s));

            List<InvenoBody> bodies = new ArrayList<>();
            bodies.add(body);

            FeedsRepository.ins().sendInvenoEvent(context, bodies, invenoParam.getUpack())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<InvenoEvent>() {
                        @Override
                        public void accept(InvenoEvent event) throws Exception {
                            LogHelper.i(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            LogHelper.e("sendArticleEvent:", error);
                        }
                    });
        }

        /**
         * Sends nothing unless the parameter URL contains the expected host text and its id has
         * not been sent before. The id is recorded before the request is made, so a failed request
         * is not retried on a later click.
         */
        public void sendClickEvent(Context context, FeedsWebParam.InvenoParam invenoParam) {
            String id = invenoParam.getId();
            if (!invenoParam.getUrl().contains("inveno.com") || exposedIds.contains(id)) {
                return;
            }
            exposedIds.add(id);
            InvenoBody body = new InvenoBody();
            fillEventBody("", invenoParam, body);

            List<InvenoBody> bodies = new ArrayList<>();
            bodies.add(body);

            FeedsRepository.ins().sendInvenoEvent(context, bodies, invenoParam.getUpack())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<InvenoEvent>() {
                        @Override
                        public void accept(InvenoEvent event) throws Exception {
                            LogHelper.i(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            LogHelper.e("sendClickItem:", error);
                        }
                    });
        }

        /**
         * Fills the fields every event type shares: content id, cpack and scenario from the
         * parameter, the current time in milliseconds as a decimal string, and a refer block
         * holding the parameter's content id and content type. Bodies such as ReadingTime and
         * Expose then add their own field after this call.
         */
        private void fillEventBody(String id, FeedsWebParam.InvenoParam invenoParam, InvenoBody body) {
            body.setEvent_id(id);
            body.setContent_id(invenoParam.getId());
            body.setCpack(invenoParam.getCpack());
            body.setEvent_time(String.valueOf(System.currentTimeMillis()));
            body.setScenario(invenoParam.getScenario());
            InvenoBody.Refer refer = new InvenoBody.Refer();
            refer.setContent_id(invenoParam.getContent_id());
            refer.setContent_type(invenoParam.getContent_type());
            body.setRefer(refer);
        }

        /**
         * Turns each buffered parameter into an expose body carrying its server time and sends all
         * of them in one request under the given upack. An empty set still issues a request with
         * an empty list. Runs on the io scheduler and only logs the outcome.
         */
        public void sendExposeEvents(Context context, Set<FeedsWebParam.InvenoParam> buff, String upack) {
            List<InvenoBody> bodies = new ArrayList<>();
            for (FeedsWebParam.InvenoParam invenoParam : buff) {
                InvenoBody.Expose expose = new InvenoBody.Expose();
                fillEventBody("", invenoParam, expose);
                expose.setServer_time(invenoParam.getServer_time());
                bodies.add(expose);
            }

            FeedsRepository.ins().sendInvenoEvent(context, bodies, upack)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<InvenoEvent>() {
                        @Override
                        public void accept(InvenoEvent event) throws Exception {
                            LogHelper.i(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            LogHelper.e("sendExposedItem:", error);
                        }
                    });
        }
    }
}
