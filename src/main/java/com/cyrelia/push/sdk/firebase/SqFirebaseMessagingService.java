/*
 * Receives FCM messages, reports each receipt, and turns a message that has a notification part
 * into a system notification when notifications are allowed. The tap target comes from the data
 * payload: click_action 2 opens an app scheme or a browser URL. Otherwise the launcher activity is
 * reopened with the message attached as an extra. notifyActivityResume runs on each activity
 * resume through FirebasePush. It reads that extra or the google.message_id extra and reports the
 * open. For click_action 1 it shows a web popup, queued until login if the user is logged out;
 * otherwise it starts the scheme or URL intent.
 */
package com.cyrelia.push.sdk.firebase;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sq.tool.logger.SQLog;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.exception.BuglessActionType;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.ScaffoldingUtil;
import com.cyrelia.popup.PopupHttpHelper;
import com.cyrelia.popup.SqPopupManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase推送消息接收
 *
 * <p>服务端可以同时包含 notification 字段和 data 字段</p>
 *
 * <pre>
 * {
 *   "notification" : {
 *         "body" : "...",
 *         "title" : "...",
 *         "image": "..."
 *   },
 *   "data" : {
 *     "click_action": "2", // 1=弹窗打开, 2=跳转第三方应用或浏览器
 *     "browser_url": "http://", // 可以为空
 *     "app_url": "" // 可以为空
 *   }
 * }
 * </pre>
 *
 * <p>支持点击打开第三方应用</p>
 * <p>优先判断 app scheme 能否打开第三方应用, 失败再使用浏览器打开 URL.</p>
 */
public class SqFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "【Push】";
    private static final String INTENT_KEY_REMOTE_MSG = "fcm_remote_message";
    private static final String DEFAULT_COLOR_NAME = "sy37_default_notification_color";
    private static final String DEFAULT_ICON_NAME = "sy37_default_notification_icon";
    /**
     * Constant request code; with FLAG_UPDATE_CURRENT a new notification whose intent matches the
     * previous one updates that PendingIntent's extras instead of creating another.
     */
    private static final int REQ_CODE = 914484956;
    private static final String CHANNEL_ID = "sq_default_channel";
    /**
     * One fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    private static final int NOTIFICATION_ID_GAMES = 3701;

    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged here; FirebasePush fetches and uploads the token when
        // a user logs in.
        SQLog.m(TAG).d("Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SQLog.m(TAG).i("firebase推送" + remoteMessage.getMessageId());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            SQLog.m(TAG).d("firebase数据: " + remoteMessage.getData());
        }
        // Receipt is reported before any display check, so every dropped message still counts as
        // fcm_receive, with a matching fcm_display_fail.
        EventReporter.getInstance().report("fcm_receive", buildParam(remoteMessage));
        sendNotification(remoteMessage);
    }

    // 通知开关已打开, 且 Android 13 起还需要 POST_NOTIFICATIONS 权限
    private boolean hasNotificationPermission() {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            enabled = enabled && ContextCompat.checkSelfPermission(this,
                    "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }
        return enabled;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no notification part and are reported as a display failure
        // without being shown.
        if (notification == null) {
            SQLog.m(TAG).w("无通知, 不显示消息");
            EventReporter.getInstance().report("fcm_display_fail", failReason(buildParam(remoteMessage), "无通知"));
            return;
        }
        SQLog.m(TAG).d("firebase消息内容: \n" + notification.getTitle() + "\n" + notification.getBody());
        if (!hasNotificationPermission()) {
            SQLog.m(TAG).w("无POST_NOTIFICATIONS权限, 不显示消息");
            EventReporter.getInstance().report("fcm_display_fail", failReason(buildParam(remoteMessage), "无权限"));
            return;
        }
        // 尝试从data构建Intent, 否则使用启动页包裹
        PushData pushData = PushData.parse(remoteMessage.getData());
        // Null unless the data has click_action 2 with a scheme that resolves or a non-empty URL.
        Intent intent = createIntentForBrowser(this, pushData);
        if (intent == null) {
            // The fallback reopens the launcher activity; SINGLE_TOP with CLEAR_TOP reuses a
            // running instance, and the RemoteMessage extra lets notifyActivityResume recognise
            // the tap.
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(INTENT_KEY_REMOTE_MSG, remoteMessage);
        }

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is only passed from API 23, where it exists; ONE_SHOT lets the intent
        // fire a single time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, REQ_CODE, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, REQ_CODE, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getIcon())
                .setColor(getColor())
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // 支持显示图片, 服务端增加 image 字段

        Uri uri = notification.getImageUrl();
        // With an image URL the notification is built only after the download on a worker thread;
        // it is shown either way, without the picture if the download returned null.
        if (uri != null) {
            ThreadHelper.getInstance().execute(() -> {
                Bitmap bitmap = loadBitmap(uri.toString());
                // The download result is applied to the builder back on the UI thread, which also
                // posts the notification.
                ThreadHelper.getInstance().postRunInUiThread(() -> {
                    if (bitmap == null) {
                        SQLog.m(TAG).w("bitmap下载失败 " + uri);
                    } else {
                        SQLog.m(TAG).i("bitmap下载成功 " + uri);
                        builder.setLargeIcon(bitmap)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(bitmap)
                                        // 展开时隐藏大图标
                                        .bigLargeIcon((Bitmap) null));
                    }
                    send(CHANNEL_ID, builder.build(), remoteMessage);
                });
            });
        } else {
            send(CHANNEL_ID, builder.build(), remoteMessage);
        }
    }

    private static Intent createIntentForBrowser(Context context, PushData pushData) {
        // Only click_action 2 yields an intent here; action 1 (popup) and missing or invalid data
        // give null.
        if (pushData == null || pushData.clickAction != PushData.ACTION_BROWSER) {
            return null;
        }
        Intent intent = null;
        // 支持第三方应用打开scheme, 优先
        if (!TextUtils.isEmpty(pushData.scheme)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pushData.scheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // resolveActivity returns null when no installed app handles the scheme, and the
                // URL is then tried instead.
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    SQLog.m(TAG).w("不支持打开 " + pushData.scheme);
                    intent = null;
                }
            } catch (Exception ignored) {
                SQLog.m(TAG).w("解析intent异常, 不支持打开 " + pushData.scheme);
                intent = null;
            }
        }
        // Example: an unresolvable scheme with a non-empty URL falls through to a VIEW intent on
        // the URL; if both fail or are empty the result stays null.
        if (intent == null && !TextUtils.isEmpty(pushData.url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pushData.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private Bitmap loadBitmap(String imgUrl) {
        // 非主线程下载
        try {
            // Any exception is reported and turned into null, which sendNotification treats as
            // showing the notification without a picture.
            return ScaffoldingUtil.downloadBitmap(imgUrl);
        } catch (Exception e) {
            // 加载失败
            BuglessAction.reportCatchException(e, "推送图片下载失败", imgUrl, BuglessActionType.DEV_CATCH);
        }
        return null;
    }

    private void send(String channelId, Notification notification, @NonNull RemoteMessage remoteMessage) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // The channel is created on every send; creating a channel whose id already exists keeps
        // the settings it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since android Oreo notification channel is needed.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Games",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        manager.notify(NOTIFICATION_ID_GAMES, notification);
        // Reported after notify, so it counts notifications actually posted, including ones that
        // waited for an image download.
        EventReporter.getInstance().report("fcm_display", buildParam(remoteMessage));
    }

    @NonNull
    private static Map<String, Object> buildParam(@Nullable String messageId) {
        // For background taps, where only the message id string is known.
        return buildParam(messageId, null);
    }

    @NonNull
    private static Map<String, Object> buildParam(@NonNull RemoteMessage remoteMessage) {
        // The empty id is replaced by the message's own id in the two-argument overload.
        return buildParam("", remoteMessage);
    }

    /**
     * 构建上报的参数内容
     *
     * @param messageId   推送id
     * @param fcmMessage 推送信息, 可以为空
     * @return 参数Map
     */
    @NonNull
    private static Map<String, Object> buildParam(@Nullable String messageId, @Nullable RemoteMessage fcmMessage) {
        Map<String, Object> param = new HashMap<>();
        // Set first so a call without a message still carries the id; with a message it is
        // overwritten by getMessageId().
        param.put("message_id", messageId);
        if (fcmMessage == null) {
            return param;
        }
        param.put("message_id", fcmMessage.getMessageId());
        param.put("fcm_from", fcmMessage.getFrom());
        param.put("fcm_message_id", fcmMessage.getMessageId());
        param.put("fcm_sender_id", fcmMessage.getSenderId());
        param.put("fcm_collapse_key", fcmMessage.getCollapseKey());
        param.put("fcm_sent_time", fcmMessage.getSentTime());
        // The data map is stored in its toString form, such as {click_action=2, app_url=...}.
        param.put("fcm_data", fcmMessage.getData().toString());

        RemoteMessage.Notification notification = fcmMessage.getNotification();
        if (notification != null) {
            param.put("fcm_title", notification.getTitle());
            param.put("fcm_body", notification.getBody());
            param.put("fcm_event_time", notification.getEventTime());
        }
        return param;
    }

    /**
     * Adds the reason to the same map and returns it, so it can wrap a buildParam call directly.
     */
    private Map<String, Object> failReason(Map<String, Object> param, String descr) {
        param.put("reason_fail", descr);
        return param;
    }

    /**
     * 应用onResume中监听是否由"通知点击"打开.
     *
     * @param activity Activity
     */
    public static void notifyActivityResume(Activity activity) {

        // 避免启动activity时, getIntent()为空
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        Intent intent = activity.getIntent();
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // 前台的通知走这里
            RemoteMessage remoteMessage = bundle.getParcelable(INTENT_KEY_REMOTE_MSG);
            PushData pushData = null;
            // 后台的通知走这里
            String messageId = bundle.getString("google.message_id");
            // Notifications built by sendNotification carry the RemoteMessage extra; notifications
            // that FCM shows while the app is in the background put the data keys straight into
            // the extras along with google.message_id.
            if (remoteMessage != null) {
                SQLog.m(TAG).i("前台通知打开: " + remoteMessage.getMessageId());
                // The extra is removed after handling, so a later resume of the same activity does
                // not report the open or run the action again.
                intent.removeExtra(INTENT_KEY_REMOTE_MSG);
                EventReporter.getInstance().report("fcm_open", buildParam(remoteMessage));
                pushData = PushData.parse(remoteMessage.getData());

            } else if (messageId != null) {
                SQLog.m(TAG).i("后台通知打开: " + messageId);
                intent.removeExtra("google.message_id");
                EventReporter.getInstance().report("fcm_open", buildParam(messageId));
                pushData = PushData.parse(bundle);
            }
            if (pushData != null) {
                SQLog.m(TAG).d("推送数据: " + pushData);
            }

            // click_action 1 opens the URL in a web popup; anything else, including null data,
            // goes to createIntentForBrowser, which returns null unless the action is 2.
            if (pushData != null && pushData.clickAction == PushData.ACTION_WEBVIEW) {
                // 弹窗链接打开
                if (!UserInfoManager.getInstance().isLogin()) {
                    // 未登录时加入登录后的弹窗
                    SQLog.m(TAG).i("添加弹窗链接: " + pushData.url);
                    PopupHttpHelper.PopupBean bean = PopupHttpHelper.PopupBean.createWebView(pushData.url);
                    SqPopupManager.getInstance().addLoginExtraPopupBean(bean);
                } else {
                    SQLog.m(TAG).i("已经登录, 直接弹窗: " + pushData.url);
                    SqPopupManager.getInstance().popup(PopupHttpHelper.PopupBean.createWebView(pushData.url));
                }
            } else {
                Intent targetIntent = createIntentForBrowser(activity, pushData);
                if (targetIntent != null) {
                    SQLog.m(TAG).i("打开第三方应用: " + targetIntent);
                    try {
                        // A failed start is only logged, and the current activity stays on screen.
                        activity.startActivity(targetIntent);
                    } catch (Exception e) {
                        SQLog.m(TAG).e("打开intent失败, " + targetIntent, e);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private int getIcon() {
        try {
            // getIdentifier returns 0 when the app has no drawable with the default icon name,
            // which falls through to the app icon.
            int resId = getResources().getIdentifier(DEFAULT_ICON_NAME, "drawable", getPackageName());
            if (resId != 0) {
                return resId;
            }
        } catch (Exception ignored) {
        }
        // 没有默认通知图标时使用应用图标
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (Exception ignored) {
            // Platform info icon as a last resort when the application info cannot be read.
            return android.R.drawable.ic_dialog_info;
        }
    }

    private int getColor() {
        try {
            // A missing color name gives id 0, so getColor throws and the catch returns white.
            int resId = getResources().getIdentifier(DEFAULT_COLOR_NAME, "color", getPackageName());
            return getResources().getColor(resId);
        } catch (Exception ignored) {
            return Color.WHITE;
        }
    }

    /**
     * Click behaviour parsed from the message data or from the extras of a background
     * notification. create returns null for anything it cannot act on. A non-null instance
     * therefore always has action 1 or 2 and at least one non-empty URL or scheme.
     */
    private static class PushData {

        private static final String KEY_ACTION = "click_action";
        private static final String KEY_BROWSER_URL = "browser_url";
        private static final String KEY_APP_SCHEME = "app_url";

        static final int ACTION_WEBVIEW = 1;
        static final int ACTION_BROWSER = 2;

        int clickAction; // 1=弹窗打开, 2=跳转第三方应用或浏览器
        String scheme;
        String url;

        @Nullable
        static PushData parse(@Nullable Bundle bundle) {
            // Both parse overloads read the same three keys and share validation through create;
            // empty input means there is no click behaviour.
            if (bundle == null || bundle.isEmpty()) {
                return null;
            }
            return create(bundle.getString(KEY_ACTION),
                    bundle.getString(KEY_BROWSER_URL),
                    bundle.getString(KEY_APP_SCHEME));
        }

        @Nullable
        static PushData parse(@Nullable Map<String, String> data) {
            if (data == null || data.isEmpty()) {
                return null;
            }
            return create(data.get(KEY_ACTION),
                    data.get(KEY_BROWSER_URL),
                    data.get(KEY_APP_SCHEME));
        }

        @Nullable
        static PushData create(String clickAction, String browserUrl, String appScheme) {

            int action;
            if (TextUtils.isEmpty(clickAction)) {
                // 无意义, 忽略
                return null;
            }
            try {
                action = Integer.parseInt(clickAction);
            } catch (Exception ignored) {
                // 无法转换为int
                SQLog.m(TAG).w("action配置异常: " + clickAction);
                return null;
            }
            // Example: "3" parses as an int but is rejected here, while "2" passes.
            if (action != ACTION_WEBVIEW && action != ACTION_BROWSER) {
                SQLog.m(TAG).w("action配置不支持: " + clickAction);
                return null;
            }
            if (browserUrl != null) {
                browserUrl = browserUrl.trim();
                if (!browserUrl.isEmpty() && !browserUrl.startsWith("http")) {
                    SQLog.m(TAG).w("url配置异常: " + browserUrl);
                    return null;
                }
            }
            if (appScheme != null) {
                appScheme = appScheme.trim();
            }
            // Trimmed blank strings count as absent, so a URL and a scheme that are both only
            // spaces give null.
            if (TextUtils.isEmpty(browserUrl) && TextUtils.isEmpty(appScheme)) {
                SQLog.m(TAG).w("url和scheme都不存在, 忽略");
                return null;
            }
            PushData data = new PushData();
            data.clickAction = action;
            data.url = browserUrl;
            data.scheme = appScheme;
            return data;
        }

        @Override
        public String toString() {
            return "{" +
                    "clickAction=" + clickAction +
                    ", scheme=" + scheme +
                    ", url=" + url +
                    '}';
        }
    }
}
