package com.privoza.login.base;

public class PlatformConstants {

    /** The guest limit of the login answer: whether a guest is asked to link an account. */
    public static class PageConnect {
        public static final int GUEST_BINDING_PROMPT = 1;
        public static final int GUEST_BINDING_REQUIRED = 2;
    }

    public static class SafetyBind {
        /** The framework's key of a fragment's saved child fragments. */
        public static final String SQ_FRAGMENT = "android:fragments";
        public static final String SQ_COMPLETEINFO = "sq_complete_info";
        public static final String SQ_CURRENTPAGE_EMAIL = "sq_current_page_email";
        public static final String SQ_CURRENTPAGE_PHONE = "sq_current_page_phone";

        /** Keys in the "sq_prefs_sea" preferences. */
        public static final String SQ_FORGETPWD_ACCOUNT = "sq_forget_pwd_account";
        public static final String BIND_EMAIL_MSG = "bind_email_msg";
        public static final String BIND_EMAIL_STATUS = "bind_email_status";
        public static final String BIND_PHONE_MSG = "bind_phone_msg";
        public static final String BIND_PHONE_STATUS = "bind_phone_status";

        /** The phone-config answer's list of area codes. */
        public static final String BIND_LIST_KEY = "list";

        public static final String SCENE_BIND = "bind";
        public static final String SCENE_UNBIND = "unbind";

        public static final int BINDTYPE_EMAIL = 1;
        public static final int BINDTYPE_PHONE = 2;

        /** Page states of the email and phone pages. */
        public static final int UNBOUND = 0;
        public static final int BOUND = 1;
        public static final int BOUND_CHANGE = 2;
    }
}
