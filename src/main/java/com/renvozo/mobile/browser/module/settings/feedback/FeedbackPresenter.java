/*
 * Validates a FeedbackForm, then submits it through FeedbackSubmitter and maps the outcome to view
 * messages. submitDisposable is the only guard against duplicate sends: it is non-null and
 * undisposed while a request is in flight. It is cleared when the stream ends, whether by error or
 * by completion.
 */
package com.renvozo.mobile.browser.module.settings.feedback;

import android.content.Context;
import android.support.annotation.NonNull;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.settings.mvp.BasePresenter;

class FeedbackPresenter extends BasePresenter<FeedbackView> {
    private final FeedbackSubmitter submitter;
    /**
     * Set by submitFeedback and reset to null by the error and completion callbacks, which lets
     * the next send through.
     */
    private Disposable submitDisposable;

    FeedbackPresenter(FeedbackView view) {
        super(view);
        submitter = new FeedbackSubmitter();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Checks run in order: content, then contact, then in-flight. For example, a form with both
     * fields empty shows only the "enter your opinion" prompt.
     */
    public void submitFeedback(@NonNull FeedbackForm form) {
        if (!form.hasContent()) {
            view.showMessage(R.string.module_settings_please_enter_your_opinion);
            return;
        }
        if (!form.hasContact()) {
            view.showMessage(R.string.module_settings_please_enter_your_contract);
            return;
        }
        if (submitDisposable != null && !submitDisposable.isDisposed()) {
            view.showMessage(R.string.module_settings_in_feedback);
            return;
        }
        // No scheduler is applied, so the callbacks run on whatever thread the net client's
        // callback uses, which the submitter requests to be the main thread.
        submitDisposable = submitter.createSubmitObservable(form)
                .subscribe(new Consumer<CommonResponse>() {
                    @Override
                    public void accept(CommonResponse response) throws Exception {
                        if (response.isOk()) {
                            Logger2.log("feedback successfully.");
                            view.showMessageAndFinish(R.string.module_settings_tks_your_feedback);
                        } else {
                            Logger2.log("feedback failure. meta:" + response.getMeta());
                            view.showMessage(R.string.module_settings_net_error_retry);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Clearing here covers the null-body and network-failure paths, so a retry
                        // is not blocked by the in-flight message.
                        submitDisposable = null;
                        Logger2.log("feedback failure. exp:" + throwable.getMessage());
                        view.showMessage(R.string.module_settings_net_error_retry);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        submitDisposable = null;
                    }
                });
    }

    public void copyQqGroup(Context context) {
        FeedbackUtils.copyQqGroup(context);
        // The copied message is shown whatever FeedbackUtils.copyQqGroup returns, including when
        // no clipboard service was available.
        view.showMessage(R.string.module_settings_qq_number_copied);
    }
}
