/*
 * Types a reply as CommonResponse whose payload class adds nothing to a BaseListResponse of
 * DataEntity items.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.DataEntity;

public class ChannelHotResponse extends CommonResponse<ChannelHotResponse.Response> {

    public static class Response extends BaseListResponse<DataEntity> {
    }
}
