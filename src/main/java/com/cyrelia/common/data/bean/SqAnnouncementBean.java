/*
 * Keeps the two announcement lists of the s-layer init as popup beans; parse replaces both lists
 * whole, and the getters hand them out.
 */
package com.cyrelia.common.data.bean;

import com.cyrelia.popup.PopupHttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements of the s-layer init: shown before the login dialog and after a login. Each
 * entry is {"popup_type": 1 web page | 2 text, "title", "popup_content": url or text}.
 */
public class SqAnnouncementBean {

    private static final SqAnnouncementBean INSTANCE = new SqAnnouncementBean();

    private List<PopupHttpHelper.PopupBean> mBeforeLogin = new ArrayList<>();
    private List<PopupHttpHelper.PopupBean> mAfterLogin = new ArrayList<>();

    public static SqAnnouncementBean getInstance() {
        return INSTANCE;
    }

    /**
     * A null object or a missing key gives an empty list, and the fields start as empty lists, so
     * neither getter returns null.
     */
    public void parse(JSONObject announcement) {
        mBeforeLogin = parseList(announcement == null ? null : announcement.optJSONArray("before_login"));
        mAfterLogin = parseList(announcement == null ? null : announcement.optJSONArray("after_login"));
    }

    private static List<PopupHttpHelper.PopupBean> parseList(JSONArray array) {
        List<PopupHttpHelper.PopupBean> list = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array gives zero passes; entries
        // that are not objects are skipped, so the list can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // Missing fields fall back to 0 from optInt and an empty string from optString;
                // the last two constructor arguments are true and false for every entry.
                list.add(new PopupHttpHelper.PopupBean(item.optInt("popup_type"), item.optString("title"),
                        item.optString("popup_content"), true, false));
            }
        }
        return list;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show here until the next parse.
     */
    public List<PopupHttpHelper.PopupBean> getBeforeLogin() {
        return mBeforeLogin;
    }

    public List<PopupHttpHelper.PopupBean> getAfterLogin() {
        return mAfterLogin;
    }
}
