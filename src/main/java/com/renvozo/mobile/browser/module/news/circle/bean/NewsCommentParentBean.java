/*
 * Copies the replied-to comment out of a CommentEntity.Parent into a value the reply row can show.
 * Id, name and text are fixed at construction; only the status can change later, through
 * setStatus.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;

/**
 * The comment a reply answers, as shown above the reply. status 11 means it was deleted.
 */
public class NewsCommentParentBean {

    private final long commentId;
    private final String screenName;
    private final String text;
    /**
     * Left mutable; it is the only field that setStatus can change.
     */
    private int status;

    public NewsCommentParentBean(CommentEntity.Parent parent) {
        commentId = parent.getComment_id();
        screenName = parent.getScreen_name();
        text = parent.getText();
        status = parent.getStatus();
    }

    public long getCommentId() {
        return commentId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
