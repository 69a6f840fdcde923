package com.renvozo.library.analytics.c;

import java.util.ArrayList;
import java.util.List;

/**
 * One event row of t_event with its parameters.
 */
public class EventRecord {
    public long id;
    public String sessionId;
    public String eventId;
    /** EventType value: "1" action, "2" debug, "3" auto, "4" image. */
    public String eventType;
    public long startTime;
    public long endTime;
    /** Seconds. */
    public double duration;
    /**
     * Starts empty and is never null, so SessionData.toBytes can write params.size() for an event
     * with no parameters.
     */
    public List<ParamRecord> params = new ArrayList<>();

    @Override
    public String toString() {
        return "Event{eventId='" + eventId + "', sessionId='" + sessionId + "', eventType='" + eventType
                + "', startTime=" + startTime + ", params=" + params + "}";
    }
}
