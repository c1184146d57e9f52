/*
 * Checks that SqAdvertisement.showRewardedAd refuses a show before the SDK init has succeeded. It
 * also refuses a second show while one is still open, each refusal with its own error code through
 * ShowCallback. The manifest's admob plugin is re-registered in PluginManager as a Mockito spy.
 * After init its showRewardedAd is stubbed to do nothing, so the first show never finishes.
 * Outcomes are logged as strings in mResults and compared in order.
 */
package com.cyrelia.media.ad;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;

import android.app.Activity;

import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.function.init.InitRepo;
import com.cyrelia.media.ad.google.GoogleAdMob;
import com.cyrelia.plugin.PluginManager;
import com.cyrelia.plugin.core.PluginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;

@RunWith(AppRunner.class)
public class SqAdvertisementTest {

    private final List<String> mResults = new ArrayList<>();

    private final IAdvertisement.ShowCallback mCallback = new IAdvertisement.ShowCallback() {
        @Override
        public void onSuccess(String adUnitId, String name) {
            mResults.add("success " + adUnitId);
        }

        @Override
        public void onError(String name, int code, String msg) {
            mResults.add("error " + code);
        }

        @Override
        public void onCancel(String name) {
            mResults.add("cancel");
        }
    };

    @Test
    public void aRewardedAdIsRefusedBeforeTheSdkInitAndWhileAnotherShows() {
        // The application context is set before anything asks for it.
        SQContextWrapper.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the manifest's admob plugin, watched so that one show can be held open
        IAdvertisement admob = spy(PluginManager.getInstance().getPlugin(IAdvertisement.class, "admob"));
        // Registering the spy under the same type and name makes SqAdvertisement's lookup of
        // "admob" return it.
        PluginManager.getInstance().addPlugin(new PluginManager.PluginInfo(PluginType.COMMON, "admob", "", "",
                IAdvertisement.class, GoogleAdMob.class, null), admob);
        SqAdvertisement ads = SqAdvertisement.getInstance();

        // InitRepo has not reported success yet, so this call must fail with -3701.
        ads.showRewardedAd(activity, mCallback);
        InitRepo.getInstance().onInitSuccess(activity);

        // The stub never calls back, so the next show stays open indefinitely and adds nothing to
        // mResults.
        doAnswer(call -> null).when(admob).showRewardedAd(any(), any());
        ads.showRewardedAd(activity, mCallback);
        // This call comes while the previous show is still open, so it must fail with -3702.
        ads.showRewardedAd(activity, mCallback);

        assertEquals(List.of("error -3701", "error -3702"), mResults);
    }
}
