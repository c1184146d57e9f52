package com.cyrelia.common.util;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A map whose toString is its JSON text.
 */
public class JsonMap extends HashMap<String, String> {

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
