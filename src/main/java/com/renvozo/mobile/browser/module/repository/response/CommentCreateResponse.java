/*
 * Types the reply to creating a comment as CommonResponse whose payload carries one long
 * comment_id, exposed through plain getter and setter.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;

public class CommentCreateResponse extends CommonResponse<CommentCreateResponse.Response> {

    public static class Response {
        long comment_id;

        public long getComment_id() {
            return comment_id;
        }

        public void setComment_id(long comment_id) {
            this.comment_id = comment_id;
        }
    }
}
