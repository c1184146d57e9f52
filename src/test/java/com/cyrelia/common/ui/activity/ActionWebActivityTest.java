package com.cyrelia.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrelia.common.other.BaseJsObj;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class ActionWebActivityTest {

    @Test
    public void pageLoadsWithSdkParamsAndToolsAnswerAndClose() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SQContextWrapper.init(game);
        UserInfoManager.getInstance().setLoginUser(new UserInfo.SelfUserInfo("7", "abc"));

        CustomerWebActivity.openActionWebPage(game, "http://pages.test/service");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CustomerWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CustomerWebActivity.class, intent).setup().get();

        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        HttpUrl url = HttpUrl.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/service", url.encodedPath());
        assertEquals("abc", url.queryParameter("token"));
        assertEquals("1001", url.queryParameter("gid"));

        BaseJsObj tools = (BaseJsObj) shadowOf(webView).getJavascriptInterface("Tools");
        JSONObject app = new JSONObject(tools.getAndroidAppInfo());
        assertEquals(1, app.getInt("code"));
        assertEquals(1001, app.getJSONObject("data").getInt("gid"));
        assertEquals(25, app.getJSONObject("data").getInt("versionCode"));
        JSONObject user = new JSONObject(tools.getAndroidUserInfo());
        assertEquals("7", user.getJSONObject("data").getString("uid"));

        tools.close();
        assertTrue(page.isFinishing());
    }
}
