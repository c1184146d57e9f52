package com.cyrelia.common.api;

import android.os.Bundle;

/**
 * Result of an SDK call for the game: requestCode names the call, resultCode 0 ok, 1 fail, 1000 cancel.
 */
public interface SqResultListener {
    void onResult(int requestCode, int resultCode, Bundle data);
}
