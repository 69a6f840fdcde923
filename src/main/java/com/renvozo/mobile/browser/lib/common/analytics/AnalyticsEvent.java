/*
 * Immutable analytics event built through AnalyticsEventBuilder, whose setters chain and whose
 * build takes a snapshot. The snapshot copies the builder's tags and params into new collections
 * wrapped read-only, so later builder calls do not change a built event, and a builder can be
 * reused for several independent events.
 */
package com.renvozo.mobile.browser.lib.common.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One analytics event: a name, its parameters, and the tags naming the trackers that receive it.
 */
public class AnalyticsEvent {
    private final String name;
    /**
     * Keeps duplicates and order; AnalyticsManager walks this list, so a repeated tag sends the
     * event to that tracker twice.
     */
    private final List<String> tags;
    /**
     * Read-only map; attempts to change it through getParams throw UnsupportedOperationException.
     */
    private final Map<String, Object> params;

    private AnalyticsEvent(AnalyticsEventBuilder builder) {
        this.name = builder.name;
        this.tags = Collections.unmodifiableList(new ArrayList<>(builder.tags));
        this.params = Collections.unmodifiableMap(new HashMap<>(builder.params));
    }

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static class AnalyticsEventBuilder {
        private String name;
        private final List<String> tags = new ArrayList<>();
        private final Map<String, Object> params = new HashMap<>();

        public AnalyticsEventBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public AnalyticsEventBuilder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        public AnalyticsEventBuilder putParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }
}
