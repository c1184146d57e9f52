// Stand-in for Google's User Messaging Platform (UMP): parameters of a consent request (none needed).
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
