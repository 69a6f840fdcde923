/*
 * Holds the token string returned by a token request, plus a flow id set afterwards. It is valid
 * when the token is non-null and non-empty.
 */
package com.renvozo.mobile.browser.infoflow.data.entity;

import android.text.TextUtils;

/**
 * uc feeds 获取Token
 */
public class FeedsToken implements IBaseEntity {
	/**
	 * Final; only flowId can change after construction.
	 */
	private final String token;

	public FeedsToken(String token) {
		super();
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	// token 请求返回的 flow_id
	private String flowId;

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getFlowId() {
		return flowId;
	}

	@Override
	public String toString() {
		// flowId is left out of the text.
		return "FeedsToken{" + "token='" + token + "'}";
	}

	@Override
	public boolean isValidate() {
		return !TextUtils.isEmpty(token);
	}

}
