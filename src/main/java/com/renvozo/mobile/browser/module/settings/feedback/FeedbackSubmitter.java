/*
 * Turns a FeedbackForm into a cold Flowable over one network call. Nothing is sent until
 * subscription, and each subscription builds and enqueues a new request for the form. The net
 * client's callback feeds the emitter, producing either one response followed by completion, or an
 * error when no response body was parsed.
 */
package com.renvozo.mobile.browser.module.settings.feedback;

import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;

class FeedbackSubmitter {

    public Flowable<CommonResponse> createSubmitObservable(FeedbackForm form) {
        // At most one item is ever emitted, so the LATEST strategy only matters if the subscriber
        // has not yet requested.
        return Flowable.create(new FeedbackSubscriber(form), BackpressureStrategy.LATEST);
    }

    private static class FeedbackSubscriber implements FlowableOnSubscribe<CommonResponse> {
        private final FeedbackForm form;

        FeedbackSubscriber(FeedbackForm form) {
            this.form = form;
        }

        @Override
        public void subscribe(final FlowableEmitter<CommonResponse> emitter) throws Exception {
            NetRequest request = new NetRequest.NetRequestBuilder()
                    .setRequestType(1)
                    .setUrl(FeedbackUtils.getReportUrl())
                    .setSkipCache(true)
                    .setContentType("application/x-www-form-urlencoded")
                    .setCallbackOnMainThread(true)
                    .addBodyParams(FeedbackUtils.buildReportParams(form))
                    .setParser(new ResponseConverter<CommonResponse>() {
                        @Override
                        public CommonResponse defaultResponseBody() {
                            // Returning null here means any fallback to this default ends in
                            // onError via the null check in the callback.
                            return null;
                        }

                        @Override
                        public CommonResponse convertResponseBody(String data) {
                            // An empty or null body is mapped to null, which the callback turns
                            // into an error rather than an empty response.
                            return TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, CommonResponse.class);
                        }
                    })
                    .setCallback(new ResponseCallback<CommonResponse>() {
                        @Override
                        public void onFinished(NetResponse<CommonResponse> response) {
                            CommonResponse feedbackPojo = response.getValue();
                            if (feedbackPojo != null) {
                                emitter.onNext(feedbackPojo);
                                emitter.onComplete();
                            } else {
                                // The NullPointerException only signals that no response body was
                                // parsed, and the presenter shows its retry message for it.
                                emitter.onError(new NullPointerException());
                            }
                        }
                    })
                    .build();
            // enqueue returns immediately, and the emitter is completed from the callback later;
            // disposing the subscription does not remove the queued request, and events sent after
            // disposal are dropped.
            AppComponent.getInstance().getNetClient().enqueue(request);
        }
    }
}
