/*
 * Holds a static map from result class to parser, filled with four parsers when the class loads.
 * parserFor matches the exact class only, so a subclass of a registered type gets the fallback.
 * register can add or replace entries at any time.
 */
package com.renvozo.mobile.browser.infoflow.converter.parser;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsArticle;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsChannel;
import com.renvozo.mobile.browser.infoflow.data.entity.FeedsToken;
import com.renvozo.mobile.browser.infoflow.data.entity.uc.UCEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Objects;

public class ParserRegistry {

    private static final Map<Class, Parser> parsers = new ArrayMap<>();
    private static final Parser fallbackParser;

    static {
        register(FeedsChannel.class, new ChannelParser());
        register(FeedsArticle.class, new ArticleParser());
        register(FeedsToken.class, new TokenParser());
        register(UCEvent.class, new EventParser());

        // Types without a registered parser always yield null
        fallbackParser = (Parser) Proxy.newProxyInstance(
                Parser.class.getClassLoader(),
                new Class[]{Parser.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        return null;
                    }
                });
    }

    public static void register(Class clz, Parser parser) {
        // A null class or parser throws NullPointerException. Registering the same class again
        // replaces its parser.
        parsers.put(Objects.requireNonNull(clz), Objects.requireNonNull(parser));
    }

    public static Parser parserFor(Class clz) {

        Parser parser = parsers.get(clz);
        return parser == null ? fallbackParser : parser;
    }

    public interface Parser {
        <T> T parse(Gson gson, String json);
    }
}
