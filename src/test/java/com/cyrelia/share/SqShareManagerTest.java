package com.cyrelia.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sq.hwsocial.platform.share.IShare;
import com.cyrelia.common.constants.SqShareError;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.util.SQContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqShareManagerTest {

    private final List<String> mResults = new ArrayList<>();
    private final IShareMedia mMedia = IShareMedia.of("Join me", null, "http://game.test/invite");
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        SQContextWrapper.init(mActivity);
    }

    @Test
    public void shareToAnAppNotInstalledShowsItsInstallTip() {
        SqShareManager.getInstance().share(mActivity, SharePlatformType.LINE, ShareContentType.LINK, mMedia, callback());
        assertEquals("Please install LINE first", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("error:line:" + SqShareError.UNINSTALLED), mResults);
    }

    @Test
    public void shareToAnInstalledAppSendsToItAndItsResultArrives() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(mActivity.getPackageManager()).installPackage(facebook);

        SqShareManager.getInstance().share(mActivity, SharePlatformType.FACEBOOK, ShareContentType.LINK, mMedia, callback());
        ShadowActivity.IntentForResult sent = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        assertEquals("Join me http://game.test/invite", sent.intent.getStringExtra(Intent.EXTRA_TEXT));

        SqShareManager.getInstance().onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of("success:facebook"), mResults);
    }

    private IShare.Callback callback() {
        return new IShare.Callback() {
            @Override
            public void onSuccess(String platform) {
                mResults.add("success:" + platform);
            }

            @Override
            public void onCancel(String platform) {
                mResults.add("cancel:" + platform);
            }

            @Override
            public void onError(String name, int code, String error) {
                mResults.add("error:" + name + ":" + code);
            }
        };
    }
}
