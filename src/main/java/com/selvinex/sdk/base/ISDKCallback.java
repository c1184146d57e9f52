package com.selvinex.sdk.base;

/**
 * A result for the game: code and message (JSON text or plain).
 */
public interface ISDKCallback {
    void onResult(int code, String msg);
}
