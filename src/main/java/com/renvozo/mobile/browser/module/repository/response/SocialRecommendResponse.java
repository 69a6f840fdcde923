/*
 * Types a reply as CommonResponse whose payload class adds nothing to a BaseListResponse of
 * SocialEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;

public class SocialRecommendResponse extends CommonResponse<SocialRecommendResponse.Response> {

    public static class Response extends BaseListResponse<SocialEntity> {
    }
}
