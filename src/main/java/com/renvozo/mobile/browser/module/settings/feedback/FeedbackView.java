/*
 * Extends the base view with a callback that shows a message, then closes the screen, used after a
 * successful submission.
 */
package com.renvozo.mobile.browser.module.settings.feedback;

import com.renvozo.mobile.browser.module.settings.mvp.BaseContract;

interface FeedbackView extends BaseContract.BaseView {
    void showMessageAndFinish(int messageId);
}
