/*
 * Carries the two user-entered strings from the screen to the presenter and request builder. Both
 * has-checks count null and "" as missing, while a whitespace-only value counts as present.
 */
package com.renvozo.mobile.browser.module.settings.feedback;

import android.text.TextUtils;

class FeedbackForm {
    private String content;
    private String contact;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    public boolean hasContact() {
        return !TextUtils.isEmpty(contact);
    }
}
