/*
 * Typed server reply whose payload type, Response, holds two lists of popup rule strings: a white
 * list and a black list. Response is the type argument of CommonResponse. The getters return the
 * stored lists as they are, so a caller gets null for a list that was never set.
 */
package com.renvozo.mobile.browser.module.config.entity;

import android.support.annotation.Keep;

import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;

import java.util.List;

@Keep
public class NameListPopupEntity extends CommonResponse<NameListPopupEntity.Response> {

    @Keep
    public static class Response{

        /**
         * 弹窗白名单规则列表
         */
        private List<String> popup_white;

        /**
         * 弹窗黑名单规则列表
         */
        private List<String> popup_black;

        public List<String> getPopup_white() {
            return popup_white;
        }

        public void setPopup_white(List<String> popup_white) {
            this.popup_white = popup_white;
        }

        public List<String> getPopup_black() {
            return popup_black;
        }

        public void setPopup_black(List<String> popup_black) {
            this.popup_black = popup_black;
        }

        @Override
        public String toString() {
            // Uses the outer class name as its label even though it prints the inner type, so log
            // output reads NameListPopupEntity{popup_white=..., popup_black=...}.
            return "NameListPopupEntity" + "{" +
                    "popup_white=" + popup_white +
                    ", popup_black=" + popup_black +
                    "}";
        }
    }
}
