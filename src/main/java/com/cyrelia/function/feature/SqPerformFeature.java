/*
 * Handles feature requests by name, using the age-rating data held in SqAgeAppropriateBean. The
 * icon request is answered at once with the icon and page URLs in a Bundle. The page request opens
 * a full-screen web dialog and answers with an empty Bundle once the dialog is dismissed. Any
 * other name, or missing data, fails with -1. The callback must be non-null, because every branch
 * calls it.
 */
package com.cyrelia.function.feature;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.SqAgeAppropriateBean;
import com.cyrelia.common.ui.dialog.FullWebViewDialog;

import java.util.Map;

/**
 * Features the game asks for by name (Platform.performFeature): the age rating's icon, handed to
 * the game to show, and the age-appropriate notice page, shown by the SDK.
 */
public class SqPerformFeature {

    private static final String TAG = "【Feature】";

    public static final String AGE_APPROPRIATE_ICON = "age_appropriate_icon";
    public static final String AGE_APPROPRIATE = "showAgeAppropriate";

    private static final SqPerformFeature INSTANCE = new SqPerformFeature();

    public static SqPerformFeature getInstance() {
        return INSTANCE;
    }

    private SqPerformFeature() {
    }

    public void performFeature(Activity activity, String name, Map<String, Object> params, SqSimpleInternalCallback<Bundle> callback) {
        SqLogUtil.d(TAG + name + ", " + params);
        SqAgeAppropriateBean age = SqAgeAppropriateBean.getInstance();
        // The icon request needs only an icon URL, so page_url in the answer may still be empty.
        if (AGE_APPROPRIATE_ICON.equals(name) && !TextUtils.isEmpty(age.getIconUrl())) {
            Bundle data = new Bundle();
            data.putString("icon_url", age.getIconUrl());
            data.putString("page_url", age.getPageUrl());
            callback.onSuccess(data);
        } else if (AGE_APPROPRIATE.equals(name) && !TextUtils.isEmpty(age.getPageUrl()) && activity != null) {
            FullWebViewDialog dialog = new FullWebViewDialog(activity);
            dialog.setUrl(age.getPageUrl());
            // Success is deferred to dismissal, so the game hears back only after the user closes
            // the page.
            dialog.setOnDismissListener(d -> callback.onSuccess(new Bundle()));
            dialog.show();
        } else {
            SqLogUtil.w(TAG + "不支持或未配置: " + name);
            callback.onFailed(-1, "不支持或未配置: " + name);
        }
    }
}
