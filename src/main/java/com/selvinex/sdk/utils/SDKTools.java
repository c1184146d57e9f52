/*
 * Static helpers that turn the app's manifest meta-data and Android bundles into text for the
 * game's callbacks.
 */
package com.selvinex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

public class SDKTools {

    /**
     * The application's meta-data value as text, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest value may be a number or boolean, so String.valueOf turns it into text;
            // an integer 7 gives "7".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The bundle's entries and the extra ones (which win) as JSON text; either may be null.
     */
    public static String bundle2json(Bundle bundle, Map<String, String> extra) {
        JSONObject json = new JSONObject();
        try {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // JSONObject.wrap turns collections, arrays and maps into JSON types; a value
                    // it cannot wrap becomes null, and putting null removes the key.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                }
            }
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // A failure keeps what was put so far and still returns that partial object as text.
            YqLog.d("bundle2json: " + e);
        }
        return json.toString();
    }
}
