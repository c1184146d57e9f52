package com.cyrelia.common.ui.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrelia.common.other.BaseJsObj;
import com.cyrelia.common.other.JsInterface;
import com.cyrelia.common.other.UrlUtil;

/**
 * The WebView of the SDK's pages: the SDK's URL params, and the JS interface "Tools" whose page
 * calls act on the page that shows it.
 */
public class SqWebView extends WebView {

    private boolean mBackInvalid;

    public SqWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void load(String url, JsInterface.PageInterface page) {
        BaseJsObj jsObj = new BaseJsObj(getContext());
        jsObj.setPageProxy(page);
        addJavascriptInterface(jsObj, JsInterface.JS_FUN_NAME);
        loadUrl(UrlUtil.constructWebUrlParam(getContext(), url));
    }

    /**
     * The page turns the back key off ("1" or "true") or on again.
     */
    public void invalidateBack(String data) {
        mBackInvalid = "1".equals(data) || Boolean.parseBoolean(data);
    }

    /**
     * True when the back key is used up here: turned off by the page, or going back a page.
     */
    public boolean handleBack() {
        if (mBackInvalid) {
            return true;
        }
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
