/*
 * Callback for a row picked in an SqSpinner popup, with the row's view, position and id.
 */
package com.privoza.login.ui.spinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {

    void onItemSelected(SqSpinner parent, View view, int position, long id);
}
