// Stand-in for the maker's social library (com.sq.hwsocial): the game hall's pages, opened in the
// browser. The hall's address is the app's string resource "sq_game_hall_url".
package com.sq.hwsocial.platform.hall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sq.sdk.tool.util.SqLogUtil;

public class SqGameHallManager {

    private static final SqGameHallManager INSTANCE = new SqGameHallManager();

    public static SqGameHallManager getInstance() {
        return INSTANCE;
    }

    public void startHome(Activity activity) {
        open(activity, "home", null);
    }

    public void startBanner(Activity activity) {
        open(activity, "banner", null);
    }

    public void startBoard(Activity activity, int boardId) {
        open(activity, "board", String.valueOf(boardId));
    }

    private void open(Activity activity, String page, String boardId) {
        if (activity == null) {
            return;
        }
        int res = activity.getResources().getIdentifier("sq_game_hall_url", "string", activity.getPackageName());
        Uri.Builder uri = Uri.parse(activity.getString(res)).buildUpon().appendQueryParameter("page", page);
        if (boardId != null) {
            uri.appendQueryParameter("board_id", boardId);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
        } catch (Exception e) {
            SqLogUtil.e("game hall: no browser for " + uri, e);
        }
    }
}
