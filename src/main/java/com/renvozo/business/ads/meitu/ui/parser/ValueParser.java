/*
 * Holds the raw string a subclass parses; SEPARATOR is the comma splitting LocationParser and
 * PaddingParser input.
 */
package com.renvozo.business.ads.meitu.ui.parser;

public abstract class ValueParser implements Parseable {
    public static final String SEPARATOR = ",";
    protected String value;

    protected ValueParser(String value) {
        this.value = value;
    }

    @Override
    public abstract void parse();
}
