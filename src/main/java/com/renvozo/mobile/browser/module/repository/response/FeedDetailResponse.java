/*
 * Types a feed detail reply as CommonResponse whose payload is a DataEntity extended with
 * comment_hot, a list of CommentEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;
import com.renvozo.mobile.browser.module.repository.entities.DataEntity;

import java.util.List;

public class FeedDetailResponse extends CommonResponse<FeedDetailResponse.Response> {

    public static class Response extends DataEntity {

        /**
         * Has no initial value, so it stays null until set and must be checked before iterating.
         */
        private List<CommentEntity> comment_hot;

        public List<CommentEntity> getComment_hot() {
            return comment_hot;
        }

        public void setComment_hot(List<CommentEntity> comment_hot) {
            this.comment_hot = comment_hot;
        }
    }

}
