package com.cyrelia.plugin;

import static org.junit.Assert.assertTrue;

import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.google.GoogleAdMob;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppRunner;

@RunWith(AppRunner.class)
public class PluginManagerTest {

    @Test
    public void manifestPluginIsFound() {
        assertTrue(PluginManager.getInstance().getPlugin(IAdvertisement.class, "admob") instanceof GoogleAdMob);
    }
}
