/*
 * Types a reply as CommonResponse whose payload wraps a single NewMessageCountEntity in a field.
 */
package com.renvozo.mobile.browser.module.repository.response;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.module.repository.entities.NewMessageCountEntity;

public class NewMessageCountResponse extends CommonResponse<NewMessageCountResponse.Response> {
    public static class Response {

        /**
         * Holds one NewMessageCountEntity rather than a collection, and stays null until set.
         */
        private NewMessageCountEntity list;

        public NewMessageCountEntity getList() {
            return list;
        }

        public void setList(NewMessageCountEntity list) {
            this.list = list;
        }
    }
}
