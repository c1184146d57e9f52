// Stand-in for a third-party sign-in SDK (Google, Facebook): signs in the one local account of this
// device, made once and kept in SharedPreferences. Each sign-in gives a fresh token "<uid>.<random>"
// (it carries the uid as an ID token carries its subject), valid until logout. A test may make the
// next login cancel or fail with setNextLogin.
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrelia.login.base.ILogin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LocalAccountLogin implements ILogin {

    public enum Outcome { CANCEL, FAIL }

    private static final Map<String, Outcome> NEXT = new ConcurrentHashMap<>();

    /** A test's call: the next login of the platform named so ("google", "facebook") ends with this outcome. */
    public static void setNextLogin(String name, Outcome outcome) {
        NEXT.put(name, outcome);
    }

    private final String mName;
    private SharedPreferences mPrefs;

    protected LocalAccountLogin(String name) {
        mName = name;
    }

    @Override
    public void init(Context ctx) {
        mPrefs = ctx.getApplicationContext().getSharedPreferences("signin_" + mName, Context.MODE_PRIVATE);
    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        LoginCallback cb = new UILoginCallbackWrapper(callback);
        Outcome outcome = NEXT.remove(mName);
        if (outcome == Outcome.CANCEL) {
            cb.onCancel(mName);
        } else if (outcome == Outcome.FAIL) {
            cb.onError(mName, LoginErrorCode.AUTH_FAILED, "sign-in failed");
        } else {
            String uid = mPrefs.getString("uid", null);
            if (uid == null) {
                uid = random();
                mPrefs.edit().putString("uid", uid).apply();
            }
            String token = uid + "." + random();
            mPrefs.edit().putString("token", token).apply();
            cb.onSuccess(mName, uid, token);
        }
    }

    @Override
    public void checkAccessToken(AccessTokenCallback callback) {
        String token = mPrefs.getString("token", null);
        new UIAccessTokenCallbackWrapper(callback).onResult(mName, token != null,
                token == null ? null : mPrefs.getString("uid", null), token);
    }

    @Override
    public void logout(LogoutCallback callback) {
        mPrefs.edit().remove("token").apply();
        new UILogoutCallbackWrapper(callback).onSuccess(mName);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
