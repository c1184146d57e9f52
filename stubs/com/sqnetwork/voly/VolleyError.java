// Stand-in for the maker's HTTP library error (com.sqnetwork.voly): a request that got no usable answer.
package com.sqnetwork.voly;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
