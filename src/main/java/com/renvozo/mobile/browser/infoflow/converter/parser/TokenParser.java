/*
 * Delegates to ResponseParser.parseToken; the Gson instance goes unused.
 */
package com.renvozo.mobile.browser.infoflow.converter.parser;

import com.google.gson.Gson;

class TokenParser implements ParserRegistry.Parser {

    @Override
    public <T> T parse(Gson gson, String json) {
        return (T) ResponseParser.parseToken(json);
    }
}
