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
import com.google.android.gms.ads.rewarded.RewardedAd;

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
    public void rewardedAdsPlayOnceTheSdkInitSucceeds() {
        SQContextWrapper.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the manifest's admob plugin, watched so that one show can be held open
        IAdvertisement admob = spy(PluginManager.getInstance().getPlugin(IAdvertisement.class, "admob"));
        PluginManager.getInstance().addPlugin(new PluginManager.PluginInfo(PluginType.COMMON, "admob", "", "",
                IAdvertisement.class, GoogleAdMob.class, null), admob);
        SqAdvertisement ads = SqAdvertisement.getInstance();

        ads.showRewardedAd(activity, mCallback);
        InitRepo.getInstance().onInitSuccess(activity);
        ads.showRewardedAd(activity, mCallback);
        RewardedAd.setNextOutcome(RewardedAd.Outcome.SHOW_FAIL);
        ads.showRewardedAd(activity, mCallback);
        RewardedAd.setNextOutcome(RewardedAd.Outcome.NO_REWARD);
        ads.showRewardedAd(activity, mCallback);

        IAdvertisement.ShowCallback[] showing = new IAdvertisement.ShowCallback[1];
        doAnswer(call -> showing[0] = call.getArgument(1)).when(admob).showRewardedAd(any(), any());
        ads.showRewardedAd(activity, mCallback);
        ads.showRewardedAd(activity, mCallback);
        showing[0].onSuccess("unit", "google_adv");

        assertEquals(List.of("error -3701", "success ca-app-pub-1000000000000001/2000000001", "error 1", "cancel",
                "error -3702", "success unit"), mResults);
    }
}
