/*
 * Builds the feedback screen and routes its input to FeedbackPresenter. onCreateView inflates the
 * layout, wraps it in a FeedbackViewHolder and creates the presenter, so it must run before
 * onActivityCreated, which dereferences both. onActivityCreated wires the send button to
 * submitFeedback with a fresh FeedbackForm read from the inputs. It also wires the clickable
 * group-number span to copyQqGroup. The presenter reports back through the FeedbackView methods,
 * with showMessageAndFinish used after a successful submission.
 */
package com.renvozo.mobile.browser.module.settings.feedback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.h.ViewFinder;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.module.settings.mvp.AbsSettingsFragment;

public class BrowserFeedbackFragment extends AbsSettingsFragment<FeedbackPresenter> implements FeedbackView {
    private FeedbackViewHolder viewHolder;

    @Override
    protected Class getViewClass() {
        return FeedbackView.class;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_settings_feedback_layout, container, false);
        viewHolder = new FeedbackViewHolder(view);

        // The presenter is created here rather than in onActivityCreated because the listeners set
        // there call presenter methods.
        presenter = new FeedbackPresenter(this);
        return viewHolder.view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewHolder.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackPresenter present = presenter;
                // A new form is built on every click from the inputs' current text, so edits made
                // after a failed send are picked up on retry.
                present.submitFeedback(viewHolder.buildFeedbackForm());
            }
        });
        viewHolder.setQqGroupSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.copyQqGroup(widget.getContext());
            }
        });
    }

    @Override
    public void showMessageAndFinish(int msgId) {
        FragmentActivity activity = getActivity();
        // Without window focus neither the toast nor finish happens, so the screen stays open even
        // though the submission succeeded.
        if (activity != null && activity.hasWindowFocus()) {
            ToastUtil.showToast(activity, msgId, 0);
            activity.finish();
        }
    }

    /**
     * Holds the two input fields and uses the inherited view field to find the button and the
     * group-number label on demand.
     */
    private static class FeedbackViewHolder extends ViewFinder {
        private final EditText contentInput;
        private final EditText contactInput;

        private FeedbackViewHolder(View view) {
            super(view);
            contentInput = (EditText) view.findViewById(R.id.et_feedback);
            contactInput = (EditText) view.findViewById(R.id.et_number);
        }

        private void setSendClickListener(View.OnClickListener listener) {
            view.findViewById(R.id.btn_send).setOnClickListener(listener);
        }

        private void setQqGroupSpan(ClickableSpan clickableSpan) {
            FeedbackUtils.appendQqGroup((TextView) view.findViewById(R.id.tv_qq_group), clickableSpan);
        }

        /**
         * Empty inputs yield empty strings rather than null, and the presenter's hasContent and
         * hasContact checks reject those.
         */
        private FeedbackForm buildFeedbackForm() {
            FeedbackForm form = new FeedbackForm();
            form.setContent(contentInput.getText().toString());
            form.setContact(contactInput.getText().toString());
            return form;
        }
    }
}
