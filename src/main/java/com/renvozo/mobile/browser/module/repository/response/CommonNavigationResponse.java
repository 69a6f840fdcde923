/*
 * Types a reply as CommonResponse whose payload class adds nothing beyond a BaseListResponse of
 * NavigationEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.NavigationEntity;

public class CommonNavigationResponse extends CommonResponse<CommonNavigationResponse.Response> {

    public static class Response extends BaseListResponse<NavigationEntity> {
    }
}
