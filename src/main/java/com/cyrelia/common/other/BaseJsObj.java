/*
 * Exposes native actions to page scripts through @JavascriptInterface methods and routes each call
 * to one of two delegates. Page actions (close, confirm, invalidateBack, refresh) go to a page
 * proxy that is set later with setPageProxy, and they are replayed on the main thread when called
 * from any other thread. Utility calls go straight to a DefaultFunctionImpl built from the
 * constructor's context and run on the calling thread. Each call is logged with the shared JS tag
 * before it is forwarded.
 */
package com.cyrelia.common.other;

import android.content.Context;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.sq.sdk.tool.util.ThreadHelper;
import com.sq.tool.logger.SQLog;

public class BaseJsObj implements JsInterface.PageInterface, JsInterface.FunctionInterface {
    private static final String TAG = JsInterface.TAG;

    /**
     * Stays null until setPageProxy runs; while it is null, every page action returns without
     * doing anything or logging.
     */
    private JsInterface.PageInterface mPage;

    private final JsInterface.FunctionInterface mFunction;

    public BaseJsObj(Context context) {
        // The function delegate is fixed at construction, so utility calls work even before a page
        // proxy is set.
        mFunction = new DefaultFunctionImpl(context);
    }

    public void setPageProxy(JsInterface.PageInterface page) {
        this.mPage = page;
    }

    @JavascriptInterface
    @Override
    public void close() {
        if (mPage == null) {
            return;
        }

        // Bridge calls can arrive off the main thread. The call is posted to the UI thread and
        // re-enters close, which then passes this check and reaches the proxy, and the null check
        // runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.getInstance()
                    .postRunInUiThread(this::close);
            return;
        }

        SQLog.d(TAG + "close");
        mPage.close();
    }

    @JavascriptInterface
    @Override
    public void confirm() {
        if (mPage == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.getInstance()
                    .postRunInUiThread(this::confirm);
            return;
        }

        SQLog.d(TAG + "confirm");
        mPage.confirm();
    }

    @JavascriptInterface
    @Override
    public void invalidateBack(String data) {
        if (mPage == null) {
            return;
        }

        // The lambda captures data, so the replayed call on the UI thread receives the same
        // argument.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.getInstance()
                    .postRunInUiThread(() -> invalidateBack(data));
            return;
        }

        SQLog.d(TAG + "invalidateBack: " + data);
        mPage.invalidateBack(data);
    }

    @JavascriptInterface
    @Override
    public void refresh() {
        if (mPage == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.getInstance()
                    .postRunInUiThread(this::refresh);
            return;
        }

        SQLog.d(TAG + "refresh");
        mPage.refresh();
    }

    @JavascriptInterface
    @Override
    public void showTips(String tips) {
        // Unlike page actions, utility calls do no thread switch here; showTips switches inside
        // the delegate, and the others run on the calling thread.
        SQLog.d(TAG + "showTips: " + tips);
        mFunction.showTips(tips);
    }

    @JavascriptInterface
    @Override
    public void call(String callNum) {
        SQLog.d(TAG + "call: " + callNum);
        mFunction.call(callNum);
    }

    @JavascriptInterface
    @Override
    public void email(String address, String title, String content) {
        SQLog.d(TAG + "email: " + address + ", " + title + ", " + content);
        mFunction.email(address, title, content);
    }

    @JavascriptInterface
    @Override
    public void openApp(String androidMarketPackageName) {
        SQLog.d(TAG + "openApp: " + androidMarketPackageName);
        mFunction.openApp(androidMarketPackageName);
    }

    @JavascriptInterface
    @Override
    public void copyToClipboard(String content) {
        SQLog.d(TAG + "copyToClipboard: " + content);
        mFunction.copyToClipboard(content);
    }

    @JavascriptInterface
    @Override
    public void openActionBrowser(String url) {
        SQLog.d(TAG + "openActionBrowser: " + url);
        mFunction.openActionBrowser(url);
    }

    @JavascriptInterface
    @Override
    public String getAndroidAppInfo() {
        SQLog.d(TAG + "getAndroidAppInfo");
        // The delegate's JSON string is returned synchronously to the script on the calling
        // thread.
        return mFunction.getAndroidAppInfo();
    }

    @JavascriptInterface
    @Override
    public String getAndroidUserInfo() {
        SQLog.d(TAG + "getAndroidUserInfo");
        return mFunction.getAndroidUserInfo();
    }
}
