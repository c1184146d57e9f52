package com.cyrelia.platform37;

import android.os.Bundle;

public interface ExitCallback {

    /** The game may quit now. */
    void onExit(Bundle data);

    void onCancel();
}
