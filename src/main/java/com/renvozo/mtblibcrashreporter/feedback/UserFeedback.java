/*
 * Holds the user's description, email and id as mutable strings and renders them as labelled
 * multi-line text.
 */
package com.renvozo.mtblibcrashreporter.feedback;

/**
 * 用户反馈
 */
public class UserFeedback {
    private String userDescription; // 描述
    private String userEmail; // 邮箱
    private String userId; // Id

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Starts with a newline and puts each field on its own line after a padded label; a field that
     * was never set prints as null.
     */
    @Override
    public String toString() {
        return "\n" + UserFeedback.class.getSimpleName() +
                "\nuserDescription " + userDescription +
                "\nuserEmail       " + userEmail +
                "\nuserID          " + userId;
    }
}
