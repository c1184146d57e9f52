package com.cyrelia.platform37;

/**
 * Makes the platform that Platform hands every call to.
 */
public class PlatformFactory {

    private static final PlatformFactory INSTANCE = new PlatformFactory();

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    private PlatformFactory() {
    }

    public IPlatform createPlatform() {
        return new DefaultPlatform();
    }
}
