/*
 * Implemented by objects that derive their fields from stored input in parse().
 */
package com.renvozo.business.ads.meitu.ui.parser;

/**
 * 解析器接口，可实现此方法解析一个对象.
 */
public interface Parseable {
    void parse();
}
