package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.DataEntity;

/**
 * The named Response subclass gives gson a concrete item type (DataEntity) that erasure would
 * otherwise hide.
 */
public class ChannelFollowResponse extends CommonResponse<ChannelFollowResponse.Response> {

    /**
     * Payload type for CommonResponse: a list response whose items are DataEntity (the feeds of
     * the followed circles).
     */
    public static class Response extends BaseListResponse<DataEntity> {
    }
}
