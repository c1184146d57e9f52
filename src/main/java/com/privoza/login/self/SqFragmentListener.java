package com.privoza.login.self;

/**
 * A page of the account center tells its host what to show next, by tag ("tabview_close", "bind_privoza" ...).
 */
public interface SqFragmentListener {

    void onPageCallback(String tag);

    void onCloseBackListener(String tag);
}
