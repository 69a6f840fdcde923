/*
 * Types a reply as CommonResponse whose payload class adds nothing to a BaseListResponse of
 * LabelTagEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.LabelTagEntity;

public class LabelTagResponse extends CommonResponse<LabelTagResponse.Response> {

    public static class Response extends BaseListResponse<LabelTagEntity> {
    }
}
