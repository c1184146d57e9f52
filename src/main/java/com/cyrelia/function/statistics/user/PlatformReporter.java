/*
 * Forwards one of the game's events to EventReporter after adding its description under the key
 * describe.
 */
package com.cyrelia.function.statistics.user;

import com.cyrelia.common.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's own events (Platform.track) for the SDK server.
 */
public class PlatformReporter {

    private static final PlatformReporter INSTANCE = new PlatformReporter();

    public static PlatformReporter getInstance() {
        return INSTANCE;
    }

    private PlatformReporter() {
    }

    public void report(String event, String describe, Map<String, Object> data) {
        // Copies the caller's map so the added key never changes it, and turns a null map into an
        // empty one; a describe key already in data is overwritten.
        Map<String, Object> params = data == null ? new HashMap<>() : new HashMap<>(data);
        params.put("describe", describe);
        EventReporter.getInstance().report(event, params);
    }
}
