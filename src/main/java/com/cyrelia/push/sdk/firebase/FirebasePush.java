/*
 * Connects Firebase Cloud Messaging to the app as a plugin. The nested observer registers activity
 * lifecycle callbacks when the application is created, so each resumed activity is handed to
 * SqFirebaseMessagingService to detect a notification tap. It calls init once the SDK reports init
 * success. init subscribes to the "games" topic and starts watching the current-user LiveData.
 * Each non-null user triggers an asynchronous token fetch, and the token is reported and posted to
 * the bind endpoint only while a user is logged in.
 */
package com.cyrelia.push.sdk.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqRequest;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.plugin.PluginManager;
import com.cyrelia.plugin.core.Plugin;
import com.cyrelia.plugin.core.SimplePluginEventObserver;
import com.cyrelia.push.IPush;

import java.util.HashMap;
import java.util.Map;

@Plugin(
        key = FirebasePush.PLUGIN_KEY,
        desc = "Firebase推送",
        observer = FirebasePush.FirebasePushPluginEventObserver.class)
public class FirebasePush implements IPush {

    public static final String PLUGIN_KEY = "firebase_push";

    private static final String TOPIC = "games";

    @Override
    public void init(Context context) {
        // 订阅 topic
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        SqLogUtil.i("【Push】firebase订阅"+TOPIC+"成功");
                    } else {
                        SqLogUtil.w("【Push】firebase订阅"+TOPIC+"失败");
                    }
                });

        // Removing before observeForever keeps a single registration if init runs more than once;
        // observeForever has no lifecycle owner, so the observer stays until it is removed.
        UserInfoManager.getInstance().getCurrentUserLiveData().removeObserver(mUserInfoObserver);
        UserInfoManager.getInstance().getCurrentUserLiveData().observeForever(mUserInfoObserver);
    }

    /**
     * LiveData hands an already-set user to a new observer, so a user who is logged in at init
     * time gets a token upload straight away; null (no user) is ignored.
     */
    private final Observer<UserInfo> mUserInfoObserver = userInfo -> {
        if (userInfo != null) {
            SqLogUtil.d("【Push】用户登录, 获取token并上传");
            getTokenAndPush();
        }
    };

    private void getTokenAndPush() {
        // The token arrives asynchronously in the listener, and a failure is only logged, with no
        // retry.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        SqLogUtil.i("【Push】firebase Token=" + task.getResult());
                        pushToken(task.getResult());
                    } else {
                        SqLogUtil.w("【Push】firebase获取Token失败");
                    }
                });
    }

    private void pushToken(String token) {
        // Checked again because the token arrives later and the user may have logged out in the
        // meantime.
        if (!UserInfoManager.getInstance().isLogin()) {
            return;
        }
        SqLogUtil.d("【Push】上传firebase token: " + token);

        // The token is sent twice: once as a firebase_token_bind event and once in the bind
        // request below.
        Map<String, Object> param = new HashMap<>();
        param.put("firebase_token", token);
        EventReporter.getInstance().report("firebase_token_bind", param);

        SqRequest.of(UrlSqPlatform.URL_BIND_FIREBASE_TOKEN)
                .addParam("token", token)
                .post(null);
    }

    private void observeActivity(Application application) {
        if (application == null) {
            SqLogUtil.e("【Push】注册ActivityLifecycleCallbacks失败");
            return;
        }
        // Unregistering first leaves exactly one registration of this callbacks object after
        // repeated calls.
        application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityResumed(Activity activity) {
                    // Only resume is used, so the activity's intent is checked for notification
                    // extras each time it comes to the foreground.
                    SqFirebaseMessagingService.notifyActivityResume(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    public static class FirebasePushPluginEventObserver extends SimplePluginEventObserver {
        @Override
        public void onApplicationCreate(Application application) {
            // Looks up the registered plugin instance; if none is registered the instanceof check
            // fails on null, and nothing is registered.
            IPush firebasePush = PluginManager.getInstance().getPlugin(IPush.class, PLUGIN_KEY);
            if (firebasePush instanceof FirebasePush) {
                ((FirebasePush) firebasePush).observeActivity(application);
            }
        }

        @Override
        public void onInitSuccess() {
            IPush firebasePush = PluginManager.getInstance().getPlugin(IPush.class, PLUGIN_KEY);
            if (firebasePush != null) {
                // Initialization waits for the SDK's init success and uses the application context
                // rather than an activity.
                firebasePush.init(SQContextWrapper.getApplicationContext());
            }
        }
    }
}
