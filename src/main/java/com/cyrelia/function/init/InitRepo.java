package com.cyrelia.function.init;

import android.app.Activity;

import com.cyrelia.common.util.GoogleAdIdHelper;
import com.cyrelia.media.ad.SqAdvertisement;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;

/**
 * What the SDK starts at each stage of its init (main thread): at the start, after the
 * platform's init, after the channel's init.
 */
public class InitRepo {

    private static final InitRepo INSTANCE = new InitRepo();

    public static InitRepo getInstance() {
        return INSTANCE;
    }

    private InitRepo() {
    }

    public void onInit(Activity activity) {
        MediaReporter.getInstance().init(activity);
        new GoogleAdIdHelper().refreshGaid(activity);
    }

    public void onPlatformInitSuccess(Activity activity) {
    }

    public void onInitSuccess(Activity activity) {
        SqAdvertisement.getInstance().init(activity, null);
    }
}
