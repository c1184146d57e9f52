// Stand-in for the maker's media-report library (com.sq.tools.report.media): renames the SDK's event
// names to one analytics SDK's names; a name with no mapping, and every parameter key, pass unchanged.
package com.sq.tools.report.media;

import java.util.HashMap;
import java.util.Map;

public class EventConverter {

    private final Map<String, String> mEvents = new HashMap<>();

    public EventConverter map(String from, String to) {
        mEvents.put(from, to);
        return this;
    }

    public String convert(String event) {
        String to = mEvents.get(event);
        return to != null ? to : event;
    }

    public String convertParam(String key) {
        return key;
    }
}
