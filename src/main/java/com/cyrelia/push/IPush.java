package com.cyrelia.push;

import android.content.Context;

/**
 * A push service, registered as a plugin; started once the SDK's init succeeds.
 */
public interface IPush {

    void init(Context context);
}
