// Stand-in for the maker's touch-collection library (com.sq.touch): the result of a collection.
package com.sq.touch;

import java.util.Map;

public interface CollectCallback {
    void onSuccess(Map map);

    void onFail();
}
