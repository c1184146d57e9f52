/*
 * Reads the history from preferences as Gson JSON, edits it and writes it back whole on each
 * change. insert and delete each go load, change, save, so no instance is kept between calls.
 */
package com.privoza.login.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sq.sdk.tool.util.SpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts typed on this device (name and password), newest first, kept in the "sq_prefs_sea" preferences.
 */
public class AccountHistoryBean {

    private static final String SP_FILE = "sq_prefs_sea";
    private static final String SP_KEY = "account_history";
    /**
     * Gson skips static fields, so only list is written.
     */
    private static final Gson GSON = new Gson();

    public List<Item> list = new ArrayList<>();

    public static class Item {
        public String uname;
        public String pwd;

        Item(String uname, String pwd) {
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    /** Null when nothing is kept. */
    public static AccountHistoryBean load() {
        String json = SpUtils.getInstance().getString(SP_FILE, SP_KEY);
        // An absent or empty entry gives null rather than an empty bean, so callers check for
        // null.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, AccountHistoryBean.class);
    }

    /** Puts the account first, replacing an older entry of that name. */
    public static void insert(String uname, String pwd) {
        if (TextUtils.isEmpty(uname)) {
            return;
        }
        AccountHistoryBean bean = load();
        if (bean == null) {
            bean = new AccountHistoryBean();
        }
        // Drops every entry with that name, duplicates included, before the new one goes to the
        // front: with [a, b] kept, inserting b gives [b, a].
        bean.remove(uname);
        bean.list.add(0, new Item(uname, pwd));
        bean.save();
    }

    public static void delete(String account) {
        AccountHistoryBean bean = load();
        // With nothing kept there is nothing to delete and nothing is written.
        if (bean != null) {
            bean.remove(account);
            bean.save();
        }
    }

    /** Null past the end. */
    public Item get(int pos) {
        return pos >= 0 && pos < list.size() ? list.get(pos) : null;
    }

    private void remove(String uname) {
        for (Iterator<Item> it = list.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().uname, uname)) {
                it.remove();
            }
        }
    }

    private void save() {
        SpUtils.getInstance().putString(SP_FILE, SP_KEY, GSON.toJson(this));
    }

    @Override
    public String toString() {
        // Lists only the names; passwords are left out.
        List<String> names = new ArrayList<>();
        for (Item item : list) {
            names.add(item.uname);
        }
        return names.toString();
    }
}
