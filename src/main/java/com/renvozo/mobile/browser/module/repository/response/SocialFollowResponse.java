/*
 * Pairs CommonResponse with an empty payload class that declares no fields of its own.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;

public class SocialFollowResponse extends CommonResponse<SocialFollowResponse.Response> {

    public static class Response {}

}
