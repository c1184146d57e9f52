/*
 * Receives the outcome of one login attempt, with the context it ran in. Two wrappers chain
 * listeners. MergeLoginListener passes one outcome to two listeners in turn. ReportLoginListener
 * reports the outcome, then passes it on, so a caller's own listener still gets each outcome once.
 */
package com.privoza.login.base;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;
import com.cyrelia.login.report.LoginReporter;

public interface ILoginListener {

    void onSuccess(LoginContext ctx, UserInfo userInfo, boolean register);

    void onFail(LoginContext ctx, LoginType type, SqLoginError error);

    /**
     * Tells both listeners, the first one first.
     */
    class MergeLoginListener implements ILoginListener {

        private final ILoginListener mFirst;
        private final ILoginListener mSecond;

        public MergeLoginListener(ILoginListener first, ILoginListener second) {
            mFirst = first;
            mSecond = second;
        }

        @Override
        public void onSuccess(LoginContext ctx, UserInfo userInfo, boolean register) {
            // If the first listener throws, the second is not told.
            mFirst.onSuccess(ctx, userInfo, register);
            mSecond.onSuccess(ctx, userInfo, register);
        }

        @Override
        public void onFail(LoginContext ctx, LoginType type, SqLoginError error) {
            mFirst.onFail(ctx, type, error);
            mSecond.onFail(ctx, type, error);
        }
    }

    /**
     * Reports the attempt (reportInvoke) and its outcome through LoginReporter, then passes the outcome on.
     */
    class ReportLoginListener implements ILoginListener {

        private final ILoginListener mDelegate;

        public ReportLoginListener(ILoginListener delegate) {
            mDelegate = delegate;
        }

        /**
         * The outcome methods do not call this. Each login entry point in these files calls it
         * itself before sending its request, so the attempt is reported ahead of its outcome.
         */
        public void reportInvoke(LoginContext ctx) {
            LoginReporter.reportLoginRegister(ctx);
        }

        @Override
        public void onSuccess(LoginContext ctx, UserInfo userInfo, boolean register) {
            // Reports first, so the report is made even if the delegate throws.
            LoginReporter.reportLoginRegisterSuccess(ctx, userInfo, register);
            mDelegate.onSuccess(ctx, userInfo, register);
        }

        @Override
        public void onFail(LoginContext ctx, LoginType type, SqLoginError error) {
            LoginReporter.reportLoginRegisterFail(ctx, error);
            mDelegate.onFail(ctx, type, error);
        }
    }
}
