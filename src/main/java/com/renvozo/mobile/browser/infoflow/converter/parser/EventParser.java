/*
 * Returns the shared UCEvent.Empty for an empty body; otherwise binds the whole body to UCEvent.
 */
package com.renvozo.mobile.browser.infoflow.converter.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;

class EventParser implements ParserRegistry.Parser {

    @Override
    public <T> T parse(Gson gson, String json) {
        return TextUtils.isEmpty(json) ? (T) UCEvent.Empty : (T) gson.fromJson(json, UCEvent.class);
    }
}
