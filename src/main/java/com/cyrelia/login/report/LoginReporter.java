/*
 * Turns a login attempt's LoginContext, plus the resulting UserInfo or SqLoginError, into a
 * parameter map and sends it through the shared EventReporter under a fixed event name. Each
 * public method picks an event name and one of three buildParams overloads. The two richer
 * overloads start from the context-only map, then add or overwrite keys. Every report except
 * pgs_login is followed by a flush() call on the same reporter.
 */
package com.cyrelia.login.report;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.login.LoginContext;
import com.cyrelia.login.SqLoginError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 登录相关数据上报
 */
public class LoginReporter {

    public static void reportPgsLogin(LoginContext loginContext) {
        EventReporter.getInstance().report("pgs_login", buildParams(loginContext));
    }

    public static void reportPgsLoginSuccess(LoginContext loginContext, UserInfo userInfo, boolean register) {
        EventReporter.getInstance().report("pgs_login_success", buildParams(loginContext, userInfo, register));
        EventReporter.getInstance().flush();
    }

    public static void reportPgsLoginFail(LoginContext loginContext, SqLoginError loginError) {
        EventReporter.getInstance().report("pgs_login_fail", buildParams(loginContext, loginError));
        EventReporter.getInstance().flush();
    }

    public static void reportLoginRegister(LoginContext loginContext) {
        Map<String, Object> params = buildParams(loginContext);
        EventReporter.getInstance().report("login_register_invoke", params);
        EventReporter.getInstance().flush();
    }

    public static void reportLoginRegisterSuccess(LoginContext loginContext, UserInfo userInfo, boolean register) {
        Map<String, Object> params = buildParams(loginContext, userInfo, register);
        EventReporter.getInstance().report("login_register_succ", params);
        EventReporter.getInstance().flush();
    }

    public static void reportLoginRegisterFail(LoginContext loginContext, SqLoginError loginError) {
        EventReporter.getInstance().report("login_register_fail", buildParams(loginContext, loginError));
        EventReporter.getInstance().flush();
    }

    /**
     * Keys set here replace the base values. For a PgsUserInfo, "pgs" changes from "0" to "1" and
     * its bindType is added as "pgs_bind". "register" is always replaced by the argument, so a
     * context with isRegisterAction() true but register false ends up with register 0.
     */
    private static Map<String, Object> buildParams(LoginContext loginContext, UserInfo userInfo, boolean register) {
        Map<String, Object> map = buildParams(loginContext);
        if (userInfo instanceof UserInfo.PgsUserInfo) {
            map.put("pgs", "1");
            map.put("pgs_bind", ((UserInfo.PgsUserInfo) userInfo).bindType);
        }
        map.put("register", register ? 1 : 0);
        return map;
    }

    /**
     * loginError must be non-null, since its fields are read directly. Its own code, its origin
     * code and message, and its full toString() text all go into the map.
     */
    private static Map<String, Object> buildParams(LoginContext loginContext, SqLoginError loginError) {
        Map<String, Object> map = buildParams(loginContext);
        map.put("err_code", loginError.code);
        map.put("sub_err_code", loginError.originCode);
        map.put("sub_err_msg", loginError.originMsg);
        map.put("reason_fail", loginError.toString());
        return map;
    }

    /**
     * Base map shared by every event. The standard login type is reported as "accountpw" and any
     * other type by its name field. The action name is lower-cased with Locale.US so
     * locale-specific case rules cannot change the value.
     */
    private static Map<String, Object> buildParams(LoginContext loginContext) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", LoginContext.LoginAction.AUTO_LOGIN == loginContext.getLoginAction() ? "auto" : "non_auto");
        LoginType loginType = loginContext.getLoginType();
        map.put("way", LoginType.STANDARD.equals(loginType) ? "accountpw" : loginType.name);
        map.put("pgs", "0");
        map.put("register", loginContext.isRegisterAction() ? 1 : 0);
        map.put("has_try_pgs", loginContext.isHasTryPgs());
        map.put("action", loginContext.getLoginAction().name().toLowerCase(Locale.US));
        return map;
    }

}
