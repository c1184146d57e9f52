package com.cyrelia.platform37;

import com.cyrelia.function.feature.SqPerformFeature;

public class PerformFeature {

    /** The features the game may ask for; toString() is the feature's name. */
    public enum PerformFeatureType {
        AGE_APPROPRIATE_ICON(SqPerformFeature.AGE_APPROPRIATE_ICON),
        AGE_APPROPRIATE(SqPerformFeature.AGE_APPROPRIATE);

        private final String mName;

        PerformFeatureType(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
