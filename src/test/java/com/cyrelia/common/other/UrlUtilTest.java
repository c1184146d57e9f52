package com.cyrelia.common.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SQContextWrapper.init(mContext);
    }

    @Test
    public void commonParamsNameTheGameTheAppAndAKeptDevice() {
        Map<String, String> params = UrlUtil.getCommonParam(mContext);
        assertEquals("1", params.get("pid"));
        assertEquals("1001", params.get("gid"));
        assertEquals("sea_official", params.get("refer"));
        assertEquals("25", params.get("version"));
        assertFalse(params.get("dev").isEmpty());
        assertEquals(params.get("dev"), UrlUtil.getCommonParam(mContext).get("dev"));
    }

    @Test
    public void webPagesGetTheUserTokenAndKeepTheirOwnQuery() {
        UserInfoManager.getInstance().setLoginUser(new UserInfo.SelfUserInfo("7", "abc"));
        HttpUrl url = HttpUrl.parse(UrlUtil.constructWebUrlParam(mContext, "http://pages.test/faq?q=1"));
        assertEquals("/faq", url.encodedPath());
        assertEquals("1", url.queryParameter("q"));
        assertEquals("abc", url.queryParameter("token"));
        assertEquals("1001", url.queryParameter("gid"));
        assertEquals("1.5.1", url.queryParameter("version"));
    }
}
