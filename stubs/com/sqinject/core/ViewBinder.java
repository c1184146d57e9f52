// Stand-in for the maker's view-binding library (com.sqinject): the contract of a <Class>$ViewBinder.
package com.sqinject.core;

import android.view.View;

public interface ViewBinder<T> {
    void bindView(T target, View source);
}
