/*
 * Holds one comment record as its JSON keys name it, shared by plain comments, comment notices and
 * liked comments, so a given answer may fill only some of the fields. The nested Parent carries
 * the comment this one answers, and NewsCommentParentBean copies it for display. Every accessor
 * stores or returns its field unchecked; unset numbers read 0, strings and parent read null.
 */
package com.renvozo.mobile.browser.module.repository.entities;

/**
 * A comment, comment notice or liked comment of the feeds server (gson names). parent is the
 * comment replied to; loading marks a placeholder row while a page loads.
 */
public class CommentEntity {

    /**
     * comment_id identifies the comment; feed_id and social_id carry the same names as in
     * BaseEntity.
     */
    private long comment_id;
    private long feed_id;
    private long social_id;
    private long uid;
    private String text;
    private String avatar;
    private String screen_name;
    private String create_time;
    private String title;
    private int type;
    private int user_type;
    private long like_count;
    /**
     * is_like and is_delete are int flags that read 0 until set.
     */
    private int is_like;
    private int is_delete;
    /**
     * Stays 0 unless the answer or a caller fills it.
     */
    private long notice_id;
    /**
     * Null unless set; NewsCommentParentBean's constructor reads it directly, so it must be
     * non-null before being passed there.
     */
    private Parent parent;
    /**
     * Defaults to false, so a record counts as a normal row unless setLoading(true) marks it as a
     * placeholder.
     */
    private boolean loading;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }

    public long getSocial_id() {
        return social_id;
    }

    public void setSocial_id(long social_id) {
        this.social_id = social_id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public long getLike_count() {
        return like_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public long getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    /**
     * The replied-to comment, reduced to id, screen name, text and status.
     */
    public static class Parent {

        private long comment_id;
        private String screen_name;
        private String text;
        /**
         * Copied as is into NewsCommentParentBean, which reads 11 as deleted.
         */
        private int status;

        public long getComment_id() {
            return comment_id;
        }

        public void setComment_id(long comment_id) {
            this.comment_id = comment_id;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
