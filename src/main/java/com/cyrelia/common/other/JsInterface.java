/*
 * Declares the bridge contract: PageInterface covers actions on the hosting page, and
 * FunctionInterface covers device utilities and info queries that return JSON strings; TAG is the
 * log prefix BaseJsObj uses.
 */
package com.cyrelia.common.other;

public interface JsInterface {
    String JS_FUN_NAME = "Tools";

    String TAG = "【JS】";

    interface PageInterface {
        void close();

        void confirm();

        void invalidateBack(String data);

        void refresh();
    }

    interface FunctionInterface {
        void showTips(String tips);

        void call(String callNum);

        void email(String address, String title, String content);

        void openApp(String androidMarketPackageName);

        void copyToClipboard(String content);

        void openActionBrowser(String url);

        String getAndroidAppInfo();

        String getAndroidUserInfo();
    }
}
