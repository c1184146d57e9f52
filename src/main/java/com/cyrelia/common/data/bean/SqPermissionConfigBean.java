/*
 * Keeps the permission names listed under "permissions" in the game JSON, replacing the list whole
 * on each parse.
 */
package com.cyrelia.common.data.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android permissions the third-party SDKs need, from the m-layer init ("permissions").
 */
public class SqPermissionConfigBean {

    private static final SqPermissionConfigBean INSTANCE = new SqPermissionConfigBean();

    private List<String> mPermissions = new ArrayList<>();

    public static SqPermissionConfigBean getInstance() {
        return INSTANCE;
    }

    public void parse(JSONObject game) {
        List<String> permissions = new ArrayList<>();
        JSONArray array = game.optJSONArray("permissions");
        // A missing array leaves the list empty; optString turns an entry that isn't a string,
        // such as 5, into its text "5".
        for (int i = 0; array != null && i < array.length(); i++) {
            permissions.add(array.optString(i));
        }
        // The old list is replaced, not cleared, so a list got earlier from getPermissions keeps
        // its old entries.
        mPermissions = permissions;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }
}
