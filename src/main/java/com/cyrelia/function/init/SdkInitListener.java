/*
 * Receives the outcome of SDK init: success, or failure with an SqInitError.
 */
package com.cyrelia.function.init;

public interface SdkInitListener {

    void onInitSuccess();

    void onInitFail(SqInitError error);
}
