/*
 * Types a reply as CommonResponse whose payload is SocialEntity itself, adding no fields to it.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.SocialEntity;

public class SocialDetailResponse extends CommonResponse<SocialDetailResponse.Response> {

    public static class Response extends SocialEntity {

    }
}
