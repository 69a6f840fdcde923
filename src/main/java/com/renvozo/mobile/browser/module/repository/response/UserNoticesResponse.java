/*
 * Types a reply as CommonResponse whose payload class adds nothing to a BaseListResponse of
 * CommentEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.CommentEntity;

public class UserNoticesResponse extends CommonResponse<UserNoticesResponse.Response> {

    public static class Response extends BaseListResponse<CommentEntity> {
    }
}
