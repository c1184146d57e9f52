/*
 * Decides when popups appear and shows them one after another. Each check method asks
 * PopupHttpHelper for the popups of one event and passes a PopupCallback, which merges in any
 * locally queued login extras and starts the display chain. popupOne shows the popup at one index
 * and registers a dismiss listener that calls popupOne for the next index. This keeps a single
 * popup on screen at a time, and CheckPopupCallback.onDone fires once the index passes the end.
 * The queued login extras are shared state, consumed by whichever of checkLogin or checkRegister
 * runs next.
 */
package com.cyrelia.popup;

import android.app.Activity;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.ui.dialog.FullWebViewDialog;
import com.cyrelia.common.ui.dialog.SqCommonInfoDialog;
import com.cyrelia.common.util.SqAtyRef;

import java.util.ArrayList;
import java.util.List;

public class SqPopupManager {
    private static final String TAG = "【Popup】";

    private static volatile SqPopupManager sInstance;

    /**
     * Lazily created singleton using double-checked locking. The volatile field makes other
     * threads see a fully constructed instance.
     */
    public static SqPopupManager getInstance() {
        if (sInstance == null) {
            synchronized (SqPopupManager.class) {
                if (sInstance == null) {
                    sInstance = new SqPopupManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Popups queued by addLoginExtraPopupBean. The list is created on the first add, and null
     * beans are ignored.
     */
    private List<PopupHttpHelper.PopupBean> mLoginExtraPopup;

    private SqPopupManager() {
    }

    public void addLoginExtraPopupBean(PopupHttpHelper.PopupBean popup) {
        if (popup != null) {
            if (mLoginExtraPopup == null) {
                mLoginExtraPopup = new ArrayList<>();
            }
            mLoginExtraPopup.add(popup);
        }
    }

    public void checkActive() {
        PopupHttpHelper.requestActivePopup(new PopupCallback("激活"));
    }

    /**
     * The queue is copied and then cleared, so these extras are handed to this one check and are
     * shown even if the request fails. With nothing queued, the callback gets no extra list.
     */
    public void checkLogin(CheckPopupCallback cb) {
        //服务器弹窗
        if (mLoginExtraPopup != null && !mLoginExtraPopup.isEmpty()) {
            List<PopupHttpHelper.PopupBean> tempList = new ArrayList<>(mLoginExtraPopup);
            mLoginExtraPopup.clear();
            PopupHttpHelper.requestLoginPopup(new PopupCallback("登录", tempList, cb));
        } else {
            PopupHttpHelper.requestLoginPopup(new PopupCallback("登录", cb));
        }
    }

    /**
     * Hands off queued extras the same way as checkLogin, but the request carries action_type
     * "register".
     */
    public void checkRegister(CheckPopupCallback cb) {
        //服务器弹窗
        if (mLoginExtraPopup != null && !mLoginExtraPopup.isEmpty()) {
            List<PopupHttpHelper.PopupBean> tempList = new ArrayList<>(mLoginExtraPopup);
            mLoginExtraPopup.clear();
            PopupHttpHelper.requestRegisterPopup(new PopupCallback("注册", tempList, cb));
        } else {
            PopupHttpHelper.requestRegisterPopup(new PopupCallback("注册", cb));
        }
    }

    /**
     * The role, order and pay checks pass no CheckPopupCallback, so nothing is notified when their
     * popups finish.
     */
    public void checkRoleEnter(RoleInfoBean role) {
        PopupHttpHelper.requestRoleEnterPopup(role, new PopupCallback("进服"));
    }

    public void checkOrder(RoleInfoBean role, String doid, String moid, String productName, double price) {
        PopupHttpHelper.requestOrderPopup(role, doid, moid, productName, price, new PopupCallback("下单"));
    }

    public void checkPay(RoleInfoBean role, String doid, String moid, String productName, double price, int operateType) {
        PopupHttpHelper.requestPayPopup(role, doid, moid, productName, price, operateType, new PopupCallback("充值"));
    }

    public void popup(PopupHttpHelper.PopupBean config) {
        if (config == null) {
            return;
        }
        List<PopupHttpHelper.PopupBean> configList = new ArrayList<>();
        configList.add(config);
        popup(configList, 0);
    }

    public void popup(List<PopupHttpHelper.PopupBean> configList) {
        popup(configList, 0);
    }

    /**
     * Entries before startIndex are skipped. An index at or past the end finishes at once, and
     * this overload passes no completion callback.
     */
    public void popup(List<PopupHttpHelper.PopupBean> configList, int startIndex) {
        popup(configList, startIndex, null);
    }

    public void popup(List<PopupHttpHelper.PopupBean> configList, CheckPopupCallback cb) {
        popupOne(configList, 0, cb);
    }

    public void popup(List<PopupHttpHelper.PopupBean> configList, int startIndex, CheckPopupCallback cb) {
        popupOne(configList, startIndex, cb);
    }

    /**
     * Recursive step of the chain. Example with types [1, 3, 2]: index 0 opens a web view, and its
     * dismissal calls index 1, where type 3 is logged and skipped. Index 2 then opens a text
     * dialog, and its dismissal reaches index 3, which equals the size, so cb.onDone runs.
     */
    private void popupOne(List<PopupHttpHelper.PopupBean> configList, int startIndex, CheckPopupCallback cb) {
        if (startIndex >= configList.size()) {
            if (cb != null) {
                cb.onDone();
            }
            return;
        }
        PopupHttpHelper.PopupBean config = configList.get(startIndex);
        if (config.isWebview()) {
            popupWebview(configList, startIndex, cb);
        } else if (config.isText()) {
            popupText(configList, startIndex, cb);
        } else {
            SqLogUtil.w(TAG + "不支持弹窗类型, " + config);
            popupOne(configList, startIndex + 1, cb);
        }
    }

    private void popupWebview(List<PopupHttpHelper.PopupBean> configList, int startIndex, CheckPopupCallback cb) {
        PopupHttpHelper.PopupBean config = configList.get(startIndex);
        // Without a live activity, the web popup is skipped rather than delayed, and the chain
        // moves straight to the next entry.
        final Activity parent = SqAtyRef.getInstance().getActivity();
        if (parent == null || parent.isFinishing()) {
            popupOne(configList, startIndex + 1, cb);
            return;
        }
        FullWebViewDialog webViewDialog = new FullWebViewDialog(parent);
        // The next popup starts only from this dismiss listener, so a dialog that is never
        // dismissed stops the chain and onDone never fires.
        webViewDialog.setOnDismissListener(dialog -> {
            popupOne(configList, startIndex + 1, cb);
        });
        webViewDialog.setUrl(config.content);
        webViewDialog.show();
    }

    private void popupText(List<PopupHttpHelper.PopupBean> configList, int startIndex, CheckPopupCallback cb) {
        PopupHttpHelper.PopupBean config = configList.get(startIndex);
        // Unlike the web popup, there is no activity check here. Showing is left to
        // SqAtyRef.showDialogFragment, with the bean's toString as the tag.
        SqCommonInfoDialog dialog = SqCommonInfoDialog.newInstance(config.title, config.content, config.closable, config.hasBtn);
        dialog.setOnDismissListener(dismissed -> {
            popupOne(configList, startIndex + 1, cb);
        });
        SqAtyRef.getInstance().showDialogFragment(dialog, String.valueOf(config));
    }

    /**
     * Result handler for one check; timing only labels log lines. The constructor logs, so each
     * check is logged when it starts, even when PopupHttpHelper then sends nothing because no user
     * is logged in.
     */
    private static class PopupCallback extends SqSimpleInternalCallback<List<PopupHttpHelper.PopupBean>> {
        private final String timing;
        private final CheckPopupCallback checkCallback;
        private final List<PopupHttpHelper.PopupBean> extra;

        PopupCallback(String timing, CheckPopupCallback cb) {
            this(timing, null, cb);
        }

        PopupCallback(String timing, List<PopupHttpHelper.PopupBean> extra, CheckPopupCallback cb) {
            SqLogUtil.d(TAG + "检查[" + timing + "]弹窗");
            this.timing = timing;
            this.checkCallback = cb;
            this.extra = extra;
        }

        PopupCallback(String timing) {
            this(timing, null);
        }

        @Override
        public void onSuccess(List<PopupHttpHelper.PopupBean> ret) {
            // Server popups come first and the extras follow them. ret is copied because
            // convertJson2Object may return the immutable Collections.emptyList, which would
            // reject addAll.
            if (extra != null && !extra.isEmpty()) {
                List<PopupHttpHelper.PopupBean> list = new ArrayList<>(ret);
                list.addAll(extra);
                ret = list;
            }
            if (!ret.isEmpty()) {
                SqLogUtil.i(TAG + "触发[" + timing + "]弹窗");
                SqPopupManager.getInstance().popup(ret, checkCallback);
            } else {
                SqLogUtil.w(TAG + "[" + timing + "]无需弹窗");
                if (checkCallback != null) {
                    checkCallback.onDone();
                }
            }
        }

        @Override
        public void onFailed(int state, String message) {
            SqLogUtil.e(TAG + "[" + timing + "]弹窗接口异常, code=" + state + ", msg=" + message);
            // On failure the queued extras are still shown. Without extras, the caller is released
            // with onDone straight away.
            if (extra != null && !extra.isEmpty()) {
                SqPopupManager.getInstance().popup(extra, checkCallback);
            } else {
                if (checkCallback != null) {
                    checkCallback.onDone();
                }
            }
        }
    }

    public interface CheckPopupCallback {
        void onDone();
    }

}
