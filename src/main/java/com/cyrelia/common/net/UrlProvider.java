package com.cyrelia.common.net;

/**
 * Gives a URL when it is needed, so that it follows the host in force at that time.
 */
public interface UrlProvider {
    String getUrl();
}
