/*
 * Types a reply as CommonResponse whose payload class adds nothing to a BaseListResponse of
 * BannerEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.BannerEntity;

public class SocialBannersResponse extends CommonResponse<SocialBannersResponse.Response> {

    public static class Response extends BaseListResponse<BannerEntity> {
    }
}
