// Stand-in for the maker's social library (com.sq.hwsocial): sharing to one platform's app.
package com.sq.hwsocial.platform.share;

import android.app.Activity;
import android.content.Intent;

import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;

public interface IShare {

    void share(Activity activity, ShareContentType type, IShareMedia media, Callback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface Callback {
        void onSuccess(String platform);

        void onCancel(String platform);

        void onError(String name, int code, String error);
    }
}
