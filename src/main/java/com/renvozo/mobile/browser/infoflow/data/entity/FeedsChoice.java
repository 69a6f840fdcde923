/*
 * Response model that pairs a Meta with a Response carrying a flow_id. It counts as valid only
 * when both parts are present and each reports itself valid.
 */
package com.renvozo.mobile.browser.infoflow.data.entity;

import android.text.TextUtils;

import com.renvozo.mobile.browser.infoflow.data.entity.basic.Meta;

public class FeedsChoice implements IBaseEntity {

	private Meta meta;
	private Response response;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	@Override
	public boolean isValidate() {
		// The null checks come before each isValidate() call, so a missing part yields false
		// instead of a NullPointerException.
		return response != null && response.isValidate() && meta != null && meta.isValidate();
	}

	@Override
	public String toString() {
		return "FeedsChoice{" + "meta=" + meta + ", response=" + response + '}';
	}

	public static class Response implements IBaseEntity {

		private String flow_id;

		public String getFlow_id() {
			return flow_id;
		}

		public void setFlow_id(String flow_id) {
			this.flow_id = flow_id;
		}

		@Override
		public String toString() {
			return "Response{" + "flow_id='" + flow_id + '\'' + '}';
		}

		@Override
		public boolean isValidate() {
			// A null or empty flow_id makes the response invalid.
			return !TextUtils.isEmpty(flow_id);
		}

	}

}
