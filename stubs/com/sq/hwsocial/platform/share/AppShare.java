// Stand-in for the maker's social library (com.sq.hwsocial): shares by a send intent (ACTION_SEND) to the
// platform's own app; the app's answer comes back through onActivityResult (RESULT_OK is a share).
package com.sq.hwsocial.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrelia.common.constants.SqShareError;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.sq.sdk.tool.util.SqLogUtil;

import java.io.File;

abstract class AppShare implements IShare {

    private final String mName;
    private final String mPackage;
    private final int mRequestCode;
    private Callback mPending;

    AppShare(String name, String packageName, int requestCode) {
        mName = name;
        mPackage = packageName;
        mRequestCode = requestCode;
    }

    @Override
    public void share(Activity activity, ShareContentType type, IShareMedia media, Callback callback) {
        try {
            activity.getPackageManager().getPackageInfo(mPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(mName, SqShareError.UNINSTALLED, mPackage + " is not installed");
            return;
        }
        if (media == null) {
            callback.onError(mName, SqShareError.FAILED, "nothing to share");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(mPackage).setType("text/plain");
        String text = TextUtils.isEmpty(media.getLink()) ? media.getText()
                : TextUtils.isEmpty(media.getText()) ? media.getLink() : media.getText() + " " + media.getLink();
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (type == ShareContentType.IMAGE && !TextUtils.isEmpty(media.getImage())) {
            String image = media.getImage();
            Uri uri = image.contains(":") ? Uri.parse(image) : Uri.fromFile(new File(image));
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(intent, mRequestCode);
            mPending = callback;
        } catch (Exception e) {
            SqLogUtil.e("share to " + mPackage + " failed", e);
            callback.onError(mName, SqShareError.FAILED, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPending == null) {
            return;
        }
        Callback callback = mPending;
        mPending = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(mName);
        } else {
            callback.onCancel(mName);
        }
    }
}
